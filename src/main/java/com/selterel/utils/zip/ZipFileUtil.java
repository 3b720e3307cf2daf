package com.selterel.utils.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Unpacking of downloaded resource archives.
 */
public class ZipFileUtil {

    /**
     * Unpacks the archive into the folder; returns true when every entry was written. Entries
     * that would land outside the folder are refused and fail the unpacking.
     */
    public static boolean unzipFile(String zipPath, String outDir) {
        File out = new File(outDir);
        if (!out.exists() && !out.mkdirs()) {
            return false;
        }
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath))) {
            String root = out.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(out, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream os = new FileOutputStream(target)) {
                    int n;
                    while ((n = zis.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Whether the archive is whole: it opens, has entries, and every entry reads back with a
     * matching CRC. name and key identify the package in the log only.
     */
    public static boolean verifyZip(String zipPath, String name, String key) {
        try (ZipFile zip = new ZipFile(zipPath)) {
            if (zip.size() == 0) {
                return false;
            }
            byte[] buf = new byte[8192];
            java.util.Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                try (InputStream in = zip.getInputStream(entry)) {
                    while (in.read(buf) > 0) {
                        // reading to the end makes the stream check the entry's CRC
                    }
                }
            }
            return true;
        } catch (IOException e) {
            android.util.Log.w("ZipFileUtil", "broken package " + name + ": " + e.getMessage());
            return false;
        }
    }
}
