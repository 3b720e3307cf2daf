/*
 * Shared string constants: a log tag and the key for the watermark entity.
 */
package com.mivaro.imsecure.utils;

public interface WatermarkConstants {
    String TAG = "WatermarkConstants";
    String EXTRA_WATERMARK_ENTITY = "watermarkEntity";

}
