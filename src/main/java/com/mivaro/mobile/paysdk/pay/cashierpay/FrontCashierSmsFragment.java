/*
 * Runs the SMS-code step of the front cashier payment. It asks the server for a verification code,
 * checks the code the user types, and then submits it as a pay request together with order,
 * signature, certificate, card and face data. onCreate unpacks the fragment arguments.
 * requestSmsCode and sendPayRequest then resolve the SMS type and pay order id from
 * smsResponseInfo first, then paymentResponse, then smsInfo. PayResultListener routes each pay
 * reply to anti-fraud or face dialogs, original-price or pay-fail retry dialogs, a card-info
 * completion fragment, guide screens or an SDK exit. Retries from those dialogs call
 * sendPayRequest again, so payOrderId, cvv2, expDate, faceVerifyExtra and payFailFlags carry over
 * between requests.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import cfca.mobile.constant.CFCAPublicConstant;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.SNNewAccountFreezeManager;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.scap.service.SnScapController;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.view.CsiAntiFraudAndFaceDialog;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.pay.PaySdkGuideManager;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.activation.EppBindPhoneFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.pay.OriginaPricePayElement;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.pay.PaymentResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.sms.SmsResponseInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.smspay.SmsAndPayResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkAddBCNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkFrontCashierNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.ContinuePayDialog;
import com.mivaro.mobile.paysdk.pay.common.PaySdkSourcePriceDialog;
import com.mivaro.mobile.paysdk.pay.common.faceverify.PaySdkFaceVerifyManager;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierDirectPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SdkPopWindow;
import com.mivaro.mobile.paysdk.pay.config.ConfigCashier;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.pay.fastpay.SNFastPayManager;
import com.mivaro.mobile.paysdk.pay.password.GuideSetPayPwdActivity;
import com.mivaro.mobile.paysdk.pay.password.fastpay.FastPayGuideActivity;
import com.mivaro.mobile.paysdk.pay.password.flashingpay.FlashingPayActivity;
import com.mivaro.mobile.paysdk.pay.qpayfirst.PaySuccessActivity;
import com.mivaro.mobile.paysdk.pay.qpayfirst.QPayFirstActivity;
import com.mivaro.mobile.paysdk.pay.qpayfirst.QPaySignCardInfoFragment;
import com.mivaro.mobile.paysdk.pay.sdkllogin_pay.LoginPaySuccessActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * [收银台流程]短信支付界面
 *
 */
public class FrontCashierSmsFragment extends SmsBaseFragment implements View.OnClickListener {
    /**
     * Used as the fragment tag when faceToSmsVerify replaces this fragment with a fresh instance.
     */
    private static final String TAG = FrontCashierSmsFragment.class.getSimpleName();
    /**
     * Read from the "smsInfo" argument. It is the last-priority source of SMS type, session id and
     * pay order id, after smsResponseInfo and paymentResponse.
     */
    private SmsResponseInfo smsInfo;

    /**
     * Created once in onCreate. requestSmsCode sends request code 1002 through it and
     * sendPayRequest sends request code 1003.
     */
    private SdkNetDataHelperBuilder netHelper;
    /**
     * Read from the "paySms" argument. It supplies uuid, signature and signTime for the pay
     * request, and faceToSmsVerify updates it and writes it back into the arguments.
     */
    private PaymentResponse paymentResponse;
    private CashierResponseInfoBean cashierBean;
    /**
     * Overwritten whenever a response carries a non-empty pay order id, so the latest known id is
     * the one sent and signed.
     */
    private String payOrderId;
    private String orderType;
    //快捷支付需要
    private String cvv2;
    private String expDate;
    /**
     * Handler handed over by the card-info fragment in onCardInfoCallBack. sendCardInfoInfo posts
     * results to it, so that callback must have run first.
     */
    private Handler cardInfoHandler;
    /**
     * From the "noPwdSendSms" argument. When true, the SMS timer starts at once, and the uuid,
     * signature and signTime of the SMS response replace those of paymentResponse.
     */
    private boolean noPwdSend;
    /**
     * Set right before each pay request. onUpdate subtracts it from the current time for the
     * success statistic; for example 1000 and 1350 give 350 ms.
     */
    private long startTime = 0;
    private String statTag;
    private String[] merchantOrderIds;
    //是否支付失败引导转单笔
    private Map<String, Boolean> payFailFlags = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statTag = "sdk2.0-支付-短信提交支付";//自定义统计标签
        // With no arguments, every source field stays null and the later null checks skip each
        // branch that reads them.
        if (getArguments() != null) {
            paymentResponse = getArguments().getParcelable("paySms");
            cashierBean = getArguments().getParcelable("cashierBean");
            if (paymentResponse != null && paymentResponse.getSmsInfo() != null) {
                // The countdown starts only if the server reports that an SMS was already sent.
                shouldStartTimer = paymentResponse.getSmsInfo().isSendSmsStatus();
            }
            if (null != cashierBean) {
                payOrderId = cashierBean.getOrderInfo().getPayOrderId();
                orderType = cashierBean.getOrderInfo().getOrderType();
                // sendTime holds the final pay amount parsed as a long and is later passed as
                // "payMoney". A non-numeric amount makes Long.parseLong throw here.
                sendTime = Long.parseLong(cashierBean.getOrderInfo().getFinalPayAmount());
                merchantOrderIds = cashierBean.getOrderInfo().getMerchantOrderIds();
            }
            noPwdSend = getArguments().getBoolean("noPwdSendSms");
            smsInfo = getArguments().getParcelable("smsInfo");
            // In the no-password send case the timer starts regardless of sendSmsStatus.
            if (noPwdSend) {
                shouldStartTimer = true;
            }
        }
        activity = (BaseActivity) getActivity();
        // Listeners are created once, so every request from this fragment reports back to the same
        // instances.
        netHelper = new SdkFrontCashierNetHelper<>();
        payListener = new PayResultListener();
        cashierListener = new SmsObserver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // If the bind-phone fragment is still in the manager, its title is restored as this view
        // goes away.
        if (getFragmentManager().findFragmentByTag(EppBindPhoneFragment.TAG) != null) {
            setHeadTitle(getString(R.string.paysdk_title_bind_phone));
        }
        // Cancelling the countdown stops ticks from updating views that no longer exist.
        if (smsCountDown != null) {
            smsCountDown.cancel();
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Runs before the click listeners are attached, so phone, smsType and isSmsVerify are set
        // before any request can be made.
        loadSmsValidateInfo();
        getSmsCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        noSmsProtocol.setOnClickListener(this);
    }

    @Override
    public void changeSwitch() {
        // Re-enables the code-type switch that requestSmsCode disables while a code request is in
        // flight.
        if (popWindow != null) {
            popWindow.setCanChangeSwitch(true);
        }
    }

    @Override
    public void sendFacePay() {
        // The face flow reuses the normal pay request; sendPayRequest adds the face token and
        // serial number when isFaceMode is set.
        sendPayRequest();
    }

    private NetDataListener<CashierBean> payListener;

    /**
     * 发送短信验证码
     */
    private void requestSmsCode() {
        // Locks the code-type switch so the user cannot toggle it while this request is pending.
        if (popWindow != null) {
            popWindow.setCanChangeSwitch(false);
        }
        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
        Bundle bundle = new Bundle();
        if (null != cashierBean) {
            bundle.putString("payModeKey", cashierBean.getPayModeKey());
            bundle.putString("orderType", orderType);
        }
        String sSmsType = "";
        // Source priority is smsResponseInfo, then paymentResponse, then smsInfo. A source's pay
        // order id replaces the field only when it is non-empty.
        if (null != smsResponseInfo) {
            if (!TextUtils.isEmpty(smsResponseInfo.getPayOrderId())) {
                payOrderId = smsResponseInfo.getPayOrderId();
            }
            sSmsType = smsResponseInfo.getSmsType();
            if (noPwdSend) {
                bundle.putBoolean("noPwdSendSms", true);
                bundle.putStringArray("merchantOrderIds", merchantOrderIds);
            }
        } else if (null != paymentResponse) {
            if (!TextUtils.isEmpty(paymentResponse.getPayOrderId())) {
                payOrderId = paymentResponse.getPayOrderId();
            }
            sSmsType = paymentResponse.getSmsType();
        } else {
            // smsInfo contributes only in the no-password case; otherwise sSmsType stays empty.
            if (null != smsInfo) {
                if (noPwdSend) {
                    sSmsType = smsInfo.getSmsType();
                    payOrderId = smsInfo.getPayOrderId();
                    bundle.putBoolean("noPwdSendSms", true);
                    bundle.putStringArray("merchantOrderIds", merchantOrderIds);
                }
            }
        }
        // "1" is sent for SMS verification and "2" otherwise, matching loadSmsValidateInfo, where
        // smsType "2" clears isSmsVerify.
        if (isSmsVerify) {
            bundle.putString("smsValidateType", "1");
        } else {
            bundle.putString("smsValidateType", "2");
        }
        if (!TextUtils.isEmpty(loanPayWhiteToken)) {
            bundle.putString("loanPayWhiteToken", loanPayWhiteToken);
        }
        bundle.putString("smsType", sSmsType);
        bundle.putString("payOrderId", payOrderId);
        //是否支付失败引导转单笔
        if (null != paymentResponse) {
            // Forwards the server's pay-fail-go-SMS flag, but only when paymentResponse exists.
            bundle.putBoolean("payFailGoPay", paymentResponse.isPayFailGoSms());
        }
        // The reply goes to cashierListener, which was set up in onCreate.
        netHelper.sendNetRequest(bundle, 1002, cashierListener, SmsResponseInfo.class);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.epp_getsms_code) {
            dismissKeyboard();
            requestSmsCode();
        } else if (id == R.id.next) {
            dismissKeyboard();
            // The trimmed input is stored in smsTag, which sendPayRequest sends as "smsCode".
            smsTag = smsCodeEdit.getText().toString().trim();
            FunctionUtils.hideSoftInputFromWindow(activity);
            // Non-digit input and digit input that fails isVerifyCode get different toasts, and
            // neither sends anything.
            if (!EpaInputRuleUtil.isDigits(smsTag)) {
                ToastUtil.showMessage(R.string.paysdk_sms_error_tip);
                return;
            }
            if (EpaInputRuleUtil.isVerifyCode(smsTag)) {
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));
                // Under isEpa the request is built and sent on a new background thread; otherwise
                // it runs on the calling thread.
                if (PayKernelApplication.isEpa()) {
                    new Thread() {
                        @Override
                        public void run() {
                            sendPayRequest();
                        }
                    }.start();
                } else {
                    sendPayRequest();
                }
            } else {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_sms_error_tip));
            }
        } else if (id == R.id.paysdk2_no_sms_protoy) {
            dismissKeyboard();
            // The popup is built once and reused. Its initial state (no-password mode, smsType,
            // isSmsVerify and whether the get-code button is enabled) is fixed at creation.
            if (popWindow == null) {
                // A three-button layout is used only for the no-password case with smsType "3".
                if (noPwdSend && "3".equals(smsType)) {
                    popWindow = new SdkPopWindow(activity, -1, -1, R.layout.paysdk2_sms_pop_treebutton_fragment);
                } else {
                    popWindow = new SdkPopWindow(activity, -1, -1);
                }
                popWindow.initCustomPop(ConfigNetwork.getInstance().smsUrl, ResUtil.getString(R.string.paysdk_no_sms_tip), noPwdSend, SdkPopWindow.SCENE_CHE3, "3".equals(smsType), isSmsVerify, getSmsCodeButton.isEnabled(), new SdkPopWindow.SdkPopWindowSwitchListener() {
                    @Override
                    public void onPopCodeSwitch() {
                        // 切换验证码类型
                        if (isSmsVerify) {
                            isSmsVerify = false;
                        } else {
                            isSmsVerify = true;
                        }
                        if (isSmsVerify) {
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
        }
    }

    /**
     * 加载短信验证弹框信息
     */
    private void loadSmsValidateInfo() {
        // paymentResponse's SMS info takes priority over smsInfo. Empty values leave the phone and
        // smsType that were already set untouched.
        if (null != paymentResponse && null != paymentResponse.getSmsInfo()) {
            if (!TextUtils.isEmpty(paymentResponse.getSmsInfo().getHidePhone())) {
                phone = paymentResponse.getSmsInfo().getHidePhone();
            }
            if (!TextUtils.isEmpty(paymentResponse.getSmsInfo().getSmsValidateType())) {
                smsType = paymentResponse.getSmsInfo().getSmsValidateType();
            }
        } else if (null != smsInfo && null != smsInfo.getSmsInfo()) {
            if (!TextUtils.isEmpty(smsInfo.getSmsInfo().getHidePhone())) {
                phone = smsInfo.getSmsInfo().getHidePhone();
            }
            if (!TextUtils.isEmpty(smsInfo.getSmsInfo().getSmsValidateType())) {
                smsType = smsInfo.getSmsInfo().getSmsValidateType();
            }
        }
        // Any smsType other than "2", including null, means SMS verification.
        if ("2".equals(smsType)) {
            isSmsVerify = false;
        } else {
            isSmsVerify = true;
        }
        refreshPhoneTips();
    }

    /**
     * @Description : 支付网络通信监听器
     */
    class PayResultListener implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean bean) {
            // Replies arriving after the fragment is destroyed are dropped before any UI is
            // touched.
            if (ActivityUtil.isFragmentDestory(getActivity(), FrontCashierSmsFragment.this)) {
                return;
            }
            // In face mode the face animation is stopped instead of the progress view.
            if (isFaceMode) {
                stopFaceAnimation();
            } else {
                ProgressView.getInstance().dismissProgress();
            }
            if (null == bean) {
                if (ContinuePayDialog.getInstance() != null && ContinuePayDialog.getInstance().getPayStatus()) {
                    ContinuePayDialog.getInstance().reset();
                }
                if (PaySdkSourcePriceDialog.getInstance() != null && PaySdkSourcePriceDialog.getInstance().getPayStatus()) {
                    PaySdkSourcePriceDialog.getInstance().reset();
                }
                // An open card-info fragment is told about the server error so it stays open and
                // shows the message.
                if (hasQPaySignFragment()) {
                    sendCardInfoInfo(ResUtil.getString(R.string.paysdk2_server_wrong));
                }
            } else {
                String sMonitorTime = "";
                if (bean.getError() != null) {
                    if (ContinuePayDialog.getInstance() != null && ContinuePayDialog.getInstance().getPayStatus()) {
                        ContinuePayDialog.getInstance().reset();
                    }
                    if (PaySdkSourcePriceDialog.getInstance() != null && PaySdkSourcePriceDialog.getInstance().getPayStatus()) {
                        PaySdkSourcePriceDialog.getInstance().reset();
                    }
                    if (hasQPaySignFragment()) {
                        sendCardInfoInfo(ResUtil.getString(R.string.paysdk2_server_wrong));
                    }
                    Exception exc = bean.getError();
                    String sUrl = ConfigNetwork.getInstance().sdkServiceUrl + "pays/validateSmsAndPays.do";
                    // Records the failure with the pay endpoint URL and the exception's class name
                    // and message.
                    SnStatisticUtils.fail(statTag, sUrl, exc.getClass().getSimpleName(), " $ " + exc.getMessage());
                    return;
                }
                long t2 = System.currentTimeMillis();
                // Latency since startTime is reported as a success statistic even when the
                // response code is not "0000".
                long responseTime = t2 - startTime;
                SnStatisticUtils.success(statTag, responseTime);
                if (ConfigCashier.getInstance().isMonitor()) {//监控入参
                    // Monitor time is measured from the start of the whole payment, not from this
                    // request.
                    sMonitorTime = String.valueOf(System.currentTimeMillis() - SNPay.getInstance().getPaymentStartStime());
                }
                if (ContinuePayDialog.getInstance() != null && ContinuePayDialog.getInstance().getPayStatus()) {
                    ContinuePayDialog.getInstance().dismissDialog();
                }
                if (PaySdkSourcePriceDialog.getInstance() != null && PaySdkSourcePriceDialog.getInstance().getPayStatus()) {
                    PaySdkSourcePriceDialog.getInstance().dismissDialog();
                }
                // The cast relies on sendPayRequest having asked for SmsAndPayResponse as the
                // response class.
                SmsAndPayResponse payResponse = (SmsAndPayResponse) bean.getResponseData();
                if ("0000".equals(bean.getResponseCode())) {
                    // When checkRiskUserUnfreeze returns true, this method only closes the pay
                    // dialogs and does nothing more with the reply.
                    if (checkRiskUserUnfreeze(payResponse.getUnfreezeInfo())) {
                        dismissPayDialogs();
                    } else {
                        if (!TextUtils.isEmpty(payResponse.getPaySuccessUrl())) {
                            SNPay.getInstance().setPaySuccessUrl(payResponse.getPaySuccessUrl());
                        }
                        if (!TextUtils.isEmpty(payResponse.getPayOrderId())) {
                            payOrderId = payResponse.getPayOrderId();
                            SNPay.getInstance().setPayOrderId(payOrderId);
                        }
                        SDKUtils.startSdkMonitor("T", sMonitorTime);//监控
                        if (payResponse.isNeedCsiAntiFraud()) {
                            showCsiAntiFraudDialog(payResponse.getCsiAntiFraudMsg());
                        } else if (payResponse.isNeedCsiAntiFraudAndFace()) {
                            Bundle args = new Bundle();
                            args.putBoolean("isCancelable", false);
                            args.putBoolean("mIsTipsShow", true);
                            args.putBoolean("mIsMarkShow", true);
                            args.putString("mTitle", "安全提醒");
                            args.putString("mContent", payResponse.getCsiAntiFraudAndFaceMsg());
                            args.putString("mTips", "继续支付将获取设备相机权限进行人脸识别以核验身份");
                            args.putString("mLeftBtnTxt", "继续支付");
                            args.putString("mRightBtnTxt", "我再想想");
                            // The left button continues into face verification with isFrontCashier
                            // set in the shared arguments; the right button aborts the SDK.
                            CsiAntiFraudAndFaceDialog.show(getFragmentManager(), args, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CsiAntiFraudAndFaceDialog.dismissDialog();
                                    getArguments().putBoolean("isFrontCashier", true);
                                    new PaySdkFaceVerifyManager().showFaceVerifyDialog(getActivity(), getArguments(), payResponse.getValidateFaceElement(), false);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                                }
                            });
                        } else if (payResponse.getValidateFaceElement() != null) {
                            // A first-validate flag of "1" opens face verification, and a status
                            // of "0" shows the failure dialog. Other values fall through with no
                            // action.
                            if (!TextUtils.isEmpty(payResponse.getValidateFaceElement().getFirstValidateFaceFlag()) && "1".equals(payResponse.getValidateFaceElement().getFirstValidateFaceFlag())) {
                                getArguments().putBoolean("isFrontCashier", true);
                                new PaySdkFaceVerifyManager().showFaceVerifyDialog(getActivity(), getArguments(), payResponse.getValidateFaceElement());
                            } else if ("0".equals(payResponse.getValidateFaceElement().getValidateFaceStatus())) {
                                getArguments().putBoolean("isFrontCashier", true);
                                showFaceVerifyFailed(getActivity(), payResponse.getValidateFaceElement(), getArguments());
                            }
                        } else if (isFaceMode && payResponse.isNeedSms()) {
                            faceToSmsVerify(payResponse);
                        } else {
                            // An original-price offer takes priority over the pay-fail guide. Both
                            // close other pay dialogs before showing their own.
                            if (payResponse.getOriginaPricePayElement() != null) {
                                dismissPayDialogs();//关闭所有弹窗
                                showSourcePriceDialog(payResponse.getOriginaPricePayElement());
                                // Recording hasVerifyPwd and payModeTips on SNPay makes a later
                                // cancel exit with UPDATE and this tip as the disable reason.
                                if (payResponse.isSwitchPayModeNoPwd()) {
                                    SNPay.getInstance().hasVerifyPwd = true;
                                    SNPay.getInstance().payModeTips = payResponse.getPayModeTips();
                                }
                            } else if (!TextUtils.isEmpty(payResponse.getPayFailGoPayType()) && !"0".equals(payResponse.getPayFailGoPayType())) {
                                dismissPayDialogs();//关闭所有弹窗
                                showPayFailDialog(payResponse);
                                if (payResponse.isSwitchPayModeNoPwd()) {
                                    SNPay.getInstance().hasVerifyPwd = true;
                                    SNPay.getInstance().payModeTips = payResponse.getPayModeTips();
                                }
                            } else if (payResponse.isNeedCvv2() || payResponse.isNeedExpDate()) {
                                showCardInfoFragment(payResponse);
                            } else {
                                // A failed switch to password-free pay shows the failure dialog
                                // and returns before any guide or success handling.
                                if (payResponse.isSwitchPayModeNoPwd()) {//密码支付切换免密支付失败提示
                                    showPayFailureDialog(payResponse.getSwitchPayModePrompt(), payResponse.getPayModeTips());
                                    return;
                                } else {
                                    if (PaySdkGuideManager.getInstance().isGuideBind(payResponse.getLeadInfo())) {
                                        // 签约业务-绑定业务便捷支付
                                        Intent intent = new Intent(getActivity(), LoginPaySuccessActivity.class);
                                        Bundle args = new Bundle();
                                        // sendTime, the parsed final pay amount, is passed on as
                                        // the pay money for the bind guide screen.
                                        args.putLong("payMoney", sendTime);
                                        args.putBoolean("bindSmsSwitch", payResponse.isBindSmsSwitch());
                                        intent.putExtras(args);
                                        startActivity(intent);
                                    } else if (payResponse.getLeadInfo() != null && "SET_PAY_PWD".equals(payResponse.getLeadInfo().getLeadType())) {
                                        // 设置支付密码
                                        Intent i = new Intent(getActivity(), GuideSetPayPwdActivity.class);
                                        startActivity(i);
                                    } else {
                                        //支付成功的引导页
                                        executePaySuccess(payResponse);
                                    }
                                }

                            }
                        }
                    }
                } else {
                    SDKUtils.startSdkMonitor("F", sMonitorTime);//监控
                    String code = bean.getResponseCode();
                    String responseMsg = bean.getResponseMsg();
                    if (!TextUtils.isEmpty(bean.getErrorHelpLink())) {
                        // A help link in the reply takes priority over the generic SMS error
                        // handler.
                        com.mivaro.mobile.paysdk.kernel.utils.FunctionUtils.showHelpDialog(getActivity(), responseMsg, bean.getErrorHelpLink());
                    } else {
                        new CashierDirectPayErrorHandler(getActivity(), cashierBean).handleSmsError(getFragmentManager(), code, responseMsg);
                    }
                }
            }
        }
    }

    /**
     * Dismisses only dialogs that currently report a paying status, leaving any others as they
     * are.
     */
    private void dismissPayDialogs() {
        if (ContinuePayDialog.getInstance() != null && ContinuePayDialog.getInstance().getPayStatus()) {
            ContinuePayDialog.getInstance().dismissDialog();
        }
        if (PaySdkSourcePriceDialog.getInstance() != null && PaySdkSourcePriceDialog.getInstance().getPayStatus()) {
            PaySdkSourcePriceDialog.getInstance().dismissDialog();
        }
    }

    /**
     * [短信提交支付]调用的支付接口
     */
    private void sendPayRequest() {
        Bundle bundle = new Bundle();
        // paymentResponse's signature fields go in first. In the no-password branches below,
        // putString replaces them with the SMS response's values.
        if (null != paymentResponse) {
            bundle.putString("uuidStr", paymentResponse.getUuidStr());
            bundle.putString("signature", paymentResponse.getSignature());
            bundle.putString("signTime", paymentResponse.getSignTime());
            bundle.putBoolean("needPaySms", paymentResponse.isNeedPaySms());
        }
        if (null != cashierBean) {
            bundle.putString("simplePass", cashierBean.getSimplePass());
            bundle.putString("payModeKey", cashierBean.getPayModeKey());
        }
        bundle.putString("orderType", orderType);
        String sSmsType = "", sSMSSessionId = "", sPaySerialNum = "";
        // Same source priority as requestSmsCode, but here the session id and pay serial number
        // are also taken from the chosen source.
        if (null != smsResponseInfo) {
            sSmsType = smsResponseInfo.getSmsType();
            sSMSSessionId = smsResponseInfo.getSmsInfo().getSmsSessionId();
            sPaySerialNum = smsResponseInfo.getSmsInfo().getPaySerialNum();
            if (!TextUtils.isEmpty(smsResponseInfo.getPayOrderId())) {
                payOrderId = smsResponseInfo.getPayOrderId();
            }
            if (noPwdSend) {
                bundle.putString("uuidStr", smsResponseInfo.getUuidStr());
                bundle.putString("signature", smsResponseInfo.getSignature());
                bundle.putString("signTime", smsResponseInfo.getSignTime());
                bundle.putBoolean("noPwdSendSms", true);
            }
        } else if (null != paymentResponse) {
            sSmsType = paymentResponse.getSmsType();
            if (null != paymentResponse.getSmsInfo()) {
                sSMSSessionId = paymentResponse.getSmsInfo().getSmsSessionId();
                sPaySerialNum = paymentResponse.getSmsInfo().getPaySerialNum();
            }
            if (!TextUtils.isEmpty(paymentResponse.getPayOrderId())) {
                payOrderId = paymentResponse.getPayOrderId();
            }
        } else if (null != smsInfo) {
            sSmsType = smsInfo.getSmsType();
            if (null != smsInfo.getSmsInfo()) {
                sSMSSessionId = smsInfo.getSmsInfo().getSmsSessionId();
                sPaySerialNum = smsInfo.getSmsInfo().getPaySerialNum();
            }
            if (!TextUtils.isEmpty(smsInfo.getPayOrderId())) {
                payOrderId = smsInfo.getPayOrderId();
            }
            if (noPwdSend) {
                bundle.putString("uuidStr", smsInfo.getUuidStr());
                bundle.putString("signature", smsInfo.getSignature());
                bundle.putString("signTime", smsInfo.getSignTime());
                bundle.putBoolean("noPwdSendSms", true);
            }
        }
        bundle.putString("payOrderId", payOrderId);
        bundle.putString("smsType", sSmsType);
        bundle.putString("smsSessionId", sSMSSessionId);
        bundle.putString("paySerialNum", sPaySerialNum);
        // smsTag stays empty until the user has submitted a code, so face-only requests send an
        // empty code.
        bundle.putString("smsCode", smsTag);
        if (isSmsVerify) {
            bundle.putString("smsValidateType", "1");
        } else {
            bundle.putString("smsValidateType", "2");
        }
        if (null != cashierBean && null != cashierBean.getSecurity()) {
            bundle.putBoolean("needCert", cashierBean.getSecurity().isNeedCert());
            // needCert is sent whenever security info exists. The certificate fields are added
            // only if a local certificate matches one of the server's serial numbers, that is,
            // when the returned string is non-empty.
            if (cashierBean.getSecurity().isNeedCert()) {
                String[] mCertSerialNumber = cashierBean.getSecurity().getCerSeirlNumberList();
                String str = FunctionUtils.isLocalContainsSn(getActivity(), mCertSerialNumber);
                if (!str.equals("")) {
                    bundle.putBoolean("isNeedCert", true);
                    bundle.putString("sn", str);
                    // The signed data is built from payOrderId, so the order id must already be
                    // resolved above. It is then signed as a SHA-1 hash in PKCS#1 format with the
                    // matched certificate.
                    bundle.putString("signData", SnScapController.getInstance().createSignData(payOrderId));
                    bundle.putString("signValue", SnScapController.getInstance().signHash(getActivity(), "Snjrdc818", bundle.getString("signData", ""), str, CFCAPublicConstant.HASH_TYPE.HASH_SHA1, CFCAPublicConstant.SIGN_FORMAT.SIGN_PKCS1));
                }
            }
        }
        //是否支付失败引导转单笔
        if (null != paymentResponse) {
            bundle.putBoolean("payFailGoPay", paymentResponse.isPayFailGoSms());
        }
        if (payFailFlags.containsKey("payFailGoPay")) {
            bundle.putBoolean("payFailGoPay", Boolean.TRUE.equals(payFailFlags.get("payFailGoPay")));
        }
        // facePayRetry is a one-shot flag, cleared right after it is copied, so only the next
        // request carries it.
        if (facePayRetry) {
            bundle.putBoolean("csiAntiFraudGoPay", facePayRetry);
            facePayRetry = false;
        }
        if (!TextUtils.isEmpty(cvv2)) {
            bundle.putString("cvv2", cvv2);
        }
        if (!TextUtils.isEmpty(expDate)) {
            bundle.putString("expDate", expDate);
        }
        // faceVerifyExtra becomes "reqSource". The original-price continue sets it, and the
        // pay-fail retry clears it before resending.
        if (!TextUtils.isEmpty(faceVerifyExtra)) {
            bundle.putString("reqSource", faceVerifyExtra);
        }
        //人脸对比
        if (isFaceMode) {
            bundle.putString("faceVerifyToken", faceVerifyToken);
            bundle.putString("faceVerifySerialNo", faceVerifySerialNo);
        }
        if (!TextUtils.isEmpty(loanPayWhiteToken)) {
            bundle.putString("loanPayWhiteToken", loanPayWhiteToken);
        }
        // The timestamp and statistic start are taken right before sending, so onUpdate measures
        // only this request.
        startTime = System.currentTimeMillis();
        SnStatisticUtils.start(statTag);
        netHelper.sendNetRequest(bundle, 1003, payListener, SmsAndPayResponse.class);
    }

    /**
     * 弹出支付失败引导转单笔弹框
     */
    private void showPayFailDialog(final SmsAndPayResponse response) {
        Bundle args = new Bundle();
        args.putString("title", response.getPayFailGoPayMsg());
        args.putString("bankName", response.getPayFailGoPayButton());
        args.putInt("bankNameColor", ResUtil.getColor(R.color.paysdk_text_color_blue));
        args.putString("protocolProCopy", response.getProtocolProCopy());
        args.putString("protocolTitle", response.getProtocolTitle());
        args.putString("protocolLink", response.getProtocolLink());
        args.putBoolean("markShow", true);
        args.putBoolean("otherWayShow", true);
        args.putString("cancelTxt", ResUtil.getString(R.string.paysdk_front_back));
        // Type "2" hides the price. Otherwise a promotion message is shown in place of the amount
        // when one exists.
        if ("2".equals(response.getPayFailGoPayType())) {//不展示金额
            args.putBoolean("priceShow", false);
        } else {
            args.putBoolean("priceShow", true);
            if (!TextUtils.isEmpty(response.getPayFailGoPayPromotionMsg())) {
                args.putString("promotionTxt", response.getPayFailGoPayPromotionMsg());
            } else {
                args.putString("priceTxt", "¥ " + response.getPayFailGoPayAmount());
            }
        }
        if (!TextUtils.isEmpty(response.getPayFailGoPaySinglePayChannel())) {
            args.putString("payFailGoPaySinglePayChannel", response.getPayFailGoPaySinglePayChannel());
        }
        if (!TextUtils.isEmpty(response.getPayFailGoPaySinglePayType())) {
            args.putString("payFailGoPaySinglePayType", response.getPayFailGoPaySinglePayType());
        }
        args.putInt("cancelTxtColor", ResUtil.getColor(R.color.paysdk_text_color_blue));
        args.putString("payTips", response.getPayFailGoPaySubtitle());
        args.putBoolean("isFrontCashier", true);//是否是前置收银台
        args.putString("payFailGoPaySubType", response.getPayFailGoPaySubType());
        args.putString("payFailGoPayOtherPay", response.getPayFailGoPayOtherPay());
        args.putString("payFailGoPayType", response.getPayFailGoPayType());
        // These listeners are static on ContinuePayDialog, so they must be set before show and
        // replace any set by an earlier call.
        ContinuePayDialog.setRecommendBtnListener(new View.OnClickListener() {//支付失败引导
            @Override
            public void onClick(View v) {
                if ("2".equals(response.getPayFailGoPayType())) {
                    // The progress view is attached to the dialog's root so it appears over the
                    // still-open dialog.
                    ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading), false, ContinuePayDialog.getInstance().getRootView());
                    sendAddBcRequest();
                } else {
                    ContinuePayDialog.getInstance().setPaying();
                    // Storing true makes the resent request carry payFailGoPay true whatever
                    // paymentResponse says, and clearing reqSource drops any earlier
                    // original-price marker.
                    payFailFlags.put("payFailGoPay", true);
                    clearReqSource();
                    sendPayRequest();
                }
            }
        });
        ContinuePayDialog.setCancelBtnListener(new View.OnClickListener() {//关闭引导
            @Override
            public void onClick(View v) {
                ContinuePayDialog.getInstance().dismissDialog();
                // The exit result depends on whether a password-free switch was recorded earlier
                // in onUpdate.
                if (SNPay.getInstance().hasVerifyPwd) {
                    SNPay.getInstance().setDisableReason(SNPay.getInstance().payModeTips);
                    SDKUtils.exitSDK(SNPay.SDKResult.UPDATE);
                } else {
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            }
        });
        ContinuePayDialog.setOtherWayBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContinuePayDialog.getInstance().dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.UPDATE);
            }
        });
        // Non-cancelable, so only the dialog's buttons can close it.
        args.putBoolean("isCancelable", false);
        ContinuePayDialog.show(getFragmentManager(), args);
    }

    private void resetPayFailGoPay() {
        // Stores false instead of removing the key, so later requests send false explicitly rather
        // than falling back to paymentResponse's flag.
        payFailFlags.put("payFailGoPay", false);
    }

    private void clearReqSource() {
        faceVerifyExtra = "";
    }

    @Override
    public void faceToSmsVerify(SmsAndPayResponse response) {
        super.faceToSmsVerify(response);
        paymentResponse.setSmsInfo(response.getSmsInfo());
        paymentResponse.setNeedPaySms(response.isNeedPaySms());
        paymentResponse.setSmsType(response.getSmsType());
        getArguments().putParcelable("paySms", paymentResponse);
        getArguments().putBoolean("isFaceMode", false);
        FrontCashierSmsFragment fragment = new FrontCashierSmsFragment();
        fragment.setArguments(getArguments());
        activity.initFragment(fragment, TAG);
    }

    /**
     * 弹出原价支付弹框，继续支付时重新发起支付请求
     */
    private void showSourcePriceDialog(final OriginaPricePayElement originalPrice) {
        Bundle args = new Bundle();
        args.putString("title", originalPrice.getOriginaPriceTips());
        args.putString("priceTxt", "¥ " + originalPrice.getOriginaPrice());
        // Continuing marks the dialog as paying, tags the request with reqSource "10", resets
        // payFailGoPay to false and resends.
        PaySdkSourcePriceDialog.setSourcePayBtnListener(new View.OnClickListener() {//继续支付
            @Override
            public void onClick(View v) {
                PaySdkSourcePriceDialog.getInstance().setPaying();
                faceVerifyExtra = "10";
                resetPayFailGoPay();
                sendPayRequest();
            }
        });
        PaySdkSourcePriceDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaySdkSourcePriceDialog.getInstance().dismissDialog();
                if (SNPay.getInstance().hasVerifyPwd) {
                    SNPay.getInstance().setDisableReason(SNPay.getInstance().payModeTips);
                    SDKUtils.exitSDK(SNPay.SDKResult.UPDATE);
                } else {
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            }
        });
        args.putBoolean("isCancelable", false);
        PaySdkSourcePriceDialog.show(getFragmentManager(), args);
    }

    /**
     * 弹出支付失败提示框
     */
    private void showPayFailureDialog(String tips, final String modeTips) {
        String content = "";
        // An empty server tip falls back to the default pay-failed text.
        if (TextUtils.isEmpty(tips)) {
            content = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
        } else {
            content = tips;
        }
        Bundle args = new Bundle();
        CustomDialog.setLeftBtnTxt(args, R.string.paysdk_front_back);
        CustomDialog.setContent(args, content);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                // The mode tip becomes the disable reason before the SDK exits with UPDATE.
                SNPay.getInstance().setDisableReason(modeTips);
                SDKUtils.exitSDK(SNPay.SDKResult.UPDATE);
            }
        });
        args.putBoolean("isCancelable", false);
        CustomDialog.show(getFragmentManager(), args);
    }

    private NetDataListener<CashierBean> cashierListener2;
    private SdkNetDataHelperBuilder<CashierResponseInfoBean> addBcNetHelper;

    /**
     * Handles transport errors from the add-bank-card request by removing the progress view and
     * showing a message derived from the Volley error.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ProgressView.getInstance().dismissProgress();
            ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
        }
    };


    /**
     * 引导转单笔
     */
    private void sendAddBcRequest() {
        // A new helper and listener are created on each call. The request reuses SNPay's stored
        // pay bundle with request code 0.
        addBcNetHelper = new SdkAddBCNetHelper<>();
        cashierListener2 = new CashierQueryListener();
        addBcNetHelper.sendNetRequestWithErrorListener(SNPay.getInstance().getPayBundle(), 0, cashierListener2, errorListener, CashierResponseInfoBean.class);
    }

    private boolean hasQPaySignFragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        // The tag must match the one used in showCardInfoFragment's addFragment call, or the
        // fragment is never found.
        QPaySignCardInfoFragment simplePwdSetFragment = (QPaySignCardInfoFragment) fm.findFragmentByTag("QPaySingCardInfoFragment");
        return null != simplePwdSetFragment;
    }

    /**
     * 调用后一步接口，请求成功的回调监听器
     */
    class CashierQueryListener implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean bean) {
            if (ActivityUtil.isFragmentDestory(getActivity(), FrontCashierSmsFragment.this)) {
                return;
            }
            ProgressView.getInstance().dismissProgress();
            if (null == bean) {
                return;
            }
            if ("0000".equals(bean.getResponseCode())) {
                CashierResponseInfoBean responseBean = (CashierResponseInfoBean) bean.getResponseData();
                startQPayFirstActivity(true, true, responseBean);
            }
        }
    }

    /**
     * 打开快捷签约页
     *
     * @param isOrderInfo   : 是否关闭继续支付弹框
     * @param isFrontCashir : 是否前置
     */
    private void startQPayFirstActivity(boolean isOrderInfo, boolean isFrontCashir, CashierResponseInfoBean responseBean) {
        // When isOrderInfo is true, the continue-pay dialog is closed before the signing activity
        // starts.
        if (isOrderInfo) {
            ContinuePayDialog.getInstance().dismissDialog();
        }
        Intent intent = new Intent(getActivity(), QPayFirstActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("cashierBean", responseBean);
        bundle.putBoolean("isFrontCashier", isFrontCashir);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 卡信息补全界面
     */
    private void showCardInfoFragment(SmsAndPayResponse response) {
        // If the card-info fragment is already open, this is a failed re-check, so the new tips
        // are sent to it as an error instead of opening a second one.
        if (hasQPaySignFragment()) {
            sendCardInfoInfo(response.getCheckCvv2OrExpDateTips());
        } else {
            dismissContinuePayDialog();
            QPaySignCardInfoFragment qPaySignfragment = new QPaySignCardInfoFragment();
            Bundle args = new Bundle();
            args.putString("titleName", response.getCheckCvv2OrExpDateTips());
            args.putBoolean("needCvv2", response.isNeedCvv2());
            args.putBoolean("needDate", response.isNeedExpDate());
            qPaySignfragment.setArguments(args);
            qPaySignfragment.setGetCardInfoListener(new QPaySignCardInfoFragment.getCardInfoListener() {
                @Override
                public void onCardInfoCallBack(String cvv2, String expDate, Handler handler) {
                    // The values are stored on the fragment so that every later pay request,
                    // including retries, carries them.
                    FrontCashierSmsFragment.this.cvv2 = cvv2;
                    FrontCashierSmsFragment.this.expDate = expDate;
                    FrontCashierSmsFragment.this.cardInfoHandler = handler;
                    sendPayRequest();
                }

                @Override
                public void onCloseCallBack() {
                    // Closing the card-info page asks for confirmation rather than returning to
                    // the SMS step directly.
                    showNotCompleteDialog();
                }
            });
            activity.addFragment(qPaySignfragment, "QPaySingCardInfoFragment", true);
        }
    }

    /**
     * 卡信息校验提示框
     */
    public void showNotCompleteDialog() {
        Bundle args = new Bundle();
        args.putString("content", ResUtil.getString(R.string.paysdk_pay_not_complete));
        args.putString("leftTxt", ResUtil.getString(R.string.paysdk_no));
        args.putString("rightTxt", ResUtil.getString(R.string.paysdk_yes));
        CustomDialog.setLeftBtnTxt(args, ResUtil.getString(R.string.paysdk_no));
        CustomDialog.setRightBtnTxt(args, ResUtil.getString(R.string.paysdk_yes));
        // "No" only closes the dialog; "Yes" aborts the SDK.
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        CustomDialog.show(getFragmentManager(), args);
    }

    /**
     * 通过Handler把结果发给卡信息页
     */
    public void sendCardInfoInfo(String sErrorTips) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(sErrorTips)) {
            bundle.putBoolean("isFragmentClose", true);
        } else {
            bundle.putString("errorMsg", sErrorTips);
            bundle.putBoolean("isFragmentClose", false);
        }
        message.setData(bundle);
        cardInfoHandler.sendMessage(message);
    }

    private void dismissContinuePayDialog() {
        if (ContinuePayDialog.getInstance() != null && ContinuePayDialog.getInstance().getPayStatus()) {
            ContinuePayDialog.getInstance().dismissDialog();
        }
    }

    /**
     * 执行支付成功快捷开通引导页
     */
    public void executePaySuccess(SmsAndPayResponse response) {
        // Checks the guides in a fixed order and acts on the first match; with none, the SDK exits
        // with SUCCESS. The fast-pay, jot-pay and fingerprint guides are skipped when isDirectPay
        // is set.
        String tipMsg = response.getJotPayTip();
        String jotPayAgreement = response.getJotPayAgreement();
        if (PaySdkGuideManager.getInstance().isGuideNewAccountFreeze(response.getLeadInfo())) {
            SNNewAccountFreezeManager.getInstance().startNewAccountFreezeLib(getActivity(), response.getLeadInfo().getNineElementGuideUrl(), "", false, new SNNewAccountFreezeManager.NewAccountFreezeListener() {
                @Override
                public void onNewAccountFreezeCallBack(KernelConfig.SDKResult result) {
                    // Only a SUCCESS result exits the SDK here; other results leave the current
                    // screen in place.
                    switch (result) {
                        case SUCCESS:
                            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                            break;

                    }
                }
            });
        } else if (PaySdkGuideManager.getInstance().isGuideNewAccountFreeze(response.getSingleClickPayLeadInfo())) {
            SNNewAccountFreezeManager.getInstance().startNewAccountFreezeLib(getActivity(), response.getSingleClickPayLeadInfo().getNineElementGuideUrl(), "", false, new SNNewAccountFreezeManager.NewAccountFreezeListener() {
                @Override
                public void onNewAccountFreezeCallBack(KernelConfig.SDKResult result) {
                    switch (result) {
                        case SUCCESS:
                            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                            break;

                    }
                }
            });
        } else if (PaySdkGuideManager.getInstance().isGuideNewFastPay(response.getLeadInfo())) {
            SNFastPayManager.getInstance().openOrUpdateFastPay(getActivity(), response.getLeadInfo().getLeadType(), response.getSingleClickPayLeadInfo());
        } else if (!SNPay.getInstance().isDirectPay && PaySdkGuideManager.getInstance().isGuideFastPay(response.getLeadInfo())) {
            // 极速支付引导
            Intent intent = new Intent(getActivity(), FastPayGuideActivity.class);
            // The lead info comes from cashierBean rather than from the pay response, so
            // cashierBean must be non-null on this path.
            intent.putExtra("singleClickPayLeadInfo", cashierBean.getSingleClickPayBackLeadInfo());
            startActivity(intent);
        } else if (!SNPay.getInstance().isDirectPay && PaySdkGuideManager.getInstance().isGuideJotPay(response.getLeadInfo())) {
            Intent intent = new Intent(getActivity(), FlashingPayActivity.class);
            intent.putExtra("tipMsg", tipMsg == null ? "" : tipMsg);
            intent.putExtra("jotPayAgreement", jotPayAgreement);
            startActivity(intent);
        } else if (!SNPay.getInstance().isDirectPay && PaySdkGuideManager.getInstance().isGuideFingerPrint(response.getLeadInfo())) {
            // 指纹支付引导
            PaySdkGuideManager.getInstance().toFingerManager(getActivity(), false, PaySdkGuideManager.FingerSource.FROM_PAYSUCCESS_GUIDE, "");
        } else if (PaySdkGuideManager.getInstance().isGuideSimplePwd(response.getLeadInfo())) {
            Intent intent = new Intent(getActivity(), PaySuccessActivity.class);
            Bundle args = new Bundle();
            // The success page receives the order id, uuid and final amount from the pay reply,
            // not from the fields of this fragment.
            args.putString("payOrderId", response.getPayOrderId());
            args.putString("uuid", response.getUuid());
            args.putString("totalFee", response.getFinalPayAmount());
            intent.putExtras(args);
            getActivity().startActivity(intent);
        } else {
            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
        }
    }
}
