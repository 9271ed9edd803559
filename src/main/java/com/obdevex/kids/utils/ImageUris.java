package com.obdevex.kids.utils;

import android.net.Uri;

import com.facebook.common.util.UriUtil;

/**
 * Uris that Fresco loads images from.
 */
public class ImageUris {

    /**
     * A drawable of the app as a Fresco resource uri, e.g. res:///2131165184.
     */
    public static Uri getResUri(int resId) {
        return UriUtil.getUriForResourceId(resId);
    }
}
