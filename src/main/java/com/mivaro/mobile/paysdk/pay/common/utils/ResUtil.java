package com.mivaro.mobile.paysdk.pay.common.utils;

import android.content.Context;
import android.util.TypedValue;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;

/**
 * Resources of the pay SDK, read through the application that PayKernelApplication holds.
 */
public class ResUtil {

    public static String getString(int resId) {
        return PayKernelApplication.getInstance().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return PayKernelApplication.getInstance().getString(resId, formatArgs);
    }

    public static int getColor(int resId) {
        return PayKernelApplication.getInstance().getResources().getColor(resId);
    }

    /**
     * dp to pixels at the display's density, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
