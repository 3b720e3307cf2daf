package com.mivaro.maa.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtil {

    /** Zips the regular files of the list into destZip (flat); false when writing failed. */
    public static boolean zip(List<File> files, File destZip) {
        try {
            zipOrThrow(files, destZip);
            return true;
        } catch (IOException e) {
            destZip.delete();
            return false;
        }
    }

    public static void zipOrThrow(List<File> files, File destZip) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(destZip));
        try {
            byte[] buffer = new byte[8192];
            for (File file : files) {
                if (file == null || !file.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
        } finally {
            out.close();
        }
    }

    private ZipUtil() {
    }
}
