/*
 * Turns payment error codes into user-facing outcomes: a toast, a modal CustomDialog whose button
 * ends the SDK session with a chosen SNPay.SDKResult, a password-reset flow, or a move from the
 * prepare screen to the direct-pay entry screen. The host activity is held through a
 * SoftReference, and each public handler first returns when it has been cleared, so nothing is
 * shown then. handleSmsError switches on failureType and handleDirectPayError on errorCode. They
 * share most branches, but only handleDirectPayError handles the password codes and 1629/1630. A
 * listener set through setHandlerInterface receives the retry button, and resetPayPwd reports a
 * successful reset to DirectPayEnteryActivity.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.password.manager.FindPwdActionManager;
import com.mivaro.mobile.paysdk.kernel.utils.PayPwdSdkHelper;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.DirectPayPrepareActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.DirectPayEnteryActivity;

import java.lang.ref.SoftReference;

/**
 * Description:快速支付的错误处理工具类
 *
 */

public class CashierDirectPayErrorHandler {
    /**
     * Soft reference, so the handler does not keep the activity alive; it is read afresh each
     * time, since it can become null between calls.
     */
    public SoftReference<FragmentActivity> activityRef;
    /**
     * Passed unchanged as the cashierBean extra when switching to the entry activity.
     */
    public CashierResponseInfoBean responseBean;

    public CashierDirectPayErrorHandler(FragmentActivity activity, CashierResponseInfoBean responseBean) {
        // Neither argument is checked for null here.
        this.activityRef = new SoftReference<>(activity);
        this.responseBean = responseBean;
    }

    /**
     * errorMsg is the toast or dialog text as given, except in the final branch, which supplies
     * default text when it is empty; fg is the FragmentManager the dialog is shown in.
     */
    public void handleSmsError(FragmentManager fg, String failureType, String errorMsg) {
        if (activityRef.get() == null) {
            return;
        }

        // These three codes only show a toast and leave the flow running, with no exitSDK call.
        if ("0218".equals(failureType)
                || "0219".equals(failureType) || "1798".equals(failureType)) {
            ToastUtil.showMessage(errorMsg);
        } else if ("0206".equals(failureType)) { //需要弹框--需处理

            // Each dialog in this method has a single left button whose listener dismisses the
            // dialog and ends the SDK. The branch picks the result: ABORT, FAILURE, SUCCESS or
            // ERROR.
            Bundle arguments = new Bundle();
            CustomDialog.setLeftBtnTxt(arguments, R.string.paysdk_confrim);
            CustomDialog.setContent(arguments, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            });
            // The isCancelable flag is put as false here; the 0220 and A9001/A9002/A9009 branches
            // put no such key.
            arguments.putBoolean("isCancelable", false);
            CustomDialog.show(fg, arguments);
        } else if ("0220".equals(failureType)) { //需要弹框--需处理
            Bundle arguments = new Bundle();
            CustomDialog.setLeftBtnTxt(arguments, R.string.paysdk_front_back);
            CustomDialog.setContent(arguments, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            });
            CustomDialog.show(fg, arguments);
        } else if ("A9001".equals(failureType) ||
                "A9002".equals(failureType) ||
                "A9009".equals(failureType)) {
            Bundle arguments = new Bundle();
            CustomDialog.setLeftBtnTxt(arguments, R.string.paysdk_confrim);
            CustomDialog.setContent(arguments, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here exitSDK runs before dismissDialog, the reverse order of the other
                    // branches.
                    SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                    CustomDialog.dismissDialog();
                }
            });
            CustomDialog.show(fg, arguments);
        } else if ("0234".equals(failureType)) {
            Bundle arguments = new Bundle();
            CustomDialog.setLeftBtnTxt(arguments, R.string.paysdk_confrim);
            CustomDialog.setContent(arguments, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    // 0234 reaches this error handler yet ends the session reporting SUCCESS.
                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                }
            });
            arguments.putBoolean("isCancelable", false);
            CustomDialog.show(fg, arguments);
        } else if ("0235".equals(failureType) ||
                "0236".equals(failureType)) {
            Bundle arguments = new Bundle();
            CustomDialog.setLeftBtnTxt(arguments, R.string.paysdk_confrim);
            CustomDialog.setContent(arguments, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    // 0235 and 0236 end the session with ERROR rather than ABORT.
                    SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
                }
            });
            arguments.putBoolean("isCancelable", false);
            CustomDialog.show(fg, arguments);
        } else {

            // Fallback text: with errorMsg empty and failureType "1234", the dialog reads the
            // pay-failed tip followed by "(1234)"; with both empty, it shows just the tip.
            if (TextUtils.isEmpty(errorMsg)){
                if (!TextUtils.isEmpty(failureType)) {
                    errorMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip) + "(" + failureType + ")";
                } else {
                    errorMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
                }
            }
            if (TextUtils.isEmpty(failureType) && TextUtils.isEmpty(errorMsg)){
                errorMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
            }
            Bundle arguments = new Bundle();
            // Unlike the 0206 branch, the button here uses the go-back label, though it still
            // aborts the SDK.
            CustomDialog.setLeftBtnTxt(arguments, R.string.paysdk_front_back);
            CustomDialog.setContent(arguments, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            });
            arguments.putBoolean("isCancelable", false);
            CustomDialog.show(fg, arguments);
        }
    }

    /**
     * errorCode selects the branch and errorMsg is the dialog text; failureType is read only by
     * the 1630 branch, where it is cached as the message.
     */
    public void handleDirectPayError(FragmentManager fg, final String failureType, String errorCode, String errorMsg) {
        if (null == activityRef.get()) {
            return;
        }
        // Wrong-password codes. The left button dismisses and calls the listener if one is set,
        // otherwise it only dismisses. The right button dismisses and starts resetPayPwd. The SDK
        // is not exited on either path.
        if ("0214".equals(errorCode) || "0216".equals(errorCode)) {
            Bundle arguments = new Bundle();
            CustomDialog.setLeftBtnTxt(arguments, R.string.paysdk_retry);
            CustomDialog.setRightBtnTxt(arguments, R.string.paysdk_forget_pwd);
            CustomDialog.setContent(arguments, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();

                    if (null != listener) {
                        listener.onLeftListener();
                    }

                }
            });
            // Both password branches route the right button to the reset flow after dismissing,
            // passing errorCode along.
            CustomDialog.setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    //重置支付密码
                    resetPayPwd(errorCode);
                }
            });
            CustomDialog.show(fg, arguments);
        } else if ("0215".equals(errorCode) || "0217".equals(errorCode)) {
            Bundle arguments = new Bundle();
            CustomDialog.setLeftBtnTxt(arguments, R.string.paysdk_cancel);
            CustomDialog.setRightBtnTxt(arguments, R.string.paysdk_locked_pwd);
            CustomDialog.setContent(arguments, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            });
            CustomDialog.setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    //重置支付密码
                    resetPayPwd(errorCode);
                }
            });
            arguments.putBoolean("isCancelable", false);
            CustomDialog.show(fg, arguments);
        } else if ("0206".equals(errorCode)) {  //需要弹框--需处理

            Bundle arguments = new Bundle();
            CustomDialog.setLeftBtnTxt(arguments, R.string.paysdk_confrim);
            CustomDialog.setContent(arguments, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            });
            arguments.putBoolean("isCancelable", false);
            CustomDialog.show(fg, arguments);
        } else if ("0220".equals(errorCode)) { //需要弹框--需处理
            Bundle arguments = new Bundle();
            CustomDialog.setLeftBtnTxt(arguments, R.string.paysdk_front_back);
            CustomDialog.setContent(arguments, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            });
            CustomDialog.show(fg, arguments);
        } else if ("A9001".equals(errorCode) ||
                "A9002".equals(errorCode) ||
                "A9009".equals(errorCode)) {
            Bundle arguments = new Bundle();
            CustomDialog.setLeftBtnTxt(arguments, R.string.paysdk_confrim);
            CustomDialog.setContent(arguments, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                    CustomDialog.dismissDialog();
                }
            });
            CustomDialog.show(fg, arguments);
        } else if ("0234".equals(errorCode)) {
            Bundle arguments = new Bundle();
            CustomDialog.setLeftBtnTxt(arguments, R.string.paysdk_confrim);
            CustomDialog.setContent(arguments, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                }
            });
            arguments.putBoolean("isCancelable", false);
            CustomDialog.show(fg, arguments);
        } else if ("0235".equals(errorCode) || "0236".equals(errorCode)) {

            Bundle arguments = new Bundle();
            CustomDialog.setLeftBtnTxt(arguments, R.string.paysdk_confrim);
            CustomDialog.setContent(arguments, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
                }
            });
            arguments.putBoolean("isCancelable", false);
            CustomDialog.show(fg, arguments);

        } else if ("1629".equals(errorCode)
                || "1630".equals(errorCode)) {
            // 1630 shows no dialog: it stores failureType through setIffaPayCacheMsg and moves on
            // at once.
            if ("1630".equals(errorCode)) {
                // 缓存消息后直接跳转到支付入口页
                PayKernelApplication.setIffaPayCacheMsg(failureType);
                // The switch happens only when the host is DirectPayPrepareActivity; any other
                // host gets the cached message and nothing else. The prepare activity is finished,
                // so back navigation does not return to it.
                if (activityRef.get() instanceof DirectPayPrepareActivity) {
                    Intent intent = new Intent(activityRef.get(), DirectPayEnteryActivity.class);
                    intent.putExtra("cashierBean", responseBean);
                    activityRef.get().startActivity(intent);
                    activityRef.get().finish();
                }
            } else {
                // 1629 asks first: cancel aborts the SDK, and the right button does the same
                // switch to the entry activity as 1630 but caches no message.
                Bundle arguments = new Bundle();
                CustomDialog.setLeftBtnTxt(arguments, R.string.paysdk_cancel);
                CustomDialog.setRightBtnTxt(arguments, R.string.paysdk_fingerprint_topwd_text);
                CustomDialog.setContent(arguments, errorMsg);
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                    }
                });
                CustomDialog.setRightBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();

                        // activityRef is read again at click time; if it has been cleared,
                        // instanceof is false and the click only dismisses.
                        if (activityRef.get() instanceof DirectPayPrepareActivity) {
                            Intent intent = new Intent(activityRef.get(), DirectPayEnteryActivity.class);
                            intent.putExtra("cashierBean", responseBean);
                            activityRef.get().startActivity(intent);
                            activityRef.get().finish();
                        }

                    }
                });
                arguments.putBoolean("isCancelable", false);
                CustomDialog.show(fg, arguments);
            }
        } else {
            // Same fallback text as handleSmsError, built from errorCode: an empty message with
            // code "1234" becomes the tip followed by "(1234)".
            if (TextUtils.isEmpty(errorMsg)) {
                if (!TextUtils.isEmpty(errorCode)) {
                    errorMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip) + "(" + errorCode + ")";
                } else {
                    errorMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
                }
            }
            if (TextUtils.isEmpty(errorCode) && TextUtils.isEmpty(errorMsg)) {
                errorMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
            }
            Bundle arguments = new Bundle();
            CustomDialog.setLeftBtnTxt(arguments, R.string.paysdk_front_back);
            CustomDialog.setContent(arguments, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            });
            arguments.putBoolean("isCancelable", false);
            CustomDialog.show(fg, arguments);
        }


    }

    /**
     * cuntomdialog 点击按钮回调给界面实现
     */
    public interface DirectPayErrorHandlerInterface {
        /**
         * Called after the retry dialog for codes 0214 or 0216 has been dismissed.
         */
        void onLeftListener();
    }

    /**
     * Null until setHandlerInterface is called; the retry button checks it before use, and a later
     * call replaces it.
     */
    public DirectPayErrorHandlerInterface listener;

    public void setHandlerInterface(DirectPayErrorHandlerInterface listener) {
        this.listener = listener;
    }

    /**
     * 重置支付密码
     */
    public final void resetPayPwd(String failureType) {
        // A new FindPwdActionManager is made on each call and given whatever activityRef holds at
        // that moment, which can be null if the activity was reclaimed.
        FindPwdActionManager mPwdActionManager = new FindPwdActionManager();
        mPwdActionManager.findPayPwd(activityRef.get(), new PayPwdSdkHelper.SNPayPwdListener() {
            @Override
            public void callBack(KernelConfig.SDKResult sdkResult) {
                // Only SUCCESS acts: if the host is DirectPayEnteryActivity, it is told through
                // findPwdSuccess. Other results and hosts are ignored, and the error dialog was
                // already dismissed before the flow began.
                switch (sdkResult) {
                    case SUCCESS:    //重新设置 密码成功 提示重新输入问题
                        if (activityRef.get() instanceof DirectPayEnteryActivity) {
                            ((DirectPayEnteryActivity) activityRef.get()).findPwdSuccess();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

}
