/*
 * Opens the real-name H5 page through SNPayH5Manager.rxfOpenToRealName and turns its result into
 * one of three callbacks on the caller's listener. SUCCESS maps to onOpenCallBack, GOBACK to
 * onGoBackCallBack, and any other result to onCloseCallBack. The manager is a shared instance
 * created under a lock.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.service;

import android.app.Activity;
import android.os.Bundle;

import com.mivaro.mobile.paysdk.kernel.SNPayH5Manager;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;

/**
 * Rxf开通管理
 */

public class SNRxfVerifyOpenManager {

    public static SNRxfVerifyOpenManager instance;

    /**
     * Synchronized lazy creation, so concurrent first calls still produce a single instance.
     */
    public static synchronized SNRxfVerifyOpenManager getInstance(){
        if (instance==null){
            instance = new SNRxfVerifyOpenManager();
        }
        return instance;
    }

    public void openRxfVerifyPay(Activity activity,String url,final CallBackListener listener){
        SNPayH5Manager.getInstance().rxfOpenToRealName(activity, url , new SNPayH5Manager.H5BusinessListener() {
            @Override
            public void onBusinessCallBack(KernelConfig.SDKResult resultBundle) {
                // Each callback receives a new empty Bundle; listener must be non-null, because it
                // is called without a check.
                switch (resultBundle){
                    case SUCCESS://完成
                        listener.onOpenCallBack(new Bundle());
                        break;
                    case GOBACK:
                        listener.onGoBackCallBack(new Bundle());
                        break;
                    default:
                        listener.onCloseCallBack(new Bundle());
                        break;
                }
            }
        });

    }

    public interface CallBackListener{
        // 开通成功
        public void onOpenCallBack(Bundle resultBundle);
        // 返回
        public void onGoBackCallBack(Bundle resultBundle);
        // 用户中途关闭页面
        public void onCloseCallBack(Bundle resultBundle);
    }
}
