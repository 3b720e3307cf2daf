/*
 * Runs the SMS-verified step of a one-click payment. onCreate reads the order id from the SNPay
 * singleton and the SMS details and flags from the fragment arguments, then initData fills in the
 * masked phone and the SMS type and wires the three clickable views. The get-code button sends
 * request 1039. The next button checks the typed code and sends request 1041 with the signature
 * fields from smsInfo, plus face tokens when face mode is on. PayResultListener handles the 1041
 * reply by branching on the response code and then on payResultScene to exit, show failure, time
 * out or start face verification. isSmsVerify, smsType, smsTag and popWindow are inherited fields
 * that the click handlers, the popup callback and both request builders share.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayFailInfoList;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayResult;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPaySmsInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPaymentResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.sms.SmsResponseInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.cashierpay.service.FastPayLoadingManager;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.faceverify.PaySdkFaceVerifyManager;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierSingleClickPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SdkPopWindow;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.pay.fastpay.SNFastPayManager;
import com.mivaro.mobile.paysdk.pay.fastpay.net.NewFastPayNetHelper;

/**
 * 短验快付界面
 */
public class SingleClickPaySmsFragment extends SmsBaseFragment implements View.OnClickListener {
    /**
     * Taken from the SNPay singleton in onCreate, not from the arguments, and sent with both the
     * code request and the payment request.
     */
    public String payOrderId;
    /**
     * Read from the "singleClickPaySmsInfo" argument. onCreate calls isSendSmsStatus on it at
     * once, so a missing parcel fails there; it also supplies uuidStr, signature, signTime and
     * cyclePayModeKey for the payment request.
     */
    public SingleClickPaySmsInfo smsInfo;
    /**
     * When true, a non-empty paySuccessUrl from a successful payment is stored on SNPay; it is
     * also passed to the error handler.
     */
    public boolean preEbuy;
    /**
     * Read only inside exitPay, and only when payToVerify is true.
     */
    public boolean ebuy;
    /**
     * Chooses between finishing this activity and exiting the whole SDK in exitPay; also passed to
     * the error handler.
     */
    public boolean payToVerify;
    public NetDataListener<CashierBean> smsResultListener;
    public NetDataListener<CashierBean> payResultListener;
    public SdkNetDataHelperBuilder netHelper;
    /**
     * The same Bundle object that getArguments returns, so the keys scene 4 puts here are also
     * seen by the getArguments() call made right after.
     */
    public Bundle arguments;

    /**
     * Re-enables the popup's type switch that requestSmsCode turns off; does nothing before the
     * popup has been built.
     */
    @Override
    public void changeSwitch() {
        if (null != popWindow) {
            popWindow.setCanChangeSwitch(true);
        }
    }

    /**
     * loadSmsInfo sets phone and smsType before the listeners are attached, so the tips are
     * correct before the user can tap.
     */
    @Override
    public void initData() {
        super.initData();
        loadSmsInfo();
        getSmsCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        noSmsProtocol.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.epp_getsms_code:
                dismissKeyboard();
                requestSmsCode();
                break;
            case R.id.next:
                dismissKeyboard();
                // Kept in a field because submitSmsPayment reads it, including later resubmits
                // through sendFacePay.
                smsTag = smsCodeEdit.getText().toString().trim();
                FunctionUtils.hideSoftInputFromWindow(activity);
                // Two separate checks with two messages: any non-digit input is rejected first,
                // then digits that fail EpaInputRuleUtil.isVerifyCode get the second tip.
                if (!EpaInputRuleUtil.isDigits(smsTag)) {
                    ToastUtil.showMessage(R.string.paysdk_sms_error_tip);
                    return;
                }
                if (EpaInputRuleUtil.isVerifyCode(smsTag)) {
                    // The loading view is shown before the request; PayResultListener later
                    // dismisses it or replaces it with a success, failure or timeout view.
                    FastPayLoadingManager.getInstance().showFastPayLoading(getFragmentManager());
                    submitSmsPayment();
                } else {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_sms_error_tip));
                }
                break;
            case R.id.paysdk2_no_sms_protoy:
                dismissKeyboard();
                // The popup is built once and reused, so the switch callback and the initial flags
                // passed here stay fixed after the first tap.
                if(popWindow == null){
                    popWindow = new SdkPopWindow(activity, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    // The third flag is true only when smsType is "3"; the popup also gets the
                    // current isSmsVerify value and whether the get-code button is enabled at this
                    // moment.
                    popWindow.initCustomPop(ConfigNetwork.getInstance().smsUrl, ResUtil.getString(R.string.paysdk_no_sms_tip), ("3".equals(smsType))?true:false, isSmsVerify, getSmsCodeButton.isEnabled(),
                            new SdkPopWindow.SdkPopWindowSwitchListener() {
                                @Override
                                public void onPopCodeSwitch() {
                                    // Each switch flips isSmsVerify and keeps smsType in step ("1"
                                    // when true, "2" when false), then asks for a new code of the
                                    // new type at once.
                                    isSmsVerify = !isSmsVerify;
                                    if (isSmsVerify == true) {
                                        smsType = "1";
                                    } else {
                                        smsType = "2";
                                    }
                                    requestSmsCode();
                                    popWindow.showCodeSwitchTips(isSmsVerify);
                                   refreshPhoneTips();
                                }
                            });
                }
                popWindow.showPopWindow(rootView);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payOrderId = SNPay.getInstance().getPayOrderId();
        smsInfo = getArguments().getParcelable("singleClickPaySmsInfo");
        preEbuy = getArguments().getBoolean("isPreEbuy", false);
        ebuy = getArguments().getBoolean("isEbuy", false);
        arguments = getArguments();
        payToVerify = arguments.getBoolean("payToVerify", false);
        // Copied from smsInfo so the base fragment knows whether a code was already sent.
        shouldStartTimer = smsInfo.isSendSmsStatus();
        // The cast requires the host activity to be a BaseActivity; any other host throws here.
        activity = (BaseActivity) getActivity();

        payResultListener = new PayResultListener();
        smsResultListener = new SmsObserver();
        netHelper = new NewFastPayNetHelper();


    }

    /**
     * Has three outcomes. When payToVerify is set, an ebuy flow reports a one-click error, and
     * other flows end the fast-pay manager with ABORT and the given bundle; either way the
     * activity is finished. Otherwise the whole SDK exits with ABORT.
     */
    public final void exitPay(Bundle  bundle) {
        if (payToVerify) {
            if (ebuy) {
                SDKUtils.singleClickError(ResUtil.getString(R.string.paysdk_gitup_pay), true);
            } else {
                SNFastPayManager.getInstance().finish(KernelConfig.SDKResult.ABORT,bundle);
            }
            getActivity().finish();
        } else {
            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
        }
    }

    /**
     * Resubmits the payment with the code already stored in smsTag; submitSmsPayment adds the face
     * tokens when isFaceMode is set.
     */
    @Override
    public void sendFacePay() {
        FastPayLoadingManager.getInstance().showFastPayLoading(getFragmentManager());
        submitSmsPayment();
    }

    /**
     * 重新请求验证码
     */
    public final void requestSmsCode() {
        // Turns off type switching in the popup while the code request is outstanding.
        if (popWindow != null) {
            popWindow.setCanChangeSwitch(false);
        }
        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
        Bundle data = new Bundle();
        data.putString("cyclePayModeKey", smsInfo.getCyclePayModeKey());
        // Maps the type flag to the request value: "1" when isSmsVerify is true, "2" otherwise.
        // submitSmsPayment uses the same mapping.
        if (isSmsVerify == true) {
            data.putString("smsValidateType", "1");
        } else {
            data.putString("smsValidateType", "2");
        }
        data.putString("payOrderId", payOrderId);
        // Request 1039 is parsed as SmsResponseInfo and delivered to smsResultListener.
        netHelper.sendNetRequest(data, 1039, smsResultListener, SmsResponseInfo.class);
    }

    /**
     * 提交短信验证码
     */
    public final void submitSmsPayment() {
        Bundle data = new Bundle();
        data.putString("payOrderId", payOrderId);
        data.putString("smsCode", smsTag);
        if (isSmsVerify == true) {
            data.putString("smsValidateType", "1");
        } else {
            data.putString("smsValidateType", "2");
        }
        data.putString("uuidStr", smsInfo.getUuidStr());
        data.putString("signature", smsInfo.getSignature());
        data.putString("signTime", smsInfo.getSignTime());
        data.putString("cyclePayModeKey", smsInfo.getCyclePayModeKey());
        // Face tokens are added only in face mode, so a plain SMS submit omits both keys.
        if (isFaceMode) {
            data.putString("faceVerifyToken", faceVerifyToken);
            data.putString("faceVerifySerialNo", faceVerifySerialNo);
        }

        // The loan token key is sent only when it is non-empty.
        if(!TextUtils.isEmpty(loanPayWhiteToken)){
            data.putString("loanPayWhiteToken",loanPayWhiteToken);
        }

        // Request 1041 is parsed as SingleClickPaymentResponse and handled by PayResultListener.
        netHelper.sendNetRequest(data, 1041, payResultListener, SingleClickPaymentResponse.class);
    }

    /**
     * load数据
     */
    public final void loadSmsInfo() {
        // With no smsInfo, the inherited phone and type values are kept, but the tips are still
        // refreshed.
        if (smsInfo != null) {
            if (!TextUtils.isEmpty(smsInfo.getHidePhone())) {
                phone = smsInfo.getHidePhone();
            }
            // Only "2" clears isSmsVerify; any other non-empty type sets it, and an empty type
            // leaves the current flag unchanged.
            if (!TextUtils.isEmpty(smsInfo.getSmsValidateType())) {
                smsType = smsInfo.getSmsValidateType();
                if ("2".equals(smsType)) {
                    isSmsVerify = false;
                } else {
                    isSmsVerify = true;
                }
            }

        }
        refreshPhoneTips();
    }
     /**
      * Handles the payment reply and decides between success exit, failure, timeout, face
      * verification or the error handler.
      */
     public class PayResultListener implements  NetDataListener<CashierBean>{

        @Override
        public void onUpdate(final  CashierBean bean) {
            // Stops early when the fragment or activity is already destroyed, before any view or
            // activity call.
            if (ActivityUtil.isFragmentDestory(getActivity(),SingleClickPaySmsFragment.this)) {
                return;
            }
            // The face animation is stopped first, so it also ends on the null and error paths
            // below.
            if(isFaceMode){
                stopFaceAnimation();
            }

            // A null bean or a bean with an error only hides the loading view and shows no
            // message.
            if (bean == null) {
                FastPayLoadingManager.getInstance().dissmissLoading();
                return;
            }
            if (bean.getError() != null) {
                FastPayLoadingManager.getInstance().dissmissLoading();
                return;
            }

            final SingleClickPaymentResponse responseData = (SingleClickPaymentResponse) bean.getResponseData();
            // Only "0000" leads to the scene branches; every other code goes to the delayed error
            // handler at the end.
            if ("0000".equals(bean.getResponseCode())) {
                final String paySuccessUrl = responseData.getPaySuccessUrl();
                if (preEbuy && !TextUtils.isEmpty(paySuccessUrl)) {
                    SNPay.getInstance().setPaySuccessUrl(paySuccessUrl);
                }

                // When the unfreeze check takes over the response, loading is hidden and no scene
                // is processed.
                if (checkRiskUserUnfreeze(responseData.getUnfreezeInfo())) {
                    FastPayLoadingManager.getInstance().dissmissLoading();
                    return;
                }

                String payResultScene = responseData.getPayResultScene();
                final SingleClickPayResult payResult = responseData.getSingleClickPayResult();

                // An empty or unlisted scene matches no branch, so nothing further runs and the
                // loading view stays as it is.
                if (!TextUtils.isEmpty(payResultScene)) {
                    // Scene "1" exits with SUCCESS in one of three ways. With no result it exits
                    // at once. With success info it shows the success view for 2000 ms. Otherwise
                    // it hides loading and exits after 1000 ms.
                    if ("1".equals(payResultScene)) {
                        if (payResult == null) {
                            FastPayLoadingManager.getInstance().dissmissLoading();
                            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                        } else if(payResult.getPaySuccessInfo() != null){
                            FastPayLoadingManager.getInstance().showFastPaySuccess(payResult.getPaySuccessInfo());
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                                }
                            }, 2000);
                        }else {
                            FastPayLoadingManager.getInstance().dissmissLoading();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                                }
                            }, 1000);

                        }

                    } else if ("3".equals(payResultScene)) {
                        // The message joins the first failure detail's channel and description. A
                        // null payResult, a null link or an empty list is caught, and msg stays
                        // "".
                        String msg = "";
                        try {
                            SingleClickPayFailInfoList list = (SingleClickPayFailInfoList) payResult.getCyclePayFailInfo().getCyclePayFailDetailList().get(0);
                            msg = list.getCyclePayFailChannel() + list.getCyclePayFaiDesc();
                        } catch (NullPointerException | IndexOutOfBoundsException e) {
                        }
                        // Stores the serial number on SNPay only when the response carries one.
                        if (!TextUtils.isEmpty(responseData.getShowCashierSerialNo())) {
                            SNPay.getInstance().lastShowCashierSerialNo = responseData.getShowCashierSerialNo();
                        }

                        FastPayLoadingManager.getInstance().showFastPayFailed(msg);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FastPayLoadingManager.getInstance().dissmissLoading();
                                // When callCashierType is "1", a one-click error is raised with
                                // the server's failure title, or the default title when that is
                                // missing; otherwise the fast-pay manager ends with ABORT. The
                                // activity is finished in both cases.
                                if (payResult != null && "1".equals(payResult.getCallCashierType())) {
                                  String defaultTitle = ResUtil.getString(R.string.paysdk_fastpay_failed);
                                  SDKUtils.singleClickError(payResult.getCyclePayFailInfo() != null && !TextUtils.isEmpty(payResult.getCyclePayFailInfo().getCyclePayFailTiTle())?payResult.getCyclePayFailInfo().getCyclePayFailTiTle():defaultTitle, true);
                                } else {
                                    SNFastPayManager.getInstance().finish(KernelConfig.SDKResult.ABORT,arguments);
                                }
                                getActivity().finish();

                            }
                        }, 1000);


                    } else if ("6".equals(payResultScene)) {
                        // Scene "6" shows the timeout view for 1000 ms, then exits the SDK with
                        // CONTINUE_PAY_TIMEOUT.
                        FastPayLoadingManager.getInstance().showFastPayTimeOut("");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FastPayLoadingManager.getInstance().dissmissLoading();
                                SDKUtils.exitSDK(SNPay.SDKResult.CONTINUE_PAY_TIMEOUT);
                            }
                        }, 1000);


                    } else if ("4".equals(payResultScene)) {
                        // Scene "4" hides loading first. Without a face element it calls exitPay.
                        // When firstValidateFaceFlag is "1" it opens the face dialog. Otherwise it
                        // shows the failed-face view only when validateFaceStatus is "0"; any
                        // other status does nothing more.
                        FastPayLoadingManager.getInstance().dissmissLoading();
                        if (payResult == null || payResult.getValidateFaceElement() == null) {
                            exitPay(arguments);
                        } else {
                            if(payResult.getValidateFaceElement() != null){
                                if(!TextUtils.isEmpty(payResult.getValidateFaceElement().getFirstValidateFaceFlag()) && "1".equals(payResult.getValidateFaceElement().getFirstValidateFaceFlag())) {
                                    PaySdkFaceVerifyManager paySdkFaceVerifyManager =  new PaySdkFaceVerifyManager();
                                    paySdkFaceVerifyManager.showFaceVerifyDialog(getActivity(), getArguments(), payResult.getValidateFaceElement());
                                }else {
                                    if("0".equals(payResult.getValidateFaceElement().getValidateFaceStatus())){
                                        // These keys go into the shared arguments Bundle before it
                                        // is passed on as getArguments(), so the failed-face view
                                        // receives them.
                                        arguments.putBoolean("isFromSinglePay", true);
                                        arguments.putString("callCashierType", payResult.getCallCashierType());
                                        showFaceVerifyFailed(getActivity(), payResult.getValidateFaceElement(), getArguments());
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Loading is hidden at once, and the error handler runs 1000 ms later using the
                // response code and message read from the captured bean.
                FastPayLoadingManager.getInstance().dissmissLoading();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String errCode = bean.getResponseCode();
                        String errMsg = bean.getResponseMsg();
                        final CashierSingleClickPayErrorHandler cashierPayErrorHandler = new CashierSingleClickPayErrorHandler(getActivity());
                        FragmentManager fragmentManager = getFragmentManager();
                        cashierPayErrorHandler.handleFastPayAniError(fragmentManager, "", errCode, errMsg, preEbuy, payToVerify);
                    }
                }, 1000);
            }
        }
    }
}
