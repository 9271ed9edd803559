// Stand-in for the watch service: the commands of the start, login and home screens (login, the
// terminal list with each watch's group and guardians, user info, the newest app, the channel
// config, auth-phone decisions, the per-watch queries of the watch tab, the news channels).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;

import static standin.WatchCore.terminal;
import static standin.WatchCore.user;
import static standin.WatchState.fail;
import static standin.WatchState.ok;
import static standin.WatchState.str;

final class WatchHome {

    /** Answers the watch's own entry of the given name, the watch's id added to it (or to each of its items). */
    static WatchStandIn.Command entry(WatchState state, String name) {
        return terminal(state, (req, user, terminal, link) -> {
            JsonElement entry = terminal.get(name);
            if (entry == null) {
                return fail("no " + name);
            }
            entry = entry.deepCopy();
            for (JsonElement e : entry.isJsonArray() ? entry.getAsJsonArray() : Collections.singleton(entry)) {
                e.getAsJsonObject().add("terminalid", terminal.get("terminalid"));
            }
            return ok(entry);
        });
    }

    static void register(WatchState state) {
        WatchStandIn.put("login", (req, link) -> {
            JsonObject user = state.find("users", "username", str(req, "username"), "userpwd", str(req, "userpwd"),
                    "country", str(req, "country"));
            if (user == null) {
                return fail("wrong account or password");
            }
            JsonObject result = new JsonObject();
            result.add("userid", user.get("userid"));
            result.add("userkey", user.get("userkey"));
            return ok(result);
        });
        WatchStandIn.put("terminallist", user(state, (req, user, link) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : state.list("terminals")) {
                JsonObject terminal = e.getAsJsonObject();
                if (WatchState.follows(user, terminal)) {
                    JsonObject t = new JsonObject();
                    for (String key : new String[]{"terminalid", "name", "pedometer", "url_download"}) {
                        t.add(key, terminal.get(key));
                    }
                    t.addProperty("isowner", isOwner(terminal, user.get("userid")));
                    list.add(t);
                }
            }
            return ok(list);
        }));
        WatchStandIn.put("querygroupinfo", terminal(state, (req, user, terminal, link) -> ok(members(terminal, "openuserid"))));
        WatchStandIn.put("querywatcherlist", terminal(state, (req, user, terminal, link) -> {
            JsonArray list = members(terminal, "careuserid");
            for (JsonElement phone : terminal.has("authedphones") ? terminal.getAsJsonArray("authedphones") : new JsonArray()) {
                JsonObject watcher = new JsonObject();
                watcher.add("careuserid", phone);
                watcher.addProperty("isowner", 0);
                list.add(watcher);
            }
            return ok(list);
        }));
        // a follow request decided by the watch's user: an approved phone becomes a guardian, a refused one nothing
        WatchStandIn.put("authphone", user(state, (req, user, link) -> {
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
        }));
        WatchStandIn.put("getuserinfo", user(state, (req, user, link) -> {
            JsonObject answer = ok();
            answer.add("name", user.get("name"));
            answer.add("icon", user.get("icon"));
            return answer;
        }));
        WatchStandIn.put("updateusericon", user(state, (req, user, link) -> {
            user.add("icon", req.get("icon"));
            return ok();
        }));
        // the newest app, when its version ("5.2.0" is 50200) is above the one the app sends
        WatchStandIn.put("getnewapp", (req, link) -> {
            JsonObject app = state.data.getAsJsonObject("newapp");
            return versionCode(str(app, "ver")) <= Integer.parseInt(str(req, "ver")) ? fail("no newer version") : ok(app);
        });
        WatchStandIn.put("querychannelconfig", (req, link) -> ok(state.data.get("channelconfig")));
        WatchStandIn.put("querynewschannel", user(state, (req, user, link) -> ok(state.list("newschannels"))));
        WatchStandIn.put("querylocation", entry(state, "location"));
        WatchStandIn.put("queryweather", entry(state, "weather"));
        WatchStandIn.put("querygrowupdiarylisthandler", entry(state, "diary"));
        WatchStandIn.put("queryknowledge", entry(state, "knowledge"));
        WatchStandIn.put("querygamebs", entry(state, "gamebs"));
        WatchStandIn.put("productpicnewqueryhandler", entry(state, "productpic"));
        WatchStandIn.put("querystepdaylist", entry(state, "steps"));
    }

    static int versionCode(String ver) {
        int code = 0;
        for (String part : ver.split("\\.")) {
            code = code * 100 + Integer.parseInt(part);
        }
        return code;
    }

    /** The watch's users: each one's id under idKey, and whether it owns the watch. */
    static JsonArray members(JsonObject terminal, String idKey) {
        JsonArray list = new JsonArray();
        for (JsonElement id : terminal.getAsJsonArray("users")) {
            JsonObject member = new JsonObject();
            member.add(idKey, id);
            member.addProperty("isowner", isOwner(terminal, id));
            list.add(member);
        }
        return list;
    }

    static int isOwner(JsonObject terminal, JsonElement userid) {
        return userid.equals(terminal.get("owner")) ? 1 : 0;
    }
}
