/*
 * Submits cashier payments and turns each server reply into the next screen, dialog or SDK exit,
 * as a base that pay pages extend. A page stores its choices in the public fields through
 * setCashierInfo and setPayPassword. It then calls sendSubmitPaymentRequest, which builds the
 * request from the chosen channel, or sendPaymentRequest, which builds it from a payModeKey; the
 * helpers and paymentListener these use must be assigned first. PaymentObserver walks an ordered
 * chain of reply flags to choose face checks, SMS, certificate install, retry dialogs or the
 * success flow. Retry dialogs resubmit through the same two senders, so fields such as payFlagMap,
 * cvv2 and reqSource carry over between attempts.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cfca.mobile.constant.CFCAPublicConstant;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.SNFundUnfreezeManager;
import com.mivaro.mobile.paysdk.kernel.SNNewAccountFreezeManager;
import com.mivaro.mobile.paysdk.kernel.SNPayH5Manager;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.scap.service.SnScapController;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.view.CsiAntiFraudAndFaceDialog;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.PaySdkGuideManager;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.DirectPayPrepareActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.FrontSmsCheckActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.LoanSmsActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.SMSCheckActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.ScapInstallActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.LeadCompletionInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.NoCardResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.OrderInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.Promotion;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.UnfreezeInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.UnfreezeResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.directpay.DirectPayModeBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.CashierLoanResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.LoanPaymentResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.pay.OriginaPricePayElement;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.pay.PayLeadInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.pay.PaymentResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.salse.CoupondsSalse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.sms.SecSignSmsResponseInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.EppCombPayInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.VirtualTicketBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkAddBCNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkChannelNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.DirectPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.NewPayEntryActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.service.PayAddCardManager;
import com.mivaro.mobile.paysdk.pay.common.ContinuePayDialog;
import com.mivaro.mobile.paysdk.pay.common.PaySdkSourcePriceDialog;
import com.mivaro.mobile.paysdk.pay.common.SdkToastDialog;
import com.mivaro.mobile.paysdk.pay.common.faceverify.PaySdkFaceVerifyManager;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkPreferenceUtil;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.config.ConfigCashier;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.pay.fastpay.SNFastPayManager;
import com.mivaro.mobile.paysdk.pay.password.GuideSetPayPwdActivity;
import com.mivaro.mobile.paysdk.pay.password.fastpay.FastPayGuideActivity;
import com.mivaro.mobile.paysdk.pay.qpayfirst.PaySuccessActivity;
import com.mivaro.mobile.paysdk.pay.qpayfirst.QPayFirstActivity;
import com.mivaro.mobile.paysdk.pay.qpayfirst.QPaySignCardInfoFragment;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CardBinCheck;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.PayModeBean;
import com.mivaro.mobile.paysdk.pay.qpaysec.QPaySecActivity;
import com.mivaro.mobile.paysdk.pay.sdkllogin_pay.LoginPaySuccessActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewPayHandlerFragment extends NewPayBaseFragment {

    /**
     * Sends the channel-based submit in sendSubmitPaymentRequest, while paymentHelper sends the
     * payModeKey-based submit in sendPaymentRequest. This class assigns neither, so a subclass
     * must set both before those senders run, or the call throws NullPointerException.
     */
    public SdkNetDataHelperBuilder<PaymentResponse> directPaymentHelper;
    public SdkNetDataHelperBuilder<PaymentResponse> paymentHelper;
    /**
     * Used by sendLoanPaymentRequest and, like the two pay helpers, assigned outside this class.
     * The two helpers below work differently: each sendAddBankCardRequest or checkUnfreezeStatus
     * call replaces its helper with a new one.
     */
    public SdkNetDataHelperBuilder<LoanPaymentResponse> loanPaymentHelper;
    public SdkNetDataHelperBuilder<CashierResponseInfoBean> addBankCardHelper;
    public SdkNetDataHelperBuilder<UnfreezeResponseInfoBean> unfreezeCheckHelper;

    /**
     * The cashier reply the flow works on. setCashierInfo and sendPaymentRequest replace it, and
     * the observers may change its payModeKey, order id or add-card fields. Most builders
     * dereference it and its order info directly, so it must be set before any submit or retry
     * callback fires.
     */
    public CashierResponseInfoBean cashierBean;
    /**
     * Index into cashierBean.getPayModeStamp() of the chosen channel. setCashierInfo reads it
     * there, and it is then passed unchanged to the add-card, SMS-check, certificate and
     * channel-switch screens.
     */
    public int checkedModel;
    public String installment;
    /**
     * The request and bundle builders forward these only when non-null and non-empty.
     * getSendLoanPayRequest and sendFrontQuickSignRequest read the order info's ids instead.
     */
    public String[] merchantOrderIds;
    /**
     * Channel picked by setCashierInfo. sendSubmitPaymentRequest, sendQuickSignRequest,
     * isRxfMxqSale and the non-front branches of buildCardBinCheck and handleSignSmsResponse read
     * it without a null check, while buildPayBundle and checkOverSeaRealAuth accept null.
     */
    public PayChannelInfoBean payChannelInfo;
    public CashierLoanResponseInfoBean loanCashierInfo;
    /**
     * Card security code and expiry from the card-info fragment callback. Both submit senders add
     * them only when non-empty, and nothing here clears them, so later submits from the same
     * fragment resend them.
     */
    public String cvv2;
    public String expDate;
    /**
     * When non-empty, it replaces payPwd and simplePass in the three submit and loan builders, so
     * those requests carry one or the other and not both.
     */
    public String ifaaMessage;
    /**
     * Sent as-is in both quick-sign requests. This class never assigns it, so a subclass supplies
     * it or null is sent.
     */
    public String signTypeFlag;
    /**
     * setPayPassword sets payPwd and simplePass together. sendPaymentRequest sends
     * cashierBean.getSimplePass() instead of the simplePass field.
     */
    public String payPwd;
    public String simplePass;
    /**
     * Kept after a submit so that fillSmsBundle and fillCheckBundle can pass it to the SMS screens
     * as loanPayWhiteTokenTemp. sendPaymentRequest copies it from the cashier bean, and
     * sendSubmitPaymentRequest copies it from SNPay.
     */
    public String loanPayWhiteToken;
    public RelativeLayout contentLayout;
    /**
     * The last state bundle built by buildSaveStateBundle. It is kept inside the arguments under a
     * fixed key so that it outlives the view.
     */
    public Bundle savedViewState;
    public NewPayBaseFragment baseFragment;
    /**
     * Replaced by a new CashierResultObserver on each sendAddBankCardRequest.
     */
    public NetDataListener<CashierBean> cashierResultListener;
    /**
     * Receives the replies of both submit paths and must be set together with their helpers.
     * PaymentObserver is the reply handler this class provides for it.
     */
    public NetDataListener<CashierBean> paymentListener;
    /**
     * True from a pay submit until PaymentObserver gets its response; a dense page's onResume keeps
     * the input locked meanwhile.
     */
    public boolean payPending;
    /**
     * Listener for sendLoanPaymentRequest; LoanPaymentObserver is the matching handler in this
     * class.
     */
    public NetDataListener<CashierBean> loanPaymentListener;
    /**
     * Built by setPaySuccessBundle just before success routing. executeDirectPayLead reads its
     * leadInfo, and NewPaySuccessFragment receives it as its arguments.
     */
    public Bundle successBundle;
    /**
     * Parsed with Long.parseLong from the server's string amounts, so a non-numeric value throws
     * NumberFormatException. Several builders overwrite it as a side effect, and the last one to
     * run before a screen opens decides the amount that screen gets.
     */
    public long payMoney;
    /**
     * Set from the chosen channel in setCashierInfo; for installment pay types the installment
     * promotion wins. The non-front requests take their sales modes, coupons, combined pay info
     * and interest discount from it.
     */
    public Promotion promotion;
    /**
     * Becomes true when setPayPassword gets model "2". Nothing in this class sets it back, so it
     * stays true for later submits.
     */
    public boolean isPayPwd = false;
    /**
     * Timer key for the submit statistics: both senders start the timer, and PaymentObserver
     * records success or fail under the same key.
     */
    public String statisticName;
    /**
     * Epoch millis of the latest submit. PaymentObserver subtracts it from the reply time, so a
     * start of 1,000 and a reply at 1,850 records 850 ms.
     */
    public long payStartTime = 0;
    public boolean firstLoad = true;
    /**
     * The pages bring up the password keyboard by themselves once, on their first resume.
     */
    public boolean enabledFlag = true;

    /**
     * Extra request source, sent only when non-empty. The source-price dialog sets it to "10", and
     * the continue-pay dialog clears it.
     */
    public String reqSource;

    /**
     * Retry flags read by both submit builders; a missing key is sent as false. The anti-fraud
     * dialog puts csiAntiFraudGoPay to true. The continue-pay dialog puts payFailGoPay to true,
     * and the source-price dialog or a 1526 failure puts it back to false.
     */
    public Map<String, Boolean> payFlagMap = new HashMap<>();
    /**
     * Handler from the card-info fragment callback. sendCardInfoInfo posts to it, and drops the
     * message while it is null.
     */
    public Handler messageHandler;

    /**
     * Error path of the add-bank-card request alone: it hides the progress spinner and toasts the
     * message Volley's helper maps, without calling onPayFailed.
     */
    public Response.ErrorListener volleyErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ProgressView.getInstance().dismissProgress();
            ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
        }
    };

    /**
     * Gives every instance an arguments bundle up front, so saveStateToArguments has a place to
     * store view state. Setting arguments is allowed here because a fragment under construction is
     * not yet attached.
     */
    public NewPayHandlerFragment() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
    }

    /**
     * Returns true only when an earlier saveStateToArguments left a bundle under the internal key,
     * after passing that bundle to onRestoreState; a first launch returns false.
     */
    public boolean restoreStateFromArguments() {
        Bundle b = getArguments();
        if (b != null) {
            // This key must match the one saveStateToArguments writes, or the saved state is lost
            // without any error.
            savedViewState = b.getBundle("internalSavedViewState8954201239547");
            if (savedViewState != null) {
                restoreState();
                return true;
            }
        }
        return false;
    }

    public void restoreState() {
        if (savedViewState != null) {
            onRestoreState(savedViewState);
        }
    }

    /**
     * Empty hook; subclasses override it to read back what they wrote in fillExtraState.
     */
    public void onRestoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores after the activity exists, so overrides of onRestoreState can reach it.
        restoreStateFromArguments();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the view state into the arguments as well, because the framework saves a
        // fragment's arguments with it and restores them in a recreated instance.
        saveStateToArguments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs while getView() still returns the view, so the state built here is the one kept
        // when the view is torn down, for example when the fragment goes onto the back stack.
        saveStateToArguments();
    }

    public void saveStateToArguments() {
        // With no view, as in an onSaveInstanceState that follows onDestroyView, the earlier
        // bundle is reused and is not overwritten by an empty one.
        if (getView() != null)
            savedViewState = buildSaveStateBundle();

        if (savedViewState != null) {
            Bundle b = getArguments();
            if (b != null)
                b.putBundle("internalSavedViewState8954201239547", savedViewState);
        }
    }

    /**
     * Final so that every save goes through fillExtraState; each call makes a new Bundle.
     */
    public final Bundle buildSaveStateBundle() {
        Bundle state = new Bundle();
        fillExtraState(state);
        return state;
    }

    /**
     * Empty hook for subclasses to add their own keys to the saved view state.
     */
    public void fillExtraState(Bundle bundle) {
    }

    /**
     * True with a baseActivity or when hosted by DirectPayEnteryActivity. Many branches switch on
     * this: front flows read cashierBean.getCurrentPayMode() and the cashier's sales lists, while
     * the others read payChannelInfo and promotion.
     */
    public boolean isFrontCashier() {
        return null != baseActivity || getActivity() instanceof DirectPayEnteryActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed key shared by SnStatisticUtils.start, success and fail, so that the timing of a
        // submit pairs with its outcome.
        statisticName = "sdk2.0-支付-提交支付";
        baseFragment = this;
    }

    /**
     * Must run before the channel-based submit, the quick-sign request or buildPayBundle.
     * checkedModel is used directly as the index into getPayModeStamp(), so an out-of-range value
     * throws. promotion is overwritten only when the new channel has one, so a value left by an
     * earlier call stays when the new channel has none.
     */
    public void setCashierInfo(CashierResponseInfoBean cashierBean,
                               int checkedModel, String installment, String[] merchantOrderIds) {
        this.cashierBean = cashierBean;
        this.merchantOrderIds = merchantOrderIds;
        this.checkedModel = checkedModel;
        this.installment = installment;
        payChannelInfo = cashierBean.getPayModeStamp().get(checkedModel);
        if (payChannelInfo.getPromotion() != null) {
            promotion = payChannelInfo.getPromotion();
        }
        // For an installment pay type, the rxf promotion replaces the channel promotion when
        // present, so a channel that has both sends the rxf sales and coupons.
        if (FunctionUtils.isInstallmentPayType(payChannelInfo.getPayTypeCode())) {
            if (payChannelInfo.getRxfPromotion() != null) {
                promotion = payChannelInfo.getRxfPromotion();
            }
        }
    }

    /**
     * Must be called before sendLoanPaymentRequest, which reads loanCashierInfo without a null
     * check.
     */
    public void setLoanCashierInfo(CashierLoanResponseInfoBean cashierLoanBean) {
        this.loanCashierInfo = cashierLoanBean;
    }

    /**
     * Submits through the payModeKey path with request code 1001. Callers pick it when
     * cashierBean.getPayModeKey() is non-empty and use sendSubmitPaymentRequest otherwise. It
     * stores the given bean, starts timing, and copies the retry flags, card data, password or
     * IFAA message, loan token and optional certificate signature into the request.
     */
    public void sendPaymentRequest(CashierResponseInfoBean cashierBean) {
        this.cashierBean = cashierBean;
        payStartTime = System.currentTimeMillis();
        SnStatisticUtils.start(statisticName);
        Bundle params = new Bundle();
        params.putString("payOrderId", cashierBean.getOrderInfo().getPayOrderId());
        params.putString("orderType", cashierBean.getOrderInfo().getOrderType());
        params.putString("payModeKey", cashierBean.getPayModeKey());

        // An explicit false is sent when a flag was never set, so the request always carries both
        // retry flags.
        if (payFlagMap.containsKey("csiAntiFraudGoPay")) {
            params.putBoolean("csiAntiFraudGoPay", payFlagMap.get("csiAntiFraudGoPay"));
        } else {
            params.putBoolean("csiAntiFraudGoPay", false);
        }

        if (payFlagMap.containsKey("payFailGoPay")) {
            params.putBoolean("payFailGoPay", payFlagMap.get("payFailGoPay"));
        } else {
            params.putBoolean("payFailGoPay", false);
        }

        if (!TextUtils.isEmpty(cvv2)) {
            params.putString("cvv2", cvv2);
        }
        if (!TextUtils.isEmpty(expDate)) {
            params.putString("expDate", expDate);
        }
        if (!TextUtils.isEmpty(reqSource)) {
            params.putString("reqSource", reqSource);
        }

        // Sends either the password fields or the IFAA message; simplePass here comes from the
        // cashier bean, not from the simplePass field.
        if (TextUtils.isEmpty(ifaaMessage)) {
            params.putString("payPwd", payPwd);
            params.putString("simplePass", cashierBean.getSimplePass());
        } else {
            params.putString("ifaaMessage", ifaaMessage);
        }

        // The white token is also remembered on the fragment, for the SMS screens opened from the
        // reply.
        if (cashierBean.getLoanPayMentInfo() != null &&
                !TextUtils.isEmpty(cashierBean.getLoanPayMentInfo().getLoanPayWhiteToken())) {
            params.putString("loanPayWhiteToken", cashierBean.getLoanPayMentInfo().getLoanPayWhiteToken());
            this.loanPayWhiteToken = cashierBean.getLoanPayMentInfo().getLoanPayWhiteToken();
        }

        // finalPayAmount is read twice. A value of "0" puts payMoney 0 into both the request and
        // the field; after that, any non-empty value sets only the field. So "1500" leaves the
        // request without payMoney and sets the field to 1500, and an empty amount leaves the
        // field unchanged.
        if (!FunctionUtils.isEmpty(cashierBean.getOrderInfo().getFinalPayAmount()) && Long.parseLong(cashierBean.getOrderInfo().getFinalPayAmount()) == 0) {
            params.putLong("payMoney", 0);
            payMoney = 0;
        }
        if (!FunctionUtils.isEmpty(cashierBean.getOrderInfo().getFinalPayAmount())) {
            this.payMoney = Long.parseLong(cashierBean.getOrderInfo().getFinalPayAmount());
        }

        params.putBoolean("needCert", cashierBean.getSecurity().isNeedCert());

        // Signs only when the server asks for a certificate and isLocalContainsSn returns a
        // non-empty serial from the listed ones. The sign data is derived from the pay order id
        // and signed with an SHA-1 hash in PKCS#1 format. Otherwise the request goes out with
        // needCert true and no signature.
        if (cashierBean.getSecurity().isNeedCert()) {
            String[] sns = cashierBean.getSecurity().getCerSeirlNumberList();
            String sn = FunctionUtils.isLocalContainsSn(getActivity(), sns);
            if (!sn.equals("")) {
                params.putBoolean("isNeedCert", true);
                params.putString("sn", sn);
                String signData = SnScapController.getInstance().createSignData(cashierBean.getOrderInfo().getPayOrderId());
                params.putString("signData", signData);
                params.putString("signValue", SnScapController.getInstance()
                        .signHash(getActivity(), "YOUR_CERT_PIN",
                                params.getString("signData", ""),
                                sn, CFCAPublicConstant.HASH_TYPE.HASH_SHA1,
                                CFCAPublicConstant.SIGN_FORMAT.SIGN_PKCS1));
            }
        }
        // Uses the same code 1001 as the channel submit; the reply is parsed as a PaymentResponse
        // and delivered to paymentListener.
        paymentHelper.sendNetRequest(params, 1001, paymentListener, PaymentResponse.class);

    }

    /**
     * Sends with code 1023; the reply goes to loanPaymentListener as a LoanPaymentResponse.
     */
    public void sendLoanPaymentRequest() {
        loanPaymentHelper.sendNetRequest(getSendLoanPayRequest(), 1023, loanPaymentListener, LoanPaymentResponse.class);
    }

    /**
     * Builds the loan submit from loanCashierInfo alone: the pay order id and merchant ids when
     * present, the password or IFAA message, and the same conditional certificate signature as the
     * cashier submits.
     */
    public Bundle getSendLoanPayRequest() {
        Bundle params = new Bundle();
        if (null != loanCashierInfo.getOrderInfo().getPayOrderId()) {
            params.putString("payOrderId", loanCashierInfo.getOrderInfo().getPayOrderId());
        }

        if (null != loanCashierInfo.getOrderInfo().getMerchantOrderIds() && loanCashierInfo.getOrderInfo().getMerchantOrderIds().length > 0) {
            params.putStringArray("merchantOrderIds", loanCashierInfo.getOrderInfo().getMerchantOrderIds());
        }
        params.putString("payModeKey", loanCashierInfo.getPayModeKey());

        if (TextUtils.isEmpty(ifaaMessage)) {
            params.putString("payPwd", payPwd);
            params.putString("simplePass", loanCashierInfo.getSimplePass());
        } else {
            params.putString("ifaaMessage", ifaaMessage);
        }
        params.putBoolean("needCert", loanCashierInfo.getSecurity().isNeedCert());

        // Same signing rule as sendPaymentRequest, but the sign data comes from the loan order's
        // pay order id.
        if (loanCashierInfo.getSecurity().isNeedCert()) {
            String[] sns = loanCashierInfo.getSecurity().getCerSeirlNumberList();
            String sn = FunctionUtils.isLocalContainsSn(getActivity(), sns);
            if (!sn.equals("")) {
                params.putBoolean("isNeedCert", true);
                params.putString("sn", sn);
                String signData = SnScapController.getInstance().createSignData(loanCashierInfo.getOrderInfo().getPayOrderId());
                params.putString("signData", signData);
                params.putString("signValue", SnScapController.getInstance()
                        .signHash(getActivity(), "YOUR_CERT_PIN",
                                params.getString("signData", ""),
                                sn, CFCAPublicConstant.HASH_TYPE.HASH_SHA1,
                                CFCAPublicConstant.SIGN_FORMAT.SIGN_PKCS1));
            }
        }
        return params;
    }

    /**
     * Convenience overload that uses the current cashier bean's order.
     */
    public void sendAddCardRequest(String payModeTips, boolean isNoPwd, boolean isFromCountinuePay) {
        sendAddCardRequest(cashierBean.getOrderInfo(), payModeTips, isNoPwd, isFromCountinuePay);
    }

    /**
     * Stores the add-card options on the shared SNPay.continuePayBundle, replacing any earlier
     * one, then starts PayAddCardManager's request with AddCardObserver as the listener.
     */
    public void sendAddCardRequest(OrderInfoBean orderInfoBean, String payModeTips, boolean isNoPwd, boolean isFromCountinuePay) {
        Bundle addCardBundle = new Bundle();
        addCardBundle.putInt("checkedModel", checkedModel);
        addCardBundle.putBoolean("isNoPwd", isNoPwd);
        addCardBundle.putBoolean("isFromCountinuePay", isFromCountinuePay);
        addCardBundle.putString("payModeTips", payModeTips);
        SNPay.getInstance().continuePayBundle = addCardBundle;
        PayAddCardManager addCardManager = new PayAddCardManager();
        addCardManager.sendNewAddCardRequest(orderInfoBean, new AddCardObserver());
    }

    /**
     * Front-cashier add-card request with code 0. The pay order id and scene are written into
     * SNPay's shared pay bundle, which is itself sent as the request, so they remain in that
     * bundle afterwards. The continue-pay dialog passes scene "2".
     */
    public final void sendAddBankCardRequest(String payOrderId, String scene) {
        addBankCardHelper = new SdkAddBCNetHelper<>();
        cashierResultListener = new CashierResultObserver();
        SNPay.getInstance().getPayBundle().putString("payOrderId", payOrderId);
        SNPay.getInstance().getPayBundle().putString("addCardSourceScene", scene);
        addBankCardHelper.sendNetRequestWithErrorListener(SNPay.getInstance().getPayBundle(), 0, cashierResultListener, volleyErrorListener, CashierResponseInfoBean.class);
    }

    /**
     * Opens the card-entry page QPayFirstActivity with the given bean, closing the continue-pay
     * dialog first when asked. It uses payActivity as the context when present and baseActivity
     * otherwise.
     */
    public final void startQPayFirstActivity(boolean dismissContinuePayDialog, boolean isFrontCashier,
                                             CashierResponseInfoBean cashierInfo) {
        if (dismissContinuePayDialog && ContinuePayDialog.getInstance() != null) {
            ContinuePayDialog.getInstance().dismissDialog();
        }
        Intent intent;
        if (payActivity != null) {
            intent = new Intent(payActivity, QPayFirstActivity.class);
        } else {
            intent = new Intent(baseActivity, QPayFirstActivity.class);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("cashierBean", cashierInfo);
        bundle.putBoolean("isFrontCashier", isFrontCashier);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public class CashierResultObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean rspBean) {
            // With a baseActivity, the reply is processed even if this fragment is gone. Without
            // one, replies are dropped once isFragmentDestory reports the fragment destroyed.
            if (baseActivity == null && ActivityUtil.isFragmentDestory(payActivity, NewPayHandlerFragment.this)) {
                return;
            }
            ProgressView.getInstance().dismissProgress();
            if (null == rspBean) {
                return;
            }
            // Only "0000" opens the card page, marked as a front cashier; other codes end with
            // just the spinner hidden.
            if ("0000".equals(rspBean.getResponseCode())) {
                CashierResponseInfoBean chashierResponseInfoBean = (CashierResponseInfoBean) rspBean.getResponseData();
                startQPayFirstActivity(true, true, chashierResponseInfoBean);
            }
        }
    }

    public class AddCardObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean rspBean) {
            // Unlike PaymentObserver, this guard applies to baseActivity hosts as well.
            if (ActivityUtil.isFragmentDestory(payActivity, NewPayHandlerFragment.this)) {
                return;
            }
            ProgressView.getInstance().dismissProgress();
            // The continue-pay dialog closes whatever the outcome, since this request can start
            // from its recommend button.
            if (ContinuePayDialog.getInstance() != null) {
                ContinuePayDialog.getInstance().dismissDialog();
            }
            if (null == rspBean) {
                onPayFailed("", ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }

            // On "0000", the no-card reply's fields are merged into the existing cashierBean, and
            // both are sent to QPayFirstActivity with isQuickToAddCard set. Other codes go to
            // onPayFailed with the server's code and message.
            NoCardResponseInfoBean noCardInfoBean = (NoCardResponseInfoBean) rspBean.getResponseData();
            if ("0000".equals(rspBean.getResponseCode())) {
                Intent intent = new Intent(payActivity, QPayFirstActivity.class);
                cashierBean.setAddCardShowCashierStamp(noCardInfoBean.getAddCardShowCashierStamp());
                cashierBean.setAddCardTipsLabel(noCardInfoBean.getAddCardTipsLabel());
                cashierBean.setNoCardAddCardInfo(noCardInfoBean.getNoCardAddCardInfo());
                cashierBean.setNoCardBankInfo(noCardInfoBean.getNoCardBankInfo());
                cashierBean.setNoCardIdInfo(noCardInfoBean.getNoCardIdInfo());
                cashierBean.setUnfreezeInfo(noCardInfoBean.getUnfreezeInfo());
                cashierBean.setJumpNoCardAddCard(noCardInfoBean.getJumpNoCardAddCard());
                cashierBean.setBannerInfo(noCardInfoBean.getBannerInfo());
                cashierBean.setInputTips(noCardInfoBean.getInputTips());
                intent.putExtra("cashierBean", cashierBean);
                intent.putExtra("noCardResponseInfoBean", noCardInfoBean);
                intent.putExtra("isQuickToAddCard", true);
                startActivity(intent);
            } else {
                String errorCode = rspBean.getResponseCode();
                String errorMsg = rspBean.getResponseMsg();
                onPayFailed(errorCode, errorMsg);
            }
        }
    }

    public class PaymentObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean rspBean) {
            // Cleared before the destroyed-fragment guard, so a reply that arrives after the page
            // is gone still releases the lock.
            payPending = false;

            if (baseActivity == null && ActivityUtil.isFragmentDestory(payActivity, NewPayHandlerFragment.this)) {
                return;
            }
            ProgressView.getInstance().dismissProgress();
            // No reply at all: report the failure, return any dialog left in its paying state to
            // normal so the user can retry, and pass the error text to an open card-info fragment.
            if (null == rspBean) {
                onPayFailed("", ResUtil.getString(R.string.paysdk2_server_wrong));
                if (CustomDialog.getInstance() != null && CustomDialog.getInstance().isRightBtnDisabled()) {
                    CustomDialog.getInstance().reset();
                }
                if (ContinuePayDialog.getInstance() != null && ContinuePayDialog.getInstance().getPayStatus()) {
                    ContinuePayDialog.getInstance().reset();
                }
                if (PaySdkSourcePriceDialog.getInstance() != null && PaySdkSourcePriceDialog.getInstance().getPayStatus()) {
                    PaySdkSourcePriceDialog.getInstance().reset();
                }

                if (hasSignCardInfoFragment()) {
                    sendCardInfoInfo(ResUtil.getString(R.string.paysdk2_server_wrong));
                }

                return;
            }
            // A transport or parse error gets the same recovery, plus a failure statistic that
            // names the submit endpoint and the exception class.
            if (null != rspBean.getError()) {
                onPayFailed("", ResUtil.getString(R.string.paysdk2_server_wrong));
                Exception exception = rspBean.getError();
                String api = ConfigNetwork.getInstance().sdkServiceUrl + "pays/submitPays.do";

                if (CustomDialog.getInstance() != null && CustomDialog.getInstance().isRightBtnDisabled()) {
                    CustomDialog.getInstance().reset();
                }

                if (ContinuePayDialog.getInstance() != null && ContinuePayDialog.getInstance().getPayStatus()) {
                    ContinuePayDialog.getInstance().reset();
                }

                if (PaySdkSourcePriceDialog.getInstance() != null && PaySdkSourcePriceDialog.getInstance().getPayStatus()) {
                    PaySdkSourcePriceDialog.getInstance().reset();
                }

                if (hasSignCardInfoFragment()) {
                    sendCardInfoInfo(ResUtil.getString(R.string.paysdk2_server_wrong));
                }

                SnStatisticUtils.fail(statisticName, api,
                        exception.getClass().getSimpleName(),
                        " $ " + exception.getMessage());
                return;
            }
            // Reaching this point counts as a successful call for timing, even when the business
            // code is a failure.
            long payEndTime = System.currentTimeMillis();
            long time = payEndTime - payStartTime;
            SnStatisticUtils.success(statisticName, time);
            PaymentResponse rspData = (PaymentResponse) rspBean.getResponseData();
            // Time elapsed since SNPay's payment start, filled in only when monitoring is on.
            // Otherwise it stays empty, and it is sent with the T or F monitor event.
            String time_use = "";
            if (ConfigCashier.getInstance().isMonitor()) {
                time_use = String.valueOf(System.currentTimeMillis() - SNPay.getInstance().getPaymentStartStime());
            }

            // Dialogs still in their paying state close before routing, so a retry's dialog does
            // not stay open behind the next screen.
            if (ContinuePayDialog.getInstance() != null && ContinuePayDialog.getInstance().getPayStatus()) {
                ContinuePayDialog.getInstance().dismissDialog();
            }

            if (PaySdkSourcePriceDialog.getInstance() != null && PaySdkSourcePriceDialog.getInstance().getPayStatus()) {
                PaySdkSourcePriceDialog.getInstance().dismissDialog();
            }
            // On "0000", the branches below are tried in order and the first match wins. For
            // example, a reply with both needCvv2 and needSms opens the card-info input because
            // the cvv2 check comes first, and needSms is acted on only after the certificate and
            // bind-guide checks fail.
            if ("0000".equals(rspBean.getResponseCode())) {
                // A freeze notice takes precedence over every other branch; onPayFailed gets an
                // empty code and message because the dialog carries the text.
                if (showUnfreezeDialog(rspData.getUnfreezeInfo())) {
                    onPayFailed("", "");
                    return;
                }

                // A returned pay order id replaces SNPay's, which buildPayBundle and later screens
                // read.
                if (!TextUtils.isEmpty(rspData.getPayOrderId())) {
                    SNPay.getInstance().setPayOrderId(rspData.getPayOrderId());
                }

                // The success URL is kept only for front-cashier flows.
                if (isFrontCashier() && !TextUtils.isEmpty(rspData.getPaySuccessUrl())) {
                    SNPay.getInstance().setPaySuccessUrl(rspData.getPaySuccessUrl());
                }

                // Anti-fraud plus face check: a non-cancelable dialog whose left button leads to
                // face verification and whose right button aborts the SDK.
                if (rspData.isNeedCsiAntiFraudAndFace()) {
                    Bundle dialogBundle = new Bundle();
                    dialogBundle.putBoolean("isCancelable", false);
                    dialogBundle.putBoolean("mIsTipsShow", true);
                    dialogBundle.putBoolean("mIsMarkShow", true);
                    dialogBundle.putString("mTitle", "安全提醒");
                    dialogBundle.putString("mContent", rspData.getCsiAntiFraudAndFaceMsg());
                    dialogBundle.putString("mTips", "继续支付将获取设备相机权限进行人脸识别以核验身份");
                    dialogBundle.putString("mLeftBtnTxt", "继续支付");
                    dialogBundle.putString("mRightBtnTxt", "我再想想");

                    CsiAntiFraudAndFaceDialog.show(getFragmentManager(), dialogBundle, new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    CsiAntiFraudAndFaceDialog.dismissDialog();
                                    Bundle bundle = new Bundle();
                                    // The bundle follows payModeKey, not isFrontCashier(). Without
                                    // a key it is the SMS-check bundle marked non-front; with one
                                    // it is the front SMS bundle marked front.
                                    if (TextUtils.isEmpty(cashierBean.getPayModeKey())) {
                                        fillCheckBundle(bundle, rspData);
                                        bundle.putBoolean("isFrontCashier", false);
                                        bundle.putBoolean("isFromSinglePay", false);
                                    } else {
                                        fillSmsBundle(bundle, rspData);
                                        bundle.putBoolean("isFrontCashier", true);
                                        bundle.putBoolean("isFromSinglePay", false);
                                    }
                                    PaySdkFaceVerifyManager paySdkFaceVerifyManager = new PaySdkFaceVerifyManager();
                                    paySdkFaceVerifyManager.showFaceVerifyDialog(getActivity(), bundle, rspData.getValidateFaceElement(), false);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                                }
                            }
                    );
                } else if (rspData.getOriginaPricePayElement() != null) {
                    dismissAllDialogs();
                    showSourcePriceDialog(rspData.getOriginaPricePayElement());
                    if (rspData.isSwitchPayModeNoPwd()) {
                        SNPay.getInstance().hasVerifyPwd = true;
                        SNPay.getInstance().payModeTips = rspData.getPayModeTips();
                    }
                } else if (rspData.getValidateFaceElement() != null) {
                    Bundle faceBundle = new Bundle();
                    if (TextUtils.isEmpty(cashierBean.getPayModeKey())) {
                        fillCheckBundle(faceBundle, rspData);
                        faceBundle.putBoolean("isFrontCashier", false);
                        faceBundle.putBoolean("isFromSinglePay", false);
                    } else {
                        fillSmsBundle(faceBundle, rspData);
                        faceBundle.putBoolean("isFrontCashier", true);
                        faceBundle.putBoolean("isFromSinglePay", false);
                    }
                    PaySdkFaceVerifyManager paySdkFaceVerifyManager = new PaySdkFaceVerifyManager();
                    paySdkFaceVerifyManager.showFaceVerifyDialog(getActivity(), faceBundle, rspData.getValidateFaceElement());
                } else if (rspData.isPayFailGoSms()) {
                    Intent smsIntent = TextUtils.isEmpty(cashierBean.getPayModeKey()) ? buildSmsCheckIntent(rspData) : buildFrontSmsCheckIntent(rspData);
                    startActivity(smsIntent);
                } else if (rspData.getNeedSecondSignPay() != null && "1".equals(rspData.getNeedSecondSignPay())) {
                    showSignAgainDialog(rspData.getNeedSecondSignPayMsg());
                    if (!TextUtils.isEmpty(rspData.getPayOrderId())) {
                        SNPay.getInstance().setPayOrderId(rspData.getPayOrderId());
                    }

                    if (rspData.isSwitchPayModeNoPwd()) {
                        SNPay.getInstance().hasVerifyPwd = true;
                        SNPay.getInstance().payModeTips = rspData.getPayModeTips();
                    }
                } else if (rspData.isNeedCsiAntiFraud()) {
                    showCsiAntiFraudDialog(rspData);
                } else if (rspData.getNeedPayAgain() != null && rspData.getNeedPayAgain().equals("1")) {
                    dismissAllDialogs();
                    showPayAgainDialog(rspData.getPromotionFailTips());
                } else if (!TextUtils.isEmpty(rspData.getPayFailGoPayType()) && !"0".equals(rspData.getPayFailGoPayType())) {
                    dismissAllDialogs();
                    showContinuePayDialog(rspData);
                    if (rspData.isSwitchPayModeNoPwd()) {
                        SNPay.getInstance().hasVerifyPwd = true;
                        SNPay.getInstance().payModeTips = rspData.getPayModeTips();
                    }
                } else if (rspData.isNeedCvv2() || rspData.isNeedExpDate()) {
                    showCardInfoInput(rspData);
                } else if (rspData.isSwitchPayModeNoPwd()) {
                    showPayFailDialog(rspData.getSwitchPayModePrompt(), rspData.getPayModeTips());
                } else if (rspData.isNeedCert() || rspData.isPayFailGoCert()) {
                    final PaymentResponse data = rspData;
                    String payOrderId = data.getPayOrderId();
                    SNPay.getInstance().setPayOrderId(payOrderId);
                    SdkToastDialog.show(getFragmentManager(), data.getCertInstallMsg(), 4000, new SdkToastDialog.TimeEndListener() {

                        @Override
                        public void timeEnd() {
                            Activity activity = getActivity();
                            Intent intent = new Intent(activity, ScapInstallActivity.class);
                            Bundle bundle = buildPayBundle(data.getUuidStr(),
                                    data.getSignature(), data.getSignTime());
                            if (data.isPayFailGoCert() && data.getPayMode() != null && !data.getPayMode().isEmpty()) {
                                bundle.putParcelableArrayList("payMode", data.getPayMode());
                            }
                            if (data.isPayFailGoCert() && !TextUtils.isEmpty(data.getPayModeKey())) {
                                cashierBean.setPayModeKey(data.getPayModeKey());
                            }
                            bundle.putParcelable("cashierBean", cashierBean);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    });
                } else if (PaySdkGuideManager.getInstance().isGuideBind(rspData.getLeadInfo())) {
                    Intent intent = new Intent(getActivity(), LoginPaySuccessActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("payMoney", payMoney);
                    bundle.putBoolean("bindSmsSwitch", rspData.isBindSmsSwitch());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    getActivity().finish();
                } else if (rspData.isNeedSms()) {
                    Intent smsIntent = TextUtils.isEmpty(cashierBean.getPayModeKey()) ? buildSmsCheckIntent(rspData) : buildFrontSmsCheckIntent(rspData);
                    startActivity(smsIntent);
                } else {
                    String payOrderId = cashierBean.getOrderInfo().getPayOrderId();
                    if (!TextUtils.isEmpty(rspData.getPayOrderId())) {
                        payOrderId = rspData.getPayOrderId();
                        SNPay.getInstance().setPayOrderId(rspData.getPayOrderId());
                    }
                    SDKUtils.startSdkMonitor("T", time_use);
                    if (rspData.getLeadInfo() != null && "SET_PAY_PWD".equals(rspData.getLeadInfo().getLeadType())) {
                        if (getActivity() != null) {
                            Intent intent = new Intent(getActivity(), GuideSetPayPwdActivity.class);
                            startActivity(intent);
                        }
                    } else if (PaySdkGuideManager.getInstance().isGuideFingerPrint(rspData.getLeadInfo())) {
                        if (getActivity() != null) {
                            PaySdkGuideManager.getInstance().toFingerManager(getActivity(), false, PaySdkGuideManager.FingerSource.FROM_PAYSUCCESS_GUIDE, "");
                        }
                    } else {
                        // Front cashier: build the success bundle and run executeDirectPayLead;
                        // when that reports no guide shown, the SDK exits with SUCCESS.
                        if (null != baseActivity) {
                            setPaySuccessBundle(payOrderId, rspData);
                            if (!executeDirectPayLead(rspData)) {
                                SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                            }
                        } else {
                            // Pay sheet: exit straight away only when neither side has a
                            // single-click lead and the lead type is "NONE". A null leadInfo
                            // therefore still shows NewPaySuccessFragment.
                            if (cashierBean.getSingleClickPayBackLeadInfo() == null && rspData.getSingleClickPayLeadInfo() == null
                                    && rspData.getLeadInfo() != null && "NONE".equals(rspData.getLeadInfo().getLeadType())) {
                                SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                            } else {
                                Fragment payFragment = new NewPaySuccessFragment();
                                setPaySuccessBundle(payOrderId, rspData);
                                payFragment.setArguments(successBundle);
                                payActivity.addFragment(payFragment, NewPaySuccessFragment.class.getSimpleName(), true);
                            }
                        }
                    }
                }
            } else {
                // Business failure: a custom dialog left loading is closed, a returned order id is
                // written into cashierBean so that a retry uses it, and the F monitor event is
                // sent.
                if (CustomDialog.getInstance() != null && CustomDialog.getInstance().isRightBtnDisabled()) {
                    CustomDialog.dismissDialog();
                }
                if (!TextUtils.isEmpty(rspData.getPayOrderId())) {
                    cashierBean.getOrderInfo().setPayOrderId(rspData.getPayOrderId());
                }
                SDKUtils.startSdkMonitor("F", time_use);
                String errorCode = rspBean.getResponseCode();
                String errorMsg = rspBean.getResponseMsg();
                // Code 1526 on a front-cashier continue-pay retry clears the flag and ends the SDK
                // with CONTINUE_PAY_FAILURE. The same code without the flag goes to the help-link
                // or onPayFailed branches.
                if (isFrontCashier() && payFlagMap.containsKey("payFailGoPay") && payFlagMap.get("payFailGoPay") && ("1526".equals(errorCode))) {
                    resetPayFailGoPayFlag();
                    SDKUtils.exitSDK(SNPay.SDKResult.CONTINUE_PAY_FAILURE);
                } else if (!TextUtils.isEmpty(rspBean.getErrorHelpLink())) {
                    com.mivaro.mobile.paysdk.kernel.utils.FunctionUtils.showHelpDialog(getActivity(), errorMsg, rspBean.getErrorHelpLink());
                    onPayFailed("", "");
                } else {
                    onPayFailed(errorCode, errorMsg);
                }
            }
        }
    }

    /**
     * Loan replies: on "0000" this opens certificate install, the loan SMS page or
     * PaySuccessEasyFragment; other codes update cashierBean's order id and report through
     * onPayFailed. Its guard drops replies once the fragment is destroyed, whether or not there is
     * a baseActivity, and the success branch adds the fragment through payActivity.
     */
    public class LoanPaymentObserver implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean rspBean) {
            if (ActivityUtil.isFragmentDestory(payActivity, NewPayHandlerFragment.this)) {
                return;
            }
            ProgressView.getInstance().dismissProgress();
            if (null == rspBean) {
                onPayFailed("", ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }
            final LoanPaymentResponse loanPaymentResponse = (LoanPaymentResponse) rspBean.getResponseData();
            if ("0000".equals(rspBean.getResponseCode())) {
                if (loanPaymentResponse.isNeedCert()) {
                    String payOrderId = loanPaymentResponse.getPayOrderId();
                    SNPay.getInstance().setPayOrderId(payOrderId);
                    SdkToastDialog.show(getFragmentManager(), loanPaymentResponse.getCertInstallMsg(), 4000, new SdkToastDialog.TimeEndListener() {

                        @Override
                        public void timeEnd() {
                            Activity activity = getActivity();
                            Intent intent = new Intent(activity, ScapInstallActivity.class);
                            Bundle bundle = buildPayBundle(loanPaymentResponse.getUuidStr(),
                                    loanPaymentResponse.getSignature(), loanPaymentResponse.getSignTime());
                            // buildPayBundle falls back to the loan payModeKey when cashierBean is
                            // null.
                            bundle.putParcelable("loanCashierBean", loanCashierInfo);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    });
                } else if (loanPaymentResponse.isNeedSms()) {
                    Intent smsIntent = new Intent(getActivity(), LoanSmsActivity.class);
                    Bundle smsBundle = new Bundle();
                    smsBundle.putParcelable("loanPaymentResponse", loanPaymentResponse);
                    smsBundle.putString("payModeKey", loanCashierInfo.getPayModeKey());
                    smsBundle.putParcelable("cashierBean", loanCashierInfo);
                    smsIntent.putExtras(smsBundle);
                    startActivity(smsIntent);
                } else {
                    if (!TextUtils.isEmpty(loanPaymentResponse.getPayOrderId())) {
                        SNPay.getInstance().setPayOrderId(loanPaymentResponse.getPayOrderId());
                    }
                    Fragment payFragment = new PaySuccessEasyFragment();
                    payActivity.addFragment(payFragment, PaySuccessEasyFragment.class.getSimpleName(), true);
                }
            } else {
                if (!TextUtils.isEmpty(loanPaymentResponse.getPayOrderId())) {
                    cashierBean.getOrderInfo().setPayOrderId(loanPaymentResponse.getPayOrderId());
                }
                String errorCode = rspBean.getResponseCode();
                String errorMsg = rspBean.getResponseMsg();
                onPayFailed(errorCode, errorMsg);
            }
        }
    }

    /**
     * Collects what the success screen and the guides need: the lead info comes from the reply and
     * the single-click back-lead from the cashier bean. It replaces any earlier successBundle.
     */
    public final void setPaySuccessBundle(String payOrderId, PaymentResponse rspData) {
        successBundle = new Bundle();
        successBundle.putString("payOrderId", payOrderId);
        successBundle.putString("uuid", rspData.getUuid());
        successBundle.putBoolean("isPayPwd", isPayPwd);
        successBundle.putBoolean("isFirstSimplePwd", cashierBean.getSecurity().isIsFirstSimplePwd());
        successBundle.putString("totalFee", rspData.getFinalPayAmount());
        successBundle.putBoolean("leadJotPay", rspData.isLeadJotPay());
        successBundle.putString("jotPayTip", rspData.getJotPayTip());
        successBundle.putString("jotPayAgreement", rspData.getJotPayAgreement());

        successBundle.putBoolean("leadFingerprint", rspData.isLeadFingerprint());

        successBundle.putParcelable("leadInfo", rspData.getLeadInfo());
        successBundle.putParcelable("singleClickPayLeadInfo", cashierBean.getSingleClickPayBackLeadInfo());
        successBundle.putParcelable("singleClickPayNewLeadInfo", rspData.getSingleClickPayLeadInfo());
    }

    /**
     * Returns true when a fast-pay or new-account freeze guide page has been opened.
     */
    public boolean executeDirectPayLead(PaymentResponse rspData) {
        // Guides are checked in this order: new-account freeze on the reply's lead, then on the
        // single-click lead, then new fast pay, then the fast-pay guide. A freeze page exits the
        // SDK with SUCCESS only when its callback reports SUCCESS; other results leave the SDK
        // open.
        boolean leadShown = false;

        if (PaySdkGuideManager.getInstance().isGuideNewAccountFreeze(rspData.getLeadInfo())) {
            SNNewAccountFreezeManager.getInstance().startNewAccountFreezeLib(getActivity(), rspData.getLeadInfo().getNineElementGuideUrl(), "", false, new SNNewAccountFreezeManager.NewAccountFreezeListener() {
                @Override
                public void onNewAccountFreezeCallBack(KernelConfig.SDKResult result) {
                    switch (result) {
                        case SUCCESS:
                            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                            break;
                    }
                }
            });
            leadShown = true;
        } else if (PaySdkGuideManager.getInstance().isGuideNewAccountFreeze(rspData.getSingleClickPayLeadInfo())) {
            SNNewAccountFreezeManager.getInstance().startNewAccountFreezeLib(getActivity(),
                    rspData.getSingleClickPayLeadInfo().getNineElementGuideUrl(), "", false, new SNNewAccountFreezeManager.NewAccountFreezeListener() {

                        @Override
                        public void onNewAccountFreezeCallBack(KernelConfig.SDKResult result) {
                            switch (result) {
                                case SUCCESS:
                                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                                    break;
                            }
                        }
                    });
            leadShown = true;
        } else {
            if (PaySdkGuideManager.getInstance().isGuideNewFastPay(rspData.getLeadInfo())) {
                boolean isDirectBaseActivityNull = (null == baseActivity);
                boolean isBaseSheetActivityNull = ActivityUtil.isFragmentDestory(payActivity, this);
                SnStatisticUtils.log("NewPayHandlerFragment", "isDirectBaseActivityNull:" + isDirectBaseActivityNull
                        + "---isBaseSheetActivityNull:" + isBaseSheetActivityNull);
                SnStatisticUtils.log("NewPayHandlerFragment", "getActivity():" + getActivity());
                // With no activity, the method returns false, and the caller exits the SDK with
                // SUCCESS without opening fast pay.
                if (getActivity() == null) {
                    return leadShown;
                }
                SNFastPayManager.getInstance().openOrUpdateFastPay(getActivity(), rspData.getLeadInfo().getLeadType(), rspData.getSingleClickPayLeadInfo());
            } else {
                // Direct pay, or a lead that is not a fast-pay guide, shows no fast-pay page. A
                // simple-password lead still opens PaySuccessActivity, but false is returned, so
                // the caller goes on to exit the SDK with SUCCESS.
                if (SNPay.getInstance().isDirectPay || !PaySdkGuideManager.getInstance().isGuideFastPay(rspData.getLeadInfo())) {
                    if (null != successBundle && PaySdkGuideManager.getInstance().isGuideSimplePwd((PayLeadInfo) successBundle.getParcelable("leadInfo"))) {
                        Intent intent = new Intent(getActivity(), PaySuccessActivity.class);
                        intent.putExtras(successBundle);
                        startActivity(intent);
                    }
                    return leadShown;
                }
                // Fast-pay guide: the cashier's single-click back-lead is passed to
                // FastPayGuideActivity.
                Intent intent = new Intent(getActivity(), FastPayGuideActivity.class);
                intent.putExtra("singleClickPayLeadInfo", cashierBean.getSingleClickPayBackLeadInfo());
                startActivity(intent);
            }
            leadShown = true;
        }
        return leadShown;
    }

    /**
     * Looks up the card-info fragment by the tag that showCardInfoInput adds it with: in
     * baseActivity's fragment manager when baseActivity is set, otherwise in payActivity's.
     */
    public final boolean hasSignCardInfoFragment() {
        QPaySignCardInfoFragment fragment;
        if (baseActivity != null) {
            fragment = (QPaySignCardInfoFragment) baseActivity.getSupportFragmentManager().findFragmentByTag("QPaySingCardInfoFragment");
        } else {
            fragment = (QPaySignCardInfoFragment) payActivity.getSupportFragmentManager().findFragmentByTag("QPaySingCardInfoFragment");
        }
        return fragment != null;
    }

    /**
     * Shows a fixed notice in the IFAA tip view when PayKernelApplication holds a cached IFAA
     * message, and clears the text otherwise. A null view or a missing tip view is ignored.
     */
    public void initPwdCommonView(View pwdView) {
        if (pwdView != null) {
            TextView payFailTip = (TextView) pwdView.findViewById(R.id.sheet_pay_iffa_tip);
            if (payFailTip != null && !TextUtils.isEmpty(PayKernelApplication.getIffaPayCacheMsg())) {
                payFailTip.setText("本次校验指纹与开通时录入指纹不一致，指纹支付暂时锁定，支付成功后重新启用");
            } else if (payFailTip != null) {
                payFailTip.setText("");
            }
        }
    }

    /**
     * Front SMS page for the payModeKey path; fillSmsBundle supplies its extras.
     */
    public final Intent buildFrontSmsCheckIntent(PaymentResponse rspData) {
        Intent intent = new Intent(getActivity(), FrontSmsCheckActivity.class);
        Bundle smsCheckBundle = new Bundle();
        fillSmsBundle(smsCheckBundle, rspData);
        intent.putExtras(smsCheckBundle);
        return intent;
    }

    /**
     * Shared by the front SMS intent and the face-verify bundle: cashierBean, paySms and, when
     * set, loanPayWhiteTokenTemp.
     */
    public final void fillSmsBundle(Bundle smsCheckBundle, PaymentResponse rspData) {
        smsCheckBundle.putParcelable("cashierBean", cashierBean);
        smsCheckBundle.putParcelable("paySms", rspData);
        if (!TextUtils.isEmpty(loanPayWhiteToken)) {
            smsCheckBundle.putString("loanPayWhiteTokenTemp", loanPayWhiteToken);
        }
    }

    /**
     * SMS-check page for the channel path, with its extras from fillCheckBundle.
     */
    public final Intent buildSmsCheckIntent(PaymentResponse rspData) {
        Intent intent = new Intent(getActivity(), SMSCheckActivity.class);
        Bundle smsCheckBundle = new Bundle();
        fillCheckBundle(smsCheckBundle, rspData);
        intent.putExtras(smsCheckBundle);
        return intent;
    }

    /**
     * Non-front flows derive the sales modes, coupons and combined pay info from promotion; front
     * flows copy the lists already on cashierBean. Any list that is missing is left out.
     */
    public final void fillPromotionParams(Bundle bundle) {
        if (!isFrontCashier()) {
            if (promotion != null) {
                ArrayList<SalesModeBean> allSalesBean = FunctionUtils.getAllSalesBean(promotion.getEppSalesInfoV2(), installment);
                bundle.putParcelableArrayList("salesModeStamp", allSalesBean);
            }
            if (promotion != null && promotion.getEppCouponsInfo() != null && promotion.getEppCouponsInfo().getCouponsInfo() != null) {
                bundle.putParcelableArrayList("selectedCoupons", promotion.getEppCouponsInfo().getCouponsInfo());
            }
            if (promotion != null && promotion.getEppCombPayInfo() != null && promotion.getEppCombPayInfo().size() > 0) {
                bundle.putParcelableArrayList("otherCombPayInfo", promotion.getEppCombPayInfo());
            }
        } else {
            ArrayList<SalesModeBean> salesModeStamp = cashierBean.getSalesModeStamp();
            ArrayList<VirtualTicketBean> selectedCoupons = cashierBean.getSelectedCoupons();
            ArrayList<EppCombPayInfo> otherCombPayInfo = cashierBean.getEppCombPayInfo();
            if (salesModeStamp != null) {
                bundle.putParcelableArrayList("salesModeStamp", salesModeStamp);
            }
            if (selectedCoupons != null) {
                bundle.putParcelableArrayList("selectedCoupons", selectedCoupons);
            }
            if (otherCombPayInfo != null) {
                bundle.putParcelableArrayList("otherCombPayInfo", otherCombPayInfo);
            }
        }
    }

    /**
     * The cashier bean goes under the key "chasierBean", unlike the "cashierBean" key used
     * elsewhere, so readers of this bundle must use that spelling.
     */
    public final void fillCheckBundle(Bundle checkBundle, PaymentResponse rspData) {
        checkBundle.putParcelable("chasierBean", cashierBean);
        checkBundle.putInt("checkedModel", checkedModel);
        checkBundle.putParcelable("paySms", rspData);
        checkBundle.putLong("payMoney", payMoney);
        checkBundle.putBoolean("isPayPwd", isPayPwd);
        checkBundle.putString("installment", installment);
        checkBundle.putString("simplePass", simplePass);
        if (!TextUtils.isEmpty(loanPayWhiteToken)) {
            checkBundle.putString("loanPayWhiteTokenTemp", loanPayWhiteToken);
        }
    }

    /**
     * Offers to re-sign the card: the right button resubmits through startSubmitPayment, and the
     * left one switches to another payment method.
     */
    public final void showSignAgainDialog(String text) {

        Bundle bundle = new Bundle();
        CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_dialog_signagain_text);
        CustomDialog.setContent(bundle, text);
        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_select_other_payment);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                // The front cashier exits with UPDATE and sets the stored tips as the disable
                // reason. The pay sheet switches channel itself, without a password when one was
                // already verified.
                if (isFrontCashier()) {
                    SNPay.getInstance().setDisableReason(SNPay.getInstance().payModeTips);
                    SDKUtils.exitSDK(SNPay.SDKResult.UPDATE);
                } else {
                    if (SNPay.getInstance().hasVerifyPwd) {
                        SDKUtils.toNoPwdNewChannel(payActivity, checkedModel, SNPay.getInstance().payModeTips);
                    } else {
                        SDKUtils.toPayNewChannel(payActivity, checkedModel);
                    }
                }
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSubmitPayment();
            }
        });
        CustomDialog.show(getFragmentManager(), bundle);
    }

    /**
     * Shows the sheet-style spinner inside the two entry activities and the plain one elsewhere,
     * then sends whichever quick-sign request matches isFrontCashier().
     */
    public final void startSubmitPayment() {
        if (getActivity() instanceof DirectPayEnteryActivity || getActivity() instanceof NewPayEntryActivity) {
            ProgressView.getInstance().showSheetProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading), false);
        } else {
            ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading), false, null);
        }
        if (isFrontCashier()) {
            sendFrontQuickSignRequest();
        } else {
            sendQuickSignRequest();
        }

    }

    /**
     * Front quick-sign with code 1037, built from cashierBean's current pay mode and sales lists;
     * SecSignObserver handles the reply.
     */
    public final void sendFrontQuickSignRequest() {
        Bundle params = new Bundle();
        params.putString("payModeKey", cashierBean.getPayModeKey());
        params.putString("signScene", "RepeatQuickSignPay");
        params.putString("payOrderId", cashierBean.getOrderInfo().getPayOrderId());
        params.putString("signTypeFlag", signTypeFlag);
        params.putString("orderType", cashierBean.getOrderInfo().getOrderType());
        params.putString("installment", installment);
        String[] arrMerchOrderIds = cashierBean.getOrderInfo().getMerchantOrderIds();
        if (arrMerchOrderIds != null && arrMerchOrderIds.length > 0) {
            params.putStringArray("merchantOrderIds", arrMerchOrderIds);
        }

        DirectPayModeBean items = cashierBean.getCurrentPayMode();
        ArrayList<SalesModeBean> salesModeStamp = cashierBean.getSalesModeStamp();
        ArrayList<VirtualTicketBean> selectedCoupons = cashierBean.getSelectedCoupons();
        ArrayList<EppCombPayInfo> otherCombPayInfo = cashierBean.getEppCombPayInfo();
        if (salesModeStamp != null) {
            params.putParcelableArrayList("salesModeStamp", salesModeStamp);
        }
        if (selectedCoupons != null) {
            params.putParcelableArrayList("selectedCoupons", selectedCoupons);
        }
        if (otherCombPayInfo != null) {
            params.putParcelableArrayList("otherCombPayInfo", otherCombPayInfo);
        }
        // payMoney is overwritten with the current pay mode's amount and sent as text, so 1500
        // becomes "1500"; handleSignSmsResponse later forwards the same field.
        payMoney = items.getPayMoney();
        PayModeBean payModeBean = new PayModeBean();
        payModeBean.setPayTypeCode(items.getPayTypeCode());
        payModeBean.setRcsCode(items.getRcsCode());
        payModeBean.setPayChannelCode(items.getPayChannelCode());
        payModeBean.setProviderCode(items.getProviderCode());
        payModeBean.setQuickAuthId(items.getQuickAuthId());
        payModeBean.setBankName(items.getBankName());
        payModeBean.setQuickAuthType(items.getQuickAuthType());
        payModeBean.setQuickPayScene("QuickSignPay");
        payModeBean.setPayMoney(payMoney + "");
        params.putParcelable("payModeBean", payModeBean);

        SdkChannelNetHelper<SecSignSmsResponseInfo> secSignHelper = new SdkChannelNetHelper<>();
        NetDataListener<CashierBean> secSignSmsObserver = new SecSignObserver();
        secSignHelper.sendNetRequest(params, 1037, secSignSmsObserver, SecSignSmsResponseInfo.class);
    }

    /**
     * Channel quick-sign with code 1037. It falls back to SNPay's pay order id when the cashier's
     * is empty, and takes its sales data from promotion.
     */
    public final void sendQuickSignRequest() {
        Bundle params = new Bundle();
        params.putString("signScene", "RepeatQuickSignPay");
        if (!TextUtils.isEmpty(cashierBean.getOrderInfo().getPayOrderId())) {
            params.putString("payOrderId", cashierBean.getOrderInfo().getPayOrderId());
        } else {
            params.putString("payOrderId", SNPay.getInstance().getPayOrderId());
        }
        params.putString("signTypeFlag", signTypeFlag);
        params.putString("orderType", cashierBean.getOrderInfo().getOrderType());
        params.putString("installment", installment);
        if (merchantOrderIds != null && merchantOrderIds.length > 0) {
            params.putStringArray("merchantOrderIds", merchantOrderIds);
        }

        params.putString("payPwd", payPwd);
        params.putString("simplePass", simplePass);
        // Only finalPayAmount is used here; unlike sendSubmitPaymentRequest, installment channels
        // do not switch to rxfPayMoney.
        if (!FunctionUtils.isEmpty(payChannelInfo.getFinalPayAmount())) {
            payMoney = Long.parseLong(payChannelInfo.getFinalPayAmount());
        }
        if (promotion != null) {
            ArrayList<SalesModeBean> allSalesBean = FunctionUtils.getAllSalesBean(promotion.getEppSalesInfoV2(), installment);
            params.putParcelableArrayList("salesModeStamp", allSalesBean);
        }
        if (promotion != null && promotion.getEppCouponsInfo() != null && promotion.getEppCouponsInfo().getCouponsInfo() != null) {
            params.putParcelableArrayList("selectedCoupons", promotion.getEppCouponsInfo().getCouponsInfo());
        }
        if (promotion != null && promotion.getEppCombPayInfo() != null && promotion.getEppCombPayInfo().size() > 0) {
            params.putParcelableArrayList("otherCombPayInfo", promotion.getEppCombPayInfo());
        }
        PayModeBean payModeBean = new PayModeBean();
        payModeBean.setPayTypeCode(payChannelInfo.getPayTypeCode());
        payModeBean.setRcsCode(payChannelInfo.getRcsCode());
        payModeBean.setPayChannelCode(payChannelInfo.getPayChannelCode());
        payModeBean.setProviderCode(payChannelInfo.getProviderCode());
        // The quick auth fields come from the channel's qpay stamp when it has one, and stay unset
        // otherwise.
        if (payChannelInfo.getQpayStamp() != null) {
            payModeBean.setQuickAuthId(payChannelInfo.getQpayStamp().getQuikAuthId());
            payModeBean.setBankName(payChannelInfo.getQpayStamp().getBankName());
            payModeBean.setQuickAuthType(payChannelInfo.getQpayStamp().getQuickAuthType());
        }
        payModeBean.setQuickPayScene("QuickSignPay");
        payModeBean.setPayMoney(payMoney + "");
        params.putParcelable("payModeBean", payModeBean);

        SdkChannelNetHelper<SecSignSmsResponseInfo> secSignHelper = new SdkChannelNetHelper<>();
        NetDataListener<CashierBean> secSignSmsObserver = new SecSignObserver();
        secSignHelper.sendNetRequest(params, 1037, secSignSmsObserver, SecSignSmsResponseInfo.class);
    }

    /**
     * Channel submit with code 1001, built from payChannelInfo, promotion and the retry flags;
     * callers use it when cashierBean has no payModeKey. It ends by setting cashierType "1", which
     * sendPaymentRequest does not send.
     */
    public void sendSubmitPaymentRequest() {
        payStartTime = System.currentTimeMillis();
        SnStatisticUtils.start(statisticName);
        Bundle params = new Bundle();
        params.putString("payOrderId", cashierBean.getOrderInfo().getPayOrderId());
        params.putString("orderType", cashierBean.getOrderInfo().getOrderType());
        params.putString("installment", installment);
        if (TextUtils.isEmpty(ifaaMessage)) {
            params.putString("payPwd", payPwd);
            params.putString("simplePass", simplePass);
        } else {
            params.putString("ifaaMessage", ifaaMessage);
        }

        params.putString("rcsCode", payChannelInfo.getRcsCode());
        params.putString("providerCode", payChannelInfo.getProviderCode());
        params.putString("payTypeCode", payChannelInfo.getPayTypeCode());
        params.putString("payChannelCode", payChannelInfo.getPayChannelCode());
        if (!TextUtils.isEmpty(payChannelInfo.getPayChannelIdx())) {
            params.putString("payChannelIdx", payChannelInfo.getPayChannelIdx());
        }

        // Amounts: a zero final amount first puts 0. Then installment channels use rxfPayMoney and
        // other channels use finalPayAmount, each overwriting the earlier value. Example: on an
        // installment channel with final "0" and rxf "300", 300 is sent; with rxf empty, 0 stays.
        if (!FunctionUtils.isEmpty(this.payChannelInfo.getFinalPayAmount()) && Long.parseLong(this.payChannelInfo.getFinalPayAmount()) == 0) {
            params.putLong("payMoney", 0);
            payMoney = 0;
        }

        if (FunctionUtils.isInstallmentPayType(payChannelInfo.getPayTypeCode()) || payChannelInfo.isSupportQuickPayInstallment()) {
            if (!FunctionUtils.isEmpty(this.payChannelInfo.getRxfPayMoney())) {
                params.putLong("payMoney", Long.parseLong(this.payChannelInfo.getRxfPayMoney()));
                payMoney = Long.parseLong(this.payChannelInfo.getRxfPayMoney());
            }
        } else {
            if (!FunctionUtils.isEmpty(this.payChannelInfo.getFinalPayAmount())) {
                params.putLong("payMoney", Long.parseLong(this.payChannelInfo.getFinalPayAmount()));
                payMoney = Long.parseLong(this.payChannelInfo.getFinalPayAmount());
            }
        }

        if (payChannelInfo.getQpayStamp() != null) {
            params.putString("quickAuthId", payChannelInfo.getQpayStamp().getQuikAuthId());
            params.putString("bankName", payChannelInfo.getQpayStamp().getBankName());
            params.putString("quickAuthType", payChannelInfo.getQpayStamp().getQuickAuthType());
        }
        if (promotion != null) {
            ArrayList<SalesModeBean> allSalesBean = FunctionUtils.getAllSalesBean(promotion.getEppSalesInfoV2(), installment);
            params.putParcelableArrayList("salesModeStamp", allSalesBean);
        }
        if (merchantOrderIds != null && merchantOrderIds.length > 0) {
            params.putStringArray("merchantOrderIds", merchantOrderIds);
        }

        if (promotion != null && promotion.getEppCouponsInfo() != null && promotion.getEppCouponsInfo().getCouponsInfo() != null) {
            params.putParcelableArrayList("selectedCoupons", promotion.getEppCouponsInfo().getCouponsInfo());
        }

        if (promotion != null && promotion.getEppCombPayInfo() != null && promotion.getEppCombPayInfo().size() > 0) {
            params.putParcelableArrayList("otherCombPayInfo", promotion.getEppCombPayInfo());
        }

        if (promotion != null && promotion.getInterestDiscount() != null) {
            params.putParcelable("paydisCount", promotion.getInterestDiscount());
        }

        // Installment coupons are sent when the sdkSwitch preference is on (it defaults to true)
        // and isRxfMxqSale holds. They are filtered to the chosen period: with installment "6",
        // only coupons whose period is "6" go out, and if none match an empty list is sent.
        if (SdkPreferenceUtil.getBoolean(CashierApplication.getInstance(), "sdkSwitch", true) && isRxfMxqSale()) {
            ArrayList<CoupondsSalse> coupondsSalses = new ArrayList<>();
            List<CoupondsSalse> tempList = promotion.getCouponInfos();
            for (CoupondsSalse temp : tempList) {
                if (installment.equals(temp.getInstallmentPeriods())) {
                    coupondsSalses.add(temp);
                }
            }
            params.putParcelableArrayList("coupondsSalses", coupondsSalses);
        }
        if (payFlagMap.containsKey("csiAntiFraudGoPay")) {
            params.putBoolean("csiAntiFraudGoPay", payFlagMap.get("csiAntiFraudGoPay"));
        } else {
            params.putBoolean("csiAntiFraudGoPay", false);
        }
        if (payFlagMap.containsKey("payFailGoPay")) {
            params.putBoolean("payFailGoPay", payFlagMap.get("payFailGoPay"));
        } else {
            params.putBoolean("payFailGoPay", false);
        }
        // SNPay's loan token is used once: it moves to this fragment, and SNPay's token and
        // selected installment are cleared, so a later submit does not resend it.
        if (!TextUtils.isEmpty(SNPay.getInstance().loanPayWhiteToken)) {
            params.putString("loanPayWhiteToken", SNPay.getInstance().loanPayWhiteToken);
            this.loanPayWhiteToken = SNPay.getInstance().loanPayWhiteToken;
            SNPay.getInstance().loanPayWhiteToken = "";
            SNPay.getInstance().selectInstallment = "";
        }

        if (!TextUtils.isEmpty(cvv2)) {
            params.putString("cvv2", cvv2);
        }
        if (!TextUtils.isEmpty(expDate)) {
            params.putString("expDate", expDate);
        }
        if (!TextUtils.isEmpty(reqSource)) {
            params.putString("reqSource", reqSource);
        }
        params.putBoolean("needCert", cashierBean.getSecurity().isNeedCert());
        if (cashierBean.getSecurity().isNeedCert()) {
            String[] sns = cashierBean.getSecurity().getCerSeirlNumberList();
            String sn = FunctionUtils.isLocalContainsSn(getActivity(), sns);
            if (!sn.equals("")) {
                params.putBoolean("isNeedCert", true);
                params.putString("sn", sn);
                String signData = SnScapController.getInstance().createSignData(cashierBean.getOrderInfo().getPayOrderId());
                params.putString("signData", signData);
                params.putString("signValue", SnScapController.getInstance()
                        .signHash(getActivity(), "YOUR_CERT_PIN",
                                params.getString("signData", ""),
                                sn, CFCAPublicConstant.HASH_TYPE.HASH_SHA1,
                                CFCAPublicConstant.SIGN_FORMAT.SIGN_PKCS1));
            }
        }
        params.putString("cashierType","1");
        directPaymentHelper.sendNetRequest(params, 1001, paymentListener, PaymentResponse.class);
    }

    /**
     * True for an installment pay type whose promotion has at least one coupon entry; it guards
     * the coupon filtering in the two builders.
     */
    public boolean isRxfMxqSale() {
        if (FunctionUtils.isInstallmentPayType(payChannelInfo.getPayTypeCode())) {
            if (promotion != null && promotion.getCouponInfos() != null && promotion.getCouponInfos().size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles both quick-sign replies. Null or errored replies go to onPayFailed with the generic
     * server message. Any parsed reply first closes the open custom dialog; then "0000" opens the
     * second-sign page, and other codes show the help link or fail.
     */
    public class SecSignObserver implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean rspBean) {
            if (baseActivity == null && ActivityUtil.isFragmentDestory(payActivity, NewPayHandlerFragment.this)) {
                return;
            }
            ProgressView.getInstance().dismissProgress();

            if (null == rspBean) {
                onPayFailed("", ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }
            if (null != rspBean.getError()) {
                onPayFailed("", ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }
            if (CustomDialog.getInstance() != null) {
                CustomDialog.dismissDialog();
            }
            SecSignSmsResponseInfo rsqData = (SecSignSmsResponseInfo) rspBean.getResponseData();
            if ("0000".equals(rspBean.getResponseCode())) {
                handleSignSmsResponse(rsqData);
            } else {
                String errorCode = rspBean.getResponseCode();
                String errorMsg = rspBean.getResponseMsg();
                if (!TextUtils.isEmpty(rspBean.getErrorHelpLink())) {
                    com.mivaro.mobile.paysdk.kernel.utils.FunctionUtils.showHelpDialog(getActivity(), errorMsg, rspBean.getErrorHelpLink());
                    onPayFailed("", "");
                } else {
                    onPayFailed(errorCode, errorMsg);
                }
            }
        }
    }

    /**
     * Opens QPaySecActivity with the data needed to finish the re-sign. With propCheckResult "1",
     * it adds the SMS result, the masked phone, a locally built card-bin check and the promotion
     * data; otherwise it adds only a pay order id. A signBankPropertyDto from the server then
     * replaces the local card-bin check.
     */
    public final void handleSignSmsResponse(SecSignSmsResponseInfo rsqData) {

        // A detached fragment drops the reply, since building the intent and starting the activity
        // both need the activity.
        if (null == getActivity()) {
            return;
        }

        Intent intent = new Intent(getActivity(), QPaySecActivity.class);
        Bundle bundle = new Bundle();

        // The toast names the masked phone when the server sent one, and uses the generic SMS text
        // otherwise.
        if ("1".equals(rsqData.getPropCheckResult())) {
            if (rsqData.getSignSmsResultDto() != null && rsqData.getSignSmsResultDto().getSmsInfo() != null) {
                String hidePhone = rsqData.getSignSmsResultDto().getSmsInfo().getHidePhone();
                if (!TextUtils.isEmpty(hidePhone)) {
                    ToastUtil.showMessage(getString(R.string.paysdk_phone_send_success, hidePhone));
                } else {
                    ToastUtil.showMessage(getString(R.string.paysdk_sms_send_success));

                }
                if (!TextUtils.isEmpty(hidePhone)) {
                    bundle.putString("maskPhone", hidePhone);
                }
            }
            bundle.putString("installment", installment);
            bundle.putParcelable("cashierSms", rsqData.getSignSmsResultDto());
            bundle.putParcelable("cardBinCheck", buildCardBinCheck());
            // A missing sign SMS result, or a pay order id that is empty or the literal text
            // "null", forwards no pay order id.
            if (rsqData.getSignSmsResultDto() != null
                    && !TextUtils.isEmpty(rsqData.getSignSmsResultDto().getPayOrderId())
                    && !"null".equals(rsqData.getSignSmsResultDto().getPayOrderId())) {
                bundle.putString("payOrderId", rsqData.getSignSmsResultDto().getPayOrderId());
            }

            //营销
            fillPromotionParams(bundle);
        } else {
            // Outside "1", the cashier's pay order id is preferred, and SNPay's is used when the
            // cashier's is empty.
            if (!TextUtils.isEmpty(cashierBean.getOrderInfo().getPayOrderId())) {
                bundle.putString("payOrderId", cashierBean.getOrderInfo().getPayOrderId());
            } else {
                bundle.putString("payOrderId", SNPay.getInstance().getPayOrderId());
            }
        }
        // payMoney here is whatever the quick-sign builder last set.
        bundle.putLong("payMoney", payMoney);
        bundle.putString("orderType", cashierBean.getOrderInfo().getOrderType());
        if (rsqData.getSignBankPropertyDto() != null) {
            bundle.putParcelable("cardBinCheck", rsqData.getSignBankPropertyDto());
        }
        bundle.putString("propCheckResult", rsqData.getPropCheckResult());
        bundle.putParcelable("cashierBean", cashierBean);
        bundle.putBoolean("isFrontCashier", isFrontCashier());
        if (merchantOrderIds != null && merchantOrderIds.length > 0) {
            bundle.putStringArray("merchantOrderIds", merchantOrderIds);
        }
        // Quick auth id and type come from the channel's qpay stamp on the pay sheet, and from the
        // current pay mode on the front cashier.
        if (!isFrontCashier()) {
            if (payChannelInfo.getQpayStamp() != null) {
                bundle.putString("quickAuthId", payChannelInfo.getQpayStamp().getQuikAuthId());
                bundle.putString("quickAuthType", payChannelInfo.getQpayStamp().getQuickAuthType());
            }
        } else {
            DirectPayModeBean items = cashierBean.getCurrentPayMode();
            bundle.putString("quickAuthId", items.getQuickAuthId());
            bundle.putString("quickAuthType", items.getQuickAuthType());
        }

        bundle.putString("cardNum", rsqData.getBankCardNum());
        bundle.putString("signScene", rsqData.getSignScene());
        bundle.putString("uuidStr", rsqData.getUuidStr());
        bundle.putString("signature", rsqData.getSignature());
        bundle.putString("signTime", rsqData.getSignTime());
        bundle.putString("signTypeFlag", rsqData.getSignTypeFlag());
        bundle.putInt("checkedModel", checkedModel);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);

    }

    /**
     * The non-front branch reads the bank name and card type from payChannelInfo.getQpayStamp()
     * without a check, so that stamp must exist. The front branch reads getCurrentPayMode() and
     * the cashier's card type.
     */
    public final CardBinCheck buildCardBinCheck() {
        CardBinCheck cardBinCheck = new CardBinCheck();
        if (!isFrontCashier()) {
            cardBinCheck.setPayChannelCode(payChannelInfo.getPayChannelCode());
            cardBinCheck.setPayTypeCode(payChannelInfo.getPayTypeCode());
            cardBinCheck.setProviderCode(payChannelInfo.getProviderCode());
            cardBinCheck.setRcsCode(payChannelInfo.getRcsCode());
            cardBinCheck.setBankName(payChannelInfo.getQpayStamp().getBankName());
            cardBinCheck.setCardType(payChannelInfo.getQpayStamp().getType());
        } else {
            DirectPayModeBean directPayModeBean = cashierBean.getCurrentPayMode();
            cardBinCheck.setPayChannelCode(directPayModeBean.getPayChannelCode());
            cardBinCheck.setPayTypeCode(directPayModeBean.getPayTypeCode());
            cardBinCheck.setProviderCode(directPayModeBean.getProviderCode());
            cardBinCheck.setRcsCode(directPayModeBean.getRcsCode());
            cardBinCheck.setBankName(directPayModeBean.getBankName());
            cardBinCheck.setCardType(cashierBean.getCardType());
        }
        return cardBinCheck;
    }

    /**
     * Extras for ScapInstallActivity after a certificate request. The pay order id is read from
     * SNPay, so callers set it first. When payChannelInfo is present, it also recomputes payMoney
     * by the same zero, rxf and final-amount rules as sendSubmitPaymentRequest, updating the field
     * as a side effect.
     */
    public Bundle buildPayBundle(String uuidStr, String signature, String signTime) {
        Bundle bundle = new Bundle();

        bundle.putString("payOrderId", SNPay.getInstance().getPayOrderId());
        // orderType comes from cashierBean; only when cashierBean is null is the loan payModeKey
        // used, as in the loan certificate flow.
        if (cashierBean != null) {
            bundle.putString("orderType", cashierBean.getOrderInfo().getOrderType());
        } else if (loanCashierInfo != null) {
            bundle.putString("payModeKey", loanCashierInfo.getPayModeKey());
        }
        bundle.putString("installment", installment);
        bundle.putString("payPwd", payPwd);
        bundle.putString("simplePass", simplePass);
        bundle.putInt("checkedModel", checkedModel);
        bundle.putString("uuidStr", uuidStr);
        bundle.putString("signature", signature);
        bundle.putString("signTime", signTime);
        if (merchantOrderIds != null && merchantOrderIds.length > 0) {
            bundle.putStringArray("merchantOrderIds", merchantOrderIds);
        }
        if (payChannelInfo != null) {
            bundle.putString("rcsCode", payChannelInfo.getRcsCode());
            bundle.putString("providerCode", payChannelInfo.getProviderCode());
            bundle.putString("payTypeCode", payChannelInfo.getPayTypeCode());
            bundle.putString("payChannelCode", payChannelInfo.getPayChannelCode());

            if (!FunctionUtils.isEmpty(payChannelInfo.getFinalPayAmount()) && Long.parseLong(payChannelInfo.getFinalPayAmount()) == 0) {
                bundle.putLong("payMoney", 0);
                payMoney = 0;
            }

            if (FunctionUtils.isInstallmentPayType(payChannelInfo.getPayTypeCode()) || payChannelInfo.isSupportQuickPayInstallment()) {
                if (!FunctionUtils.isEmpty(payChannelInfo.getRxfPayMoney())) {
                    bundle.putLong("payMoney", Long.parseLong(payChannelInfo.getRxfPayMoney()));
                    payMoney = Long.parseLong(payChannelInfo.getRxfPayMoney());
                }
            } else {
                if (!FunctionUtils.isEmpty(payChannelInfo.getFinalPayAmount())) {
                    bundle.putLong("payMoney", Long.parseLong(payChannelInfo.getFinalPayAmount()));
                    payMoney = Long.parseLong(payChannelInfo.getFinalPayAmount());
                }
            }

            if (payChannelInfo.getQpayStamp() != null) {
                bundle.putString("quickAuthId", payChannelInfo.getQpayStamp().getQuikAuthId());
                String quickAuthType = payChannelInfo.getQpayStamp().getQuickAuthType();
                // An empty quick auth type is left out instead of being sent empty.
                if (!TextUtils.isEmpty(quickAuthType)) {
                    bundle.putString("quickAuthType", quickAuthType);
                }
                bundle.putString("bankName", payChannelInfo.getQpayStamp().getBankName());
            }

            if (promotion != null) {
                ArrayList<SalesModeBean> allSalesBean = FunctionUtils.getAllSalesBean(promotion.getEppSalesInfoV2(), installment);
                bundle.putParcelableArrayList("salesModeStamp", allSalesBean);
            }
            if (promotion != null && promotion.getEppCouponsInfo() != null && promotion.getEppCouponsInfo().getCouponsInfo() != null) {
                bundle.putParcelableArrayList("selectedCoupons", promotion.getEppCouponsInfo().getCouponsInfo());
            }
            if (promotion != null && promotion.getInterestDiscount() != null) {
                bundle.putParcelable("paydisCount", promotion.getInterestDiscount());
            }

            if (promotion != null && promotion.getEppCombPayInfo() != null && promotion.getEppCombPayInfo().size() > 0) {
                bundle.putParcelableArrayList("otherCombPayInfo", promotion.getEppCombPayInfo());
            }

            if (SdkPreferenceUtil.getBoolean(CashierApplication.getInstance(), "sdkSwitch", true) && isRxfMxqSale()) {
                ArrayList<CoupondsSalse> coupondsSalses = new ArrayList<>();
                List<CoupondsSalse> tempList = promotion.getCouponInfos();
                for (CoupondsSalse temp : tempList) {
                    if (installment.equals(temp.getInstallmentPeriods())) {
                        coupondsSalses.add(temp);
                    }
                }
                bundle.putParcelableArrayList("coupondsSalses", coupondsSalses);
            }
        }
        return bundle;
    }

    /**
     * Stores the password and its model; model "2" also sets isPayPwd, which the success and
     * SMS-check bundles carry.
     */
    public void setPayPassword(String pwd, String model) {
        payPwd = pwd;
        simplePass = model;
        if ("2".equals(model)) {
            isPayPwd = true;
        }
    }

    /**
     * Returns false with no UI when the info, its URL or its message is missing. Otherwise it logs
     * an exposure, shows a non-cancelable unfreeze dialog and returns true, so PaymentObserver
     * stops its own routing.
     */
    public boolean showUnfreezeDialog(final UnfreezeInfo unfreezeInfo) {

        if (unfreezeInfo == null || TextUtils.isEmpty(unfreezeInfo.getUnfreezeUrl()) || TextUtils.isEmpty(unfreezeInfo.getUnfreezeMsg())) {
            return false;
        }

        SnStatisticUtils.setExposureEvent(dialogFreezeExposureStatisticsData());
        // The activity is captured now, so both buttons use it even after this fragment detaches.
        // Both exit with ABORT only when that activity is a DirectPayPrepareActivity.
        final Activity activity = getActivity();

        new UnfreezeDialog.Builder(getContext())
                .setMessage(unfreezeInfo.getUnfreezeMsg())
                .setCancel(false)
                .setNegativeButton(ResUtil.getString(R.string.paysdk_card_sign_dialog_exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SnStatisticUtils.setClickEvent(unfreezeCancelStatisticsData());
                        dialog.dismiss();
                        if (activity instanceof DirectPayPrepareActivity) {
                            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        }
                    }
                })
                .setPositionButton(ResUtil.getString(R.string.paysdk_dialog_user_unfreeze), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SnStatisticUtils.setClickEvent(dialogFreezeConfirmStatisticsData());
                        dialog.dismiss();
                        // Every unfreeze result is handled alike: only the host type decides
                        // whether the SDK exits.
                        SNFundUnfreezeManager.getInstance().unFreezeNew(activity, unfreezeInfo.getUnfreezeUrl(), new SNFundUnfreezeManager.FundUnfreezeListener() {
                            @Override
                            public void onFundFreezeCallBack(KernelConfig.SDKResult result) {
                                if (activity instanceof DirectPayPrepareActivity) {
                                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                                }
                            }
                        });
                    }
                })
                .create().show();
        return true;
    }

    /**
     * Builds a new map on each call, so the confirm and cancel helpers can set eleid without
     * changing the exposure data.
     */
    public Map<String, String> dialogFreezeExposureStatisticsData() {
        Map<String, String> exposureData = new HashMap<>();
        exposureData.put("pageid", "JR010101003100010001");
        exposureData.put("modid", "div20200220130112235");
        exposureData.put("eleid", "");

        return exposureData;
    }

    public final Map<String, String> dialogFreezeConfirmStatisticsData() {
        Map<String, String> clickData = dialogFreezeExposureStatisticsData();
        clickData.put("eleid", "pit20200220130303095");
        return clickData;
    }

    public final Map<String, String> unfreezeCancelStatisticsData() {
        Map<String, String> clickData = dialogFreezeExposureStatisticsData();
        clickData.put("eleid", "pit20200220140425376");
        return clickData;
    }

    /**
     * An empty message asks the card-info fragment to close; a non-empty one is passed as errorMsg
     * with isFragmentClose false.
     */
    public void sendCardInfoInfo(String payFailMsg) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(payFailMsg)) {
            bundle.putBoolean("isFragmentClose", true);
        } else {
            bundle.putString("errorMsg", payFailMsg);
            bundle.putBoolean("isFragmentClose", false);
        }
        msg.setData(bundle);
        if (messageHandler != null) {
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Unfreeze status query with code 1047; the caller provides both the params and the listener.
     */
    public void checkUnfreezeStatus(Bundle params, NetDataListener<CashierBean> unfreezeStatusListener) {
        unfreezeCheckHelper = new SdkChannelNetHelper<>();
        unfreezeCheckHelper.sendNetRequest(params, 1047, unfreezeStatusListener, UnfreezeResponseInfoBean.class);
    }

    /**
     * Anti-fraud warning: continue puts the button into loading, sets csiAntiFraudGoPay and
     * resubmits by the payModeKey rule, and exit aborts the SDK. The flag stays true for later
     * submits because nothing in this class clears it.
     */
    public void showCsiAntiFraudDialog(final PaymentResponse rspData) {

        Bundle bundle = new Bundle();
        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_card_sign_dialog_continue);
        CustomDialog.setLeftBtnColor(bundle, R.color.paysdk_color_333333);
        CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_card_sign_dialog_exit);
        CustomDialog.setWarning(bundle, true);
        CustomDialog.setTitle(bundle, R.string.paysdk_card_sign_dialog_title);
        CustomDialog.setTitleColor(bundle, R.color.paysdk_color_333333);
        CustomDialog.setTitleBold(bundle, true);
        CustomDialog.setContent(bundle, rspData.getCsiAntiFraudMsg());
        CustomDialog.setDialogBackground(bundle, R.drawable.paysdk_bg_buttongray_normal);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.getInstance().setleftBtnLoading();
                payFlagMap.put("csiAntiFraudGoPay", true);
                if (TextUtils.isEmpty(cashierBean.getPayModeKey())) {
                    sendSubmitPaymentRequest();
                } else {
                    sendPaymentRequest(cashierBean);
                }
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        bundle.putBoolean("isCancelable", false);
        CustomDialog.show(getFragmentManager(), bundle);

    }

    /**
     * The first request closes the paying dialogs and adds the card-info fragment under the tag
     * that hasSignCardInfoFragment checks. While that fragment is open, later replies only pass
     * their tips to it through messageHandler.
     */
    public final void showCardInfoInput(PaymentResponse rspData) {
        if (!hasSignCardInfoFragment()) {
            dismissPayDialogs();
            Fragment signCardInfoFragment = new QPaySignCardInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("titleName", rspData.getCheckCvv2OrExpDateTips());
            bundle.putBoolean("needCvv2", rspData.isNeedCvv2());
            bundle.putBoolean("needDate", rspData.isNeedExpDate());
            signCardInfoFragment.setArguments(bundle);
            ((QPaySignCardInfoFragment) signCardInfoFragment).setGetCardInfoListener(new QPaySignCardInfoFragment.getCardInfoListener() {

                @Override
                public void onCloseCallBack() {
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }

                @Override
                public void onCardInfoCallBack(String cvv2, String expDate, Handler messageHandler) {
                    NewPayHandlerFragment.this.cvv2 = cvv2;
                    NewPayHandlerFragment.this.expDate = expDate;
                    NewPayHandlerFragment.this.messageHandler = messageHandler;
                    if (TextUtils.isEmpty(cashierBean.getPayModeKey())) {
                        sendSubmitPaymentRequest();
                    } else {
                        sendPaymentRequest(cashierBean);
                    }
                }
            });
            if (baseActivity != null) {
                baseActivity.addFragment(signCardInfoFragment, "QPaySingCardInfoFragment", true);
            } else {
                payActivity.addFragment(signCardInfoFragment, "QPaySingCardInfoFragment", true);
            }
        } else {
            sendCardInfoInfo(rspData.getCheckCvv2OrExpDateTips());
        }

    }

    /**
     * Original-price dialog: paying sets reqSource to "10", clears payFailGoPay and resubmits.
     * Cancel aborts on the front cashier; on the pay sheet it switches channel, without a password
     * when SNPay says one was verified.
     */
    public final void showSourcePriceDialog(OriginaPricePayElement originaPricePayElement) {
        Bundle bundle = new Bundle();
        bundle.putString("title", originaPricePayElement.getOriginaPriceTips());
        bundle.putString("priceTxt", "¥ " + originaPricePayElement.getOriginaPrice());
        PaySdkSourcePriceDialog.setSourcePayBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaySdkSourcePriceDialog.getInstance().setPaying();
                reqSource = "10";
                resetPayFailGoPayFlag();
                if (TextUtils.isEmpty(cashierBean.getPayModeKey())) {
                    sendSubmitPaymentRequest();
                } else {
                    sendPaymentRequest(cashierBean);
                }
            }
        });
        PaySdkSourcePriceDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaySdkSourcePriceDialog.getInstance().dismissDialog();
                if (isFrontCashier()) {
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                } else {
                    if (SNPay.getInstance().hasVerifyPwd) {
                        SDKUtils.toNoPwdNewChannel(payActivity, checkedModel, SNPay.getInstance().payModeTips);
                    } else {
                        SDKUtils.toPayNewChannel(payActivity, checkedModel);
                    }
                }
            }
        });
        bundle.putBoolean("isCancelable", false);
        PaySdkSourcePriceDialog.show(getFragmentManager(), bundle);
    }

    /**
     * An empty prompt falls back to the generic failure text. The front cashier gets one button,
     * which exits with UPDATE and sets the tips as the disable reason. The pay sheet gets a cancel
     * button, which aborts, and an other-method button, which switches channel without a password.
     */
    public final void showPayFailDialog(String prompt, final String payModeTips) {
        String content = prompt;
        if (TextUtils.isEmpty(prompt)) {
            content = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
        }
        Bundle bundle = new Bundle();
        if (baseActivity != null || getActivity() instanceof DirectPayEnteryActivity) {
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_front_back);
            CustomDialog.setContent(bundle, content);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SNPay.getInstance().setDisableReason(payModeTips);
                    SDKUtils.exitSDK(SNPay.SDKResult.UPDATE);
                }
            });
        } else {
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            });
            CustomDialog.setContent(bundle, content);
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_select_other_payment);
            CustomDialog.setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.toNoPwdNewChannel(payActivity, checkedModel, payModeTips);
                }
            });
        }
        bundle.putBoolean("isCancelable", false);
        CustomDialog.show(getFragmentManager(), bundle);
    }

    /**
     * Continue-pay offer: type "2" hides the price and makes the recommend button add a card. Any
     * other type shows the promotion text or, when there is none, the amount, e.g. "¥ 12.00" for
     * amount "12.00"; the button then resubmits with payFailGoPay true and reqSource cleared.
     */
    public final void showContinuePayDialog(final PaymentResponse rspData) {
        Bundle bundle = new Bundle();
        bundle.putString("title", rspData.getPayFailGoPayMsg());
        bundle.putString("bankName", rspData.getPayFailGoPayButton());
        bundle.putInt("bankNameColor", ResUtil.getColor(R.color.paysdk_text_color_blue));
        bundle.putBoolean("markShow", true);
        bundle.putBoolean("otherWayShow", true);

        String payFailGoPayType = rspData.getPayFailGoPayType();
        if ("2".equals(payFailGoPayType)) {
            bundle.putBoolean("priceShow", false);
        } else {
            bundle.putBoolean("priceShow", true);
            String promotionMsg = rspData.getPayFailGoPayPromotionMsg();
            if (!TextUtils.isEmpty(promotionMsg)) {
                bundle.putString("promotionTxt", promotionMsg);
            } else {
                String price = "¥ " + rspData.getPayFailGoPayAmount();
                bundle.putString("priceTxt", price);
            }
        }
        if (!TextUtils.isEmpty(rspData.getPayFailGoPaySinglePayChannel())) {
            bundle.putString("payFailGoPaySinglePayChannel", rspData.getPayFailGoPaySinglePayChannel());
        }
        if (!TextUtils.isEmpty(rspData.getPayFailGoPaySinglePayType())) {
            bundle.putString("payFailGoPaySinglePayType", rspData.getPayFailGoPaySinglePayType());
        }
        bundle.putString("payWay", ResUtil.getString(R.string.paysdk_continue_dailig_otherway));
        bundle.putBoolean("isFrontCashier", isFrontCashier());
        bundle.putString("payFailGoPaySubType", rspData.getPayFailGoPaySubType());
        bundle.putString("payFailGoPayType", rspData.getPayFailGoPayType());
        bundle.putString("payTips", rspData.getPayFailGoPaySubtitle());
        //协议相关 start
        bundle.putString("protocolProCopy", rspData.getProtocolProCopy());
        bundle.putString("protocolTitle", rspData.getProtocolTitle());
        bundle.putString("protocolLink", rspData.getProtocolLink());
        //协议相关 end
        bundle.putString("payFailGoPayOtherPay", rspData.getPayFailGoPayOtherPay());
        bundle.putInt("payWayColor", ResUtil.getColor(R.color.paysdk_text_color_blue));
        bundle.putInt("cancelTxtColor", ResUtil.getColor(R.color.paysdk_text_color_blue));

        ContinuePayDialog.setRecommendBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("2".equals(rspData.getPayFailGoPayType())) {
                    // The front cashier uses the add-bank-card request with scene "2"; the pay
                    // sheet uses the add-card request flagged as no-password and as coming from
                    // continue pay.
                    if (isFrontCashier()) {
                        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading), false, ContinuePayDialog.getInstance().getRootView());
                        sendAddBankCardRequest(cashierBean.getOrderInfo().getPayOrderId(), "2");
                    } else {
                        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading), false, ContinuePayDialog.getInstance().getRootView());
                        sendAddCardRequest(rspData.getPayModeTips(), true, true);
                    }
                } else {
                    ContinuePayDialog.getInstance().setPaying();
                    payFlagMap.put("payFailGoPay", true);
                    clearReqSource();
                    if (TextUtils.isEmpty(cashierBean.getPayModeKey())) {
                        sendSubmitPaymentRequest();
                    } else {
                        sendPaymentRequest(cashierBean);
                    }
                }
            }
        });
        ContinuePayDialog.setOtherWayBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Other way: the front cashier exits with UPDATE, and the pay sheet switches
                // channel, carrying the reply's tips and no-password flag.
                if (isFrontCashier()) {
                    ContinuePayDialog.getInstance().dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.UPDATE);
                } else {
                    ContinuePayDialog.getInstance().dismissDialog();
                    SDKUtils.toContinuePayNoPwdNewChannel(payActivity, checkedModel, rspData.getPayModeTips(), true, rspData.isSwitchPayModeNoPwd());
                }
            }
        });
        ContinuePayDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContinuePayDialog.getInstance().dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        bundle.putBoolean("isCancelable", false);
        ContinuePayDialog.show(getFragmentManager(), bundle);
    }

    /**
     * Pay-again prompt: cancel aborts the SDK, and confirm restarts the common pay flow from the
     * current activity.
     */
    public final void showPayAgainDialog(String text) {

        Bundle bundle = new Bundle();
        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
        CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_dialog_payagain_text);
        CustomDialog.setContent(bundle, text);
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
        CustomDialog.show(getFragmentManager(), bundle);
    }

    /**
     * Hook for subclasses; several callers pass an empty code and message after showing their own
     * dialog.
     */
    public void onPayFailed(String code, String msg) {
        //do nothing
    }

    /**
     * Closes only dialogs caught in their paying or loading state, so a dialog the user is still
     * reading stays open; dismissAllDialogs also covers the source-price dialog.
     */
    public final void dismissPayDialogs() {
        if ((CustomDialog.getInstance() != null) && CustomDialog.getInstance().isRightBtnDisabled()) {
            CustomDialog.dismissDialog();
        }
        if (ContinuePayDialog.getInstance() != null && ContinuePayDialog.getInstance().getPayStatus()) {
            ContinuePayDialog.getInstance().dismissDialog();
        }
    }

    public final void dismissAllDialogs() {
        if ((CustomDialog.getInstance() != null) && CustomDialog.getInstance().isRightBtnDisabled()) {
            CustomDialog.dismissDialog();
        }
        if (ContinuePayDialog.getInstance() != null && ContinuePayDialog.getInstance().getPayStatus()) {
            ContinuePayDialog.getInstance().dismissDialog();
        }
        if (PaySdkSourcePriceDialog.getInstance() != null && PaySdkSourcePriceDialog.getInstance().getPayStatus()) {
            PaySdkSourcePriceDialog.getInstance().dismissDialog();
        }
    }

    /**
     * Returns false without UI when the URL or the message is missing. Otherwise it shows a
     * non-cancelable completion prompt, using a default button text when the server sends none,
     * and records the exposure after showing it. The H5 result does not change this flow.
     */
    public boolean showLeadCompletionDialog(final LeadCompletionInfo leadCompletionInfo) {
        if (leadCompletionInfo == null || TextUtils.isEmpty(leadCompletionInfo.getLeadUrl()) || TextUtils.isEmpty(leadCompletionInfo.getDescribeMsg())) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCancelable", false);
        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
        CustomDialog.setLeftBtnColor(bundle, R.color.paysdk_color_333333);
        if (TextUtils.isEmpty(leadCompletionInfo.getBtnText())) {
            CustomDialog.setRightBtnTxt(bundle, "补全资料");
        } else {
            CustomDialog.setRightBtnTxt(bundle, leadCompletionInfo.getBtnText());
        }
        CustomDialog.setContent(bundle, leadCompletionInfo.getDescribeMsg());
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SnStatisticUtils.setClickEvent(getLeadCompletionDialogCancelClickStatisticsData());
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnStatisticUtils.setClickEvent(getLeadCompletionDialogInfoClickStatisticsData());
                CustomDialog.dismissDialog();
                SNPayH5Manager.getInstance().routeToInfoCollect(getActivity(),
                        leadCompletionInfo.getLeadUrl(),
                        new SNPayH5Manager.H5BusinessListener() {
                            @Override
                            public void onBusinessCallBack(KernelConfig.SDKResult sdkResult) {
                                switch (sdkResult) {
                                    case SUCCESS:
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
            }
        });
        CustomDialog.show(getFragmentManager(), bundle);
        SnStatisticUtils.setExposureEvent(getLeadCompletionDialogExposureStatisticsData());
        return true;
    }

    /**
     * Same pattern as the freeze statistics: a fresh base map, with eleid set by the two click
     * variants.
     */
    private Map<String, String> getLeadCompletionDialogExposureStatisticsData() {
        Map<String, String> statisticsData = new HashMap<>();
        statisticsData.put("pageid", "JR010101003100090020");
        statisticsData.put("pageName", "SDK收银台-反洗钱支付前补全信息提示页面");
        statisticsData.put("cashier", "02");
        statisticsData.put("orderType", "00");
        statisticsData.put("modid", "div20210520160113639");
        statisticsData.put("eleid", "");
        return statisticsData;
    }

    private Map<String, String> getLeadCompletionDialogInfoClickStatisticsData() {
        Map<String, String> statisticsData = getLeadCompletionDialogExposureStatisticsData();
        statisticsData.put("eleid", "pit20210520160220306");
        return statisticsData;
    }

    private Map<String, String> getLeadCompletionDialogCancelClickStatisticsData() {
        Map<String, String> statisticsData = getLeadCompletionDialogExposureStatisticsData();
        statisticsData.put("eleid", "pit20210520160742537");
        return statisticsData;
    }

    /**
     * Shows the real-name dialog for overseas channels that need it; returns true when payment may continue.
     */
    public boolean checkOverSeaRealAuth() {
        // A null channel counts as no requirement, so payment may continue.
        boolean showOverSeaRealNameDialog = payChannelInfo != null && payChannelInfo.isOverSeaNeedRealAuth();
        final boolean canContinue = !showOverSeaRealNameDialog;
        if (!canContinue) {
            String dialogContent = cashierBean.getOverSeaRealGuideDoc();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isCancelable", false);
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
            CustomDialog.setRightBtnTxt(bundle, "立即实名");
            CustomDialog.setContent(bundle, dialogContent);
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
                    // Only a SUCCESS result restarts payment, without statistics; other results
                    // leave the user on the page.
                    String url = ConfigNetwork.getInstance().activateCompleteNewUrl;
                    SNPayH5Manager.getInstance().routeToRealName(getActivity(), url, new SNPayH5Manager.H5BusinessListener() {

                        @Override
                        public void onBusinessCallBack(KernelConfig.SDKResult sdkResult) {
                            switch (sdkResult) {
                                case SUCCESS:
                                    SDKUtils.reCommonPayNoStatistic(getActivity());
                                    break;
                            }
                        }
                    });
                }

            });
            CustomDialog.show(getFragmentManager(), bundle);
        }
        return canContinue;
    }

    /**
     * Writes false instead of removing the key; the builders send false either way.
     */
    public final void resetPayFailGoPayFlag() {
        payFlagMap.put("payFailGoPay", false);
    }

    /**
     * Both submit builders skip an empty reqSource.
     */
    public final void clearReqSource() {
        reqSource = "";
    }

}
