/*
 * Logs info messages under one tag. A null message is logged as "null".
 */
package com.obdevex.kids.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "kids";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
