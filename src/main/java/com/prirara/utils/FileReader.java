package com.prirara.utils;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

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
}
