/*
 * Turns payment error codes from a single-click cashier flow and from a fast-pay flow into
 * follow-up UI. Depending on the code, that is a CustomDialog whose buttons retry, start password
 * recovery, switch to SingleClickPayEnteryActivity or end the SDK with a result, or else a toast
 * or a direct SDK error report. Both entry methods read the activity through a soft reference and
 * return at once if it has been cleared. The cashierBean given at construction is forwarded in
 * intents to SingleClickPayEnteryActivity, and a handlerInterface set before the user clicks
 * receives the retry button. findPwd is shared by the password-related buttons and reports a
 * successful recovery back to SingleClickPayEnteryActivity.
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
import com.mivaro.mobile.paysdk.pay.cashierpay.CashierPrepareActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.SingleClickPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.fastpay.SNFastPayManager;

import java.lang.ref.SoftReference;

public class CashierSingleClickPayErrorHandler {
    /**
     * Soft reference, so the handler does not keep the activity alive by itself; the garbage
     * collector may clear it under memory pressure, after which get() returns null, which both
     * handlers check on entry.
     */
    public SoftReference<FragmentActivity> activityRef;
    /**
     * Stays null with the one-argument constructor; only the paths that open
     * SingleClickPayEnteryActivity read it.
     */
    public CashierResponseInfoBean cashierBean;

    public CashierSingleClickPayErrorHandler(FragmentActivity activity) {
        this.activityRef = new SoftReference<>(activity);
    }

    public CashierSingleClickPayErrorHandler(FragmentActivity activity, CashierResponseInfoBean cashierBean) {
        this.activityRef = new SoftReference<>(activity);
        this.cashierBean = cashierBean;
    }

    /**
     * Picks one dialog by exact string match of eboutCode against fixed codes, tested in order;
     * any unmatched code, including null, falls to the final branch. errorMsg is the dialog text
     * in every branch except the fallback, which may rebuild it, and payCacheMsg is used only for
     * code 1630. Each branch fills a Bundle, registers click listeners through static CustomDialog
     * calls, and only then calls show with that bundle.
     */
    public void handleSingleClickPayError(final FragmentManager manager, final String payCacheMsg, final String eboutCode, final String errorMsg) {
        // The activity is the context for the 1629/1630 intents and for findPwd; if it was
        // cleared, nothing is shown at all.
        if (activityRef.get() == null) {
            return;
        }
        // Retry or recover: the left button defers to handlerInterface so the caller decides how
        // to retry, the right one starts password recovery; no isCancelable entry is put for this
        // dialog.
        if ("0214".equals(eboutCode) || "0216".equals(eboutCode)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_retry);
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_forget_pwd);
            CustomDialog.setContent(bundle, errorMsg);

            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    // Null when setHandlerInterface was never called; the click then only
                    // dismisses the dialog.
                    if (handlerInterface != null) {
                        handlerInterface.onLeftListener();
                    }
                }
            });
            CustomDialog.setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    findPwd();
                }
            });
            CustomDialog.show(manager, bundle);
        } else if ("0215".equals(eboutCode) || "0217".equals(eboutCode)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_locked_pwd);
            CustomDialog.setContent(bundle, errorMsg);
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
                    findPwd();
                }
            });
            bundle.putBoolean("isCancelable", false);
            CustomDialog.show(manager, bundle);
        } else if ("0206".equals(eboutCode)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            });
            bundle.putBoolean("isCancelable", false);
            CustomDialog.show(manager, bundle);
        } else if ("0220".equals(eboutCode)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_front_back);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            });
            CustomDialog.show(manager, bundle);
        } else if ("A9001".equals(eboutCode) || "A9002".equals(eboutCode) || "A9009".equals(eboutCode)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                    CustomDialog.dismissDialog();
                }
            });
            CustomDialog.show(manager, bundle);
        } else if ("0234".equals(eboutCode)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                }
            });
            bundle.putBoolean("isCancelable", false);
            CustomDialog.show(manager, bundle);
        } else if ("0235".equals(eboutCode) || "0236".equals(eboutCode)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, errorMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
                }
            });
            bundle.putBoolean("isCancelable", false);
            CustomDialog.show(manager, bundle);
        } else if ("1629".equals(eboutCode) || "1630".equals(eboutCode)) {
            if ("1630".equals(eboutCode)) {
                // payCacheMsg is stored before the new activity is started; the 1629 path stores
                // nothing.
                PayKernelApplication.setIffaPayCacheMsg(payCacheMsg);
                Intent intent = new Intent(activityRef.get(), SingleClickPayEnteryActivity.class);
                intent.putExtra("cashierBean", cashierBean);
                activityRef.get().startActivity(intent);
                // The current activity is finished after the start, so the new screen replaces it.
                activityRef.get().finish();
            } else {
                Bundle bundle = new Bundle();
                CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
                CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_fingerprint_topwd_text);
                CustomDialog.setContent(bundle, errorMsg);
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
                        Intent intent = new Intent(activityRef.get(), SingleClickPayEnteryActivity.class);
                        intent.putExtra("cashierBean", cashierBean);
                        activityRef.get().startActivity(intent);
                        activityRef.get().finish();
                    }
                });
                bundle.putBoolean("isCancelable", false);
                CustomDialog.show(manager, bundle);
            }
        } else {
            // Fallback for any other code. When errorMsg is empty it is rebuilt, e.g. eboutCode
            // "X1" gives the failure tip followed by "(X1)", and an empty or null code gives the
            // tip alone.
            String message = errorMsg;
            if (TextUtils.isEmpty(errorMsg)) {
                if (!TextUtils.isEmpty(eboutCode)) {
                    message = ResUtil.getString(R.string.paysdk2_pay_failed_tip) + "(" + eboutCode + ")";
                } else {
                    message = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
                }
            }
            if (TextUtils.isEmpty(eboutCode) && TextUtils.isEmpty(message)) {
                message = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
            }
            // A single back button ending with ABORT, with isCancelable put as false.
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_front_back);
            CustomDialog.setContent(bundle, message);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            });
            bundle.putBoolean("isCancelable", false);
            CustomDialog.show(manager, bundle);
        }
    }

    /*快捷报错*/
    public void handleFastPayAniError(FragmentManager fragmentManager, final String cacheMsg, String errorCode, final String msg,
                                      boolean isPreEbuy, boolean payToVerify) {
        // Fast-pay counterpart of handleSingleClickPayError: the shared codes behave the same,
        // 0218/0219 only toast, 0996 ends with CONTINUE_PAY_TIMEOUT, and every other code goes to
        // SDK error handling without a dialog. isPreEbuy and payToVerify are copied into the
        // SingleClickPayEnteryActivity intents and steer the default case.
        if (activityRef.get() == null) {
            return;
        }
        // errorCode must not be null: a Java switch on a null String throws NullPointerException.
        switch (errorCode) {
            case "0214":
            case "0216":
                Bundle bundle = new Bundle();
                CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_retry);
                CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_forget_pwd);
                CustomDialog.setContent(bundle, msg);
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                        if (handlerInterface != null) {
                            handlerInterface.onLeftListener();
                        }
                    }
                });
                CustomDialog.setRightBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                        findPwd();
                    }
                });
                CustomDialog.show(fragmentManager, bundle);
                break;
            case "0215":
            case "0217":
                Bundle bundleLocked = new Bundle();
                CustomDialog.setLeftBtnTxt(bundleLocked, R.string.paysdk_cancel);
                CustomDialog.setRightBtnTxt(bundleLocked, R.string.paysdk_locked_pwd);
                CustomDialog.setContent(bundleLocked, msg);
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
                        findPwd();
                    }
                });
                bundleLocked.putBoolean("isCancelable", false);
                CustomDialog.show(fragmentManager, bundleLocked);
                break;
            case "0218":
            case "0219":
                // Toast only: no dialog and no exit, so the current screen stays as it is.
                ToastUtil.showMessage(msg);
                break;
            case "1629":
            case "1630":
                if ("1630".equals(errorCode)) {
                    // cacheMsg is stored before switching screens, as payCacheMsg is in the other
                    // handler.
                    PayKernelApplication.setIffaPayCacheMsg(cacheMsg);
                    Intent intent = new Intent(activityRef.get(), SingleClickPayEnteryActivity.class);
                    intent.putExtra("cashierBean", cashierBean);
                    intent.putExtra("cashierBean", cashierBean);
                    intent.putExtra("isPreEbuy", isPreEbuy);
                    intent.putExtra("payToVerify", payToVerify);
                    activityRef.get().startActivity(intent);
                    activityRef.get().finish();
                } else {
                    Bundle bundleFinger = new Bundle();
                    CustomDialog.setLeftBtnTxt(bundleFinger, R.string.paysdk_cancel);
                    CustomDialog.setRightBtnTxt(bundleFinger, R.string.paysdk_fingerprint_topwd_text);
                    CustomDialog.setContent(bundleFinger, msg);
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
                            // Unlike handleSingleClickPayError, this intent also carries isPreEbuy
                            // and payToVerify.
                            Intent intent = new Intent(activityRef.get(), SingleClickPayEnteryActivity.class);
                            intent.putExtra("cashierBean", cashierBean);
                            intent.putExtra("isPreEbuy", isPreEbuy);
                            intent.putExtra("payToVerify", payToVerify);
                            activityRef.get().startActivity(intent);
                            activityRef.get().finish();
                        }
                    });
                    bundleFinger.putBoolean("isCancelable", false);
                    CustomDialog.show(fragmentManager, bundleFinger);
                }
                break;
            case "0996":/*订单超时*/
                Bundle bundleOut = new Bundle();
                // Putting isCancelable before the texts is harmless, since every entry is in the
                // bundle before show reads it.
                bundleOut.putBoolean("isCancelable", false);
                CustomDialog.setLeftBtnTxt(bundleOut, R.string.paysdk_front_back);
                CustomDialog.setContent(bundleOut, msg);
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                        // Ends with CONTINUE_PAY_TIMEOUT rather than ABORT, the only branch in
                        // this file that uses that result.
                        SDKUtils.exitSDK(SNPay.SDKResult.CONTINUE_PAY_TIMEOUT);
                    }
                });
                CustomDialog.show(fragmentManager, bundleOut);
                break;
            default:
                // Worked cases: payToVerify with isPreEbuy reports msg through singleClickError
                // with true; payToVerify alone finishes SNFastPayManager with ABORT and msg is not
                // passed on; without payToVerify, singleClickError gets msg and isPreEbuy as
                // given.
                if (payToVerify) {
                    if (isPreEbuy) {
                        SDKUtils.singleClickError(msg, true);
                    } else {
                        SNFastPayManager.getInstance().finish(KernelConfig.SDKResult.ABORT, null);
                    }
                    // With payToVerify the current activity is also closed, unless it is
                    // CashierPrepareActivity, which stays open.
                    if (!(activityRef.get() instanceof CashierPrepareActivity)) {
                        activityRef.get().finish();
                    }
                } else {
                    SDKUtils.singleClickError(msg, isPreEbuy);
                }
                break;
        }
    }

    /**
     * Starts password recovery through FindPwdActionManager with the current activity. Only a
     * SUCCESS result does anything, and only when that activity is a SingleClickPayEnteryActivity,
     * which is told through findPwdSuccess; any other result or activity is ignored.
     */
    public final void findPwd() {
        FindPwdActionManager findPwdActionManager = new FindPwdActionManager();
        findPwdActionManager.findPayPwd(activityRef.get(), new PayPwdSdkHelper.SNPayPwdListener() {

            @Override
            public void callBack(KernelConfig.SDKResult sdkResult) {
                switch (sdkResult) {
                    case SUCCESS:
                        // The reference is read again at callback time, so the check sees
                        // whichever activity is still held then.
                        if (activityRef.get() instanceof SingleClickPayEnteryActivity) {
                            ((SingleClickPayEnteryActivity) activityRef.get()).findPwdSuccess();
                        }
                        break;
                    default:
                        break;
                }

            }
        });
    }


    /**
     * Callback for the retry button of codes 0214 and 0216 in both handlers.
     */
    public interface SingleClickPayErrorHandlerInterface {
        void onLeftListener();
    }


    /**
     * Read at click time, not at show time, so it may be set after a dialog is shown but before
     * its retry button is clicked.
     */
    public SingleClickPayErrorHandlerInterface handlerInterface;

    public void setHandlerInterface(SingleClickPayErrorHandlerInterface handlerInterface) {
        this.handlerInterface = handlerInterface;
    }
}
