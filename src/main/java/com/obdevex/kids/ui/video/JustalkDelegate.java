/*
 * Static wrappers around JusTalkCloud. Initialize once with the Application, then log in, log out,
 * or call a watch by its terminal id.
 */
package com.obdevex.kids.ui.video;

import android.app.Application;

import com.justalk.cloud.JusTalkCloud;

public class JustalkDelegate {

    public static void initJustTalk(Application application) {
        JusTalkCloud.init(application);
    }

    public static void login(String userid) {
        // Skips the login when a session is already active, so a repeated call does not start a
        // second login.
        if (!JusTalkCloud.isLoggedIn()) {
            JusTalkCloud.login(userid);
        }
    }

    public static void logout() {
        JusTalkCloud.logout();
    }

    public static boolean call(String terminalid) {
        return JusTalkCloud.call(terminalid, true);
    }
}
