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

    interface UserAnswer {
        Object answer(JsonObject req, JsonObject user, WatchStandIn.Link link) throws IOException;
    }

    interface TerminalAnswer {
        Object answer(JsonObject req, JsonObject user, JsonObject terminal, WatchStandIn.Link link) throws IOException;
    }

    /** A command that needs the request's user (code 1 when its id and key do not agree). */
    static WatchStandIn.Command user(WatchState state, UserAnswer answer) {
        return (req, link) -> {
            JsonObject user = state.user(req);
            return user == null ? fail("bad user") : answer.answer(req, user, link);
        };
    }

    /** A command about one of the user's watches (code 1 when the user does not follow it). */
    static WatchStandIn.Command terminal(WatchState state, TerminalAnswer answer) {
        return user(state, (req, user, link) -> {
            JsonObject terminal = state.terminal(user, req);
            return terminal == null ? fail("no such watch") : answer.answer(req, user, terminal, link);
        });
    }

    static void register(WatchState state) {
        // how many events and chat messages wait, for each watch the user follows
        WatchStandIn.put("getpushnotification", user(state, (req, user, link) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : state.list("terminals")) {
                JsonObject terminal = e.getAsJsonObject();
                if (WatchState.follows(user, terminal)) {
                    JsonObject entry = pending(state, user, terminal);
                    JsonObject count = new JsonObject();
                    count.add("terminalid", terminal.get("terminalid"));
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
        }));
        WatchStandIn.put("userread", terminal(state, (req, user, terminal, link) ->
                ok(handOut(state, user, terminal, USER_EVENTS))));
        WatchStandIn.put("terminalread", terminal(state, (req, user, terminal, link) -> {
            JsonObject result = handOut(state, user, terminal, TERMINAL_EVENTS);
            result.add("userterminalname", terminal.get("name"));
            return ok(result);
        }));
        WatchStandIn.put("querychatmsg", terminal(state, (req, user, terminal, link) ->
                ok(handOut(state, user, terminal, new String[]{"voice", "img"}))));
        WatchStandIn.put("querymessagetaobao", user(state, (req, user, link) -> {
            JsonObject entry = state.find("shop", "userid", str(user, "userid"));
            JsonObject result = new JsonObject();
            result.add("notify", take(entry, "notify"));
            result.add("passthrough", take(entry, "passthrough"));
            return ok(result);
        }));
        // the watch scans: "scanbusy" answers of state 13, then state 0 with its list; off (no list): 10
        WatchStandIn.put("getwifiinfo", terminal(state, (req, user, terminal, link) -> {
            JsonObject result = new JsonObject();
            if (!terminal.has("wifilist")) {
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
        }));
        WatchStandIn.put("queryremindopen", terminal(state, (req, user, terminal, link) -> {
            JsonObject remind = terminal.getAsJsonObject("remind");
            JsonObject result = new JsonObject();
            for (String key : REMINDS) {
                String value = str(remind, key);
                result.addProperty(key, value == null ? "1" : value);
            }
            return ok(result);
        }));
        WatchStandIn.put("saveremindopen", terminal(state, (req, user, terminal, link) -> {
            JsonObject remind = new JsonObject();
            for (String key : REMINDS) {
                remind.addProperty(key, "0".equals(str(req, key)) ? "0" : "1");
            }
            terminal.add("remind", remind);
            return ok();
        }));
        // banner groups of the asked place
        WatchStandIn.put("querybannerlistnewhandler", (req, link) -> {
            JsonArray result = new JsonArray();
            for (JsonElement e : state.list("banners")) {
                if (str(e.getAsJsonObject(), "gposition").equals(str(req, "gposition"))) {
                    result.add(e);
                }
            }
            return ok(result);
        });
    }

    private static JsonObject pending(WatchState state, JsonObject user, JsonObject terminal) {
        return state.find("pending", "userid", str(user, "userid"), "terminalid", str(terminal, "terminalid"));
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
        JsonObject entry = pending(state, user, terminal);
        JsonObject result = new JsonObject();
        result.add("terminalid", terminal.get("terminalid"));
        for (String name : names) {
            result.add(name, take(entry, name));
        }
        return result;
    }
}
