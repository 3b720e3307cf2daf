package com.mivaro.mobile.epa.pagerouter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.pagerouter.connector.ICallBack;
import com.mivaro.mobile.epa.redpacket.webview.H5BaseActivity;

/**
 * Opens the page that a route address names: web addresses (http, https) in the payment web
 * page, other addresses through the app that handles them. The listener hears whether the page
 * opened.
 */
public class PageRouterProxy {

    public enum PageRouterResult {
        SUCCESS("success"),
        FAIL_NO_URL("No route address given"),
        FAIL_NO_PAGE("No page can open this address"),
        FAIL("Route failed");

        private final String result;

        PageRouterResult(String result) {
            this.result = result;
        }

        public String getResult() {
            return result;
        }
    }

    /** Route results; hosts implement the callbacks that they use. */
    public interface PageRouterResultListener {
        default void callBack(PageRouterResult result, ICallBack callBack) {
        }

        default void onJumpError(int errorCode, String errorMsg) {
        }
    }

    private static final PageRouterProxy instance = new PageRouterProxy();

    public static PageRouterProxy getInstance() {
        return instance;
    }

    public void gotoPageRouter(Activity activity, String url, PageRouterResultListener listener) {
        gotoPageRouter(activity, url, true, listener);
    }

    /**
     * @param needInterpret whether the address may name a page of another app (a scheme other than
     *                      http/https); without it only web addresses open
     */
    public void gotoPageRouter(Activity activity, String url, boolean needInterpret, PageRouterResultListener listener) {
        if (activity == null || TextUtils.isEmpty(url)) {
            notify(listener, PageRouterResult.FAIL_NO_URL);
            return;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        try {
            if ("http".equals(scheme) || "https".equals(scheme)) {
                Intent intent = new Intent(activity, H5BaseActivity.class);
                intent.putExtra(H5BaseActivity.LOAD_URL, url.trim());
                activity.startActivity(intent);
                notify(listener, PageRouterResult.SUCCESS);
                return;
            }
            if (needInterpret && !TextUtils.isEmpty(scheme)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                    notify(listener, PageRouterResult.SUCCESS);
                    return;
                }
            }
            notify(listener, PageRouterResult.FAIL_NO_PAGE);
        } catch (Exception e) {
            LogUtils.logException(e);
            notify(listener, PageRouterResult.FAIL);
        }
    }

    private static void notify(PageRouterResultListener listener, PageRouterResult result) {
        if (listener == null) {
            return;
        }
        listener.callBack(result, null);
        if (result != PageRouterResult.SUCCESS) {
            listener.onJumpError(result.ordinal(), result.getResult());
        }
    }
}
