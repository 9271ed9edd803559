/*
 * Checks DBUtils directly. It covers stored open ads and their fields, deletion of open ads that
 * have started, and alive info kept one row per package and dropped after half an hour. It also
 * covers download records with their status and age rules, the retry monitor batch size, and
 * inserts on one thread alongside queries on another. Time moves with the main looper's clock,
 * which the SDK's System.currentTimeMillis follows through the instrumented packages.
 */
package com.aliyun.da.render.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.aliyun.ad.render.AdInfo;
import com.aliyun.ad.render.SdkTestSupport;
import com.aliyun.da.render.rest.AppInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

// the SDK's own clock (System.currentTimeMillis) follows the test's clock
@Config(instrumentedPackages = {"com.aliyun.ad.render", "com.aliyun.da.render.util"})
public class DBUtilsTest extends SdkTestSupport {
    // A DBUtils instance of the test's own, built on the test application.
    private final DBUtils db = new DBUtils(RuntimeEnvironment.getApplication());

    // Advances the looper's clock, and with it the SDK's time, by d.
    private static void pass(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    private static AdInfo ad(String id, long start) {
        AdInfo ad = new AdInfo();
        ad.setId(id);
        ad.setContent("http://ad.standin.example:11646/ads/" + id + ".png");
        ad.setAdType("open");
        ad.setActionData("https://m.taobao.com/");
        ad.setStartTime(start);
        // Each ad runs one day (86400000 ms) from its start.
        ad.setEndTime(start + 86400000L);
        ad.setPkg("com.obdevex.kids");
        ad.setClickMonitor(Arrays.asList("c1", "c2"));
        ad.setAdOrientation("landscape");
        return ad;
    }

    @Test
    public void adsAndAliveInfo() {
        // An hour passes first, so the ad starting at 0 has clearly started while a2 lies in the
        // future.
        pass(Duration.ofHours(1));
        long now = SystemClock.uptimeMillis(); // the SDK's clock here
        assertTrue(db.insertAd(ad("a1", 0)));
        assertTrue(db.insertAd(ad("a2", now + 60000))); // starts in a minute
        AdInfo back = db.getAd("com.obdevex.kids", "a1");
        assertEquals("http://ad.standin.example:11646/ads/a1.png", back.getContent());
        assertEquals("https://m.taobao.com/", back.getActionData());
        assertEquals(86400000L, back.getEndTime());
        assertEquals(Arrays.asList("c1", "c2"), back.getClickMonitor());
        assertEquals(Collections.emptyList(), back.getEventMonitor()); // none stored as []
        assertEquals("landscape", back.getAdOrientation());
        db.deleteOpenAd("com.obdevex.kids"); // only the ones already started
        // A missing row still gives an AdInfo, with a null id.
        assertNull(db.getAd("com.obdevex.kids", "a1").getId());
        assertEquals("a2", db.getAd("com.obdevex.kids", "a2").getId());

        db.insertAliveInfo("com.example.adapp", "{\"package_name\":\"com.example.adapp\",\"title\":\"旧\"}");
        db.insertAliveInfo("com.example.adapp", "{\"package_name\":\"com.example.adapp\",\"title\":\"新\"}");
        assertEquals("新", db.getAliveInfo("com.example.adapp").title); // one row per package
        // After 31 minutes the record is no longer returned.
        pass(Duration.ofMinutes(31));
        assertNull(db.getAliveInfo("com.example.adapp")); // installed too late: dropped
    }

    @Test
    public void downloadsAndRetryMonitors() {
        AppInfo first = new AppInfo();
        first.md5 = "m1";
        first.url = "http://download.alicdn.com:11646/apk/adapp.apk";
        first.monitor_url = Collections.singletonList("mon");
        // time uses the SDK's clock, so the one-day age rule measures from it.
        first.time = SystemClock.uptimeMillis(); // the SDK's clock here
        db.saveDownloadInfo(first);
        assertEquals(first.url, db.getValidInfoByMd5("m1").url);
        assertEquals(first.monitor_url, db.getValidInfoByMd5("m1").monitor_url);
        db.updateDownloadStatus("m1", 1);
        assertEquals(1, db.getValidInfoByMd5("m1").status);
        assertNull(db.getTopAppInfo()); // only waiting (status 0) downloads are next
        // 25 hours later m1 is past one day, while m2 is saved fresh.
        pass(Duration.ofHours(25));
        AppInfo second = AppInfo.cloneInfo(first);
        second.md5 = "m2";
        second.time = SystemClock.uptimeMillis();
        db.saveDownloadInfo(second);
        // m2 is waiting with status 0, so it is next. m1, at status 1, is not.
        assertEquals("m2", db.getTopAppInfo().md5);
        assertEquals(Collections.singletonList("m1"), db.getInvalidMd5s()); // older than a day
        db.deleteDownloadInfoByMd5("m1");
        assertNull(db.getValidInfoByMd5("m1"));

        for (int i = 0; i < 7; i++) {
            db.insertRetryMonitor("http://ad.standin.example:11646/monitor?n=" + i);
        }
        assertEquals(5, db.getRetryMonitorUrls().size()); // five at a time
    }

    @Test
    public void insertsLeaveTheSharedDatabaseOpenForQueriesOnOtherThreads() throws Exception {
        // Only md5 is set. The query below still finds the record by it.
        AppInfo app = new AppInfo();
        app.md5 = "m1";
        db.saveDownloadInfo(app);
        AtomicBoolean done = new AtomicBoolean();
        // Inserts alive info in a loop until done is set, while this thread queries the download
        // record 300 times, each time expecting m1.
        Thread installs = new Thread(() -> {
            while (!done.get()) {
                db.insertAliveInfo("com.example.adapp", "{}");
            }
        });
        installs.start();
        try {
            for (int i = 0; i < 300; i++) {
                assertEquals("m1", db.getValidInfoByMd5("m1").md5);
            }
        } finally {
            // done ends the loop and join waits for it, even when an assertion failed.
            done.set(true);
            installs.join();
        }
    }
}
