package com.prirara.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads filter resources (shader text, lookup tables) from files.
 */
public class FileReader {

    public static boolean fileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * The whole file as text, or null when it cannot be read.
     */
    public static String readText(String path) {
        byte[] data = readBytes(path);
        return data == null ? null : new String(data);
    }

    public static byte[] readBytes(String path) {
        if (!fileExist(path)) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Copies the filter model files of an assets folder into the app's files folder (once; files
     * already there are kept) and returns their paths.
     */
    public static List<String> copyFilterModelFiles(Context context, String assetDir) {
        List<String> paths = new ArrayList<>();
        if (context == null || TextUtils.isEmpty(assetDir)) {
            return paths;
        }
        AssetManager assets = context.getAssets();
        File outDir = new File(context.getFilesDir(), assetDir);
        try {
            String[] names = assets.list(assetDir);
            if (names == null) {
                return paths;
            }
            if (!outDir.exists()) {
                outDir.mkdirs();
            }
            byte[] buf = new byte[8192];
            for (String name : names) {
                File target = new File(outDir, name);
                if (!target.exists()) {
                    try (InputStream in = assets.open(assetDir + "/" + name);
                         OutputStream out = new FileOutputStream(target)) {
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    }
                }
                paths.add(target.getAbsolutePath());
            }
        } catch (IOException e) {
            // an asset that is a folder or missing is left out
        }
        return paths;
    }
}
