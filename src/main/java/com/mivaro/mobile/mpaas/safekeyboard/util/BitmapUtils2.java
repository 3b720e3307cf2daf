package com.mivaro.mobile.mpaas.safekeyboard.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class BitmapUtils2 {

    private BitmapUtils2() {
    }

    /**
     * The bitmap encoded as PNG, so that BitmapFactory can decode the bytes back.
     */
    public static byte[] toBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
