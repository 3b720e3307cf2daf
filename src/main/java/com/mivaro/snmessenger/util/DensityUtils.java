package com.mivaro.snmessenger.util;

import android.content.Context;

import com.mivaro.snmessenger.SnApp;

/**
 * Converts between dp and pixels on this screen.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dip2px(float dp) {
        return dip2px(SnApp.getAppContext(), dp);
    }

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
