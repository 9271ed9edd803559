// Stand-in for the ad SDK's ad server and for the download hosts: one HTTP server on loopback
// port 11646 (names pointed at it by stubs/hosts).
//  - POST /ad/open, /ad/feeds: at most "count" ads of the asked slot from stubs/data/ads.json.
//  - POST /ad/event, GET /monitor?...: recorded; /monitor answers 503 while set down.
//  - GET any other path: a download with Range, from stubs/data/files/<path> or generated from
//    the "files" entry of ads.json ({"size": n}).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public final class HttpStandIn implements HttpHandler {
    public static final int PORT = 11646;
    public static final String BASE = "http://ad.standin.example:" + PORT;
    private static final String DIR = System.getProperty("standin.data", "stubs/data");

    private static HttpServer server;
    private JsonObject data;
    private JsonObject log;
    private boolean monitorUp;

    /** Starts the server once; when the port is taken another copy already serves it. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            HttpStandIn standIn = new HttpStandIn();
            standIn.load();
            s.createContext("/", standIn);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "HttpStandIn");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
        } catch (BindException e) {
            // another copy serves the port
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reloads the state from the data file and clears the records (through HTTP, so any copy). */
    public static void reset() {
        request("POST", "/standin/reset");
    }

    /** Sets the monitor service up or down. */
    public static void setMonitorUp(boolean up) {
        request("POST", "/standin/monitor?up=" + up);
    }

    /** What was recorded: {"events":[request bodies], "monitors":[uris], "downloads":[uri + " " + range]}. */
    public static JsonObject log() {
        return new JsonParser().parse(request("GET", "/standin/log")).getAsJsonObject();
    }

    private static String request(String method, String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
            c.setRequestMethod(method);
            return new String(readAll(c.getInputStream()), "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized void load() throws IOException {
        byte[] json = Files.readAllBytes(new File(DIR, "ads.json").toPath());
        data = new JsonParser().parse(new String(json, "UTF-8")).getAsJsonObject();
        log = new JsonObject();
        for (String key : new String[]{"events", "monitors", "downloads"}) {
            log.add(key, new JsonArray());
        }
        monitorUp = true;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String uri = ex.getRequestURI().toString();
            byte[] body = readAll(ex.getRequestBody());
            if (path.equals("/ad/open") || path.equals("/ad/feeds")) {
                JsonObject req = new JsonParser().parse(new String(body, "UTF-8")).getAsJsonObject();
                answerAds(ex, path.substring(4), req);
            } else if (path.equals("/ad/event")) {
                record("events", new JsonParser().parse(new String(body, "UTF-8")));
                send(ex, 200, "{\"code\":200}");
            } else if (path.equals("/monitor")) {
                record("monitors", new JsonPrimitive(uri));
                send(ex, monitorUp ? 200 : 503, "");
            } else if (path.equals("/standin/log")) {
                synchronized (this) {
                    send(ex, 200, log.toString());
                }
            } else if (path.equals("/standin/reset")) {
                load();
                send(ex, 200, "");
            } else if (path.equals("/standin/monitor")) {
                monitorUp = !uri.endsWith("up=false");
                send(ex, 200, "");
            } else {
                download(ex, path, uri);
            }
        } catch (RuntimeException e) {
            send(ex, 400, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private synchronized void record(String kind, JsonElement entry) {
        log.getAsJsonArray(kind).add(entry);
    }

    private void answerAds(HttpExchange ex, String kind, JsonObject req) throws IOException {
        String slot = req.has("slotId") ? req.get("slotId").getAsString() : "";
        JsonArray ads;
        synchronized (this) {
            JsonObject slots = data.getAsJsonObject(kind);
            ads = slots.has(slot) ? slots.getAsJsonArray(slot) : null;
        }
        if (ads == null) {
            send(ex, 404, "");
            return;
        }
        JsonArray answer = new JsonArray();
        for (int i = 0; i < ads.size() && i < req.get("count").getAsInt(); i++) {
            answer.add(ads.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("ads", answer);
        send(ex, 200, result.toString());
    }

    private void download(HttpExchange ex, String path, String uri) throws IOException {
        byte[] content = fileContent(path);
        String range = ex.getRequestHeaders().getFirst("Range");
        record("downloads", new JsonPrimitive(uri + " " + range));
        if (content == null) {
            send(ex, 404, "");
            return;
        }
        long start = 0;
        long end = content.length - 1;
        int status = 200;
        if (range != null) {
            // Unlike RFC 7233, the unit before '=' is not checked and only one range is read: a
            // list such as bytes=0-1,5-6 fails in parseLong and gets 400, where the standard
            // allows a multipart answer or the whole file.
            String[] parts = range.substring(6).split("-", -1);
            if (parts[0].isEmpty()) {
                start = Math.max(0, content.length - Long.parseLong(parts[1]));
            } else {
                start = Long.parseLong(parts[0]);
                if (!parts[1].isEmpty()) {
                    end = Math.min(end, Long.parseLong(parts[1]));
                }
            }
            // A last position below the first, as in bytes=5-3, also lands here with 416, whereas
            // the standard treats that header as invalid and sends the whole file with 200; the
            // standard's 416 also carries Content-Range with the length, which this answer leaves
            // out.
            if (start > end) {
                send(ex, 416, "");
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + content.length);
        }
        ex.sendResponseHeaders(status, end - start + 1);
        OutputStream out = ex.getResponseBody();
        out.write(content, (int) start, (int) (end - start + 1));
        out.close();
    }

    private byte[] fileContent(String path) throws IOException {
        File file = new File(DIR + "/files" + path);
        if (file.isFile()) {
            return Files.readAllBytes(file.toPath());
        }
        JsonElement entry;
        synchronized (this) {
            JsonObject files = data.getAsJsonObject("files");
            entry = files == null ? null : files.get(path.substring(1));
        }
        if (entry == null) {
            return null;
        }
        byte[] bytes = new byte[entry.getAsJsonObject().get("size").getAsInt()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((i * 31) ^ (i >>> 8));
        }
        return bytes;
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
