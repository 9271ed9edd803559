// Stand-in for the watch service: the commands of the app core (pending events, chat and shop
// messages, the remote Wi-Fi scan, notice subscriptions, banners).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

import static standin.WatchState.fail;
import static standin.WatchState.ok;
import static standin.WatchState.size;
import static standin.WatchState.str;
import static standin.WatchState.take;

final class WatchCore {
    static final String[] USER_EVENTS = {"authpass", "authphone", "ownerchange", "kickuser"};
    static final String[] TERMINAL_EVENTS = {"ischager", "islowbat", "sosmsg", "isdetached", "pushfencing"};
    static final String[] REMINDS = {"gjyc", "yctl", "ddxdd", "zhtq", "bsyc", "ydbs", "xgyc", "flhd"};

    /** A command that needs the request's user (code 1 when its id and key do not agree). */
    abstract static class UserCommand implements WatchStandIn.Command {
        final WatchState state;

        UserCommand(WatchState state) {
            this.state = state;
        }

        public Object answer(JsonObject req, WatchStandIn.Link link) throws IOException {
            JsonObject user = state.user(req);
            return user == null ? fail("bad user") : answer(req, user, link);
        }

        abstract Object answer(JsonObject req, JsonObject user, WatchStandIn.Link link) throws IOException;
    }

    /** A command about one of the user's watches (code 1 when the user does not follow it). */
    abstract static class TerminalCommand extends UserCommand {
        TerminalCommand(WatchState state) {
            super(state);
        }

        Object answer(JsonObject req, JsonObject user, WatchStandIn.Link link) throws IOException {
            JsonObject terminal = state.terminal(user, req);
            return terminal == null ? fail("no such watch") : answer(req, user, terminal, link);
        }

        abstract Object answer(JsonObject req, JsonObject user, JsonObject terminal, WatchStandIn.Link link) throws IOException;
    }

    static void register(final WatchState state) {
        // how many events and chat messages wait, for each watch the user follows
        WatchStandIn.put("getpushnotification", new UserCommand(state) {
            Object answer(JsonObject req, JsonObject user, WatchStandIn.Link link) {
                String userid = str(user, "userid");
                JsonArray list = new JsonArray();
                for (JsonElement e : state.list("terminals")) {
                    JsonObject terminal = e.getAsJsonObject();
                    if (WatchState.follows(user, terminal)) {
                        JsonObject entry = state.pending("pending", userid, str(terminal, "terminalid"));
                        JsonObject count = new JsonObject();
                        count.addProperty("terminalid", str(terminal, "terminalid"));
                        count.addProperty("usercount", sum(entry, USER_EVENTS));
                        count.addProperty("terminalcount", sum(entry, TERMINAL_EVENTS));
                        count.addProperty("imgcount", size(entry, "img"));
                        count.addProperty("chatcount", size(entry, "voice"));
                        list.add(count);
                    }
                }
                JsonObject result = new JsonObject();
                result.add("terminallist", list);
                return ok(result);
            }
        });
        WatchStandIn.put("userread", new TerminalCommand(state) {
            Object answer(JsonObject req, JsonObject user, JsonObject terminal, WatchStandIn.Link link) {
                return ok(handOut(state, user, terminal, USER_EVENTS));
            }
        });
        WatchStandIn.put("terminalread", new TerminalCommand(state) {
            Object answer(JsonObject req, JsonObject user, JsonObject terminal, WatchStandIn.Link link) {
                JsonObject result = handOut(state, user, terminal, TERMINAL_EVENTS);
                result.addProperty("userterminalname", str(terminal, "name"));
                return ok(result);
            }
        });
        WatchStandIn.put("querychatmsg", new TerminalCommand(state) {
            Object answer(JsonObject req, JsonObject user, JsonObject terminal, WatchStandIn.Link link) {
                return ok(handOut(state, user, terminal, new String[]{"voice", "img"}));
            }
        });
        WatchStandIn.put("querymessagetaobao", new UserCommand(state) {
            Object answer(JsonObject req, JsonObject user, WatchStandIn.Link link) {
                JsonObject entry = state.pending("shop", str(user, "userid"), null);
                JsonObject result = new JsonObject();
                result.add("notify", take(entry, "notify"));
                result.add("passthrough", take(entry, "passthrough"));
                return ok(result);
            }
        });
        // the watch scans: "scanbusy" answers of state 13, then state 0 with its list; off: 10
        WatchStandIn.put("getwifiinfo", new TerminalCommand(state) {
            Object answer(JsonObject req, JsonObject user, JsonObject terminal, WatchStandIn.Link link) throws IOException {
                JsonObject result = new JsonObject();
                if (!terminal.get("poweron").getAsBoolean()) {
                    result.addProperty("state", 10);
                    return ok(result);
                }
                int busy = terminal.has("scanbusy") ? terminal.get("scanbusy").getAsInt() : 0;
                for (int i = 0; i < busy; i++) {
                    JsonObject scanning = new JsonObject();
                    scanning.addProperty("state", 13);
                    link.send(ok(scanning));
                }
                result.addProperty("state", 0);
                result.add("wifilist", terminal.get("wifilist"));
                return ok(result);
            }
        });
        WatchStandIn.put("queryremindopen", new TerminalCommand(state) {
            Object answer(JsonObject req, JsonObject user, JsonObject terminal, WatchStandIn.Link link) {
                JsonObject remind = terminal.getAsJsonObject("remind");
                JsonObject result = new JsonObject();
                for (String key : REMINDS) {
                    String value = str(remind, key);
                    result.addProperty(key, value == null ? "1" : value);
                }
                return ok(result);
            }
        });
        WatchStandIn.put("saveremindopen", new TerminalCommand(state) {
            Object answer(JsonObject req, JsonObject user, JsonObject terminal, WatchStandIn.Link link) {
                JsonObject remind = new JsonObject();
                for (String key : REMINDS) {
                    remind.addProperty(key, "0".equals(str(req, key)) ? "0" : "1");
                }
                terminal.add("remind", remind);
                return ok();
            }
        });
        // banner groups of the asked place
        WatchStandIn.put("querybannerlistnewhandler", new WatchStandIn.Command() {
            public Object answer(JsonObject req, WatchStandIn.Link link) {
                JsonArray result = new JsonArray();
                for (JsonElement e : state.list("banners")) {
                    if (str(e.getAsJsonObject(), "gposition").equals(str(req, "gposition"))) {
                        result.add(e);
                    }
                }
                return ok(result);
            }
        });
    }

    private static int sum(JsonObject entry, String[] names) {
        int n = 0;
        for (String name : names) {
            n += size(entry, name);
        }
        return n;
    }

    /** The named pending lists of the user's watch, handed out once. */
    private static JsonObject handOut(WatchState state, JsonObject user, JsonObject terminal, String[] names) {
        JsonObject entry = state.pending("pending", str(user, "userid"), str(terminal, "terminalid"));
        JsonObject result = new JsonObject();
        result.addProperty("terminalid", str(terminal, "terminalid"));
        for (String name : names) {
            result.add(name, take(entry, name));
        }
        return result;
    }
}
