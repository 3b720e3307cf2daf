/*
 * Loads an image from a Uri into a BitmapDrawable sized for a chat view, within limits taken from
 * the screen. Both public methods fill the shared static width and height limits from the app
 * context's display metrics on first use, and later calls reuse them. backSizeBitmap reads the
 * image twice. The first pass reads only its bounds. The second reads the pixels, shrinking an
 * image larger than both limits by a power-of-two sample size and rescaling any other image with a
 * matrix.
 */
package com.mivaro.snmessenger.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.lidroid.snim.xutils.bitmap.core.BitmapSize;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.util.DensityUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class SizeBitmap {

    private static final String TAG = "SizeBitmap";
    /**
     * Largest width for a shown image. It stays null until computed, and its null state alone
     * decides whether all three display fields get filled.
     */
    private static Integer maxWidthPixels = null;
    private static Integer maxHeightPixels = null;
    private static DisplayMetrics displayMetrics;

    /**
     * 根据uri，采样缩放图片并返回图片
     *
     * @param uri
     */
    public static BitmapDrawable backSizeBitmap(Uri uri) {
        // Returns null for a null uri, an unreadable source, a failed decode or an out-of-memory
        // error, so callers must handle null.
        if (uri == null) {
            return null;
        }
        if (maxWidthPixels == null) {
            Context context = SnApp.getAppContext();
            displayMetrics = context.getResources().getDisplayMetrics();
            // The width limit is the smaller of screen width minus 200dp and two thirds of the
            // width. On a 1080px screen where dip2px(200) gives 600, min(480, 720) = 480. The
            // height limit is three fifths of screen height, e.g. 1152 for 1920.
            maxWidthPixels = Math.min(displayMetrics.widthPixels - DensityUtils.dip2px(200.0F),
                    2 * displayMetrics.widthPixels / 3);
            maxHeightPixels = 3 * displayMetrics.heightPixels / 5;
        }

        // 解析图片
        InputStream is = null;
        boolean isFileStream = false;
        // Tries the content resolver first. If that throws or yields nothing, it opens the uri
        // path as a plain file, and isFileStream records which source was used so the second
        // decode reopens the same one.
        if (!uri.getPath().startsWith("file://")) {
            try {
                is = SnApp.getAppContext().getContentResolver().openInputStream(uri);
            } catch (Exception e) {
                LogX.e(TAG, e);
            }
        }
        if (is == null) {
            try {
                isFileStream = true;
                is = new FileInputStream(new File(uri.getPath()));
            } catch (Exception e) {
                LogX.e(TAG, e);
            }
        }
        if (is == null) {
            return null;
        }

        BitmapFactory.Options opt = null;
        try {
            opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled. The stream is
            // consumed, so it is closed next and reopened for the real decode.
            BitmapFactory.decodeStream(is, null, opt);

            // 关闭输入流
            is.close();

            boolean needScale = false;
            float scaleWidth = 0;
            float scaleHeight = 0;
            int bitWidth = 0;
            int bitHeight = 0;
            // Sampling is used only when the image exceeds both limits. If either side fits, the
            // else branch rescales instead.
            if (opt.outHeight > maxHeightPixels && opt.outWidth > maxWidthPixels) {
                // 以越过最大宽度的比例为标准采样
                int sampleSizeH = (int) Math.ceil((double) opt.outHeight / (double) maxHeightPixels + 0.5);
                int sampleSizeW = (int) Math.ceil((double) opt.outWidth / (double) maxWidthPixels + 0.5);
                opt.inSampleSize = Math.max(sampleSizeH, sampleSizeW);

                // 采样ratio取为2的幂
                if (opt.inSampleSize > 2) {
                    int ratio = 1;
                    while (ratio < opt.inSampleSize) {
                        ratio = ratio * 2;
                    }
                    opt.inSampleSize = ratio;
                }
            } else {
                // 图片宽高过小情况进行填充处理
                bitHeight = opt.outHeight;
                bitWidth = opt.outWidth;
                // 按宽高拉伸到最大值的scale倍
                scaleHeight = (float) maxHeightPixels / bitHeight;
                scaleWidth = (float) maxWidthPixels / bitWidth;
                // Above 4, the height factor becomes 1.0 for heights 61 to 1135, 0.5 for 1136 and
                // up, and 4.0 otherwise (40px gives 28.8, then 4.0). Below 1, it is capped at 0.5,
                // so 2000px (0.576) gives 0.5 while 3000px (0.384) stays.
                if (!(1.0f <= scaleHeight && scaleHeight <= 4.0f)) {
                    if (scaleHeight > 4.0f) {
                        if (bitHeight > 60 && bitHeight < 1136) {
                            scaleHeight = 1.0f;
                        } else {
                            if (bitHeight >= 1136) {
                                scaleHeight = 0.5f;
                            } else {
                                scaleHeight = 4.0f;
                            }
                        }
                    } else {
                        if (scaleHeight > 0.5f) {
                            scaleHeight = 0.5f;
                        }
                    }
                } else {
                    if (bitHeight > 60 && bitHeight < 1136) {
                        scaleHeight = 1.0f;
                    } else {
                        if (bitHeight >= 1136) {
                            scaleHeight = 0.5f;
                        }
                    }
                }
                // Width follows the same pattern but compares against maxWidthPixels in place of
                // 1136, and its cap for factors below 1 uses >=. With a limit of 480, a 40px-wide
                // image gives 12, then 4.0.
                if (!(1.0f <= scaleWidth && scaleWidth <= 4.0f)) {
                    if (scaleWidth > 4.0f) {
                        if (bitWidth > 60 && bitWidth < maxWidthPixels) {
                            scaleWidth = 1.0f;
                        } else {
                            if (bitWidth >= maxWidthPixels) {
                                scaleWidth = 0.5f;
                            } else {
                                scaleWidth = 4.0f;
                            }
                        }
                    } else {
                        if (scaleWidth >= 0.5f) {
                            scaleWidth = 0.5f;
                        }
                    }
                } else {
                    if (bitWidth > 60 && bitWidth < maxWidthPixels) {
                        scaleWidth = 1.0f;
                    } else {
                        if (bitWidth >= maxWidthPixels) {
                            scaleWidth = 0.5f;
                        }
                    }
                }
                needScale = true;
            }

            // 重新解析图片
            if (isFileStream) {
                is = new FileInputStream(new File(uri.getPath()));
            } else {
                is = SnApp.getAppContext().getContentResolver().openInputStream(uri);
            }

            // The first stream was closed after the bounds pass, so the source is reopened above.
            // Turning off inJustDecodeBounds makes this decode produce pixels.
            opt.inJustDecodeBounds = false;
            // RGB_565 stores two bytes per pixel with no alpha, half the memory of ARGB_8888.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
            if (bitmap != null) {
                // 缩放比例到最大值
                if (needScale) {
                    // The smaller of the two factors is applied to both axes so the aspect ratio
                    // is kept. Height 1.0 and width 4.0 scale by 1.0.
                    Matrix matrix = new Matrix();
                    // 取较小者为基比例始终保持图片不变形
                    if (scaleWidth > scaleHeight) {
                        matrix.postScale(scaleHeight, scaleHeight);
                    } else {
                        matrix.postScale(scaleWidth, scaleWidth);
                    }
                    // inSampleSize is never set on this path, so the decoded bitmap matches the
                    // bounds bitWidth x bitHeight used as the source rectangle.
                    Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitWidth, bitHeight, matrix, true);
                    return new BitmapDrawable(SnApp.getAppContext().getResources(), bm);
                }
                return new BitmapDrawable(SnApp.getAppContext().getResources(), bitmap);
            }
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch. It is
            // logged and the method returns null.
            LogX.e(TAG, e);
        } catch (Exception e) {
            LogX.e(TAG, e);
        } finally {
            // Closes whichever stream is held at this point, normally the reopened one.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                LogX.e(TAG, e);
            }
        }
        return null;
    }

    /**
     * Returns the same limits backSizeBitmap uses, computing them first if neither method has run
     * yet.
     */
    public static BitmapSize getBitmapSize() {
        if (maxWidthPixels == null) {
            Context context = SnApp.getAppContext();
            displayMetrics = context.getResources().getDisplayMetrics();
            maxWidthPixels = Math.min(displayMetrics.widthPixels - DensityUtils.dip2px(200.0F),
                    2 * displayMetrics.widthPixels / 3);
            maxHeightPixels = 3 * displayMetrics.heightPixels / 5;
        }
        return new BitmapSize(maxWidthPixels, maxHeightPixels);
    }
}
