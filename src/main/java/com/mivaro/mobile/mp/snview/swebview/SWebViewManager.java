package com.mivaro.mobile.mp.snview.swebview;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.mivaro.mobile.mp.SMPPackage;
import com.mivaro.mobile.mp.snview.base.SBaseSimpleViewManager;
import com.mivaro.mobile.mp.snview.base.SBaseViewTag;

import org.json.JSONObject;

/**
 * The web-view tag: a web page from its src. The page talks to the mini-program through
 * window.smp.postMessage (sent to JS as onbindmessage); the package's web-view module sends messages
 * the other way.
 */
public class SWebViewManager extends SBaseSimpleViewManager<WebView> {
    private SMPPackage smpPackage;
    private final SparseArray<WebView> webViews = new SparseArray<>();

    @Override
    public String getName() {
        return "SMPWebView";
    }

    public void setPackage(SMPPackage smpPackage) {
        this.smpPackage = smpPackage;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public WebView createViewInstance(final ThemedReactContext context) {
        final WebView webView = new WebView(context);
        webView.setTag(new SBaseViewTag());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void postMessage(String data) {
                WritableMap event = Arguments.createMap();
                WritableMap detail = Arguments.createMap();
                detail.putString("data", data);
                event.putMap("detail", detail);
                ((ReactContext) webView.getContext()).getJSModule(RCTEventEmitter.class)
                        .receiveEvent(webView.getId(), "onbindmessage", event);
            }
        }, "smp");
        return webView;
    }

    @Override
    public void addEventEmitters(ThemedReactContext reactContext, WebView view) {
        super.addEventEmitters(reactContext, view);
        synchronized (webViews) {
            webViews.put(view.getId(), view);
        }
        if (smpPackage != null && smpPackage.getModule() != null) {
            smpPackage.getModule().setManager(this);
        }
    }

    @Override
    public void onDropViewInstance(WebView view) {
        synchronized (webViews) {
            webViews.remove(view.getId());
        }
        view.destroy();
    }

    @ReactProp(name = "src")
    public void setSrc(WebView view, String src) {
        if (src != null) {
            view.loadUrl(src);
        }
    }

    boolean postMessage(int viewId, String data) {
        final WebView webView;
        synchronized (webViews) {
            webView = webViews.get(viewId);
        }
        if (webView == null) {
            return false;
        }
        final String script = "window.dispatchEvent(new MessageEvent('message',{data:" + JSONObject.quote(data) + "}));";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
        return true;
    }
}
