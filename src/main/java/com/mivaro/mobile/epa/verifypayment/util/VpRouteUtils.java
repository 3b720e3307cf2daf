/*
 * Exposes a static routing hook that takes an activity and a page URL.
 */
package com.mivaro.mobile.epa.verifypayment.util;

import android.app.Activity;

public class VpRouteUtils {

    public static void gotoH5PageRouter(Activity ctx, String url) {
    }
}
