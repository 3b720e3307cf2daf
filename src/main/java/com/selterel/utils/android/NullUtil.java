package com.selterel.utils.android;

import java.io.File;

public class NullUtil {
    /**
     * True for a null file or one that does not exist.
     */
    public static boolean isNull(File file) {
        return file == null || !file.exists();
    }

    public static boolean isNull(Object o) {
        return o == null;
    }
}
