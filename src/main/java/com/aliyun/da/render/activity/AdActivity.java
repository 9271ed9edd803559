/*
 * Base activity for ad screens that collects the host app's package and version, reads a
 * background color and an open id from the launching intent, and holds the ad being shown.
 * setAdData stores the ad, replaces openId with the ad's slot type and fixes the screen
 * orientation. finishWithEvent reports the closing event to the ad's tracking URLs, then always
 * closes the screen with a fade and asks AdRequestManager to load the next open ad. The loaded and
 * closed flags are volatile, so a write on one thread is seen by reads on another.
 */
package com.aliyun.da.render.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.aliyun.da.render.monitor.AdMonitor;
import com.aliyun.ad.render.AdInfo;
import com.aliyun.ad.render.AdRequestManager;
import com.aliyun.da.render.util.Logger2;

public abstract class AdActivity extends Activity {
    /**
     * The package and version fields start as empty strings, so they stay non-null when the
     * package lookup below fails.
     */
    protected String appPackage = "";
    protected String versionCode = "";
    protected String versionName = "";
    protected String openId;
    private long startTime = 0;
    private volatile boolean closed = false;
    private String adUrl = "";
    private AdInfo adData = null;
    /**
     * Stays white unless the intent carries a parsable "bgcolor" extra.
     */
    private int backgroundColor = Color.WHITE;
    private volatile boolean loaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every failure after super.onCreate is only logged; for example, a malformed "bgcolor"
        // makes Color.parseColor throw, so openId is never read from the intent.
        try {
            super.onCreate(savedInstanceState);
            appPackage = getPackageName();
            try {
                PackageManager pm = this.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
                if (pi != null) {
                    // The integer versionCode is kept as text, so 42 becomes "42".
                    versionCode = String.valueOf(pi.versionCode);
                    versionName = pi.versionName;
                }
            } catch (Exception e) {
                Logger2.debug("AdActivity", e.getMessage() + e);
            }
            Intent intent = getIntent();
            if (intent != null) {
                String bgcolor = intent.getStringExtra("bgcolor");
                if (!TextUtils.isEmpty(bgcolor)) {
                    backgroundColor = Color.parseColor(bgcolor);
                }
                openId = intent.getStringExtra("openID");
            }
            Logger2.debug("AdActivity","vc:" + versionCode + ",vn:" + versionName + ",pkg:" + appPackage + ",bgcolor:" + backgroundColor);
        } catch (Exception e) {
            Logger2.debug("AdActivity", e.getMessage() + e);
        }
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    /**
     * Tracking is sent on a background executor by AdMonitor; the finally block closes the screen
     * and requests the next open ad on every path, including the early returns and caught
     * exceptions.
     */
    public void finishWithEvent(String eventId) {
        try {
            Logger2.debug("AdActivity","finish ad activity with event:" + eventId);
            if (isFinishing()) {
                // If finishing, don't manage finishing.
                Logger2.debug("AdActivity","activity is finishing,just return");
                // This return still passes through the finally block, so finish and loadOpenAd run
                // anyway.
                return;
            }
            if (adData == null || TextUtils.isEmpty(eventId)) {
                Logger2.debug("AdActivity","ad data error,just return");
                return;
            }
            // A display event sends no tracking here, but the screen still closes.
            if ( "ad_display".equals(eventId)) {
                return;
            }
            // A click uses the download track URLs without a suffix when there are any; every
            // other event, or a click with an empty download list, appends the event id to each
            // click track URL, so "ad_click" gives "<url>ad_click".
            if ("ad_click".equals(eventId) && adData.getDownloadTrackUrls() != null && adData.getDownloadTrackUrls().size() > 0) {
                AdMonitor.getInstance().sendMonitors(this, adData.getDownloadTrackUrls());
            }else{
                AdMonitor.getInstance().sendMonitorsWithSuffix(this,adData.getClickTrackUrls(),eventId);
            }
        } catch (Exception e) {
            Logger2.debug("AdActivity","finish activity error", e);
        }finally {
            finish();
            overridePendingTransition(0, android.R.anim.fade_out);
            AdRequestManager.getInstance().loadOpenAd();
        }
    }

    public String getAppPackage() {
        return appPackage;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Nothing in this class sets loaded back to false.
     */
    public void markLoaded() {
        Logger2.debug("AdActivity", "set ad load success");
        this.loaded = true;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public AdInfo getAdData() {
        return adData;
    }

    public void setAdData(AdInfo adData) {
        this.adData = adData;
        // The slot type overwrites any openID taken from the intent in onCreate.
        this.openId = adData.getSlotType();
        // Only the exact subtitle "landscape" gives landscape; any other value, null included,
        // gives portrait. adData must be non-null, because getSlotType is called on it.
        if ("landscape".equals(this.adData.getSubtitle())){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }
}
