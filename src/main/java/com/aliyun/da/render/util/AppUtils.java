package com.aliyun.da.render.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

    /**
     * The id of the stored open ad (AdRequestManager keeps it in the preferences) when that ad is
     * in the database and its time window holds now; otherwise "".
     */
    public static String getOpenId(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = sp.getString(KEY_OPEN_ID, "");
            if (TextUtils.isEmpty(id)) {
                return "";
            }
            AdInfo ad = AdClient.getInstance().dbUtils.getAd(context.getPackageName(), id);
            long now = System.currentTimeMillis();
            if (id.equals(ad.getId()) && !TextUtils.isEmpty(ad.getContent())
                    && ad.getStartTime() <= now && now < ad.getEndTime()) {
                return id;
            }
        } catch (Exception e) {
            Logger2.warn(TAG, "getOpenId error: " + e.getMessage());
        }
        return "";
    }

    /** The launcher icon of an installed package, or null. */
    public static Bitmap getAppIcon(Context context, String pkg) {
        try {
            Drawable drawable = context.getPackageManager().getApplicationIcon(pkg);
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            int w = Math.max(1, drawable.getIntrinsicWidth());
            int h = Math.max(1, drawable.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            Logger2.debug(TAG, "getAppIcon " + pkg + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Opens the system installer for a downloaded apk: 1 on success, -1 when the file is missing,
     * -2 when the installer cannot be started.
     */
    public static int installApk(Context context, String path, String pkg) {
        File file = new File(path);
        if (!file.isFile()) {
            return -1;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            Logger2.info(TAG, "installApk " + pkg + " from " + path);
            return 1;
        } catch (Exception e) {
            Logger2.warn(TAG, "installApk error: " + e.getMessage());
            return -2;
        }
    }

    /** Starts an installed app from its launcher entry; false when it has none. */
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

    public static void startMainActivity(Context context, String pkg) {
        if (!openApp(context, pkg)) {
            Logger2.info(TAG, "startMainActivity no launcher for " + pkg);
        }
    }

    /** Monitor URLs given as one comma-separated string. */
    public static ArrayList<String> toUrlList(String urls) {
        ArrayList<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(urls)) {
            for (String url : urls.split(",")) {
                if (!TextUtils.isEmpty(url.trim())) {
                    list.add(url.trim());
                }
            }
        }
        return list;
    }

    /** MD5 of the bytes as lowercase hex, or "" on failure. */
    public static String digest(byte[] data) {
        try {
            return SystemUtil.bytesToHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            return "";
        }
    }
}
