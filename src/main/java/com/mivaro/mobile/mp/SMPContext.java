package com.mivaro.mobile.mp;

import android.app.Activity;

import com.facebook.react.bridge.ReactContext;
import com.mivaro.mobile.mp.sloader.preloadreact.PreLoadReactActivity;

/**
 * What a native module of a mini-program asks about the page it runs in: the host activity, the
 * app id and the current page, read from the ReactContext's current activity.
 */
public class SMPContext {

    /**
     * The mini-program's host activity, or null when the context has none (or another kind).
     */
    public static PreLoadReactActivity getPreLoadReactActivity(ReactContext context) {
        Activity activity = context == null ? null : context.getCurrentActivity();
        return activity instanceof PreLoadReactActivity ? (PreLoadReactActivity) activity : null;
    }

    public static String getCurrentAppId(ReactContext context) {
        PreLoadReactActivity activity = getPreLoadReactActivity(context);
        return activity == null ? "" : activity.getAppId();
    }

    public static String getCurrentPageId(ReactContext context) {
        PreLoadReactActivity activity = getPreLoadReactActivity(context);
        return activity == null ? "" : activity.getCurrentPageId();
    }
}
