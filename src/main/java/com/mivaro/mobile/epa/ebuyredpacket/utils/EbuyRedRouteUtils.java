/*
 * Sends page jumps through the shared PageRouterProxy, taking either a page string or a web URL.
 */
package com.mivaro.mobile.epa.ebuyredpacket.utils;

import android.app.Activity;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.pagerouter.PageRouterProxy;

public class EbuyRedRouteUtils {

    public static void pageJump(Activity activity, String pages) {
        // needInterpret defaults to true.
        pageJump(activity, pages, true);
    }

    public static void pageJump(Activity activity, String pages, boolean needInterpret) {
        // Logs the current call stack at debug level, which shows where each jump was started.
        LogUtils.d("EpaPageRouterUtil", android.util.Log.getStackTraceString(new Exception()));
        PageRouterProxy.getInstance().gotoPageRouter(activity, pages, needInterpret, new PageRouterProxy.PageRouterResultListener() {
            @Override
            public void onJumpError(int code, String msg) {

            }
        });
    }

    /**
     * H5页面跳转
     *
     * @param weburl 页面地址
     */
    public static void gotoH5PageRouter(Activity activity, String weburl) {
        // Uses the router overload that takes no needInterpret flag.
        PageRouterProxy.getInstance().gotoPageRouter(activity, weburl, new PageRouterProxy.PageRouterResultListener() {
            @Override
            public void onJumpError(int errorCode, String errorMsg) {

            }
        });
    }
}
