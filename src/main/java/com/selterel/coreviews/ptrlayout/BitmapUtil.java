package com.selterel.coreviews.ptrlayout;

import android.content.Context;

/**
 * Size conversion for the pull-to-refresh views.
 */
public class BitmapUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
