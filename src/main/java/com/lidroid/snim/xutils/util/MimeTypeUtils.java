package com.lidroid.snim.xutils.util;

import android.webkit.MimeTypeMap;

import java.net.URLConnection;

public final class MimeTypeUtils {

    /**
     * The MIME type for the file name's extension, or application/octet-stream when unknown.
     */
    public static String getMimeType(String fileName) {
        String result = null;
        if (fileName != null) {
            int dot = fileName.lastIndexOf('.');
            if (dot >= 0) {
                result = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase());
            }
            if (result == null) {
                result = URLConnection.guessContentTypeFromName(fileName);
            }
        }
        return result != null ? result : "application/octet-stream";
    }
}
