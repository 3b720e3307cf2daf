/*
 * Runs the SMS verification step of a cashier payment. onCreate reads the order, the selected pay
 * channel and any earlier payment or SMS response from the fragment arguments, and creates the
 * network helper and both listeners, so it must run before initData or any click. The user can
 * request a code (request 1002, answered by the inherited SmsObserver) or submit the code with the
 * payment (request 1003, answered by PaymentObserver). PaymentObserver picks one follow-up: risk
 * unfreeze, anti-fraud or face checks, original-price, pay-again, pay-fail-go-pay, card-detail or
 * switch-channel dialogs, guide screens, or exiting with success. Dialog callbacks set payFlags,
 * cvv2/expDate, faceVerifyExtra and facePayRetry, which the next submitSmsAndPay call reads.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import cfca.mobile.constant.CFCAPublicConstant;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.SNNewAccountFreezeManager;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.scap.service.SnScapController;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.view.CsiAntiFraudAndFaceDialog;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.PaySdkGuideManager;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.activation.EppBindPhoneFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.NoCardResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayModeCertBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.Promotion;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.pay.OriginaPricePayElement;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.pay.PaymentResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.salse.CoupondsSalse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.sms.SmsResponseInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.smspay.SmsAndPayResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkChannelNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.cashierpay.service.PayAddCardManager;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.ContinuePayDialog;
import com.mivaro.mobile.paysdk.pay.common.PaySdkSourcePriceDialog;
import com.mivaro.mobile.paysdk.pay.common.faceverify.PaySdkFaceVerifyManager;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkPreferenceUtil;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 验证界面（短信）
 */

public class SMSCheckFragment extends SmsBaseFragment implements
        View.OnClickListener {
    /**
     * Also used as the fragment tag when faceToSmsVerify swaps in a new instance of this fragment.
     */
    public static final String TAG = SMSCheckFragment.class.getSimpleName();
    /**
     * Created in onCreate as an SdkChannelNetHelper; it sends both the SMS-code request (1002) and
     * the submit-and-pay request (1003).
     */
    public SdkNetDataHelperBuilder netHelper;
    /**
     * Copied from the order info in onCreate; it is only sent in no-password SMS flows.
     */
    public String[] merchantOrderIds;
    public String orderType;
    /**
     * Starts as the cashier order id and is replaced by any non-empty id carried in a later SMS or
     * payment response, so each request sends the most recent id.
     */
    public String payOrderId;// 订单号
    public String installment;// 期数
    /**
     * Read from the arguments and passed unchanged in every submit request.
     */
    public String simplePass;
    /**
     * Only assigned when the arguments contain "payMode"; setSales forwards it when non-null.
     */
    public ArrayList<PayModeCertBean> payModes;
    public PayChannelInfoBean payChannelInfo;
    /**
     * A PaymentObserver created in onCreate that receives the result of request 1003.
     */
    public NetDataListener<CashierBean> payObserver;
    /**
     * The cashier response from the arguments; onCreate takes the order ids and the selected
     * channel from it, and AddCardObserver writes add-card data back into it.
     */
    public CashierResponseInfoBean cashierInfo;
    /**
     * The earlier payment response, which supplies SMS info, signature fields and the
     * pay-fail-go-pay flag; faceToSmsVerify updates its SMS fields before the fragment is rebuilt.
     */
    public PaymentResponse paymentResponse;
    /**
     * Filled by the card-detail fragment's callback and added to every later submit while
     * non-empty.
     */
    public String cvv2, expDate;
    /**
     * Handler supplied by the card-detail fragment; sendCardInfoInfo posts results to it and does
     * nothing while it is null.
     */
    public Handler cardInfoHandler;
    /**
     * Only the key "payFailGoPay" is used; once present it overrides the value taken from
     * paymentResponse in submitSmsAndPay.
     */
    public Map<String, Boolean> payFlags = new HashMap<String, Boolean>();
    /**
     * Index into cashierInfo.getPayModeStamp() for the channel being paid with; it is also passed
     * on when the user moves to another channel.
     */
    public int checkedModel;
    // 埋点
    public String statisticName;
    /**
     * Set just before request 1003 is sent; PaymentObserver subtracts it from the arrival time to
     * report the request duration.
     */
    public long requestStartTime = 0;
    //判断是否是免密短信验证的短信方式
    public boolean noPwdSendSms;
    /**
     * SMS response passed in under "smsInfo"; requests use it only after smsResponseInfo and
     * paymentResponse are both null.
     */
    public SmsResponseInfo smsResponseInfo2;
    /**
     * Promotion of the selected channel; for installment pay types onCreate prefers the channel's
     * installment promotion when one exists.
     */
    public Promotion promotion;

    /**
     * Adds the pay modes and promotion details to an outgoing request bundle, putting each key
     * only when its source is present, so requestSmsCode and submitSmsAndPay send the same sales
     * context.
     */
    private void setSales(Bundle data) {
        if (payModes != null) {
            data.putParcelableArrayList("payMode", payModes);
        }
        if (promotion != null) {
            // FunctionUtils builds this list from the promotion's sales info for the current
            // installment count.
            data.putParcelableArrayList("salesModeStamp", FunctionUtils.getAllSalesBean(promotion.getEppSalesInfoV2(), installment));
        }
        if (promotion != null && promotion.getEppCouponsInfo() != null && promotion.getEppCouponsInfo().getCouponsInfo() != null) {
            data.putParcelableArrayList("selectedCoupons", promotion.getEppCouponsInfo().getCouponsInfo());
        }
        if (promotion != null && promotion.getInterestDiscount() != null) {
            data.putParcelable("paydisCount", promotion.getInterestDiscount());
        }
        if (promotion != null && promotion.getEppCombPayInfo() != null && promotion.getEppCombPayInfo().size() > 0) {
            data.putParcelableArrayList("otherCombPayInfo", promotion.getEppCombPayInfo());
        }
        // Coupon sales are sent only when the "sdkSwitch" preference (true by default) is on and
        // isRxfMxqSale holds; only coupons whose installment periods equal installment are kept.
        // For example, with installment "6" and coupons for "3", "6" and "12", the list holds just
        // the "6" coupon.
        if (SdkPreferenceUtil.getBoolean(CashierApplication.getInstance(), "sdkSwitch", true) && isRxfMxqSale()) {
            ArrayList<CoupondsSalse> salses2 = new ArrayList<CoupondsSalse>();
            for (CoupondsSalse coupondsSalse : promotion.getCouponInfos()) {
                if (installment.equals(coupondsSalse.getInstallmentPeriods())) {
                    salses2.add(coupondsSalse);
                }
            }
            data.putParcelableArrayList("coupondsSalses", salses2);
        }
    }

    /**
     * Closes the continue-pay and original-price singleton dialogs, each only when it exists and
     * reports a paying status.
     */
    public final void dismissPayDialogs() {
        if (ContinuePayDialog.getInstance() != null && ContinuePayDialog.getInstance().getPayStatus()) {
            ContinuePayDialog.getInstance().dismissDialog();
        }

        if (PaySdkSourcePriceDialog.getInstance() != null && PaySdkSourcePriceDialog.getInstance().getPayStatus()) {
            PaySdkSourcePriceDialog.getInstance().dismissDialog();
        }
    }

    /**
     * Stores false so the next submit sends payFailGoPay=false, even when paymentResponse says
     * otherwise, because the payFlags value is applied last.
     */
    public final void resetPayFailGoPayFlag() {
        payFlags.put("payFailGoPay", false);
    }

    /**
     * Re-enables the SMS popup switch; requestSmsCode disables it before each code request.
     */
    @Override
    public void changeSwitch() {
        LogUtils.e(TAG, "isCanChangeSwitch：true" + "---changeSwitch");
        if (popWindow != null) {
            popWindow.setCanChangeSwitch(true);
        }
    }

    /**
     * Reads everything the fragment needs from its arguments and derives the SMS mode, the order
     * ids, the selected channel and the promotion.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statisticName = "sdk2.0-支付-短信提交支付";
        activity = (BaseActivity) getActivity();
        if (getArguments() != null) {
            installment = getArguments().getString("installment");
            checkedModel = getArguments().getInt("checkedModel");
            paymentResponse = getArguments().getParcelable("paySms");
            simplePass = getArguments().getString("simplePass");
            cashierInfo = getArguments().getParcelable("chasierBean");
            // The long stored under "payMoney" is kept in sendTime and echoed back as "payMoney"
            // in both requests.
            sendTime = getArguments().getLong("payMoney");
            smsResponseInfo2 = getArguments().getParcelable("smsInfo");
            noPwdSendSms = getArguments().getBoolean("noPwdSendSms");
            if (getArguments().containsKey("payMode")) {
                payModes = getArguments().getParcelableArrayList("payMode");
            }
            // In the no-password flow a code has already been sent, so the countdown timer is set
            // to start.
            if (noPwdSendSms) {
                shouldStartTimer = true;
            }
        }
        // The validate type "2" turns isSmsVerify off; any other non-empty value turns it on, and
        // an empty value leaves the inherited defaults.
        if (noPwdSendSms) {
            if (smsResponseInfo2.getSmsInfo() != null) {
                if (!TextUtils.isEmpty(smsResponseInfo2.getSmsInfo().getSmsValidateType())) {
                    smsType = smsResponseInfo2.getSmsInfo().getSmsValidateType();
                    isSmsVerify = "2".equals(smsType) ? false : true;
                }
            }
        } else if (paymentResponse != null && paymentResponse.getSmsInfo() != null) {
            if (!TextUtils.isEmpty(paymentResponse.getSmsInfo().getSmsValidateType())) {
                smsType = paymentResponse.getSmsInfo().getSmsValidateType();
                isSmsVerify = "2".equals(smsType) ? false : true;
            }
        }
        // When the payment response carries SMS info, its send status decides the timer and
        // overrides the no-password setting made above.
        if (paymentResponse != null && paymentResponse.getSmsInfo() != null) {
            shouldStartTimer = paymentResponse.getSmsInfo().isSendSmsStatus();
        }
        if (cashierInfo != null) {
            payOrderId = cashierInfo.getOrderInfo().getPayOrderId();
            orderType = cashierInfo.getOrderInfo().getOrderType();
            // checkedModel must be a valid index into the pay-mode list; the chosen channel feeds
            // every request and isRxfMxqSale.
            payChannelInfo = cashierInfo.getPayModeStamp().get(checkedModel);
            merchantOrderIds = cashierInfo.getOrderInfo().getMerchantOrderIds();
            if (payChannelInfo != null) {
                if (payChannelInfo.getPromotion() != null) {
                    promotion = payChannelInfo.getPromotion();
                }
                // Installment pay types replace the generic promotion with the installment
                // promotion when one exists.
                if (FunctionUtils.isInstallmentPayType(payChannelInfo.getPayTypeCode())) {
                    if (payChannelInfo.getRxfPromotion() != null) {
                        promotion = payChannelInfo.getRxfPromotion();
                    }
                }
            }
        }
        // The helper and both listeners are created here, so no request can be sent before
        // onCreate has run.
        netHelper = new SdkChannelNetHelper<SmsAndPayResponse>();
        payObserver = new PaymentObserver();
        cashierListener = new SmsBaseFragment.SmsObserver();
    }

    /**
     * Empties faceVerifyExtra, so the next submit leaves out "reqSource" because of the isEmpty
     * check there.
     */
    public final void clearReqSource(){
        faceVerifyExtra = "";
    }
    /**
     * After the base class sets up the views, fills in the masked phone number and routes the
     * code, next and no-SMS buttons to onClick.
     */
    @Override
    public void initData() {
        super.initData();
        refreshHidePhone();
        getSmsCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        noSmsProtocol.setOnClickListener(this);
    }

    public final void dismissContinuePayDialog() {
        if (ContinuePayDialog.getInstance() != null && ContinuePayDialog.getInstance().getPayStatus()) {
            ContinuePayDialog.getInstance().dismissDialog();
        }
    }

    /**
     * The tag must match the one passed to activity.addFragment in showCardInfoFragment, or this
     * check returns false while the fragment is on screen.
     */
    public final boolean isCardInfoFragmentShown() {
        QPaySignCardInfoFragment cardInfoFragment = (QPaySignCardInfoFragment) activity.getSupportFragmentManager().findFragmentByTag("QPaySingCardInfoFragment");
        return cardInfoFragment != null;
    }

    /**
     * Resets the header to the bind-phone title when that fragment is still in the manager after
     * this view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getFragmentManager().findFragmentByTag(EppBindPhoneFragment.TAG) != null) {
            setHeadTitle(getString(R.string.paysdk_title_bind_phone));
        }
    }

    /**
     * Asks the server to send an SMS code (request 1002); the result goes to cashierListener, the
     * SmsObserver created in onCreate.
     */
    public final void requestSmsCode() {
        // The popup's mode switch stays locked until changeSwitch re-enables it.
        if (popWindow != null) {
            popWindow.setCanChangeSwitch(false);
        }

        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
        Bundle data = new Bundle();
        data.putString("orderType", orderType);
        if (payChannelInfo != null) {
            data.putString("providerCode", payChannelInfo.getProviderCode());
            data.putString("payTypeCode", payChannelInfo.getPayTypeCode());
            data.putString("payChannelCode", payChannelInfo.getPayChannelCode());
            data.putString("rcsCode", payChannelInfo.getRcsCode());
            if (payChannelInfo.getQpayStamp() != null) {
                data.putString("quickAuthId", payChannelInfo.getQpayStamp().getQuikAuthId());
                data.putString("bankName", payChannelInfo.getQpayStamp().getBankName());
                data.putString("quickAuthType", payChannelInfo.getQpayStamp().getQuickAuthType());
            }
        }
        if (paymentResponse != null) {
            data.putBoolean("payFailGoPay", paymentResponse.isPayFailGoSms());
        }
        // Local copies shadow the smsType field, so the field keeps its value; only these locals
        // go into the bundle.
        String smsType = "";
        String quickPayScene = "";
        // Source precedence is smsResponseInfo, then paymentResponse, then smsResponseInfo2 (only
        // in the no-password flow); the first match supplies payOrderId and the SMS type.
        if (smsResponseInfo != null) {
            if (!TextUtils.isEmpty(smsResponseInfo.getPayOrderId()))
                payOrderId = smsResponseInfo.getPayOrderId();
            quickPayScene = smsResponseInfo.getQuickPayScene();
            smsType = smsResponseInfo.getSmsType();
            if (noPwdSendSms) {
                data.putBoolean("noPwdSendSms", true);
                data.putStringArray("merchantOrderIds", merchantOrderIds);
            }
        } else if (paymentResponse != null) {
            if (!TextUtils.isEmpty(paymentResponse.getPayOrderId()))
                payOrderId = paymentResponse.getPayOrderId();
            // On the payment-response path the SMS type and quickPayScene are sent as empty
            // strings.
            smsType = "";
        } else if (smsResponseInfo2 != null && noPwdSendSms) {
            smsType = smsResponseInfo2.getSmsType();
            payOrderId = smsResponseInfo2.getPayOrderId();
            data.putBoolean("noPwdSendSms", true);
            data.putStringArray("merchantOrderIds", merchantOrderIds);
        }
        if (!TextUtils.isEmpty(loanPayWhiteToken)) {
            data.putString("loanPayWhiteToken", loanPayWhiteToken);
        }
        data.putString("smsType", smsType);
        data.putString("quickPayScene", quickPayScene);
        data.putString("payOrderId", payOrderId);
        // "1" is sent when isSmsVerify is true and "2" otherwise, the same coding onCreate reads
        // from the server.
        if (isSmsVerify) {
            data.putString("smsValidateType", "1");
        } else {
            data.putString("smsValidateType", "2");
        }
        data.putString("payOrderId", payOrderId);
        data.putLong("payMoney", sendTime);
        setSales(data);
        netHelper.sendNetRequest(data, 1002, cashierListener, SmsResponseInfo.class);
    }

    /**
     * Sends the typed code together with the payment (request 1003); PaymentObserver handles the
     * reply, and the dialogs, the card-detail callback and sendFacePay call this again to retry
     * with changed flags.
     */
    public final void submitSmsAndPay() {
        Bundle data = new Bundle();
        data.putString("orderType", orderType);
        data.putString("installment", installment);
        data.putString("simplePass", simplePass);
        // Signature fields come from paymentResponse first; in the no-password flow the later put
        // calls replace them with those of the SMS response.
        if (paymentResponse != null) {
            data.putString("uuidStr", paymentResponse.getUuidStr());
            data.putString("signature", paymentResponse.getSignature());
            data.putString("signTime", paymentResponse.getSignTime());
            data.putBoolean("needPaySms", paymentResponse.isNeedPaySms());
        }

        if (payChannelInfo != null) {
            data.putString("rcsCode", payChannelInfo.getRcsCode());
            if (payChannelInfo.getQpayStamp() != null) {
                data.putString("quickAuthId", payChannelInfo.getQpayStamp().getQuikAuthId());
                data.putString("bankName", payChannelInfo.getQpayStamp().getBankName());
                data.putString("quickAuthType", payChannelInfo.getQpayStamp().getQuickAuthType());
            }
            if (!TextUtils.isEmpty(payChannelInfo.getPayChannelIdx()))
                data.putString("payChannelIdx", payChannelInfo.getPayChannelIdx());
            data.putString("providerCode", payChannelInfo.getProviderCode());
            data.putString("payTypeCode", payChannelInfo.getPayTypeCode());
            data.putString("payChannelCode", payChannelInfo.getPayChannelCode());
        }

        String smsType = "";
        String smsSessionId = "";
        String paySerialNum = "";
        // Same source precedence as requestSmsCode, but smsResponseInfo2 is used here even outside
        // the no-password flow; the session id and serial number stay empty when the chosen source
        // has no SMS info.
        if (smsResponseInfo != null) {
            smsType = smsResponseInfo.getSmsType();
            if (smsResponseInfo.getSmsInfo() != null) {
                smsSessionId = smsResponseInfo.getSmsInfo().getSmsSessionId();
                paySerialNum = smsResponseInfo.getSmsInfo().getPaySerialNum();
            }
            if (!TextUtils.isEmpty(smsResponseInfo.getPayOrderId()))
                payOrderId = smsResponseInfo.getPayOrderId();
            if (noPwdSendSms) {
                data.putString("uuidStr", smsResponseInfo.getUuidStr());
                data.putString("signature", smsResponseInfo.getSignature());
                data.putString("signTime", smsResponseInfo.getSignTime());
                data.putBoolean("noPwdSendSms", true);
            }
        } else if (paymentResponse != null) {
            smsType = paymentResponse.getSmsType();
            if (paymentResponse.getSmsInfo() != null) {
                smsSessionId = paymentResponse.getSmsInfo().getSmsSessionId();
                paySerialNum = paymentResponse.getSmsInfo().getPaySerialNum();
            }
            if (!TextUtils.isEmpty(paymentResponse.getPayOrderId()))
                payOrderId = paymentResponse.getPayOrderId();
            data.putBoolean("payFailGoPay", paymentResponse.isPayFailGoSms());
        } else if (smsResponseInfo2 != null) {
            smsType = smsResponseInfo2.getSmsType();
            if (smsResponseInfo2.getSmsInfo() != null) {
                smsSessionId = smsResponseInfo2.getSmsInfo().getSmsSessionId();
                paySerialNum = smsResponseInfo2.getSmsInfo().getPaySerialNum();
            }
            if (!TextUtils.isEmpty(smsResponseInfo2.getPayOrderId()))
                payOrderId = smsResponseInfo2.getPayOrderId();
            if (noPwdSendSms) {
                data.putString("uuidStr", smsResponseInfo2.getUuidStr());
                data.putString("signature", smsResponseInfo2.getSignature());
                data.putString("signTime", smsResponseInfo2.getSignTime());
                data.putBoolean("noPwdSendSms", true);
            }
        }
        data.putString("payOrderId", payOrderId);
        data.putString("smsType", smsType);
        data.putString("smsSessionId", smsSessionId);
        data.putString("paySerialNum", paySerialNum);
        // smsTag holds the trimmed code that onClick checked before calling this.
        data.putString("smsCode", smsTag);
        if (isSmsVerify) {
            data.putString("smsValidateType", "1");
        } else {
            data.putString("smsValidateType", "2");
        }
        data.putLong("payMoney", sendTime);
        //CA证书支付
        if (cashierInfo != null && cashierInfo.getSecurity() != null) {
            data.putBoolean("needCert", cashierInfo.getSecurity().isNeedCert());
            if (cashierInfo.getSecurity().isNeedCert()) {
                String[] keyIds = cashierInfo.getSecurity().getCerSeirlNumberList();
                String pushSn = FunctionUtils.isLocalContainsSn(getActivity(), keyIds);
                if (!pushSn.equals("")) {
                    data.putBoolean("isNeedCert", true);
                    data.putString("sn", pushSn);
                    data.putString("signData", SnScapController.getInstance().createSignData(payOrderId));
                    String signValue = SnScapController.getInstance().signHash(getActivity(), "CERT_PASSWORD_PLACEHOLDER", data.getString("signData", ""), pushSn, CFCAPublicConstant.HASH_TYPE.HASH_SHA1, CFCAPublicConstant.SIGN_FORMAT.SIGN_PKCS1);
                    data.putString("signValue", signValue);
                }
            }
        }
        // payFailGoPay is resolved in two steps: the payment response value is set first and any
        // payFlags entry replaces it. For example, a response value of true followed by
        // resetPayFailGoPayFlag from the original-price dialog sends false.
        if (paymentResponse != null) {
            data.putBoolean("payFailGoPay", paymentResponse.isPayFailGoSms());
        }
        if (payFlags.containsKey("payFailGoPay")) {
            data.putBoolean("payFailGoPay", Boolean.TRUE.equals(payFlags.get("payFailGoPay")));
        }
        // The face retry flag goes into one request only and is then cleared.
        if (facePayRetry) {// 重试提交
            data.putBoolean("csiAntiFraudGoPay", facePayRetry);
            facePayRetry = false;
        }
        if (!TextUtils.isEmpty(cvv2)) {
            data.putString("cvv2", cvv2);
        }
        if (!TextUtils.isEmpty(expDate)) {
            data.putString("expDate", expDate);
        }
        setSales(data);
        // The start time and the statistics start are recorded together so PaymentObserver can
        // report the duration under statisticName.
        requestStartTime = System.currentTimeMillis();
        SnStatisticUtils.start(statisticName);
        data.putString("cashierType", "1");
        if(!TextUtils.isEmpty(faceVerifyExtra)){
            data.putString("reqSource", faceVerifyExtra);
        }
        // Face tokens are only sent in face mode, which is how sendFacePay reuses this request.
        if(isFaceMode){
            data.putString("faceVerifyToken",faceVerifyToken);
            data.putString("faceVerifySerialNo",faceVerifySerialNo);
        }
        if(!TextUtils.isEmpty(loanPayWhiteToken)){
            data.putString("loanPayWhiteToken",loanPayWhiteToken);
        }
        netHelper.sendNetRequest(data, 1003, payObserver, SmsAndPayResponse.class);
        if (!isFaceMode) {
            SnStatisticUtils.setCustomEventOnClick("clickno", ResUtil.getString(R.string.paysdk2_statistics_main_sms_code));
        }
    }

    /**
     * Face verification submits through the same request; isFaceMode adds the face token and
     * serial number to it.
     */
    @Override
    public void sendFacePay() {
        submitSmsAndPay();
    }

    /**
     * Cancel ends the SDK with ABORT; the other button restarts the common pay flow with the
     * server's message still shown as the reason.
     */
    public final void showPayAgainDialog(String errorMsg) {
        Bundle data = new Bundle();
        CustomDialog.setLeftBtnTxt(data, R.string.paysdk_cancel);
        CustomDialog.setRightBtnTxt(data, R.string.paysdk_dialog_payagain_text);
        CustomDialog.setContent(data, errorMsg);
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
                SDKUtils.reCommonPay(getActivity());
            }
        });
        CustomDialog.show(getFragmentManager(), data);
    }

    /**
     * Shown when the card-detail fragment is closed; "no" only dismisses the dialog, and "yes"
     * ends the SDK with ABORT.
     */
    public final void showPayNotCompleteDialog() {
        Bundle data = new Bundle();
        data.putString("content", ResUtil.getString(R.string.paysdk_pay_not_complete));
        data.putString("leftTxt", ResUtil.getString(R.string.paysdk_no));
        data.putString("rightTxt", ResUtil.getString(R.string.paysdk_yes));
        CustomDialog.setLeftBtnTxt(data, ResUtil.getString(R.string.paysdk_no));
        CustomDialog.setRightBtnTxt(data, ResUtil.getString(R.string.paysdk_yes));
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
        CustomDialog.show(getFragmentManager(), data);
    }

    /**
     * Offers to pay at the original price. Paying marks the dialog as paying, sets reqSource to
     * "10", clears the pay-fail-go-pay override and submits again; cancelling opens channel
     * selection, in its no-password form when PaymentObserver has set hasVerifyPwd.
     */
    public final void showSourcePriceDialog(OriginaPricePayElement originaPricePayElement) {
        Bundle data = new Bundle();
        data.putString("title", originaPricePayElement.getOriginaPriceTips());
        data.putString("priceTxt", "¥ " + originaPricePayElement.getOriginaPrice());
        PaySdkSourcePriceDialog.setSourcePayBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PaySdkSourcePriceDialog.getInstance().setPaying();
                faceVerifyExtra = "10";
                resetPayFailGoPayFlag();
                submitSmsAndPay();
            }
        });
        PaySdkSourcePriceDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaySdkSourcePriceDialog.getInstance().dismissDialog();
                if (SNPay.getInstance().hasVerifyPwd) {
                    SDKUtils.toNoPwdNewChannel(activity, checkedModel, SNPay.getInstance().payModeTips);
                } else {
                    SDKUtils.toPayNewChannel(activity, checkedModel);
                }
            }
        });

        // The dialog cannot be cancelled, so the user must pick one of its two buttons.
        data.putBoolean("isCancelable", false);
        PaySdkSourcePriceDialog.show(getFragmentManager(), data);
    }

    /**
     * Handles the submit-and-pay response: transport errors, then the server code, and on "0000"
     * one follow-up chosen by the first matching branch, so the order of checks decides which
     * dialog wins.
     */
    public class PaymentObserver implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean bean) {
            // Late callbacks after the fragment is gone are dropped before any view or dialog
            // work.
            if (ActivityUtil.isFragmentDestory(getActivity(), SMSCheckFragment.this)) {
                return;
            }
            LogUtils.d(TAG, "PaymentObserver: " + bean.getResponseCode());
            if (isFaceMode) {
                stopFaceAnimation();
            } else {
                ProgressView.getInstance().dismissProgress();
            }
            // On a transport error, dialogs in a paying state are reset so their buttons work
            // again, an open card-detail fragment gets a server-error message, the failure is
            // logged with the endpoint path, and handling stops.
            if (bean.getError() != null) {
                if (ContinuePayDialog.getInstance() != null && ContinuePayDialog.getInstance().getPayStatus()) {
                    ContinuePayDialog.getInstance().reset();
                }
                if (PaySdkSourcePriceDialog.getInstance() != null && PaySdkSourcePriceDialog.getInstance().getPayStatus()) {
                    PaySdkSourcePriceDialog.getInstance().reset();
                }
                if (isCardInfoFragmentShown()) {
                    sendCardInfoInfo(ResUtil.getString(R.string.paysdk2_server_wrong));
                }
                Exception e = bean.getError();
                String url = ConfigNetwork.getInstance().sdkServiceUrl + "pays/validateSmsAndPays.do";
                SnStatisticUtils.fail(statisticName, url, e.getClass().getSimpleName(), " $ " + e.getMessage());
                return;
            } else {
                long requestEndTime = System.currentTimeMillis();
                long resultTime = requestEndTime - requestStartTime;
                SnStatisticUtils.success(statisticName, resultTime);
            }
            String monitorTime = null;
            // With monitoring on, monitorTime is the milliseconds since SNPay recorded the payment
            // start; otherwise it is empty.
            if (ConfigCashier.getInstance().isMonitor()) {
                monitorTime = String.valueOf(System.currentTimeMillis() - SNPay.getInstance().getPaymentStartStime());
            } else {
                monitorTime = "";
            }
            // A reply arrived, so the paying dialogs are closed before the next screen is chosen.
            if (ContinuePayDialog.getInstance() != null && ContinuePayDialog.getInstance().getPayStatus()) {
                ContinuePayDialog.getInstance().dismissDialog();
            }
            if (PaySdkSourcePriceDialog.getInstance() != null && PaySdkSourcePriceDialog.getInstance().getPayStatus()) {
                PaySdkSourcePriceDialog.getInstance().dismissDialog();
            }

            SmsAndPayResponse payInfo = (SmsAndPayResponse) bean.getResponseData();
            // "0000" is the success code; every other code goes to the error branch.
            if ("0000".equals(bean.getResponseCode())) {
                // A pending risk unfreeze takes over the flow and the paying dialogs are closed.
                if (checkRiskUserUnfreeze(payInfo.getUnfreezeInfo())) {// 风险解冻
                    dismissPayDialogs();
                    return;
                }
                // The new order id is also stored in SNPay so later screens use it.
                if (!TextUtils.isEmpty(payInfo.getPayOrderId())) {
                    payOrderId = payInfo.getPayOrderId();
                    SNPay.getInstance().setPayOrderId(payOrderId);
                }
                SDKUtils.startSdkMonitor("T", monitorTime);
                if (payInfo.isNeedCsiAntiFraud()) {
                    showCsiAntiFraudDialog(payInfo.getCsiAntiFraudMsg());
                    return;
                } else if (payInfo.isNeedCsiAntiFraudAndFace()) {
                    Bundle data = new Bundle();
                    data.putBoolean("isCancelable", false);
                    data.putBoolean("mIsTipsShow", true);
                    data.putBoolean("mIsMarkShow", true);
                    data.putString("mTitle", "安全提醒");
                    data.putString("mContent", payInfo.getCsiAntiFraudAndFaceMsg());
                    data.putString("mTips", "继续支付将获取设备相机权限进行人脸识别以核验身份");
                    data.putString("mLeftBtnTxt", "继续支付");
                    data.putString("mRightBtnTxt", "我再想想");
                    CsiAntiFraudAndFaceDialog.show(getFragmentManager(), data, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    CsiAntiFraudAndFaceDialog.dismissDialog();
                                    PaySdkFaceVerifyManager paySdkFaceVerifyManager = new PaySdkFaceVerifyManager();
                                    paySdkFaceVerifyManager.showFaceVerifyDialog(getActivity(), getArguments(), payInfo.getValidateFaceElement(), false);
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                                }
                            });
                    return;
                }
                // 刷脸支付
                if (payInfo.getValidateFaceElement() != null) {
                    if (!TextUtils.isEmpty(payInfo.getValidateFaceElement().getFirstValidateFaceFlag()) && "1".equals(payInfo.getValidateFaceElement().getFirstValidateFaceFlag())) {
                        PaySdkFaceVerifyManager paySdkFaceVerifyManager = new PaySdkFaceVerifyManager();
                        paySdkFaceVerifyManager.showFaceVerifyDialog(getActivity(), getArguments(), payInfo.getValidateFaceElement());
                    } else if ("0".equals(payInfo.getValidateFaceElement().getValidateFaceStatus())) {
                        // 显示刷脸验证失败
                        showFaceVerifyFailed(getActivity(), payInfo.getValidateFaceElement(), getArguments());
                    }
                    return;
                } else if (isFaceMode && payInfo.isNeedSms()) {
                    faceToSmsVerify(payInfo);
                    return;
                } else if (payInfo.getOriginaPricePayElement() != null) {
                    dismissPayDialogs();
                    showSourcePriceDialog(payInfo.getOriginaPricePayElement());
                    // When the server also asks to switch to a no-password channel, the flag and
                    // tips are stored in SNPay for the original-price dialog's cancel button.
                    if (payInfo.isSwitchPayModeNoPwd()) {
                        // 免密切支付方式
                        SNPay.getInstance().hasVerifyPwd = true;
                        SNPay.getInstance().payModeTips = payInfo.getPayModeTips();
                    }
                    return;
                } else if (payInfo.getNeedPayAgain() != null && payInfo.getNeedPayAgain().equals("1")) {

                    showPayAgainDialog(payInfo.getPromotionFailTips());
                    return;
                } else if (!TextUtils.isEmpty(payInfo.getPayFailGoPayType()) && !"0".equals(payInfo.getPayFailGoPayType())) {
                    dismissPayDialogs();
                    showPayFailGoPayDialog(payInfo);
                    if (payInfo.isSwitchPayModeNoPwd()) {
                        // 免密切支付方式
                        SNPay.getInstance().hasVerifyPwd = true;
                        SNPay.getInstance().payModeTips = payInfo.getPayModeTips();
                    }
                    return;
                } else if (payInfo.isNeedCvv2() || payInfo.isNeedExpDate()) {
                    showCardInfoFragment(payInfo);
                    return;
                } else if (payInfo.isSwitchPayModeNoPwd()) {// 切支付方式
                    showSwitchPayDialog(payInfo.getSwitchPayModePrompt(), payInfo.getPayModeTips());
                    return;
                }
                // Only when none of the branches above matched does the flow reach the guide
                // checks and the success handling.
                if (PaySdkGuideManager.getInstance().isGuideBind(payInfo.getLeadInfo())) {
                    // 注册免密登录
                    Intent intent = new Intent(getActivity(), LoginPaySuccessActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("payMoney", sendTime);
                    bundle.putBoolean("bindSmsSwitch", payInfo.isBindSmsSwitch());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    return;
                } else if (payInfo.getLeadInfo() != null && "SET_PAY_PWD".equals(payInfo.getLeadInfo().getLeadType())) {
                    Intent intent = new Intent(getActivity(), GuideSetPayPwdActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    executePaySuccess(payInfo);
                    return;
                }
            } else {
                // Failures are logged to the monitor with "F"; a help link shows a help dialog,
                // otherwise CashierPayErrorHandler decides using the selected channel index.
                SDKUtils.startSdkMonitor("F", monitorTime);
                String errorCode = bean.getResponseCode();
                String errorMsg = bean.getResponseMsg();
                LogUtils.d(TAG, "PaymentObserver" + " errorCode: " + errorCode + ", errorMsg: " + errorMsg);
                if (!TextUtils.isEmpty(bean.getErrorHelpLink())) {
                    com.mivaro.mobile.paysdk.kernel.utils.FunctionUtils.showHelpDialog(getActivity(), errorMsg, bean.getErrorHelpLink());
                } else {
                    CashierPayErrorHandler errorHandler = new CashierPayErrorHandler(SMSCheckFragment.this, activity);
                    errorHandler.setCurrentCheckModel(checkedModel);
                    errorHandler.handleSmsError(errorCode, errorMsg);
                }
            }
        }

    }

    /**
     * Builds the continue-pay dialog. Type "2" hides the price and its main button requests an
     * add-card flow; other types show the promotion text, or else the amount (for example "9.90"
     * shows as "¥ 9.90"), and the main button resubmits with payFailGoPay set to true and no
     * reqSource.
     */
    public final void showPayFailGoPayDialog(final SmsAndPayResponse payInfo) {
        Bundle data = new Bundle();
        data.putString("title", payInfo.getPayFailGoPayMsg());
        data.putString("bankName", payInfo.getPayFailGoPayButton());
        data.putInt("bankNameColor", ResUtil.getColor(R.color.paysdk_text_color_blue));
        data.putString("payTips", payInfo.getPayFailGoPaySubtitle());
        data.putString("payFailGoPayOtherPay", payInfo.getPayFailGoPayOtherPay());
        data.putString("payFailGoPaySubType", payInfo.getPayFailGoPaySubType());
        data.putString("payFailGoPayType", payInfo.getPayFailGoPayType());
        data.putString("protocolProCopy", payInfo.getProtocolProCopy());
        data.putString("protocolTitle", payInfo.getProtocolTitle());
        data.putString("protocolLink", payInfo.getProtocolLink());
        data.putBoolean("isFrontCashier", false);
        data.putBoolean("markShow", true);
        data.putBoolean("otherWayShow", true);
        if("2".equals(payInfo.getPayFailGoPayType())) {
            data.putBoolean("priceShow", false);
        } else {
            data.putBoolean("priceShow", true);
            if(!TextUtils.isEmpty(payInfo.getPayFailGoPayPromotionMsg())) {
                data.putString("promotionTxt", payInfo.getPayFailGoPayPromotionMsg());
            } else {
                data.putString("priceTxt", "¥ " + payInfo.getPayFailGoPayAmount());
            }
        }
        if(!TextUtils.isEmpty(payInfo.getPayFailGoPaySinglePayChannel())) {
            data.putString("payFailGoPaySinglePayChannel", payInfo.getPayFailGoPaySinglePayChannel());
        }
        if(!TextUtils.isEmpty(payInfo.getPayFailGoPaySinglePayType())) {
            data.putString("payFailGoPaySinglePayType", payInfo.getPayFailGoPaySinglePayType());
        }
        data.putString("payWay", ResUtil.getString(R.string.paysdk_continue_dailig_otherway));
        data.putInt("payWayColor", ResUtil.getColor(R.color.paysdk_text_color_blue));

        data.putString("cancelTxt", ResUtil.getString(R.string.paysdk_cancel));
        data.putInt("cancelTxtColor", ResUtil.getColor(R.color.paysdk_text_color_blue));
        ContinuePayDialog.setRecommendBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("2".equals(payInfo.getPayFailGoPayType())) {
                    ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
                    PayAddCardManager payAddCardManager = new PayAddCardManager();
                    // The add-card request uses the current order info and reports to
                    // AddCardObserver, which dismisses the progress view shown above.
                    payAddCardManager.sendNewAddCardRequest(cashierInfo.getOrderInfo(), new AddCardObserver());
                } else {
                    ContinuePayDialog.getInstance().setPaying();
                    payFlags.put("payFailGoPay", true);
                    clearReqSource();
                    submitSmsAndPay();
                }
            }
        });

        // The other-way button opens channel selection and passes the server's tips and its
        // no-password switch flag.
        ContinuePayDialog.setOtherWayBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContinuePayDialog.getInstance().dismissDialog();
                SDKUtils.toContinuePayNoPwdNewChannel(activity, checkedModel, payInfo.getPayModeTips(), true, payInfo.isSwitchPayModeNoPwd());
            }
        });
        ContinuePayDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContinuePayDialog.getInstance().dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        data.putBoolean("isCancelable", false);
        ContinuePayDialog.show(getFragmentManager(), data);
    }

    /**
     * Uses the server prompt when it is non-empty and a default failure message otherwise; cancel
     * ends the SDK, and the other button opens no-password channel selection and finishes this
     * activity.
     */
    public final void showSwitchPayDialog(String switchPayModePrompt, final String payModeTips) {
        String errorInfo;
        if (TextUtils.isEmpty(switchPayModePrompt)) {
            errorInfo = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
        } else {
            errorInfo = switchPayModePrompt;
        }
        Bundle data = new Bundle();
        CustomDialog.setLeftBtnTxt(data, R.string.paysdk_cancel);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        CustomDialog.setContent(data, errorInfo);
        CustomDialog.setRightBtnTxt(data, R.string.paysdk_select_other_payment);
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                SDKUtils.toNoPwdNewChannel(activity, checkedModel, payModeTips);
                activity.finish();
            }
        });
        CustomDialog.show(getFragmentManager(), data);
    }

    /**
     * Handles the add-card request started from the continue-pay dialog; on "0000" it copies the
     * add-card fields into cashierInfo and opens QPayFirstActivity with both objects, otherwise it
     * shows the server message.
     */
    public class AddCardObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean bean) {
            if (ActivityUtil.isFragmentDestory(getActivity(), SMSCheckFragment.this)) {
                return;
            }
            ProgressView.getInstance().dismissProgress();
            // A null response is reported as a server error instead of being read.
            if (bean == null) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }
            NoCardResponseInfoBean info = (NoCardResponseInfoBean) bean.getResponseData();
            if ("0000".equals(bean.getResponseCode())) {
                Intent intent = new Intent(getActivity(), QPayFirstActivity.class);
                cashierInfo.setAddCardShowCashierStamp(info.getAddCardShowCashierStamp());
                cashierInfo.setAddCardTipsLabel(info.getAddCardTipsLabel());
                cashierInfo.setNoCardAddCardInfo(info.getNoCardAddCardInfo());
                cashierInfo.setNoCardBankInfo(info.getNoCardBankInfo());
                cashierInfo.setNoCardIdInfo(info.getNoCardIdInfo());
                cashierInfo.setUnfreezeInfo(info.getUnfreezeInfo());
                cashierInfo.setJumpNoCardAddCard(info.getJumpNoCardAddCard());
                intent.putExtra("cashierBean", cashierInfo);
                intent.putExtra("noCardResponseInfoBean", info);
                startActivity(intent);
            } else {
                ToastUtil.showMessage(bean.getResponseMsg());
            }
        }
    }

    /**
     * Takes the masked phone from the payment response's SMS info, or else from smsResponseInfo2;
     * an empty value keeps the current phone, and the tips are refreshed either way.
     */
    public final void refreshHidePhone() {
        if (paymentResponse != null && paymentResponse.getSmsInfo() != null) {
            if (!TextUtils.isEmpty(paymentResponse.getSmsInfo().getHidePhone())) {
                phone = paymentResponse.getSmsInfo().getHidePhone();
            }
        } else if (smsResponseInfo2 != null) {
            if (smsResponseInfo2.getSmsInfo() != null) {
                if (!TextUtils.isEmpty(smsResponseInfo2.getSmsInfo().getHidePhone())) {
                    phone = smsResponseInfo2.getSmsInfo().getHidePhone();
                }
            }
        }
        refreshPhoneTips();
    }

    /**
     * True only for an installment pay type whose promotion has at least one coupon; setSales
     * relies on this before it reads the coupon list.
     */
    public final boolean isRxfMxqSale() {
        if (payChannelInfo != null && FunctionUtils.isInstallmentPayType(payChannelInfo.getPayTypeCode())) {
            if (promotion != null && promotion.getCouponInfos() != null && promotion.getCouponInfos().size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Page statistics are paused and resumed under the same label so the two calls pair up.
     */
    @Override
    public void onPause() {
        super.onPause();
        StatisticUtil.onNewPause(this, ResUtil.getString(R.string.paysdk_static_standard_sms));
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticUtil.onNewResume(this, ResUtil.getString(R.string.paysdk_static_standard_sms));
    }

    /**
     * Handles the three buttons wired in initData: request a code, submit the code, or open the
     * no-SMS help popup.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.epp_getsms_code) {
            dismissKeyboard();
            requestSmsCode();
        } else if (id == R.id.next) {
            dismissKeyboard();
            smsTag = smsCodeEdit.getText().toString().trim();
            FunctionUtils.hideSoftInputFromWindow(activity);
            // The code is first rejected when it is not all digits, then when isVerifyCode does
            // not accept its format; only then does the paying progress view appear.
            if (!EpaInputRuleUtil.isDigits(smsTag)) {
                ToastUtil.showMessage(R.string.paysdk_sms_error_tip);
                return;
            }
            if (EpaInputRuleUtil.isVerifyCode(smsTag)) {
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));
                // When PayKernelApplication.isEpa() is true, the submit runs on a new thread;
                // otherwise it runs in the click handler.
                if (PayKernelApplication.isEpa()) {
                    new Thread() {
                        @Override
                        public void run() {
                            submitSmsAndPay();
                        }
                    }.start();
                } else {
                    submitSmsAndPay();
                }
            } else {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_sms_error_tip));
            }
        } else if (id == R.id.paysdk2_no_sms_protoy) {
            dismissKeyboard();
            // The popup is built on first use and reused; the three-button layout is only used for
            // a no-password flow with SMS type "3".
            if (popWindow == null) {
                if (noPwdSendSms && "3".equals(smsType)) {
                    popWindow = new SdkPopWindow(activity, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, R.layout.paysdk2_sms_pop_treebutton_fragment);
                } else {
                    popWindow = new SdkPopWindow(activity, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                }
                popWindow.initCustomPop(ConfigNetwork.getInstance().smsUrl, ResUtil.getString(R.string.paysdk_no_sms_tip), noPwdSendSms, SdkPopWindow.SCENE_STANDARD, "3".equals(smsType), isSmsVerify, getSmsCodeButton.isEnabled(), new SdkPopWindow.SdkPopWindowSwitchListener() {

                    @Override
                    public void onPopCodeSwitch() {
                        // The assignment flips isSmsVerify; the new value true gives type "1" and
                        // false gives type "2". For example, true becomes false, smsType becomes
                        // "2", and a new code is requested in that mode.
                        if (isSmsVerify = !isSmsVerify) {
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
     * An empty message tells the card-detail fragment to close; a non-empty one keeps it open and
     * passes the message. Nothing is sent until the fragment's callback has supplied a handler.
     */
    public void sendCardInfoInfo(String errorMsg) {
        Message paymentMsg = new Message();
        Bundle data = new Bundle();
        if (TextUtils.isEmpty(errorMsg)) {
            data.putBoolean("isFragmentClose", true);
        } else {
            data.putString("errorMsg", errorMsg);
            data.putBoolean("isFragmentClose", false);
        }
        paymentMsg.setData(data);
        if (cardInfoHandler != null) {
            cardInfoHandler.sendMessage(paymentMsg);
        }
    }

    /**
     * Copies the SMS info from the face-mode response into paymentResponse, writes it back into
     * the shared arguments with face mode off, and replaces this fragment with a new instance,
     * whose onCreate then reads the updated "paySms".
     */
    @Override
    public void faceToSmsVerify(SmsAndPayResponse payInfo) {
        super.faceToSmsVerify(payInfo);
        paymentResponse.setSmsInfo(payInfo.getSmsInfo());
        paymentResponse.setNeedPaySms(payInfo.isNeedPaySms());
        paymentResponse.setSmsType(payInfo.getSmsType());
        getArguments().putParcelable("paySms", paymentResponse);
        getArguments().putBoolean("isFaceMode", false);
        SMSCheckFragment mSMSCheckFragment = new SMSCheckFragment();
        mSMSCheckFragment.setArguments(getArguments());
        activity.initFragment(mSMSCheckFragment, TAG);
    }

    /**
     * When the card-detail fragment is already shown, its tip is sent through the handler;
     * otherwise the continue-pay dialog is closed and the fragment is added under the tag that
     * isCardInfoFragmentShown checks.
     */
    public final void showCardInfoFragment(SmsAndPayResponse payInfo) {
        if (isCardInfoFragmentShown()) {
            sendCardInfoInfo(payInfo.getCheckCvv2OrExpDateTips());
        } else {
            dismissContinuePayDialog();
            QPaySignCardInfoFragment cardInfoFragment = new QPaySignCardInfoFragment();
            Bundle data = new Bundle();
            data.putString("titleName", payInfo.getCheckCvv2OrExpDateTips());
            data.putBoolean("needCvv2", payInfo.isNeedCvv2());
            data.putBoolean("needDate", payInfo.isNeedExpDate());
            cardInfoFragment.setArguments(data);
            // The callback stores the entered CVV2, expiry date and reply handler before
            // submitting, so submitSmsAndPay picks up the new values and the reply can reach the
            // fragment.
            cardInfoFragment.setGetCardInfoListener(new QPaySignCardInfoFragment.getCardInfoListener() {
                @Override
                public void onCardInfoCallBack(String cardCvv2, String expDate, Handler handler) {
                    SMSCheckFragment.this.cvv2 = cardCvv2;
                    SMSCheckFragment.this.expDate = expDate;
                    SMSCheckFragment.this.cardInfoHandler = handler;
                    submitSmsAndPay();
                }

                @Override
                public void onCloseCallBack() {
                    showPayNotCompleteDialog();
                }
            });
            activity.addFragment(cardInfoFragment, "QPaySingCardInfoFragment", true);
        }
    }

    /**
     * Checks the guide types in a fixed order and takes the first match; when no guide applies,
     * the SDK exits with SUCCESS.
     */
    public void executePaySuccess(final SmsAndPayResponse payInfo) {
        String jotPayTip = payInfo.getJotPayTip();
        String jotPayAgreement = payInfo.getJotPayAgreement();
        // The new-account-freeze guide is checked on the lead info first and then on the
        // single-click lead info; only a SUCCESS result from that library ends the SDK, and other
        // results do nothing here.
        if(PaySdkGuideManager.getInstance().isGuideNewAccountFreeze(payInfo.getLeadInfo())) {
            SNNewAccountFreezeManager.getInstance().startNewAccountFreezeLib(getActivity(), payInfo.getLeadInfo().getNineElementGuideUrl(), "", false, new SNNewAccountFreezeManager.NewAccountFreezeListener() {
                @Override
                public void onNewAccountFreezeCallBack(KernelConfig.SDKResult result) {
                    switch (result) {
                        case SUCCESS:
                            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                            break;
                        default:
                            break;
                    }
                }
            });
        } else if (PaySdkGuideManager.getInstance().isGuideNewAccountFreeze(payInfo.getSingleClickPayLeadInfo())) {
            SNNewAccountFreezeManager.getInstance().startNewAccountFreezeLib(getActivity(), payInfo.getSingleClickPayLeadInfo().getNineElementGuideUrl(), "", false, new SNNewAccountFreezeManager.NewAccountFreezeListener() {
                @Override
                public void onNewAccountFreezeCallBack(KernelConfig.SDKResult result) {
                    switch (result) {
                        case SUCCESS:
                            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                            break;
                        default:
                            break;
                    }
                }
            });
        } else if (PaySdkGuideManager.getInstance().isGuideNewFastPay(payInfo.getLeadInfo())) {
            SNFastPayManager.getInstance().openOrUpdateFastPay(getActivity(), payInfo.getLeadInfo().getLeadType(), payInfo.getSingleClickPayLeadInfo());
        } else if (PaySdkGuideManager.getInstance().isGuideFastPay(payInfo.getLeadInfo())) {
            // The fast-pay guide screen gets its lead info from the cashier response, not from
            // this payment response.
            Intent intent = new Intent(getActivity(), FastPayGuideActivity.class);
            intent.putExtra("singleClickPayLeadInfo", cashierInfo.getSingleClickPayBackLeadInfo());
            startActivity(intent);
        } else if (PaySdkGuideManager.getInstance().isGuideJotPay(payInfo.getLeadInfo())) {
            // A null tip is passed as an empty string; the agreement is passed as it is.
            Intent intent = new Intent(getActivity(), FlashingPayActivity.class);
            intent.putExtra("tipMsg", jotPayTip == null ? "" : jotPayTip);
            intent.putExtra("jotPayAgreement", jotPayAgreement);
            startActivity(intent);
        } else if (PaySdkGuideManager.getInstance().isGuideFingerPrint(payInfo.getLeadInfo())) {
            PaySdkGuideManager.getInstance().toFingerManager(getActivity(), false, PaySdkGuideManager.FingerSource.FROM_PAYSUCCESS_GUIDE, "");
        } else if (PaySdkGuideManager.getInstance().isGuideSimplePwd(payInfo.getLeadInfo())) {
            // The simple-password guide opens the success screen with the order id, uuid and final
            // paid amount from this response.
            Intent intent = new Intent(getActivity(), PaySuccessActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("payOrderId", payInfo.getPayOrderId());
            bundle.putString("uuid", payInfo.getUuid());
            bundle.putString("totalFee", payInfo.getFinalPayAmount());
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        } else {
            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
        }
    }

}
