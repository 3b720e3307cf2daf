package com.mivaro.snmessenger.util;

import android.graphics.Bitmap;

/**
 * Image format helpers.
 */
public final class UriImage {

    private UriImage() {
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
