/*
 * Static helpers that route UC WebView calls through the statistics service. loadUrl sets up the
 * proxy through MAAService before loading whenever the service is ready to collect, and otherwise
 * only loads. setWebViewListener installs the tracking clients and their shared bridge on a view
 * and records it, and quitWebView notifies the page and forgets the view.
 */
package com.mivaro.statistics.tools;

import android.text.TextUtils;

import com.mivaro.statistics.MAAService;
import com.mivaro.statistics.StatisticsService2;
import com.uc.webview.export.WebView;

import java.util.Map;
import java.util.WeakHashMap;

@SuppressWarnings("all")
public class SNUcInstrument {

    /**
     * 记录动态创建的WebView和它的Client对象, WebViewClient和WebChromeClient是WebView的成员变量无法通过WebView获得，
     * 所以存储在WeakHashMap中，remove后，可被GC掉。
     */
    public static WeakHashMap<WebView, JSUCWebViewClient> mWebViewClientList = new WeakHashMap<>();

    public static void loadUrl(WebView view, String url) {
        if (!StatisticsService2.getInstance().isReadyToCollect()) {
            view.loadUrl(url);
            return;
        }
        MAAService.setProxyForWebView(view, url);
        view.loadUrl(url);
    }

    /**
     * 通知页面退出，并移除该WebView的记录
     *
     * @param view WebView
     */
    public static void quitWebView(WebView view) {
        if (!StatisticsService2.getInstance().isReadyToCollect()) {
            return;
        }
        JSUCWebViewClient viewClient = mWebViewClientList.get(view);
        if (viewClient != null) {
            // The page's quitWebView function is called only when it exists, the JS bridge is
            // enabled and the client reports the page finished loading.
            if (TimeUtils.isJsBridgeEnabled() && viewClient.isPageLoadFinished()) {
                view.loadUrl("javascript:if(typeof quitWebView==\"function\")quitWebView()");
            }
            synchronized (mWebViewClientList) {
                mWebViewClientList.remove(view);
            }
        }
    }

    public static WebView setWebViewListener(WebView view, String referer, JSUCWebViewClient viewClient, JSUCWebChromeClient chromeClient) {
        if (view == null) {
            return view;
        }
        if (TextUtils.isEmpty(referer)) {
            // A missing referer falls back to an id derived from the view, so bridge data is still
            // keyed per view.
            referer = TimeUtils.getWebViewId(view);
        }
        if (viewClient == null) {
            viewClient = new JSUCWebViewClient();
        }
        if (chromeClient == null) {
            chromeClient = new JSUCWebChromeClient();
        }
        // The bridge is set up before the clients are installed and then shared with the chrome
        // client, so both report into the same bridge for this referer.
        viewClient.initBridge(view, referer);
        view.setWebViewClient(viewClient);
        view.setWebChromeClient(chromeClient);
        //将Bridge注入到WebChromeClient中
        chromeClient.setBridge(viewClient.getBridge());
        // The clients are installed even when collection is off; only the map entry that
        // quitWebView looks up is skipped.
        if (!StatisticsService2.getInstance().isReadyToCollect()) {
            return view;
        }
        synchronized (mWebViewClientList) {
            mWebViewClientList.put(view, viewClient);
        }
        return view;
    }

    /**
     * Same as the two-argument loadUrl, passing the extra headers through to the view.
     */
    public static void loadUrl(WebView view, String url, Map<String, String> additionalHttpHeaders) {
        if (!StatisticsService2.getInstance().isReadyToCollect()) {
            view.loadUrl(url, additionalHttpHeaders);
            return;
        }
        MAAService.setProxyForWebView(view, url);
        view.loadUrl(url, additionalHttpHeaders);
    }
}
