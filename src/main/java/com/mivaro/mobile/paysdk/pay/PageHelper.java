/*
 * Static helpers: a page check that reads SDKBackStackManager's activity counter, and a jump that
 * passes a URL to SNScapManager.
 */
package com.mivaro.mobile.paysdk.pay;

import android.app.Activity;

import com.mivaro.mobile.paysdk.kernel.SNScapManager;

public class PageHelper {

    public static boolean hasNoPage() {
        return SDKBackStackManager.getInstance().getActNum() == 0;
    }

    public static void jumpInnerUrl(Activity context, String url) {
        SNScapManager.getInstance().jumpToScapPage(context, url);
    }

}
