/*
 * Each test logs a user in with open and drives HomeActivity_ through the host. It waits on
 * background requests with host.waitFor and triggers reactions with EventBus posts, checking
 * toasts and views right after post returns. The PushManager imported here is the push SDK's
 * class, not com.obdevex.kids.logic.PushManager, which the base teardown stops.
 */
package com.obdevex.kids.ui.home;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.obdevex.kids.R;
import com.obdevex.kids.base.Event;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.entities.AuthPhone;
import com.obdevex.kids.entities.ChatMessage;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.response.GetNewAppResult;
import com.obdevex.kids.network.response.QueryGroupInfoResult;
import com.obdevex.kids.network.response.QueryWatcherListResult;
import com.obdevex.kids.ui.browser.BrowserActivity_;
import com.obdevex.kids.ui.browser.WelfareDetailActivity_;
import com.obdevex.kids.ui.home.fragment.NewsFragment;
import com.obdevex.kids.ui.home.fragment.SettingsFragment;
import com.obdevex.kids.ui.loginactivity.LoginActivity_;
import com.obdevex.kids.ui.scan.ScanActivity_;
import com.obdevex.kids.ui.welfare.WelfareActivity_;
import com.obdevex.kids.utils.AppDefault;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 3-7 of the home screen with the stand-in's users (10001: watches 20001 and 20002; 10004: watch
 * 20003 with a follow request, an owner change and a removal waiting, 20004 with a refused auth, and
 * three more watches, so that its terminal list takes longer than the first pull), then their rules.
 */
public class HomeActivityTest extends HomeActivityTestBase {

    @Test
    public void terminalsReachTheTabsTabsSwitchRedPointsFollowAndPollingAndConfigStart() throws Exception {
        // A chat message from watch 20002 is stored before the screen opens. It appears as 20002's
        // singleChatCount of 1 and lights the tab red point.
        MyApplication.getInstance().getDefaultSession().getChatMessageDao()
                .insert(new ChatMessage(null, "20002", "10001", "2026-05-01 09:00:00", "v1", 0, null, true, false));
        HomeActivity_ home = open("10001", "20001");
        NewsFragment news = fragment(home, NewsFragment.class);
        SettingsFragment settings = fragment(home, SettingsFragment.class);
        assertTrue(host.waitFor(3000, () -> news.terminalsSize == 2));
        assertEquals(1, home.model.getTerminal("20002").singleChatCount);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tab_red_point).getVisibility());

        // Switching tabs hides the watch tab's fragment rather than removing it.
        host.tap("我的");
        assertTrue(news.isHidden());
        assertFalse(settings.isHidden());

        // the first pull brings watch 20001's two voice messages and one picture
        assertTrue(host.waitFor(5000, () -> home.model.getTerminal("20001").singleChatCount == 3));
        // The shop address comes from the configuration fetched at start-up and is saved in
        // AppDefault.
        assertTrue(host.waitFor(3000, () -> "http://ad.standin.example:11646/pages/shop.html".equals(new AppDefault().getShopUrl())));
    }

    @Test
    public void aNewerVersionShowsThePopupUpdateNowDownloadsAndGoesOnToInstallAForcedOneHasNoCloseButton() throws Exception {
        HomeActivity_ home = open("10001", "20001");
        // A newer optional version is offered, so the popup opens on its own and keeps its close
        // button.
        assertTrue(host.waitFor(3000, () -> home.popupWindow != null && home.popupWindow.isShowing()));
        View popup = home.popupWindow.getContentView();
        assertEquals("V 5.2.0", ((TextView) popup.findViewById(R.id.version)).getText().toString());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.update_close).getVisibility());

        // update_now closes the popup and downloads into the external cache as app_<version>.apk,
        // with the same length as the served file.
        host.tap("update_now");
        assertFalse(home.popupWindow.isShowing());
        File apk = new File(home.getExternalCacheDir(), "app_5.2.0.apk");
        assertTrue(host.waitFor(5000, () -> apk.length() > 0));
        assertEquals(new File("stubs/data/files/app/kids-5.2.0.apk").length(), apk.length());
        // The install step then stops at the prompt for the unknown-sources permission.
        assertTrue(host.waitFor(2000, () -> host.find("安装应用需要打开未知来源权限，请去设置中开启权限") != null));

        GetNewAppResult forced = new GetNewAppResult();
        forced.result = new GetNewAppResult.Result();
        forced.result.ver = "6.0.0";
        forced.result.content = "必须更新";
        forced.result.primary = "1";
        // With primary "1" the update is forced, so the popup shows no close button and shows the
        // notice.
        EventBus.getDefault().post(forced);
        popup = home.popupWindow.getContentView();
        assertEquals(View.GONE, popup.findViewById(R.id.update_close).getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.update_notice).getVisibility());
    }

    @Test
    public void aNotificationOpensTheBrowserWithFeedbackOrTheWelfarePage() throws Exception {
        // Extras are given as key=value pairs, the way a notification opens the screen.
        HomeActivity_ home = open("10001", "20001", "url=http://ad.standin.example:11646/pages/new.html", "title=新品",
                "taskId=t1", "messageId=m1");
        Activity browser = host.top();
        assertTrue(browser instanceof BrowserActivity_);
        assertEquals("新品", browser.getIntent().getStringExtra("title"));
        assertTrue(browser.getIntent().getBooleanExtra("feedback", false));
        // Opening the page sends feedback to the push SDK, made of the task id, the message id and
        // 90101.
        assertTrue(PushManager.getInstance().feedbacks.contains("t1/m1/90101"));

        host.launch(host.intent(".ui.home.HomeActivity_", "url=http://ad.standin.example:11646/pages/w.html", "title=福利",
                "taskId=welfare"));
        // taskId welfare routes to the welfare detail page instead of the browser; the pump lets
        // the new activity start.
        host.pump(50);
        assertTrue(host.top() instanceof WelfareDetailActivity_);
        assertEquals("http://ad.standin.example:11646/pages/w.html", host.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void eventsReloadToastShowPagesAndLoginErrorLeavesForLogin() throws Exception {
        HomeActivity_ home = open("10001", "20001");
        // A local change that only a reload would undo, which shows that REFRESH_TERMINAL_LIST
        // fetched the list again.
        home.model.getTerminal("20001").name = "changed";
        EventBus.getDefault().post(Event.REFRESH_TERMINAL_LIST);
        assertTrue(host.waitFor(3000, () -> "小明".equals(home.model.getTerminal("20001").name)));

        EventBus.getDefault().post(Event.PAY_SUCCESS);
        assertEquals("微信支付成功", ShadowToast.getTextOfLatestToast());
        EventBus.getDefault().post(Event.PAY_ERROR);
        assertEquals("微信支付失败", ShadowToast.getTextOfLatestToast());

        // The store page needs the shop address, which arrives asynchronously, so the test waits
        // for it first.
        assertTrue(host.waitFor(3000, () -> new AppDefault().getShopUrl() != null));
        EventBus.getDefault().post(Event.SELECT_STORE_FRAGMENT);
        assertEquals(View.VISIBLE, home.findViewById(R.id.store_page).getVisibility());
        assertEquals(new AppDefault().getShopUrl(),
                ((TextView) home.findViewById(R.id.store_address)).getText().toString());

        EventBus.getDefault().post(Event.SHOW_WELFARE);
        host.pump(50);
        assertTrue(host.top() instanceof WelfareActivity_);

        // A login error finishes the home screen and opens the login screen.
        EventBus.getDefault().post(Event.LOGIN_ERROR);
        host.pump(50);
        assertTrue(host.top() instanceof LoginActivity_);
        assertTrue(home.isDestroyed());
    }

    /**
     * Returns "" when no dialog shows, so the callers' contains checks never get null.
     */
    String dialogText() {
        View text = host.find("dialog_text");
        return text == null ? "" : ((TextView) text).getText().toString();
    }

    @Test
    public void eiotRecordsShowTheirDialogsInTurnAndTheDecisionsTakeEffect() throws Exception {
        HomeActivity_ home = open("10004", "20003");
        // 20004's refused auth comes up over 20003's follow request
        assertTrue(host.waitFor(5000, () -> dialogText().contains("您的关注申请被拒绝")));
        // Each confirm or choice closes the current dialog and brings up the next waiting record.
        host.tap("确定");
        assertTrue(dialogText().contains("13900000004\n申请关注"));

        // The refusal is sent in the background, so the stored request is re-read from the DAO
        // until it is marked processed.
        host.tap("拒绝");
        assertTrue(dialogText().contains("您被指定为\n860000000000033的管理员"));
        AuthPhone request = MyApplication.getInstance().getDefaultSession().getAuthPhoneDao().loadAll().get(0);
        assertTrue(host.waitFor(3000, () -> {
            MyApplication.getInstance().getDefaultSession().getAuthPhoneDao().refresh(request);
            return request.getIsProcessed();
        }));
        assertFalse(request.getIsauth());

        Terminal terminal = home.model.getTerminal("20003");
        // Confirming the owner change makes this user the owner locally. The terminal, its group
        // members and its guardians are all updated, with only 10004 flagged.
        assertEquals(0, terminal.isowner);
        host.tap("确定");
        assertEquals(1, terminal.isowner);
        for (QueryGroupInfoResult.Data member : terminal.groupInfos) {
            assertEquals(member.openuserid.equals("10004") ? 1 : 0, member.isowner);
        }
        for (QueryWatcherListResult.Data guardian : terminal.guardians) {
            assertEquals(guardian.careuserid.equals("10004") ? 1 : 0, guardian.isowner);
        }

        assertTrue(dialogText().contains("的管理员\n将您移除家庭成员"));
        host.tap("确定");
        // After the removal notice no dialog is left.
        assertEquals("", dialogText());
    }

    @Test
    public void backClosesTheStorePageThenLeavesOnlyOnASecondPressWithinTwoSeconds() throws Exception {
        // Waiting events are drained first, so no event dialog takes the back presses.
        drain("10001");
        HomeActivity_ home = open("10001", "20001");
        EventBus.getDefault().post(Event.SELECT_STORE_FRAGMENT);
        host.back();
        // The first back press only closes the store page.
        assertEquals(View.GONE, home.findViewById(R.id.store_page).getVisibility());
        assertFalse(home.isFinishing());
        host.back();
        // The second press only warns.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // The third press, right after the second, leaves the screen.
        host.back();
        assertTrue(home.isDestroyed());
    }

    @Test
    public void anApprovedFollowRequestMakesThePhoneAGuardian() throws Exception {
        HomeActivity_ home = open("10001", "20001");
        AuthPhone request = new AuthPhone(null, "10001", "20001", "860000000000011", "13900000007", "l7",
                "2026-05-05 10:00:00", false, false, false);
        MyApplication.getInstance().getDefaultSession().getAuthPhoneDao().insert(request);
        // authPhone updates the passed request object itself, so the final check needs no DAO
        // refresh.
        home.model.authPhone(request, true, home.model.getTerminal("20001"));
        assertTrue(host.waitFor(3000, () -> {
            // The approval has gone through once the phone appears as a guardian's careuserid.
            for (QueryWatcherListResult.Data guardian : home.model.getTerminal("20001").guardians) {
                if ("13900000007".equals(guardian.careuserid)) {
                    return true;
                }
            }
            return false;
        }));
        assertTrue(request.getIsProcessed() && request.getIsauth());
    }

    @Test
    public void theAddWatchPopupOpensTheScanScreenOrAsksForTheCameraWithCodeZero() throws Exception {
        drain("10001");
        HomeActivity_ home = open("10001", "20001");
        // With the camera denied, scanning keeps home on top and asks for the permission with
        // request code 0.
        shadowOf(host.app()).denyPermissions(Manifest.permission.CAMERA);
        home.viewDelegate.showAddWatchDialog(home.findViewById(R.id.home_tab_bar), true);
        host.tap("add_watch_scan");
        assertTrue(host.top() == home);
        assertEquals(0, shadowOf(home).getLastRequestedPermission().requestCode);

        shadowOf(host.app()).grantPermissions(Manifest.permission.CAMERA);
        home.viewDelegate.showAddWatchDialog(home.findViewById(R.id.home_tab_bar), true);
        host.tap("add_watch_scan");
        assertTrue(host.top() instanceof ScanActivity_);
    }
}
