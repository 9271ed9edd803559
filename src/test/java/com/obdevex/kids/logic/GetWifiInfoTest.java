/*
 * Checks GetWifiInfo.scan, which takes a key, a user id and a watch id and emits one result. A
 * reachable watch returns its Wi-Fi list, a powered-off watch returns a flagged result, and a
 * missing network or a missing server ends in NetworkException. Rx schedulers are replaced with
 * trampoline, so each scan completes on the test thread.
 */
package com.obdevex.kids.logic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.network.NetworkException;
import com.obdevex.kids.network.response.GetWifiInfoResult;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.WatchStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GetWifiInfoTest {

    @Before
    public void setUp() {
        WatchStandIn.reset();
        // Trampoline runs io and main-thread work on the calling thread, so blockingFirst and
        // test() see the outcome without waiting.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        // The second test stops WatchStandIn, so it is restarted here for the tests that follow.
        WatchStandIn.start();
    }

    @Test
    public void scanReturnsWatchListAfterBusyRepliesOrPoweredOff() {
        GetWifiInfoResult.Result result = new GetWifiInfo().scan("k10001", "10001", "20001").blockingFirst();
        assertEquals(0, result.state);
        assertEquals(3, result.wifilist.size());
        assertEquals("家里的Wi-Fi", result.wifilist.get(0).ssid);
        assertTrue(!result.isPowerOff);

        // Watch 20002 answers with state 10 and the power-off flag set.
        result = new GetWifiInfo().scan("k10001", "10001", "20002").blockingFirst();
        assertEquals(10, result.state);
        assertTrue(result.isPowerOff);
    }

    @Test
    public void noNetworkOrNoServerEndsInNetworkException() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is saved first so the second half can put it back and fail on the stopped
        // server instead.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        new GetWifiInfo().scan("k10001", "10001", "20001").test().assertError(NetworkException.class);

        shadowOf(cm).setActiveNetworkInfo(network);
        WatchStandIn.stop();
        new GetWifiInfo().scan("k10001", "10001", "20001").test().assertError(NetworkException.class);
    }
}
