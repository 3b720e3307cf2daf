package com.mivaro.mobile.epa.snbankocr.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * The ID card photos as JPEG bytes for the upload.
 */
public class ImageBytesUtil {

    /** JPEG at quality 100; an empty array for no bitmap. */
    public static byte[] toByteArray(Bitmap bitmap) {
        if (bitmap == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
