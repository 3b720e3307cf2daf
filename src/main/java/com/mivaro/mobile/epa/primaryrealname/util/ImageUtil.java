package com.mivaro.mobile.epa.primaryrealname.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The ID photos of the real-name check: preview, compression below 1 MB and upload bytes.
 */
public class ImageUtil {

    private static final long MAX_UPLOAD_SIZE = 1024 * 1024;

    /** The photo as a JPEG under 1 MB, written beside it; the original when it cannot be read. */
    public static File compressFile(File file) throws FileNotFoundException {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            return file;
        }
        File out = new File(file.getParentFile(), "compressed_" + file.getName());
        int quality = 100;
        byte[] data;
        do {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            data = bytes.toByteArray();
            quality -= 10;
        } while (data.length > MAX_UPLOAD_SIZE && quality > 10);
        FileOutputStream fos = new FileOutputStream(out);
        try {
            fos.write(data);
        } catch (IOException e) {
            return file;
        } finally {
            try {
                fos.close();
            } catch (IOException ignored) {
            }
        }
        return out;
    }

    /** The photo scaled down to about the screen's size for the preview. */
    public static Bitmap decodeBitmap(Context context, File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int sample = 1;
        while (options.outWidth / (sample * 2) >= metrics.widthPixels
                && options.outHeight / (sample * 2) >= metrics.heightPixels) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /** The file's bytes for the upload; empty when it cannot be read. */
    public static byte[] toUploadData(File file) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return new byte[0];
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return out.toByteArray();
    }

    /** The bitmap as JPEG bytes; empty for no bitmap. */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
