/*
 * Process-wide singleton that launches the single-click and floating-window pay screens and relays
 * their outcome. Each open or verify method except openOrUpdateFastPay stores the caller's
 * OpenListener in one shared field. It then starts an activity, shows a face-verify dialog or adds
 * a fragment, handing over its inputs as intent extras or arguments. finish, called for example by
 * CashierFastPayErrorHandler with ABORT, forwards the result and data to whichever listener was
 * stored last. Starting a second flow before the first reports therefore replaces the first
 * caller's callback.
 */
package com.mivaro.mobile.paysdk.pay.fastpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.paysdk.kernel.businessdelegate.model.ValidateFaceElement;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.SingleClickPaySmsCheckActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayNewLeadInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPaySecurity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.SingleClickPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.singleclickpay.SingleClickPayFragment;
import com.mivaro.mobile.paysdk.pay.common.faceverify.PaySdkFaceVerifyManager;
import com.mivaro.mobile.paysdk.pay.fastpay.newui.FastPayNewActivity;
import com.mivaro.mobile.paysdk.pay.fastpay.newui.FastPayOpenPaySheetActivity;
import com.mivaro.mobile.paysdk.pay.fastpay.ui.FastPayActivity;

/** 为新单击支付提供功能的管理类
 **/
public class SNFastPayManager {
    /**
     * Public and static, so it is shared by every caller; getInstance fills it lazily.
     */
    public static SNFastPayManager instance;
    public OpenListener openListener;

    /**
     * synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized SNFastPayManager getInstance() {
        if (instance == null) {
            instance = new SNFastPayManager();
        }
        return instance;
    }

    /**
     * Does nothing when no listener is stored. The listener is not cleared after the call, so a
     * later finish reaches the same listener again.
     */
    public void finish(KernelConfig.SDKResult result, Bundle data) {
        LogUtils.e("FastPayOpenPaySheetFragment --- finish");
        if (null != openListener) {
            openListener.onOpenCallBack(result, data);
        }
    }

    /**
     * 开通悬浮窗
     *
     * @param activity
     * @param helpUrl
     * @param protocalUrl
     * @param singleClickPaySerialNo
     */
    public void openFastPay(Activity activity, String helpUrl, String protocalUrl, String singleClickPaySerialNo, String pwdType, OpenListener openListener) {
        this.openListener = openListener;
        Intent intent = new Intent(activity, FastPayActivity.class);
        // The serial number and pwdType travel as extras. openPreFastPay starts the same activity
        // with resultPath instead.
        intent.putExtra("helpUrl", helpUrl).putExtra("protocalUrl", protocalUrl).putExtra("singleClickPaySerialNo",
                singleClickPaySerialNo).putExtra("pwdType", pwdType);
        activity.startActivity(intent);
    }

    /** 开通新单击支付
    *
    * @param activity
    * @param singleClickPaySecurity
    * @param singleClickPayLeadInfo
    * @param isEbuy
    */
    public void openNewFastPay(Activity activity, SingleClickPaySecurity singleClickPaySecurity, SingleClickPayNewLeadInfo singleClickPayLeadInfo,
                               boolean isEbuy, OpenListener openListener) {
        this.openListener = openListener;
        Intent intent = new Intent(activity, FastPayOpenPaySheetActivity.class);
        // leadType is copied out of singleClickPayLeadInfo, so that argument must not be null.
        // isPre false marks a normal opening, as opposed to openNewPreFastPay, and isEbuy is sent
        // only on this path.
        intent.putExtra("singleClickPaySecurity", singleClickPaySecurity)
                .putExtra("singleClickPayLeadInfo", singleClickPayLeadInfo)
                .putExtra("isOnlyOpen", false)
                .putExtra("leadType", singleClickPayLeadInfo.getLeadType())
                .putExtra("isPre", false)
                .putExtra("isEbuy", isEbuy);
        activity.startActivity(intent);
    }

    /** 预开通新单击支付
     *
     * @param activity
     * @param singleClickPaySecurity
     * @param singleClickPayLeadInfo
     */
    public void openNewPreFastPay(Activity activity, SingleClickPaySecurity singleClickPaySecurity, SingleClickPayNewLeadInfo singleClickPayLeadInfo,
                                  OpenListener openListener) {
        this.openListener = openListener;
        Intent intent = new Intent(activity, FastPayNewActivity.class);
        // Same extras as openNewFastPay, except isPre is true and no isEbuy is sent. The target is
        // FastPayNewActivity.
        intent.putExtra("singleClickPaySecurity", singleClickPaySecurity)
                .putExtra("singleClickPayLeadInfo", singleClickPayLeadInfo)
                .putExtra("isOnlyOpen", false)
                .putExtra("leadType", singleClickPayLeadInfo.getLeadType())
                .putExtra("isPre", true);
        activity.startActivity(intent);
    }

    /**
     * 单击支付重绑、修改弹框启动方法
     * @param activity
     * @param leadType
     * @param singleClickPayLeadInfo    控件组
     */
    public void openOrUpdateFastPay(Activity activity, String leadType, SingleClickPayNewLeadInfo singleClickPayLeadInfo) {
        // Does not touch openListener. Any result from this screen goes to the listener left by an
        // earlier call, or nowhere if none was stored.
        Intent intent = new Intent(activity, FastPayNewActivity.class);
        // isOnlyOpen true and the caller-supplied leadType are the only flags, and no security
        // object is passed.
        intent.putExtra("singleClickPayLeadInfo", singleClickPayLeadInfo)
                .putExtra("isOnlyOpen", true)
                .putExtra("leadType", leadType);
        activity.startActivity(intent);
    }

    /**
     * 预开通悬浮窗
     *
     * @param activity
     * @param helpUrl
     * @param protocalUrl
     * @param singleClickPagYeResultPath
     */
    public void openPreFastPay(Activity activity, String helpUrl, String protocalUrl, String singleClickPagYeResultPath,
                               OpenListener openListener) {
        this.openListener = openListener;
        Intent intent = new Intent(activity, FastPayActivity.class);
        intent.putExtra("helpUrl", helpUrl).putExtra("protocalUrl", protocalUrl).putExtra("resultPath",
                singleClickPagYeResultPath);
        activity.startActivity(intent);
    }

    /**
     * 人脸识别验证
     *
     * @param activity
     * @param bundle
     * @param openListener
     * @param validateFaceElement
     */
    public void payToVeriftFacePay(FragmentActivity activity, Bundle bundle, OpenListener openListener, ValidateFaceElement validateFaceElement) {
        this.openListener = openListener;
        // No screen is started here; the face-verify dialog is shown on the given activity with
        // the bundle and element.
        new PaySdkFaceVerifyManager().showFaceVerifyDialog(activity, bundle, validateFaceElement);
    }

    /**
     * 跳转密码验证界面
     *
     * @param activity
     * @param bundle
     * @param openListener
     */
    public void payToVeriftPwdPay(Activity activity, Bundle bundle, OpenListener openListener) {
        this.openListener = openListener;
        Intent intent = new Intent(activity, SingleClickPayEnteryActivity.class);
        // Every entry of the caller's bundle becomes an intent extra for the password screen.
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 跳转短信验证界面
     *
     * @param activity
     * @param bundle
     * @param openListener
     */
    public void payToVeriftSMSPay(Activity activity, Bundle bundle, OpenListener openListener) {
        LogUtils.e("FastPayOpenPaySheetFragment --- payToVeriftSMSPay---" );
        this.openListener = openListener;
        // Same hand-off as payToVeriftPwdPay, but to the SMS check activity.
        Intent intent = new Intent(activity, SingleClickPaySmsCheckActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 跳转指纹验证界面
     *
     * @param manager
     * @param bundle
     * @param openListener
     */
    public void payToVeriftfingerPay(FragmentManager manager, Bundle bundle, OpenListener openListener) {
        this.openListener = openListener;
        // The fingerprint step is a fragment, not an activity, so it lands in the host activity of
        // the given FragmentManager.
        Fragment singleClickPayFragment = new SingleClickPayFragment();
        singleClickPayFragment.setArguments(bundle);
        FragmentTransaction transaction = manager.beginTransaction();
        // The host layout must contain the layout_prepare_fragment container. The fragment's tag
        // is the class's simple name.
        transaction.add(R.id.layout_prepare_fragment, singleClickPayFragment, SingleClickPayFragment.class.getSimpleName());
        // Added to the back stack, so pressing back removes this fragment and leaves the previous
        // screen.
        transaction.addToBackStack(null);
        // commitAllowingStateLoss lets the commit go through even after the host has saved its
        // state, at the cost that the change may not be restored.
        transaction.commitAllowingStateLoss();
    }


    /**
     * Receives the SDKResult and the optional Bundle passed to finish.
     */
    public interface OpenListener {
        void onOpenCallBack(KernelConfig.SDKResult result, Bundle data);
    }
}
