// Stand-in for the watch service: its state, the JSON tree of stubs/data/watch.json, with helpers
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

    JsonArray list(String section) {
        return data.getAsJsonArray(section);
    }

    /** The first object of the section whose keys have the values (key, value, ...), or null. */
    JsonObject find(String section, String... pairs) {
        for (JsonElement e : list(section)) {
            boolean match = true;
            for (int i = 0; i < pairs.length; i += 2) {
                match &= pairs[i + 1] != null && pairs[i + 1].equals(str(e.getAsJsonObject(), pairs[i]));
            }
            if (match) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user the request names, when its userid and userkey agree with the state. */
    JsonObject user(JsonObject req) {
        return find("users", "userid", str(req, "userid"), "userkey", str(req, "userkey"));
    }

    /** The watch the request names, when the user follows it. */
    JsonObject terminal(JsonObject user, JsonObject req) {
        JsonObject terminal = find("terminals", "terminalid", str(req, "terminalid"));
        return terminal != null && follows(user, terminal) ? terminal : null;
    }

    static boolean follows(JsonObject user, JsonObject terminal) {
        return terminal.getAsJsonArray("users").contains(user.get("userid"));
    }

    static int size(JsonObject entry, String name) {
        return entry != null && entry.has(name) ? entry.getAsJsonArray(name).size() : 0;
    }

    /** Hands the entry's list out once. */
    static JsonArray take(JsonObject entry, String name) {
        return entry != null && entry.has(name) ? (JsonArray) entry.remove(name) : new JsonArray();
    }
}
