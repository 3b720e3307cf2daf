package com.mivaro.mobile.epa.authenticate.login.utils;

import android.content.Context;

/**
 * Sizes for the login screens.
 */
public class AuthenticateLoginUtil {

    /** dp in pixels of this screen, rounded. */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
