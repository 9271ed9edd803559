/*
 * Drives the home screen's profile tab through the shared test host and checks what it shows for
 * an own account and for an account of auth type 1, where each row leads, the map-cache dialog,
 * logout and the title that depends on scrolling. setUp fills the per-user store for 10001, and
 * wechat overrides the login type on top of it, so both must run before openTab reads them.
 * openTab is the entry to every test: it empties pending events, opens home, switches tab and
 * waits for the loaded name. Every later view lookup goes through the activity it keeps in home.
 */
package com.obdevex.kids.ui.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.justalk.cloud.JusTalkCloud;
import com.obdevex.kids.R;
import com.obdevex.kids.base.Event;
import com.obdevex.kids.logic.PushManager;
import com.obdevex.kids.network.response.GetUserInfoResult;
import com.obdevex.kids.ui.about.AboutActivity_;
import com.obdevex.kids.ui.bindphone.BindPhone2Activity_;
import com.obdevex.kids.ui.home.HomeActivityTestBase;
import com.obdevex.kids.ui.loginactivity.LoginActivity_;
import com.obdevex.kids.ui.my_notifyset.My_notify_setActivity_;
import com.obdevex.kids.ui.my_personalinfo.My_personalInfoActivity_;
import com.obdevex.kids.ui.mysetting.MySettingActivity_;
import com.obdevex.kids.ui.offmaps.Offmaps_Activity_;
import com.obdevex.kids.ui.wechat_offical_account.Wechat_offical_account_Activity_;
import com.obdevex.kids.ui.welfare.WelfareActivity_;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.DensityUtil;
import com.obdevex.kids.utils.UserDefault;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile tab on the home screen, user 10001 of stubs/data/watch.json logged in with 86 13800000001.
 */
public class SettingsFragmentTest extends HomeActivityTestBase {
    /**
     * Per-user settings for 10001; tests change its values before and after opening the tab to
     * steer what the fragment shows.
     */
    UserDefault user;
    /**
     * Set by openTab and null until then, so text, visibility and image only work after openTab
     * has run.
     */
    Activity home;

    @Before
    public void setUp() {
        user = new UserDefault("10001");
        user.setLoginUsername("13800000001");
        user.setLoginCountry("86");
    }

    /** Opens the home screen without the user's waiting events and its profile tab, and waits for the user info. */
    void openTab(String name) throws Exception {
        drain("10001");
        home = open("10001", "20001");
        host.tap("我的");
        // The name arrives from the user-info request after the screen opens, so profile_me is
        // polled for up to five seconds rather than read once, and later assertions then see
        // loaded data.
        assertTrue(host.waitFor(5000, () -> name.contentEquals(text(R.id.profile_me))));
    }

    void wechat(boolean boundPhone) {
        // Auth type 1 selects the other-account layout checked below; boundPhone decides whether
        // the phone row is shown at all.
        user.setAuthType(1);
        user.setBindPhoneAccount(boundPhone);
        user.setDisplayUsername("微信爸爸");
    }

    CharSequence text(int id) {
        return ((TextView) home.findViewById(id)).getText();
    }

    int visibility(int id) {
        return home.findViewById(id).getVisibility();
    }

    String image() {
        // The controller's string form contains the image URI, so tests match only the file name
        // in it.
        return ((SimpleDraweeView) home.findViewById(R.id.profile_image)).getController().toString();
    }

    @Test
    public void ownAccountShowsStoredIconNameFromUserInfoAndNoPhoneRow() throws Exception {
        // The own-account header should load this stored icon URL rather than one from the user
        // info.
        user.setIconUrl("http://ad.standin.example:11646/ads/feeds-2001.png");
        openTab("爸爸");
        assertTrue(image().contains("feeds-2001.png"));
        assertEquals("登录账号", text(R.id.profile_login_account));
        // For a phone login the number row shows the bare login name, with no country prefix.
        assertEquals("13800000001", text(R.id.profile_num_needtochange));
        assertEquals(View.GONE, visibility(R.id.profile_phone_num));
    }

    @Test
    public void otherAccountShowsHeadImageDisplayNameAndBoundPhoneRowThatOpensBindPhone() throws Exception {
        wechat(true);
        // The head image for the other account type is read from app-wide settings, not from the
        // per-user store.
        new AppDefault().setWXUserHeadUrl("http://ad.standin.example:11646/ads/feeds-2002.png");
        openTab("微信爸爸");
        assertTrue(image().contains("feeds-2002.png"));
        assertEquals("微信账号", text(R.id.profile_login_account));
        assertEquals("已绑定手机账号", text(R.id.profile_phone_num_needtochange));
        host.tap("profile_phone_num");
        assertEquals(BindPhone2Activity_.class, host.top().getClass());
        // The number handed on is built as "00" + country 86 + login name, giving 008613800000001.
        assertEquals("008613800000001", host.top().getIntent().getStringExtra("phonenum"));
    }

    @Test
    public void eachRowOpensItsScreenAndStoreShowsTheStorePage() throws Exception {
        openTab("爸爸");
        // Each pair is a view id name and the activity class that a tap on it must bring to the
        // top.
        Object[][] rows = {{"profile_image", My_personalInfoActivity_.class},
                {"profile_offical_account", Wechat_offical_account_Activity_.class},
                {"profile_offmaps", Offmaps_Activity_.class}, {"setting_tv", MySettingActivity_.class},
                {"profile_about_rl", AboutActivity_.class}, {"profile_set", My_notify_setActivity_.class},
                {"profile_welfare", WelfareActivity_.class}};
        for (Object[] row : rows) {
            host.tap((String) row[0]);
            assertEquals(row[1], host.top().getClass());
            // Only the personal-info screen receives the loaded user info, as a serializable
            // extra, checked here by its name.
            if (row[1] == My_personalInfoActivity_.class) {
                assertEquals("爸爸", ((GetUserInfoResult) host.top().getIntent().getSerializableExtra("userinfo")).name);
            }
            // Going back after each row checks that the same home instance returns, so the next
            // tap reaches the same views.
            host.back();
            assertSame(home, host.top());
        }
        // The store row switches a page inside home instead of starting an activity, so it is
        // checked after the loop by visibility.
        host.tap("profile_store");
        assertEquals(View.VISIBLE, visibility(R.id.store_page));
    }

    @Test
    public void clearMapCacheAsksFirstThenDeletesTheFolder() throws Exception {
        File amap = new File("/sdcard/amap");
        // Records whether /sdcard already existed, so only a directory this test created is
        // removed afterwards.
        boolean madeSdcard = !amap.getParentFile().exists();
        new File(amap, "tiles").mkdirs();
        // Captured so the check after the dialog opens proves the folder is untouched until the
        // user confirms.
        boolean had = amap.exists();
        try {
            openTab("爸爸");
            host.tap("clear_map_tv");
            assertNotNull(host.find("您确定要清除地图缓存吗？"));
            assertEquals(had, amap.exists());
            host.tap("dialog_positive");
            assertNull(host.find("dialog_positive"));
            // Confirming removes the whole amap folder, including the tiles subfolder, not just
            // its contents.
            assertFalse(amap.exists());
            assertEquals("清除完成", ShadowToast.getTextOfLatestToast());
        } finally {
            if (madeSdcard) {
                // File.delete removes only an empty directory, so this succeeds only once amap is
                // gone.
                amap.getParentFile().delete();
            }
        }
    }

    @Test
    public void logoutStopsPushClearsUserLeavesVideoServiceAndOpensLogin() throws Exception {
        openTab("爸爸");
        // Logout must be seen to leave the video service, so the test first waits until the login
        // to it has completed.
        assertTrue(host.waitFor(5000, JusTalkCloud::isLoggedIn));
        // PushManager's static pulling field is read by reflection: non-null before logout, and
        // null afterwards shows the push poll was stopped.
        Field pulling = PushManager.class.getDeclaredField("pulling");
        pulling.setAccessible(true);
        assertNotNull(pulling.get(null));
        host.tap("profile_quit");
        // phoneLogin is the confirming choice in the quit popup; the cancel path is covered by the
        // last test.
        host.tap("phoneLogin");
        assertNull(pulling.get(null));
        assertNull(new AppDefault().getUserid());
        assertFalse(JusTalkCloud.isLoggedIn());
        assertEquals(LoginActivity_.class, host.top().getClass());
        assertTrue(home.isDestroyed());
        // All intents the application broadcast are searched, since other broadcasts may come
        // before the exit one.
        boolean exitSent = false;
        for (Intent intent : shadowOf(host.app()).getBroadcastIntents()) {
            exitSent |= "com.obdevex.kids.exit.app.action".equals(intent.getAction());
        }
        assertTrue(exitSent);
    }

    @Test
    public void bindAndUpdateEventsRefreshTheNumberAndScrollingShowsTheTitle() throws Exception {
        wechat(true);
        openTab("微信爸爸");
        // The login name changes after the screen has loaded, so only the event can bring the new
        // number onto the screen; the text is checked right after the post, without waiting.
        user.setLoginUsername("13900000009");
        EventBus.getDefault().post(Event.WX_BIND_SUCCESS);
        assertEquals("008613900000009", text(R.id.profile_num_needtochange));
        user.setLoginUsername("13900000010");
        EventBus.getDefault().post(Event.WX_UPDATE_SUCCESS);
        assertEquals("008613900000010", text(R.id.profile_num_needtochange));

        View scroll = home.findViewById(R.id.scrollView4);
        // The title switches at 32 dp converted to pixels: one pixel below stays hidden, and
        // exactly the threshold shows it.
        int threshold = DensityUtil.dip2px(home, 32);
        scroll.scrollTo(0, threshold - 1);
        assertEquals(View.GONE, visibility(R.id.setting_title));
        scroll.scrollTo(0, threshold);
        assertEquals(View.VISIBLE, visibility(R.id.setting_title));
        // Scrolling back to the top hides the title again, so the switch works in both directions.
        scroll.scrollTo(0, 0);
        assertEquals(View.GONE, visibility(R.id.setting_title));
    }

    @Test
    public void unboundPhoneRowHiddenAndCancelOnlyClosesThePopup() throws Exception {
        wechat(false);
        openTab("微信爸爸");
        assertEquals(View.GONE, visibility(R.id.profile_phone_num));
        host.tap("profile_quit");
        // While the popup is open the window is dimmed to alpha 0.65; cancel must restore full
        // alpha.
        assertEquals(0.65f, home.getWindow().getAttributes().alpha, 0.001f);
        host.tap("cancel");
        assertNull(host.find("phoneLogin"));
        assertEquals(1f, home.getWindow().getAttributes().alpha, 0.001f);
        // Unlike logout, cancel keeps the stored user id and leaves the same home instance on top.
        assertEquals("10001", new AppDefault().getUserid());
        assertSame(home, host.top());
    }
}
