package com.selterel.authority.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions of the live screens: the list they need, and asking for the ones not yet
 * granted.
 */
public class PermissionCheck {

    public static final String[] authorityList = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public interface PermissionCallback {
        void onPermissionGranted(String[] permissions);
    }

    /**
     * Asks for the permissions that are not granted yet; when all are, callback (if any) is told
     * at once and nothing is shown.
     */
    public static void requestPermissionList(Activity activity, PermissionCallback callback, int requestCode, String... permissions) {
        if (activity == null || permissions == null || permissions.length == 0) {
            return;
        }
        List<String> missing = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 23) {
            for (String p : permissions) {
                if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(p);
                }
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onPermissionGranted(permissions);
            }
            return;
        }
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
    }
}
