/*
 * Logging helpers over android.util.Log. The one-argument log always uses the fixed tag; the
 * others take the caller's. log(tag, msg) and debug both write at debug level. Every message goes
 * through String.valueOf, so null prints as "null".
 */
package com.aliyun.storage.file;

import android.util.Log;

public final class DebugLog {
    private static final String TAG = "YunOSAd";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
