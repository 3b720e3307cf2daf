package com.zalnera.sdk.base.utils;

import android.content.Context;
import java.io.File;

/** File locations of the PPTV SDK layer. */
public final class FileUtil {
    private FileUtil() {
    }

    /** The app's files directory (created if needed), as an absolute path. */
    public static String getFileDir(Context context) {
        File dir = context.getFilesDir();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir == null ? context.getCacheDir().getAbsolutePath() : dir.getAbsolutePath();
    }
}
