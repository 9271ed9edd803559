/*
 * Static helpers for the ad code: they check the cached open-ad id against the database, get app
 * icons, start the system installer or an app's launcher activity, split monitor URL lists and
 * compute MD5 hex digests. PREFS with KEY_OPEN_ID is the shared-preferences slot that
 * AdRequestManager.loadOpenAd writes and getOpenId reads.
 */
package com.aliyun.da.render.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;

import com.aliyun.ad.render.AdClient;
import com.aliyun.ad.render.AdInfo;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;

public class AppUtils {
    private static final String TAG = "AppUtils";
    public static final String PREFS = "aliyun_ad";
    public static final String KEY_OPEN_ID = "open_id";

    /** The id AdRequestManager stored when that ad is in the database and runs now; otherwise "". */
    public static String getOpenId(Context context) {
        // Every step sits in one try, so a database error, or a null ad making ad.getId() throw,
        // ends in the same "" result.
        try {
            String id = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_OPEN_ID, "");
            AdInfo ad = AdClient.getInstance().dbUtils.getAd(context.getPackageName(), id);
            long now = System.currentTimeMillis();
            // The id must match the stored row and the content must be non-empty. The time window
            // is half-open: with startTime 1000 and endTime 2000, now = 1000 passes and now = 2000
            // fails.
            if (id.equals(ad.getId()) && !TextUtils.isEmpty(ad.getContent())
                    && ad.getStartTime() <= now && now < ad.getEndTime()) {
                return id;
            }
        } catch (Exception e) {
            Logger2.warn(TAG, "getOpenId error: " + e.getMessage());
        }
        return "";
    }

    public static Bitmap getAppIcon(Context context, String pkg) {
        try {
            // An icon that is not a BitmapDrawable fails the cast and, like an unknown package,
            // returns null.
            return ((BitmapDrawable) context.getPackageManager().getApplicationIcon(pkg)).getBitmap();
        } catch (Exception e) {
            return null;
        }
    }

    /** 1 when the installer opened, else -1. */
    public static int installApk(Context context, String path, String pkg) {
        File file = new File(path);
        try {
            // A missing path or a directory returns -1 before any intent is built.
            if (!file.isFile()) {
                return -1;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // NEW_TASK lets the installer start from a non-Activity context such as the
            // application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return 1;
        } catch (Exception e) {
            Logger2.warn(TAG, "installApk error: " + e.getMessage());
        }
        return -1;
    }

    /**
     * Returns false for an empty pkg or a package with no launch intent, that is, not installed or
     * with no launcher activity; otherwise it starts the app in a new task and returns true.
     */
    public static boolean openApp(Context context, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * Same as openApp, with the result dropped.
     */
    public static void startMainActivity(Context context, String pkg) {
        openApp(context, pkg);
    }

    /** Monitor URLs given as one comma-separated string. */
    public static ArrayList<String> toUrlList(String urls) {
        ArrayList<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(urls)) {
            // Entries are trimmed and blanks dropped: " a, ,b," gives ["a", "b"]; null or empty
            // input gives an empty list, never null.
            for (String url : urls.split(",")) {
                if (!TextUtils.isEmpty(url.trim())) {
                    list.add(url.trim());
                }
            }
        }
        return list;
    }

    public static String digest(byte[] data) {
        try {
            // MD5 of the whole array as hex through SystemUtil.bytesToHex; any exception,
            // including null data, gives "".
            return SystemUtil.bytesToHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            return "";
        }
    }
}
