/*
 * Drives the main confirmation sheet of a cashier payment. It reads the cashier response and the
 * index of the chosen channel from its arguments, binds the layout, and fills in the amount,
 * discount rows, protocol links and channel title. The pay button then runs an unfreeze check, a
 * password-setup check, and one of four paths: a no-password submit, a fingerprint check, a
 * second-sign SMS request, or a password-entry fragment. The shared state lives in public fields
 * (selectedChannel, promotion, installments, payMoney and the security flags), which
 * loadPayChannelState sets and every later step reads. The lifecycle order matters: onCreate loads
 * state, onCreateView binds views, and onActivityCreated fills them, so the view code assumes both
 * earlier steps ran. Network replies come back through three inner observers, which dismiss the
 * progress view and then either continue the flow or hand the error to onPayFailed.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.fingerprint.PaySdkFingerprintPayUtil;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.DeviceInfoUtil;
import com.mivaro.mobile.paysdk.kernel.utils.IfaaSdkHelper;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.PayPwdSdkHelper;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.kernel.view.ThreeButtonCustomDialog;
import com.mivaro.mobile.paysdk.kernel.view.TwoButtonCustomDialog;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.SMSCheckActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.AccountInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.Promotion;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.UnfreezeResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.creditpay.InstallmentItem;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.recommend.PayRecomChannelDocBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.recommend.PayRecomChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.salse.CoupondsSalse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.sms.SecSignSmsResponseInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.sms.SmsResponseInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.EppCombPayInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.VirtualTicketBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkChannelNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.verify.VerifyDensePwdFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.verify.VerifySimplePwdFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newView.NewPaySalseView;
import com.mivaro.mobile.paysdk.pay.cashierpay.service.InstallManager;
import com.mivaro.mobile.paysdk.pay.cashierpay.service.LoanProtocolManager;
import com.mivaro.mobile.paysdk.pay.cashierpay.service.SNRxfVerifyOpenManager;
import com.mivaro.mobile.paysdk.pay.common.ContinuePayDialog;
import com.mivaro.mobile.paysdk.pay.common.NewStrs;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierNewPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayLoadingButton;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;
import com.mivaro.mobile.paysdk.pay.qpayfirst.QPayDelegateGuideActivity;
import com.mivaro.mobile.paysdk.pay.qpayfirst.QPayProtocolActivity;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CardBinCheck;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.DealInfo;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.PayModeBean;
import com.mivaro.mobile.paysdk.pay.qpaysec.QPaySecActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A single onClick dispatches on view id for every clickable view wired in bindViews, so a new
 * clickable view needs both a setOnClickListener call there and a branch in onClick.
 */
public class NewPayFragment extends NewPayHandlerFragment implements View.OnClickListener {
    public static final String TAG = "NewPayFragment";

    /**
     * Parcelled in and out under the key "cashierBean" and passed to every screen this fragment
     * opens; applyInstallmentChannel mutates channel entries inside it before reopening the page.
     */
    public CashierResponseInfoBean cashierInfoBean;
    public RelativeLayout mainLayout;
    public SdkChannelNetHelper<SecSignSmsResponseInfo> sdkNetHelper;
    public String orderType;
    /**
     * Read from the order info; when it is empty, fillCommonParams falls back to the first
     * merchant order id for statistics.
     */
    public String payOrderId;
    /**
     * Kept as the server string; it is parsed with Long.parseLong only when non-empty, and an
     * empty value gives a no-password limit of 0.
     */
    public String jotAmount;
    public String[] merchantOrderIds;
    public SheetPayTitleBar titleBar;
    /**
     * Set in loadPayChannelState and read again in showNextFragment when a fingerprint flow
     * refreshes the security flags; it picks the simple or dense password fragment.
     */
    public boolean phonePwdOpen; // 密码类型。true为简单密码
    public boolean jotPayOpen; // 是否开通手机免密。true为开通
    public boolean faceFreePwd; // 人脸是否免密。
    /**
     * Holds the last password-entry fragment built by showNextFragment before it is pushed.
     */
    public NewPayBaseFragment currentFragment;

    public LinearLayout salesLayout; // 红包优惠布局
    public LinearLayout salesContainer; // 红包优惠子项布局
    public View salesLine, bottomLine;//优惠上下划线
    public ImageView salesArrow;
    public LinearLayout accountLayout; // 账户布局
    public View accountLine; // 账户布局下划线
    public TextView accountNameText; // 账户名
    public SheetPayLoadingButton payButton; // 确认支付按钮
    public RelativeLayout changeChannelLayout; //选择支付方式布局
    public String payTipFormat; // 支付方式格式化文案
    public String moneyUnit, originalMoneyLabel; //支付金额格式化文案
    public TextView moneyText, channelNameText; // 支付金额text,支付方式文本
    public TextView originalMoneyText;// 原价文本
    public ImageView channelRedDot;
    public TextView delegateProtocolTipsText;
    public LinearLayout foreignDescLayout; // 海外直邮描述布局
    public View foreignDescLine;
    public TextView fastPayErrorText; // 快捷支付提示文本
    /**
     * The entry of payModeStamp at index checkedModel; most view and submit methods dereference it
     * directly, so it must be set before the view is built.
     */
    public PayChannelInfoBean selectedChannel; //选定支付渠道
    /**
     * Starts as the channel's promotion and is replaced by the rxf promotion when the channel is
     * an installment pay type and has one; it feeds the discount rows and the sales lists sent
     * with each request.
     */
    public Promotion promotion;
    public NetDataListener<CashierBean> secSignListener;
    public View rootView;
    public TextView lqdProtocolText, delegateProtocolText, bankDelegateProtocolText, jointProtocolText, rxdProtocolText;
    public TextView overseasProtocolText; // 跨境电商协议
    public TextView foreignText;  // 外币信息
    public TextView jointTipText;
    public TextView rxfProtocolText; // 任性付协议
    public TextView freePwdText; // 免密文本
    public LinearLayout jointProtocolLayout;
    public LinearLayout rxfUseProtocolLayout; // 任性付权益布局
    public TextView rxfUseProtocolTipsText; // 任性付权益文本
    public TextView rxfUseProtocolMoreText; // 任性付权益了解更多
    public TextView rxfOverdrawTripsText;
    public TextView rxfInstallmentUsingText, rxfInstallmentTripsText;
    public RelativeLayout rxfOverdrawLayout, rxfInstallmentLayout;
    public LinearLayout instalmentLayout; // 分期信息布局
    public TextView instalmentMxqText, instalmentPayMoneyText, instalmentFeeText, instalmentFinishText;
    public boolean isFirstEntry; // 初次进入
    public boolean verifyPwdDone; // 是否完成密码验证。
    /**
     * Set to false by disablePayControls while a submit is in flight and back to true by
     * resetPayControls; interceptBackPressed returns its negation, so back presses are swallowed
     * during that time.
     */
    public boolean clickEnabled = true;

    /**
     * Index into cashierInfoBean's payModeStamp; it is passed to every child screen so they work
     * on the same channel.
     */
    public int checkedModel;
    /**
     * Amount in fen as a long, taken from rxfPayMoney or finalPayAmount in refreshPayInfo; it is
     * compared with the jot limit and sent with second-sign and guide requests.
     */
    public long payMoney;
    /**
     * Installment count as a string; it defaults to "1" and is overwritten from the channel in
     * refreshInstallmentInfo, then sent with requests and used to match the periods of an
     * installment promotion.
     */
    public String installments = "1";

    /**
     * Both titles are built in onCreate as the channel name plus a resource suffix, and are later
     * used as String.format patterns that take an installment count or an installment name.
     */
    public String rxfChannelTitle;
    public String rxfChannelNoTitle;
    public String tailFormat;
    public Map<String, String> setPwdOkClickMap = new HashMap<>(); // 设置密码点【确定】按钮埋点
    public Map<String, String> noPwdSmsClickMap = new HashMap<>(); // 设置免密支付短信点【确定】按钮埋点
    public Map<String, String> setPwdCancelClickMap = new HashMap<>(); // 设置密码弹出框点【取消】按钮埋点

    /**
     * Android recreates fragments through a public no-argument constructor, so all setup comes
     * from arguments in onCreate and not from constructor parameters.
     */
    public NewPayFragment() {
    }

    /**
     * Runs after onCreate and onCreateView, so selectedChannel and all bound views exist; the
     * order matters because refreshPayInfo reads visibility that initPayViews sets.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //初始化支付view
        initPayViews();

        //初始化添加信息
        refreshPayInfo();

        //判断任性付是否恢复
        if (checkRxfWhiteToken()) {
            // A stored rxf white token on an installment channel means the user is returning from
            // the rxf opening flow, so payment is submitted straight away without asking for a
            // password.
            autoSubmitNoPwd();
        }

    }

    /**
     * The format strings are loaded before any view code runs because refreshPayInfo and
     * refreshInstallmentInfo use them as String.format patterns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        payTipFormat = ResUtil.getString(R.string.paysdk2_str_pay_tip_new);
        tailFormat = ResUtil.getString(R.string.paysdk2_str_format_tail_new);
        moneyUnit = ResUtil.getString(R.string.paysdk_money_rmb);
        originalMoneyLabel = ResUtil.getString(R.string.paysdk_pay_orignal_money);
        sdkNetHelper = new SdkChannelNetHelper<>();

        // paymentListener is the inherited field that receives submit results; secSignListener
        // receives the second-sign SMS reply and routes it to openSecondSignResult.
        paymentListener = new NewPayHandlerFragment.PaymentObserver();
        secSignListener = new NewPayFragment.SecSignObserver();

        // The argument keys match those written by switchToPayModeAt and fillExtraState;
        // hasVerifyPwd defaults to false, and isFirst keeps its field default when the key is
        // absent.
        if (getArguments() != null) {
            checkedModel = getArguments().getInt("checkedModel");
            verifyPwdDone = getArguments().getBoolean("hasVerifyPwd", false);
            cashierInfoBean = (CashierResponseInfoBean) getArguments().getParcelable("cashierBean");
            if (getArguments().containsKey("isFirst")) {
                isFirstEntry = getArguments().getBoolean("isFirst");
            }
            loadPayChannelState();
        }
        // The names are built here rather than in loadPayChannelState because they need the
        // resource suffix, and they must exist before refreshInstallmentInfo formats the channel
        // title.
        rxfChannelTitle = new StringBuilder().append(selectedChannel.getName()).append(ResUtil.getString(R.string.paysdk2_rxf_channel)).toString();
        rxfChannelNoTitle = new StringBuilder().append(selectedChannel.getName()).append(ResUtil.getString(R.string.paysdk2_rxf_channel_no)).toString();
    }

    /**
     * Copies the order ids, the selected channel and the security flags out of cashierInfoBean; a
     * null bean leaves every field at its default. The promotion checks run in order, so for an
     * installment channel that has both promotions the rxf one wins. For example, a channel with
     * promotion P1, rxfPromotion P2 and an installment pay type ends with promotion = P2.
     */
    public final void loadPayChannelState() {
        if (cashierInfoBean != null) {
            payOrderId = cashierInfoBean.getOrderInfo().getPayOrderId();
            orderType = cashierInfoBean.getOrderInfo().getOrderType();
            merchantOrderIds = cashierInfoBean.getOrderInfo().getMerchantOrderIds();
            // payModeStamp is read as a raw list and the entry is cast; checkedModel must be a
            // valid index for it.
            selectedChannel = (PayChannelInfoBean) cashierInfoBean.getPayModeStamp().get(checkedModel);
            if (selectedChannel != null) {
                if (selectedChannel.getPromotion() != null) {
                    promotion = selectedChannel.getPromotion();
                }

                if (FunctionUtils.isInstallmentPayType(selectedChannel.getPayTypeCode()) && selectedChannel.getRxfPromotion() != null) {
                    promotion = selectedChannel.getRxfPromotion();
                }
            }

            // Without a security block all four flags keep their defaults (false and null), so
            // startPayFlow never takes a no-password path.
            if (cashierInfoBean.getSecurity() != null) {
                phonePwdOpen = cashierInfoBean.getSecurity().isIsOpenPhonePwd();
                jotPayOpen = cashierInfoBean.getSecurity().isIsOpenJotPay();
                jotAmount = cashierInfoBean.getSecurity().getJotAmount();
                faceFreePwd = cashierInfoBean.getSecurity().isIsFaceFreePwd();
            }
        }
    }

    /**
     * The layout is inflated with a null parent and returned as the fragment's view; bindViews
     * must run before anything touches the view fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate((R.layout.sheet_pay_main_fragment), null);
        // interceptViewClickListener is inherited and is called on the root before the children
        // are bound.
        interceptViewClickListener(rootView);
        bindViews();
        if (cashierInfoBean != null) {
            // 出现风控提示
            showUnfreezeDialog(cashierInfoBean.getUnfreezeInfo());
        }
        return rootView;
    }

    @Override
    public void onPause() {
        // The page statistics are closed before the superclass pause and reopened after the
        // superclass resume, using the same page map with the current orderType.
        SnStatisticUtils.onPause(this, getFragmentShowStatisticsData());
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from a pushed fragment or an opened activity re-enables the controls that
        // disablePayControls turned off during the last submit attempt.
        resetPayControls();
        SnStatisticUtils.onResume(this, getFragmentShowStatisticsData());
    }

    /**
     * 绑定视图并设置点击监听
     */
    public final void bindViews() {
        // Every lookup is made against rootView, so this method only works after onCreateView has
        // inflated it.
        fastPayErrorText = (TextView) findView(rootView, R.id.sheet_pay_main_fastpayerror_lab);
        freePwdText = (TextView) findView(rootView, R.id.sheet_pay_main_freepwd);
        accountLayout = (LinearLayout) findView(rootView, R.id.sheet_pay_main_account_layout);
        accountNameText = (TextView) findView(rootView, R.id.sheet_pay_main_account_name_tv);
        accountLine = findView(rootView, R.id.sheet_pay_main_account_line);

        foreignDescLayout = (LinearLayout) findView(rootView, R.id.sheet_pay_foreign_desc_linear);
        foreignText = (TextView) findView(rootView, R.id.sheet_pay_foreign_container);
        foreignDescLine = findView(rootView, R.id.sheet_pay_foreign_desc_line);

        salesLayout = (LinearLayout) findView(rootView, R.id.sheet_pay_salse_linear);
        salesContainer = (LinearLayout) findView(rootView, R.id.sheet_pay_salse_container);
        payButton = (SheetPayLoadingButton) findView(rootView, R.id.sheet_pay_main_btn);
        changeChannelLayout = (RelativeLayout) findView(rootView, R.id.sheet_pay_main_changeChannel_ll);
        moneyText = (TextView) findView(rootView, R.id.sheet_pay_main_money_tv);
        originalMoneyText = (TextView) findView(rootView, R.id.sheet_pay_main_orignal_money_tv);
        channelNameText = (TextView) findView(rootView, R.id.sheet_pay_main_changeChannel_name_tv);
        channelRedDot = (ImageView) findView(rootView, R.id.paysdk2_channel_red_dot);


        titleBar = (SheetPayTitleBar) findView(rootView, R.id.sheet_pay_main_titlebar);
        rxfProtocolText = (TextView) findView(rootView, R.id.sheet_pay_main_protoltv_rxf);
        // Must follow the rxfProtocolText lookup because it rewrites that view's text into a
        // clickable span.
        setProtocolLink();
        rxfUseProtocolLayout = (LinearLayout) findView(rootView, R.id.rxf_use_protocal_lay);
        rxfUseProtocolTipsText = (TextView) findView(rootView, R.id.rxf_use_protocal_lay_tips);
        rxfUseProtocolMoreText = (TextView) findView(rootView, R.id.rxf_use_protocal_lay_tips_more);
        rxdProtocolText = (TextView) findView(rootView, R.id.sheet_pay_main_protoltv_rxd);
        lqdProtocolText = (TextView) findView(rootView, R.id.sheet_pay_main_protoltv_lqd);
        overseasProtocolText = (TextView) findView(rootView, R.id.sheet_pay_main_protoltv_hwg);

        instalmentLayout = (LinearLayout) findView(rootView, R.id.sheet_pay_main_changeChannel_instalment_layout);
        instalmentPayMoneyText = (TextView) findView(rootView, R.id.sheet_pay_main_changeChannel_instalment_paymoney);
        instalmentFeeText = (TextView) findView(rootView, R.id.sheet_pay_main_changeChannel_instalment_sxf);
        instalmentMxqText = (TextView) findView(rootView, R.id.sheet_pay_main_changeChannel_instalment_mxq);
        instalmentFinishText = (TextView) findView(rootView, R.id.sheet_pay_main_changeChannel_instalment_finish);

        rxfOverdrawLayout = (RelativeLayout) findView(rootView, R.id.sheet_pay_rxf_overdraw_layout);
        rxfOverdrawTripsText = (TextView) findView(rootView, R.id.sheet_pay_rxf_overdraw_trips);

        rxfInstallmentLayout = (RelativeLayout) findView(rootView, R.id.sheet_pay_rxf_installment_layout);
        rxfInstallmentUsingText = (TextView) findView(rootView, R.id.sheet_pay_rxf_installment_using);
        rxfInstallmentTripsText = (TextView) findView(rootView, R.id.sheet_pay_rxf_installment_trips);

        bankDelegateProtocolText = (TextView) findView(rootView, R.id.sheet_pay_bank_delegate_protoltv);
        delegateProtocolText = (TextView) findView(rootView, R.id.sheet_pay_delegate_protoltv);
        delegateProtocolTipsText = (TextView) findView(rootView, R.id.sheet_pay_delegate_protoltv_tips);
        jointProtocolLayout = (LinearLayout) findView(rootView, R.id.joint_protocal_lay);
        jointTipText = (TextView) findView(rootView, R.id.sheet_pay_joint_tiptv);
        jointProtocolText = (TextView) findView(rootView, R.id.sheet_pay_joint_protoltv);

        mainLayout = (RelativeLayout) findView(rootView, R.id.sheet_pay_main_layout);
        bottomLine = findView(rootView, R.id.sheet_pay_bottom_line);

        salesArrow = (ImageView) findView(rootView, R.id.sheet_pay_salse_arrow);
        salesLine = findView(rootView, R.id.sheet_pay_main_salse_line);

        // Only these views route clicks to onClick; the rxf protocol text handles its own clicks
        // through its span.
        salesLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        changeChannelLayout.setOnClickListener(this);
        rxdProtocolText.setOnClickListener(this);
        rxfUseProtocolMoreText.setOnClickListener(this);
        lqdProtocolText.setOnClickListener(this);
        overseasProtocolText.setOnClickListener(this);
        bankDelegateProtocolText.setOnClickListener(this);
        delegateProtocolText.setOnClickListener(this);
        jointProtocolText.setOnClickListener(this);
        rxfInstallmentUsingText.setOnClickListener(this);
        // The help icon is added only when a help link exists; tag 1 of the title bar listener in
        // initPayViews opens that link.
        if (!TextUtils.isEmpty(cashierInfoBean.getHelpLink())) {
            titleBar.initTitleRight(R.drawable.paysdk_helpcenter);
        }
        // Called here so the pay button and the free-password text reflect the protocol rows right
        // after binding, before onResume runs it again.
        resetPayControls();
    }

    /**
     * Turns the part of the layout text from the first 《 through the matching 》 into a tappable
     * link and appends a space. For "同意《协议》" the span covers index 2 through 6, the whole
     * bracketed title. The text must contain both brackets in that order, or setSpan receives
     * invalid bounds.
     */
    public final void setProtocolLink() {
        final String s = rxfProtocolText.getText().toString() + " ";
        SpannableString spannableString = new SpannableString(s);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                s.substring(s.indexOf("《"), s.indexOf("》") + 1);
                // The URL is read from selectedChannel when the link is tapped, so it follows
                // whatever channel is selected at that moment.
                openProtocolPage(selectedChannel.getProtocolUrl(), ResUtil.getString(R.string.eppcredit_protocol));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ResUtil.getColor(R.color.paysdk_color_247CF0));
                // Gives the link a fixed colour, a 15dp size converted to pixels, and no
                // underline, overriding the span's default link style.
                ds.setTextSize(ResUtil.dip2px(getActivity(), 15));
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan, s.indexOf("《"), s.indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        rxfProtocolText.setText(spannableString);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        rxfProtocolText.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * The progress view is dismissed and the controls re-enabled before error handling, so any
     * dialog the handler shows appears over a usable page.
     */
    @Override
    public void onPayFailed(String errorCode, String errorMsg) {
        super.onPayFailed(errorCode, errorMsg);
        ProgressView.getInstance().dismissProgress();
        resetPayControls();
        handlePayError(errorCode, errorMsg);
    }


    /**
     * Delegates all error-code handling to CashierNewPayErrorHandler with the current channel
     * index and the fingerprint message (ifaaMessage) from the last fingerprint success, if any.
     */
    public final void handlePayError(String errorCode, String errorMsg) {
        CashierNewPayErrorHandler newPayErrorHandler = new CashierNewPayErrorHandler(NewPayFragment.this, payActivity, cashierInfoBean);
        newPayErrorHandler.setCheckedModel(checkedModel);
        newPayErrorHandler.setHandlerInterface(new CashierNewPayErrorHandler.PayErrorHandlerInterface() {
            @Override
            public void onLeftListener() {
            }
        });
        newPayErrorHandler.handlePayError(errorCode, errorMsg, ifaaMessage);
    }

    /**
     * Saves the same three keys that onCreate reads from arguments; hasVerifyPwd is not saved, so
     * a restored page asks for verification again.
     */
    @Override
    public void fillExtraState(Bundle outState) {
        outState.putParcelable("cashierBean", cashierInfoBean);
        outState.putInt("checkedModel", checkedModel);
        outState.putBoolean("isFirst", isFirstEntry);
        super.fillExtraState(outState);
    }

    /**
     * Rebuilds the views from the restored state in the same order as onActivityCreated, but
     * without the rxf auto-submit check.
     */
    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        initPayViews();
        refreshPayInfo();
    }

    /**
     * 初始化组件
     */
    public final void initPayViews() {
        originalMoneyText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The fast-pay tip appears only when the server sent tip text and the kernel has not been
        // told to hide it; otherwise it keeps its layout visibility.
        if (cashierInfoBean.getSingleClickPayInfo() != null && !TextUtils.isEmpty(cashierInfoBean.getSingleClickPayInfo().getSingleClickPayTips())
                && !PayKernelApplication.isHideFastPayTip()) {
            fastPayErrorText.setVisibility(View.VISIBLE);
            fastPayErrorText.setText(cashierInfoBean.getSingleClickPayInfo().getSingleClickPayTips());
        }

        // Loan payment info controls the rxf rights row: its tip line and its "learn more" link
        // each show only when their text or URL is non-empty.
        if (selectedChannel.getLoanPayMentInfo() != null) {
            rxfUseProtocolLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(selectedChannel.getLoanPayMentInfo().getExplainAbateMsg())) {
                rxfUseProtocolTipsText.setVisibility(View.VISIBLE);
                rxfUseProtocolTipsText.setText(selectedChannel.getLoanPayMentInfo().getExplainAbateMsg());
            } else {
                rxfUseProtocolTipsText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(selectedChannel.getLoanPayMentInfo().getExplainUrl())) {
                rxfUseProtocolMoreText.setVisibility(View.VISIBLE);
            } else {
                rxfUseProtocolMoreText.setVisibility(View.GONE);
            }
        } else {
            rxfUseProtocolLayout.setVisibility(View.GONE);
        }

        if (selectedChannel != null) {
            // Runs first so that the joint protocol row's visibility is up to date when the chain
            // below checks it.
            updateProtocolBar();
            if (jointProtocolLayout.getVisibility() == View.VISIBLE) {
                // Order of priority: joint protocol, then a BOF_CREDITPAYMENT channel with a
                // protocol URL, then an overseas order protocol, then the channel's show flag;
                // each match sets the same button status and shows its own protocol text.
                payButton.setSdkLoadingStatus(3);
            } else if ("BOF_CREDITPAYMENT".equals(selectedChannel.getPayTypeCode()) && !TextUtils.isEmpty(selectedChannel.getProtocolUrl())) {
                payButton.setSdkLoadingStatus(3);
                lqdProtocolText.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(cashierInfoBean.getOrderInfo().getOverseasProtocol())) {
                payButton.setSdkLoadingStatus(3);
                overseasProtocolText.setVisibility(View.VISIBLE);
            } else if (selectedChannel.isShowFlag()) {
                payButton.setSdkLoadingStatus(3);
                rxdProtocolText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(selectedChannel.getPersonalLoanProtocol())) {
                    rxdProtocolText.setText(selectedChannel.getPersonalLoanProtocol());
                }
            }

            // Runs after the chain, so when second signing is needed its button status replaces
            // the one set above.
            initTitleAndProtocol();
            // Only card channels carry qpayStamp, so the bank and delegate protocol links are
            // built only for them.
            if (selectedChannel.getQpayStamp() != null) {
                updateProtocolLinks();
            }
        }

        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int tag) {
                // Tag 0 leaves the SDK with an ABORT result; tag 1 opens the help page from the
                // cashier response.
                switch (tag) {
                    case 0:
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        break;
                    case 1:
                        ActivityUtil.RouteToH5(getActivity(), cashierInfoBean.getHelpLink());
                        break;
                }
            }
        });
    }

    /**
     * Shows the joint protocol row only when the channel's protocol info has a non-empty title.
     * The title is wrapped in the resource format and the prompt copy goes into the tip text, and
     * an exposure event is logged each time the row is shown. In every other case the row is
     * hidden.
     */
    public final void updateProtocolBar() {
        String format = ResUtil.getString(R.string.paysdk_first_protal);
        if (selectedChannel != null && selectedChannel.getProtocolInfo() != null) {
            String protocalText = selectedChannel.getProtocolInfo().getProtocolProCopy();
            String linkText = selectedChannel.getProtocolInfo().getProtocolTitle();

            if (!TextUtils.isEmpty(linkText)) {
                linkText = String.format(format, linkText);
                jointTipText.setText(protocalText);
                jointProtocolText.setText(linkText);
                jointProtocolLayout.setVisibility(View.VISIBLE);

                SnStatisticUtils.setExposureEvent(getProtocalClickMap());
            } else {
                jointProtocolLayout.setVisibility(View.GONE);
            }
        } else {
            jointProtocolLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same second-sign test as startPayFlow, so the button state and the flow taken on
     * tap agree.
     */
    public final void initTitleAndProtocol() {
        if (needsSecondSign()) {
            payButton.setSdkLoadingStatus(4);
        }
    }

    /**
     * Shrinks the second view's text from 13sp down to 10sp until both texts fit on one screen
     * line. The first view's width is measured at its own size each round, and only the second
     * view's size changes. For example, if widths fit at 11sp the loop stops there; if nothing
     * fits, the second view stays at 10sp.
     */
    public void autoSetContentWidth(TextView nodeATv, TextView nodeBTv) {
        String content;
        for (int i = 13; i > 9; --i) {
            nodeBTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, i);
            content = nodeATv.getText().toString();
            float aLength = measureTextWidth(nodeATv, content);
            content = nodeBTv.getText().toString();
            float bLength = measureTextWidth(nodeBTv, content);
            boolean isFit = fitsScreenWidth(aLength + bLength);
            if (isFit) {
                break;
            }
        }
    }

    /**
     * Returns 0 for a null view or empty text, so a missing text adds no width to the fit test.
     */
    public final float measureTextWidth(TextView v, String text) {
        if (v != null && !TextUtils.isEmpty(text)) {
            return v.getPaint().measureText(text);
        } else {
            return 0;
        }
    }

    /**
     * Leaves an 80dp margin. On a 1080px-wide screen at density 3 the margin is 240px, so a
     * combined width below 840px fits and 840px or more does not.
     */
    public final boolean fitsScreenWidth(float width) {
        float deltaWidth = ResUtil.dip2px(getActivity(), 80);
        float value = DeviceInfoUtil.getScreenWidth() - deltaWidth - width;
        return value > 0;
    }

    /**
     * Dispatches on view id. The pay button is the main entry into the submit flow, and the other
     * branches open protocol pages or switch channels.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.sheet_pay_salse_linear) {
            openSalesFragment();
        } else if (id == R.id.sheet_pay_main_btn) {
            // The click is logged before the real-name check, so it is counted even when the check
            // stops the flow.
            SnStatisticUtils.setClickEvent(getCommitClickMap());
            // The progress view shown here is dismissed by UnFreezeObserver, which then either
            // shows a prompt or continues with checkPasswordSetting.
            if (checkOverSeaRealAuth()) {
                ProgressView.getInstance().showProgressView(this.getActivity(), "");
                checkUnfreezeStatus(getNoPwdSmsPayBundle(), new NewPayFragment.UnFreezeObserver());
            }
        } else if (id == R.id.sheet_pay_main_changeChannel_ll) {
            SnStatisticUtils.setClickEvent(getPayChannelClickMap());
            openChannelList();
        } else if (id == R.id.sheet_pay_main_protoltv_rxd) {
            Bundle loanAgreementBundle = new Bundle();
            // The loan agreement request uses the account number of the first entry in the account
            // list.
            AccountInfoBean accountInfoBean = (AccountInfoBean) cashierInfoBean.getEppAccountUserInfoList().get(0);
            loanAgreementBundle.putString("userNo", accountInfoBean.getAccountNo());
            LoanProtocolManager.getInstance().getLoanProtocol(payActivity, loanAgreementBundle);
        } else if (id == R.id.sheet_pay_main_protoltv_lqd) {
            openProtocolPage(selectedChannel.getProtocolUrl(), ResUtil.getString(R.string.bofcredit_protocol));
        } else if (id == R.id.rxf_use_protocal_lay_tips_more) {
            // The page title is the literal rxf introduction label rather than a resource string.
            openProtocolPage(selectedChannel.getLoanPayMentInfo().getExplainUrl(), "任性付介绍");
        } else if (id == R.id.sheet_pay_main_protoltv_hwg) {
            // The overseas link is only opened when the order actually carries an overseas
            // protocol URL.
            if (!TextUtils.isEmpty(cashierInfoBean.getOrderInfo().getOverseasProtocol())) {
                openProtocolPage(cashierInfoBean.getOrderInfo().getOverseasProtocol(), ResUtil.getString(R.string.overseasprotocol));
            }
        } else if (id == R.id.sheet_pay_bank_delegate_protoltv) {
            // The bank and delegate protocol views are only made visible by updateProtocolLinks
            // when the matching deal info exists, so these lookups rely on that visibility.
            openProtocolPage(selectedChannel.getQpayStamp().getDealInfo().getDealURL(), selectedChannel.getQpayStamp().getDealInfo().getDealName());
        } else if (id == R.id.sheet_pay_delegate_protoltv) {
            openProtocolPage(selectedChannel.getQpayStamp().getEntrustProtocolInfo().getDealURL(), selectedChannel.getQpayStamp().getEntrustProtocolInfo().getDealName());
        } else if (id == R.id.sheet_pay_joint_protoltv) {
            openProtocolPage(selectedChannel.getProtocolInfo().getProtocolLink(),
                    selectedChannel.getProtocolInfo().getProtocolTitle());
        } else if (id == R.id.sheet_pay_rxf_installment_using) {
            // The recommended channel may be absent; openRecommendInstallment ignores a null
            // channel.
            openRecommendInstallment(FunctionUtils.getRecomPayChannel(cashierInfoBean.getPayModeStamp()));
        }
    }

    /**
     * Switches to the recommended channel. If that channel names an installment count, the detail
     * for it is queried first and the result is merged into the channel before reopening;
     * otherwise the page reopens directly at that channel's index. The boolean passed to
     * sendOnlyInstallDetailRequest is true only for EPP_CREDITPAYMENT.
     */
    public final void openRecommendInstallment(final PayChannelInfoBean channelBean) {
        if (channelBean != null) {
            SnStatisticUtils.setClickEvent(getRecommendClickMap());
            // This local installments comes from the recommended channel and shadows the field,
            // which still holds the current channel's count.
            String installments = channelBean.getAlterPayModeInfo().getInstallment();
            if (!TextUtils.isEmpty(installments)) {
                int recomIndex = cashierInfoBean.getPayModeStamp().indexOf(channelBean);
                LogUtils.e(TAG, "recomIndex:" + recomIndex + ("installments:" + installments));
                InstallManager manager = new InstallManager();
                manager.setParam(payActivity, this, cashierInfoBean, recomIndex, installments, false);
                if ("EPP_CREDITPAYMENT".equals(channelBean.getPayTypeCode())) {
                    manager.sendOnlyInstallDetailRequest(true, new InstallManager.QueryInstallmentCallBack() {
                        @Override
                        public void onQuery(InstallmentItem recomInstallmentBean) {
                            applyInstallmentChannel(channelBean, recomInstallmentBean);
                        }
                    });
                } else {
                    manager.sendOnlyInstallDetailRequest(false, new InstallManager.QueryInstallmentCallBack() {
                        @Override
                        public void onQuery(InstallmentItem recomInstallmentBean) {
                            applyInstallmentChannel(channelBean, recomInstallmentBean);
                        }
                    });
                }
            } else {
                // Without an installment count there is nothing to query, so the page simply
                // reopens on the recommended channel.
                switchToPayModeAt(cashierInfoBean.getPayModeStamp().indexOf(channelBean));
            }
        }
    }

    /**
     * 以选定的支付方式重新打开支付主页面
     */
    public final void switchToPayModeAt(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("checkedModel", index);
        bundle.putParcelable("cashierBean", cashierInfoBean);
        bundle.putBoolean("hasVerifyPwd", false);
        Fragment fragment = new NewPayFragment();
        fragment.setArguments(bundle);
        payActivity.replaceFragment(fragment, NewPayFragment.class.getSimpleName(), false);
    }

    /**
     * 用查询到的分期信息更新推荐渠道
     */
    public final void applyInstallmentChannel(PayChannelInfoBean channelBean, InstallmentItem installmentItem) {
        int index = cashierInfoBean.getPayModeStamp().indexOf(channelBean);
        if (installmentItem != null && channelBean != null) {
            channelBean.setRate(installmentItem.getRate());
            channelBean.setRxfTag("1");
            channelBean.setRxfPayMoney(installmentItem.getFinalPayAmount());
            channelBean.setInstallments(installmentItem.getInstalments());
            // The optional codes overwrite the channel's values only when the query returned
            // non-empty ones; the protocol info and promotions are always replaced, even with
            // null.
            if (!TextUtils.isEmpty(installmentItem.getPayTypeCode())) {
                channelBean.setPayTypeCode(installmentItem.getPayTypeCode());
            }
            if (!TextUtils.isEmpty(installmentItem.getRcsCode())) {
                channelBean.setRcsCode(installmentItem.getRcsCode());
            }
            if (!TextUtils.isEmpty(installmentItem.getProviderCode())) {
                channelBean.setProviderCode(installmentItem.getProviderCode());
            }
            if (!TextUtils.isEmpty(installmentItem.getSignTypeFlag()) && channelBean.getQpayStamp() != null) {
                channelBean.getQpayStamp().setSignTypeFlag(installmentItem.getSignTypeFlag());
            }
            channelBean.setProtocolInfo(installmentItem.getProtocolInfo());
            channelBean.setSupportInstallments(true);
            // Both promotion fields get the queried promotion, so loadPayChannelState picks it up
            // on the new page whether or not the channel is an installment type.
            channelBean.setRxfPromotion(installmentItem.getPromotion());
            channelBean.setPromotion(installmentItem.getPromotion());
            channelBean.setInstallmentInfo(installmentItem);
            switchToPayModeAt(index);
        }
    }

    /**
     * Logs a protocol click and opens the protocol viewer with the URL and page name as extras;
     * callers pass whichever link their view stands for.
     */
    public final void openProtocolPage(String url, String name) {
        SnStatisticUtils.setClickEvent(getProtocalClickMap());
        Intent intent = new Intent(getActivity(), QPayProtocolActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("name", name);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * Each call returns a new map, so callers such as getSetPwdOkMap can change eleid without
     * affecting other events.
     */
    public final Map<String, String> getPayMainExposureMap() {
        Map<String, String> map = new HashMap<>();
        map.put("pageid", "JR010101003100010001");
        map.put("modid", "div20200921133548477");
        map.put("eleid", "");

        return map;
    }

    /**
     * Page-level statistics map used by onPause and onResume; orderType may still be null if the
     * arguments held no cashier bean.
     */
    private Map<String, String> getFragmentShowStatisticsData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageid", "JR010101003100010001");
        map.put("pageName", ResUtil.getString(R.string.paysdk_static_pay_main));
        map.put("cashier", "01");
        map.put("orderType", orderType);
        return map;
    }

    /**
     * Statistics for a tap on the pay button, with the common order, channel and protocol
     * parameters added.
     */
    private Map<String, String> getCommitClickMap() {
        Map<String, String> map = new HashMap<>();
        map.put("pageid", "JR010101003100010001");
        map.put("modid", "div20191118154854299");
        map.put("eleid", "pit20191118154909408");
        fillCommonParams(map);
        return map;
    }

    private Map<String, String> getPayChannelClickMap() {
        Map<String, String> map = new HashMap<>();
        map.put("pageid", "JR010101003100010001");
        map.put("modid", "div20191118154507370");
        map.put("eleid", "pit20191118215501938");
        fillCommonParams(map);
        return map;
    }

    /**
     * Used both for protocol link clicks and for the joint protocol exposure in updateProtocolBar.
     */
    private Map<String, String> getProtocalClickMap() {
        Map<String, String> map = new HashMap<>();
        map.put("pageid", "JR010101003100010001");
        map.put("modid", "div20191118200332413");
        map.put("eleid", "pit20191118200400359");
        fillCommonParams(map);
        return map;
    }

    /**
     * Unlike the other click maps, this one carries no common parameters.
     */
    private Map<String, String> getRecommendClickMap() {
        Map<String, String> map = new HashMap<>();
        map.put("pageid", "JR010101003100010001");
        map.put("modid", "div20191219171136362");
        map.put("eleid", "pit20191219171235968");
        return map;
    }

    /**
     * 埋点公共参数：订单号、支付方式、协议等
     */
    public final void fillCommonParams(Map<String, String> map) {
        try {
            if (!TextUtils.isEmpty(payOrderId)) {
                map.put("payOrderId", payOrderId);
            } else {
                // With no pay order id, the first merchant order id stands in; when there are
                // none, the key is left out.
                String[] orderIds = cashierInfoBean.getOrderInfo().getMerchantOrderIds();
                if (null != orderIds && orderIds.length > 0) {
                    map.put("payOrderId", orderIds[0]);
                }

            }

            if (null != selectedChannel) {
                map.put("payTypeCode", selectedChannel.getPayTypeCode());
            }

            if (null != selectedChannel && selectedChannel.getProtocolInfo() != null && selectedChannel.getProtocolInfo().getUserStatus() != null) {
                map.put("userStatus", selectedChannel.getProtocolInfo().getUserStatus());
            }

            map.put("protocolTitle", this.getExtProtocols());
            if (null != selectedChannel && selectedChannel.getAlterPayModeInfo() != null) {
                // The boolean flag is sent as "1" or "0".
                map.put("alterPayModeFlag",
                        selectedChannel.getAlterPayModeInfo().isAlterPayModeFlag() ? "1" : "0");
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }

    }

    /**
     * 获取协议信息，多个以 | 隔开
     */
    private String getExtProtocols() {
        StringBuilder sb = new StringBuilder();
        Vector protocols = new Vector();
        if (rxdProtocolText.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(rxdProtocolText.getText())) {
            protocols.add(rxdProtocolText.getText().toString());
        }
        if (lqdProtocolText.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(lqdProtocolText.getText())) {
            protocols.add(lqdProtocolText.getText().toString());
        }
        if (overseasProtocolText.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(overseasProtocolText.getText())) {
            protocols.add(overseasProtocolText.getText().toString());
        }
        if (bankDelegateProtocolText.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(bankDelegateProtocolText.getText())) {
            protocols.add(bankDelegateProtocolText.getText().toString());
        }
        if (delegateProtocolText.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(delegateProtocolText.getText())) {
            protocols.add(delegateProtocolText.getText().toString());
        }

        if(null != selectedChannel && selectedChannel.getProtocolInfo() != null && selectedChannel.getProtocolInfo().getProtocolTitle() != null){
            protocols.add(selectedChannel.getProtocolInfo().getProtocolTitle());
        }
        for (int i = 0, len = protocols.size(); i < len; i++) {
            if (i != len - 1) {
                sb.append(protocols.get(i)).append("|");
            } else {
                sb.append(protocols.get(i));
            }
        }
        return sb.toString();
    }


    /**
     * Opens the discount detail page on top of this one with the current channel and installment
     * count; the cashier bean goes under a different key from the one used by switchToPayModeAt.
     */
    public final void openSalesFragment() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("cashierPrepaResponseInfoBean", cashierInfoBean);
        bundle.putInt("checkedModel", checkedModel);
        bundle.putString("mInstallments", installments);
        NewPaySalseFragment newPaySalseFragment = new NewPaySalseFragment();
        newPaySalseFragment.setArguments(bundle);
        payActivity.addFragmentWithAnim(newPaySalseFragment, NewPaySalseFragment.class.getSimpleName(), true);

    }

    /**
     * Every pushed child uses the NewPayBaseFragment simple name as its tag, whatever its actual
     * class.
     */
    public final void pushFragment(NewPayBaseFragment payBaseFragment) {
        payActivity.addFragmentWithAnim(payBaseFragment, NewPayBaseFragment.class.getSimpleName(), true);
    }

    /**
     * 打开支付方式列表
     */
    public final void openChannelList() {
        // Clearing the first-entry flag makes updateRedDot hide the channel red dot on every later
        // refresh of this instance.
        isFirstEntry = false;
        channelRedDot.setVisibility(View.INVISIBLE);
        Bundle bundle = new Bundle();
        bundle.putInt("checkedModel", checkedModel);
        bundle.putParcelable("cashierBean", cashierInfoBean);
        bundle.putString("mInstallments", installments);
        NewPayChannelFragment channelFragment = new NewPayChannelFragment();
        channelFragment.setArguments(bundle);
        pushFragment(channelFragment);
    }

    /**
     * The red dot is shown only on first entry and only when the server's red point flag asks for
     * it; otherwise it is hidden.
     */
    public final void updateRedDot(ArrayList<PayChannelInfoBean> modes) {
        if (!isFirstEntry) {
            channelRedDot.setVisibility(View.INVISIBLE);
            return;
        }
        if (FunctionUtils.needShowRedDot(cashierInfoBean.getRedPointFlag())) {
            channelRedDot.setVisibility(View.VISIBLE);
        } else {
            channelRedDot.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 刷新获取支付参数后的支付信息
     */
    public final void refreshPayInfo() {
        // Runs first because it may reset rxfPayMoney and sets installments, and both are read by
        // the price and discount logic below.
        refreshInstallmentInfo();

        // Installment and quick-pay-installment channels display rxfPayMoney; other channels
        // display finalPayAmount. For example, an installment channel with rxfPayMoney "10500"
        // sets payMoney to 10500. When the chosen string is empty, payMoney and the text keep
        // their earlier values.
        if (FunctionUtils.isInstallmentPayType(selectedChannel.getPayTypeCode())
                || selectedChannel.isSupportQuickPayInstallment()) {    //分期积分
            if (!FunctionUtils.isEmpty(selectedChannel.getRxfPayMoney())) {
                payMoney = Long.parseLong(selectedChannel.getRxfPayMoney());
                moneyText.setText(String.format(originalMoneyLabel, StringUtil.fenToYuan("" + payMoney)));
            }
        } else {
            if (!FunctionUtils.isEmpty(selectedChannel.getFinalPayAmount())) {
                payMoney = Long.parseLong(selectedChannel.getFinalPayAmount());
                moneyText.setText(String.format(originalMoneyLabel, StringUtil.fenToYuan("" + payMoney)));
            }
        }

        // Decides whether to show the struck-through original price. With an installment promotion
        // whose periods include the current installments, it is shown. With a period mismatch, it
        // is shown only if a non-channel promotion exists. Without an installment promotion, it is
        // shown. For example, installments "3" and periods containing "3" show it.
        if (promotion != null) {
            // 优惠中有分期优惠时
            if (promotion.getEppSalesInfoV2() != null) {
                SalesModeBean instalmentSalesBean = FunctionUtils.getInstalmentSalesBean(promotion.getEppSalesInfoV2());
                if (instalmentSalesBean != null) {
                    // 优惠分期期数是当前分期期数，则显示原价
                    if (instalmentSalesBean.getInstalmentPeriods().contains(installments)) {
                        //优惠
                        originalMoneyText.setVisibility(View.VISIBLE);
                        originalMoneyText.setText((String.format(originalMoneyLabel, StringUtil.fenToYuan(cashierInfoBean.getOrderInfo().getTotalFee()))));
                    } else {// 用户选择了和优惠不一致的分期，且存在其他优惠，则显示原始价格
                        if (FunctionUtils.getNoChannelSalesBean(promotion.getEppSalesInfoV2()) != null) {
                            originalMoneyText.setVisibility(View.VISIBLE);
                            originalMoneyText.setText(String.format(this.originalMoneyLabel, StringUtil.fenToYuan(cashierInfoBean.getOrderInfo().getTotalFee())));
                        }
                    }
                } else {
                    originalMoneyText.setVisibility(View.VISIBLE);
                    originalMoneyText.setText((String.format(originalMoneyLabel, StringUtil.fenToYuan(cashierInfoBean.getOrderInfo().getTotalFee()))));
                }
            }

            // 存在美享钱时原价也需要删除线
            if (promotion.getEppCouponsInfo() != null) {
                //优惠
                originalMoneyText.setVisibility(View.VISIBLE);
                originalMoneyText.setText((String.format(originalMoneyLabel, StringUtil.fenToYuan(cashierInfoBean.getOrderInfo().getTotalFee()))));
            }
            // 存在组合支付也需要删除线
            if (promotion.getEppCombPayInfo() != null && promotion.getEppCombPayInfo().size() > 0) {
                //优惠
                originalMoneyText.setVisibility(View.VISIBLE);
                originalMoneyText.setText((String.format(originalMoneyLabel, StringUtil.fenToYuan(
                        cashierInfoBean.getOrderInfo().getTotalFee()))));
            }
        }

        // A zero final amount hides the channel row and its lines and shows 0 as the amount,
        // overriding the text set above.
        if (!FunctionUtils.isEmpty(selectedChannel.getFinalPayAmount()) && Long.parseLong(selectedChannel.getFinalPayAmount()) == 0) {
            changeChannelLayout.setVisibility(View.GONE);
            salesLine.setVisibility(View.GONE);
            accountLine.setVisibility(View.GONE);
            moneyText.setText(String.format(this.originalMoneyLabel, StringUtil.fenToYuan("0")));
        }

        // The discount area starts hidden and is shown below only if at least one row gets built.
        salesLayout.setVisibility(View.GONE);
        bottomLine.setVisibility(View.GONE);
        if (promotion != null || cashierInfoBean.getOrderRandomSales() != null) {
            NewPaySalseView salseView = new NewPaySalseView(salesContainer);
            salseView.removeExitView();
            // viewList and amountList are kept in step by index; rows without a monetary amount
            // record 0f so the summing below stays aligned.
            List<View> viewList = new ArrayList<>(); //优惠信息添加到其中
            List<Float> amountList = new ArrayList<>();

            // Only the first coupon of the list gets a row.
            if (promotion != null && promotion.getCouponInfos() != null && promotion.getCouponInfos().size() > 0) {
                CoupondsSalse coupondsSalse = (CoupondsSalse) promotion.getCouponInfos().get(0);
                viewList.add(salseView.createChild(8, coupondsSalse.getCouponName(), coupondsSalse.getCouponTypeName()));
                amountList.add(0f);
            }

            if (promotion != null && promotion.getInterestDiscount() != null) {
                viewList.add(salseView.createChild(7, promotion.getInterestDiscount().getActivityName(), promotion.getInterestDiscount().getActivityLable()));
                amountList.add(0f);
            }

            // Takes only the first EPP_TONGBAN entry; its amount is parsed with Float.parseFloat,
            // so a non-numeric amount throws NumberFormatException.
            if (promotion != null && promotion.getEppCombPayInfo() != null && promotion.getEppCombPayInfo().size() > 0) {
                for (EppCombPayInfo eppCombPayInfo : promotion.getEppCombPayInfo()
                ) {
                    if ("EPP_TONGBAN".equals(eppCombPayInfo.getPayTypeCode())) {
                        viewList.add(salseView.createChild(6, eppCombPayInfo.getAvailableAmount(), ""));
                        amountList.add(Float.parseFloat(eppCombPayInfo.getAvailableAmount()));
                        break;
                    }
                }
            }

            // Same as above for the first EPP_REWARD entry.
            if (promotion != null && promotion.getEppCombPayInfo() != null && promotion.getEppCombPayInfo().size() > 0) {
                for (EppCombPayInfo eppCombPayInfo : promotion.getEppCombPayInfo()
                ) {
                    if ("EPP_REWARD".equals(eppCombPayInfo.getPayTypeCode())) {
                        viewList.add(salseView.createChild(4, eppCombPayInfo.getAvailableAmount(), ""));
                        amountList.add(Float.parseFloat(eppCombPayInfo.getAvailableAmount()));
                        break;
                    }
                }
            }

            // Adds one row per coupon, and only when the coupon block also has a total amount.
            if (promotion != null && promotion.getEppCouponsInfo() != null && promotion.getEppCouponsInfo().getTotalAmount() != null && promotion.getEppCouponsInfo().getCouponsInfo() != null) {
                for (VirtualTicketBean salse : promotion.getEppCouponsInfo().getCouponsInfo()
                ) {
                    viewList.add(salseView.createChild(1, salse.getShowAmount(), salse.getCouponLable()));
                    amountList.add(Float.parseFloat(salse.getShowAmount()));
                }
            }

            // Uses the same period-matching rule as the original-price logic above to decide
            // whether the red packet total gets a row.
            if (promotion != null) {
                SalesModeBean instalmentSalesBean = FunctionUtils.getInstalmentSalesBean(promotion.getEppSalesInfoV2());
                if (instalmentSalesBean != null) {
                    // 当前期数是配置的优惠分期期数，显示红包的总金额
                    if (instalmentSalesBean.getInstalmentPeriods().contains(installments)) {
                        viewList.add(salseView.createChild(2, promotion.getEppSalesInfoV2().getTotalAmount(), ""));
                        amountList.add(Float.parseFloat(promotion.getEppSalesInfoV2().getTotalAmount()));
                    } else {// 用户选择了和优惠不一致的分期
                        if (FunctionUtils.getNoChannelSalesBean(promotion.getEppSalesInfoV2()) != null) {
                            viewList.add(salseView.createChild(2, promotion.getEppSalesInfoV2().getTotalAmount(), ""));

                            amountList.add(Float.parseFloat(promotion.getEppSalesInfoV2().getTotalAmount()));
                        }
                    }
                } else {  // 配置的是不需要优惠分期
                    if (promotion.getEppSalesInfoV2() != null) {
                        viewList.add(salseView.createChild(2, promotion.getEppSalesInfoV2().getTotalAmount(), ""));
                        amountList.add(Float.parseFloat(promotion.getEppSalesInfoV2().getTotalAmount()));
                    }
                }
            }

            // The order-level random discount wins; the channel-level one is shown only when the
            // order-level one did not apply.
            boolean hasOrderRandom = false;
            if (cashierInfoBean.getOrderRandomSales() != null && cashierInfoBean.getOrderRandomSales().isIsOrderRandomSales() && promotion != null && promotion.isHasOrderRandomSales()) {
                viewList.add(salseView.createChild(3, "", cashierInfoBean.getOrderRandomSales().getActivityName()));
                amountList.add(0f);
                hasOrderRandom = true;
            }

            if (promotion != null && promotion.getChannelRandomSales() != null && promotion.getChannelRandomSales().isIsChannelRandomSales() && !hasOrderRandom) {
                viewList.add(salseView.createChild(3, "", promotion.getChannelRandomSales().getActivityName()));
                amountList.add(0f);
            }

            // With more than three rows, only the first two are shown and the rest are summed into
            // one summary row. For example, amounts [0, 0, 5, 2, 1] show rows 0 and 1 plus a
            // summary built from "8.0". With three or fewer rows, all are shown as they are.
            float allDiscount = 0f;
            if (viewList.size() > 3) {
                for (int i = 0; i < viewList.size(); i++) {
                    if (i >= 2) {
                        allDiscount = allDiscount + amountList.get(i);
                    } else {
                        salesContainer.addView(viewList.get(i));
                    }
                }

                salesContainer.addView(salseView.createChild(5, "" + allDiscount, ""));
            } else {
                for (int i = 0; i < viewList.size(); i++) {
                    salesContainer.addView(viewList.get(i));
                }
            }

            if (viewList.size() > 0) {
                salesLayout.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
            }
        }

        // For card channels the title is bank name plus card type plus the tail format filled with
        // the digits after the last '*'. For example, an end number "****1234" gives "1234"; with
        // no '*', lastIndexOf returns -1 and the whole string is used.
        if (selectedChannel.getQpayStamp() != null) {
            StringBuilder sb = new StringBuilder();
            String cardNum = selectedChannel.getQpayStamp().getEndNum();
            sb.append(selectedChannel.getQpayStamp().getBankName() + selectedChannel.getQpayStamp().getTypecn());
            sb.append(String.format(this.tailFormat, cardNum.substring(cardNum.lastIndexOf("*") + 1)));
            // A quick-pay card with an installment count other than "1" also shows the installment
            // text, the installment bar and the coloured title, instead of the plain pay tip.
            if (selectedChannel.isSupportQuickPayInstallment() && selectedChannel.getInstallments() != null && !"1".equals(selectedChannel.getInstallments())) {
                String installmentStr = " " + String.format(this.getResources().getString(R.string.paysdk2_credit_card_installment), selectedChannel.getInstallments());
                sb.append(installmentStr);
                updateInstallmentBar(selectedChannel.getInstallmentInfo(), false);
                FunctionUtils fun = new FunctionUtils();
                fun.formatNoRxfColor(this.channelNameText, sb.toString());
            } else {
                channelNameText.setText(String.format(payTipFormat, sb.toString()));
            }
        } else if (!FunctionUtils.isInstallmentPayType(selectedChannel.getPayTypeCode())) {
            channelNameText.setText(String.format(payTipFormat, selectedChannel.getName()));
        }
        updateAlterPayMode(selectedChannel.getAlterPayModeInfo(), cashierInfoBean.getPayModeStamp(), cashierInfoBean.getAlterPayModeDocInfo());
        showOverdraftMsg(selectedChannel);

        // The list argument is passed through; the decision uses isFirstEntry and the cashier's
        // red point flag.
        updateRedDot(cashierInfoBean.getPayModeStamp());

        fillAccountUser();
        // Without a foreign currency text, the foreign description block and its line are hidden.
        if (!TextUtils.isEmpty(cashierInfoBean.getOrderInfo().getForeignCurrency())) {
            foreignText.setText(cashierInfoBean.getOrderInfo().getForeignCurrency());
        } else {
            foreignDescLayout.setVisibility(View.GONE);
            foreignDescLine.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean isRxfMxqSale() {
        if (FunctionUtils.isInstallmentPayType(selectedChannel.getPayTypeCode())
                && promotion != null) {
            if (promotion.getCouponInfos() != null && promotion.getCouponInfos().size() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Hides the installment bar, then sets installments and the channel title for installment and
     * quick-pay-installment channels. It resets rxfPayMoney to finalPayAmount unless
     * applyInstallmentChannel marked it with rxfTag "1". A channel that can be split but does not
     * support installments replaces this page with the channel list.
     */
    public final void refreshInstallmentInfo() {
        instalmentLayout.setVisibility(View.GONE);
        if (FunctionUtils.isInstallmentPayType(selectedChannel.getPayTypeCode())) {
            if (!"1".equals(selectedChannel.getRxfTag())) {
                selectedChannel.setRxfPayMoney(selectedChannel.getFinalPayAmount());
            }

            if (selectedChannel.isCanInstallment()) {
                // 显示对应的分期主渠道
                installments = selectedChannel.getInstallments();
                // A real count such as "6" produces a title from rxfChannelTitle with 6 and shows
                // the bar, in credit mode only for EPP_CREDITPAYMENT; an empty count or "1" falls
                // to the no-installment title.
                if (!TextUtils.isEmpty(installments) && !"1".equals(selectedChannel.getInstallments())) {
                    String mian = String.format(rxfChannelTitle, selectedChannel.getInstallments());
                    new FunctionUtils().formatRxfColor(channelNameText, mian);
                    if ("EPP_CREDITPAYMENT".equals(selectedChannel.getPayTypeCode())) {
                        updateInstallmentBar(selectedChannel.getInstallmentInfo(), true);
                    } else {
                        updateInstallmentBar(selectedChannel.getInstallmentInfo(), false);
                    }

                } else {
                    if (!selectedChannel.isSupportInstallments()) {
                        // Replaces this page, so the rest of refreshPayInfo still runs on a
                        // fragment that is being swapped out.
                        switchToChannelFragment();

                    } else if (!TextUtils.isEmpty(selectedChannel.getInstallmentsName())) {
                        new FunctionUtils().formatRxfColor(channelNameText, String.format(rxfChannelNoTitle, selectedChannel.getInstallmentsName()));
                    } else {
                        new FunctionUtils().formatRxfColor(channelNameText, String.format(rxfChannelNoTitle, ResUtil.getString(R.string.paysdk2_installment_payment)));
                    }
                }

                //如果是不可分期还要显示整个标题
            } else {
                if (!TextUtils.isEmpty(selectedChannel.getInstallmentsName())) {
                    new FunctionUtils().formatRxfColor(channelNameText, String.format(rxfChannelNoTitle, selectedChannel.getInstallmentsName()));
                } else {
                    new FunctionUtils().formatRxfColor(channelNameText, String.format(rxfChannelNoTitle, ResUtil.getString(R.string.paysdk2_installment_payment)));
                }
            }
        }

        if (selectedChannel.isSupportQuickPayInstallment()) {
            if (!"1".equals(selectedChannel.getRxfTag())) {
                selectedChannel.setRxfPayMoney(selectedChannel.getFinalPayAmount());
            }
            // Quick-pay installment channels only update installments and rxfPayMoney here; their
            // title is built in refreshPayInfo.
            installments = selectedChannel.getInstallments();
        }
    }

    /**
     * 跳转到渠道列表页面
     */
    public final void switchToChannelFragment() {
        Bundle bundle = new Bundle();
        // The assignment inside the call also changes this fragment's checkedModel field to the
        // default module.
        bundle.putInt("checkedModel", checkedModel = NewStrs.SDKDEFAULTMODULE);
        bundle.putParcelable("cashierBean", cashierInfoBean);
        bundle.putString("mInstallments", installments);
        NewPayChannelFragment channelFragment = new NewPayChannelFragment();
        channelFragment.setArguments(bundle);
        payActivity.replaceFragment(channelFragment, NewPayBaseFragment.class.getSimpleName(), false);
    }

    /**
     * The overdraft row is shown only when the channel's installment info has a non-empty
     * overdraft message.
     */
    public final void showOverdraftMsg(final PayChannelInfoBean channelInfo) {
        if (channelInfo != null && channelInfo.getInstallmentInfo() != null
                && !TextUtils.isEmpty(channelInfo.getInstallmentInfo().getOverdraftCreditMsg())) {
            rxfOverdrawLayout.setVisibility(View.VISIBLE);
            rxfOverdrawTripsText.setText(channelInfo.getInstallmentInfo().getOverdraftCreditMsg());
        } else {
            rxfOverdrawLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Submits with isPwd false, so an empty password is set; the limit is computed but
     * submitPayRequest reads it only when isPwd is true.
     */
    public final void autoSubmitNoPwd() {
        long jotFreePayLimit = 0;
        if (!FunctionUtils.isEmpty(jotAmount)) {
            jotFreePayLimit = Long.parseLong(jotAmount);
        }
        submitPayRequest(false, jotFreePayLimit);
    }

    /**
     * Acts only when the SNPay singleton holds a white token, which openRxfVerify stores before
     * opening the rxf flow. It refreshes that token from the channel when the channel has one. For
     * an installment pay type it returns true so the caller auto-submits. Otherwise it clears the
     * token and selected installment, shows a failure dialog and returns false.
     */
    public final boolean checkRxfWhiteToken() {
        if (!TextUtils.isEmpty(SNPay.getInstance().loanPayWhiteToken)) {
            if (selectedChannel != null && selectedChannel.getLoanPayMentInfo() != null
                    && !TextUtils.isEmpty(selectedChannel.getLoanPayMentInfo().getLoanPayWhiteToken())) {
                SNPay.getInstance().loanPayWhiteToken = selectedChannel.getLoanPayMentInfo().getLoanPayWhiteToken();
            }
            LogUtils.e(TAG, "-----checkIsFromRxfOpen---ok--EPP_CREDITPAYMENT--EPP_LOANPAYMENT--default:" + selectedChannel.getPayTypeCode());
            if (FunctionUtils.isInstallmentPayType(selectedChannel.getPayTypeCode())) {
                return true;
            } else {
                SNPay.getInstance().loanPayWhiteToken = "";
                SNPay.getInstance().selectInstallment = "";
                showRxfOpenFailedDialog("暂无法使用，请更换其他支付方式");
                return false;
            }
        } else {

            return false;
        }
    }

    /**
     * Shows a non-cancelable dialog offering to add a new card or pick another payment method. The
     * button listeners are set as static state on ContinuePayDialog before show, so each call
     * replaces the previous ones.
     */
    public final void showRxfOpenFailedDialog(final String tips) {
        LogUtils.e(TAG, "----showRxfOpenFailedDialog---" + tips);
        Bundle dialogbund = new Bundle();
        dialogbund.putString("title", tips);
        dialogbund.putInt("bankNameColor", ResUtil.getColor(R.color.paysdk_text_color_blue));
        dialogbund.putString("bankName", "添加新卡支付");
        dialogbund.putBoolean("markShow", true);
        dialogbund.putBoolean("otherWayShow", true);
        dialogbund.putString("payWay", "选择其他付款方式");
        ContinuePayDialog.setRecommendBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress view is attached to the dialog's root view so it appears above the
                // dialog while the add-card request runs.
                ProgressView.getInstance().showProgressView(NewPayFragment.this.getActivity(), ResUtil.getString(R.string.paysdk_loading), false, ContinuePayDialog.getInstance().getRootView());
                sendAddCardRequest(cashierInfoBean.getOrderInfo(), "", false, false);
            }
        });
        ContinuePayDialog.setOtherWayBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContinuePayDialog.getInstance().dismissDialog();
                openChannelList();
            }
        });
        dialogbund.putBoolean("isCancelable", false);
        ContinuePayDialog.show(this.getChildFragmentManager(), dialogbund);
    }

    /**
     * Starts the rxf opening flow when the channel's loan info has both a white token and an apply
     * URL, storing the token and current installments in the SNPay singleton. A true return stops
     * checkPasswordSetting. Success restarts the common pay flow, where checkRxfWhiteToken can see
     * the stored token. Closing clears the stored values and shows a failure dialog, and going
     * back only clears them.
     */
    public final boolean openRxfVerify(PayChannelInfoBean payModeBean) {
        if (payModeBean != null && payModeBean.getLoanPayMentInfo() != null && !TextUtils.isEmpty(payModeBean.getLoanPayMentInfo().getLoanPayWhiteToken()) && !TextUtils.isEmpty(payModeBean.getLoanPayMentInfo().getApplyUrl())) {
            SNPay.getInstance().loanPayWhiteToken = payModeBean.getLoanPayMentInfo().getLoanPayWhiteToken();
            SNPay.getInstance().selectInstallment = installments;
            SNRxfVerifyOpenManager.getInstance().openRxfVerifyPay(getActivity(), payModeBean.getLoanPayMentInfo().getApplyUrl(), new SNRxfVerifyOpenManager.CallBackListener() {
                @Override
                public void onOpenCallBack(Bundle bundle) {
                    SDKUtils.reCommonPay(getActivity());
                }

                @Override
                public void onCloseCallBack(Bundle bundle) {
                    SNPay.getInstance().loanPayWhiteToken = "";
                    SNPay.getInstance().selectInstallment = "";
                    showRxfOpenFailedDialog("任性付开通失败");
                }

                @Override
                public void onGoBackCallBack(Bundle bundle) {
                    SNPay.getInstance().loanPayWhiteToken = "";
                    SNPay.getInstance().selectInstallment = "";
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * Order of checks: rxf opening first, then the password flag ("0" offers setting a password,
     * "1" also offers a no-password SMS), then the bank status, and finally the normal pay flow.
     * Only the bank-status dialog's first button and the last branch continue into startPayFlow;
     * the other choices leave this flow.
     */
    public final void checkPasswordSetting() {
        if (openRxfVerify(selectedChannel)) {
            return;
        }
        final String isNeedSetPwd = selectedChannel.getIfNeedPayPwd();
        LogUtils.d(TAG, "ifNeedPayPwd: " + isNeedSetPwd);
        // Fills the three shared statistics maps before they are logged as exposures below;
        // repeated calls put the same values again.
        initStatisticsMaps();
        if ("0".equals(isNeedSetPwd)) { //0:去设置；提示调用到SDK设置密码框
            SnStatisticUtils.setExposureEvent(setPwdOkClickMap);
            SnStatisticUtils.setExposureEvent(getPayMainExposureMap());
            Bundle bundle = new Bundle();
            bundle.putBoolean("isCancelable", false);
            // Dialog text and listeners are set as static state before show, so they apply to the
            // next dialog shown.
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_nopwd_setpwd);
            CustomDialog.setContent(bundle, "当前账户未设置支付密码，为了保障您的资金安全，请先设置支付密码，再继续支付");
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SnStatisticUtils.setClickEvent(setPwdCancelClickMap);
                    SnStatisticUtils.setClickEvent(getSetPwdCancelMap());
                    CustomDialog.dismissDialog();
                }
            });
            CustomDialog.setRightBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SnStatisticUtils.setClickEvent(setPwdOkClickMap);
                    SnStatisticUtils.setClickEvent(getSetPwdOkMap());
                    setPayPwd();
                    CustomDialog.dismissDialog();
                }
            });
            // Every branch here uses getActivity() without a null check, so this method must run
            // while the fragment is attached.
            if (getActivity().getSupportFragmentManager() != null) {
                CustomDialog.show(getActivity().getSupportFragmentManager(), bundle);
            }
        } else if ("1".equals(isNeedSetPwd)) { //1:去设置；或去验证短信
            SnStatisticUtils.setExposureEvent(setPwdOkClickMap);
            SnStatisticUtils.setExposureEvent(noPwdSmsClickMap);
            SnStatisticUtils.setExposureEvent(getPayMainExposureMap());
            ThreeButtonCustomDialog.setCancel(false);
            ThreeButtonCustomDialog.setContent("当前账户未设置支付密码，为了保障您的资金安全，请先设置支付密码，再继续支付");
            ThreeButtonCustomDialog.setBtn1Listener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SnStatisticUtils.setClickEvent(setPwdOkClickMap);
                    SnStatisticUtils.setClickEvent(getSetPwdOkMap());
                    setPayPwd();
                    ThreeButtonCustomDialog.dismissDialog();
                }
            });
            ThreeButtonCustomDialog.setBtn2Listener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SnStatisticUtils.setClickEvent(noPwdSmsClickMap);
                    SnStatisticUtils.setClickEvent(getNoPwdSmsMap());
                    sendNoPwdSms();
                    ThreeButtonCustomDialog.dismissDialog();
                }
            });
            ThreeButtonCustomDialog.setBtn3Listener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SnStatisticUtils.setClickEvent(setPwdCancelClickMap);
                    SnStatisticUtils.setClickEvent(getSetPwdCancelMap());
                    ThreeButtonCustomDialog.dismissDialog();
                }
            });
            if (getActivity().getSupportFragmentManager() != null) {
                ThreeButtonCustomDialog.show(getActivity().getSupportFragmentManager());
            }
        } else if (selectedChannel.getQpayStamp() != null && selectedChannel.getQpayStamp().getBankStatusInfo() != null
                && !TextUtils.isEmpty(selectedChannel.getQpayStamp().getBankStatusInfo().getBankStatus())
                && "1".equals(selectedChannel.getQpayStamp().getBankStatusInfo().getBankStatus())) {
            // bankStatus为1时银行卡异常，弹窗提示
            SnStatisticUtils.setExposureEvent(getCardErrorDialogMap());
            TwoButtonCustomDialog.setCancel(false);
            TwoButtonCustomDialog.setContent(selectedChannel.getQpayStamp().getBankStatusInfo().getBankStatusTips());
            TwoButtonCustomDialog.setBtn1Listener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SnStatisticUtils.setClickEvent(getCardErrorOkMap());
                    TwoButtonCustomDialog.dismissDialog();
                    // Choosing to continue despite the abnormal card dismisses the dialog first
                    // and then starts the pay flow; the other button opens the channel list
                    // instead.
                    startPayFlow();
                }
            });
            TwoButtonCustomDialog.setBtn2Listener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SnStatisticUtils.setClickEvent(getCardErrorCancelMap());
                    TwoButtonCustomDialog.dismissDialog();
                    openChannelList();
                }
            });
            if (getActivity().getSupportFragmentManager() != null) {
                TwoButtonCustomDialog.show(getActivity().getSupportFragmentManager());
            }
        } else {
            startPayFlow();
        }
    }

    public final Map<String, String> getCardErrorDialogMap() {
        Map<String, String> payMainExposureMap = new HashMap<>();
        payMainExposureMap.put("pageid", "JR020101003100090004");
        payMainExposureMap.put("pageName", "银行卡异常弹窗");
        payMainExposureMap.put("modid", "div20200924141414114");
        payMainExposureMap.put("eleid", "");
        return payMainExposureMap;
    }

    public final Map<String, String> getCardErrorOkMap() {
        Map<String, String> payMainExposureMap = getCardErrorDialogMap();
        payMainExposureMap.put("eleid", "pit20200924141457104");
        return payMainExposureMap;
    }

    public final Map<String, String> getCardErrorCancelMap() {
        Map<String, String> payMainExposureMap = getCardErrorDialogMap();
        payMainExposureMap.put("eleid", "pit20200924141542132");
        return payMainExposureMap;
    }


    /**
     * Without second signing, it submits directly when password verification already passed. It
     * also submits directly when face no-password is on, or when phone no-password is on and
     * payMoney is within the limit. For example, jotAmount "20000" with payMoney 15000 submits at
     * once, while 25000 falls through. After that, fingerprint pay is tried, and every remaining
     * case opens a password fragment.
     */
    public final void startPayFlow() {
        if (!needsSecondSign()) {
            long jotFreePayLimit = 0;
            if (!FunctionUtils.isEmpty(jotAmount)) {
                jotFreePayLimit = Long.parseLong(jotAmount);
            }
            if (verifyPwdDone) {
                submitPayRequest(false, jotFreePayLimit);
                return;
            }
            // && binds tighter than ||, so this reads faceFreePwd || (jotPayOpen && payMoney <=
            // jotFreePayLimit).
            if (faceFreePwd || jotPayOpen && payMoney <= jotFreePayLimit) { //满足手机免密或刷脸免密
                submitPayRequest(true, jotFreePayLimit);
                return;
            }
        }
        // Fingerprint pay needs all three: the cashier flag, IfaaSdkHelper support and user status
        // checks with the values shown, and a non-empty server response for the dialog.
        if (cashierInfoBean.isFingerprint()) {
            // 支持指纹支付,且已成功开通
            if (IfaaSdkHelper.isSupported(1)
                    && IfaaSdkHelper.checkUserStatus(1, cashierInfoBean.getFingerPrintToken()) == 2
                    && !TextUtils.isEmpty(cashierInfoBean.getIfaaServerResponse())) {
                StatisticUtil.onResume(this, ResUtil.getString(R.string.paysdk_static_ebuy_standard_finger_pay));
                PaySdkFingerprintPayUtil.getInstance().showFpPayVerifyDialog(getActivity(), cashierInfoBean.getIfaaServerResponse(), new PaySdkFingerprintPayUtil.FpPayVerifyListener() {
                    @Override
                    public void cancel(int failedTime) {
                    }

                    @Override
                    public void fail(String errorMessage) {
                    }

                    @Override
                    public void gotoPwd() {
                        StatisticUtil.onPause(NewPayFragment.this, ResUtil.getString(R.string.paysdk_static_ebuy_standard_finger_pay), "NewPayFragment");
                        SnStatisticUtils.setCustomEventOnClick("clickno", ResUtil.getString(R.string.paysdk2_ebuy_statistics_standard_finger_pwd_code));
                        showNextFragment(false);
                    }

                    @Override
                    public void success(String response) {
                        StatisticUtil.onPause(NewPayFragment.this, ResUtil.getString(R.string.paysdk_static_ebuy_standard_finger_pay), "NewPayFragment");
                        // An empty fingerprint result falls back to password entry. A non-empty
                        // one is kept in ifaaMessage, and then either second signing starts (which
                        // sends it along) or the payment is submitted with it.
                        if (TextUtils.isEmpty(response)) { //response为空,继续下一步
                            showNextFragment(false);
                        } else {
                            disablePayControls();
                            ifaaMessage = response;
                            if (needsSecondSign()) {
                                startSecondSign();
                            } else {
                                ProgressView.getInstance().showSheetProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str), false);
                                // 传入指纹凭证后提交支付
                                setCashierInfo(cashierInfoBean, checkedModel, installments, merchantOrderIds);
                                // On an EPA kernel the submit request is sent from a new thread;
                                // otherwise it is sent on the calling thread.
                                if (PayKernelApplication.isEpa()) {
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            sendSubmitPaymentRequest();
                                        }
                                    }.start();
                                } else {
                                    sendSubmitPaymentRequest();
                                }
                            }
                        }
                    }
                });
            } else {
                showNextFragment(false);
            }
        } else {
            showNextFragment(false);
        }
    }

    /**
     * Picks the password screen. When second signing is needed it uses the verify fragments,
     * chosen by the second-sign simple-password flag; otherwise phonePwdOpen chooses between the
     * simple and dense fragments. With isFingerprint true, the security flags are first re-read
     * from the cashier bean.
     */
    public void showNextFragment(boolean isFingerprint) {
        if (isFingerprint && cashierInfoBean.getSecurity() != null) {
            phonePwdOpen = cashierInfoBean.getSecurity().isIsOpenPhonePwd();
            jotPayOpen = cashierInfoBean.getSecurity().isIsOpenJotPay();
            jotAmount = cashierInfoBean.getSecurity().getJotAmount();
            faceFreePwd = cashierInfoBean.getSecurity().isIsFaceFreePwd();
        }
        if (needsSecondSign()) {
            LogUtils.d(TAG, "needSign");
            // Relies on a non-null security block whenever second signing is needed.
            if (cashierInfoBean.getSecurity().isSecondSignSimplePass()) {
                currentFragment = new VerifySimplePwdFragment();
            } else {
                currentFragment = new VerifyDensePwdFragment();
            }
        } else {
            LogUtils.d(TAG, "not needSign- " + phonePwdOpen);
            if (phonePwdOpen) {
                currentFragment = new NewSimpleFragment();
            } else {
                currentFragment = new NewDenseFragment();
            }
        }

        // The child reads the cashier bean under "cashierPrepaResponseInfoBean", unlike the
        // "cashierBean" key this fragment reads.
        Bundle bundle = new Bundle();
        bundle.putParcelable("cashierPrepaResponseInfoBean", cashierInfoBean);
        bundle.putInt("checkedModel", checkedModel);
        bundle.putString("mInstallments", installments);
        bundle.putStringArray("merchantOrderIds", merchantOrderIds);
        currentFragment.setArguments(bundle);
        pushFragment(currentFragment);
    }

    /**
     * Locks every interactive control during a submit; resetPayControls is the exact reverse, and
     * clickEnabled blocks back presses while locked.
     */
    public final void disablePayControls() {
        clickEnabled = false;
        payButton.setClickable(false);
        titleBar.setTitleBarClickStatus(false);
        changeChannelLayout.setClickable(false);
        salesLayout.setClickable(false);
        rxfProtocolText.setClickable(false);
        rxdProtocolText.setClickable(false);
        rxfUseProtocolMoreText.setClickable(false);
        lqdProtocolText.setClickable(false);
        delegateProtocolText.setClickable(false);
        bankDelegateProtocolText.setClickable(false);
    }

    /**
     * Re-applies the pay button state before unlocking, because the submit flow may have changed
     * it with setSdkLoadingStatus(1).
     */
    public final void resetPayControls() {
        updatePayButtonState();
        titleBar.setTitleBarClickStatus(true);
        payButton.setClickable(true);
        changeChannelLayout.setClickable(true);
        salesLayout.setClickable(true);
        rxfProtocolText.setClickable(true);
        rxdProtocolText.setClickable(true);
        rxfUseProtocolMoreText.setClickable(true);
        lqdProtocolText.setClickable(true);
        delegateProtocolText.setClickable(true);
        bankDelegateProtocolText.setClickable(true);
        clickEnabled = true;
    }

    /**
     * Only when no joint, delegate or bank delegate protocol row is visible does the button get a
     * free-password label (if the channel has free-password text) or the default status. Otherwise
     * the button keeps the status set in initPayViews and the free-password text is hidden.
     */
    public final void updatePayButtonState() {
        if (jointProtocolLayout.getVisibility() == View.GONE
                && delegateProtocolText.getVisibility() == View.GONE
                && bankDelegateProtocolText.getVisibility() == View.GONE) {
            if (!TextUtils.isEmpty(selectedChannel.getFreePwdDoc())) {
                payButton.setButtonText("免密支付");
                freePwdText.setVisibility(View.VISIBLE);
                freePwdText.setText(selectedChannel.getFreePwdDoc());
            } else {
                freePwdText.setVisibility(View.GONE);
                payButton.setSdkLoadingStatus(2);
            }
        } else {
            freePwdText.setVisibility(View.GONE);
        }
    }

    /**
     * For external callers the first account's name is shown; for internal ones the account row
     * and the discount line above it are hidden. An external call with an empty account list
     * leaves the row as laid out.
     */
    public final void fillAccountUser() {
        if (SNPay.getInstance().isFromExternal()) {
            if (cashierInfoBean != null && cashierInfoBean.getEppAccountUserInfoList() != null && cashierInfoBean.getEppAccountUserInfoList().size() > 0) {
                AccountInfoBean accountInfoBean = (AccountInfoBean) cashierInfoBean.getEppAccountUserInfoList().get(0);
                String userAccount = accountInfoBean.getUserAccount();
                accountNameText.setText(userAccount);
            }
        } else { // 不是外部的，隐藏此项
            accountLayout.setVisibility(View.GONE);
            salesLine.setVisibility(View.GONE);
        }
    }

    /**
     * The recommendation row appears only when the flag is false and a recommended channel exists
     * among the modes; it then takes its button and tip texts from docBean and shrinks the tip
     * text to fit one line. In every other case the row is hidden.
     */
    public final void updateAlterPayMode(PayRecomChannelInfoBean alterPayMode, ArrayList<PayChannelInfoBean> modes, PayRecomChannelDocBean docBean) {
        if (alterPayMode != null) {
            if (!alterPayMode.isAlterPayModeFlag()) { //false 才代表需要显示其他支付方式（推荐分期时）
                if (FunctionUtils.getRecomPayChannel(modes) != null) {
                    SnStatisticUtils.setExposureEvent(getRecommendClickMap());
                    rxfInstallmentLayout.setVisibility(View.VISIBLE);
                    rxfInstallmentUsingText.setText(docBean.getAlterButtonDoc());
                    rxfInstallmentTripsText.setText(docBean.getAlterRecommendDoc());
                    autoSetContentWidth(rxfInstallmentUsingText, rxfInstallmentTripsText);
                } else {
                    rxfInstallmentLayout.setVisibility(View.GONE);
                }
            } else {
                rxfInstallmentLayout.setVisibility(View.GONE);
            }
        } else {
            rxfInstallmentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null item or a count of "1" hides the bar; anything else lets FunctionUtils fill and show
     * it.
     */
    public final void updateInstallmentBar(InstallmentItem channelInfo, boolean isCreditPay) {
        if (channelInfo == null || ("1").equals(channelInfo.getInstalments())) {
            instalmentLayout.setVisibility(View.GONE);
        } else {
            FunctionUtils.setInstallmentStatus(instalmentLayout, instalmentMxqText, instalmentPayMoneyText, instalmentFeeText, isCreditPay, channelInfo);
        }
    }

    /**
     * Shows the bank deal protocol when deal info exists and the sign flag is not "1", the same
     * condition that makes needsSecondSign true. It shows the entrust protocol whenever its info
     * exists. The shared tips line appears when either is shown. A link with an empty name keeps
     * the text from the layout.
     */
    public final void updateProtocolLinks() {
        String format = ResUtil.getString(R.string.paysdk_first_protal);
        boolean showFlag = false;
        // 二次签约协议
        DealInfo dealInfo = selectedChannel.getQpayStamp().getDealInfo();
        if (dealInfo != null && !"1".equals(selectedChannel.getQpayStamp().getSignTypeFlag())) {
            if (!TextUtils.isEmpty(selectedChannel.getQpayStamp().getDealInfo().getDealName())) {
                String text = String.format(format, selectedChannel.getQpayStamp().getDealInfo().getDealName());
                bankDelegateProtocolText.setText(text);
            }
            bankDelegateProtocolText.setVisibility(View.VISIBLE);
            showFlag = true;
        } else {
            bankDelegateProtocolText.setVisibility(View.GONE);
        }

        if (selectedChannel.getQpayStamp().getEntrustProtocolInfo() != null) {
            if (!TextUtils.isEmpty(selectedChannel.getQpayStamp().getEntrustProtocolInfo().getDealName())) {
                String text = String.format(format, selectedChannel.getQpayStamp().getEntrustProtocolInfo().getDealName());
                delegateProtocolText.setText(text);
            }
            delegateProtocolText.setVisibility(View.VISIBLE);
            showFlag = true;

        } else {
            delegateProtocolText.setVisibility(View.GONE);
        }

        if (showFlag) {
            delegateProtocolTipsText.setVisibility(View.VISIBLE);
        } else {
            delegateProtocolTipsText.setVisibility(View.GONE);
        }
    }

    /**
     * With no network, a toast is shown, the controls are re-enabled and no request is sent.
     */
    public final void startSecondSign() {
        if (!FunctionUtils.isNetConnect()) {
            ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
            resetPayControls();
        } else {
            requestSecondSign();
        }
    }

    /**
     * Builds the second-sign request from the order, the sign flag, installments, any fingerprint
     * message, the promotion lists and a PayModeBean describing the channel and amount. It then
     * sends the request with request code 1037. The reply arrives in SecSignObserver, which
     * dismisses the progress view shown here.
     */
    private void requestSecondSign() {
        String tips = ResUtil.getString(R.string.paysdk_loading);
        ProgressView.getInstance().showSheetProgressView(getActivity(), tips, false);
        Bundle bundle = new Bundle();
        bundle.putString("signScene", "SecondQuickSignPay");
        bundle.putString("payOrderId", payOrderId);
        bundle.putString("signTypeFlag", selectedChannel.getQpayStamp().getSignTypeFlag());
        bundle.putString("orderType", orderType);
        bundle.putString("installment", installments);
        if (merchantOrderIds != null && merchantOrderIds.length > 0) {
            bundle.putStringArray("merchantOrderIds", merchantOrderIds);
        }

        if (!TextUtils.isEmpty(ifaaMessage)) {
            bundle.putString("ifaaMessage", ifaaMessage);
        }

        if (promotion != null) {
            // The sales list is filtered by the current installment count, so changing
            // installments changes which promotions are sent.
            bundle.putParcelableArrayList("salesModeStamp", FunctionUtils.getAllSalesBean(promotion.getEppSalesInfoV2(), installments));
        }

        if (promotion != null && promotion.getEppCouponsInfo() != null && promotion.getEppCouponsInfo().getCouponsInfo() != null) {
            bundle.putParcelableArrayList("selectedCoupons", promotion.getEppCouponsInfo().getCouponsInfo());
        }

        if (promotion != null && promotion.getEppCombPayInfo() != null && promotion.getEppCombPayInfo().size() > 0) {
            bundle.putParcelableArrayList("otherCombPayInfo", promotion.getEppCombPayInfo());
        }


        PayModeBean payModeBean = new PayModeBean();
        payModeBean.setPayTypeCode(selectedChannel.getPayTypeCode());
        payModeBean.setRcsCode(selectedChannel.getRcsCode());
        payModeBean.setPayChannelCode(selectedChannel.getPayChannelCode());
        payModeBean.setProviderCode(selectedChannel.getProviderCode());

        if (selectedChannel.getQpayStamp() != null) {
            payModeBean.setQuickAuthId(selectedChannel.getQpayStamp().getQuikAuthId());
            payModeBean.setBankName(selectedChannel.getQpayStamp().getBankName());
            payModeBean.setQuickAuthType(selectedChannel.getQpayStamp().getQuickAuthType());
        }

        payModeBean.setQuickPayScene("QuickSignPay");
        payModeBean.setPayMoney("" + payMoney);
        bundle.putParcelable("payModeBean", payModeBean);
        SdkChannelNetHelper<SecSignSmsResponseInfo> channelNetHelper = new SdkChannelNetHelper<>();
        channelNetHelper.sendNetRequest(bundle, 1037, secSignListener, SecSignSmsResponseInfo.class);
    }

    /**
     * Sign flag "3" opens the delegate guide and ignores the response body. Otherwise the SMS
     * confirmation screen opens. When propCheckResult is "1" it also gets the SMS details, a card
     * check built from the channel, the promotions and any server-side payOrderId. In every other
     * case it gets the local payOrderId.
     */
    private void openSecondSignResult(SecSignSmsResponseInfo secSignSmsResponseBean) {
        if ("3".equals(selectedChannel.getQpayStamp().getSignTypeFlag())) {
            openDelegateGuide();
        } else {
            Intent intent = new Intent(getActivity(), QPaySecActivity.class);
            Bundle extras = new Bundle();
            if ("1".equals(secSignSmsResponseBean.getPropCheckResult())) {
                if (secSignSmsResponseBean.getSignSmsResultDto() != null && secSignSmsResponseBean.getSignSmsResultDto().getSmsInfo() != null) {
                    String phoneNum = secSignSmsResponseBean.getSignSmsResultDto().getSmsInfo().getHidePhone();
                    // The toast shows the masked phone when the server returned one, and a generic
                    // sent message otherwise.
                    if (TextUtils.isEmpty(phoneNum)) {
                        ToastUtil.showMessage(getString(R.string.paysdk_sms_send_success));
                    } else {
                        ToastUtil.showMessage(getString(R.string.paysdk_phone_send_success, phoneNum));
                    }
                    if (!TextUtils.isEmpty(phoneNum)) {
                        extras.putString("maskPhone", phoneNum);
                    }
                }
                extras.putString("installment", installments);
                extras.putParcelable("cashierSms", secSignSmsResponseBean.getSignSmsResultDto());
                CardBinCheck cardBinCheck = new CardBinCheck();
                cardBinCheck.setPayChannelCode(selectedChannel.getPayChannelCode());
                cardBinCheck.setPayTypeCode(selectedChannel.getPayTypeCode());
                cardBinCheck.setProviderCode(selectedChannel.getProviderCode());
                cardBinCheck.setRcsCode(selectedChannel.getRcsCode());
                cardBinCheck.setBankName(selectedChannel.getQpayStamp().getBankName());
                cardBinCheck.setCardType(selectedChannel.getQpayStamp().getType());
                extras.putParcelable("cardBinCheck", cardBinCheck);
                // The server's payOrderId replaces the local one only when it is non-empty and not
                // the literal text "null".
                if (secSignSmsResponseBean.getSignSmsResultDto() != null && !TextUtils.isEmpty(secSignSmsResponseBean.getSignSmsResultDto().getPayOrderId()) && !"null".equals(secSignSmsResponseBean.getSignSmsResultDto().getPayOrderId()))
                    extras.putString("payOrderId", secSignSmsResponseBean.getSignSmsResultDto().getPayOrderId());
                if (promotion != null) {
                    extras.putParcelableArrayList("salesModeStamp", FunctionUtils.getAllSalesBean(promotion.getEppSalesInfoV2(), installments));
                }
                if (promotion != null && promotion.getEppCouponsInfo() != null && promotion.getEppCouponsInfo().getCouponsInfo() != null) {
                    extras.putParcelableArrayList("selectedCoupons", promotion.getEppCouponsInfo().getCouponsInfo());
                }

                if (promotion != null && promotion.getEppCombPayInfo() != null && promotion.getEppCombPayInfo().size() > 0) {
                    extras.putParcelableArrayList("otherCombPayInfo", promotion.getEppCombPayInfo());
                }
            } else {
                extras.putString("payOrderId", payOrderId);
            }
            extras.putLong("payMoney", payMoney);
            extras.putString("orderType", orderType);
            // Uses the same "cardBinCheck" key as above, so when the response carries a bank
            // property it replaces the card check built from the channel.
            if (secSignSmsResponseBean.getSignBankPropertyDto() != null) {
                extras.putParcelable("cardBinCheck", secSignSmsResponseBean.getSignBankPropertyDto());
            }
            extras.putString("propCheckResult", secSignSmsResponseBean.getPropCheckResult());
            extras.putParcelable("cashierBean", cashierInfoBean);
            extras.putBoolean("isFrontCashier", false);
            if (merchantOrderIds != null && merchantOrderIds.length > 0) {
                extras.putStringArray("merchantOrderIds", merchantOrderIds);
            }
            if (selectedChannel.getQpayStamp() != null) {
                extras.putString("quickAuthId", selectedChannel.getQpayStamp().getQuikAuthId());
                extras.putString("quickAuthType", selectedChannel.getQpayStamp().getQuickAuthType());
            }
            extras.putString("cardNum", secSignSmsResponseBean.getBankCardNum());
            extras.putString("signScene", secSignSmsResponseBean.getSignScene());
            extras.putString("uuidStr", secSignSmsResponseBean.getUuidStr());
            extras.putString("signature", secSignSmsResponseBean.getSignature());
            extras.putString("signTime", secSignSmsResponseBean.getSignTime());
            extras.putString("signTypeFlag", secSignSmsResponseBean.getSignTypeFlag());
            intent.putExtra("checkedModel", checkedModel);
            intent.putExtras(extras);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Opens the delegate sign guide with the order, the qpayStamp texts, the channel codes and the
     * promotion lists for the current installment count.
     */
    public final void openDelegateGuide() {
        Intent intent = new Intent(getActivity(), QPayDelegateGuideActivity.class);
        intent.putExtra("payOrderId", payOrderId);
        intent.putExtra("guideSignDoc", selectedChannel.getQpayStamp().getGuideSignDoc());
        intent.putExtra("increaseLimitDoc", selectedChannel.getQpayStamp().getIncreaseLimitDoc());
        intent.putExtra("orderType", orderType);
        intent.putExtra("installment", installments);
        intent.putExtra("activityNameTemp", selectedChannel.getQpayStamp().getActivityNameTemp());
        intent.putExtra("activityDetailTemp", selectedChannel.getQpayStamp().getActivityDetailTemp());

        if (merchantOrderIds != null && merchantOrderIds.length > 0) {
            intent.putExtra("merchantOrderIds", merchantOrderIds);
        }

        putChannelExtras(intent);

        if (promotion != null) {
            intent.putParcelableArrayListExtra("salesModeStamp", FunctionUtils.getAllSalesBean(promotion.getEppSalesInfoV2(), installments));
        }

        if (promotion != null && promotion.getEppCouponsInfo() != null && promotion.getEppCouponsInfo().getCouponsInfo() != null) {
            intent.putParcelableArrayListExtra("selectedCoupons", promotion.getEppCouponsInfo().getCouponsInfo());
        }

        if (promotion != null && promotion.getEppCombPayInfo() != null && promotion.getEppCombPayInfo().size() > 0) {
            intent.putParcelableArrayListExtra("otherCombPayInfo", promotion.getEppCombPayInfo());
        }
        intent.putExtra("checkedModel", checkedModel);
        getActivity().startActivity(intent);
    }

    /**
     * Shared channel extras for guide intents; the quick auth and bank fields are added only for
     * card channels.
     */
    public final void putChannelExtras(Intent intent) {
        intent.putExtra("rcsCode", selectedChannel.getRcsCode());
        intent.putExtra("providerCode", selectedChannel.getProviderCode());
        intent.putExtra("payTypeCode", selectedChannel.getPayTypeCode());
        intent.putExtra("payChannelCode", selectedChannel.getPayChannelCode());
        intent.putExtra("payMoney", payMoney);
        if (selectedChannel.getQpayStamp() != null) {
            intent.putExtra("quickAuthId", selectedChannel.getQpayStamp().getQuikAuthId());
            intent.putExtra("bankName", selectedChannel.getQpayStamp().getBankName());
            intent.putExtra("quickAuthType", selectedChannel.getQpayStamp().getQuickAuthType());
        }
    }

    /**
     * With no network it only shows a toast, and the controls stay unlocked. Otherwise it locks
     * the controls, sets the password mode, attaches the cashier info and sends the submit. With
     * isPwd true it uses face mode "3" when face no-password is on, and an empty password when the
     * phone limit applies. The only caller passing true, startPayFlow, uses the same condition and
     * limit, so one of the two branches runs.
     */
    public final void submitPayRequest(boolean isPwd, long jotFreePayPlus) {
        if (!FunctionUtils.isNetConnect()) {
            ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
        } else {
            payButton.setSdkLoadingStatus(1);
            disablePayControls();
            if (!isPwd) { //免密支付
                setPayPassword("", "");
            } else {
                if (faceFreePwd) { //刷脸验证
                    setPayPassword("", "3");
                } else if (jotPayOpen && payMoney <= jotFreePayPlus) { // 手机免密
                    setPayPassword("", "");
                }
            }

            setCashierInfo(cashierInfoBean, checkedModel, installments, merchantOrderIds);

            if (PayKernelApplication.isEpa()) {
                new Thread() {
                    @Override
                    public void run() {
                        sendSubmitPaymentRequest();
                    }
                }.start();
            } else {
                sendSubmitPaymentRequest();
            }
        }
    }

    /**
     * The same bundle is used for the unfreeze check on the pay button and for the no-password SMS
     * request. Its payMoney comes from finalPayAmount (0 when empty) rather than from the payMoney
     * field.
     */
    public Bundle getNoPwdSmsPayBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("smsType", "SVS");
        bundle.putBoolean("noPwdSendSms", true);
        bundle.putString("payOrderId", payOrderId);
        bundle.putString("orderType", orderType);
        bundle.putString("installment", installments);
        bundle.putString("providerCode", selectedChannel.getProviderCode());
        bundle.putString("payTypeCode", selectedChannel.getPayTypeCode());
        bundle.putString("payChannelCode", selectedChannel.getPayChannelCode());
        bundle.putString("rcsCode", selectedChannel.getRcsCode());
        if (selectedChannel.getQpayStamp() != null) {
            bundle.putString("quickAuthId", selectedChannel.getQpayStamp().getQuikAuthId());
            bundle.putString("bankName", selectedChannel.getQpayStamp().getBankName());
            bundle.putString("quickAuthType", selectedChannel.getQpayStamp().getQuickAuthType());
        }
        if (promotion != null) {
            bundle.putParcelableArrayList("salesModeStamp", FunctionUtils.getAllSalesBean(promotion.getEppSalesInfoV2(), installments));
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
        if (!TextUtils.isEmpty(selectedChannel.getFinalPayAmount())) {
            bundle.putLong("payMoney", Long.parseLong(selectedChannel.getFinalPayAmount()));
        } else {
            bundle.putLong("payMoney", 0L);
        }
        bundle.putBoolean("noPwdSendSms", true);
        bundle.putStringArray("merchantOrderIds", merchantOrderIds);
        return bundle;
    }

    /**
     * 发送免密支付短信
     */
    public final void sendNoPwdSms() {
        // Sends the no-password SMS request with request code 1002; GetSmsObserver opens the SMS
        // check screen on success.
        new SdkChannelNetHelper<SmsResponseInfo>().sendNetRequest(getNoPwdSmsPayBundle(), 1002, new GetSmsObserver(), SmsResponseInfo.class);
    }

    /**
     * Second signing is needed for card channels whose sign flag is non-empty and not "1". For
     * example, "3" returns true (and later leads to the delegate guide), while "1", an empty flag
     * or a non-card channel return false.
     */
    public final boolean needsSecondSign() {
        if (selectedChannel.getQpayStamp() != null && !TextUtils.isEmpty(selectedChannel.getQpayStamp().getSignTypeFlag())
                && !"1".equals(selectedChannel.getQpayStamp().getSignTypeFlag())) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public boolean interceptBackPressed() {
        return !clickEnabled;
    }

    /**
     * After the password-setting SDK returns, whatever the result, the common pay flow restarts if
     * the fragment is still attached.
     */
    public final void setPayPwd() {
        PayPwdSdkHelper.setPayPwd(getActivity(), new PayPwdSdkHelper.SNPayPwdListener() {
            @Override
            public void callBack(KernelConfig.SDKResult result) {
                if (getActivity() != null) {
                    SDKUtils.reCommonPay(getActivity());
                }
            }
        });
    }
    /***************统计*******************/

    /**
     * 初始化密码、短信确定、取消按钮统计数据
     */
    public final void initStatisticsMaps() {
        setPwdOkClickMap.put("pageid", "JR010101003100090013");
        setPwdOkClickMap.put("modid", "div20200623142241027");
        setPwdOkClickMap.put("eleid", "pit20200623142306170");

        noPwdSmsClickMap.put("pageid", "JR010101003100090013");
        noPwdSmsClickMap.put("modid", "div20200623142241027");
        noPwdSmsClickMap.put("eleid", "pit20200623142335177");

        setPwdCancelClickMap.put("pageid", "JR010101003100090013");
        setPwdCancelClickMap.put("modid", "div20200623142241027");
        setPwdCancelClickMap.put("eleid", "pit20200623142322008");
    }

    /**
     * All three derive from the pay main exposure map and differ only in eleid.
     */
    public final Map<String, String> getNoPwdSmsMap() {
        Map<String, String> payMainExposureMap = getPayMainExposureMap();
        payMainExposureMap.put("eleid", "pit20200921133700979");
        return payMainExposureMap;
    }

    public final Map<String, String> getSetPwdOkMap() {
        Map<String, String> payMainExposureMap = getPayMainExposureMap();
        payMainExposureMap.put("eleid", "pit20200921133644564");
        return payMainExposureMap;
    }

    public final Map<String, String> getSetPwdCancelMap() {
        Map<String, String> payMainExposureMap = getPayMainExposureMap();
        payMainExposureMap.put("eleid", "pit20200921133709453");
        return payMainExposureMap;
    }

    /**
     * Handles the second-sign SMS reply. A null body or a transport error reports a generic server
     * error, a "0000" code continues to openSecondSignResult, and any other code is passed to
     * onPayFailed with the server's code and message.
     */
    public class SecSignObserver implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean cashierBean) {
            // Skips the reply only when there is no base activity and the fragment is already
            // destroyed.
            if (baseActivity == null && ActivityUtil.isFragmentDestory(payActivity, NewPayFragment.this)) {
                return;
            }
            ProgressView.getInstance().dismissProgress();
            if (cashierBean == null) {
                onPayFailed("", ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }
            if (cashierBean.getError() != null) {
                onPayFailed("", ResUtil.getString(R.string.paysdk2_server_wrong));
            } else {
                SecSignSmsResponseInfo smsResponseInfo = (SecSignSmsResponseInfo) cashierBean.getResponseData();
                if ("0000".equals(cashierBean.getResponseCode())) {
                    openSecondSignResult(smsResponseInfo);
                } else {
                    String errorCode = cashierBean.getResponseCode();
                    String errorMessage = cashierBean.getResponseMsg();
                    onPayFailed(errorCode, errorMessage);
                }
            }
        }
    }

    /**
     * Handles the unfreeze check started by the pay button. On "0000" an unfreeze prompt (when
     * both its URL and message are present) comes first. Next is a lead-to-complete prompt (flag
     * "1" with URL and message). Only if neither applies does the flow continue with
     * checkPasswordSetting.
     */
    public class UnFreezeObserver implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean cashierBean) {
            if (baseActivity == null && ActivityUtil.isFragmentDestory(payActivity, NewPayFragment.this)) {
                return;
            }
            ProgressView.getInstance().dismissProgress();
            if (cashierBean == null) {
                onPayFailed("", ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }
            if (cashierBean.getError() != null) {
                onPayFailed("", ResUtil.getString(R.string.paysdk2_server_wrong));
            } else {
                UnfreezeResponseInfoBean unfreezeResponseInfoBean = (UnfreezeResponseInfoBean) cashierBean.getResponseData();
                if ("0000".equals(cashierBean.getResponseCode())) {
                    if (unfreezeResponseInfoBean.getUnfreezeInfo() != null && !TextUtils.isEmpty(unfreezeResponseInfoBean.getUnfreezeInfo().getUnfreezeUrl()) && !TextUtils.isEmpty(unfreezeResponseInfoBean.getUnfreezeInfo().getUnfreezeMsg())) {
                        // 弹框
                        NewPayFragment.this.showUnfreezeDialog(unfreezeResponseInfoBean.getUnfreezeInfo());
                    } else if (unfreezeResponseInfoBean.getLeadCompletionInfo() != null && !TextUtils.isEmpty(unfreezeResponseInfoBean.getLeadCompletionInfo().getLeadFlag()) && "1".equals(unfreezeResponseInfoBean.getLeadCompletionInfo().getLeadFlag()) && !TextUtils.isEmpty(unfreezeResponseInfoBean.getLeadCompletionInfo().getLeadUrl()) && !TextUtils.isEmpty(unfreezeResponseInfoBean.getLeadCompletionInfo().getDescribeMsg())) {
                        // 引导完善信息
                        NewPayFragment.this.showLeadCompletionDialog(unfreezeResponseInfoBean.getLeadCompletionInfo());
                    } else {
                        NewPayFragment.this.checkPasswordSetting();
                    }
                } else {
                    String errorCode = cashierBean.getResponseCode();
                    String errorMessage = cashierBean.getResponseMsg();
                    onPayFailed(errorCode, errorMessage);
                }
            }
        }
    }

    /**
     * Handles the no-password SMS reply. On "0000" it opens the SMS check screen with the SMS
     * info, the final amount, the installments and the cashier bean under the key "chasierBean".
     * It opens the screen only if the fragment still has an activity.
     */
    public class GetSmsObserver implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean cashierBean) {
            if (baseActivity == null && ActivityUtil.isFragmentDestory(payActivity, NewPayFragment.this)) {
                return;
            }
            ProgressView.getInstance().dismissProgress();
            if (cashierBean == null) {
                onPayFailed("", ResUtil.getString(R.string.paysdk2_server_wrong));
                return;
            }
            if (cashierBean.getError() != null) {
                onPayFailed("", ResUtil.getString(R.string.paysdk2_server_wrong));
            } else {
                if (!"0000".equals(cashierBean.getResponseCode())) {
                    onPayFailed(cashierBean.getResponseCode(), cashierBean.getResponseMsg());
                    return;
                }
                SmsResponseInfo smsResponseInfo = (SmsResponseInfo) cashierBean.getResponseData();
                LogUtils.d(TAG, "GetSmsObserver: " + cashierBean.getErrorCode());

                Bundle extras = new Bundle();

                extras.putBoolean("noPwdSendSms", true);
                extras.putInt("checkedModel", checkedModel);

                extras.putParcelable("smsInfo", smsResponseInfo);
                // The amount comes from finalPayAmount parsed with Long.parseLong, so it needs a
                // numeric value here.
                extras.putLong("payMoney", Long.parseLong(selectedChannel.getFinalPayAmount()));
                extras.putString("installment", installments);
                if (cashierInfoBean != null) {
                    extras.putParcelable("chasierBean", cashierInfoBean);
                }
                if (NewPayFragment.this.getActivity() != null) {
                    Intent intent = new Intent(NewPayFragment.this.getActivity(), SMSCheckActivity.class);
                    intent.putExtras(extras);
                    NewPayFragment.this.startActivity(intent);
                }
            }
        }
    }

}
