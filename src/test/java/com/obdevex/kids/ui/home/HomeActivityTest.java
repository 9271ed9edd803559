package com.obdevex.kids.ui.home;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.obdevex.kids.R;
import com.obdevex.kids.base.Event;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.entities.ChatMessage;
import com.obdevex.kids.ui.browser.BrowserActivity_;
import com.obdevex.kids.ui.browser.WelfareDetailActivity_;
import com.obdevex.kids.ui.home.fragment.NewsFragment;
import com.obdevex.kids.ui.home.fragment.SettingsFragment;
import com.obdevex.kids.ui.loginactivity.LoginActivity_;
import com.obdevex.kids.ui.welfare.WelfareActivity_;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 3, 5, 6 and 7 of the home screen, with user 10001 (watches 20001 and 20002) of the stand-in.
 */
public class HomeActivityTest extends HomeActivityTestBase {

    @Test
    public void terminalsReachTheTabsTabsSwitchRedPointsFollowAndPollingAndConfigStart() throws Exception {
        MyApplication.getInstance().getDefaultSession().getChatMessageDao()
                .insert(new ChatMessage(null, "20002", "10001", "2026-05-01 09:00:00", "v1", 0, null, true, false));
        HomeActivity_ home = open("10001", "20001");
        NewsFragment news = fragment(home, NewsFragment.class);
        SettingsFragment settings = fragment(home, SettingsFragment.class);
        assertTrue(host.waitFor(3000, () -> news.terminalsSize == 2));
        assertEquals(1, home.model.getTerminal("20002").singleChatCount);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tab_red_point).getVisibility());

        host.tap("我的");
        assertTrue(news.isHidden());
        assertFalse(settings.isHidden());

        // the first pull brings watch 20001's two voice messages and one picture
        assertTrue(host.waitFor(5000, () -> home.model.getTerminal("20001").singleChatCount == 3));
        assertTrue(host.waitFor(3000, () -> new AppDefault().getShopUrl() != null));
        assertEquals("http://ad.standin.example:11646/pages/shop.html", new AppDefault().getShopUrl());
    }

    @Test
    public void aNewerVersionShowsThePopupAndUpdateNowDownloadsAndGoesOnToInstall() throws Exception {
        HomeActivity_ home = open("10001", "20001");
        assertTrue(host.waitFor(3000, () -> home.popupWindow != null && home.popupWindow.isShowing()));
        View popup = home.popupWindow.getContentView();
        assertEquals("V 5.2.0", ((TextView) popup.findViewById(R.id.version)).getText().toString());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.update_close).getVisibility());

        host.tap("update_now");
        assertFalse(home.popupWindow.isShowing());
        File apk = new File(home.getExternalCacheDir(), "app_5.2.0.apk");
        assertTrue(host.waitFor(5000, () -> apk.length() > 0));
        assertEquals(Files.readAllBytes(new File("stubs/data/files/app/kids-5.2.0.apk").toPath()).length, apk.length());
        assertTrue(host.waitFor(2000, () -> host.find("安装应用需要打开未知来源权限，请去设置中开启权限") != null));
    }

    @Test
    public void aNotificationOpensTheBrowserWithFeedbackOrTheWelfarePage() throws Exception {
        HomeActivity_ home = open("10001", "20001", "url=http://ad.standin.example:11646/pages/new.html", "title=新品",
                "taskId=t1", "messageId=m1");
        Activity browser = host.top();
        assertTrue(browser instanceof BrowserActivity_);
        assertEquals("新品", browser.getIntent().getStringExtra("title"));
        assertTrue(browser.getIntent().getBooleanExtra("feedback", false));
        assertTrue(PushManager.getInstance().feedbacks.contains("t1/m1/90101"));

        host.launch(host.intent(".ui.home.HomeActivity_", "url=http://ad.standin.example:11646/pages/w.html", "title=福利",
                "taskId=welfare"));
        host.pump(50);
        assertTrue(host.top() instanceof WelfareDetailActivity_);
        assertEquals("http://ad.standin.example:11646/pages/w.html", host.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void eventsReloadToastShowPagesAndLoginErrorLeavesForLogin() throws Exception {
        HomeActivity_ home = open("10001", "20001");
        home.model.getTerminal("20001").name = "changed";
        EventBus.getDefault().post(Event.REFRESH_TERMINAL_LIST);
        assertTrue(host.waitFor(3000, () -> "小明".equals(home.model.getTerminal("20001").name)));

        EventBus.getDefault().post(Event.PAY_SUCCESS);
        assertEquals("微信支付成功", ShadowToast.getTextOfLatestToast());
        EventBus.getDefault().post(Event.PAY_ERROR);
        assertEquals("微信支付失败", ShadowToast.getTextOfLatestToast());

        assertTrue(host.waitFor(3000, () -> new AppDefault().getShopUrl() != null));
        EventBus.getDefault().post(Event.SELECT_STORE_FRAGMENT);
        assertEquals(View.VISIBLE, home.findViewById(R.id.store_page).getVisibility());
        assertEquals(new AppDefault().getShopUrl(),
                ((TextView) home.findViewById(R.id.store_address)).getText().toString());

        EventBus.getDefault().post(Event.SHOW_WELFARE);
        host.pump(50);
        assertTrue(host.top() instanceof WelfareActivity_);

        EventBus.getDefault().post(Event.LOGIN_ERROR);
        host.pump(50);
        assertTrue(host.top() instanceof LoginActivity_);
        assertTrue(home.isDestroyed());
    }
}
