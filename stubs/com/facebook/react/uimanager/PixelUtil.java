package com.facebook.react.uimanager;

import android.content.res.Resources;
import android.util.TypedValue;

/*
 * Stand-in for React Native's PixelUtil (com.facebook.react, not served in a version that fits: the
 * mini-program host was written against a newer release). Converts between dp and pixels at the display's density.
 */
public class PixelUtil {
    public static float toPixelFromDIP(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, Resources.getSystem().getDisplayMetrics());
    }

    public static float toPixelFromDIP(double value) {
        return toPixelFromDIP((float) value);
    }

    public static float toPixelFromSP(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, Resources.getSystem().getDisplayMetrics());
    }

    public static float toPixelFromSP(double value) {
        return toPixelFromSP((float) value);
    }

    public static float toDIPFromPixel(float value) {
        return value / Resources.getSystem().getDisplayMetrics().density;
    }
}
