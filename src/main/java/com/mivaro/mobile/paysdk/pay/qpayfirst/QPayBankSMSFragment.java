/*
 * Runs the SMS-code step of paying with a newly signed bank card: the fragment reads order,
 * account, card-check and SMS data from its arguments, shows the masked phone and payable amount,
 * takes a six-digit code on a popup keyboard and submits it through QPayNetHelper. The arguments
 * Bundle is the shared state: requests and callbacks write payOrderId, smsCode, cvv2, faceToken,
 * reqSource and similar keys into it, and each quick-pay request sends the whole bundle.
 * QuickPayListener reads the response and picks one follow-up, several of which resubmit through
 * checkSmsCode. When a certificate is required but absent, apply, activate and import run first.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cfca.mobile.constant.CFCAPublicConstant;

import com.mivaro.mobile.epa.kits.utils.AmountUtils;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.SNFundUnfreezeManager;
import com.mivaro.mobile.paysdk.kernel.SNNewAccountFreezeManager;
import com.mivaro.mobile.paysdk.kernel.businessdelegate.faceverify.PaySdkKernelFaceVerifyManager;
import com.mivaro.mobile.paysdk.kernel.businessdelegate.model.ValidateFaceElement;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.scap.service.SnScapController;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.EditTextUtils;
import com.mivaro.mobile.paysdk.kernel.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.view.ConfirmInfoDialog;
import com.mivaro.mobile.paysdk.kernel.view.CsiAntiFraudAndFaceDialog;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.PaySdkGuideManager;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.activation.EppActivateActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.AccountInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.OrderInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.UnfreezeInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.scap.ScapActivateResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.scap.ScapApplyResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkScapNetHelper;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.NewStrs;
import com.mivaro.mobile.paysdk.pay.common.PaySdkSourcePriceDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.TimeCount;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SdkPopWindow;
import com.mivaro.mobile.paysdk.pay.config.ConfigCashier;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.pay.fastpay.SNFastPayManager;
import com.mivaro.mobile.paysdk.pay.password.GuideSetPayPwdActivity;
import com.mivaro.mobile.paysdk.pay.password.fastpay.FastPayGuideActivity;
import com.mivaro.mobile.paysdk.pay.password.flashingpay.FlashingPayActivity;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CardBinCheck;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CashierSendSms;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.PayModeBean;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.QuickPaymentResponse;
import com.mivaro.mobile.paysdk.pay.qpayfirst.net.QPayNetHelper;
import com.mivaro.mobile.paysdk.pay.qpaysec.QPaySecActivity;
import com.mivaro.mobile.paysdk.pay.sdkllogin_pay.LoginPaySuccessActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for the next button, the resend button, the promotion detail label
 * and the no-SMS link, and onClick tells them apart by view id. Network results arrive through the
 * inner listener classes, each of which checks isFragmentDestory before touching this fragment's
 * views.
 */
public class QPayBankSMSFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "QPayBankSMSFragment";

    /**
     * Phone tip views: refreshPhoneTip shows noPhoneTip alone when maskPhone is empty, otherwise
     * hides it and shows phoneTip plus phoneLabel carrying the masked number.
     */
    public TextView noPhoneTip;
    public TextView phoneTip;
    public TextView phoneLabel;
    /**
     * Money and promotion views are bound only by bindMoneyViews, which returns early for the
     * simple layout, so in that layout every field from here to saleLayout stays null and may only
     * be used behind an isSimpleLayout check, as bindPromotionViews does.
     */
    public LinearLayout moneyLayout;
    public TextView moneyTip;
    public TextView saleMoneyTip;
    public TextView saleMoneyTipYuan;
    public TextView saleDetailLabel;
    public TextView saleMoneyLabel;
    public TextView saleMoneyComma;
    public TextView saleMoneyPreDiscount;
    public TextView saleMoneyDiscount;
    public LinearLayout saleLayout;
    /**
     * Source of the submitted code: every submit path reads it again, trimmed, at the moment of
     * sending, so a resubmit from a dialog or callback uses whatever the field holds at that time.
     */
    public EditText smsCodeInput;
    public Button getSmsCodeButton;
    public TextView noSmsProtocolView;
    public Button nextButton;
    /**
     * Popup keyboard bound to smsCodeInput; it is shown once on the first onResume and dismissed
     * in onPause and at the start of every onClick.
     */
    public NewPaySafeKeyboardPopWindow safeKeyboard;

    /**
     * Amount read from arguments with a default of 0; it is sent as a decimal string in
     * PayModeBean.payMoney and passed as a long to LoginPaySuccessActivity. The amount shown on
     * screen comes from sendSms.getFinalPayAmount instead.
     */
    public long payMoney;

    /**
     * Optional installment value; sendQuickPayRequest copies it back into arguments only when it
     * is non-empty.
     */
    public String installment;

    /**
     * Host activity cast to BaseActivity in onCreate, so a host of another type fails there. Its
     * concrete class decides isFromQPaySec and, together with the SMS amount, isSimpleLayout.
     */
    public BaseActivity activity;

    public View rootView;

    /**
     * Masked phone number read once in initView from arguments, with an empty string when absent;
     * refreshPhoneTip uses it to choose the tip, and the second SMS page receives it.
     */
    public String maskPhone;

    /**
     * Order and account data taken from cashierResponseInfo; accountInfo is the first entry of the
     * account list, and its activation flag and alias type steer the success branch of
     * QuickPayListener.
     */
    public OrderInfoBean orderInfo;
    public AccountInfoBean accountInfo;
    /**
     * Card-check result supplying the channel, type, provider and rcs codes placed into each
     * PayModeBean built here.
     */
    public CardBinCheck cardBinCheck;
    /**
     * Current SMS state: it supplies payOrderId, smsType, the SMS session id and serial,
     * quick-auth data and promotion tips. It is replaced after a successful resend and when the
     * second SMS page hands back a new one, so later requests read the newest value.
     */
    public CashierSendSms sendSms;

    /**
     * Quick-pay helper; initNetHelpers registers one listener per request kind on it, and
     * onDestroy cancels its pending requests.
     */
    public QPayNetHelper netHelper;
    public SendSmsListener sendSmsListener;
    public QuickPayListener quickPayListener;
    public ValidateSmsListener validateSmsListener;
    /**
     * Listeners for the certificate apply (request 1012) and activate (request 1013) calls; they
     * are handed to scapNetHelper on each sendNetRequest rather than registered on it once.
     */
    public NetDataListener<CashierBean> scapApplyListener, scapActivateListener;
    public SdkNetDataHelperBuilder scapNetHelper;

    /**
     * Starts true and is cleared on the first onResume, so the keyboard pops up automatically only
     * the first time the page resumes and not on later resumes.
     */
    public boolean firstResume = true;

    /**
     * Timestamp taken just before each quick-pay request; QuickPayListener subtracts it from the
     * current time to report the cost of a response. Example: sent at 10 000 ms and answered at 12
     * 500 ms gives a cost of 2 500 ms.
     */
    public long requestStartTime = 0L;

    /**
     * Resend countdown bound to getSmsCodeButton: 60 000 ms total in 1 000 ms steps, so 60 ticks.
     * It starts as soon as the view is built, restarts after each successful resend, and is
     * cancelled in onDestroyView.
     */
    public TimeCount smsTimer;

    public CashierResponseInfoBean cashierResponseInfo;
    /**
     * Serial number and request id kept from a successful certificate apply; after import the
     * serial is added to the security serial list so isCertInstalled and sendQuickPayRequest can
     * find the certificate.
     */
    public String cerSerialNumber, cerReqId;

    /**
     * The fragment's own arguments Bundle, kept by reference and mutated in place; it doubles as
     * the parameter set for quick-pay and SMS requests, so keys written by one step (cvv2,
     * faceToken, reqSource, payOrderId) remain for every later request.
     */
    public Bundle arguments;

    /**
     * Null until the card-info fragment calls back; sendCardInfoInfo posts to whichever handler
     * was stored last.
     */
    public Handler handler;// 向卡信息补全页发送结果

    public boolean isFromQPaySec; //是否在QPaySecActivity中

    /**
     * True when the host is QPaySecActivity or QPayFirstActivity and sendSms has no final pay
     * amount; it selects the lighter layout and skips the money and promotion views and the
     * page-view statistics.
     */
    public boolean isSimpleLayout;

    /**
     * 当前界面是否为前置收银台
     */
    public boolean isFrontCashier;

    /**
     * Event name passed to SnStatisticUtils.start before each quick-pay request and to success or
     * fail when the response arrives.
     */
    public String eventName;
    /**
     * Only key used is csiAntiFraudGoPay. It is absent until the user chooses to continue on the
     * anti-fraud dialog and then stays true. While true, verifySmsCode shows no progress view
     * because the dialog button is already in its loading state, and the request carries
     * csiAntiFraudGoPay true; absence is sent as false.
     */
    public Map<String, Boolean> csiFlags = new HashMap<>();

    /**
     * Reads all inputs from the arguments and the host intent, expecting cashierBean, cashierSms
     * and a non-empty account list to be present. Example: host QPaySecActivity with an empty
     * final pay amount gives isFromQPaySec true and isSimpleLayout true; host QPayFirstActivity
     * with an amount gives both false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventName = "sdk2.0-支付-签约提交支付";
        arguments = getArguments();
        cashierResponseInfo = arguments.getParcelable("cashierBean");
        isFrontCashier = getActivity().getIntent().getBooleanExtra("isFrontCashier", false);
        orderInfo = cashierResponseInfo.getOrderInfo();
        accountInfo = (AccountInfoBean) cashierResponseInfo.getEppAccountUserInfoList().get(0);
        cardBinCheck = arguments.getParcelable("cardBinCheck");
        sendSms = arguments.getParcelable("cashierSms");
        payMoney = arguments.getLong("payMoney", 0);
        installment = arguments.getString("installment");
        activity = (BaseActivity) getActivity();
        if (activity instanceof QPaySecActivity) {
            isFromQPaySec = true;
        } else {
            isFromQPaySec = false;
        }
        if (activity instanceof QPaySecActivity && TextUtils.isEmpty(sendSms.getFinalPayAmount())) {
            isSimpleLayout = true;
        } else if (activity instanceof QPayFirstActivity && TextUtils.isEmpty(sendSms.getFinalPayAmount())) {
            isSimpleLayout = true;
        } else {
            isSimpleLayout = false;
        }
    }

    /**
     * Inflates one of two layouts by isSimpleLayout, then binds views before creating the net
     * helpers; nothing in initView sends a request, so the helpers only need to exist before the
     * first click.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (isSimpleLayout) {
            rootView = inflater.inflate(R.layout.paysdk_fragment_eppsmscheck_layout, container, false);
        } else {
            rootView = inflater.inflate(R.layout.paysdk_fragment_addcard_smscheck_layout, container, false);
        }
        interceptViewClickListener(rootView);
        initView(rootView);
        initNetHelpers();
        return rootView;
    }

    /**
     * Each setter pairs a request kind on QPayNetHelper with its listener: SMS resend goes to
     * SendSmsListener, quick pay to QuickPayListener and SMS validation to ValidateSmsListener.
     * The certificate listeners are only created here and are passed per call to scapNetHelper.
     */
    public final void initNetHelpers() {
        netHelper = new QPayNetHelper();
        sendSmsListener = new SendSmsListener();
        netHelper.setQuickPayPaymentSms(sendSmsListener);
        quickPayListener = new QuickPayListener();
        netHelper.setQuickPayPayment(quickPayListener);
        validateSmsListener = new ValidateSmsListener();
        netHelper.setValidateQuickPayPaymentSms(validateSmsListener);

        scapNetHelper = new SdkScapNetHelper();
        scapApplyListener = new ScapApplyListener();
        scapActivateListener = new ScapActivateListener();
    }

    /**
     * Binds views in a required order: bindMoneyViews must run before bindPromotionViews, which
     * writes to those views, and maskPhone must be read before refreshPhoneTip uses it. The next
     * button stays disabled until smsCodeWatcher sees six characters, and the resend countdown
     * starts right away.
     */
    public final void initView(View rootView) {
        setHeadTitle(ResUtil.getString(R.string.paysdk_head_title_fillin_phone_sms));
        noPhoneTip = (TextView) rootView.findViewById(R.id.sms_no_phone_tip);
        phoneTip = (TextView) rootView.findViewById(R.id.sms_phone_tip);
        phoneLabel = (TextView) rootView.findViewById(R.id.sms_phone_lab);
        bindMoneyViews(rootView);
        maskPhone = StringUtil.getBundleString(arguments, "maskPhone", "");
        refreshPhoneTip();
        bindPromotionViews();
        smsCodeInput = (EditText) rootView.findViewById(R.id.epp_sms_code);
        safeKeyboard = new NewPaySafeKeyboardPopWindow(getActivity(), smsCodeInput, 3);
        safeKeyboard.setNeedSupportLongPress(true);
        getSmsCodeButton = (Button) rootView.findViewById(R.id.epp_getsms_code);
        getSmsCodeButton.setOnClickListener(this);
        nextButton = (Button) rootView.findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(false);
        smsCodeInput.addTextChangedListener(smsCodeWatcher);
        smsCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //验证码-输入框统计
                    SnStatisticUtils.setClickEvent(getCodeInputClickStatisticsData());
                }
            }
        });
        View smsCodeDelete = rootView.findViewById(R.id.smscode_delete);
        // The value 6 here matches the length smsCodeWatcher requires before it enables the next
        // button.
        EditTextUtils.editSmsCode(smsCodeInput, smsCodeDelete, 6);
        noSmsProtocolView = (TextView) rootView.findViewById(R.id.paysdk2_no_sms_protoy);
        noSmsProtocolView.setOnClickListener(this);
        // The countdown drives getSmsCodeButton through TimeCount; nothing extra runs when it
        // finishes.
        smsTimer = new TimeCount(60000, 1000, getSmsCodeButton, new TimeCount.TimeCountFinishListener() {
            @Override
            public void onTimeFinish() {

            }
        });
        smsTimer.start();

    }

    /**
     * Page-view statistics run only for the full layout and are closed again in onPause. The
     * keyboard is shown only on the first resume and only once initView has created it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isSimpleLayout) {
            SnStatisticUtils.onResume(this, getFragmentShowStatisticsData());
        }
        if (safeKeyboard != null && firstResume) {
            firstResume = false;
            safeKeyboard.showPop();
        }
    }

    /**
     * Dismisses the keyboard popup and, for the full layout, closes the statistics session opened
     * in onResume, both before handing off to super.onPause.
     */
    @Override
    public void onPause() {
        dismissKeyboard();
        if (!isSimpleLayout) {
            SnStatisticUtils.onPause(this, getFragmentShowStatisticsData());
        }
        super.onPause();
    }

    /**
     * Cancels outstanding quick-pay requests so their listeners are not called for a destroyed
     * fragment; requests on scapNetHelper are not cancelled here, and their listeners rely on the
     * isFragmentDestory check.
     */
    @Override
    public void onDestroy() {
        if (netHelper != null) {
            netHelper.cancelPendingRequests();
        }
        super.onDestroy();
    }

    /**
     * When this page closes, a QPaySignCardFragment found under its simple class name is asked to
     * set its title again, since initView replaced the head title with the SMS title. Cancelling
     * smsTimer stops it from updating the button after the view is gone.
     */
    @Override
    public void onDestroyView() {
        if (getFragmentManager().findFragmentByTag(QPaySignCardFragment.class.getSimpleName()) != null) {
            ((QPaySignCardFragment) getFragmentManager().findFragmentByTag(QPaySignCardFragment.class.getSimpleName()))
                    .setQpaySingCardFragmentTitle();
        }
        if (smsTimer != null) {
            smsTimer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Each click or exposure map starts from the page-view map and adds a module id and an element
     * id; the ids are fixed values used only for statistics.
     */
    private Map<String, String> getBenefitDetailClickStatisticsData() {
        Map<String, String> map = getFragmentShowStatisticsData();
        map.put("modid", "div20200810115210767");
        map.put("eleid", "pit20200810115233680");
        return map;
    }

    /**
     * Exposure events use the benefit module id with an empty element id.
     */
    private Map<String, String> getBenefitDetailExposureStatisticsData() {
        Map<String, String> map = getFragmentShowStatisticsData();
        map.put("modid", "div20200810115210767");
        map.put("eleid", "");
        return map;
    }

    private Map<String, String> getCodeFailedClickStatisticsData() {
        Map<String, String> map = getFragmentShowStatisticsData();
        map.put("modid", "div20200810120021322");
        map.put("eleid", "pit20200810120054921");
        return map;
    }

    private Map<String, String> getCodeInputClickStatisticsData() {
        Map<String, String> map = getFragmentShowStatisticsData();
        map.put("modid", "div20200810115459119");
        map.put("eleid", "pit20200810115537770");
        return map;
    }

    private Map<String, String> getCodeResendClickStatisticsData() {
        Map<String, String> map = getFragmentShowStatisticsData();
        map.put("modid", "div20200810115459119");
        map.put("eleid", "pit20200810115634824");
        return map;
    }

    /**
     * Parameters for the certificate apply request: the global pay order id plus the host app's
     * name and package.
     */
    private Bundle getCreateScapParamBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("payOrderId", SNPay.getInstance().getPayOrderId());
        bundle.putString("appName", FunctionUtils.getAppName(getActivity()));
        bundle.putString("appPackage", getActivity().getPackageName());
        return bundle;
    }

    private Map<String, String> getDialogNoClickStatisticsData() {
        Map<String, String> map = getFragmentShowStatisticsData();
        map.put("modid", "div20200811094237464");
        map.put("eleid", "pit20200811094352953");
        return map;
    }

    private Map<String, String> getDialogYesClickStatisticsData() {
        Map<String, String> map = getFragmentShowStatisticsData();
        map.put("modid", "div20200811094237464");
        map.put("eleid", "pit20200811094337380");
        return map;
    }

    /**
     * Base statistics map shared by most events: fixed page id and name, cashier 01 for the front
     * cashier and 02 otherwise, and orderType only when order info exists, so a missing order
     * leaves the key out rather than storing null.
     */
    private Map<String, String> getFragmentShowStatisticsData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageid", "JR010101003100050006");
        map.put("pageName", ResUtil.getString(R.string.paysdk_static_addcard_sms));
        map.put("cashier", isFrontCashier ? "01" : "02");
        if (cashierResponseInfo != null && cashierResponseInfo.getOrderInfo() != null) {
            map.put("orderType", cashierResponseInfo.getOrderInfo().getOrderType());
        }
        return map;
    }

    /**
     * Same shape as the page-view map but with the pay-success page id and name; executePaySuccess
     * reports it as a page view.
     */
    private Map<String, String> getPaySuccessFragmentShowStatisticsData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageid", "JR01010100310009001E");
        map.put("pageName", ResUtil.getString(R.string.paysdk_static_addcard_pay_success));
        map.put("cashier", isFrontCashier ? "01" : "02");
        if (cashierResponseInfo != null && cashierResponseInfo.getOrderInfo() != null) {
            map.put("orderType", cashierResponseInfo.getOrderInfo().getOrderType());
        }
        return map;
    }

    /**
     * Builds the arguments for the second SMS page. payOrderId falls back from sendSms to
     * orderInfo to the SNPay singleton, taking the first non-empty one; example: empty on sendSms
     * and A1 on orderInfo yields A1. The PayModeBean repeats the card-check codes and quick-auth
     * data with scene QuickSignPay, and card fields are copied through from this page's arguments.
     */
    private Bundle getSecondSmsCodeParamBundle(){
        Bundle bundle = new Bundle();
        bundle.putString("maskPhone", maskPhone);
        if (!TextUtils.isEmpty(sendSms.getPayOrderId())) {
            bundle.putString("payOrderId", sendSms.getPayOrderId());
        } else if (!TextUtils.isEmpty(orderInfo.getPayOrderId())) {
            bundle.putString("payOrderId", orderInfo.getPayOrderId());
        } else {
            bundle.putString("payOrderId", SNPay.getInstance().getPayOrderId());
        }
        // SMS type is fixed to SVS for the second SMS page, while the first-page request sends
        // sendSms.getSmsType().
        bundle.putString("smsType", "SVS");
        bundle.putStringArray("merchantOrderIds", arguments.getStringArray("merchantOrderIds"));
        bundle.putString("orderType", arguments.getString("orderType"));
        PayModeBean mode = new PayModeBean();
        mode.setPayChannelCode(cardBinCheck.getPayChannelCode());
        mode.setPayTypeCode(cardBinCheck.getPayTypeCode());
        mode.setProviderCode(cardBinCheck.getProviderCode());
        mode.setRcsCode(cardBinCheck.getRcsCode());
        mode.setQuickAuthId(sendSms.getQuickAuthId());
        mode.setQuickAuthType(sendSms.getQuickAuthType());
        mode.setQuickPayScene("QuickSignPay");
        mode.setPayMoney(payMoney + "");
        bundle.putParcelable("payModeBean", mode);
        bundle.putParcelableArrayList("salesModeStamp", arguments.getParcelableArrayList("salesModeStamp"));
        bundle.putParcelableArrayList("selectedCoupons", arguments.getParcelableArrayList("selectedCoupons"));
        // 多渠道组合支付
        bundle.putParcelableArrayList("otherCombPayInfo", arguments.getParcelableArrayList("otherCombPayInfo"));
        bundle.putString("bankName", arguments.getString("bankName"));
        bundle.putString("certNo", arguments.getString("certNo"));
        bundle.putString("cardType", arguments.getString("cardType"));
        bundle.putString("cvv", arguments.getString("cvv"));
        bundle.putString("expYear", arguments.getString("expYear"));
        bundle.putString("expMonth", arguments.getString("expMonth"));
        bundle.putString("mobileNo", arguments.getString("mobileNo"));
        bundle.putString("cardHolderName", arguments.getString("cardHolderName"));
        bundle.putString("cardNo", arguments.getString("cardNo"));
        return bundle;
    }

    private Map<String, String> getSubmitClickStatisticsData() {
        Map<String, String> map = getFragmentShowStatisticsData();
        map.put("modid", "div20200810115732567");
        map.put("eleid", "pit20200810115756231");
        return map;
    }

    /**
     * The null check covers calls made before initView has created the keyboard.
     */
    public final void dismissKeyboard() {
        if (safeKeyboard != null) {
            safeKeyboard.dismiss();
        }
    }

    /**
     * Shared exit for face-verify abort or failure: the front cashier ends the SDK with
     * ADD_CARD_SUCCESS, and any other cashier goes back to the common pay flow without statistics.
     */
    public final void exitOrReturnPay() {
        if (isFrontCashier) {
            SDKUtils.exitSDK(SNPay.SDKResult.ADD_CARD_SUCCESS);
        } else {
            SDKUtils.reCommonPayNoStatistic(getActivity());
        }
    }

    /**
     * Looks up the card-info fragment by the tag QPaySingCardInfoFragment, the same tag
     * showCardInfoFragment adds it under; the two strings must stay identical for this check to
     * find it.
     */
    public final boolean hasSignCardInfoFragment() {
        QPaySignCardInfoFragment fragment = (QPaySignCardInfoFragment) activity.getSupportFragmentManager().findFragmentByTag("QPaySingCardInfoFragment");
        if (fragment == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * isLocalContainsSn returns the matching local serial or an empty string, so any non-empty
     * result counts as installed. getSecurity() must be non-null; submitSignSms checks that before
     * calling.
     */
    public final boolean isCertInstalled() {
        String[] serAray = cashierResponseInfo.getSecurity().getCerSeirlNumberList();
        return !FunctionUtils.isLocalContainsSn(getActivity(), serAray).equals("");
    }

    /**
     * Builds the activate request from the apply response: its request id and serial, the global
     * pay order id, and a PKCS#10 certificate request generated on the device from the response's
     * distinguished name. The certificate type is picked by position in CERT_TYPE.values(), so it
     * depends on that enum's declaration order.
     */
    public final Bundle buildScapActivateBundle(ScapApplyResponse response) {
        Bundle bundle = new Bundle();
        bundle.putString("cerReqId", response.getCerReqId());
        bundle.putString("cerSeirlNumber", response.getSn());
        bundle.putString("payOrderId", (String) SNPay.getInstance().getPayOrderId());

        // 生成P10证书请求
        String certReq = SnScapController.getInstance().generateP10(getActivity(),
                "CERT_PIN_PLACEHOLDER", response.getDn(), CFCAPublicConstant.CERT_TYPE.values()[1], CFCAPublicConstant.CERT_SYS.SINGLE_CERT);
        bundle.putString("pkcs10", certReq);
        return bundle;
    }

    /**
     * Shown when a success response asks for payment again, with the server's promotion failure
     * tip as content: the left button aborts the SDK and the right one restarts the common pay
     * flow.
     */
    public final void showPayAgainDialog(String content) {
        Bundle args = new Bundle();
        CustomDialog.setLeftBtnTxt(args, R.string.paysdk_cancel);
        CustomDialog.setRightBtnTxt(args, R.string.paysdk_dialog_payagain_text);
        CustomDialog.setContent(args, content);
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
        CustomDialog.show(getFragmentManager(), args);
    }

    /**
     * If the card-info fragment is already open, the server tip is forwarded to it as an error, or
     * as a close request when empty, instead of opening a second copy. Otherwise a CustomDialog
     * with a disabled right button is closed and the fragment opens with flags for CVV2 and
     * expiry; its callback stores cvv2 and expDate in arguments and resubmits the current code,
     * and closing it asks whether to abandon payment.
     */
    public final void showCardInfoFragment(QuickPaymentResponse response) {
        if (hasSignCardInfoFragment()) {
            sendCardInfoInfo(response.getCheckCvv2OrExpDateTips());
        } else {
            dismissCustomDialog();
            QPaySignCardInfoFragment qPaySignCardInfoFragment = new QPaySignCardInfoFragment();
            Bundle args = new Bundle();
            args.putString("titleName", response.getCheckCvv2OrExpDateTips());
            args.putBoolean("needCvv2", response.isNeedCvv2());
            args.putBoolean("needDate", response.isNeedExpDate());
            qPaySignCardInfoFragment.setArguments(args);
            qPaySignCardInfoFragment.setGetCardInfoListener(new QPaySignCardInfoFragment.getCardInfoListener() {
                @Override
                public void onCardInfoCallBack(String cvv2, String expDate, Handler handler) {
                    arguments.putString("cvv2", cvv2);
                    arguments.putString("expDate", expDate);
                    // The handler is kept so the next QuickPayListener response can reply to the
                    // card-info fragment through sendCardInfoInfo.
                    QPayBankSMSFragment.this.handler = handler;
                    checkSmsCode(smsCodeInput.getText().toString().trim());
                }

                @Override
                public void onCloseCallBack() {
                    showPayNotCompleteDialog();
                }
            });
            // Added under the tag that hasSignCardInfoFragment looks for.
            activity.addFragment(qPaySignCardInfoFragment, "QPaySingCardInfoFragment", true);
        }
    }

    /**
     * QuickPayListener calls this on every response, so a face loading fragment never outlasts the
     * request it covered.
     */
    public final void clearFaceLoadingFragment() {
        PaySdkKernelFaceVerifyManager.getInstance().clearFaceVerifyLoadingFragment();
    }

    /**
     * Loading fragment shown while a face-verified request is in flight; only abort has an effect
     * here, returning through exitOrReturnPay, while success, failure and retry do nothing and the
     * quick-pay response decides what follows.
     */
    public final void showFaceLoadingFragment() {
        PaySdkKernelFaceVerifyManager.getInstance().showFaceVerifyLoadingFragment(
                getFragmentManager(), arguments, new PaySdkKernelFaceVerifyManager.FaceVerifyListener() {
                    @Override
                    public void faceVerifySuccess(String faceToken) {

                    }

                    @Override
                    public void faceVerifyAbort() {
                        exitOrReturnPay();
                    }

                    @Override
                    public void faceVerifyFailed() {

                    }

                    @Override
                    public void faceVerifyRetry() {

                    }
                });
    }

    /**
     * First-time variant that passes isFirstVerify true to the shared face dialog.
     */
    public final void startFaceVerifyFirst(FragmentActivity fragmentActivity, ValidateFaceElement element) {
        startFaceVerify(fragmentActivity, element, true);
    }

    /**
     * Opens the face dialog for the given element. Abort and failure both leave through
     * exitOrReturnPay; success shows the loading fragment and resubmits with the face token and
     * the element's serial number; retry does nothing here. element is final so the success
     * callback can read its serial.
     */
    public final void startFaceVerify(FragmentActivity fragmentActivity, final ValidateFaceElement element, boolean isFirstVerify) {
        PaySdkKernelFaceVerifyManager.getInstance().showFaceVerifyDialog(getActivity(), "", element,
                new PaySdkKernelFaceVerifyManager.FaceVerifyListener() {
                    @Override
                    public void faceVerifyAbort() {
                        exitOrReturnPay();
                    }

                    @Override
                    public void faceVerifyFailed() {
                        exitOrReturnPay();
                    }

                    @Override
                    public void faceVerifySuccess(String faceToken) {
                        showFaceLoadingFragment();
                        onFaceVerifiedSms(faceToken, element.getSerialNo());
                    }

                    @Override
                    public void faceVerifyRetry() {

                    }
                }, isFirstVerify);
    }

    /**
     * Replies to the card-info fragment through the stored handler: an empty or null tip tells the
     * fragment to close, any other text is sent as errorMsg with isFragmentClose false. It depends
     * on handler having been set by an earlier onCardInfoCallBack.
     */
    public void sendCardInfoInfo(String msgString) {
        Message msg = new Message();
        Bundle data = new Bundle();
        if (TextUtils.isEmpty(msgString)) {
            data.putBoolean("isFragmentClose", true);
        } else {
            data.putString("errorMsg", msgString);
            data.putBoolean("isFragmentClose", false);
        }
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * Opens the second SMS page full screen with getSecondSmsCodeParamBundle. When it returns a
     * code, a non-null new SMS state replaces sendSms and the code is verified with changeSecSms
     * true, which sendQuickPayRequest stores as paySmsFlag.
     */
    public final void openSecondSmsPage() {
        QPayBankSecondSMSFragment fragment = new QPayBankSecondSMSFragment();
        Bundle args = getSecondSmsCodeParamBundle();
        fragment.setArguments(args);
        fragment.setSecondSmsListener(new QPayBankSecondSMSFragment.SecondSmsListener() {
            @Override
            public void onSmsCallBack(CashierSendSms cashierSendSms, String smsCode) {
                if (cashierSendSms != null) {
                    sendSms = cashierSendSms;
                }
                verifySmsCode(smsCode, true);
            }

        });
        ((BaseActivity)getActivity()).addFullScreenFragmentWithoutAnim(fragment, "QPayBankSecondSMSFragment", true);
    }

    /**
     * Returns early in the simple layout, leaving all money fields null; the sale detail label
     * gets its click listener only here, so that branch of onClick can fire only in the full
     * layout.
     */
    public final void bindMoneyViews(View view) {
        if (isSimpleLayout) {
            return;
        }
        moneyLayout = (LinearLayout) view.findViewById(R.id.money_lay);
        moneyTip = (TextView) view.findViewById(R.id.sms_money_tip);
        saleMoneyTip = (TextView) view.findViewById(R.id.sms_sale_money_tip);
        saleMoneyTipYuan = (TextView) view.findViewById(R.id.sms_sale_money_tip_yuan);
        saleDetailLabel = (TextView) view.findViewById(R.id.sms_sale_detail_lab);
        saleMoneyLabel = (TextView) view.findViewById(R.id.sms_sale_money_lab);
        saleMoneyComma = (TextView) view.findViewById(R.id.sms_sale_money_comma);
        saleMoneyPreDiscount = (TextView) view.findViewById(R.id.sms_sale_money_pre_discount);
        saleMoneyDiscount = (TextView) view.findViewById(R.id.sms_sale_money_discount);
        saleLayout = (LinearLayout) view.findViewById(R.id.sale_lay);
        saleDetailLabel.setOnClickListener(this);
    }

    /**
     * Fills the amount and promotion area in the full layout. No promotion tips, or tips with an
     * empty detail list, hide the sale row and give the money row a 30 dp top margin; the exposure
     * event fires whenever tips exist, even with an empty list. With details, the promotion name
     * decides the sale label and tip text, and discount tips add the fee label and discount
     * amount.
     */
    public final void bindPromotionViews() {
        if (isSimpleLayout) {
            return;
        }
        moneyTip.setText(AmountUtils.convertF2Y(sendSms.getFinalPayAmount()));
        if (TextUtils.isEmpty(sendSms.getFinalPayAmount())) {
            saleMoneyTip.setVisibility(View.GONE);
        }
        if (sendSms.getPromotionTips() != null) {
            if (sendSms.getPromotionTips().getPromotionDetails() != null
                    && sendSms.getPromotionTips().getPromotionDetails().size() != 0) {
                saleLayout.setVisibility(View.VISIBLE);
                boolean isOnlyRandom = false;
                boolean isExistPromotion = false;
                if (sendSms.getPromotionTips().getPromotionName() != null) {
                    isExistPromotion = true;
                    // Any onlyRandom value other than F, including null, hides the sale label and
                    // sets isOnlyRandom. Example: F shows the label, T or null hides it.
                    if (!"F".equals(sendSms.getPromotionTips().getPromotionName().getOnlyRandom())) {
                        saleMoneyLabel.setVisibility(View.GONE);
                        isOnlyRandom = true;
                    } else {
                        saleMoneyLabel.setVisibility(View.VISIBLE);
                    }
                    // Both branches show the same tip text; they differ only in that the yuan
                    // suffix appears when isOnlyRandom is false.
                    if (!TextUtils.isEmpty(sendSms.getPromotionTips().getPromotionName().getShowTips())) {
                        if (isOnlyRandom) {
                            saleMoneyTip.setText(sendSms.getPromotionTips().getPromotionName().getShowTips());
                        } else {
                            saleMoneyTip.setText(sendSms.getPromotionTips().getPromotionName().getShowTips());
                            saleMoneyTipYuan.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    saleMoneyLabel.setVisibility(View.GONE);
                }
                if (sendSms.getPromotionTips().getDiscountTips() != null) {
                    // The comma separating promotion text from the discount shows only when a
                    // promotion name was also present; example: discount tips without a name show
                    // the fee label and discount with no comma.
                    if (isExistPromotion) {
                        saleMoneyComma.setVisibility(View.VISIBLE);
                    } else {
                        saleMoneyComma.setVisibility(View.GONE);
                    }
                    saleMoneyPreDiscount.setVisibility(View.VISIBLE);
                    saleMoneyPreDiscount.setText(sendSms.getPromotionTips().getDiscountTips().getFeeLable());
                    saleMoneyDiscount.setVisibility(View.VISIBLE);
                    saleMoneyDiscount.setText(sendSms.getPromotionTips().getDiscountTips().getActivityDiscount());
                } else {
                    saleMoneyComma.setVisibility(View.GONE);
                    saleMoneyPreDiscount.setVisibility(View.GONE);
                    saleMoneyDiscount.setVisibility(View.GONE);
                }
            } else {
                saleLayout.setVisibility(View.GONE);
                // The cast requires moneyLayout to sit in a RelativeLayout; ResUtil.dip2px
                // converts 30 dp to pixels for the current screen.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) moneyLayout.getLayoutParams();
                params.setMargins(0, ResUtil.dip2px(getActivity(), 30), 0, 0);
                moneyLayout.setLayoutParams(params);
            }
            SnStatisticUtils.setExposureEvent(getBenefitDetailExposureStatisticsData());
        } else {
            saleLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) moneyLayout.getLayoutParams();
            params.setMargins(0, ResUtil.dip2px(getActivity(), 30), 0, 0);
            moneyLayout.setLayoutParams(params);
        }
    }

    /**
     * Starts the certificate chain: shows the paying progress and sends the apply request;
     * ScapApplyListener continues with activation and ScapActivateListener with import and
     * submission.
     */
    public void applyCert() {
        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));
        scapNetHelper.sendNetRequest(getCreateScapParamBundle(), 1012, scapApplyListener, ScapApplyResponse.class);
    }

    /**
     * A required but missing certificate sends the flow through applyCert, which reaches
     * checkSmsCode only after a successful import; otherwise the code is checked directly. The
     * click statistic fires in both cases.
     */
    public void submitSignSms() {
        if (cashierResponseInfo.getSecurity() != null
                && cashierResponseInfo.getSecurity().isAllNeedCert() && !isCertInstalled()) { // 需要证书但本地未安装
            applyCert();
        } else {
            checkSmsCode(smsCodeInput.getText().toString().trim());
        }
        SnStatisticUtils.setCustomEventOnClick("clickno", ResUtil.getString(R.string.paysdk2_statistics_signcard_sms_code));
    }

    /**
     * Entry used by every resubmit path; changeSecSms false marks the request as not coming from
     * the second SMS page.
     */
    public final void checkSmsCode(String code) {
        verifySmsCode(code, false);
    }

    /**
     * Validates, then sends. Non-digit input shows one toast, a code failing phoneValidateCodeRule
     * from arguments shows another, and neither sends anything. A valid code hides the soft input,
     * shows the paying progress unless the anti-fraud flag is true, and runs sendQuickPayRequest
     * on a new thread when PayKernelApplication.isEpa() is true, otherwise on the calling thread.
     */
    public final void verifySmsCode(final String code, final boolean changeSecSms) {
        String phoneRule = StringUtil.getBundleString(arguments, "phoneValidateCodeRule", "");
        if (!EpaInputRuleUtil.isDigits(code)) {
            ToastUtil.showMessage(R.string.paysdk_sms_error_tip);
        } else if (!StringUtil.matches(code, phoneRule)) {
            ToastUtil.showMessage(R.string.paysdk2_sms_error_tip);
        } else {
            FunctionUtils.hideSoftInputFromWindow(activity);
            // Flag present and true means the anti-fraud dialog button is already in its loading
            // state, so no second progress is shown; present and false, or absent, shows it.
            if (csiFlags.containsKey("csiAntiFraudGoPay")) {
                if (!csiFlags.get("csiAntiFraudGoPay")) {
                    ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));
                }
            } else {
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));
            }
            if (PayKernelApplication.isEpa()) {
                new Thread() {
                    @Override
                    public void run() {
                        sendQuickPayRequest(code, changeSecSms);
                    }
                }.start();
            } else {
                sendQuickPayRequest(code, changeSecSms);
            }
        }
    }

    /**
     * Stores the face token and serial into arguments so the next request carries them, then
     * resubmits the current input directly, skipping the digit and rule checks and the progress
     * view of verifySmsCode; threading follows the same isEpa rule.
     */
    public final void onFaceVerifiedSms(String faceToken, String faceSerialNo) {
        arguments.putString("faceToken", faceToken);
        arguments.putString("faceSerialNo", faceSerialNo);
        if (PayKernelApplication.isEpa()) {
            new Thread() {
                @Override
                public void run() {
                    submitSmsCode(smsCodeInput.getText().toString().trim());
                }
            }.start();
        } else {
            submitSmsCode(smsCodeInput.getText().toString().trim());
        }
    }

    public final void submitSmsCode(String code){
        sendQuickPayRequest(code,false);
    }

    /**
     * Writes every request field into arguments and sends the whole bundle. payOrderId prefers
     * sendSms and falls back to orderInfo; installment and msgCount are written only when
     * non-empty. sendSms must carry SMS info, since the session id and serial number are read from
     * it without a check.
     */
    public final void sendQuickPayRequest(String code, boolean changeSecSms) {
        arguments.putBoolean("paySmsFlag", changeSecSms);
        if (!TextUtils.isEmpty(sendSms.getPayOrderId())) {
            arguments.putString("payOrderId", sendSms.getPayOrderId());
        } else {
            arguments.putString("payOrderId", orderInfo.getPayOrderId());
        }
        arguments.putString("smsCode", code);
        arguments.putString("smsType", sendSms.getSmsType());
        if (!TextUtils.isEmpty(installment)) {
            arguments.putString("installment", installment);
        }
        arguments.putString("smsSessionId", sendSms.getSmsInfo().getSmsSessionId());
        arguments.putString("paySerialNum", sendSms.getSmsInfo().getPaySerialNum());
        if (!TextUtils.isEmpty(sendSms.getMsgCount())){
            arguments.putString("msgCount", sendSms.getMsgCount());
        }
        if (!TextUtils.isEmpty(arguments.getString("signScene"))){
            arguments.putString("signScene",arguments.getString("signScene"));
        }
        if (!TextUtils.isEmpty(arguments.getString("uuidStr"))){
            arguments.putString("uuidStr",arguments.getString("uuidStr"));
        }
        if (!TextUtils.isEmpty(arguments.getString("signature"))){
            arguments.putString("signature",arguments.getString("signature"));
        }
        if (!TextUtils.isEmpty(arguments.getString("signTime"))){
            arguments.putString("signTime",arguments.getString("signTime"));
        }
        if (!TextUtils.isEmpty(arguments.getString("signTypeFlag"))){
            arguments.putString("signTypeFlag",arguments.getString("signTypeFlag"));
        }
        if (!TextUtils.isEmpty(arguments.getString("reqSource"))){
            arguments.putString("reqSource",arguments.getString("reqSource"));
        }
        // With a security block present, needCert mirrors isAllNeedCert. When a certificate is
        // required and a local serial is found, isNeedCert, sn, signData built from payOrderId and
        // a SHA-1 PKCS#1 signature over it are added; with none found only needCert is set.
        // payOrderId is written above first because signData is derived from it.
        if (cashierResponseInfo.getSecurity() != null) {
            arguments.putBoolean("needCert", cashierResponseInfo.getSecurity().isAllNeedCert());
            if (cashierResponseInfo.getSecurity().isAllNeedCert()) {
                String[] serAray = cashierResponseInfo.getSecurity().getCerSeirlNumberList();
                String id = FunctionUtils.isLocalContainsSn(getActivity(), serAray);
                if (!id.equals("")) {
                    arguments.putBoolean("isNeedCert", true);
                    arguments.putString("sn", id);
                    arguments.putString("signData", SnScapController.getInstance().createSignData(arguments.getString("payOrderId")));
                    arguments.putString("signValue", SnScapController.getInstance().signHash(getActivity(),
                            "CERT_PIN_PLACEHOLDER", arguments.getString("signData", ""), id,
                            CFCAPublicConstant.HASH_TYPE.HASH_SHA1, CFCAPublicConstant.SIGN_FORMAT.SIGN_PKCS1));
                }
            }
        }
        // A missing flag is sent as false, so the key is present on every request.
        if (csiFlags.containsKey("csiAntiFraudGoPay")) {
            arguments.putBoolean("csiAntiFraudGoPay", csiFlags.get("csiAntiFraudGoPay"));
        } else {
            arguments.putBoolean("csiAntiFraudGoPay", false);
        }
        // cashierType 1 is added only outside the front cashier; for the front cashier the key
        // keeps whatever the arguments already held.
        if (!isFrontCashier) {
            arguments.putString("cashierType", "1");
        }
        // Timing and the statistics event start immediately before sending, so the reported cost
        // covers the request until its listener runs.
        requestStartTime = System.currentTimeMillis();
        SnStatisticUtils.start(eventName);
        netHelper.sendQuickPayPaymentRequest(arguments);

    }

    /**
     * Resend request: shows loading, sets payOrderId with the same sendSms-then-orderInfo
     * fallback, and builds a PayModeBean from the card-check codes with scene QuickSignPay.
     * Without a quick-auth id the id is sent as an empty string and the type is left unset.
     * SendSmsListener handles the reply.
     */
    public final void requestSmsCode() {
        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
        if (!TextUtils.isEmpty(sendSms.getPayOrderId())) {
            arguments.putString("payOrderId", sendSms.getPayOrderId());
        } else {
            arguments.putString("payOrderId", orderInfo.getPayOrderId());
        }
        PayModeBean bean = new PayModeBean();
        bean.setPayChannelCode(cardBinCheck.getPayChannelCode());
        bean.setPayTypeCode(cardBinCheck.getPayTypeCode());
        bean.setProviderCode(cardBinCheck.getProviderCode());
        bean.setRcsCode(cardBinCheck.getRcsCode());
        if (!TextUtils.isEmpty(sendSms.getQuickAuthId())) {
            bean.setQuickAuthId(sendSms.getQuickAuthId());
            bean.setQuickAuthType(sendSms.getQuickAuthType());
        } else {
            bean.setQuickAuthId("");
        }
        bean.setQuickPayScene("QuickSignPay");
        bean.setPayMoney(payMoney + "");
        arguments.putParcelable("payModeBean", bean);
        netHelper.sendQuickPayPaymentSmsRequest(arguments);
    }

    public void refreshPhoneTip() {
        if (TextUtils.isEmpty(maskPhone)) {
            noPhoneTip.setVisibility(View.VISIBLE);
            phoneTip.setVisibility(View.GONE);
            phoneLabel.setVisibility(View.GONE);
        } else {
            noPhoneTip.setVisibility(View.GONE);
            phoneTip.setVisibility(View.VISIBLE);
            phoneLabel.setVisibility(View.VISIBLE);
            phoneLabel.setText(maskPhone);
        }
    }

    /**
     * Abandon-confirm dialog used when the card-info fragment is closed: no only closes the dialog
     * and keeps this page, yes aborts the SDK, and each button records its own click statistic.
     * Texts are set both as plain keys and through the CustomDialog setters.
     */
    public final void showPayNotCompleteDialog() {
        Bundle args = new Bundle();
        args.putString("content", ResUtil.getString(R.string.paysdk_pay_not_complete));
        args.putString("leftTxt", ResUtil.getString(R.string.paysdk_no));
        args.putString("rightTxt", ResUtil.getString(R.string.paysdk_yes));
        CustomDialog.setLeftBtnTxt(args, ResUtil.getString(R.string.paysdk_no));
        CustomDialog.setRightBtnTxt(args, ResUtil.getString(R.string.paysdk_yes));
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹窗-否
                SnStatisticUtils.setClickEvent(getDialogNoClickStatisticsData());
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹窗-是
                SnStatisticUtils.setClickEvent(getDialogYesClickStatisticsData());
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        CustomDialog.show(getFragmentManager(), args);
    }

    /**
     * Handles a completed payment. needPayAgain 1 shows the pay-again dialog with the promotion
     * failure tip. Otherwise the first matching guide wins, in order: simple password, new-account
     * freeze from leadInfo then from singleClickPayLeadInfo, new fast pay, and, only when not a
     * direct pay, fast pay, fingerprint and jot pay; with no guide the SDK exits with SUCCESS.
     */
    public void executePaySuccess(QuickPaymentResponse response) {
        SnStatisticUtils.onResume(this, getPaySuccessFragmentShowStatisticsData());
        if (response.getNeedPayAgain() != null && response.getNeedPayAgain().equals("1")) {
            showPayAgainDialog(response.getPromotionFailTips());
        } else {
            String jotTip = response.getJotPayTip();
            String jotPayAgreement = response.getJotPayAgreement();
            if (PaySdkGuideManager.getInstance().isGuideSimplePwd(response.getLeadInfo())) {
                // The simple-password guide opens PaySuccessActivity with order id, uuid and the
                // final amount as totalFee, and does not exit the SDK here.
                Intent intent = new Intent(getActivity(), PaySuccessActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("payOrderId", response.getPayOrderId());
                bundle.putString("uuid", response.getUuid());
                bundle.putString("totalFee", response.getFinalPayAmount());
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            } else if (PaySdkGuideManager.getInstance().isGuideNewAccountFreeze(response.getLeadInfo())) {
                // Freeze-guide callbacks exit the SDK with SUCCESS only for a SUCCESS result; any
                // other result does nothing here.
                SNNewAccountFreezeManager.getInstance().startNewAccountFreezeLib(
                        getActivity(),
                        response.getLeadInfo().getNineElementGuideUrl(), "", false,
                        new SNNewAccountFreezeManager.NewAccountFreezeListener() {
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
            } else if (PaySdkGuideManager.getInstance().isGuideNewAccountFreeze(response.getSingleClickPayLeadInfo())) {
                SNNewAccountFreezeManager.getInstance().startNewAccountFreezeLib(
                        getActivity(),
                        response.getSingleClickPayLeadInfo().getNineElementGuideUrl(), "", false,
                        new SNNewAccountFreezeManager.NewAccountFreezeListener() {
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
            } else if (PaySdkGuideManager.getInstance().isGuideNewFastPay(response.getLeadInfo())) {
                SNFastPayManager.getInstance().openOrUpdateFastPay(getActivity(), response.getLeadInfo().getLeadType(), response.getSingleClickPayLeadInfo());
            } else if (!SNPay.getInstance().isDirectPay && PaySdkGuideManager.getInstance().isGuideFastPay(response.getLeadInfo())) {
                Intent intent = new Intent(getActivity(), FastPayGuideActivity.class);
                // The fast-pay guide gets the back-lead info from the cashier response captured in
                // onCreate, not from this payment response.
                intent.putExtra("singleClickPayLeadInfo", cashierResponseInfo.getSingleClickPayBackLeadInfo());
                startActivity(intent);
            } else if (!SNPay.getInstance().isDirectPay && PaySdkGuideManager.getInstance().isGuideFingerPrint(response.getLeadInfo())) {
                PaySdkGuideManager.getInstance().toFingerManager(getActivity(), false, PaySdkGuideManager.FingerSource.FROM_PAYSUCCESS_GUIDE, "");
            } else if (!SNPay.getInstance().isDirectPay && PaySdkGuideManager.getInstance().isGuideJotPay(response.getLeadInfo())) {
                Intent intent = new Intent(getActivity(), FlashingPayActivity.class);
                // A null jot tip is replaced by an empty string; the agreement is passed as
                // received.
                intent.putExtra("tipMsg", jotTip == null ? "" : jotTip);
                intent.putExtra("jotPayAgreement", jotPayAgreement);
                startActivity(intent);
            } else {
                SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
            }
        }
    }

    /**
     * Enables the next button exactly when the trimmed input has six characters. Example: 12345
     * disables it, 123456 enables it, and 123456 with surrounding spaces also enables it because
     * of the trim.
     */
    public TextWatcher smsCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String content = smsCodeInput.getText().toString().trim();
            if (content.length() == 6) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    };

    /**
     * Dismisses the keyboard before any branch, then dispatches by view id; each branch records
     * its own click statistic first.
     */
    @Override
    public void onClick(View v) {
        dismissKeyboard();
        int id = v.getId();
        if (id == R.id.next) {
            SnStatisticUtils.setClickEvent(getSubmitClickStatisticsData());
            submitSignSms();
        } else if (id == R.id.epp_getsms_code) {
            SnStatisticUtils.setClickEvent(getCodeResendClickStatisticsData());
            // A resend also records a custom click event whose label differs between the front and
            // standard cashiers.
            if (isFrontCashier) {
                SnStatisticUtils.setCustomEventOnClick("clickno", ResUtil.getString(R.string.paysdk2_ebuy_statistics_getsms_code));
            } else {
                SnStatisticUtils.setCustomEventOnClick("clickno", ResUtil.getString(R.string.paysdk2_ebuy_statistics_standard_getsms_code));
            }
            requestSmsCode();
        } else if (id == R.id.sms_sale_detail_lab) {
            SnStatisticUtils.setClickEvent(getBenefitDetailClickStatisticsData());
            FunctionUtils.hideSoftInputFromWindow(getActivity());
            // Promotion details from sendSms are passed to QPayPromotionFragment, which is shown
            // full screen with animation on top of this page.
            Fragment fragment = new QPayPromotionFragment();
            Bundle args = new Bundle();
            args.putParcelableArrayList("promotions", sendSms.getPromotionTips().getPromotionDetails());
            fragment.setArguments(args);
            ((BaseActivity) getActivity()).addFullScreenFragmentWithAnim(fragment, "QPayPromotionFragment", true);
        } else if (id == R.id.paysdk2_no_sms_protoy) {
            SnStatisticUtils.setClickEvent(getCodeFailedClickStatisticsData());
            // No-SMS help opens a full-screen popup loading the configured SMS help URL with a
            // fixed title, anchored on the root view.
            SdkPopWindow window = new SdkPopWindow(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.initCustomPop(ConfigNetwork.getInstance().smsUrl, ResUtil.getString(R.string.paysdk_no_sms_tip));
            window.showPopWindow(rootView);
        }
    }

    /**
     * 右侧按钮不可用时关闭CustomDialog
     */
    public final void dismissCustomDialog() {
        // CustomDialog is reached through a static instance, so the null check covers the case
        // where no dialog has been shown yet.
        if (CustomDialog.getInstance() != null && CustomDialog.getInstance().isRightBtnDisabled()) {
            CustomDialog.dismissDialog();
        }
    }

    /**
     * 关闭已打开的弹窗
     */
    public final void dismissOpenDialogs() {
        // The source-price dialog is closed only when getPayStatus() is true; QuickPayListener
        // calls this at the start of most follow-up branches before opening the next dialog or
        // page.
        dismissCustomDialog();
        if (PaySdkSourcePriceDialog.getInstance() != null && PaySdkSourcePriceDialog.getInstance().getPayStatus()) {
            PaySdkSourcePriceDialog.getInstance().dismissDialog();
        }
    }

    /**
     * 判断是否风险用户需要解冻
     */
    public boolean checkRiskUserUnfreeze(UnfreezeInfo unfreezeInfo) {
        // Returns false and shows nothing when the info is null or lacks the URL or the message,
        // letting the caller try its other branches. Otherwise it records an exposure, shows a
        // non-cancelable dialog with the message and returns true. Exit only closes the dialog;
        // unfreeze closes it and hands the URL to SNFundUnfreezeManager, whose result callback
        // does nothing.
        if (unfreezeInfo == null || TextUtils.isEmpty(unfreezeInfo.getUnfreezeUrl()) || TextUtils.isEmpty(unfreezeInfo.getUnfreezeMsg())) {
            return false;
        }
        SnStatisticUtils.setExposureEvent(dialogFreezeExposureStatisticsData());
        // This local activity shadows the field of the same name and is what the unfreeze call
        // receives.
        Activity activity = getActivity();
        Bundle args = new Bundle();
        args.putBoolean("isCancelable", false);
        CustomDialog.setLeftBtnTxt(args, R.string.paysdk_card_sign_dialog_exit);
        CustomDialog.setRightBtnTxt(args, R.string.paysdk_dialog_user_unfreeze);
        CustomDialog.setDialogBackground(args, R.drawable.paysdk_bg_buttongray_normal);
        CustomDialog.setContent(args, unfreezeInfo.getUnfreezeMsg());
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnStatisticUtils.setClickEvent(getFreezeCancelClickStatistics());
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SnStatisticUtils.setClickEvent(getFreezeUnfreezeClickStatistics());
                CustomDialog.dismissDialog();
                SNFundUnfreezeManager.getInstance().unFreezeNew(activity, unfreezeInfo.getUnfreezeUrl(), new SNFundUnfreezeManager.FundUnfreezeListener() {
                    @Override
                    public void onFundFreezeCallBack(KernelConfig.SDKResult sdkResult) {//用于接收解冻结果

                    }

                });
            }
        });
        CustomDialog.show(getFragmentManager(), args);
        return true;
    }

    /**
     * Freeze dialog statistics use their own page and module ids rather than this page's base map;
     * the two click variants below override eleid.
     */
    public Map<String, String> dialogFreezeExposureStatisticsData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageid", "JR010101003100010001");
        map.put("modid", "div20200220130112235");
        map.put("eleid", "");
        return map;
    }

    public final Map<String, String> getFreezeCancelClickStatistics() {
        Map<String, String> map = dialogFreezeExposureStatisticsData();
        map.put("eleid", "pit20200220140425376");
        return map;
    }

    public final Map<String, String> getFreezeUnfreezeClickStatistics() {
        Map<String, String> map = dialogFreezeExposureStatisticsData();
        map.put("eleid", "pit20200220130303095");
        return map;
    }

    /**
     * Central handler for the quick-pay response. Progress and any face loading fragment are
     * cleared first, even if the fragment is already gone. A network error reports a failure,
     * resets dialogs held in a paying state and tells an open card-info fragment about the server
     * error, with no toast. Code 0000 stores the returned order id and picks one follow-up; any
     * other code goes to the error dialogs.
     */
    public class QuickPayListener implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(final CashierBean data) {
            ProgressView.getInstance().dismissProgress();
            clearFaceLoadingFragment();
            String time = "";
            // Elapsed time since the payment started is computed only when monitoring is on;
            // otherwise startSdkMonitor receives an empty string.
            if (ConfigCashier.getInstance().isMonitor()) {
                time = System.currentTimeMillis() - SNPay.getInstance().getPaymentStartStime() + "";
            }
            if (ActivityUtil.isFragmentDestory(getActivity(), QPayBankSMSFragment.this)) {
                return;
            }
            if (data.getError() != null) {
                Exception e = data.getError();
                String url = ConfigNetwork.getInstance().sdkServiceUrl + "pays/signQuickPays.do";
                SnStatisticUtils.fail(eventName, url, e.getClass().getSimpleName(), " $ " + e.getMessage());
                // A CustomDialog with a disabled right button and a source-price dialog with its
                // pay status set are reset rather than closed, so they stay on screen after the
                // error.
                if (CustomDialog.getInstance() != null && CustomDialog.getInstance().isRightBtnDisabled()) {
                    CustomDialog.getInstance().reset();
                }
                if (PaySdkSourcePriceDialog.getInstance() != null && PaySdkSourcePriceDialog.getInstance().getPayStatus()) {
                    PaySdkSourcePriceDialog.getInstance().reset();
                }
                if (hasSignCardInfoFragment()) {
                    sendCardInfoInfo(ResUtil.getString(R.string.paysdk2_server_wrong));
                }
                return;
            }
            // Cost is recorded only for responses without a network error, counted from
            // requestStartTime.
            long costTime = System.currentTimeMillis() - requestStartTime;
            SnStatisticUtils.success(eventName, costTime);
            if ("0000".equals(data.getResponseCode())) {
                // Activation is read from the account captured in onCreate, not from the response.
                boolean activation = accountInfo.isIsActivate();
                final QuickPaymentResponse response = (QuickPaymentResponse) data.getResponseData();
                // A returned order id replaces both the global one and the one in arguments, so
                // resubmits and the signData built from it use the new id.
                if (!TextUtils.isEmpty(response.getPayOrderId())) {
                    SNPay.getInstance().setPayOrderId(response.getPayOrderId());
                    arguments.putString("payOrderId", response.getPayOrderId());
                }
                // The success URL is stored only for the front cashier and only when the response
                // carries one.
                if (isFrontCashier && !TextUtils.isEmpty(response.getPaySuccessUrl())) {
                    SNPay.getInstance().setPaySuccessUrl(response.getPaySuccessUrl());
                }
                // Follow-ups are tried in this order and only the first match runs: unfreeze,
                // anti-fraud with face, original-price payment, anti-fraud, card info, second SMS,
                // face verification, set-password guide, then success.
                if (checkRiskUserUnfreeze(response.getUnfreezeInfo())) {
                    dismissOpenDialogs();
                } else if (response.isNeedCsiAntiFraudAndFace()) {
                    dismissOpenDialogs();
                    Bundle args = new Bundle();
                    args.putBoolean("isCancelable", false);
                    args.putBoolean("mIsTipsShow", true);
                    args.putBoolean("mIsMarkShow", true);
                    args.putString("mTitle", "安全提醒");
                    args.putString("mContent", response.getCsiAntiFraudAndFaceMsg());
                    args.putString("mTips", "继续支付将获取设备相机权限进行人脸识别以核验身份");
                    args.putString("mLeftBtnTxt", "继续支付");
                    args.putString("mRightBtnTxt", "我再想想");
                    // Continue dismisses this dialog and opens face verification as a non-first
                    // check; the other button aborts the SDK without closing the dialog first.
                    CsiAntiFraudAndFaceDialog.show(getFragmentManager(), args, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CsiAntiFraudAndFaceDialog.dismissDialog();
                            startFaceVerify(getActivity(), response.getValidateFaceElement(), false);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        }
                    });
                } else if (response.getOriginaPricePayElement() != null) {
                    dismissOpenDialogs();
                    Bundle args = new Bundle();
                    args.putString("title", response.getOriginaPricePayElement().getOriginaPriceTips());
                    // Price text is the server's original price with a ¥ sign and a space in
                    // front; example: 12.50 becomes ¥ 12.50.
                    args.putString("priceTxt", "¥ " + response.getOriginaPricePayElement().getOriginaPrice());
                    PaySdkSourcePriceDialog.setSourcePayBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PaySdkSourcePriceDialog.getInstance().setPaying();
                            // reqSource 10 stays in arguments and is sent with this and every
                            // later request from this page; the resubmit goes through checkSmsCode
                            // with the current input.
                            arguments.putString("reqSource", "10");
                            checkSmsCode(smsCodeInput.getText().toString().trim());
                        }
                    });
                    PaySdkSourcePriceDialog.setCancelBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PaySdkSourcePriceDialog.getInstance().dismissDialog();
                            if (isFromQPaySec && SNPay.getInstance().hasVerifyPwd) {
                                // Cancel returns to channel selection: the no-password variant
                                // with the checked model index when inside QPaySecActivity after
                                // password verification, the default module otherwise; the host
                                // activity is finished in both cases.
                                int CheckedIndex = getArguments().getInt("checkedModel");
                                SDKUtils.toNoPwdNewChannel(getActivity(),
                                        CheckedIndex, SNPay.getInstance().payModeTips);
                            } else {
                                SDKUtils.toPayNewChannel(getActivity(), NewStrs.SDKDEFAULTMODULE);
                            }
                            getActivity().finish();
                        }
                    });
                    args.putBoolean("isCancelable", false);
                    PaySdkSourcePriceDialog.show(getFragmentManager(), args);
                } else if (response.isNeedCsiAntiFraud()) {
                    dismissOpenDialogs();
                    Bundle args = new Bundle();
                    CustomDialog.setLeftBtnTxt(args, R.string.paysdk_card_sign_dialog_continue);
                    CustomDialog.setLeftBtnColor(args, R.color.paysdk_color_333333);
                    CustomDialog.setRightBtnTxt(args, R.string.paysdk_card_sign_dialog_exit);
                    CustomDialog.setWarning(args, true);
                    CustomDialog.setTitle(args, R.string.paysdk_card_sign_dialog_title);
                    CustomDialog.setTitleColor(args, R.color.paysdk_color_333333);
                    CustomDialog.setTitleBold(args, true);
                    CustomDialog.setContent(args, response.getCsiAntiFraudMsg());
                    CustomDialog.setDialogBackground(args, R.drawable.paysdk_bg_buttongray_normal);
                    CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Continue puts the button into loading, sets the flag that suppresses
                            // the progress view and is sent with the request, and resubmits the
                            // current code.
                            CustomDialog.getInstance().setleftBtnLoading();
                            csiFlags.put("csiAntiFraudGoPay", true);
                            checkSmsCode(smsCodeInput.getText().toString().trim());
                        }
                    });
                    CustomDialog.setRightBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomDialog.dismissDialog();
                            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        }
                    });
                    args.putBoolean("isCancelable", false);
                    CustomDialog.show(getFragmentManager(), args);
                } else if (response.isNeedCvv2() || response.isNeedExpDate()) {
                    // Missing CVV2 or expiry opens or updates the card-info fragment, whose
                    // callback resubmits the code.
                    dismissOpenDialogs();
                    showCardInfoFragment(response);
                } else if (response.isNeedPaySms()) { //服务端要求校验短信
                    dismissOpenDialogs();
                    openSecondSmsPage();
                } else if (response.getValidateFaceElement() != null) { //服务端要求进行人脸验证
                    // First-check flag 1 opens the first face check. Otherwise only status 0 acts,
                    // opening the failure fragment in the child fragment manager, whose retry
                    // starts the first face check again and whose abort leaves via
                    // exitOrReturnPay; any other status leaves the page as it is with the progress
                    // already dismissed.
                    if (!TextUtils.isEmpty(response.getValidateFaceElement().getFirstValidateFaceFlag())
                            && "1".equals(response.getValidateFaceElement().getFirstValidateFaceFlag())) {
                        startFaceVerifyFirst(getActivity(), response.getValidateFaceElement());
                    } else {
                        if ("0".equals(response.getValidateFaceElement().getValidateFaceStatus())) {
                            PaySdkKernelFaceVerifyManager.getInstance().toFaceVerifyFailedFragment(getChildFragmentManager(), arguments, new PaySdkKernelFaceVerifyManager.FaceVerifyListener() {
                                @Override
                                public void faceVerifySuccess(String faceToken) {
                                }

                                @Override
                                public void faceVerifyAbort() {
                                    exitOrReturnPay();
                                }

                                @Override
                                public void faceVerifyFailed() {

                                }

                                @Override
                                public void faceVerifyRetry() {
                                    startFaceVerifyFirst(getActivity(), response.getValidateFaceElement());
                                }
                            });
                        }
                    }
                } else if (response.getLeadInfo() != null && "SET_PAY_PWD".equals(response.getLeadInfo().getLeadType()) && activation) {// 设置支付密码
                    // The set-password guide applies only to activated accounts, and the host
                    // activity is finished right after starting it.
                    Intent intent = new Intent(getActivity(), GuideSetPayPwdActivity.class);
                    QPayBankSMSFragment.this.startActivity(intent);
                    getActivity().finish();
                } else {
                    // Plain success: report T with the monitor time and mark the first quick
                    // payment before choosing a success page.
                    SDKUtils.startSdkMonitor("T", time);
                    SNPay.getInstance().setFirstQuickPayment(true);
                    String congfigRealNameFlag = response.getCompleteUserInfoSwitch();
                    // Activated accounts go to the bind guide page, finishing the host, or to
                    // executePaySuccess. Non-activated accounts open EppActivateActivity only when
                    // aliasType is non-empty and not 3 and completeUserInfoSwitch is 1; example:
                    // aliasType 3 goes straight to executePaySuccess whatever the switch says.
                    if (activation) { // 已经激活
                        if (PaySdkGuideManager.getInstance().isGuideBind(response.getLeadInfo())){
                            Intent intent = new Intent(getActivity(), LoginPaySuccessActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putLong("payMoney", payMoney);
                            bundle.putBoolean("bindSmsSwitch", response.isBindSmsSwitch());
                            intent.putExtras(bundle);
                            QPayBankSMSFragment.this.startActivity(intent);
                            getActivity().finish();
                        } else {
                            executePaySuccess(response);
                        }
                    } else {
                        if (!TextUtils.isEmpty(accountInfo.getAliasType())
                                && !"3".equals(accountInfo.getAliasType())) {
                            if (!TextUtils.isEmpty(congfigRealNameFlag)
                                    && "1".equals(congfigRealNameFlag)) {  // 需要实名
                                // Quick-auth id and type are forwarded only when an id exists.
                                Intent intent = new Intent(getActivity(), EppActivateActivity.class);
                                Bundle bundle = new Bundle();
                                if (!TextUtils.isEmpty(sendSms.getQuickAuthId())) {
                                    bundle.putString("quickAuthId", sendSms.getQuickAuthId());
                                    bundle.putString("quickAuthType", sendSms.getQuickAuthType());
                                }
                                // This local payMoney is the totalFee string from arguments and
                                // shadows the long field of the same name.
                                String payMoney = arguments.getString("totalFee");
                                bundle.putString("totalFee", payMoney);
                                bundle.putString("mobileNo", arguments.getString("mobileNo"));
                                bundle.putString("aliasType", accountInfo.getAliasType());
                                // 是否绑定手机
                                bundle.putBoolean("isBindPhone", accountInfo.isIsBindPhone());
                                // 是否需要银行预留手机号
                                bundle.putBoolean("isNeedBankPhone", getArguments().getBoolean("isNeedBankPhone"));
                                bundle.putString("userName", accountInfo.getUserName());
                                bundle.putString("userAccount", accountInfo.getAccountNo());
                                bundle.putString("salesDesc", response.getSalesDesc());
                                bundle.putBoolean("leadJotPay", response.isLeadJotPay());
                                bundle.putParcelable("leadInfo", response.getLeadInfo());
                                bundle.putString("jotPayTip", response.getJotPayTip());
                                bundle.putString("jotPayAgreement", response.getJotPayAgreement());
                                intent.putExtras(bundle);
                                getActivity().startActivity(intent);
                            } else {
                                executePaySuccess(response);
                            }
                        } else {
                            executePaySuccess(response);
                        }
                    }
                }
            } else {
                // Non-0000 path: report F, close a CustomDialog whose right button is disabled,
                // then show a help dialog when a help link came back; only without a link are the
                // specific codes checked.
                SDKUtils.startSdkMonitor("F", time);
                String errorCode = data.getResponseCode();
                String errorMsg = data.getResponseMsg();// 接口返回的错误信息
                dismissCustomDialog();
                if (!TextUtils.isEmpty(data.getErrorHelpLink())) {
                    com.mivaro.mobile.paysdk.kernel.utils.FunctionUtils.showHelpDialog(getActivity(), errorMsg, data.getErrorHelpLink());
                } else {
                    // 0218 and 0219 only toast the message and leave this page open.
                    if ("0218".equals(errorCode)
                            || "0219".equals(errorCode)) {
                        ToastUtil.showMessage(errorMsg);
                    } else if ("0206".equals(errorCode)) {
                        // 0206 shows a non-cancelable single-button dialog that aborts the SDK.
                        Bundle args = new Bundle();
                        CustomDialog.setLeftBtnTxt(args, R.string.paysdk_confrim);
                        CustomDialog.setContent(args, errorMsg);
                        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                            }
                        });
                        args.putBoolean("isCancelable", false);
                        CustomDialog.show(getFragmentManager(), args);
                    } else if ("0220".equals(errorCode)) {
                        // 0220 shows a cancelable dialog that only closes, keeping this page.
                        Bundle args = new Bundle();
                        CustomDialog.setLeftBtnTxt(args, R.string.paysdk_confrim);
                        CustomDialog.setContent(args, errorMsg);
                        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                            }
                        });
                        CustomDialog.show(getFragmentManager(), args);
                    } else if ("0234".equals(errorCode)) {
                        // 0234 shows a non-cancelable dialog that exits with SUCCESS.
                        Bundle args = new Bundle();
                        CustomDialog.setLeftBtnTxt(args, R.string.paysdk_confrim);
                        CustomDialog.setContent(args, errorMsg);
                        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                                SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                            }
                        });
                        args.putBoolean("isCancelable", false);
                        CustomDialog.show(getFragmentManager(), args);
                    } else if ("0235".equals(errorCode)
                            || "0236".equals(errorCode)) {
                        // 0235 and 0236 show a non-cancelable dialog that exits with ERROR.
                        Bundle args = new Bundle();
                        CustomDialog.setLeftBtnTxt(args, R.string.paysdk_confrim);
                        CustomDialog.setContent(args, errorMsg);
                        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                                SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
                            }
                        });
                        args.putBoolean("isCancelable", false);
                        CustomDialog.show(getFragmentManager(), args);
                    } else {
                        // Fallback text when the server sent no message: the failed tip, followed
                        // by the code in parentheses when one exists; example: code 1234 gives the
                        // tip followed by (1234).
                        if (TextUtils.isEmpty(errorMsg)) {
                            if (!TextUtils.isEmpty(errorCode)) {
                                errorMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip) + "(" + errorCode + ")";
                            } else {
                                errorMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
                            }
                        }
                        Bundle args = new Bundle();
                        // The front cashier gets a single back button; other cashiers get cancel
                        // plus a choose-other-payment button.
                        if (isFrontCashier) {
                            CustomDialog.setLeftBtnTxt(args, R.string.paysdk_front_back);
                        } else {
                            CustomDialog.setLeftBtnTxt(args, R.string.paysdk_cancel);
                            CustomDialog.setRightBtnTxt(args, R.string.paysdk_select_other_payment);
                        }
                        CustomDialog.setContent(args, errorMsg);
                        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog.dismissDialog();
                                // The front cashier exit reports ADD_CARD_SUCCESS_PAY_FAIL, first
                                // copying payModeTips into the disable reason when inside
                                // QPaySecActivity after password verification; other cashiers exit
                                // with FAILURE.
                                if (isFrontCashier) {
                                    if (isFromQPaySec && SNPay.getInstance().hasVerifyPwd) {
                                        SNPay.getInstance().setDisableReason(SNPay.getInstance().payModeTips);
                                    }
                                    SDKUtils.exitSDK(SNPay.SDKResult.ADD_CARD_SUCCESS_PAY_FAIL);
                                } else {
                                    SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                                }
                            }
                        });
                        // The right button listener is set only outside the front cashier,
                        // matching where its text was set; it flags isFromSignFailed on the pay
                        // bundle and restarts the common pay flow.
                        if (!isFrontCashier) {
                            CustomDialog.setRightBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CustomDialog.dismissDialog();
                                    if (isFrontCashier) {
                                        SDKUtils.exitSDK(SNPay.SDKResult.UPDATE);
                                    } else {
                                        SNPay.getInstance().getPayBundle().putBoolean("isFromSignFailed", true);
                                        SDKUtils.reCommonPay(getActivity());
                                    }
                                }
                            });
                        }
                        args.putBoolean("isCancelable", false);
                        CustomDialog.show(getFragmentManager(), args);
                    }
                }
            }
        }
    }

    /**
     * Handles the resend reply. On 0000 the countdown restarts, sendSms is replaced, and a toast
     * names the masked phone when one came back. The order id is copied into arguments unless
     * empty or the literal text null, and a new masked phone is stored into arguments. Any other
     * code toasts the server message when there is one; the error field is not consulted.
     */
    public class SendSmsListener implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean data) {
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), QPayBankSMSFragment.this)) {
                return;
            }
            if ("0000".equals(data.getResponseCode())) {
                smsTimer.start();
                sendSms = (CashierSendSms) data.getResponseData();
                String maskPhone = sendSms.getSmsInfo().getHidePhone();
                if (TextUtils.isEmpty(maskPhone)) {
                    ToastUtil.showMessage(getString(R.string.paysdk_sms_send_success));
                } else {
                    ToastUtil.showMessage(getString(R.string.paysdk_phone_send_success, maskPhone));
                }
                if (!TextUtils.isEmpty(sendSms.getPayOrderId()) && !"null".equals(sendSms.getPayOrderId())) {
                    arguments.putString("payOrderId", sendSms.getPayOrderId());
                }
                if (!TextUtils.isEmpty(maskPhone)) {
                    arguments.putString("maskPhone", maskPhone);
                }
            } else {
                if (data.getResponseMsg() != null) {
                    ToastUtil.showMessage(data.getResponseMsg());
                }
            }
        }
    }

    /**
     * Reply to the SMS validation request: network errors return silently, 0000 opens the second
     * SMS page, and other codes show a help dialog when a link exists or toast the message
     * otherwise.
     */
    public class ValidateSmsListener implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean data) {
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), QPayBankSMSFragment.this)) {
                return;
            }
            if (data.getError() != null) {
                return;
            }
            if ("0000".equals(data.getResponseCode())) {
                openSecondSmsPage();
            } else {
                String errorMsg = data.getResponseMsg();
                if (!TextUtils.isEmpty(data.getErrorHelpLink())) {
                    com.mivaro.mobile.paysdk.kernel.utils.FunctionUtils.showHelpDialog(getActivity(), errorMsg, data.getErrorHelpLink());
                } else {
                    if (errorMsg != null) {
                        ToastUtil.showMessage(errorMsg);
                    }
                }
            }
        }
    }

    /**
     * Certificate apply reply. A null bean toasts the server-error text. On 0000 the progress is
     * shown again for the next step, the serial and request id are kept, and the activate request
     * goes out with ScapActivateListener; other codes toast the message.
     */
    public class ScapApplyListener implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean bean) {
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), QPayBankSMSFragment.this)) {
                return;
            }
            if (bean == null) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
            } else {
                ScapApplyResponse response = (ScapApplyResponse) bean.getResponseData();
                if ("0000".equals(bean.getResponseCode())) {
                    ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));
                    cerSerialNumber = response.getSn();
                    cerReqId = response.getCerReqId();
                    scapNetHelper.sendNetRequest(buildScapActivateBundle(response), 1013, scapActivateListener, ScapActivateResponse.class);
                } else {
                    ToastUtil.showMessage(bean.getResponseMsg());
                }
            }
        }
    }

    /**
     * Certificate activate reply. On 0000 the returned PEM certificate is imported; success
     * re-shows progress, adds the serial from the apply step to the security list so the signing
     * path in sendQuickPayRequest finds it, and submits the code through checkSmsCode, completing
     * what submitSignSms began. A failed import shows a dialog that exits with FAILURE; other
     * codes toast the message.
     */
    public class ScapActivateListener implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean bean) {
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), QPayBankSMSFragment.this)) {
                return;
            }
            if (bean == null) {
                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
            } else {
                ScapActivateResponse response = (ScapActivateResponse) bean.getResponseData();
                if ("0000".equals(bean.getResponseCode())) {
                    if (SnScapController.getInstance().importCertificate(getActivity(), response.getSignCertPem())) {//导入数字证书
                        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str));
                        // The null check covers only cashierResponseInfo; getSecurity() is not
                        // checked here because this chain starts only from submitSignSms after it
                        // found a security block that requires a certificate.
                        if (cashierResponseInfo != null) {
                            cashierResponseInfo.getSecurity().updateCerSeirlNumberList(cerSerialNumber);
                        }
                        checkSmsCode(smsCodeInput.getText().toString().trim());
                    } else {
                        ConfirmInfoDialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                            }
                        });
                        ConfirmInfoDialog.setParams(ResUtil.getString(R.string.paysdk_cancel), "数字证书安装失败");
                        ConfirmInfoDialog.show(getFragmentManager());
                    }
                } else {
                    ToastUtil.showMessage(bean.getResponseMsg());
                }
            }
        }
    }
}
