/*
 * Reads ID card image files into byte arrays and decodes images at a reduced size to save memory.
 * The static bitmapFront and bitmapBack fields cache the raw file bytes of the two card sides for
 * any caller. The setters fill those fields and recycle clears them. Both scaled loaders work in
 * two passes: a bounds-only decode reads the image size, then a second decode uses a sampling
 * factor worked out from the requested size.
 */
package com.mivaro.mobile.epa.advancedauth.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.mivaro.mobile.epa.report.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 身份证图片的读取、压缩与缓存处理
 */
public class AdvancedAuthBitmapUtil {

    /**
     * Raw bytes of the front image file exactly as read from disk, not decoded pixels. Because the
     * field is static, one value is shared by every caller until setFrontBitmap or recycle
     * replaces it.
     */
    public static byte[] bitmapFront;
    /**
     * Same as bitmapFront, for the back side.
     */
    public static byte[] bitmapBack;

    /**
     * 将图片文件读取为字节数组
     *
     * @param image 所要读取的图片文件
     * @return 图片的字节数组，读取失败或文件为空时返回null
     */
    public static byte[] convertFile2Bytes(File image) {
        // A null file gives null without touching the file system, the same result as a read
        // failure.
        if (image == null) {
            return null;
        }
        byte[] bytes = null;
        try {
            //流转化为对象
            FileInputStream inputStream = new FileInputStream(image);
            //输出流
            ByteArrayOutputStream output = new ByteArrayOutputStream(1000);
            //读取缓冲区
            byte[] buff = new byte[1000];
            // The loop copies in 1000-byte chunks until read returns -1. Only ncnt bytes are
            // written each pass, because the last chunk is usually shorter than the buffer.
            int ncnt = 0;
            //-1为到达Input文件流末端
            while ((ncnt = inputStream.read(buff)) != -1) {
                //将buff写入到output
                output.write(buff, 0, ncnt);
            }

            inputStream.close();
            //将output转化为bytes 即为写入的图片的bytes
            output.close();
            bytes = output.toByteArray();
        } catch (IOException e) {
            // Any IOException, including a missing file, is logged and null is returned. An
            // existing but empty file gives an empty array, not null.
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Drops both cached arrays so they can be garbage collected; later reads of the fields see
     * null.
     */
    public static void recycle() {
        bitmapFront = null;
        bitmapBack = null;
    }


    /**
     * Always overwrites the cached front bytes, so a failed read stores null and discards any
     * earlier value.
     */
    public static void setFrontBitmap(File imageFileFront) {
        bitmapFront = convertFile2Bytes(imageFileFront);
    }

    public static void setBackBitmap(File imageFileBack) {
        bitmapBack = convertFile2Bytes(imageFileBack);
    }


    /**
     * 获取压缩后的图片
     *
     * @param uri
     * @param reqWidth  所需图片宽度
     * @param reqHeight 所需图片高度
     */
    public static Bitmap getScaledBitmapFromUri(Context context, Uri uri, int reqWidth,
                                                int reqHeight) {
        // A zero request would divide by zero in the ratio below, so null is returned instead.
        if (reqHeight == 0 || reqWidth == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        //inJustDecodeBounds如果设置为true仅仅返回图片实际的宽和高,宽和高是赋值给opts.outWidth,opts.outHeight;
        options.inJustDecodeBounds = true;
        //如果inJustDecodeBounds为true 此处decode不会返回bitmap，
        InputStream boundsStream = null;
        try {
            boundsStream = context.getContentResolver().openInputStream(uri);
            // The bounds-only decode fills outWidth and outHeight without allocating pixels. This
            // stream is then closed, because the real decode needs a fresh stream read from the
            // start.
            BitmapFactory.decodeStream(boundsStream, null,
                    options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            Utils.closeQuietly(boundsStream);
        }

        //原始宽高
        int picWidth = options.outWidth;
        int picHeight = options.outHeight;
        //需要的缩放比例
        int inSampleSize = Math.min(picWidth / reqWidth, picHeight / reqHeight);
        // Taking the smaller ratio keeps both decoded sides at or above the request. For example,
        // 4000x3000 with 1000x1000 gives min(4, 3) = 3. An image smaller than the request gives 0,
        // which is clamped to 1, meaning full size and never upscaled.
        if (inSampleSize < 1) {
            inSampleSize = 1;
        }
        // Must go back to false, or the second decode would again return only bounds and no
        // bitmap.
        options.inJustDecodeBounds = false;
        //设置从图片读取时的抽样率
        options.inSampleSize = inSampleSize;
        InputStream decodeStream = null;
        try {

            // Reopens the URI because the first stream was read and closed.
            decodeStream = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(decodeStream,
                    null, options);
        } catch (FileNotFoundException e) {
            // If the second open fails, control falls through to return null.
            e.printStackTrace();
        } finally {
            Utils.closeQuietly(decodeStream);
        }
        return null;
    }

    /**
     * 从文件获取压缩后的图片
     *
     * @param file
     * @param reqWidth  所需图片宽度
     * @param reqHeight 所需图片高度
     * @return
     */
    public static Bitmap getScaledBitmapFromFile(File file, int reqWidth, int reqHeight) {
        // Uses the same zero check and sampling rules as the URI version, but decodes from the
        // path twice with no stream to manage. The file must be non-null.
        if (reqHeight == 0 || reqWidth == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        //inJustDecodeBounds如果设置为true仅仅返回图片实际的宽和高,宽和高是赋值给opts.outWidth,opts.outHeight;
        options.inJustDecodeBounds = true;
        //如果inJustDecodeBounds为true 此处decode不会返回bitmap，
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        //原始宽高
        int picWidth = options.outWidth;
        int picHeight = options.outHeight;
        //需要的缩放比例
        int inSampleSize = Math.min(picWidth / reqWidth, picHeight / reqHeight);
        if (inSampleSize < 1) {
            inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        //设置从图片读取时的抽样率
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * 根据bitmap获取字节流
     *
     * @param bitmap
     * @return
     */
    public static byte[] getBytesByBitmap(Bitmap bitmap) {
        // Re-encodes the bitmap as JPEG at quality 100, so the result is not the original file's
        // bytes. The bitmap must be non-null.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
