/*
 * Checks the camera permission and can ask for it.
 */
package com.obdevex.kids.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionsUtil {

    /** If not granted and request is true, asks for the camera with request code 0. */
    public static boolean checkCameraPermission(Activity activity, boolean request) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous: the answer arrives in the activity's
        // onRequestPermissionsResult with code 0. So false here only means not granted yet.
        if (request) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 0);
        }
        return false;
    }
}
