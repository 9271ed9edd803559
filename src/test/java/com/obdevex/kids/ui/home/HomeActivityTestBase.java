/*
 * Shared set-up for the home-screen tests. Every test gets a fresh Host, a reset WatchStandIn, a
 * running HttpStandIn and the camera permission. Teardown closes the host, stops the app's push
 * polling and clears any Rx scheduler handlers a test installed. Subclasses call login or open to
 * start as a user, and drain to use up pending events before a screen appears.
 */
package com.obdevex.kids.ui.home;

import android.Manifest;
import android.support.v4.app.Fragment;

import com.obdevex.kids.logic.GetSingleChatMessage;
import com.obdevex.kids.logic.PushManager;
import com.obdevex.kids.utils.AppDefault;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.HttpStandIn;
import standin.WatchStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's screens through the host, with the stand-ins (the watch service's state reset); background
 * requests run on their own threads, as in the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HomeActivityTestBase {
    protected final Host host = new Host();

    @Before
    public void setUpHome() {
        WatchStandIn.reset();
        HttpStandIn.start();
        // The permission is granted by default; tests that need the prompt deny it themselves.
        shadowOf(host.app()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDownHome() {
        // Closing the host ends the screens this test opened before polling is stopped and the
        // handlers are reset.
        host.close();
        PushManager.stop(new AppDefault());
        RxJavaPlugins.reset();
    }

    /** Home for the user, once the terminal list (with the given watch) has arrived. */
    protected HomeActivity_ open(String userid, String terminalid, String... extras) throws Exception {
        login(userid);
        HomeActivity_ home = (HomeActivity_) host.launch(host.intent(".ui.home.HomeActivity_", extras));
        // Waits up to five seconds for the terminal list to contain the watch, and fails the test
        // otherwise.
        assertTrue(host.waitFor(5000, () -> home.model.getTerminal(terminalid) != null));
        return home;
    }

    protected static void login(String userid) {
        new AppDefault().setUserid(userid);
        // Keys take the form "k" + userid, so user 10001 gets k10001, which the pulls in these
        // tests accept.
        new AppDefault().setUserkey("k" + userid);
    }

    /** Takes the user's waiting events off the stand-in first, so that no dialog comes up. */
    protected void drain(String userid) throws Exception {
        new GetSingleChatMessage("k" + userid, userid).run();
        // Twenty pumps let the pull's main-thread callbacks run, so the events are handled before
        // any screen opens.
        host.pump(20);
    }

    /**
     * Returns the first attached fragment of the type, or null when there is none.
     */
    protected static <T extends Fragment> T fragment(HomeActivity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }
}
