package com.telmerex.library.utils;

import android.content.Context;
import android.os.Looper;

/**
 * Small helpers of the VoIP screens.
 */
public class Utils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
