package com.lidroid.snim.xutils.bitmap.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files, sampled down so that the result is not much larger than the size asked.
 */
public class BitmapDecoder {

    protected BitmapDecoder() {
    }


    public static Bitmap decodeSampledBitmapFromFile(String filePath, BitmapSize maxSize, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, maxSize != null ? maxSize.getWidth() : 0,
                maxSize != null ? maxSize.getHeight() : 0);
        options.inJustDecodeBounds = false;
        if (config != null) {
            options.inPreferredConfig = config;
        }
        try {
            return BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap decodeFileDescriptor(String filePath) {
        return BitmapFactory.decodeFile(filePath);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (maxWidth > 0 && maxHeight > 0) {
            while (width / (inSampleSize * 2) >= maxWidth && height / (inSampleSize * 2) >= maxHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
