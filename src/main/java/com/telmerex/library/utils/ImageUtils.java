package com.telmerex.library.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Picture treatments of the call screen: a blurred backdrop, a round avatar and a small icon.
 */
public class ImageUtils {

    /**
     * A box blur: the picture shrunk by scale, blurred with the given radius for the given number
     * of passes, as a new bitmap of the shrunk size.
     */
    public static Bitmap convertToBlur(Bitmap source, int scale, int radius, int passes) {
        if (source == null) {
            return null;
        }
        int s = Math.max(1, scale);
        int w = Math.max(1, source.getWidth() / s);
        int h = Math.max(1, source.getHeight() / s);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pix = new int[w * h];
        small.getPixels(pix, 0, w, 0, 0, w, h);
        int r = Math.max(1, radius / s);
        for (int p = 0; p < Math.max(1, passes); p++) {
            pix = blurLine(pix, w, h, r, true);
            pix = blurLine(pix, w, h, r, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pix, 0, w, 0, 0, w, h);
        return out;
    }

    private static int[] blurLine(int[] in, int w, int h, int r, boolean horizontal) {
        int[] out = new int[in.length];
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, rr = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = horizontal ? in[line * w + k] : in[k * w + line];
                    a += c >>> 24;
                    rr += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                int v = ((a / n) << 24) | ((rr / n) << 16) | ((g / n) << 8) | (b / n);
                if (horizontal) {
                    out[line * w + i] = v;
                } else {
                    out[i * w + line] = v;
                }
            }
        }
        return out;
    }

    /**
     * The picture cut to a circle (the largest centred one).
     */
    public static Bitmap transform(Bitmap source) {
        if (source == null) {
            return null;
        }
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix m = new android.graphics.Matrix();
        m.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(m);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }

    /**
     * The picture scaled to cover width x height and cropped to it, centred.
     */
    public static Bitmap transform2(Bitmap source, int width, int height) {
        if (source == null || width <= 0 || height <= 0) {
            return source;
        }
        float scale = Math.max(width / (float) source.getWidth(), height / (float) source.getHeight());
        int sw = Math.max(1, Math.round(source.getWidth() * scale));
        int sh = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, sw, sh, true);
        int x = Math.max(0, (sw - width) / 2);
        int y = Math.max(0, (sh - height) / 2);
        return Bitmap.createBitmap(scaled, x, y, Math.min(width, sw), Math.min(height, sh));
    }

    /**
     * The picture scaled to side x side.
     */
    public static Bitmap small(Bitmap source, int side) {
        if (source == null || side <= 0) {
            return source;
        }
        return Bitmap.createScaledBitmap(source, side, side, true);
    }
}
