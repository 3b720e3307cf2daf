package com.telmerex.sdk.utils;

import java.io.File;

/**
 * File name parts.
 */
public class FileHelper {

    /**
     * The name without folder and suffix: "/a/b/photo.jpg" gives "photo".
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The suffix without the dot: "photo.jpg" gives "jpg"; "" when there is none.
     */
    public static String getSuffix(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1) : "";
    }
}
