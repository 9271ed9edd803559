/*
 * Runs AdClient's public calls in the order an app would make them. First come init, the page map
 * and the lifecycle callback. Then an open ad is requested twice: the first call loads it and the
 * second starts OpenAdActivity. A feeds query, an event report and doAction on a feeds JSON
 * follow. Results are read from the started intents and from the HttpStandIn log.
 */
package com.aliyun.ad.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.aliyun.da.render.activity.ForwardActivity;
import com.aliyun.da.render.activity.OpenAdActivity;
import com.aliyun.da.render.rest.FeedsAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.HttpStandIn;

/** The README's example: AdClient's public calls against the ad service stand-in. */
public class ReadmeExampleTest extends SdkTestSupport {
    /**
     * Its simple name, MainActivity, is the key in the page map passed to setOpenInfo.
     */
    public static class MainActivity extends Activity {
    }

    @Test
    public void adClientPublicCalls() throws Exception {
        HttpStandIn.start(); // the ad service on port 11646, ads from stubs/data/ads.json
        // HttpStandIn is started and reset before the SDK is initialised, in the same order as
        // startSdk.
        HttpStandIn.reset();
        Application app = RuntimeEnvironment.getApplication();

        final AdClient client = AdClient.getInstance();
        client.init(app, "demo");
        client.setOpenInfo("WATCH_OPEN", Collections.singletonMap("MainActivity", "main"));
        app.registerActivityLifecycleCallbacks(client.lifecycleCallback);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // open ad: with none stored, showOpenAd loads one; once stored, it starts OpenAdActivity
        client.showOpenAd(main, "#FFFFFF");
        waitUntil(client::hasOpenAd);
        // Once hasOpenAd is true, showOpenAd returns true and starts OpenAdActivity.
        assertTrue(client.showOpenAd(main, "#FFFFFF"));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(OpenAdActivity.class.getName(), open.getComponent().getClassName());

        // feeds ads of a slot
        final List<FeedsAd> feeds = new ArrayList<>();
        client.queryFeedsAd("WATCH_SDK_904", 5, new IFeedsCallback() {
            @Override
            public void onProcess(List<FeedsAd> list) {
                feeds.addAll(list);
            }

            @Override
            public void onError(String error) {
                throw new AssertionError(error);
            }
        });
        // waitUntil keeps the looper running until the callback has added both ads of the slot.
        // Any onError fails the test.
        waitUntil(() -> feeds.size() == 2);
        assertEquals("http://ad.standin.example:11646/ads/feeds-2001.png", feeds.get(0).image.get(0));

        // an event report
        client.reportEvent("ad_display", "{\"id\":\"feeds-2001\"}");
        waitUntil(() -> logged("events", "feeds-2001"));

        // a click handed to the SDK goes to ForwardActivity (aliyunad://forward)
        String feedsJson = "{\"id\":\"feeds-2001\",\"actionType\":\"BROWSER\","
                + "\"clickMonitor\":\"http://ad.standin.example:11646/monitor?ad=feeds-2001&evt=click\"}";
        // doAction starts a view intent that resolves to ForwardActivity. Its data URI carries the
        // JSON unchanged in the data query parameter.
        client.doAction(feedsJson);
        Intent forward = shadowOf(app).getNextStartedActivity();
        assertEquals(ForwardActivity.class.getName(),
                app.getPackageManager().resolveActivity(forward, 0).activityInfo.name);
        assertEquals(feedsJson, forward.getData().getQueryParameter("data"));
    }
}
