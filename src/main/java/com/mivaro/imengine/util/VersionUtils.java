/*
 * Reads the host app's own version name and code from PackageManager through ProtocolEngine's
 * context, and formats version strings with a lowercase v or an uppercase V prefix.
 */
package com.mivaro.imengine.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mivaro.imengine.ProtocolEngine;

public class VersionUtils {

    private static final String TAG = VersionUtils.class.getSimpleName();

    public static String appendOutVersion(String version) {
        // 外部版本号使用小写v前缀
        String outVersion = null;
        // "1.2.3" becomes "v1.2.3"; null or empty input gives null.
        if (!TextUtils.isEmpty(version)) {
            outVersion = "v" + version;
        }
        return outVersion;
    }

    /**
     * 返回带大写V前缀的当前版本名
     */
    public static String getCurrentVersion() {
        // A null version name is concatenated as "Vnull".
        return "V" + getCurrentVersionName();
    }

    public static int getCurrentVersionCode() {
        int currentVersionCode = 0;
        try {
            String packageName = ProtocolEngine.getContext().getPackageName();
            // On NameNotFoundException the exception is reported through LogX.e under the
            // VersionUtils tag, and 0 is returned.
            PackageInfo packageInfo = ProtocolEngine.getContext().getPackageManager().getPackageInfo(packageName, 0);
            currentVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogX.e(TAG, e);
        }
        return currentVersionCode;
    }

    public static String getCurrentVersionName() {
        String currentVersionName = null;
        try {
            String packageName = ProtocolEngine.getContext().getPackageName();
            PackageInfo packageInfo = ProtocolEngine.getContext().getPackageManager().getPackageInfo(packageName, 0);
            // null is returned when the lookup fails, and that failure is reported the same way.
            currentVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogX.e(TAG, e);
        }
        return currentVersionName;
    }
}
