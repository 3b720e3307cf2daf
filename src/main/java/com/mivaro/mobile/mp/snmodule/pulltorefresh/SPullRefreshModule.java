package com.mivaro.mobile.mp.snmodule.pulltorefresh;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.mivaro.mobile.mp.SMPContext;
import com.mivaro.mobile.mp.snmodule.SBaseModule;

/**
 * Starts and stops the page's pull-down refresh, which the page's refresh view listens for.
 */
public class SPullRefreshModule extends SBaseModule {

    public SPullRefreshModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SPullRefreshModule";
    }

    @ReactMethod
    public void startPullDownRefresh(Callback success, Callback fail) {
        sendEventToJs("startPullDownRefresh", SMPContext.getCurrentPageId(getReactApplicationContext()));
        success.invoke("startPullDownRefresh:ok");
    }

    @ReactMethod
    public void stopPullDownRefresh(Callback success, Callback fail) {
        sendEventToJs("stopPullDownRefresh", SMPContext.getCurrentPageId(getReactApplicationContext()));
        success.invoke("stopPullDownRefresh:ok");
    }
}
