package com.mivaro.bitmapconvert;

import android.graphics.Bitmap;

/**
 * Converts an ARGB bitmap into raw frame bytes: BGR24 (format 513), NV12 (2049) or NV21 (2050),
 * using the BT.601 limited-range YUV formulas.
 */
public class BitmapConvert {

    public static final int FORMAT_BGR24 = 513;
    public static final int FORMAT_NV12 = 2049;
    public static final int FORMAT_NV21 = 2050;

    public int width;
    public int height;
    public int format;
    public int[] pixels;

    public void initial(int width, int height, int format) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.pixels = new int[width * height];
    }

    /**
     * Fills out with the converted frame; false when the bitmap or buffer does not fit the size
     * and format given to initial.
     */
    public boolean convert(Bitmap bitmap, byte[] out) {
        if (pixels == null || bitmap == null || out == null
                || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            return false;
        }
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        switch (format) {
            case FORMAT_BGR24:
                if (out.length < width * height * 3) {
                    return false;
                }
                for (int i = 0, j = 0; i < pixels.length; i++) {
                    int p = pixels[i];
                    out[j++] = (byte) (p & 0xff);
                    out[j++] = (byte) ((p >> 8) & 0xff);
                    out[j++] = (byte) ((p >> 16) & 0xff);
                }
                return true;
            case FORMAT_NV12:
            case FORMAT_NV21:
                if (out.length < width * height * 3 / 2) {
                    return false;
                }
                toYuv420sp(out, format == FORMAT_NV21);
                return true;
            default:
                return false;
        }
    }

    private void toYuv420sp(byte[] out, boolean vFirst) {
        int frameSize = width * height;
        int uvIndex = frameSize;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = pixels[y * width + x];
                int r = (p >> 16) & 0xff;
                int g = (p >> 8) & 0xff;
                int b = p & 0xff;
                int yy = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                out[y * width + x] = (byte) clamp(yy);
                if ((y & 1) == 0 && (x & 1) == 0 && uvIndex + 1 < out.length) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    out[uvIndex++] = (byte) clamp(vFirst ? v : u);
                    out[uvIndex++] = (byte) clamp(vFirst ? u : v);
                }
            }
        }
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    public void destroy() {
        pixels = null;
    }
}
