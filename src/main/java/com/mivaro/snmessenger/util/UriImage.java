package com.mivaro.snmessenger.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

/**
 * An image named by a URI: its local path and file name, and format helpers.
 */
public final class UriImage {

    private final String mPath;

    public UriImage(Context context, Uri uri) {
        mPath = FileUtil.getPathFromUri(uri, context);
    }

    /**
     * The image's file path; null when the URI names no local file.
     */
    public String getPath() {
        return mPath;
    }

    /**
     * The image's file name.
     */
    public String getSrc() {
        return mPath == null ? null : new File(mPath).getName();
    }

    /**
     * The format to re-encode an image of this MIME type in: PNG and WebP keep their format,
     * everything else becomes JPEG.
     */
    public static Bitmap.CompressFormat getBitmapFormatType(String mimeType) {
        if (mimeType != null) {
            String type = mimeType.toLowerCase(java.util.Locale.ROOT);
            if (type.endsWith("png")) {
                return Bitmap.CompressFormat.PNG;
            }
            if (type.endsWith("webp")) {
                return Bitmap.CompressFormat.WEBP;
            }
        }
        return Bitmap.CompressFormat.JPEG;
    }
}
