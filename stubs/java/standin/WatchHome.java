// Stand-in for the watch service: the commands of the start, login and home screens (login, the
// terminal list with each watch's group and guardians, user info, the newest app, the channel
// config, auth-phone decisions, the per-watch queries of the watch tab, the news channels). Data:
// the "users", "terminals", "newapp", "channelconfig" and "newschannels" sections of watch.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;

import static standin.WatchState.fail;
import static standin.WatchState.ok;
import static standin.WatchState.str;

final class WatchHome {

    /** Answers the watch's own entry of the given name, the watch's id added to it (or to each of its items). */
    static final class TerminalEntry extends WatchCore.TerminalCommand {
        final String name;

        TerminalEntry(WatchState state, String name) {
            super(state);
            this.name = name;
        }

        Object answer(JsonObject req, JsonObject user, JsonObject terminal, WatchStandIn.Link link) {
            JsonElement entry = terminal.get(name);
            if (entry == null) {
                return fail("no " + name);
            }
            entry = entry.deepCopy();
            for (JsonElement e : entry.isJsonArray() ? entry.getAsJsonArray() : Collections.singleton(entry)) {
                e.getAsJsonObject().addProperty("terminalid", str(terminal, "terminalid"));
            }
            return ok(entry);
        }
    }

    static void register(final WatchState state) {
        WatchStandIn.put("login", new WatchStandIn.Command() {
            public Object answer(JsonObject req, WatchStandIn.Link link) {
                JsonObject user = state.find("users", "username", str(req, "username"));
                if (user == null || !str(user, "userpwd").equals(str(req, "userpwd"))
                        || !str(user, "country").equals(str(req, "country"))) {
                    return fail("wrong account or password");
                }
                JsonObject result = new JsonObject();
                result.addProperty("userid", str(user, "userid"));
                result.addProperty("userkey", str(user, "userkey"));
                return ok(result);
            }
        });
        WatchStandIn.put("terminallist", new WatchCore.UserCommand(state) {
            Object answer(JsonObject req, JsonObject user, WatchStandIn.Link link) {
                JsonArray list = new JsonArray();
                for (JsonElement e : state.list("terminals")) {
                    JsonObject terminal = e.getAsJsonObject();
                    if (WatchState.follows(user, terminal)) {
                        JsonObject t = new JsonObject();
                        for (String key : new String[]{"terminalid", "name", "imei", "pedometer", "url_download"}) {
                            t.add(key, terminal.get(key));
                        }
                        t.addProperty("isowner", isOwner(terminal, user.get("userid")));
                        list.add(t);
                    }
                }
                return ok(list);
            }
        });
        WatchStandIn.put("querygroupinfo", new WatchCore.TerminalCommand(state) {
            Object answer(JsonObject req, JsonObject user, JsonObject terminal, WatchStandIn.Link link) {
                return ok(members(state, terminal, "openuserid", "name"));
            }
        });
        // the users who follow the watch, then the phones whose request to follow was approved
        WatchStandIn.put("querywatcherlist", new WatchCore.TerminalCommand(state) {
            Object answer(JsonObject req, JsonObject user, JsonObject terminal, WatchStandIn.Link link) {
                JsonArray list = members(state, terminal, "careuserid", "phone");
                if (terminal.has("authedphones")) {
                    for (JsonElement phone : terminal.getAsJsonArray("authedphones")) {
                        JsonObject watcher = new JsonObject();
                        watcher.add("careuserid", phone);
                        watcher.add("phone", phone);
                        watcher.addProperty("isowner", 0);
                        list.add(watcher);
                    }
                }
                return ok(list);
            }
        });
        // a follow request decided by the watch's user: an approved phone becomes a guardian, a refused one nothing
        WatchStandIn.put("authphone", new WatchCore.UserCommand(state) {
            Object answer(JsonObject req, JsonObject user, WatchStandIn.Link link) {
                JsonObject terminal = state.find("terminals", "imei", str(req, "imei"));
                if (terminal == null || !WatchState.follows(user, terminal)) {
                    return fail("no such watch");
                }
                if (req.get("ispass").getAsInt() == 1) {
                    if (!terminal.has("authedphones")) {
                        terminal.add("authedphones", new JsonArray());
                    }
                    terminal.getAsJsonArray("authedphones").add(req.get("phone"));
                }
                return ok();
            }
        });
        WatchStandIn.put("getuserinfo", new WatchCore.UserCommand(state) {
            Object answer(JsonObject req, JsonObject user, WatchStandIn.Link link) {
                JsonObject answer = ok();
                answer.add("name", user.get("name"));
                answer.add("icon", user.get("icon"));
                answer.add("phone", user.get("phone"));
                return answer;
            }
        });
        WatchStandIn.put("updateusericon", new WatchCore.UserCommand(state) {
            Object answer(JsonObject req, JsonObject user, WatchStandIn.Link link) {
                user.add("icon", req.get("icon"));
                return ok();
            }
        });
        // the newest app, when its version ("5.2.0" is 50200) is above the one the app sends
        WatchStandIn.put("getnewapp", new WatchStandIn.Command() {
            public Object answer(JsonObject req, WatchStandIn.Link link) {
                JsonObject app = state.data.getAsJsonObject("newapp");
                if (app == null || versionCode(str(app, "ver")) <= Integer.parseInt(str(req, "ver"))) {
                    return fail("no newer version");
                }
                return ok(app);
            }
        });
        WatchStandIn.put("querychannelconfig", new WatchStandIn.Command() {
            public Object answer(JsonObject req, WatchStandIn.Link link) {
                return ok(state.data.get("channelconfig"));
            }
        });
        WatchStandIn.put("querynewschannel", new WatchCore.UserCommand(state) {
            Object answer(JsonObject req, JsonObject user, WatchStandIn.Link link) {
                return ok(state.list("newschannels"));
            }
        });
        WatchStandIn.put("querylocation", new TerminalEntry(state, "location"));
        WatchStandIn.put("queryweather", new TerminalEntry(state, "weather"));
        WatchStandIn.put("querygrowupdiarylisthandler", new TerminalEntry(state, "diary"));
        WatchStandIn.put("queryknowledge", new TerminalEntry(state, "knowledge"));
        WatchStandIn.put("querygamebs", new TerminalEntry(state, "gamebs"));
        WatchStandIn.put("productpicnewqueryhandler", new TerminalEntry(state, "productpic"));
        WatchStandIn.put("querystepdaylist", new TerminalEntry(state, "steps"));
    }

    static int versionCode(String ver) {
        int code = 0;
        for (String part : ver.split("\\.")) {
            code = code * 100 + Integer.parseInt(part);
        }
        return code;
    }

    /** The watch's users: each one's id under idKey, its user entry's field, and whether it owns the watch. */
    static JsonArray members(WatchState state, JsonObject terminal, String idKey, String field) {
        JsonArray list = new JsonArray();
        for (JsonElement id : terminal.getAsJsonArray("users")) {
            JsonObject member = new JsonObject();
            member.add(idKey, id);
            member.add(field, state.find("users", "userid", id.getAsString()).get(field));
            member.addProperty("isowner", isOwner(terminal, id));
            list.add(member);
        }
        return list;
    }

    static int isOwner(JsonObject terminal, JsonElement userid) {
        return userid.equals(terminal.get("owner")) ? 1 : 0;
    }
}
