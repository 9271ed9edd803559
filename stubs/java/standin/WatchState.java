// Stand-in for the watch service: its state, a JSON tree loaded from stubs/data/watch.json
// ("users", "terminals", "pending", "shop", "banners", ... sections, see that file), with helpers
// that the commands share.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

final class WatchState {
    private static final String FILE = System.getProperty("standin.data", "stubs/data") + "/watch.json";

    JsonObject data;

    void load() {
        try {
            String text = new String(Files.readAllBytes(new File(FILE).toPath()), StandardCharsets.UTF_8);
            data = new JsonParser().parse(text).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + FILE, e);
        }
    }

    static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        return answer;
    }

    static JsonObject ok(JsonElement result) {
        JsonObject answer = ok();
        answer.add("result", result);
        return answer;
    }

    static JsonObject fail(String desc) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 1);
        answer.addProperty("desc", desc);
        return answer;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The section's array, made empty when the data has none. */
    JsonArray list(String section) {
        if (!data.has(section)) {
            data.add(section, new JsonArray());
        }
        return data.getAsJsonArray(section);
    }

    /** The first object of the section whose key has the value, or null. */
    JsonObject find(String section, String key, String value) {
        for (JsonElement e : list(section)) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user the request names, when its userid and userkey agree with the state. */
    JsonObject user(JsonObject req) {
        JsonObject user = find("users", "userid", str(req, "userid"));
        return user != null && str(user, "userkey").equals(str(req, "userkey")) ? user : null;
    }

    /** The watch the request names, when the user follows it. */
    JsonObject terminal(JsonObject user, JsonObject req) {
        JsonObject terminal = find("terminals", "terminalid", str(req, "terminalid"));
        return terminal != null && follows(user, terminal) ? terminal : null;
    }

    static boolean follows(JsonObject user, JsonObject terminal) {
        return user != null && terminal.getAsJsonArray("users").contains(user.get("userid"));
    }

    /** The pending entry of the section for the user (and the watch, when terminalid is given). */
    JsonObject pending(String section, String userid, String terminalid) {
        for (JsonElement e : list(section)) {
            JsonObject o = e.getAsJsonObject();
            if (userid.equals(str(o, "userid")) && (terminalid == null || terminalid.equals(str(o, "terminalid")))) {
                return o;
            }
        }
        return null;
    }

    static int size(JsonObject entry, String name) {
        return entry != null && entry.has(name) ? entry.getAsJsonArray(name).size() : 0;
    }

    /** Hands the entry's list out once: returns it and leaves an empty one. */
    static JsonArray take(JsonObject entry, String name) {
        JsonArray list = entry != null && entry.has(name) ? entry.getAsJsonArray(name) : new JsonArray();
        if (entry != null) {
            entry.add(name, new JsonArray());
        }
        return list;
    }
}
