/*
 * Builds Fresco URIs for drawable resources so that SimpleDraweeView can show local pictures.
 */
package com.obdevex.kids.utils;

import android.net.Uri;

import com.facebook.common.util.UriUtil;

public class ImageUris {

    /** A drawable as a Fresco uri, e.g. res:///2131165184. */
    public static Uri getResUri(int resId) {
        return UriUtil.getUriForResourceId(resId);
    }
}
