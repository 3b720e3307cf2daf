/*
 * Singleton that coordinates the fund-unfreeze flows and passes their outcome to one stored
 * listener. startFundUnfreezeLib stores the listener and opens AccountFreezeActivity with isOpen
 * true. changePhone and unFreeze route to H5 pages whose URLs come from ConfigNetwork, and
 * unFreezeNew routes to a caller-given url. Every H5 result goes through finish, which clears
 * inFundUnfreeze and then notifies the listener. forceFinish clears the flag and closes all
 * tracked activities without notifying anyone.
 */
package com.mivaro.mobile.paysdk.kernel;

import android.app.Activity;
import android.content.Intent;

import com.mivaro.mobile.paysdk.kernel.auth.AccountFreezeActivity;
import com.mivaro.mobile.paysdk.kernel.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;

public class SNFundUnfreezeManager {
    public static SNFundUnfreezeManager instance ;
    public FundUnfreezeListener listener;
    public boolean inFundUnfreeze;

    public static synchronized SNFundUnfreezeManager getInstance(){
        if(instance ==null){
            instance = new SNFundUnfreezeManager();
        }
        return instance;
    }

    public boolean isInFundUnfreeze() {
        return inFundUnfreeze;
    }

    public void setInFundUnfreeze(boolean inFundUnfreeze) {
        this.inFundUnfreeze = inFundUnfreeze;
    }

    public void setFundUnfreezeListener(FundUnfreezeListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the existing listener, so the result goes to whichever listener was set last by
     * startFundUnfreezeLib, setFundUnfreezeListener or unFreezeNew.
     */
    public void changePhone(Activity context){
        setInFundUnfreeze(true);
        SNPayH5Manager.getInstance().routeToSimpleH5Activity(context, ConfigNetwork.getInstance().changePhoneUrl, false, new SNPayH5Manager.H5BusinessListener() {
            @Override
            public void onBusinessCallBack(KernelConfig.SDKResult result) {
                finish(result);
            }
        });
    }

    /**
     * Sets the listener but not the in-progress flag; the flag is set later, when changePhone or
     * unFreeze routes to H5.
     */
    public void startFundUnfreezeLib(Activity context, String tipMsg, boolean needChangePhone, boolean toPcUnfreeze, FundUnfreezeListener freezeListener) {
        listener = freezeListener;
        Intent intent = new Intent(context, AccountFreezeActivity.class);
        intent.putExtra("tipMsg", tipMsg);
        intent.putExtra("needChangePhone", needChangePhone);
        intent.putExtra("isOpen", true);
        intent.putExtra("toPcUnfreeze", toPcUnfreeze);
        context.startActivityForResult(intent, 1);
    }

    /**
     * Routes to the configured fundUnfreezeUrl and, like changePhone, reuses the stored listener.
     */
    public void unFreeze(Activity context) {
        setInFundUnfreeze(true);
        SNPayH5Manager.getInstance().routeToFundUnfreeze(context, ConfigNetwork.getInstance().fundUnfreezeUrl, new SNPayH5Manager.H5BusinessListener() {
            @Override
            public void onBusinessCallBack(KernelConfig.SDKResult result) {
                finish(result);
            }
        });
    }

    /**
     * Replaces the listener before routing, so this call's result reaches freezeListener even if
     * an earlier flow set another.
     */
    public void unFreezeNew(Activity context, String url,FundUnfreezeListener freezeListener){
        listener = freezeListener;
        setInFundUnfreeze(true);
        SNPayH5Manager.getInstance().routeToFundUnfreezeNew(context, url, new SNPayH5Manager.H5BusinessListener() {
            @Override
            public void onBusinessCallBack(KernelConfig.SDKResult result) {
                finish(result);
            }
        });
    }

    public void finish(KernelConfig.SDKResult result) {
        setInFundUnfreeze(false);
        if (listener != null) {
            listener.onFundFreezeCallBack(result);
        }
    }

    /**
     * Never calls the listener, so a caller waiting on onFundFreezeCallBack gets no result from a
     * forced end.
     */
    public void forceFinish() {
        setInFundUnfreeze(false);
        SDKBackStackManager.getInstance().clearStack();
    }

    public interface FundUnfreezeListener {
        void onFundFreezeCallBack(KernelConfig.SDKResult result);
    }

}
