/*
 * Checks and requests runtime permissions, treating every permission as granted below Android M,
 * where runtime requests do not exist. isPermissionGranted is the single check that the filter and
 * map helpers call. checkAndApplyAppPermissions combines filtering with a request for only the
 * denied entries. Failures are swallowed, so callers see null, false or an early return rather
 * than an exception.
 */
package com.sensetime.sample.common.idcard.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class STIDPermissionUtil {

    /**
     * Returns null for a null context or no arguments, and an empty array when all are granted.
     */
    public static String[] filterDeniedPermissions(Context context, String... permissions) {
        if (null == context || permissions.length == 0) {
            return null;
        }

        ArrayList<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (!isPermissionGranted(context, permission)) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions.toArray(new String[0]);
    }

    /**
     * Quietly skips finished activities, empty input and pre-M devices, and any exception from the
     * request is discarded.
     */
    public static void applyAppPermissions(Activity activity, int requestCode, String... permissions) {
        if (null == activity || activity.isFinishing() || null == permissions || permissions.length == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        try {
            activity.requestPermissions(permissions, requestCode);
        } catch (Exception e) {
        }
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // Starts false so that an exception during the check counts as not granted.
        boolean granted = false;
        try {
            granted = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
        }
        return granted;
    }

    /**
     * Returns before the user answers. For example, with CAMERA granted and STORAGE denied it
     * requests only STORAGE and returns [STORAGE]. It returns null for a missing or finishing
     * activity or when the request throws.
     */
    public static String[] checkAndApplyAppPermissions(Activity activity, int requestCode, String... permissions) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        String[] deniedPermissions = filterDeniedPermissions(activity, permissions);
        if (deniedPermissions != null && deniedPermissions.length > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                activity.requestPermissions(deniedPermissions, requestCode);
            } catch (Exception e) {
                return null;
            }
        }

        return deniedPermissions;
    }

    /**
     * Maps each name to its grant state, so duplicate names end up as one key.
     */
    public static Map<String, Boolean> checkAppPermissions(Context context, String... permissions) {
        if (null == context || permissions.length == 0) {
            return null;
        }

        Map<String, Boolean> permissionsResult = new HashMap<>(permissions.length);
        for (String permission : permissions) {
            if (!isPermissionGranted(context, permission)) {
                permissionsResult.put(permission, false);
            } else {
                permissionsResult.put(permission, true);
            }
        }
        return permissionsResult;
    }
}
