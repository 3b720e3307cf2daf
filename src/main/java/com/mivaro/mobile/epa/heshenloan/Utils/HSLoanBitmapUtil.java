/*
 * Decodes downsampled bitmaps from files or content URIs, and converts files and bitmaps to byte
 * arrays. It holds front and back images as shared static byte arrays. setFrontBitmap and
 * setBackBitmap fill those arrays and recycle clears both. Both scaling methods decode twice:
 * first reading only the bounds, then doing a real decode with a sample size.
 */
package com.mivaro.mobile.epa.heshenloan.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class HSLoanBitmapUtil {

    /**
     * Shared across the process. It stays null until a setter runs, after recycle, or when reading
     * the file failed.
     */
    public static byte[] bitmapFront = null;
    public static byte[] bitmapBack = null;

    public static void setFrontBitmap(File bitmapFile) {
        bitmapFront = convertFile2Bytes(bitmapFile);
    }

    public static void setBackBitmap(File bitmapFile) {
        bitmapBack = convertFile2Bytes(bitmapFile);
    }

    /**
     * Either requested size being zero returns null, which also keeps the divisions below from
     * dividing by zero.
     */
    public static Bitmap getScaledBitmapFromFile(File fileOriBitmap, int reqWidth, int reqHeight) {
        if (reqWidth == 0 || reqHeight == 0)
            return null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileOriBitmap.getAbsolutePath(), options);
        int imgWidth = options.outWidth;
        int imgHeight = options.outHeight;

        // Takes the smaller ratio so neither side drops far below the request. For example,
        // 4000x3000 with 1000x1000 gives min(4, 3) = 3, and 400x300 gives 0, which is clamped to 1
        // for a full-size decode.
        int inSampleSize = Math.min(imgWidth / reqWidth, imgHeight / reqHeight);
        if (inSampleSize < 1) {
            inSampleSize = 1;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(fileOriBitmap.getAbsolutePath(),
                options);
    }

    public static Bitmap getScaledBitmapFromUri(Context context, Uri uri, int reqWidth, int reqHeight) {
        if (reqWidth == 0 || reqHeight == 0)
            return null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds pass consumes this stream, so the URI is opened again for the real decode.
        try (InputStream boundsStream = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(boundsStream, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        int imgWidth = options.outWidth;
        int imgHeight = options.outHeight;

        int inSampleSize = Math.min(imgWidth / reqWidth, imgHeight / reqHeight);
        if (inSampleSize < 1) {
            inSampleSize = 1;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        try (InputStream decodeStream = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(decodeStream, null,
                    options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 文件转byte数组
     */
    public static byte[] convertFile2Bytes(File file) {
        // A null file and an IOException both give null, so callers cannot tell them apart.
        if (file == null)
            return null;
        byte[] byteArray = null;
        try {
            InputStream inStream = new FileInputStream(file);
            // Copies the file in 1000-byte chunks until read returns -1.
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = inStream.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            inStream.close();
            bos.close();
            byteArray = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArray;
    }

    public static byte[] getBytesByBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Always re-encodes as JPEG at quality 100, whatever the bitmap came from.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Only drops the references to both arrays.
     */
    public static void recycle() {
        bitmapFront = bitmapBack = null;
    }
}
