package com.mivaro.mobile.mpaas.safekeyboard.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppVersionUtil {

    private AppVersionUtil() {
    }

    /**
     * The host app's version name, or "" when the package manager does not know it.
     */
    public static String getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLogger.logException(e);
            return "";
        }
    }
}
