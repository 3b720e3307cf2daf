package com.mivaro.snmessenger;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells which runtime permissions the app still lacks.
 */
public final class PermissionChecker {

    private PermissionChecker() {
    }

    /**
     * The permissions of the list that are not granted, in the list's order; empty when all are.
     */
    public static String[] lackPermissions(String[] permissions) {
        List<String> lacking = new ArrayList<String>();
        if (permissions != null) {
            Context context = SnApp.getAppContext();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    lacking.add(permission);
                }
            }
        }
        return lacking.toArray(new String[0]);
    }
}
