package com.mivaro.mobile.mp.sloader;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The versions of the mini-programs on the device, and the length their bundle file had when it
 * was saved (a different length means the file is damaged and must be fetched again).
 */
public class SMPVersion {

    private static final String PREFS = "smp_version";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getMPVersion(Context context, String appId) {
        return prefs(context).getString(appId + "_version", "");
    }

    /**
     * The base (first installed) version of the app; the current version when none was kept.
     */
    public static String getMPBaseVersion(Context context, String appId) {
        return prefs(context).getString(appId + "_baseVersion", getMPVersion(context, appId));
    }

    public static void saveVersionInfo(Context context, String appId, String version) {
        SharedPreferences p = prefs(context);
        SharedPreferences.Editor e = p.edit().putString(appId + "_version", version);
        if (!p.contains(appId + "_baseVersion")) {
            e.putString(appId + "_baseVersion", version);
        }
        e.apply();
    }

    public static long getLastBundleFileLength(Context context, String appId) {
        return prefs(context).getLong(appId + "_bundleLength", -1L);
    }

    public static void saveBundleFileLengthInfo(Context context, String appId, long length) {
        prefs(context).edit().putLong(appId + "_bundleLength", length).apply();
    }
}
