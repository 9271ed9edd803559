// Stand-in for the watch service: a TCP server on loopback port 11645 (app.watchservice.example
// in stubs/hosts) speaking the app's own framing through its SecureStringSocketEngine, CoderFactory
// and IOUtil. Each request's "cmd" picks a Command, which answers from the state (WatchState).
// reset() and stop() go out as commands, so they reach whichever copy serves.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obdevex.kids.network.codec.CoderFactory;
import com.obdevex.kids.network.socket.SecureStringSocketEngine;
import com.obdevex.kids.utils.IOUtil;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public final class WatchStandIn {
    public static final String HOST = "app.watchservice.example";
    public static final int PORT = 11645;

    /** One command: answers a request from the state; may send earlier answers through link. */
    public interface Command {
        Object answer(JsonObject req, Link link) throws IOException;
    }

    public interface Link {
        void send(Object answer) throws IOException;
    }

    static final Map<String, Command> COMMANDS = new HashMap<>();
    static final Gson GSON = new Gson();
    private static final CoderFactory CODER = new CoderFactory();
    private static final WatchState state = new WatchState();
    private static ServerSocket server;

    static void put(String cmd, Command command) {
        COMMANDS.put(cmd, command);
    }

    static {
        put("standinreset", (req, link) -> {
            state.load();
            return WatchState.ok();
        });
        put("standinstop", (req, link) -> {
            server.close();
            return WatchState.ok();
        });
        WatchCore.register(state);
        WatchHome.register(state);
    }

    public static synchronized void start() {
        if (server != null && !server.isClosed()) {
            return;
        }
        try {
            ServerSocket s = new ServerSocket();
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
            state.load();
            server = s;
        } catch (BindException e) {
            System.out.println("WatchStandIn: port " + PORT + " already served");
            return;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        final ServerSocket s = server;
        daemon(() -> {
            while (!s.isClosed()) {
                try {
                    Socket socket = s.accept();
                    daemon(() -> serve(socket));
                } catch (IOException e) {
                    // closed
                }
            }
        });
    }

    public static void reset() {
        start();
        control("standinreset");
    }

    /** Returns once nothing serves the port any more. */
    public static void stop() {
        for (int i = 0; i < 100 && control("standinstop"); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The stand-in servers' process: the watch service and the HTTP stand-in (ads and downloads). */
    public static void main(String[] args) throws InterruptedException {
        start();
        HttpStandIn.start();
        System.out.println("WatchStandIn serving on " + HOST + ":" + PORT + ", HttpStandIn on " + HttpStandIn.BASE);
        Thread.currentThread().join();
    }

    /** Sends a control command; false when nothing serves. */
    private static boolean control(String cmd) {
        SecureStringSocketEngine engine = new SecureStringSocketEngine(HOST, PORT, CODER, false);
        try {
            engine.connect();
            return IOUtil.write(engine, "{\"cmd\":\"" + cmd + "\"}") && IOUtil.read(engine) != null;
        } catch (IOException e) {
            return false;
        } finally {
            engine.disconnect();
        }
    }

    private static void serve(Socket socket) {
        SecureStringSocketEngine engine;
        try {
            engine = new SecureStringSocketEngine(socket, CODER);
        } catch (IOException e) {
            return;
        }
        String text;
        while ((text = IOUtil.read(engine)) != null) {
            Object answer;
            try {
                JsonObject req = new JsonParser().parse(text).getAsJsonObject();
                Command command = COMMANDS.get(WatchState.str(req, "cmd"));
                synchronized (state) {
                    answer = command == null ? WatchState.fail("unknown cmd")
                            : command.answer(req, a -> engine.send(GSON.toJson(a)));
                }
            } catch (IOException e) {
                break;
            } catch (RuntimeException e) {
                answer = WatchState.fail(String.valueOf(e));
            }
            if (!IOUtil.write(engine, GSON.toJson(answer))) {
                break;
            }
        }
        engine.disconnect();
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "WatchStandIn");
        t.setDaemon(true);
        t.start();
    }
}
