package com.mivaro.oneplayer.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** Package and permission queries. */
public final class PackageUtils {
    private PackageUtils() {
    }

    public static boolean hasPermissions(Context context, String permission) {
        if (context == null || permission == null) {
            return false;
        }
        try {
            return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                    == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
