/*
 * Turns error codes from the SMS verification step of a payment into UI outcomes: a toast for
 * codes treated as retryable, a dialog whose button ends the SDK with a code-specific result, or a
 * route back to payment selection. The caller builds one handler with its fragment and activity,
 * may set currentCheckModel, then calls one of the three handle methods. Each method first reads
 * both soft references and silently does nothing if either has been cleared. Dialogs are shown
 * through the fragment's FragmentManager, while intents and finish calls go through the activity.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.CashierPrepareActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.fastpay.SNFastPayManager;

import java.lang.ref.SoftReference;

public class CashierPayErrorHandler {

    /**
     * Held softly so the handler does not keep the screen alive; its FragmentManager is the one
     * every dialog here is shown on.
     */
    public SoftReference<BaseFragment> fragmentRef;
    /**
     * Activity used to start CashierPrepareActivity, to route to another payment channel and to be
     * finished afterwards.
     */
    public SoftReference<BaseActivity> activityRef;
    /**
     * Passed unchanged to SDKUtils.toPayNewChannel when the user picks another payment method in
     * handleSmsError's fallback dialog; it stays 0 unless setCurrentCheckModel is called first.
     */
    public int currentCheckModel;
    public PayErrorHandlerInterface handlerInterface;

    public void setHandlerInterface(PayErrorHandlerInterface handlerInterface) {
        this.handlerInterface = handlerInterface;
    }

    public void setCurrentCheckModel(int currentCheckModel) {
        this.currentCheckModel = currentCheckModel;
    }

    /**
     * A null argument is wrapped as is, so its reference returns null and every handle method then
     * returns early.
     */
    public CashierPayErrorHandler(BaseFragment fragment, BaseActivity activity){
        this.activityRef = new SoftReference<BaseActivity>(activity) ;

        this.fragmentRef = new SoftReference<BaseFragment>(fragment) ;
    }

    /***
     * 处理一键支付短信验证阶段错误
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    public void handleFastPaySmsError(String errorCode, String errorMsg) {
        // Both referents must still be present even though this path uses only the activity;
        // otherwise the error is dropped with no UI.
        if (activityRef.get() == null || fragmentRef.get() == null) {
            return;
        }
        // These two codes only get a toast, leaving the user on the current screen to enter the
        // code again.
        if ("0218".equals(errorCode) || "0219".equals(errorCode)) {
            //短信验证码错误Toast提示）可重试
            ToastUtil.showMessage(errorMsg);
        } else {
            Intent chooseIntent = new Intent(activityRef.get(), CashierPrepareActivity.class);
            // CLEAR_TOP removes the activities above any existing CashierPrepareActivity in the
            // task, so the payment-selection screen ends up on top instead of a copy stacked over
            // the SMS screen.
            chooseIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activityRef.get().startActivity(chooseIntent);
            // After the selection screen is started, the fast-pay flow is ended through
            // SNFastPayManager with ABORT and no extra data.
            SNFastPayManager.getInstance().finish(KernelConfig.SDKResult.ABORT, null);
        }
    }

    /***
     * 处理短信验证阶段错误
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    public  void handleSmsError(String errorCode, String errorMsg){
        if (activityRef.get() == null || fragmentRef.get() == null) {
            return;
        }
        // Unlike the fast-pay variant, 1798 also counts as retryable here and gets only a toast.
        if ("0218".equals(errorCode) ||"0219".equals(errorCode) || "1798".equals(errorCode)) {
            //短信验证码错误Toast提示）可重试
            ToastUtil.showMessage(errorMsg);
        } else if ("0206".equals(errorCode)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            });
            // isCancelable is put as false, so dismissal goes through the button, which ends the
            // SDK with ABORT.
            bundle.putBoolean("isCancelable", false);
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle);
        } else if ("0220".equals(errorCode)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomDialog.dismissDialog();
                }
            });
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle);
        } else if ("A9001".equals(errorCode) || "A9002".equals(errorCode) || "A9009".equals(errorCode)) {
            //不可重试错误：提示信息后退出SDK
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Here the SDK is exited with FAILURE before the dialog is dismissed, the
                    // reverse order of the other branches.
                    SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                    CustomDialog.dismissDialog();
                }
            });
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle);
        } else if ("0234".equals(errorCode)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                }
            });
            bundle.putBoolean("isCancelable", false);
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle);
        } else if ("0235".equals(errorCode)
                || "0236".equals(errorCode)) {
            // 0235 and 0236 share one non-cancelable dialog whose button ends the SDK with ERROR.
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
                }
            });
            bundle.putBoolean("isCancelable", false);
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle);
        } else {
            // 其他错误：Dialog提示 取消（返回）/选择其他付款方式
            if (TextUtils.isEmpty(errorMsg)) {
                // A missing message is replaced by the generic failure tip, with the code appended
                // in parentheses when there is one; for example, code "9999" with an empty message
                // shows the tip followed by "(9999)".
                if (!TextUtils.isEmpty(errorCode)) {
                    errorMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip)+"("+errorCode+")";
                } else {
                    errorMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
                }
            }
            if (TextUtils.isEmpty(errorCode) && TextUtils.isEmpty(errorMsg)) {
                errorMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
            }
            // Unlike the other dialogs, this one has two buttons: Cancel aborts the SDK, and the
            // right button switches to another payment method.
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_select_other_payment);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            });
            CustomDialog.setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomDialog.dismissDialog();
                    // Routes to another payment channel using currentCheckModel, then finishes
                    // this activity so the user leaves the SMS screen.
                    SDKUtils.toPayNewChannel(activityRef.get(), currentCheckModel);
                    activityRef.get().finish();
                }
            });
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle);
        }
    }

    /**
     * Variant for an SMS step with an input field. It uses the same code mapping as
     * handleSmsError, except that 0218/0219 get a Cancel/Retry dialog, 1798 and 0220 have no
     * branch of their own, and unmatched codes exit with FAILURE instead of offering another
     * payment method. errorMsg is shown as given, with no fallback text.
     */
    public  void handleWillSmsError(String errorCode, final String errorMsg, final EditText edText){
        if (activityRef.get() == null || fragmentRef.get() == null) {
            return;
        }
        if ("0218".equals(errorCode) ||"0219".equals(errorCode)) {
            //短信验证码错误：Dialog提示，可重试（清空输入框）
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_retry);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            });
            CustomDialog.setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomDialog.dismissDialog();
                    // Retry only clears the field so a new code can be typed; nothing is resent
                    // from here.
                    edText.setText("");
                }
            });
            // Non-cancelable, so the user must choose between aborting the SDK and retrying.
            bundle.putBoolean("isCancelable", false);
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle);
        } else if ("0206".equals(errorCode)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            });
            bundle.putBoolean("isCancelable", false);
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle);
        }else if ("A9001".equals(errorCode) || "A9002".equals(errorCode) || "A9009".equals(errorCode)) {
            //不可重试错误：提示信息后退出SDK
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same order as handleSmsError's branch for these codes: exit with FAILURE
                    // first, then dismiss.
                    SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                    CustomDialog.dismissDialog();
                }
            });
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle);
        } else if ("0234".equals(errorCode)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                }
            });
            bundle.putBoolean("isCancelable", false);
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle);
        } else if ("0235".equals(errorCode)
                || "0236".equals(errorCode)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
                }
            });
            bundle.putBoolean("isCancelable", false);
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle);
        } else {
            // 其他错误：Dialog提示后退出SDK
            Bundle bundle = new Bundle();
            // Every code not matched above, including 1798 and 0220, ends here with a single
            // confirm button.
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomDialog.dismissDialog();
                    // Confirming always ends the SDK with FAILURE, so no code in this method leads
                    // back to payment selection.
                    SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                }
            });
            bundle.putBoolean("isCancelable", false);
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle);
        }
    }



    /**
     * Single-method callback type that setHandlerInterface stores in handlerInterface.
     */
    public interface PayErrorHandlerInterface{
        void onLeftListener();
    }

}
