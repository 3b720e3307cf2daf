package com.prirara.utils;

import android.graphics.Bitmap;

/**
 * A picture laid over the video and where it goes: its offset on the output in pixels.
 */
public class ImageParams {
    public Bitmap bmp;
    public int mXOffset;
    public int mYOffset;
}
