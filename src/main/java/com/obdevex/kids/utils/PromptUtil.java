/*
 * Shows short toasts from plain strings instead of string resources.
 */
package com.obdevex.kids.utils;

import android.content.Context;
import android.widget.Toast;

public class PromptUtil {

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
