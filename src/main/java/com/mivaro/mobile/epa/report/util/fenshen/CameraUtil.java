/*
 * Reports whether the app holds the camera permission as 1 (granted) or 0 (not granted), asking
 * the platform only on API 23 and above and otherwise assuming it is granted.
 */
package com.mivaro.mobile.epa.report.util.fenshen;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.PermissionChecker;

public class CameraUtil {
    /**
     * 判断相机权限是否开启
     * <p>
     * 适配6.0
     */
    public static int cameraIsCanUse(Context context) {
        // Starts at 1, so devices below API 23 and a failed package lookup both report the
        // permission as granted.
        int res = 1;
        if (Build.VERSION.SDK_INT >= 23) {
            PackageInfo packageInfo;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (packageInfo.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M) {
                    res = context.checkSelfPermission(Manifest.permission.CAMERA);
                } else {
                    res = PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA);
                }
                // Both checks return 0 for granted; any other value, such as a denial, is folded
                // to 0, so the result is only ever 1 or 0.
                if (res == 0) {
                    res = 1;
                } else {
                    res = 0;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

}
