/*
 * Resolution levels for small video, numbered 0, 1 and 2 from low to high.
 */
package com.mivaro.snmessenger.friendcircle.ui.smallvideo;

/**
 * 小视频常用常量
 */
public class Constants {
    public static final int RESOLUTION_LOW_VALUE = 0;
    public static final int RESOLUTION_MEDIUM_VALUE = 1;
    public static final int RESOLUTION_HIGH_VALUE = 2;
}
