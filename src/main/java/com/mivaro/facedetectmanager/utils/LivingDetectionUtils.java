/*
 * Holds two process-wide static switches, one for living detection and one for silent living
 * detection; both start as true and keep whatever value was last set.
 */
package com.mivaro.facedetectmanager.utils;

/**
 * 存储控制人脸检测解析情况
 */
public class LivingDetectionUtils {

    public static boolean silentLivingDetection = true;
    public static boolean livingDetection = true;

    public static boolean isLivingDetection() {
        return livingDetection;
    }

    public static boolean isSilentLivingDetection() {
        return silentLivingDetection;
    }

    public static void setLivingDetection(boolean livingDetection) {
        LivingDetectionUtils.livingDetection = livingDetection;
    }

    public static void setSilentLivingDetection(boolean silentLivingDetection) {
        LivingDetectionUtils.silentLivingDetection = silentLivingDetection;
    }
}
