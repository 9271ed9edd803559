/*
 * Drives open ads through AdClient. hostWithStoredAd starts the SDK, maps activity names to page
 * codes and waits until showOpenAd has stored an ad. The tests then send the host activity to the
 * background and bring it back while advancing the main looper's clock. They check when
 * OpenAdActivity is started, how the interval, skip and splash rules hold it back, and what
 * OpenAdActivity reports on timeout, skip and click.
 */
package com.aliyun.ad.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aliyun.da.render.activity.OpenAdActivity;
import com.aliyun.da.render.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

// the SDK's own clock (System.currentTimeMillis) follows the test's clock
@Config(instrumentedPackages = {"com.aliyun.ad.render", "com.aliyun.da.render.util"})
public class OpenAdTest extends SdkTestSupport {
    // Host and Splash are empty activities whose names key the page map in hostWithStoredAd.
    public static class Host extends Activity {
    }

    public static class Splash extends Activity {
    }

    private Application app;
    // The process-wide AdClient singleton, shared by every test in the run.
    private final AdClient client = AdClient.getInstance();

    private ActivityController<Host> hostWithStoredAd() throws Exception {
        app = startSdk();
        Map<String, String> pages = new HashMap<>();
        pages.put("OpenAdTest$Host", "home");
        // Splash maps to AdClient.SPLASH_CODE, the page on which the last test expects no open ad
        // to start.
        pages.put("OpenAdTest$Splash", AdClient.SPLASH_CODE);
        client.setOpenInfo("WATCH_OPEN", pages);
        ActivityController<Host> host = Robolectric.buildActivity(Host.class).setup();
        // With no ad stored yet, this call loads one. waitUntil then runs the looper until
        // hasOpenAd is true.
        client.showOpenAd(host.get(), null);
        waitUntil(client::hasOpenAd);
        return host;
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock by the given seconds and runs the tasks that fall due.
        // Because of the instrumented packages, the SDK's clock moves with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private long storedAt() {
        try {
            // The stored ad's update timestamp. A value at or past a recorded mark shows the ad
            // was stored again after that mark.
            return client.dbUtils.getAd(app.getPackageName(), "open-1001").getUpdateTimestamp();
        } catch (Exception e) {
            return -1; // read while the reload writes
        }
    }

    @Test
    public void returnFromBackgroundHonoursIntervalSkipAndSplash() throws Exception {
        ActivityController<Host> host = hostWithStoredAd();
        app.registerActivityLifecycleCallbacks(client.lifecycleCallback);
        ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo();
        me.pid = Process.myPid();
        // Lists this process in the shadow ActivityManager with IMPORTANCE_CACHED, so any
        // process-importance query made while the host is stopped sees it as cached.
        me.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(me));

        host.pause().stop(); // to the background
        // Ten seconds away is less than the 30 s interval, so returning starts nothing and
        // interval_not_reach is reported.
        idle(10);
        host.restart().resume();
        assertNull(shadowOf(app).getNextStartedActivity()); // back within the 30 s interval
        waitUntil(() -> logged("events", "interval_not_reach"));

        host.pause().stop();
        idle(31);
        // Recorded before the skip, so storedAt() >= skipAt proves the ad was stored again after
        // it.
        long skipAt = SystemClock.uptimeMillis(); // the SDK's clock here
        // The skip holds back the next show even though 31 s have passed.
        client.skipCurrentAd();
        host.restart().resume();
        assertNull(shadowOf(app).getNextStartedActivity()); // skipped: reported, open ad reloaded
        waitUntil(() -> logged("events", "app_skip") && storedAt() >= skipAt);

        host.pause().stop();
        idle(31);
        // With 31 s away and no skip, the return starts OpenAdActivity for the stored ad
        // open-1001.
        host.restart().resume();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(OpenAdActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("open-1001", shown.getStringExtra("openID"));
        OpenAdActivity ad = Robolectric.buildActivity(OpenAdActivity.class, shown).setup().get();
        assertTrue(!ad.isFinishing());
        // The content view's first child is the ad page. Its child 0 is the ad image, which loads
        // in the background, so the test waits for its drawable.
        ViewGroup page = (ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        waitUntil(() -> ((ImageView) page.getChildAt(0)).getDrawable() != null); // the ad's image

        host.pause().stop();
        idle(31);
        // Splash is mapped to SPLASH_CODE, so coming back through it starts no ad even after 31 s.
        Robolectric.buildActivity(Splash.class).setup();
        assertNull(shadowOf(app).getNextStartedActivity()); // never on the splash page
    }

    @Test
    public void openAdActivityReportsAndEndsOnTimeoutSkipAndClick() throws Exception {
        Activity host = hostWithStoredAd().get();
        Intent intent = new Intent(host, OpenAdActivity.class).putExtra("openID", "open-1001");
        // Three instances of the same ad: ads[0] is left to time out, ads[1] is skipped and ads[2]
        // is clicked.
        OpenAdActivity[] ads = new OpenAdActivity[3];
        for (int i = 0; i < 3; i++) {
            ads[i] = Robolectric.buildActivity(OpenAdActivity.class, intent).setup().get();
        }
        ViewGroup skipped = (ViewGroup) ((ViewGroup) ads[1].findViewById(android.R.id.content)).getChildAt(0);
        // On the ad page, child 1 is the skip button and child 0 the image.
        skipped.getChildAt(1).performClick(); // 跳过
        ViewGroup clicked = (ViewGroup) ((ViewGroup) ads[2].findViewById(android.R.id.content)).getChildAt(0);
        clicked.getChildAt(0).performClick(); // the ad's image
        assertTrue(ads[1].isFinishing() && ads[2].isFinishing() && !ads[0].isFinishing());
        // Only the click starts an activity: WebViewActivity with the ad's action URL as the url
        // extra.
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals("https://m.taobao.com/", landing.getStringExtra("url"));
        // After three seconds, the ad's display time, the untouched ads[0] has finished itself.
        idle(3); // the ad's displayTime
        assertTrue(ads[0].isFinishing());
        // Each ending sends its own monitor event, and the display is reported as an event
        // carrying the open id.
        waitUntil(() -> logged("monitors", "os=0&evt=ad_timeout") && logged("monitors", "evt=ad_skip")
                && logged("monitors", "evt=ad_click") && logged("events", "\"ad_display\",\"openId\":\"open-1001\""));
    }
}
