/*
 * Turns payment error codes into dialogs, toasts or exits for the floating-window and single-click
 * pay flows. The constructor keeps the fragment and activity behind soft references. Each handler
 * method returns at once if either reference has been cleared; otherwise it shows a CustomDialog
 * through the fragment's FragmentManager, configured by a fresh Bundle and static button
 * listeners. Password-related codes offer a left action that calls the optional
 * PayErrorHandlerInterface or exits, and a right action that runs findPayPwd4, which reports a
 * successful password recovery back to a FastPayActivity. Unlisted codes go to
 * SDKUtils.singleClickError, or close the activity and report ABORT through SNFastPayManager.
 */
package com.mivaro.mobile.paysdk.pay.fastpay;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.password.manager.FindPwdActionManager;
import com.mivaro.mobile.paysdk.kernel.utils.PayPwdSdkHelper;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.RootActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.fastpay.ui.FastPayActivity;

import java.lang.ref.SoftReference;

/**
 * 悬浮窗支付错误现象管理类
 */

public class CashierFastPayErrorHandler {

    /**
     * Optional and set through setHandlerInterface before an error arrives. If it is not set, the
     * retry button only dismisses the dialog.
     */
    public PayErrorHandlerInterface listener;
    /**
     * Soft references let the garbage collector reclaim the activity and fragment under memory
     * pressure. This is why each handler method checks get() for null first.
     */
    public SoftReference<RootActivity> activityRef;
    public SoftReference<Fragment> fragmentRef;

    public CashierFastPayErrorHandler(Fragment fragment, RootActivity activity) {
        activityRef = new SoftReference<RootActivity>(activity);
        fragmentRef = new SoftReference<Fragment>(fragment);
    }

    /**
     * Callback for the left button of the 0214/0216 dialogs, which is the retry choice.
     */
    public interface PayErrorHandlerInterface {
        void onLeftListener();
    }

    public void setHandlerInterface(PayErrorHandlerInterface listener) {
        this.listener = listener;
    }

    /**
     * 悬浮窗支付
     *
     * @param message
     */
    public void handleFastPayAniError(String errorCode, final String message, final boolean finishoff, boolean finishActivity) {
        // Nothing is shown if either reference has been cleared, and the error is then dropped.
        if (null == activityRef.get() || null == fragmentRef.get()) return;
        // errorCode must not be null here, because a switch on a null String throws
        // NullPointerException. handlePayError compares with equals instead.
        switch (errorCode) {
            // Retry or forgot-password dialog. The left button calls the listener and the right
            // button starts password recovery; no isCancelable flag is set for this dialog.
            case "0214":
            case "0216":
                Bundle bundleDialog = new Bundle();
                CustomDialog.setLeftBtnTxt(bundleDialog, R.string.paysdk_retry);
                CustomDialog.setRightBtnTxt(bundleDialog, R.string.paysdk_forget_pwd);
                CustomDialog.setContent(bundleDialog, message);
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                        if (null != listener) {
                            listener.onLeftListener();
                        }
                    }
                });
                CustomDialog.setRightBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                        findPayPwd4();
                    }
                });
                CustomDialog.show(fragmentRef.get().getFragmentManager(), bundleDialog);
                break;
            // Cancel or locked-password dialog. Cancel exits the SDK with ABORT, and the right
            // button starts password recovery.
            case "0215":
            case "0217":
                // A separate Bundle is used per case, so flags such as isCancelable from one
                // dialog never carry over into another.
                Bundle bundleDialog1 = new Bundle();
                CustomDialog.setLeftBtnTxt(bundleDialog1, R.string.paysdk_cancel);
                CustomDialog.setRightBtnTxt(bundleDialog1, R.string.paysdk_locked_pwd);
                CustomDialog.setContent(bundleDialog1, message);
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
                        findPayPwd4();
                    }
                });
                // The flag is written after the setters but before show, which is the point where
                // the bundle must be complete.
                bundleDialog1.putBoolean("isCancelable", false);
                CustomDialog.show(fragmentRef.get().getFragmentManager(), bundleDialog1);
                break;
            // A single back button that exits with CONTINUE_PAY_TIMEOUT; isCancelable is set to
            // false.
            case "0996":
                Bundle bundleDialog2 = new Bundle();
                bundleDialog2.putBoolean("isCancelable", false);//不可取消
                CustomDialog.setLeftBtnTxt(bundleDialog2, R.string.paysdk_front_back);//返回上一页
                CustomDialog.setContent(bundleDialog2, message);
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                        SDKUtils.exitSDK(SNPay.SDKResult.CONTINUE_PAY_TIMEOUT);
                    }
                });
                CustomDialog.show(fragmentRef.get().getFragmentManager(), bundleDialog2);
                break;
            // Trace of the fallback. finishActivity true and finishoff true reports through
            // singleClickError(message, true) and then closes the activity. finishActivity true
            // and finishoff false sends ABORT to the SNFastPayManager listener and then closes it.
            // finishActivity false leaves the activity open and passes finishoff through to
            // singleClickError.
            default:
                if (finishActivity) {
                    if (finishoff) {
                        SDKUtils.singleClickError(message, true);

                    } else {
                        SNFastPayManager.getInstance().finish(KernelConfig.SDKResult.ABORT, null);
                    }
                    // Runs in both finishActivity sub-cases, after the result has been reported.
                    activityRef.get().finish();
                } else {
                    SDKUtils.singleClickError(message, finishoff);
                }
                break;
        }
    }

    /**
     * 支付报问题后的错误弹框
     *
     * @param message
     */
    public void handlePayError(String errorCode, final String message) {
        // Same guard as in the floating-window handler. If either reference is gone nothing
        // happens, not even the fallback finish.
        if (null == activityRef.get() || null == fragmentRef.get()) return;
        // Calling equals on the constant means a null errorCode falls through every branch to the
        // final else, which closes the activity and reports ABORT.
        if ("0214".equals(errorCode)
                || "0216".equals(errorCode)) {
            Bundle bundleDialog1 = new Bundle();
            CustomDialog.setLeftBtnTxt(bundleDialog1, R.string.paysdk_retry);
            CustomDialog.setRightBtnTxt(bundleDialog1, R.string.paysdk_forget_pwd);
            CustomDialog.setContent(bundleDialog1, message);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    if (null != listener) {
                        listener.onLeftListener();
                    }
                }
            });
            CustomDialog.setRightBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    CustomDialog.dismissDialog();
                    findPayPwd4();
                }
            });
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundleDialog1);
        } else if ("0215".equals(errorCode)
                || "0217".equals(errorCode)) {
            Bundle bundleDialog1 = new Bundle();
            CustomDialog.setLeftBtnTxt(bundleDialog1, R.string.paysdk_cancel);
            CustomDialog.setRightBtnTxt(bundleDialog1, R.string.paysdk_locked_pwd);
            CustomDialog.setContent(bundleDialog1, message);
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
                    findPayPwd4();
                }
            });
            bundleDialog1.putBoolean("isCancelable", false);
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundleDialog1);
        } else if ("0206".equals(errorCode)) {
            // A single confirm button that exits with ABORT; the dialog is not cancelable.
            Bundle bundleDialog2 = new Bundle();
            CustomDialog.setLeftBtnTxt(bundleDialog2, R.string.paysdk_confrim);
            CustomDialog.setContent(bundleDialog2, message);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            });
            bundleDialog2.putBoolean("isCancelable", false);
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundleDialog2);
        } else if ("0220".equals(errorCode)) {
            // The back button exits with ABORT. Unlike 0206, no isCancelable flag is set.
            Bundle bundleDialog3 = new Bundle();
            CustomDialog.setLeftBtnTxt(bundleDialog3, R.string.paysdk_front_back);
            CustomDialog.setContent(bundleDialog3, message);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            });
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundleDialog3);

        } else if ("A9001".equals(errorCode)
                || "A9002".equals(errorCode)
                || "A9009".equals(errorCode)) {
            // Confirm exits with FAILURE. Here exitSDK runs before dismissDialog, the reverse of
            // the other listeners.
            Bundle bundleDialog4 = new Bundle();
            CustomDialog.setLeftBtnTxt(bundleDialog4, R.string.paysdk_confrim);
            CustomDialog.setContent(bundleDialog4, message);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                    CustomDialog.dismissDialog();
                }
            });
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundleDialog4);
        } else if ("0218".equals(errorCode)) {
            // Shows only a toast: there is no dialog and no exit, and the activity stays open.
            ToastUtil.showMessage(message);
        } else if ("0234".equals(errorCode)) {
            // Confirm exits with SUCCESS, so this code ends the SDK as a successful payment even
            // though it arrives through the error handler.
            Bundle bundleDialog2 = new Bundle();
            CustomDialog.setLeftBtnTxt(bundleDialog2, R.string.paysdk_confrim);
            CustomDialog.setContent(bundleDialog2, message);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                }
            });
            bundleDialog2.putBoolean("isCancelable", false);
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundleDialog2);
        } else if ("0235".equals(errorCode) || "0236".equals(errorCode)) {
            // Codes 0235 and 0236 share a non-cancelable dialog whose confirm button exits with
            // ERROR.
            Bundle bundleDialog2 = new Bundle();
            CustomDialog.setLeftBtnTxt(bundleDialog2, R.string.paysdk_confrim);
            CustomDialog.setContent(bundleDialog2, message);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
                }
            });
            bundleDialog2.putBoolean("isCancelable", false);
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundleDialog2);
        } else {
            // Any other code closes the activity first, then sends ABORT to whichever listener
            // SNFastPayManager currently holds.
            activityRef.get().finish();
            SNFastPayManager.getInstance().finish(KernelConfig.SDKResult.ABORT, null);
        }
    }

    /**
     * 找回支付密码
     */
    public final void findPayPwd4() {
        // The activity is read from the soft reference at the moment recovery starts, not when the
        // dialog was built.
        new FindPwdActionManager().findPayPwd(activityRef.get(), new PayPwdSdkHelper.SNPayPwdListener() {
            @Override
            public void callBack(KernelConfig.SDKResult result) {
                // Only SUCCESS has an effect. Every other result is ignored and the payment screen
                // stays as it was.
                switch (result) {
                    case SUCCESS:
                        // instanceof also screens out a cleared reference, since null is never an
                        // instance. Other RootActivity types get no notification.
                        if (activityRef.get() instanceof FastPayActivity) {
                            FastPayActivity activity = (FastPayActivity) activityRef.get();
                            activity.findPwdSuccess();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
