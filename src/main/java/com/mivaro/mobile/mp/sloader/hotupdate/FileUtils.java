package com.mivaro.mobile.mp.sloader.hotupdate;

import java.io.File;

/**
 * File helpers of the bundle update.
 */
public class FileUtils {

    /** Deletes a file or a whole folder; returns whether nothing is left at path. */
    public static boolean deleteFile(String path) {
        return path == null || delete(new File(path));
    }

    static boolean delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return !file.exists() || file.delete();
    }
}
