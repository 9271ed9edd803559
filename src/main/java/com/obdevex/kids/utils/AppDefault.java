/*
 * App-wide values in the "app_default" preferences file, not tied to one user: the logged-in user
 * id and key, a guide picture version, an ad flag and two addresses. Getters read on each call.
 * Setters write with apply, which updates memory at once and disk in the background. Strings
 * default to null, the guide version to 0 and the ad flag to true.
 */
package com.obdevex.kids.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdevex.kids.components.MyApplication;

public class AppDefault {
    private final SharedPreferences sp;

    public AppDefault() {
        // Requires the MyApplication instance to exist before any AppDefault is created.
        sp = MyApplication.getInstance().getSharedPreferences("app_default", Context.MODE_PRIVATE);
    }

    public String getUserid() {
        return sp.getString("userid", null);
    }

    public void setUserid(String userid) {
        sp.edit().putString("userid", userid).apply();
    }

    public String getUserkey() {
        return sp.getString("userkey", null);
    }

    public void setUserkey(String userkey) {
        sp.edit().putString("userkey", userkey).apply();
    }

    public int getGuidePicVersion() {
        return sp.getInt("guide_pic_version", 0);
    }

    public void setGuidePicVersion(int version) {
        sp.edit().putInt("guide_pic_version", version).apply();
    }

    public boolean isShowAD() {
        // Ads count as enabled until setShowAD(false) is stored.
        return sp.getBoolean("show_ad", true);
    }

    public void setShowAD(boolean show) {
        sp.edit().putBoolean("show_ad", show).apply();
    }

    public String getShopUrl() {
        return sp.getString("shop_url", null);
    }

    public void setShopUrl(String url) {
        sp.edit().putString("shop_url", url).apply();
    }

    public String getWXUserHeadUrl() {
        return sp.getString("wx_user_head_url", null);
    }

    public void setWXUserHeadUrl(String url) {
        sp.edit().putString("wx_user_head_url", url).apply();
    }
}
