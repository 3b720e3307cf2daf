/*
 * Singleton that runs the account-freeze flow in front (pre) or tail mode and passes the outcome
 * to one stored listener. startNewAccountFreezeLib records the listener, the mode and the freeze
 * url, then opens NewAccountFreezeActivity with request code 1. unFreeze later picks the pre or
 * tail path from the stored mode. Both paths set inNewAccountFreeze and route to the stored url,
 * or to the configured amlUrl when that url is empty. Every H5 result goes through finish, which
 * clears the flag and notifies the listener. forceFinish clears the flag and closes tracked
 * activities without a callback.
 */
package com.mivaro.mobile.paysdk.kernel;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.mivaro.mobile.paysdk.kernel.auth.NewAccountFreezeActivity;
import com.mivaro.mobile.paysdk.kernel.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;

public class SNNewAccountFreezeManager {

    public static SNNewAccountFreezeManager instance;
    /**
     * Set by startNewAccountFreezeLib. Null or empty means the unfreeze paths fall back to
     * ConfigNetwork's amlUrl.
     */
    public String freezeUrl;
    public NewAccountFreezeListener listener;
    public boolean inNewAccountFreeze;
    public boolean preMode;//是否前置冻结模式

    public static synchronized SNNewAccountFreezeManager getInstance() {
        if (instance == null) {
            instance = new SNNewAccountFreezeManager();
        }
        return instance;
    }

    /**
     * A null context returns before any state changes, so the listener, mode and url from the
     * previous call stay in place.
     */
    public void startNewAccountFreezeLib(Activity context, String url, String tipMsg, boolean isPre, NewAccountFreezeListener freezeListener) {
        if(context == null){
            return;
        }
        listener = freezeListener;
        preMode = isPre;//前置冻结
        freezeUrl = url;
        Intent intent = new Intent(context, NewAccountFreezeActivity.class);
        intent.putExtra("tipMsg", tipMsg);
        intent.putExtra("isPre", preMode);
        context.startActivityForResult(intent, 1);
    }

    public boolean isInNewAccountFreeze() {
        return inNewAccountFreeze;
    }

    public void setInNewAccountFreeze(boolean inNewAccountFreeze) {
        this.inNewAccountFreeze = inNewAccountFreeze;
    }

    public void setNewAccountFreezeListener(NewAccountFreezeListener listener) {
        this.listener = listener;
    }

    /**
     * Example: freezeUrl null or "" routes to amlUrl, while freezeUrl "x" routes to "x". Either
     * way, the result goes to finish.
     */
    public void preNewAccountFreeze(Activity context) {//前置冻结解冻
        setInNewAccountFreeze(true);
        if (TextUtils.isEmpty(freezeUrl)) {
            SNPayH5Manager.getInstance().routeToNewAccountFreeze(context, ConfigNetwork.getInstance().amlUrl, new SNPayH5Manager.H5BusinessListener() {
                @Override
                public void onBusinessCallBack(KernelConfig.SDKResult result) {
                    finish(result);
                }
            });
        } else {
            SNPayH5Manager.getInstance().routeToNewAccountFreeze(context, freezeUrl, new SNPayH5Manager.H5BusinessListener() {
                @Override
                public void onBusinessCallBack(KernelConfig.SDKResult result) {
                    finish(result);
                }
            });
        }

    }

    /**
     * Uses the same routing and fallback as preNewAccountFreeze; only the caller's choice of mode
     * differs.
     */
    public void tailNewAccountFreeze(Activity context) {//后置冻结解冻
        setInNewAccountFreeze(true);
        if (TextUtils.isEmpty(freezeUrl)) {
            SNPayH5Manager.getInstance().routeToNewAccountFreeze(context, ConfigNetwork.getInstance().amlUrl, new SNPayH5Manager.H5BusinessListener() {
                @Override
                public void onBusinessCallBack(KernelConfig.SDKResult result) {
                    finish(result);
                }
            });
        } else {
            SNPayH5Manager.getInstance().routeToNewAccountFreeze(context, freezeUrl, new SNPayH5Manager.H5BusinessListener() {
                @Override
                public void onBusinessCallBack(KernelConfig.SDKResult result) {
                    finish(result);
                }
            });
        }
    }

    /**
     * preMode comes from the last startNewAccountFreezeLib and defaults to false, so without that
     * call the tail path runs.
     */
    public void unFreeze(FragmentActivity context) {
        if (preMode) {
            preNewAccountFreeze(context);
        } else {
            tailNewAccountFreeze(context);
        }
    }

    /**
     * Clears the flag before notifying, so the listener already sees isInNewAccountFreeze() as
     * false.
     */
    public void finish(KernelConfig.SDKResult result) {
        setInNewAccountFreeze(false);
        if (listener != null) {
            listener.onNewAccountFreezeCallBack(result);
        }
    }

    /**
     * Skips the listener entirely and empties the activity stack, the title trail and the fragment
     * list.
     */
    public void forceFinish() {
        setInNewAccountFreeze(false);
        SDKBackStackManager.getInstance().clearStack();
    }

    public interface NewAccountFreezeListener {
        void onNewAccountFreezeCallBack(KernelConfig.SDKResult result);
    }
}
