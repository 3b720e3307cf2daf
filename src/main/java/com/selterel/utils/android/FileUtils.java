package com.selterel.utils.android;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers of the live SDK: app folders, recursive delete, saving bitmaps.
 */
public class FileUtils {

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean delFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Whether the folder holds an unpacked animation of that name (a non-empty sub-folder).
     */
    public static boolean isHasAnimFile(File dir, String name) {
        if (dir == null || name == null) {
            return false;
        }
        File anim = new File(dir, name);
        String[] files = anim.list();
        return anim.isDirectory() && files != null && files.length > 0;
    }

    public static File getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /**
     * The app's files folder, or a sub-folder of it (made when missing), ending with a separator.
     */
    public static String getAppFilesDirPath(Context context, String sub) {
        File dir = sub == null || sub.isEmpty() ? context.getFilesDir() : new File(context.getFilesDir(), sub);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * A path in the app's files folder.
     */
    public static String getAppFilePath(Context context, String name) {
        return new File(context.getFilesDir(), name).getAbsolutePath();
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
