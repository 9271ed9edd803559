package com.obdevex.kids.ui.home;

import android.view.View;
import android.widget.TextView;

import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.entities.AuthPhone;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.response.QueryGroupInfoResult;
import com.obdevex.kids.network.response.QueryWatcherListResult;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 4: user 10004's watch 20003 has a refused auth, a follow request, an owner change and a
 * removal waiting on the stand-in; the first pull shows their dialogs one after another.
 */
public class HomeActivityPushTest extends HomeActivityTestBase {

    String dialogText() {
        View text = host.find("dialog_text");
        return text == null ? "" : ((TextView) text).getText().toString();
    }

    @Test
    public void eiotRecordsShowTheirDialogsInTurnAndTheDecisionsTakeEffect() throws Exception {
        HomeActivity_ home = open("10004", "20003");
        assertTrue(host.waitFor(5000, () -> dialogText().contains("您的关注申请被拒绝")));
        host.tap("确定");
        assertTrue(dialogText().contains("13900000004\n申请关注"));

        host.tap("拒绝");
        assertTrue(dialogText().contains("您被指定为\n860000000000033的管理员"));
        AuthPhone request = MyApplication.getInstance().getDefaultSession().getAuthPhoneDao().loadAll().get(0);
        assertTrue(host.waitFor(3000, () -> {
            MyApplication.getInstance().getDefaultSession().getAuthPhoneDao().refresh(request);
            return request.getIsProcessed();
        }));
        assertFalse(request.getIsauth());

        Terminal terminal = home.model.getTerminal("20003");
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
        assertEquals("", dialogText());
    }
}
