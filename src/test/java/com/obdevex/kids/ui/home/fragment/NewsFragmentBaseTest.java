package com.obdevex.kids.ui.home.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.obdevex.kids.logic.PushManager;
import com.obdevex.kids.ui.home.HomeActivity_;
import com.obdevex.kids.utils.AppDefault;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.WatchStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen started from HomeActivity_ for a user of the watch service's stand-in, with the
 * watch tab's fragment at hand. Background requests run one at a time in the order they were asked
 * (so the banner load answers before the news channels); the banner timer runs on clock.
 */
public abstract class NewsFragmentBaseTest {
    ActivityController<HomeActivity_> controller;
    HomeActivity_ activity;
    NewsFragment fragment;
    final ExecutorService serial = Executors.newSingleThreadExecutor();
    final TestScheduler clock = new TestScheduler();

    @Before
    public void setUpHome() {
        WatchStandIn.reset();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.from(serial));
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDownHome() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        PushManager.stop(new AppDefault());
        RxJavaPlugins.reset();
        serial.shutdownNow();
    }

    void open(String userid) {
        AppDefault appDefault = new AppDefault();
        appDefault.setUserid(userid);
        appDefault.setUserkey("k" + userid);
        controller = Robolectric.buildActivity(HomeActivity_.class).setup();
        activity = controller.get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsFragment) {
                fragment = (NewsFragment) f;
            }
        }
        drainStarted();
    }

    <T extends View> T view(int id) {
        return fragment.getView().findViewById(id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    void drainStarted() {
        while (nextStarted() != null) {
        }
    }
}
