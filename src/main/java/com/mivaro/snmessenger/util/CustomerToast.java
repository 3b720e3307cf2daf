package com.mivaro.snmessenger.util;

import android.content.Context;
import android.widget.Toast;

/**
 * A toast whose duration is given in milliseconds (or as a Toast length constant).
 */
public final class CustomerToast {

    private CustomerToast() {
    }

    public static void showToast(Context context, int resId, int duration) {
        showToast(context, context.getString(resId), duration);
    }

    public static void showToast(Context context, String text, int duration) {
        int length = duration == Toast.LENGTH_SHORT || duration == Toast.LENGTH_LONG
                ? duration : (duration > 2500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        Toast.makeText(context, text, length).show();
    }
}
