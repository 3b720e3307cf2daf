/*
 * Drives the one-click payment dialog. showFastPayLoading opens it, and the other methods push the
 * outcome (success, failure, verification needed, timeout) or dismiss it. The dialog is reached
 * through its own static instance, so each update method acts only when that instance exists and
 * otherwise does nothing. Apart from its lazily created shared instance, the manager holds no
 * state.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.service;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPaySuccessInfo;
import com.mivaro.mobile.paysdk.pay.common.SdkFastPaySimpleDialog;

public class FastPayLoadingManager {

    public static FastPayLoadingManager instance ;
    public static final int LOADING_DELAY_TIME =1000;
    /**
     * Creates the shared manager on the first call and returns the same object on later calls.
     */
    public static FastPayLoadingManager getInstance(){
        if (instance == null){
            instance = new FastPayLoadingManager();
        }
        return instance;
    }

    /**
     * 检验支付状态前/获取智能风控信息过程弹窗
     */
    public void showFastPayLoading(FragmentManager fragmentManager){
        //进入1键付Dialog
        Bundle bundle = new Bundle();
        // Keys and values passed to SdkFastPaySimpleDialog.show; isCancelable is set to false so
        // the dialog is requested as non-cancelable.
        bundle.putString("payStatus", "0");
        bundle.putString("simpleStatus", "一键付");
        bundle.putString("simpleContent", "智能风控支付保障中");
        bundle.putBoolean("isCancelable", false);
        SdkFastPaySimpleDialog.show(fragmentManager, bundle);

    }

    /**
     * 支付出结果，一键付Dialog设置支付结果页面
     */
    public void showFastPaySuccess(SingleClickPaySuccessInfo successInfo) {
        // Skips the update when the dialog has no current instance; each method below follows the
        // same pattern.
        if (null != SdkFastPaySimpleDialog.getInstance()) {
            SdkFastPaySimpleDialog.getInstance().setPaySuccessStatus(successInfo);
        }
    }
    public void showFastPayFailed(String msg) {
        if (null != SdkFastPaySimpleDialog.getInstance()) {
            SdkFastPaySimpleDialog.getInstance().setPayFailedStatus(msg);
        }
    }
    public void showVerifyMsg(String msg) {
        if (null != SdkFastPaySimpleDialog.getInstance()) {
            SdkFastPaySimpleDialog.getInstance().setNeedToVerify(msg);
        }
    }
    public void showFastPayTimeOut(String msg) {
        if (null != SdkFastPaySimpleDialog.getInstance()) {
            SdkFastPaySimpleDialog.getInstance().setPayTimeOut(msg);
        }

    }
    public void dissmissLoading(){

        if (null != SdkFastPaySimpleDialog.getInstance()) {
            SdkFastPaySimpleDialog.getInstance().dismissDialog();
        }

    }

}
