/*
 * Singleton that launches authentication screens and passes their outcome to one stored listener.
 * startAuthLib stores appId and the listener, then opens AuthGuideActivity for result with request
 * code 1. startNewAuth either routes to the AML H5 page, marking advance auth in progress, or
 * opens NewAuthWapActivity with the given url. finish clears the in-progress flag and calls the
 * listener. forceFinish clears the flag, sets needCallBack false and closes every tracked activity
 * without calling the listener.
 */
package com.mivaro.mobile.paysdk.kernel;

import android.app.Activity;
import android.content.Intent;

import com.mivaro.mobile.paysdk.kernel.auth.AuthGuideActivity;
import com.mivaro.mobile.paysdk.kernel.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.wap.NewAuthWapActivity;

public class SNAuthManager {
    public static SNAuthManager instance;
    public boolean inAdvanceAuth;
    public AuthListener listener;
    public String appId = "";
    public boolean needCallBack = true;

    public static synchronized SNAuthManager getInstance() {
        if (instance == null) {
            instance = new SNAuthManager();
        }
        return instance;
    }

    public boolean isInAdvanceAuth() {
        return inAdvanceAuth;
    }

    public void setIsInAdvanceAuth(boolean isInAdvanceAuth) {
        this.inAdvanceAuth = isInAdvanceAuth;
    }

    public void startAuthLib(Activity context, String tipMsg, String url, String appId, boolean isNewAuth, boolean isVerifyType, AuthListener authListener) {
        this.appId = appId;
        this.listener = authListener;
        Intent intent = new Intent(context, AuthGuideActivity.class);
        intent.putExtra("tipMsg", tipMsg);
        intent.putExtra("url", url);
        intent.putExtra("isNewAuth", isNewAuth);
        intent.putExtra("isVerifying", isVerifyType);
        context.startActivityForResult(intent, 1);
    }

    /**
     * A null url takes the H5 route. Its result reaches finish, which notifies whatever listener
     * the last startAuthLib stored, because this method sets none. A non-null url only opens the
     * page and does not set the in-progress flag.
     */
    public void startNewAuth(Activity context, String url) {
        if (url == null) {
            setIsInAdvanceAuth(true);
            SNPayH5Manager.getInstance().routeToAml(context, ConfigNetwork.getInstance().amlUrl, new SNPayH5Manager.H5BusinessListener() {
                @Override
                public void onBusinessCallBack(KernelConfig.SDKResult result) {
                    finish(result);
                }
            });
        } else {
            Intent intent = new Intent(context, NewAuthWapActivity.class);
            intent.putExtra("url", url);
            context.startActivityForResult(intent, 1);
        }
    }

    public void finish(KernelConfig.SDKResult result) {
        setIsInAdvanceAuth(false);
        if (listener != null) {
            listener.onAuthCallBack(result);
        }
    }

    /**
     * Does not notify the listener; the flow ends by closing every activity tracked by
     * SDKBackStackManager.
     */
    public void forceFinish() {
        setIsInAdvanceAuth(false);
        setNeedCallBack(false);
        SDKBackStackManager.getInstance().clearStack();
    }

    public boolean isNeedCallBack() {
        return needCallBack;
    }

    public void setNeedCallBack(boolean needCallBack) {
        this.needCallBack = needCallBack;
    }

    public String getAppId() {
        return appId;
    }

    public interface AuthListener {
        void onAuthCallBack(KernelConfig.SDKResult result);
    }

}
