/*
 * Runs a direct payment with no form of its own. onCreate reads the cashier bean and two flags
 * from the arguments, caches the pay mode, sales modes, coupons, combined-pay info, instalments
 * and merchant order ids, and then calls initData. With fingerprint enabled, a verification dialog
 * runs first: a non-empty ifaaMessage either sends the payment or, in sec-sign mode, requests a
 * signing SMS, while an empty message or a switch to password returns to DirectPayEnteryActivity.
 * Without fingerprint, the payment is sent at once with an empty payPwd. Failures end in
 * onPayFailed, and an SMS reply with code "0000" makes SecSignObserver open QPaySecActivity with
 * the cached values and the SMS result.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.directPay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.fingerprint.PaySdkFingerprintPayUtil;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.directpay.DirectPayModeBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.sms.SecSignSmsResponseInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.EppCombPayInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.VirtualTicketBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkChannelNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkFrontCashierNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.DirectPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayHandlerFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierDirectPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CardBinCheck;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.PayModeBean;
import com.mivaro.mobile.paysdk.pay.qpaysec.QPaySecActivity;

import java.util.ArrayList;

/**
 * 直接支付：指纹验证成功后发起支付或二次签约短信流程，未开启指纹时直接发起支付
 */
public class DirectPayFragment extends NewPayHandlerFragment {


    /**
     * Read from the fragment arguments in onCreate; each later step uses it, including the Intent
     * back to the entry screen.
     */
    public CashierResponseInfoBean cashierInfo;  //响应体组装bean
    /**是否指纹支付 标志 用以判断初始是否需要展示指纹弹框*/
    public boolean fingerprintEnabled;
    //正在处于支付过程的标志
    public boolean payInProgress = false;
    //二次签约短信标志
    public boolean secSignMode;

    /**
     * Copied from cashierInfo in onCreate; the SMS request, the card-bin data and the
     * QPaySecActivity extras all read codes and the quick-auth id from it.
     */
    public DirectPayModeBean currentPayMode;
    public ArrayList<SalesModeBean> salesModes;
    public ArrayList<VirtualTicketBean> coupons;
    public ArrayList<EppCombPayInfo> eppCombPayInfos;
    /**
     * Set only in requestSecSignSms; navigateToSecSign runs only on the reply to that request, so
     * it always passes this same amount.
     */
    public long payMoney;
    /**
     * String form of cashierInfo.getInstalments(), so for example 3 becomes "3"; onCreate
     * overwrites the default "1".
     */
    public String installment = "1";
    public String[] merchantOrderIds;
    public boolean readyToPay = true;
    /**
     * Receives the reply to the sec-sign SMS request and is built once in onCreate.
     */
    public NetDataListener<CashierBean> secSignListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paymentHelper = new SdkFrontCashierNetHelper<>();
        paymentListener = new PaymentObserver();
        secSignListener = new SecSignObserver();
        // The arguments must hold the cashier bean under this key; both boolean flags default to
        // false when absent.
        cashierInfo = getArguments().getParcelable("cashierPrepaResponseInfoBean");
        fingerprintEnabled = getArguments().getBoolean("isFingerprint", false);
        secSignMode = getArguments().getBoolean("isSecSign", false);

        // Selections are cached here so that the SMS request and the QPaySecActivity extras carry
        // the same values.
        currentPayMode = cashierInfo.getCurrentPayMode();
        salesModes = cashierInfo.getSalesModeStamp();
        coupons = cashierInfo.getSelectedCoupons();
        eppCombPayInfos = cashierInfo.getEppCombPayInfo();
        installment = cashierInfo.getInstalments() + "";
        merchantOrderIds = cashierInfo.getOrderInfo().getMerchantOrderIds();

        // initData runs from onCreate, so the fingerprint dialog or the direct payment request
        // starts before any view is created.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paysdk2_fragment_transparent, null);
        // The inflated layout has no controls wired here; all feedback comes from dialogs, toasts
        // and ProgressView.
        interceptViewClickListener(view); /* 避免点击穿透 */
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page statistics are recorded only on the fingerprint path, with the same page name
        // string used in onResume.
        if (fingerprintEnabled){
            StatisticUtil.onPause(this, ResUtil.getString(R.string.paysdk_static_ebuy_direct_finger_pay),
                    "DirectPayFragment");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (fingerprintEnabled) {
            StatisticUtil.onResume(this, ResUtil.getString(R.string.paysdk_static_ebuy_direct_finger_pay));
        }
        // Runs on every resume, not just the first, using the unfreeze info from cashierInfo.
        showUnfreezeDialog(cashierInfo.getUnfreezeInfo());
    }

    /**
     * 初始化资源输入信息
     */
    public final void initData() {
        if (fingerprintEnabled) { //是否开启指纹支付，开启指纹支付，则弹起指纹验证框
            PaySdkFingerprintPayUtil.getInstance().showFpPayVerifyDialog(getActivity(), cashierInfo.getIfaaServerResponse(),
                    new PaySdkFingerprintPayUtil.FpPayVerifyListener() {

                        @Override
                        public void success(String ifaaMessage) {
                            // An empty ifaaMessage is treated like a failed check: the user is
                            // returned to the entry screen instead of paying.
                            if (TextUtils.isEmpty(ifaaMessage)) {
                                goBackToEntry();  /* 返回验证页 */
                            } else {
                                // Stored on the inherited field before either branch, so the SMS
                                // request and the error handler can both pass it on.
                                DirectPayFragment.this.ifaaMessage = ifaaMessage;
                                if (secSignMode) { /*二次签约短信流程*/
                                    startSecSignFlow();
                                } else {
                                    ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str), false, null);
                                    sendPaymentRequest(cashierInfo);
                                }
                            }
                        }

                        @Override
                        public void fail(String message) {
                        }

                        @Override
                        public void gotoPwd() {
                            //指纹失败，点击去密码  来跳转 统计
                            SnStatisticUtils.setCustomEventOnClick("clickno", ResUtil
                                    .getString(R.string.paysdk2_ebuy_statistics_finger_pwd_code));
                            goBackToEntry();  /* 返回验证页 */
                        }

                        @Override
                        public void cancel(int NumberOfTimes) {
                            // Cancelling the fingerprint dialog ends the SDK with ABORT, whatever
                            // the attempt count.
                            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        }
                    });
        } else {
            // Without fingerprint no password is collected, so payPwd is set to empty before
            // paying directly.
            payPwd = "";
            sendPaymentRequest(cashierInfo);
        }
    }

    @Override
    public boolean interceptBackPressed() {
        // Returns the inverse of payInProgress, which starts as false.
        return !payInProgress;
    }

    /**
     * 服务器出现异常，错误信息弹框
     *
     * @param dataMsg 服务端返回的错误信息message
     */
    public final void showExitDialog(String dataMsg) {
        Bundle args = new Bundle();
        CustomDialog.setLeftBtnTxt(args, R.string.paysdk_front_back);
        CustomDialog.setContent(args, dataMsg);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then ends the SDK with ABORT; this button is the way out
                // because the dialog is marked not cancelable below.
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        args.putBoolean("isCancelable", false); //弹框不可取消
        CustomDialog.show(getFragmentManager(), args);
    }

    /**
     * 返回验证页
     */
    public final void goBackToEntry() {
        Intent directPayEnteryIntent = new Intent(getActivity(), DirectPayEnteryActivity.class);
        // Hands back the same cashier bean and sec-sign flag this fragment was started with.
        directPayEnteryIntent.putExtra("cashierBean", cashierInfo);
        directPayEnteryIntent.putExtra("isSecSign", secSignMode);
        startActivity(directPayEnteryIntent);
        // Finishing the current activity after starting the entry screen means back does not
        // return to this step.
        getActivity().finish();
    }

    @Override
    public void onPayFailed(String code, String dataMsg) {
        super.onPayFailed(code, dataMsg);
        // Progress from either the payment or the SMS request is dismissed before any dialog
        // appears.
        ProgressView.getInstance().dismissProgress();
        // A non-empty code goes to CashierDirectPayErrorHandler, an empty code with a message
        // shows the exit dialog, and both empty show nothing.
        if (!code.equals("")) {
            handleError(code, dataMsg); //对错误进行处理
        } else if (!TextUtils.isEmpty(dataMsg)) {/*msg弹框对外展示报错信息*/
            showExitDialog(dataMsg);
        }
    }

    /**
     * 展示错误对话框
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    public final void handleError(String code, String msg) {
        // Uses baseActivity as context and passes the stored ifaaMessage; no left-button callback
        // is set here.
        CashierDirectPayErrorHandler handler = new CashierDirectPayErrorHandler(baseActivity, cashierInfo);
        handler.handleDirectPayError(getFragmentManager(), ifaaMessage, code, msg);
    }
    /*********************************************************************************
     *                             二次签约短信逻辑 Start
     ********************************************************************************/
    /**
     * 执行二次签约短信 发送流程：
     * 1.网络连接判断
     * 2.请求短信验证码
     * 3.跳转qpaysec
     */
    public final void startSecSignFlow() {
        //判断网络是否连接
        if (!FunctionUtils.isNetConnect()) {
            // Without a network the flow stops after the toast; no progress is shown and the
            // fingerprint step is not repeated.
            ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
            return;
        }
        //请求短信验证码.发送流程请求
        requestSecSignSms();
    }

    private void requestSecSignSms() {
        //开始loading
        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading), false, null);

        // Optional entries are added only when present: merchant ids when non-empty, ifaaMessage
        // when non-empty, and each selection list when non-null.
        Bundle args = new Bundle();
        args.putString("signScene", "SecondQuickSignPay");
        args.putString("payOrderId", cashierInfo.getOrderInfo().getPayOrderId());
        args.putString("signTypeFlag", cashierInfo.getSignTypeFlag());
        args.putString("orderType", cashierInfo.getOrderInfo().getOrderType());
        args.putString("installment", cashierInfo.getInstalments() + "");
        String[] orderIds;
        if (merchantOrderIds != null && merchantOrderIds.length > 0) {
            orderIds = merchantOrderIds;
            args.putStringArray("merchantOrderIds", orderIds);
        }
        if (!TextUtils.isEmpty(ifaaMessage)) {
            args.putString("ifaaMessage", ifaaMessage);
        }
        if (salesModes != null) {
            args.putParcelableArrayList("salesModeStamp", salesModes);
        }
        if (coupons != null) {
            args.putParcelableArrayList("selectedCoupons", coupons);
        }
        if (eppCombPayInfos != null) {
            args.putParcelableArrayList("otherCombPayInfo", eppCombPayInfos);
        }

        // Stored on the field so that navigateToSecSign passes the same amount to QPaySecActivity.
        payMoney = currentPayMode.getPayMoney();

        // Copies the current pay mode into a PayModeBean, with the scene fixed to QuickSignPay and
        // the amount as a string, so for example 1000 becomes "1000".
        PayModeBean payModeBean = new PayModeBean();
        payModeBean.setPayTypeCode(currentPayMode.getPayTypeCode());
        payModeBean.setRcsCode(currentPayMode.getRcsCode());
        payModeBean.setPayChannelCode(currentPayMode.getPayChannelCode());
        payModeBean.setProviderCode(currentPayMode.getProviderCode());
        payModeBean.setQuickAuthId(currentPayMode.getQuickAuthId());
        payModeBean.setBankName(currentPayMode.getBankName());
        payModeBean.setQuickAuthType(currentPayMode.getQuickAuthType());
        payModeBean.setQuickPayScene("QuickSignPay");
        payModeBean.setPayMoney(payMoney + "");
        args.putParcelable("payModeBean", payModeBean);

        //短信验证码的情况
        SdkChannelNetHelper<SecSignSmsResponseInfo> channelSdkNetHelper = new SdkChannelNetHelper<SecSignSmsResponseInfo>();
        // The reply arrives in secSignListener, whose observer casts getResponseData() to
        // SecSignSmsResponseInfo, the class passed here.
        channelSdkNetHelper.sendNetRequest(args, 1037, secSignListener, SecSignSmsResponseInfo.class);
    }

    /**
     * 二次签约短信流程（返回参数）的监听回调流
     */
    public class SecSignObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean response) {
            //界面已经销毁，直接return
            if (baseActivity != null && ActivityUtil.isFragmentDestory(baseActivity, DirectPayFragment.this)) {
                return;
            }

            //结束loading
            ProgressView.getInstance().dismissProgress();

            // A null response and an error both call onPayFailed with an empty code, which shows
            // the non-cancelable exit dialog with the server-error text.
            if (response == null) {
                onPayFailed("", ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }

            if (response.getError() != null) {
                onPayFailed("", ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }

            SecSignSmsResponseInfo smsResponseInfo = (SecSignSmsResponseInfo) response.getResponseData();

            // Only "0000" opens the SMS screen; any other code and its message go to onPayFailed,
            // and a non-empty code reaches the error handler.
            if ("0000".equals(response.getResponseCode())) {
                navigateToSecSign(smsResponseInfo);
            } else {
                String errorCode = response.getResponseCode();
                String errorMsg = response.getResponseMsg();
                onPayFailed(errorCode, errorMsg);
            }

        }
    }

    /**
     * 二次签约短信发送成功后，跳转二次签约界面
     * 目的：QPaySecActivity 获取短信码
     *
     * @param smsResponseInfo 响应数据
     */
    private void navigateToSecSign(SecSignSmsResponseInfo smsResponseInfo) {
        Intent i = new Intent(getActivity(), QPaySecActivity.class);

        Bundle args = new Bundle();

        // Result "1" adds the SMS info, card-bin data and selections; any other value passes only
        // the cashier's payOrderId. Both paths then add the common extras below.
        if (("1").equals(smsResponseInfo.getPropCheckResult())) {
            if (smsResponseInfo.getSignSmsResultDto() != null && smsResponseInfo.getSignSmsResultDto().getSmsInfo() != null) {
                String sendPhone = smsResponseInfo.getSignSmsResultDto().getSmsInfo().getHidePhone();
                // The toast names the masked phone when one is returned and shows a generic sent
                // message otherwise; a non-empty phone is also passed as maskPhone.
                if (!TextUtils.isEmpty(sendPhone)) {
                    ToastUtil.showMessage(getString(R.string.paysdk_phone_send_success, sendPhone));
                } else {
                    ToastUtil.showMessage(getString(R.string.paysdk_sms_send_success));
                }
                if (!TextUtils.isEmpty(sendPhone)) {
                    args.putString("maskPhone", sendPhone);
                }
            }
            args.putString("installment", installment);
            args.putParcelable("cashierSms", smsResponseInfo.getSignSmsResultDto());
            args.putParcelable("cardBinCheck", buildDirectCardBinCheck());
            // The SMS result's payOrderId is used only when it is non-empty and not the literal
            // text "null"; otherwise this branch sets no payOrderId.
            if (smsResponseInfo.getSignSmsResultDto() != null
                    && !TextUtils.isEmpty(smsResponseInfo.getSignSmsResultDto().getPayOrderId())
                    && !"null".equals(smsResponseInfo.getSignSmsResultDto().getPayOrderId())) {
                args.putString("payOrderId", smsResponseInfo.getSignSmsResultDto().getPayOrderId());
            }

            putSelectionExtras(args);
        } else {
            args.putString("payOrderId", cashierInfo.getOrderInfo().getPayOrderId());
        }

        args.putLong("payMoney", payMoney);

        args.putString("orderType", cashierInfo.getOrderInfo().getOrderType());

        // A non-null bank property object replaces the cardBinCheck put above, because a later put
        // with the same key overwrites the earlier one in a Bundle.
        if (smsResponseInfo.getSignBankPropertyDto() != null) {
            args.putParcelable("cardBinCheck", smsResponseInfo.getSignBankPropertyDto());
        }
        args.putString("propCheckResult", smsResponseInfo.getPropCheckResult());

        args.putParcelable("cashierBean", cashierInfo);
        args.putBoolean("isFrontCashier", true);
        // Merchant order ids are added only when the array is non-null and has at least one entry.
        String[] orderIds = null;
        if (merchantOrderIds != null && merchantOrderIds.length > 0) {
            orderIds = merchantOrderIds;
            args.putStringArray("merchantOrderIds", orderIds);
        }
        args.putString("quickAuthId", currentPayMode.getQuickAuthId());
        args.putString("quickAuthType", currentPayMode.getQuickAuthType());
        args.putString("cardNum", smsResponseInfo.getBankCardNum());
        args.putString("signScene", smsResponseInfo.getSignScene());
        args.putString("uuidStr", smsResponseInfo.getUuidStr());
        args.putString("signature", smsResponseInfo.getSignature());
        args.putString("signTime", smsResponseInfo.getSignTime());
        args.putString("signTypeFlag", smsResponseInfo.getSignTypeFlag());

        i.putExtras(args);
        // Unlike goBackToEntry, this does not finish the current activity, so it stays behind
        // QPaySecActivity.
        getActivity().startActivity(i);
    }

    /**
     * Each of the three selection lists is added only when non-null, under the same keys the SMS
     * request uses.
     */
    private void putSelectionExtras(Bundle args) {
        if (salesModes != null) {
            args.putParcelableArrayList("salesModeStamp", salesModes);
        }
        if (coupons != null) {
            args.putParcelableArrayList("selectedCoupons", coupons);
        }
        if (eppCombPayInfos != null) {
            args.putParcelableArrayList("otherCombPayInfo", eppCombPayInfos);
        }
    }

    /**
     * Builds card-bin data from the current pay mode plus the card type from cashierInfo;
     * navigateToSecSign uses it only in the "1" branch, unless the SMS result supplies its own
     * bank properties.
     */
    private CardBinCheck buildDirectCardBinCheck() {
        CardBinCheck cardBin = new CardBinCheck();
        cardBin.setPayChannelCode(currentPayMode.getPayChannelCode());
        cardBin.setPayTypeCode(currentPayMode.getPayTypeCode());
        cardBin.setProviderCode(currentPayMode.getProviderCode());
        cardBin.setRcsCode(currentPayMode.getRcsCode());
        cardBin.setBankName(currentPayMode.getBankName());
        cardBin.setCardType(cashierInfo.getCardType());
        return cardBin;
    }
    /*********************************************************************************
     *                             二次签约短信逻辑 end
     ********************************************************************************/



}
