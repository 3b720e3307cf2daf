/*
 * Runs a one-click payment from a fragment and turns the server's answer into screens and SDK
 * exits. Before requestPay is called, the public fields it reads must be set: cashierInfo with its
 * order, payRequestHelper, payListener (a PaymentObserver can serve), and either ifaaMessage or
 * payPwd/simplePass. requestPay shows the fast-pay loading view and sends request 1040.
 * PaymentObserver.onUpdate then reads the CashierBean and the result scene, and picks one outcome:
 * an unfreeze dialog, face verification, a success screen with follow-up guides, a failure, a
 * timeout, or the SMS check activity. Subclasses show errors by overriding showPayError.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.singleclickpay.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.SNFundUnfreezeManager;
import com.mivaro.mobile.paysdk.kernel.SNNewAccountFreezeManager;
import com.mivaro.mobile.paysdk.kernel.businessdelegate.model.ValidateFaceElement;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.pay.PaySdkGuideManager;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.CashierPrepareActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.SingleClickPaySmsCheckActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.UnfreezeInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayFailInfoList;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayNewLeadInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayPwdInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayResult;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPaySecurity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPaySuccessInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPaymentResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayBaseFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.service.FastPayLoadingManager;
import com.mivaro.mobile.paysdk.pay.common.faceverify.PaySdkFaceVerifyManager;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.fastpay.SNFastPayManager;

import java.util.HashMap;
import java.util.Map;

public class SingleClickPayHandlerFragment extends NewPayBaseFragment {
    /**
     * Payment-password page info, filled from the fragment arguments by readArguments.
     */
    public SingleClickPayPwdInfo pwdInfo;
    /**
     * Sends the payment request; requestPay needs it set and passes it the bundle, request type
     * and response class.
     */
    public SdkNetDataHelperBuilder<SingleClickPaymentResponse> payRequestHelper;
    public boolean enabled = true;
    /**
     * When non-empty, requestPay sends this instead of payPwd and simplePass.
     */
    public String ifaaMessage;
    public String simplePass;
    /**
     * Cashier prepare response; requestPay and the success path read its order info for the pay
     * order id.
     */
    public CashierResponseInfoBean cashierInfo;
    /**
     * Makes the success path store the server's success URL, and is forwarded to the SMS and
     * face-verification screens.
     */
    public boolean isPreEbuy;
    /**
     * Listener handed to payRequestHelper; it gets the CashierBean answer of requestPay.
     */
    public NetDataListener<CashierBean> payListener;
    /**
     * Extras passed to finishWithBundle when scene "3" fails and callCashierType is not "1".
     */
    public Bundle failExtras;
    /**
     * Besides being sent, a non-empty value keeps the unfreeze dialog's buttons from exiting the
     * SDK.
     */
    public String payPwd;
    /**
     * Only forwarded to the SMS check activity.
     */
    public boolean isEbuy;
    /**
     * Chooses how finishWithBundle ends the flow and is forwarded to the SMS check activity.
     */
    public boolean payToVerify;


    /**
     * With payToVerify set, writes preSingleClickPay "0" into the bundle and reports ABORT through
     * SNFastPayManager, so the bundle must not be null on that path. Otherwise the whole SDK exits
     * with ABORT and the bundle is not read.
     */
    public final void finishWithBundle(Bundle bundle) {

        if (payToVerify) {
            bundle.putString("preSingleClickPay", "0");
            SNFastPayManager.getInstance().finish(KernelConfig.SDKResult.ABORT, bundle);
            // The host activity is closed only when it is not CashierPrepareActivity, so that
            // screen stays on the stack.
            if (!(getActivity() instanceof CashierPrepareActivity)) {
                getActivity().finish();
            }
        } else {
            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
        }
    }

    /**
     * Returns true and shows the unfreeze dialog only when the info is present and both its URL
     * and its message are non-empty. The payment observer stops all further result handling on
     * true. On false nothing is shown.
     */
    public boolean checkRiskUserUnfreeze(UnfreezeInfo unfreezeInfo) {
        if (unfreezeInfo != null && !TextUtils.isEmpty(unfreezeInfo.getUnfreezeUrl())
                && !TextUtils.isEmpty(unfreezeInfo.getUnfreezeMsg())) {
            // Records an exposure event for the dialog before it is built.
            SnStatisticUtils.setExposureEvent(dialogFreezeExposureStatisticsData());
            // The activity is captured now so that the unfreeze flow started from the right button
            // gets the activity that was current when the dialog appeared.
            final Activity activity = getActivity();
            Bundle bundle = new Bundle();
            // A non-cancelable dialog means the user must pick one of the two buttons.
            bundle.putBoolean("isCancelable", false);
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_card_sign_dialog_exit);
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_dialog_user_unfreeze);
            CustomDialog.setDialogBackground(bundle, R.drawable.paysdk_bg_buttongray_normal);
            CustomDialog.setContent(bundle, unfreezeInfo.getUnfreezeMsg());

            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SnStatisticUtils.setClickEvent(getLeftClickStatisticsData());
                    CustomDialog.dismissDialog();
                    // The SDK exits with ABORT only when no payment password is held. With a
                    // password set, closing the dialog leaves the user in the SDK.
                    if (TextUtils.isEmpty(payPwd)) {
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                    }
                }
            });

            CustomDialog.setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SnStatisticUtils.setClickEvent(getRightClickStatisticsData());
                    CustomDialog.dismissDialog();
                    // Hands the unfreeze URL to the unfreeze manager. The callback ignores its
                    // result and applies the same payPwd rule as the left button.
                    SNFundUnfreezeManager.getInstance().unFreezeNew(activity, unfreezeInfo.getUnfreezeUrl(),
                            new SNFundUnfreezeManager.FundUnfreezeListener() {
                                @Override
                                public void onFundFreezeCallBack(KernelConfig.SDKResult sdkResult) {
                                    if (TextUtils.isEmpty(payPwd)) {
                                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                                    }
                                }
                            });
                }
            });

            CustomDialog.show(getFragmentManager(), bundle);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a new HashMap with fixed page and module ids and an empty eleid. Because each call
     * makes a fresh map, the two click helpers can overwrite eleid without changing each other's
     * data.
     */
    public Map<String, String> dialogFreezeExposureStatisticsData() {
        Map<String, String> data = new HashMap<>();
        data.put("pageid", "JR010101003100010001");
        data.put("modid", "div20200220130112235");
        data.put("eleid", "");
        return data;
    }

    /**
     * Same map as the exposure event, with eleid set for the exit button.
     */
    public final Map<String, String> getLeftClickStatisticsData() {
        Map<String, String> data = dialogFreezeExposureStatisticsData();
        data.put("eleid", "pit20200220140425376");
        return data;
    }

    /**
     * Same map as the exposure event, with eleid set for the unfreeze button.
     */
    public final Map<String, String> getRightClickStatisticsData() {
        Map<String, String> data = dialogFreezeExposureStatisticsData();
        data.put("eleid", "pit20200220130303095");
        return data;
    }

    /**
     * Sets a fixed fingerprint-lock notice on the tip view when the kernel application holds a
     * cached IFAA message, and clears the tip otherwise. Nothing happens if the root view is null
     * or has no tip view.
     */
    public void initPwdCommonView(View rootView) {
        if (rootView != null) {
            TextView textView = rootView.findViewById(R.id.sheet_pay_iffa_tip);
            if (textView != null && !TextUtils.isEmpty(PayKernelApplication.getIffaPayCacheMsg())) {
                textView.setText("本次校验指纹与开通时录入指纹不一致，指纹支付暂时锁定，支付成功后重新启用");
            } else if (textView != null) {
                textView.setText("");
            }
        }
    }

    /**
     * The arguments bundle must not be null. Missing parcelables leave cashierInfo or pwdInfo
     * null, and a missing isPreEbuy defaults to false.
     */
    public void readArguments(Bundle arguments) {
        cashierInfo = arguments.getParcelable("cashierPrepaResponseInfoBean");
        pwdInfo = arguments.getParcelable("singleClickPayPwdInfo");
        isPreEbuy = arguments.getBoolean("isPreEbuy", false);
    }

    /**
     * Payment result listener. Every branch either dismisses the loading view or replaces it with
     * a result screen, and several branches act only after a delay.
     */
    public class PaymentObserver implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean cashierBean) {
            // Goes on when baseActivity is set or the fragment is still alive by ActivityUtil.
            // Otherwise the answer is dropped and the loading view is left as it is.
            if (baseActivity != null || !ActivityUtil.isFragmentDestory(payActivity, SingleClickPayHandlerFragment.this)) {
                // A null bean is treated the same as a bean that carries an error: a generic
                // server error with an empty code.
                if (cashierBean == null) {
                    showPayError("", ResUtil.getString(R.string.paysdk2_server_wrong));
                    FastPayLoadingManager.getInstance().dissmissLoading();
                    return;
                }
                if (cashierBean.getError() != null) {
                    showPayError("", ResUtil.getString(R.string.paysdk2_server_wrong));
                    FastPayLoadingManager.getInstance().dissmissLoading();
                } else {
                    // The cast relies on requestPay having asked for SingleClickPaymentResponse as
                    // the response class.
                    SingleClickPaymentResponse paymentResponse = (SingleClickPaymentResponse) cashierBean.getResponseData();
                    String respCode = cashierBean.getResponseCode();
                    // "0000" is the only code handled as an accepted payment. Any other code goes
                    // to the delayed showPayError with the server's own code and message.
                    if ("0000".equals(respCode)) {
                        String paySuccessUrl = paymentResponse.getPaySuccessUrl();
                        // The unfreeze check comes before every scene. If the dialog shows,
                        // showPayError gets an empty code and message and the scene is never read.
                        if (checkRiskUserUnfreeze(paymentResponse.getUnfreezeInfo())) {
                            showPayError("", "");
                            FastPayLoadingManager.getInstance().dissmissLoading();
                            return;
                        }
                        // The success URL is stored only for pre-ebuy flows that received a
                        // non-empty URL.
                        if (isPreEbuy && !TextUtils.isEmpty(paySuccessUrl)) {
                            SNPay.getInstance().setPaySuccessUrl(paySuccessUrl);
                        }
                        // The pay order id is recorded before any scene is handled, so cashierInfo
                        // must be set here.
                        if (cashierInfo.getOrderInfo() != null) {
                            SNPay.getInstance().setPayOrderId(cashierInfo.getOrderInfo().getPayOrderId());
                        }
                        final String payResultScene = paymentResponse.getPayResultScene();
                        final SingleClickPayResult payResult = paymentResponse.getSingleClickPayResult();
                        // A face-verification element takes priority over the scene. The face
                        // dialog takes over and the loading view is not dismissed here.
                        if (payResult != null && payResult.getValidateFaceElement() != null) {
                            showFaceVerifyDialog3(payResult);
                            return;
                        }

                        // scene "1": success, "3": failure, "6": timeout, "4": SMS verification needed
                        if (!TextUtils.isEmpty(payResultScene)) {
                            // Scene "1": the success screen is shown, with success info when the
                            // result has it and null otherwise, and the post-payment routing runs
                            // 2000 ms later.
                            if ("1".equals(payResultScene)) {
                                if (payResult != null && payResult.getPaySuccessInfo() != null) {
                                    FastPayLoadingManager.getInstance().showFastPaySuccess(payResult.getPaySuccessInfo());
                                } else {
                                    FastPayLoadingManager.getInstance().showFastPaySuccess(null);
                                }
                                if (!TextUtils.isEmpty(paymentResponse.getShowCashierSerialNo())) {
                                    SNPay.getInstance().lastShowCashierSerialNo = paymentResponse.getShowCashierSerialNo();
                                }

                                // The no-argument Handler binds to the looper of the calling
                                // thread, so onUpdate must arrive on a thread with a looper, such
                                // as the main thread.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // With baseActivity set, a null result exits with SUCCESS.
                                        // Otherwise leadInfo alone decides what follows, because
                                        // both branches on paySuccessInfo run the same steps: a
                                        // freeze guide, the fast-pay open or update flow, or a
                                        // SUCCESS exit when there is no lead info.
                                        if (baseActivity != null) {
                                            if (payResult == null) {
                                                SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                                                return;
                                            }
                                            SingleClickPaySuccessInfo paySuccessInfo = payResult.getPaySuccessInfo();
                                            SingleClickPayNewLeadInfo leadInfo = payResult.getSingleClickPayLeadInfo();
                                            if (paySuccessInfo != null) {
                                                if (leadInfo != null) {
                                                    // The new-account freeze guide exits the SDK only on
                                                    // a SUCCESS callback. Any other result leaves the
                                                    // SDK open.
                                                    if (PaySdkGuideManager.getInstance().isGuideNewAccountFreeze(leadInfo)) {
                                                        SNNewAccountFreezeManager.getInstance().startNewAccountFreezeLib(getActivity(), leadInfo.getNineElementGuideUrl(), "", false, new SNNewAccountFreezeManager.NewAccountFreezeListener() {
                                                            @Override
                                                            public void onNewAccountFreezeCallBack(KernelConfig.SDKResult sdkResult) {
                                                                switch (sdkResult) {
                                                                    case SUCCESS:
                                                                        SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                                                                        break;
                                                                    default:
                                                                        break;
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        SNFastPayManager.getInstance().openOrUpdateFastPay(getActivity(), leadInfo.getLeadType(), leadInfo);
                                                    }
                                                } else {
                                                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                                                }
                                            } else {
                                                if (leadInfo != null) {
                                                    if (PaySdkGuideManager.getInstance().isGuideNewAccountFreeze(leadInfo)) {
                                                        SNNewAccountFreezeManager.getInstance().startNewAccountFreezeLib(getActivity(), leadInfo.getNineElementGuideUrl(), "", false, new SNNewAccountFreezeManager.NewAccountFreezeListener() {
                                                            @Override
                                                            public void onNewAccountFreezeCallBack(KernelConfig.SDKResult sdkResult) {
                                                                switch (sdkResult) {
                                                                    case SUCCESS:
                                                                        SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                                                                        break;
                                                                    default:
                                                                        break;
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        SNFastPayManager.getInstance().openOrUpdateFastPay(getActivity(), leadInfo.getLeadType(), leadInfo);
                                                    }
                                                } else {
                                                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                                                }
                                            }
                                        } else if (payResult != null && payResult.getPaySuccessInfo() != null) {
                                            SingleClickPayNewLeadInfo leadInfo = payResult.getSingleClickPayLeadInfo();
                                            if (leadInfo != null) {
                                                if (PaySdkGuideManager.getInstance().isGuideNewAccountFreeze(leadInfo)) {
                                                    SNNewAccountFreezeManager.getInstance().startNewAccountFreezeLib(getActivity(), leadInfo.getNineElementGuideUrl(), "", false, new SNNewAccountFreezeManager.NewAccountFreezeListener() {
                                                        @Override
                                                        public void onNewAccountFreezeCallBack(KernelConfig.SDKResult sdkResult) {
                                                            switch (sdkResult) {
                                                                case SUCCESS:
                                                                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                                                                    break;
                                                                default:
                                                                    break;
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    SNFastPayManager.getInstance().openOrUpdateFastPay(getActivity(), leadInfo.getLeadType(), leadInfo);
                                                }
                                            } else {
                                                SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                                            }
                                        }
                                    }
                                }, 2000);
                            } else if ("3".equals(payResultScene)) {
                                // Scene "3": the message joins the first failure detail's channel
                                // and description, so channel "A" and description "B" give "AB". A
                                // missing result, fail info or list, or an empty list is caught
                                // and leaves the message empty.
                                String errMsg = "";
                                try {
                                    SingleClickPayFailInfoList payFailInfo = payResult.getCyclePayFailInfo().getCyclePayFailDetailList().get(0);
                                    errMsg = payFailInfo.getCyclePayFailChannel() + payFailInfo.getCyclePayFaiDesc();
                                } catch (NullPointerException | IndexOutOfBoundsException ignored) {
                                }
                                // The cashier serial number is stored before the failure screen,
                                // as in the success scene.
                                if (!TextUtils.isEmpty(paymentResponse.getShowCashierSerialNo())) {
                                    SNPay.getInstance().lastShowCashierSerialNo = paymentResponse.getShowCashierSerialNo();
                                }
                                // After 1000 ms the failure screen is dismissed. callCashierType
                                // "1" raises the single-click error with the failure title or a
                                // default text; any other value, or a null result, ends through
                                // finishWithBundle with failExtras.
                                FastPayLoadingManager.getInstance().showFastPayFailed(errMsg);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        FastPayLoadingManager.getInstance().dissmissLoading();
                                        if (payResult != null && "1".equals(payResult.getCallCashierType())) {
                                            SDKUtils.singleClickError(payResult.getCyclePayFailInfo() != null && !TextUtils.isEmpty(payResult.getCyclePayFailInfo().getCyclePayFailTiTle()) ? payResult.getCyclePayFailInfo().getCyclePayFailTiTle() : "一键付支付失败", true);
                                        } else {
                                            finishWithBundle(failExtras);
                                        }
                                    }
                                }, 1000);
                            } else if ("6".equals(payResultScene)) {
                                // Scene "6": the timeout screen shows for 1000 ms, then the SDK
                                // exits with CONTINUE_PAY_TIMEOUT.
                                FastPayLoadingManager.getInstance().showFastPayTimeOut("");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        FastPayLoadingManager.getInstance().dissmissLoading();
                                        SDKUtils.exitSDK(SNPay.SDKResult.CONTINUE_PAY_TIMEOUT);
                                    }
                                }, 1000);
                            } else if ("4".equals(payResultScene)) {

                                // Scene "4": the verifying message shows for 1000 ms, then the SMS
                                // check activity opens with the flow flags and the result's SMS
                                // info.
                                FastPayLoadingManager.getInstance().showVerifyMsg(ResUtil.getString(R.string.paysdk_fastpay_loading_verify));
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        FastPayLoadingManager.getInstance().dissmissLoading();
                                        Intent intent = new Intent(getActivity(), SingleClickPaySmsCheckActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("isPreEbuy", isPreEbuy);
                                        bundle.putBoolean("payToVerify", payToVerify);
                                        bundle.putBoolean("isEbuy", isEbuy);
                                        bundle.putParcelable("singleClickPaySmsInfo",
                                                payResult.getSecurity().getOcpaySms());
                                        intent.putExtras(bundle);
                                        startActivity(intent);

                                    }
                                }, 1000);
                            } else {
                                // Any scene other than "1", "3", "6" or "4" is treated as a server
                                // error.
                                showPayError("", ResUtil.getString(R.string.paysdk2_server_wrong));
                                FastPayLoadingManager.getInstance().dissmissLoading();
                            }
                        } else {
                            // An empty scene with code "0000" is also a server error.
                            showPayError("", ResUtil.getString(R.string.paysdk2_server_wrong));
                            FastPayLoadingManager.getInstance().dissmissLoading();
                        }
                    } else {
                        // The loading view is dismissed at once, and the error is shown 1000 ms
                        // later.
                        FastPayLoadingManager.getInstance().dissmissLoading();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The code and message are read from the bean when the delayed
                                // task runs.
                                String errorCode = cashierBean.getResponseCode();
                                String errorMsg = cashierBean.getResponseMsg();
                                showPayError(errorCode, errorMsg);

                            }
                        }, 1000);
                    }
                }
            }
        }
    }

    public void showPayError(String code, String msg) {
        //具体的错误处理 子类实现,默认不处理
    }


    /**
     * Needs cashierInfo with its order info. A non-empty ifaaMessage is sent alone; otherwise
     * payPwd and simplePass are both put, even when null.
     */
    public void requestPay() {
        Bundle bundle = new Bundle();
        bundle.putString("payOrderId", cashierInfo.getOrderInfo().getPayOrderId());
        if (TextUtils.isEmpty(ifaaMessage)) {
            bundle.putString("payPwd", payPwd);
            bundle.putString("simplePass", simplePass);
        } else {
            bundle.putString("ifaaMessage", ifaaMessage);
        }
        // The loading view is shown before sending so that the observer's dismiss and result calls
        // have a view to act on.
        FastPayLoadingManager.getInstance().showFastPayLoading(getFragmentManager());
        // 1040 is the request type passed to the helper. payListener gets the answer, which is
        // parsed as SingleClickPaymentResponse.
        payRequestHelper.sendNetRequest(bundle, 1040, payListener, SingleClickPaymentResponse.class);
    }

    /**
     * Both values are stored together. A non-empty payPwd also changes what the unfreeze dialog
     * buttons do.
     */
    public void setPayPwd(String mPayPwd, String mSimplePass) {
        payPwd = mPayPwd;
        simplePass = mSimplePass;
    }

    /**
     * Opens face verification with the result's SMS info, isPreEbuy as the front-cashier flag, and
     * a single-pay marker. getSecurity must return non-null, since its SMS info is read directly.
     */
    public final void showFaceVerifyDialog3(SingleClickPayResult payResult) {
        ValidateFaceElement validateFaceElement = payResult.getValidateFaceElement();
        SingleClickPaySecurity security = payResult.getSecurity();
        Bundle arguments = new Bundle();
        arguments.putParcelable("singleClickPaySmsInfo", security.getOcpaySms());
        arguments.putBoolean("isFrontCashier", isPreEbuy);
        arguments.putBoolean("isFromSinglePay", true);
        new PaySdkFaceVerifyManager().showFaceVerifyDialog(getActivity(), arguments, validateFaceElement);

    }
}
