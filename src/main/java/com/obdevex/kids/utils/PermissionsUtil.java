package com.obdevex.kids.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionsUtil {

    /**
     * True when the camera may be used; otherwise, when request is true, asks for it with request
     * code 0 (the screen's onRequestPermissionsResult goes on from there).
     */
    public static boolean checkCameraPermission(Activity activity, boolean request) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (request) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 0);
        }
        return false;
    }
}
