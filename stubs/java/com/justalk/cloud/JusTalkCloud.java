// Stand-in for the JusTalk cloud video-call SDK: a plain stand-in that records login, logout and calls.
package com.justalk.cloud;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class JusTalkCloud {

    /**
     * What the app asked for, in order: "login:<account>", "logout", "call:<peer>:<video>".
     */
    public static final List<String> records = new ArrayList<>();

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
        records.add("login:" + user);
        return true;
    }

    public static synchronized void logout() {
        if (account != null) {
            account = null;
            records.add("logout");
        }
    }

    public static synchronized boolean call(String peer, boolean video) {
        if (account == null) {
            return false;
        }
        records.add("call:" + peer + ":" + video);
        return true;
    }
}
