/*
 * Per-user values in a preferences file named "user_" plus the user id, so each account keeps its
 * own login name, country, auth type, phone-binding flag, icon address and display name. Getters
 * read on each call, and setters write with apply. LoginActivity fills the login name and country
 * after a successful login.
 */
package com.obdevex.kids.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdevex.kids.components.MyApplication;

/**
 * Stored values of one user (auth type 0: its own phone account).
 */
public class UserDefault {
    private final SharedPreferences sp;

    public UserDefault(String userid) {
        // A null id is concatenated as "null", so every such instance shares one file.
        sp = MyApplication.getInstance().getSharedPreferences("user_" + userid, Context.MODE_PRIVATE);
    }

    public String getLoginUsername() {
        return sp.getString("login_username", null);
    }

    public void setLoginUsername(String username) {
        sp.edit().putString("login_username", username).apply();
    }

    public String getLoginCountry() {
        return sp.getString("login_country", null);
    }

    public void setLoginCountry(String country) {
        sp.edit().putString("login_country", country).apply();
    }

    public int getAuthType() {
        // Returns 0 when never set.
        return sp.getInt("auth_type", 0);
    }

    public void setAuthType(int authType) {
        sp.edit().putInt("auth_type", authType).apply();
    }

    public boolean isBindPhoneAccount() {
        // Returns false until a binding is stored.
        return sp.getBoolean("bind_phone_account", false);
    }

    public void setBindPhoneAccount(boolean bind) {
        sp.edit().putBoolean("bind_phone_account", bind).apply();
    }

    public String getIconUrl() {
        return sp.getString("icon_url", null);
    }

    public void setIconUrl(String url) {
        sp.edit().putString("icon_url", url).apply();
    }

    public String getDisplayUsername() {
        return sp.getString("display_username", null);
    }

    public void setDisplayUsername(String name) {
        sp.edit().putString("display_username", name).apply();
    }
}
