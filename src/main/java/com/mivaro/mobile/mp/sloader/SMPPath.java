package com.mivaro.mobile.mp.sloader;

import android.content.Context;

import java.io.File;

/**
 * Where the mini-programs live on the device: under the app's files dir, one folder per app id,
 * holding its unpacked bundle, its downloaded zip and its icon.
 */
public class SMPPath {

    private static final String ROOT = "smp";

    public static String getSMPFilePath(Context context) {
        return dir(new File(context.getFilesDir(), ROOT)).getAbsolutePath();
    }

    public static String getSMPCachePath(Context context) {
        return dir(new File(context.getCacheDir(), ROOT)).getAbsolutePath();
    }

    /**
     * The app's script bundle, as its package unpacks it in the app's folder.
     */
    public static String getSMPBundlePath(Context context, String appId) {
        return new File(dir(new File(getSMPFilePath(context), appId)), "index.android.bundle").getAbsolutePath();
    }

    /**
     * Where the app's zip is downloaded to: the app's folder, which it unpacks into.
     */
    public static String getSMPDownloadPath(Context context, String appId) {
        return new File(dir(new File(getSMPFilePath(context), appId)), appId + ".zip").getAbsolutePath();
    }

    public static String getSMPIconPath(Context context, String appId) {
        return new File(dir(new File(getSMPFilePath(context), appId)), "icon.png").getAbsolutePath();
    }

    private static File dir(File f) {
        if (!f.exists()) {
            f.mkdirs();
        }
        return f;
    }
}
