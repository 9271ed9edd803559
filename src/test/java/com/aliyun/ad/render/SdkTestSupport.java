/*
 * Base class for the SDK's Robolectric tests. startSdk starts and resets HttpStandIn and
 * initialises the AdClient singleton on the test application. waitUntil lets main-looper and
 * background work finish. logged searches the requests HttpStandIn recorded. Tests call startSdk
 * first, then waitUntil with a logged or state check.
 */
package com.aliyun.ad.render;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonElement;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import standin.HttpStandIn;

/** The SDK's tests: run on a plain Application, against the HTTP stand-in, waiting for background work. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class SdkTestSupport {

    public static Application startSdk() {
        HttpStandIn.start();
        HttpStandIn.reset();
        Application app = RuntimeEnvironment.getApplication();
        // Every startSdk initialises the same singleton again on the same application.
        AdClient.getInstance().init(app, "test");
        return app;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // 500 rounds of idle plus a 20 ms sleep give about 10 s. Each sleep lets background
        // threads move on between looper runs.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    /** Whether the stand-in recorded, under kind (events, monitors, downloads), an entry containing part. */
    public static boolean logged(String kind, String part) {
        for (JsonElement e : HttpStandIn.log().getAsJsonArray(kind)) {
            // Plain string entries are matched as text and other entries by their JSON text, so
            // part can match inside an object's fields.
            if ((e.isJsonPrimitive() ? e.getAsString() : e.toString()).contains(part)) {
                return true;
            }
        }
        return false;
    }
}
