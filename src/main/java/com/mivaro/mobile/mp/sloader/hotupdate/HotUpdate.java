package com.mivaro.mobile.mp.sloader.hotupdate;

import android.content.Context;

import com.mivaro.mobile.mp.util.SMPLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Installs a downloaded mini-program package: unzips it into the folder it was downloaded to (the
 * mini-program's own folder, where its bundle lives), replacing the files it carries.
 */
public class HotUpdate {

    /**
     * Entries that would leave that folder are refused, and so is the whole package.
     */
    public static boolean mergeBundle(Context context, String zipPath) {
        File zip = new File(zipPath);
        if (!zip.isFile()) {
            return false;
        }
        File dir = zip.getParentFile();
        if (dir == null) {
            return false;
        }
        try (ZipFile zipFile = new ZipFile(zip)) {
            String root = dir.getCanonicalPath() + File.separator;
            java.util.Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    SMPLog.e("zip entry outside target: " + entry.getName());
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (InputStream in = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            SMPLog.e(e.toString());
            return false;
        }
    }
}
