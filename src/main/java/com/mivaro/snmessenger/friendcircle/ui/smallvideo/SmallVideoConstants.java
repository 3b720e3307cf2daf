/*
 * Integer codes 0, 1 and 2 for low, medium and high small-video resolution.
 */
package com.mivaro.snmessenger.friendcircle.ui.smallvideo;

public class SmallVideoConstants {
    public static final int RESOLUTION_LOW_VALUE = 0;
    public static final int RESOLUTION_MEDIUM_VALUE = 1;
    public static final int RESOLUTION_HIGH_VALUE = 2;

}
