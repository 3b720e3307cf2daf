package com.lidroid.snim.xutils.bitmap.core;

/**
 * A width and height in pixels; 0 means no limit.
 */
public class BitmapSize {
    public static final BitmapSize ZERO = new BitmapSize(0, 0);

    public final int width;
    public final int height;

    public BitmapSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "_" + width + "_" + height;
    }
}
