package com.mivaro.epa.sminip.snf.module;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.mivaro.epa.sminip.snf.SNFConfig;
import com.mivaro.epa.sminip.snf.module.interfaces.SNFLoginInterface;
import com.mivaro.epa.sminip.snf.module.utils.TaskUtil;

/**
 * What a mini-program may ask of the host app. A request whose implementation the config lacks
 * (or that needs a page when none is shown) is answered through its fail callback where it has one.
 */
public class SNFModule extends ReactContextBaseJavaModule {

    private final SNFConfig config;

    public SNFModule(ReactApplicationContext reactContext, SNFConfig config) {
        super(reactContext);
        this.config = config;
    }

    @Override
    public String getName() {
        return "SNFModule";
    }

    /**
     * Opens a page of the host app (or an address) from the mini-program.
     */
    @ReactMethod
    public void navigateTo(String url, Callback callback) {
        Activity activity = getCurrentActivity();
        if (config == null || config.getSnfNavigatorInterface() == null || activity == null) {
            if (callback != null) {
                callback.invoke("navigator unavailable");
            }
            return;
        }
        config.getSnfNavigatorInterface().navigateTo(activity, url, callback);
    }

    /**
     * The host's switches, to onSuccess; onFail when the host offers none.
     */
    @ReactMethod
    public void getSwitchInfo(Callback onSuccess, Callback onFail) {
        if (config == null || config.getSnfSwitchInterface() == null) {
            if (onFail != null) {
                onFail.invoke("switch unavailable");
            }
            return;
        }
        config.getSnfSwitchInterface().getSwitchInfo(getReactApplicationContext(), onSuccess, onFail);
    }

    /**
     * Whether the user is logged in to the host app.
     */
    @ReactMethod
    public void isLogin(Callback callback) {
        boolean login = config != null && config.getSnfLoginInterface() != null
                && config.getSnfLoginInterface().isLogin();
        if (callback != null) {
            callback.invoke(login);
        }
    }

    /**
     * Has the host log the user in; the callback gets the host's login status.
     */
    @ReactMethod
    public void login(final Callback callback) {
        Activity activity = getCurrentActivity();
        if (config == null || config.getSnfLoginInterface() == null || activity == null) {
            if (callback != null) {
                callback.invoke(-1);
            }
            return;
        }
        config.getSnfLoginInterface().login(activity, new SNFLoginInterface.SNFLoginCallback() {
            @Override
            public void onLogin(int status) {
                if (callback != null) {
                    callback.invoke(status);
                }
            }
        });
    }

    /**
     * Sets up the countdown float of a browsing task (see TaskUtil.setCountdownTask).
     */
    @ReactMethod
    public void setCountdownTask(String task, ReadableMap taskConfig, Callback callback) {
        Activity activity = getCurrentActivity();
        if (activity == null || task == null) {
            if (callback != null) {
                callback.invoke("no page");
            }
            return;
        }
        TaskUtil.setCountdownTask(activity, task, taskConfig, callback);
    }
}
