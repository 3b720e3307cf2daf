/*
 * closeQuietly closes a resource and swallows any Throwable; compressForGzip gzips a string and
 * returns the compressed bytes as a string.
 */
package com.mivaro.mobile.epa.report.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class Utils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable t) {
            // Ignored
        }
    }

    public static String compressForGzip(String unGzipStr) throws IOException {
        String encodeStr = unGzipStr;
        ByteArrayOutputStream out = null;
        GZIPOutputStream zipOut = null;
        // A null or empty string is returned unchanged, not gzipped.
        if (null == unGzipStr || unGzipStr.length() == 0) {
            return encodeStr;
        }
        out = new ByteArrayOutputStream();
        zipOut = new GZIPOutputStream(out);
        zipOut.write(unGzipStr.getBytes());
        zipOut.close();
        // ISO-8859-1 maps each byte from 0 to 255 to exactly one char, so getBytes("ISO-8859-1")
        // on the result gives back the gzip bytes unchanged.
        encodeStr = out.toString("ISO-8859-1");
        return encodeStr;
    }
}
