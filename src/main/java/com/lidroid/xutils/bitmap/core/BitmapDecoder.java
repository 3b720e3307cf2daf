package com.lidroid.xutils.bitmap.core;

/**
 * xUtils 2's sampled decoding: decodeSampledBitmapFromFile(path, maxSize, config) and the other
 * static helpers of com.lidroid.snim.xutils.bitmap.core.BitmapDecoder.
 */
public class BitmapDecoder extends com.lidroid.snim.xutils.bitmap.core.BitmapDecoder {

    private BitmapDecoder() {
    }
}
