// Stand-in for the JusTalk cloud video-call SDK: it keeps who is logged in; calls need a login.
package com.justalk.cloud;

import android.content.Context;

public class JusTalkCloud {
    private static String account;

    public static void init(Context context) {
    }

    public static synchronized boolean isLoggedIn() {
        return account != null;
    }

    public static synchronized boolean login(String user) {
        if (user == null) {
            return false;
        }
        account = user;
        return true;
    }

    public static synchronized void logout() {
        account = null;
    }

    public static synchronized boolean call(String peer, boolean video) {
        return account != null;
    }
}
