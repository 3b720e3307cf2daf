/*
 * Drives the SMS verification step of a loan payment. It reads the cashier data, payment response
 * and pay mode key from its arguments, requests SMS codes with request type 1025, and submits the
 * entered code as the payment with type 1024. Inherited state (smsType, isSmsVerify,
 * loanPayWhiteToken, phone, smsTag) feeds both requests and the popup that switches SMS
 * verification mode. Payment results reach PayResultListener, which exits with SUCCESS on "0000"
 * and passes other codes to CashierPayErrorHandler. SMS-code results go to the SmsObserver
 * listener.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import cfca.mobile.constant.CFCAPublicConstant;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.scap.service.SnScapController;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.CashierLoanResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.LoanPaymentResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.LoanSmsAndPayResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.sms.SmsResponseInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkLoanNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SdkPopWindow;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;

/**
 * 分期支付短信校验
 */
public class LoanSmsFragment extends SmsBaseFragment implements View.OnClickListener {
    public static final String TAG = "LoanSmsFragment";
    /**
     * 收银台返回信息
     */
    public CashierLoanResponseInfoBean loanResponseInfo;
    /**
     * 分期支付返回信息
     */
    public LoanPaymentResponse paymentResponse;

    public String payModeKey;
    /**
     * 网络请求Helper
     */
    public SdkNetDataHelperBuilder netHelper;

    /**
     * 支付请求回调
     */
    public NetDataListener<CashierBean> payResponseListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a loanPaymentResponse with sms info, because both are
        // dereferenced right away.
        loanResponseInfo = getArguments().getParcelable("cashierBean");
        paymentResponse = getArguments().getParcelable("loanPaymentResponse");
        payModeKey = getArguments().getString("payModeKey");
        // The countdown starts only if the server reports that an SMS was already sent.
        shouldStartTimer = paymentResponse.getSmsInfo().isSendSmsStatus();
        activity = (BaseActivity) getActivity();
        netHelper = new SdkLoanNetHelper();
        payResponseListener = new PayResultListener();
        cashierListener=new SmsObserver();
    }

    @Override
    public void initData() {
        super.initData();
        // Server phone and validate type are applied before the buttons get listeners.
        applySmsInfo();
        getSmsCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        noSmsProtocol.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.epp_getsms_code) {
            dismissKeyboard();
            requestSmsCode();

        } else if (i == R.id.next) {
            dismissKeyboard();
            // The trimmed input is kept in smsTag, which requestPay sends as smsCode.
            smsTag = smsCodeEdit.getText().toString().trim();
            // Non-digit input gets one message. Digits that fail isVerifyCode get another, and no
            // request is made in either case.
            if (!EpaInputRuleUtil.isDigits(smsTag)) { //非纯数字
                ToastUtil.showMessage(R.string.paysdk_sms_error_tip);
                return;
            }

            if (EpaInputRuleUtil.isVerifyCode(smsTag)) {
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));
                // In EPA mode the pay request runs on a new thread; otherwise it runs on the click
                // thread. The progress view is shown first in both cases.
                if (PayKernelApplication.isEpa()) {
                    new Thread() {
                        @Override
                        public void run() {
                            requestPay();
                        }
                    }.start();
                } else {
                    requestPay();
                }
            } else {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_sms_error_tip));
            }

        } else if (i == R.id.paysdk2_no_sms_protoy) {
            // The popup is built once and reused. Its switch flips isSmsVerify and maps true to
            // smsType "1" and false to "2". It then requests a new code in the new mode and
            // refreshes the tips.
            if (popWindow == null) {
                popWindow = new SdkPopWindow(activity, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                popWindow.initCustomPop(ConfigNetwork.getInstance().smsUrl, ResUtil.getString(R.string.paysdk_no_sms_tip), "3".equals(smsType), isSmsVerify, getSmsCodeButton.isEnabled(), new SdkPopWindow.SdkPopWindowSwitchListener() {
                    @Override
                    public void onPopCodeSwitch() {
                        isSmsVerify = !isSmsVerify;
                        if (isSmsVerify) {
                            smsType="1";
                        } else {
                            smsType="2";
                        }
                        requestSmsCode();
                        popWindow.showCodeSwitchTips(isSmsVerify);
                        refreshPhoneTips();
                    }
                });
            }
            popWindow.showPopWindow(rootView);
        }
    }

    @Override
    public void changeSwitch() {
        // Re-enables the popup switch that requestSmsCode disables.
        if (null != popWindow) {
            popWindow.setCanChangeSwitch(true);
        }
    }

    public final void requestSmsCode() {
        if (null != popWindow) {
            // Disabling the switch prevents a mode change while a code request is in progress.
            popWindow.setCanChangeSwitch(false);
        }
        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
        Bundle extras = new Bundle();
        extras.putString("payOrderId", paymentResponse.getPayOrderId());
        extras.putString("payModeKey", payModeKey);
        // "1" is sent for SMS verification and "2" otherwise, the same mapping the popup uses for
        // smsType.
        if (isSmsVerify) {
            extras.putString("smsValidateType", "1");
        } else {
            extras.putString("smsValidateType", "2");
        }
        // The white token is added only when it is non-empty.
        if (!TextUtils.isEmpty(loanPayWhiteToken)) {
            extras.putString("loanPayWhiteToken", loanPayWhiteToken);
        }
        extras.putString("smsType", paymentResponse.getSmsType());

        netHelper.sendNetRequest(extras, 1025,
                cashierListener, SmsResponseInfo.class);
    }

    public final void requestPay() {
        Bundle extras = new Bundle();
        // The uuid, signature and sign time from the payment response are echoed back with the
        // order id.
        extras.putString("uuidStr", paymentResponse.getUuidStr());
        extras.putString("signature", paymentResponse.getSignature());
        extras.putString("signTime", paymentResponse.getSignTime());
        extras.putString("payOrderId", paymentResponse.getPayOrderId());

        extras.putString("payModeKey", payModeKey);
        extras.putString("smsType", paymentResponse.getSmsType());
        extras.putString("smsCode", smsTag);
        if (isSmsVerify) {
            extras.putString("smsValidateType", "1");
        } else {
            extras.putString("smsValidateType", "2");
        }
        // needCert is copied from the cashier security data. When it is set, the local certificate
        // matching the server's serial list is looked up. If one is found (non-empty sn), the
        // order's signData is signed with SHA1 in PKCS1 format and sn, signData and signValue are
        // added. With no match, the request goes without them.
        if (null != loanResponseInfo.getSecurity()) {
            extras.putBoolean("needCert", loanResponseInfo.getSecurity().isNeedCert());
            if (loanResponseInfo.getSecurity().isNeedCert()) {
                String[] cerSeirlNumberList = loanResponseInfo.getSecurity().getCerSeirlNumberList();
                String sn = FunctionUtils.isLocalContainsSn(getActivity(), cerSeirlNumberList);
                if (!sn.equals("")) {
                    extras.putBoolean("isNeedCert", true);
                    extras.putString("sn", sn);
                    extras.putString("signData", SnScapController.getInstance().createSignData(paymentResponse.getPayOrderId()));
                    extras.putString("signValue", SnScapController.getInstance()
                            .signHash(getActivity(), "CERT_PIN_PLACEHOLDER", extras.getString("signData", ""),
                                    sn, CFCAPublicConstant.HASH_TYPE.HASH_SHA1, CFCAPublicConstant.SIGN_FORMAT.SIGN_PKCS1));

                }
            }
        }
        netHelper.sendNetRequest(extras, 1024,
                payResponseListener, LoanSmsAndPayResponse.class);
    }

    public class PayResultListener implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean retBean) {
            // Progress is dismissed before the destroyed check, so it does not stay on screen if
            // the fragment is gone.
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), LoanSmsFragment.this)) {
                return;
            }
            // A null result only shows a toast and leaves the user on the page to retry.
            if (retBean == null) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }
            String responseCode = retBean.getResponseCode();
            if ("0000".equals(responseCode)) {
                SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
            } else {
                CashierPayErrorHandler cashierPayErrorHandler = new CashierPayErrorHandler(LoanSmsFragment.this, activity);
                cashierPayErrorHandler.handleWillSmsError(retBean.getResponseCode(), retBean.getResponseMsg(), smsCodeEdit);
            }
        }
    }

    public final void applySmsInfo() {
        // phone and smsType are replaced only by non-empty server values, but refreshPhoneTips
        // runs in every case.
        if (paymentResponse != null && paymentResponse.getSmsInfo() != null) {
            if (!TextUtils.isEmpty(paymentResponse.getSmsInfo().getHidePhone())) {
                phone = paymentResponse.getSmsInfo().getHidePhone();
            }

            if (!TextUtils.isEmpty(paymentResponse.getSmsInfo().getSmsValidateType())) {
                this.smsType = paymentResponse.getSmsInfo().getSmsValidateType();
            }
        }
        refreshPhoneTips();

    }


}
