package com.mivaro.mobile.mp.snview.swebview;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.mivaro.mobile.mp.SMPPackage;
import com.mivaro.mobile.mp.snmodule.SBaseModule;

/**
 * The web-view tag's script side: sends messages from JS into the page's web view, which the web-view
 * manager made and registered.
 */
public class SWebViewModule extends SBaseModule {
    private SMPPackage smpPackage;
    private SWebViewManager manager;

    public SWebViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SMPWebViewModule";
    }

    public void setPackage(SMPPackage smpPackage) {
        this.smpPackage = smpPackage;
    }

    public SMPPackage getPackage() {
        return smpPackage;
    }

    void setManager(SWebViewManager manager) {
        this.manager = manager;
    }

    /**
     * Hands a message to the web page: it arrives as a "message" event on the page's window.
     */
    @ReactMethod
    public void postMessage(int viewId, String data, Callback success, Callback fail) {
        if (manager == null || !manager.postMessage(viewId, data)) {
            fail.invoke("postMessage:fail");
            return;
        }
        success.invoke("postMessage:ok");
    }
}
