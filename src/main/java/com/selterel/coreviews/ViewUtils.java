package com.selterel.coreviews;

import android.content.Context;

/**
 * View measurement helpers.
 */
public class ViewUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
