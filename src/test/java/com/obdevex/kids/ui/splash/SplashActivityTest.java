/*
 * Launches the splash screen three times in one test. On the first launch it shows the three-page
 * guide with dot indicators, and its button goes to login. The second launch skips the guide,
 * shows the loading picture and moves on to login only after its timer. Order matters: the first
 * run is what makes the second count as a later start, and logging in before the third launch
 * sends it to home instead of login.
 */
package com.obdevex.kids.ui.splash;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obdevex.kids.R;
import com.obdevex.kids.ui.home.HomeActivityTestBase;
import com.obdevex.kids.ui.home.HomeActivity_;
import com.obdevex.kids.ui.loginactivity.LoginActivity_;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends HomeActivityTestBase {

    @Test
    public void firstStartShowsTheGuideLaterStartsWaitOnTheLoadingPictureThenLoginOrHome() throws Exception {
        Activity splash = host.launch(host.launcher());
        host.pump(100);
        ViewPager pager = splash.findViewById(R.id.viewPager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.dot_ll).getVisibility());
        assertEquals(3, pager.getAdapter().getCount());
        // Selecting the last page, index 2, must mark dot3 and unmark dot1, compared by the
        // drawable resource each background was created from.
        pager.setCurrentItem(2);
        host.pump(100);
        assertEquals(R.drawable.dot_selected_bg, shadowOf(splash.findViewById(R.id.dot3).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.dot_unselected_bg, shadowOf(splash.findViewById(R.id.dot1).getBackground()).getCreatedFromResId());
        host.tap("guide_btn");
        assertTrue(host.top() instanceof LoginActivity_);
        // The guide button finishes the splash screen as well as opening login.
        assertTrue(splash.isDestroyed());

        Activity later = host.launch(host.launcher());
        host.pump(300);
        assertEquals(View.GONE, later.findViewById(R.id.viewPager).getVisibility());
        assertEquals(View.VISIBLE, later.findViewById(R.id.bg_iv).getVisibility());
        assertTrue(host.top() == later);
        // the timer's end reaches the screen through the main thread, not its own
        Thread.sleep(2000);
        // Sleeping without pumping shows the timer alone does not finish the screen; waitFor then
        // gives it up to three seconds to reach login.
        assertFalse(later.isFinishing());
        assertTrue(host.waitFor(3000, () -> host.top() instanceof LoginActivity_));

        // With a logged-in user stored, a further start goes to home instead.
        login("10001");
        host.launch(host.launcher());
        assertTrue(host.waitFor(3000, () -> host.top() instanceof HomeActivity_));
    }
}
