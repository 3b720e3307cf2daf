/*
 * Turns payment error response codes into what the user sees next on the cashier screens. Each
 * recognised code picks a dialog, a toast or a screen switch, and each dialog button either
 * dismisses, ends the SDK with a given result, hands control back through
 * PayErrorHandlerInterface, or starts password retrieval. The host activity and fragment are held
 * in SoftReferences, and both entry points return early when either has been cleared.
 * handlePayError serves screens built around NewPayFragment, while handleWillPayError switches
 * LoanFingerFragment hosts to the password page using loanResponseInfo. setHandlerInterface and
 * setCheckedModel store values that the listeners read only at click time, so they can be set any
 * time before the user taps.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.password.manager.FindPwdActionManager;
import com.mivaro.mobile.paysdk.kernel.password.manager.RetrievePayPwdNetDataHelper;
import com.mivaro.mobile.paysdk.kernel.utils.PayPwdSdkHelper;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.PayBaseSheetActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.CashierLoanResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.LoanPayEnterActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.NewPayEntryActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayBaseFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.loanPay.LoanFingerFragment;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;

import java.lang.ref.SoftReference;

/**
 * One instance is built per response; the two constructors differ only in which response field
 * they fill, leaving the other one null.
 */
public class CashierNewPayErrorHandler {
    /**
     * Read through get() at each use; handlePayError and handleWillPayError stop early when either
     * reference has been cleared.
     */
    private SoftReference<PayBaseSheetActivity> activityRef;
    private SoftReference<NewPayBaseFragment> fragmentRef;
    /**
     * Receives the retry button tap of the 0214/0216 dialogs; when null, that button only
     * dismisses the dialog.
     */
    private PayErrorHandlerInterface handlerInterface;
    /**
     * Filled by the first constructor only; retrievePayPwd needs it for the order ids on unbound
     * accounts.
     */
    private CashierResponseInfoBean responseInfo;
    /**
     * Filled by the loan constructor only; read for getSimplePass in the 1629/1630 branch of
     * handleWillPayError.
     */
    private CashierLoanResponseInfoBean loanResponseInfo;
    /**
     * Passed to SDKUtils.toPayNewChannel by the fallback dialog of handlePayError; stays 0 until
     * setCheckedModel is called.
     */
    private int checkedModel;

    public CashierNewPayErrorHandler(NewPayBaseFragment fragment, PayBaseSheetActivity activity
            , CashierResponseInfoBean response) {
        activityRef = new SoftReference<PayBaseSheetActivity>(activity);
        fragmentRef = new SoftReference<NewPayBaseFragment>(fragment);
        responseInfo = response;
    }

    public CashierNewPayErrorHandler(NewPayBaseFragment fragment, PayBaseSheetActivity activity
            , CashierLoanResponseInfoBean response) {
        activityRef = new SoftReference<PayBaseSheetActivity>(activity);
        fragmentRef = new SoftReference<NewPayBaseFragment>(fragment);
        loanResponseInfo = response;
    }

    /**
     * Starts password recovery for the codes 0214 to 0217 that reach it from the dialogs. For
     * unbound accounts (SNPay isUnbindAccount) it calls FindPwdActionManager with the order's pay
     * id and merchant ids, showing a progress view that the LoadingDismissListener hides;
     * otherwise it runs findPayPwd and, on SUCCESS, tells the host activity through
     * findPwdSuccess.
     */
    private void retrievePayPwd(final String responseCode) {
        if (SNPay.getInstance().isUnbindAccount) {
            // Without responseInfo, as in a handler built from a loan response, no progress view
            // is shown and none of the recovery calls below is made either.
            if (responseInfo != null) {
                ProgressView.getInstance().showDilaogProgressView(activityRef.get(), null);
            }
            FindPwdActionManager findPwdActionManager = new FindPwdActionManager();
            // 0214 and 0215 take toFindPayPwd; 0216 and 0217, the only other codes passed in by
            // the callers, take toFindMobilePayPwd.
            if ("0214".equals(responseCode) || "0215".equals(responseCode)) {
                if (responseInfo != null) {
                    findPwdActionManager.toFindPayPwd(activityRef.get()
                            , responseInfo.getOrderInfo().getPayOrderId()
                            , responseInfo.getOrderInfo().getMerchantOrderIds()
                            , new RetrievePayPwdNetDataHelper.LoadingDismissListener() {
                                @Override
                                public void loadingDismiss() {
                                    // Closes the progress view opened above once the recovery
                                    // request reports that loading is done.
                                    ProgressView.getInstance().dismissProgress();
                                }
                            });
                }
            } else {
                if (responseInfo != null) {
                    findPwdActionManager.toFindMobilePayPwd(activityRef.get()
                            , responseInfo.getOrderInfo().getPayOrderId()
                            , responseInfo.getOrderInfo().getMerchantOrderIds()
                            , new RetrievePayPwdNetDataHelper.LoadingDismissListener() {
                                @Override
                                public void loadingDismiss() {
                                    ProgressView.getInstance().dismissProgress();
                                }
                            });
                }
            }
        } else {
            FindPwdActionManager findPwdActionManager = new FindPwdActionManager();
            findPwdActionManager.findPayPwd(activityRef.get(), new PayPwdSdkHelper.SNPayPwdListener() {
                @Override
                public void callBack(KernelConfig.SDKResult result) {
                    // Only SUCCESS is acted on; every other result leaves the current screen as it
                    // is.
                    switch (result) {
                        case SUCCESS:
                            // Only the two known host activity types get findPwdSuccess; any other
                            // activity, or a cleared reference, is ignored.
                            if (activityRef.get() instanceof NewPayEntryActivity) {
                                ((NewPayEntryActivity) activityRef.get()).findPwdSuccess();
                            } else if (activityRef.get() instanceof LoanPayEnterActivity) {
                                ((LoanPayEnterActivity) activityRef.get()).findPwdSuccess();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Maps a response code from the regular pay flow to a dialog or action. responseMsg becomes
     * the dialog text and may be replaced by fallback text in the final branch; cacheMsg is only
     * stored for code 1630. Codes are compared by calling equals on the literal, so a null
     * responseCode falls through to the final branch.
     */
    public void handlePayError(final String responseCode, String responseMsg, final String cacheMsg) {
        // Either reference may have been cleared by the garbage collector; nothing is shown then.
        if (activityRef.get() == null || fragmentRef.get() == null) {
            return;
        }
        // Retry hands control to handlerInterface, and the forgot-password button starts
        // retrievePayPwd with the same code. This dialog sets no isCancelable flag, unlike the
        // other two-button dialogs here.
        if ("0214".equals(responseCode) || "0216".equals(responseCode)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_retry);
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_forget_pwd);
            CustomDialog.setContent(bundle, responseMsg);
            // Listeners are given to CustomDialog through static calls, not through the bundle,
            // and are set before show is called.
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
                    retrievePayPwd(responseCode);
                }
            });
            // The fragment manager comes from the fragment at show time; the fragment reference
            // was checked non-null at the top.
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle);
        } else if ("0215".equals(responseCode) || "0217".equals(responseCode)) {
            //密码错误达到上限
            Bundle bundle = new Bundle();
            // Cancel ends the SDK with ABORT and the right button starts retrievePayPwd, so the
            // user can only leave or recover the password.
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_locked_pwd);
            CustomDialog.setContent(bundle, responseMsg);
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
                    retrievePayPwd(responseCode);
                }
            });
            // Puts isCancelable=false into the bundle for CustomDialog to read.
            bundle.putBoolean("isCancelable", false);
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle);
        } else if ("0206".equals(responseCode)) {
            // Single confirm button that ends the SDK with ABORT.
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, responseMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            });
            bundle.putBoolean("isCancelable", false);
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle);
        } else if ("0220".equals(responseCode)) {
            // Single confirm button that only dismisses, so the user stays inside the SDK.
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, responseMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                }
            });
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle);
        } else if ("A9001".equals(responseCode)
                || "A9002".equals(responseCode) || "A9009".equals(responseCode)) {
            // Confirm ends the SDK with FAILURE before dismissing the dialog; no isCancelable flag
            // is set.
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, responseMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                    CustomDialog.dismissDialog();
                }
            });
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle);
        } else if ("0218".equals(responseCode)) {
            // Only a toast; the current screen and flow stay as they are.
            ToastUtil.showMessage(responseMsg);
        } else if ("0234".equals(responseCode)) {
            // 已经支付成功
            Bundle bundle = new Bundle();
            // Confirm ends the SDK with SUCCESS, so the caller gets a success result even though
            // this arrived as an error response.
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, responseMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                }
            });
            bundle.putBoolean("isCancelable", false);
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle);
        } else if ("0235".equals(responseCode) || "0236".equals(responseCode)) {
            // Confirm ends the SDK with ERROR.
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, responseMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
                }
            });
            bundle.putBoolean("isCancelable", false);
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle);
        } else if ("1629".equals(responseCode) || "1630".equals(responseCode)) {
            // 1630 skips the dialog: it stores cacheMsg via setIffaPayCacheMsg and goes straight
            // to showNextFragment(false) when the fragment is a NewPayFragment. 1629 asks first
            // and does the same switch from the right button, without storing cacheMsg.
            if ("1630".equals(responseCode)) {
                PayKernelApplication.setIffaPayCacheMsg(cacheMsg);
                if ((fragmentRef.get() instanceof NewPayFragment)) {
                    ((NewPayFragment) fragmentRef.get()).showNextFragment(false);
                }
                return;
            }
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_fingerprint_topwd_text);
            CustomDialog.setContent(bundle, responseMsg);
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
                    // The dialog is dismissed only when the fragment is a NewPayFragment;
                    // otherwise the tap does nothing and the dialog stays up.
                    if (fragmentRef.get() instanceof NewPayFragment) {
                        CustomDialog.dismissDialog();
                        ((NewPayFragment) fragmentRef.get()).showNextFragment(false);
                    }
                }
            });
            bundle.putBoolean("isCancelable", false);
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle);
        } else {
            // Builds fallback text from the failure tip; for example code 1234 with an empty
            // message gives the tip followed by (1234), and an empty code gives the tip alone.
            if (TextUtils.isEmpty(responseMsg)) {
                if (!TextUtils.isEmpty(responseCode)) {
                    responseMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip) + "(" + responseCode + ")";
                } else {
                    responseMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
                }
            }

            if (TextUtils.isEmpty(responseCode) && TextUtils.isEmpty(responseMsg)) {
                responseMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
            }

            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            });
            CustomDialog.setContent(bundle, responseMsg);
            // The right button sends the user to pick another channel via
            // SDKUtils.toPayNewChannel, passing checkedModel as it is at click time and the
            // activity cast to FragmentActivity.
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_select_other_payment);
            CustomDialog.setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.toPayNewChannel((FragmentActivity) activityRef.get(), checkedModel);
                }
            });
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle);
        }

    }

    /**
     * Loan-flow counterpart of handlePayError with a smaller code set: 0214 to 0217 and 0234
     * behave as there, while 1629/1630 switch to the password page of LoanPayEnterActivity. Every
     * other code, including 0206, 0218 and A9001, gets one confirm dialog that ends the SDK with
     * FAILURE, and responseMsg is shown unchanged with no fallback text.
     */
    public void handleWillPayError(final String responseCode, String responseMsg, final String cacheMsg) {
        if (activityRef.get() == null || fragmentRef.get() == null) {
            return;
        }
        if ("0214".equals(responseCode) || "0216".equals(responseCode)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_retry);
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_forget_pwd);
            CustomDialog.setContent(bundle, responseMsg);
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
                    retrievePayPwd(responseCode);
                }
            });
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle);
        } else if ("0215".equals(responseCode) || "0217".equals(responseCode)) {
            //密码错误达到上限
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_locked_pwd);
            CustomDialog.setContent(bundle, responseMsg);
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
                    retrievePayPwd(responseCode);
                }
            });
            bundle.putBoolean("isCancelable", false);
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle);
        } else if ("0234".equals(responseCode)) {
            // 已经支付成功
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, responseMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                }
            });
            bundle.putBoolean("isCancelable", false);
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle);
        } else if ("1629".equals(responseCode) || "1630".equals(responseCode)) {
            // For 1630, cacheMsg is stored and the host activity of a LoanFingerFragment shows the
            // password fragment, given loanResponseInfo.getSimplePass(); no dialog is shown.
            if ("1630".equals(responseCode)) {
                PayKernelApplication.setIffaPayCacheMsg(cacheMsg);
                if ((fragmentRef.get() instanceof LoanFingerFragment)) {
                    ((LoanPayEnterActivity) fragmentRef.get().getActivity()).showPwdFragment(loanResponseInfo.getSimplePass());
                }
                return;
            }
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_fingerprint_topwd_text);
            CustomDialog.setContent(bundle, responseMsg);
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
                    // Unlike the regular flow, the dialog is dismissed before the fragment type is
                    // checked, so a tap always closes it.
                    CustomDialog.dismissDialog();
                    if ((fragmentRef.get() instanceof LoanFingerFragment)) {
                        ((LoanPayEnterActivity) fragmentRef.get().getActivity()).showPwdFragment(loanResponseInfo.getSimplePass());
                    }
                }
            });
            bundle.putBoolean("isCancelable", false);
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle);
        } else {
            // Catch-all for codes not matched above: one confirm button, FAILURE result, and
            // isCancelable=false.
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, responseMsg);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                    CustomDialog.dismissDialog();
                }
            });
            bundle.putBoolean("isCancelable", false);
            CustomDialog.show(fragmentRef.get().getFragmentManager(), bundle);

        }

    }

    /**
     * Read when the retry button is tapped, so it may be set after a dialog is already shown.
     */
    public void setHandlerInterface(PayErrorHandlerInterface handlerInterface) {
        this.handlerInterface = handlerInterface;
    }

    /**
     * Implemented by the screen that owns the handler; onLeftListener is called after the retry
     * dialog has been dismissed.
     */
    public interface PayErrorHandlerInterface {
        void onLeftListener();
    }

    /**
     * Stored for the select-other-payment button of handlePayError only; handleWillPayError never
     * reads it.
     */
    public void setCheckedModel(int checkedModel) {
        this.checkedModel = checkedModel;
    }
}
