/*
 * Shows the dialogs for a payment rejected as a repeated click and turns the user's answer into an
 * SDK exit. showSingleClickPayFail uses the SingleClickPayFailInfo fields to choose among exiting
 * at once, a one-button custom dialog, and the older list-style SingleClickPayFailedDialog. Every
 * path ends in SDKUtils.singleClickError or SDKUtils.exitSDK. Both dialogs are shown as not
 * cancelable, so pressing a button is the only way to close them.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayFailInfo;
import com.mivaro.mobile.paysdk.pay.common.SingleClickPayFailedDialog;

/**
 * 短时间内重复点击弹框utils
 */

public class SingleClickErrDialogUtils {

    /**
     * 通用弹框
     * @param fragmentManager
     * @param content
     */
    public static void showPayFailCustomDialog(FragmentManager fragmentManager, final String content) {
        // The single left button dismisses the dialog and calls singleClickError with
        // isShowContinue false, which ends the payment as ABORT. content is final so the listener
        // can reuse it, and the listener is set through a static CustomDialog method rather than
        // through the bundle.
        Bundle bundle = new Bundle();
        CustomDialog.setLeftBtnTxt(bundle,R.string.paysdk_front_back);
        CustomDialog.setContent(bundle,content);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                SDKUtils.singleClickError(content,false);

            }
        });
        bundle.putBoolean("isCancelable", false);
        CustomDialog.show(fragmentManager, bundle);
    }

    /**
     * 精简版短时间内多次点击弹框
     * @param fragmentManager
     * @param singleClickPayFailInfo
     */
    public static void showSingleClickPayFail(FragmentManager fragmentManager, final SingleClickPayFailInfo singleClickPayFailInfo){

        // A null info throws NullPointerException here. With the split flag set, the query result
        // picks the branch: "2", "1", or anything else, which falls back to the default content
        // string. Without the flag, the tips from getCyclePayFailTips go into the custom dialog.
        if(singleClickPayFailInfo.getCyclePayFailSplitFlag()){
            //新弹框
            if("2".equals(singleClickPayFailInfo.getCyclePayFailResult())){
                //免密场景
                if(singleClickPayFailInfo.getNoCyclePayReturnInfo().isIsEgoReturnScene()){
                    // In this scene no dialog is shown: the tips are stored and the SDK exits at
                    // once with a continue-pay result.
                    SDKUtils.singleClickError(singleClickPayFailInfo.getNoCyclePayReturnInfo().getNoCyclePayReturnTips(),true);
                }else{
                    showPayFailCustomDialog(fragmentManager, singleClickPayFailInfo.getNoCyclePayReturnInfo().getNoCyclePayReturnTips());
                }
            }else if("1".equals(singleClickPayFailInfo.getCyclePayFailResult())){
                //老弹框
                Bundle bundle = new Bundle();
                // An empty title falls back to the resource title. An empty statement and a null
                // or empty detail list are left out of the bundle.
                if(!TextUtils.isEmpty(singleClickPayFailInfo.getCyclePayFailTiTle())){
                    SingleClickPayFailedDialog.setTitle(bundle,singleClickPayFailInfo.getCyclePayFailTiTle());
                }else{
                    SingleClickPayFailedDialog.setTitle(bundle,R.string.paysdk_singleclick_err_dialog_title);
                }
                if(!TextUtils.isEmpty(singleClickPayFailInfo.getCyclePayFailStatement())){
                    SingleClickPayFailedDialog.setContentTips(bundle,singleClickPayFailInfo.getCyclePayFailStatement());
                }
                if(singleClickPayFailInfo.getCyclePayFailDetailList()!=null&&singleClickPayFailInfo.getCyclePayFailDetailList().size()>0){
                    SingleClickPayFailedDialog.setListConent(bundle,singleClickPayFailInfo.getCyclePayFailDetailList());
                }
                SingleClickPayFailedDialog.setBottomBtnTxt(bundle,R.string.paysdk_dialog_tip_text);
                // Both the top-right close button and the bottom button exit with ABORT.
                SingleClickPayFailedDialog.setRightTopCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SingleClickPayFailedDialog.dismissDialog();
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                    }
                });
                SingleClickPayFailedDialog.setBottomBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SingleClickPayFailedDialog.dismissDialog();
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                    }
                });
                bundle.putBoolean("isCancelable", false);
                SingleClickPayFailedDialog.show(fragmentManager, bundle);
            }else {
                // 其他查单结果使用默认提示
                showPayFailCustomDialog(fragmentManager,ResUtil.getString(R.string.paysdk_singleclick_err_dialog_content));
            }
        }else{
            //旧版措词
            showPayFailCustomDialog(fragmentManager, singleClickPayFailInfo.getCyclePayFailTips());
        }

    }


}
