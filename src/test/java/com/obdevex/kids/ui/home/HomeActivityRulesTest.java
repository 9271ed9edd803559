package com.obdevex.kids.ui.home;

import android.Manifest;
import android.view.View;

import com.obdevex.kids.R;
import com.obdevex.kids.base.Event;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.entities.AuthPhone;
import com.obdevex.kids.network.response.GetNewAppResult;
import com.obdevex.kids.network.response.QueryWatcherListResult;
import com.obdevex.kids.ui.scan.ScanActivity_;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the home jobs rest on: back, the forced update, an approved follow request, the red
 * point of a user without watches, the add-watch popup and the camera permission.
 */
public class HomeActivityRulesTest extends HomeActivityTestBase {

    @Test
    public void backClosesTheStorePageThenLeavesOnlyOnASecondPressWithinTwoSeconds() throws Exception {
        drain("10001");
        HomeActivity_ home = open("10001", "20001");
        EventBus.getDefault().post(Event.SELECT_STORE_FRAGMENT);
        host.back();
        assertEquals(View.GONE, home.findViewById(R.id.store_page).getVisibility());
        assertFalse(home.isFinishing());
        host.back();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        host.back();
        assertTrue(home.isDestroyed());
    }

    @Test
    public void aForcedUpdateHidesTheCloseButtonAndShowsTheNotice() throws Exception {
        HomeActivity_ home = open("10001", "20001");
        assertTrue(host.waitFor(3000, () -> home.popupWindow != null));
        home.popupWindow.dismiss();
        GetNewAppResult result = new GetNewAppResult();
        result.result = new GetNewAppResult.Result();
        result.result.ver = "6.0.0";
        result.result.content = "必须更新";
        result.result.primary = "1";
        EventBus.getDefault().post(result);
        View popup = home.popupWindow.getContentView();
        assertEquals(View.GONE, popup.findViewById(R.id.update_close).getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.update_notice).getVisibility());
    }

    @Test
    public void anApprovedFollowRequestMakesThePhoneAGuardian() throws Exception {
        HomeActivity_ home = open("10001", "20001");
        AuthPhone request = new AuthPhone(null, "10001", "20001", "860000000000011", "13900000007", "l7",
                "2026-05-05 10:00:00", false, false, false);
        MyApplication.getInstance().getDefaultSession().getAuthPhoneDao().insert(request);
        home.model.authPhone(request, true, home.model.getTerminal("20001"));
        assertTrue(host.waitFor(3000, () -> {
            for (QueryWatcherListResult.Data guardian : home.model.getTerminal("20001").guardians) {
                if ("13900000007".equals(guardian.phone)) {
                    return true;
                }
            }
            return false;
        }));
        assertTrue(request.getIsProcessed() && request.getIsauth());
    }

    @Test
    public void aUserWithoutWatchesHasNoRedPoint() throws Exception {
        new com.obdevex.kids.utils.AppDefault().setUserid("10003");
        new com.obdevex.kids.utils.AppDefault().setUserkey("k10003");
        HomeActivity_ home = (HomeActivity_) host.launch(host.intent(".ui.home.HomeActivity_"));
        assertTrue(host.waitFor(3000, () -> home.model.getTerminals().test().values().size() == 1));
        assertEquals(0, home.model.getTerminals().test().values().get(0).size());
        assertEquals(View.GONE, home.findViewById(R.id.tab_red_point).getVisibility());
    }

    @Test
    public void theAddWatchPopupOpensTheScanScreenOrAsksForTheCameraWithCodeZero() throws Exception {
        drain("10001");
        HomeActivity_ home = open("10001", "20001");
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
