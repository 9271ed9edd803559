/*
 * Walks one login screen through three attempts in order. An account with no password shows the
 * empty-field toast. A wrong password shows the failure toast and keeps the screen with no stored
 * user id. The right password reaches home and stores user id 10001, key k10001 and the login
 * name. The steps share the fields already typed, so reordering them changes what each tap
 * submits.
 */
package com.obdevex.kids.ui.loginactivity;

import com.obdevex.kids.R;
import com.obdevex.kids.ui.home.HomeActivityTestBase;
import com.obdevex.kids.ui.home.HomeActivity_;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.UserDefault;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Login against the watch service's stand-in (user 13800000001 / 123456, country 86).
 */
public class LoginActivityTest extends HomeActivityTestBase {

    @Test
    public void anEmptyFieldOrAWrongPasswordStaysWithAMessageTheStandInsAccountReachesHome() throws Exception {
        host.launch(host.intent(".ui.loginactivity.LoginActivity_"));
        host.type("login_account", "13800000001");
        host.tap("login_btn");
        assertEquals(text(R.string.login_empty), ShadowToast.getTextOfLatestToast());

        host.type("login_password", "654321");
        host.tap("login_btn");
        // The failure comes back from the network call, so the toast is polled for up to three
        // seconds.
        assertTrue(host.waitFor(3000, () -> text(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(host.top() instanceof LoginActivity_);
        assertNull(new AppDefault().getUserid());

        host.type("login_password", "123456");
        host.tap("login_btn");
        assertTrue(host.waitFor(3000, () -> host.top() instanceof HomeActivity_));
        assertEquals("10001", new AppDefault().getUserid());
        assertEquals("k10001", new AppDefault().getUserkey());
        assertEquals("13800000001", new UserDefault("10001").getLoginUsername());
    }

    /**
     * Resolves a string resource so toasts are compared with the app's own text.
     */
    String text(int id) {
        return host.app().getString(id);
    }
}
