package com.mivaro.oneplayer.utils;

import android.Manifest;
import android.content.Context;
import android.os.Environment;

/** File helpers of the player SDK. */
public final class FileUtils {
    private FileUtils() {
    }

    /** True when external storage is mounted and the app may write to it. */
    public static boolean checkSdCardPermission(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        return PackageUtils.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
