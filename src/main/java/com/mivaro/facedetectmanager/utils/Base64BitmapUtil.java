/*
 * Converts between Bitmap and Base64 text. Encoding compresses the bitmap to JPEG at quality 100
 * and then Base64-encodes the bytes, while decoding reverses the Base64 step and lets
 * BitmapFactory rebuild the image.
 */
package com.mivaro.facedetectmanager.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 提供Bitmap和Base64字符之间的转换
 *
 */

public class Base64BitmapUtil {

    /**
     * 将Bitmap转换成Base64字符串
     *
     * @param bit Bitmap
     * @return String
     */
    public static String bitmapToBase64(Bitmap bit) {
        // Stays null when the bitmap is null or an IOException occurs.
        String result = null;
        ByteArrayOutputStream baos = null;
        if (bit != null) {
            try {
                baos = new ByteArrayOutputStream();
                bit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();

                // Reading after close works because closing a ByteArrayOutputStream leaves its
                // buffer intact.
                byte[] bytes = baos.toByteArray();
                // Base64.DEFAULT inserts line breaks into long output.
                result = Base64.encodeToString(bytes, Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (baos != null) {
                        baos.flush();
                        baos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 将Base64字符串转换成Bitmap
     *
     * @param base64Code String
     * @return Bitmap
     */
    public static Bitmap base64ToBitmap(String base64Code) {
        // Malformed Base64 makes decode throw IllegalArgumentException, and bytes that are not a
        // decodable image make decodeByteArray return null.
        byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
    }


}
