package com.mivaro.oneplayer.commonutils.download;

import android.net.Uri;
import android.text.TextUtils;
import com.mivaro.oneplayer.utils.encryptutils.MD5;
import java.io.File;
import java.io.IOException;

/**
 * File helpers of the downloader. The short names are the ones the download classes were built
 * against: {@link #a} prepares the directory, {@link #b} the target file, {@link #c} names a
 * download after its address.
 */
final class DownloadUtils {
    private DownloadUtils() {
    }

    /** Creates the parent directories of savePath. */
    static void a(String savePath) {
        File parent = new File(savePath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /** A fresh, empty file at savePath (an older partial file is replaced). */
    static File b(String savePath) throws IOException {
        File f = new File(savePath);
        a(savePath);
        if (f.exists() && !f.delete()) {
            throw new IOException("cannot replace " + savePath);
        }
        if (!f.createNewFile()) {
            throw new IOException("cannot create " + savePath);
        }
        return f;
    }

    /** MD5 of the address plus its file extension, e.g. "3f2a...c1.mp4". */
    static String c(String url) {
        String ext = "";
        if (!TextUtils.isEmpty(url)) {
            String last = Uri.parse(url).getLastPathSegment();
            if (last != null) {
                int dot = last.lastIndexOf('.');
                if (dot >= 0 && dot < last.length() - 1) {
                    ext = last.substring(dot);
                }
            }
        }
        return MD5.MD5_32(url) + ext;
    }
}
