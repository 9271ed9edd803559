// Host driver, interactive part: starts the stand-in servers and the app from its launcher under
// Robolectric, then reads commands from stdin (one per line, listed below) and shows each new screen.
package standin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostRun {

    @Test
    public void run() throws Exception {
        WatchStandIn.start();
        HttpStandIn.start();
        final BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    input.add(line);
                }
            } catch (Exception e) {
                // input ended
            }
            input.add("quit");
        });
        reader.setDaemon(true);
        reader.start();

        Host host = new Host();
        host.launch(host.launcher());
        System.out.println("commands: tap <id|text> | type <id> <text> | swipe <id> <left|right|up|down> | back"
                + " | intent <uri|.Class> [k=v..] | broadcast <action> [uri] | notify <title> | shot | wait <ms> | quit");
        String shown = null;
        while (true) {
            // after a command, and when the screen changed by itself, the screen is shown
            String line = input.poll(20, TimeUnit.MILLISECONDS);
            if (line != null && !(line = line.trim()).isEmpty()) {
                System.out.println("> " + line);
                if (line.equals("quit")) {
                    break;
                }
                try {
                    run(host, line);
                } catch (Exception e) {
                    System.out.println("! " + e.getMessage());
                }
                host.pump(1000);
            } else {
                host.pump(20);
                if (host.signature().equals(shown)) {
                    continue;
                }
                host.pump(500);
            }
            host.show();
            shown = host.signature();
        }
    }

    static void run(Host host, String line) throws Exception {
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "tap":
                host.tap(line.substring(4).trim());
                break;
            case "type":
                host.type(words[1], line.substring(line.indexOf(words[1]) + words[1].length()).trim());
                break;
            case "swipe":
                host.swipe(words[1], words[2]);
                break;
            case "back":
                host.back();
                break;
            case "intent":
                String[] extras = new String[words.length - 2];
                System.arraycopy(words, 2, extras, 0, extras.length);
                host.launch(host.intent(words[1], extras));
                break;
            case "broadcast":
                host.broadcast(words[1], words.length > 2 ? words[2] : null);
                break;
            case "notify":
                host.tapNotification(line.substring(6).trim());
                break;
            case "wait":
                host.pump(Long.parseLong(words[1]));
                break;
            case "shot":
                break;
            default:
                System.out.println("! unknown command " + words[0]);
        }
    }
}
