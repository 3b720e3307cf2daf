package com.mivaro.oneplayer.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Bitmap decoding with down-sampling. */
public final class ImageUtils {
    private ImageUtils() {
    }

    /** Width and height of the image file, {0, 0} when it cannot be read. */
    public static int[] getBitmapSize(String filePath) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, o);
        return new int[]{Math.max(o.outWidth, 0), Math.max(o.outHeight, 0)};
    }

    /** Decodes the file sampled down so that it is not much larger than reqWidth x reqHeight. */
    public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, o);
        o.inSampleSize = calculateInSampleSize(o.outWidth, o.outHeight, reqWidth, reqHeight);
        o.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, o);
    }

    public static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return 1;
        }
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = Math.min(heightRatio, widthRatio);
        }
        return Math.max(inSampleSize, 1);
    }
}
