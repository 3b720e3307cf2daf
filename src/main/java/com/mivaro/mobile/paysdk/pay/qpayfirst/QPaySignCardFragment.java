/*
 * Collects the cardholder details needed to sign a bank card for quick payment and then requests
 * the payment SMS. onCreate reads the card check result, order and cashier data from the argument
 * Bundle. initView shows only the input rows named by the card's (or the selected installment's)
 * bank property list, fills in server defaults and builds the agreement list. A shared text
 * watcher re-checks the submit button whenever any input changes. Submitting validates the phone
 * and ID, writes every payment parameter into that same argument Bundle and sends it through
 * QPayNetHelper; QuickPaySmsListener then hands the Bundle to QPayBankSMSFragment when the
 * response code is "0000".
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.ImageLoader;
import com.bigkoo.pickerview_new.TimePickerView;
import com.bigkoo.pickerview_new.listener.CustomListener;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.EditTextUtils;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.PaySwitchUtil;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.TextViewUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PayNewSafeKeyboard;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.OrderInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PromotionTips;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PromotionTipsDetail;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.creditpay.InstallmentItem;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageNetListener;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageWorker;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SdkProtocolsPop;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.BankSignInfo;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CardBinCheck;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CashierSendSms;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.DealInfo;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.PayModeBean;
import com.mivaro.mobile.paysdk.pay.qpayfirst.net.QPayNetHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 输入银行卡信息 页面
 */
public class QPaySignCardFragment extends BaseFragment implements OnClickListener {

    public static final String TAG = "QPaySignCardFragment";
    private LinearLayout nameLayout, idLayout, installmentLayout, expirationLayout, cvv2Layout, phoneLayout,
            protocolLayout, snbDealLayout;
    private View rootView, promotionLine;
    private RelativeLayout promotionLayout;
    private TextView bankAbbrView, bankEndView, securityTipView, installmentInfoView, promotionAmountView,
            promotionTipsView, promotionYuanView, promotionCommaView, preDiscountView, discountView, complianceView;
    private TextView promotionAllView;
    private TextView snbDealText;
    private CheckBox snbDealCheck;
    private EditText holderNameEdit, idEdit, cvv2Edit, phoneEdit;
    private Button expirationButton;
    private ImageView idDelete, cvv2Delete, phoneDelete, holderNameDelete;
    private ImageView dateExplainIcon, cvv2ExplainIcon, phoneExplainIcon, bankIcon;
    private NewPaySafeKeyboardPopWindow idKeyboard, cvv2Keyboard, phoneKeyboard;
    private LayoutInflater layoutInflater;
    private Calendar calendar;
    private TimePickerView datePicker;
    /**
     * expMonth and expYear are two-character strings written only by setDate. They stay null until
     * a date is picked, and submitQuickPaySms sends them as they are.
     */
    private String bankCardTips, expMonth, expYear, snbDealTemplate;
    /**
     * Each is set by applyBankProperties when its element key appears in the property list.
     * submitQuickPaySms compares the user's input with their default values.
     */
    private BankSignInfo cellPhoneInfo, credentialsInfo, nameInfo, phoneCodeInfo;
    private QPayNetHelper netHelper;
    private QuickPaySmsListener smsListener;
    private ImageLoader imageLoader;
    /**
     * Taken from cardBinCheck in onCreate. When true, initView makes the name and ID inputs
     * non-focusable so their prefilled values can't be typed over.
     */
    private boolean readOnly;
    /**
     * Amount sent as payMoney and totalFee. It is parsed from the card's final pay amount in
     * onCreate, replaced by the selected installment's amount in showInstallmentInfo, and falls
     * back to 0 when parsing fails.
     */
    private long payMoney;
    /**
     * The fragment's own argument Bundle, used as mutable shared state. applyBankProperties,
     * submitQuickPaySms and QuickPaySmsListener all write into it, and the same instance becomes
     * the arguments of QPayBankSMSFragment.
     */
    private Bundle args;
    private CardBinCheck cardBinCheck;
    private OrderInfoBean orderInfo;
    /**
     * A single instance is kept so that updateProtocolList can find it with indexOf and remove or
     * re-add it when the selected installment changes.
     */
    private DealInfo defaultProtocol = new DealInfo();
    /**
     * Ordered agreements shown by the protocol popup. initView shows protocolLayout only when the
     * list has at least one entry.
     */
    private ArrayList<DealInfo> protocolList = new ArrayList<DealInfo>();
    private BaseActivity activity;
    private Button submitButton;
    private CashierResponseInfoBean cashierResponse;
    private ArrayList<InstallmentItem> installments;
    /**
     * Index of the current installment. It is passed as "index" to the installment picker so the
     * picker opens on the current choice.
     */
    private int selectedIndex;
    /**
     * Stays null when no installment row was shown. Submission then takes promotion and pay codes
     * from cardBinCheck instead.
     */
    private InstallmentItem selectedInstallment;
    private boolean frontCashier, hasPromotion;
    /**
     * Reused list that is cleared and refilled on each updatePromotionViews call past its early
     * return. The promotion details page receives this list when it opens.
     */
    private ArrayList<PromotionTipsDetail> promotionDetails = new ArrayList<PromotionTipsDetail>();

    /**
     * One watcher is shared by the name, ID, CVV2 and phone inputs and by the expiry button, which
     * accepts a watcher because Button is a TextView. Any text change, including programmatic
     * setText during prefill or setDate, re-evaluates the submit button.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            updateSubmitEnabled();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }
    };

    /**
     * Also reached from outside the fragment. onDestroyView of this class restores the add-card
     * fragment's title in the same way.
     */
    public void setQpaySingCardFragmentTitle() {
        setHeadTitle(ResUtil.getString(R.string.paysdk_head_title_fillin_card_info));
    }

    /**
     * Builds a fresh base map on every call, so the keys each specific event adds never leak into
     * other events. "cashier" is "01" for the front cashier and "02" otherwise. "orderType" is
     * added only when the cashier response carries order info.
     */
    private Map<String, String> getFragmentShowStatisticsData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageid", "JR010101003100050004");
        map.put("pageName", ResUtil.getString(R.string.paysdk_static_addcard_sign));
        map.put("cashier", frontCashier ? "01" : "02");
        if (cashierResponse != null && cashierResponse.getOrderInfo() != null){
            map.put("orderType",cashierResponse.getOrderInfo().getOrderType());
        }
        return map;
    }

    /**
     * 金融利益详情点击上报
     * @return
     */
    private Map<String, String> getBenefitDetailClickStatisticsData() {
        Map<String, String> map = getFragmentShowStatisticsData();
        map.put("modid", "div20200810112623713");
        map.put("eleid", "pit20200810112728859");
        return map;
    }

    /**
     * 金融利益详情曝光
     * @return
     */
    private Map<String, String> getBenefitDetailExposureStatisticsData() {
        Map<String, String> map = getFragmentShowStatisticsData();
        map.put("modid", "div20200810112623713");
        // Exposure events reuse the module id of the matching click event but carry an empty
        // element id.
        map.put("eleid", "");
        return map;
    }

    /**
     * 信用卡签约填写页-分期方式点击
     * @return
     */
    private Map<String, String> getInstallmentClickStatisticsData() {
        Map<String, String> map = getFragmentShowStatisticsData();
        map.put("modid", "div20200810112844810");
        map.put("eleid", "pit20200810112914293");
        return map;
    }

    /**
     * 信用卡签约填写页-分期方式曝光
     * @return
     */
    private Map<String, String> getInstallmntInfoExposureStatisticsData() {
        Map<String, String> map = getFragmentShowStatisticsData();
        map.put("modid", "div20200810112844810");
        map.put("eleid", "");
        return map;
    }

    /**
     * 信用卡签约填写页-持卡人输入框点击
     * @return
     */
    private Map<String, String> getNameInputClickStatisticsData() {
        Map<String, String> map = getFragmentShowStatisticsData();
        map.put("modid", "div20200810113115065");
        map.put("eleid", "pit20200810113344517");
        return map;
    }

    /**
     * 信用卡签约填写页-证件号码输入框点击
     * @return
     */
    private Map<String, String> getIdInputClickStatisticsData() {
        Map<String, String> map = getFragmentShowStatisticsData();
        map.put("modid", "div20200810113115065");
        map.put("eleid", "pit20200810113359884");
        return map;
    }

    /**
     * 信用卡签约填写页-有效期输入框点击
     * @return
     */
    private Map<String, String> getDateInputClickStatisticsData() {
        Map<String, String> map = getFragmentShowStatisticsData();
        map.put("modid", "div20200810113115065");
        map.put("eleid", "pit20200810113238342");
        return map;
    }

    /**
     * 信用卡签约填写页-CVV2输入框点击
     * @return
     */
    private Map<String, String> getCvv2InputClickStatisticsData() {
        Map<String, String> map = getFragmentShowStatisticsData();
        map.put("modid", "div20200810113115065");
        map.put("eleid", "pit20200810113318576");
        return map;
    }

    /**
     * 信用卡签约填写页-手机号输入框点击
     * @return
     */
    private Map<String, String> getPhoneInputClickStatisticsData() {
        Map<String, String> map = getFragmentShowStatisticsData();
        map.put("modid", "div20200810113115065");
        map.put("eleid", "pit20200810113423852");
        return map;
    }

    /**
     * 信用卡签约填写页-提交按钮点击
     * @return
     */
    private Map<String, String> getSubmitClickStatisticsData() {
        Map<String, String> map = getFragmentShowStatisticsData();
        map.put("modid", "div20200810113936321");
        map.put("eleid", "pit20200810114029698");
        return map;
    }

    /**
     * 信用卡签约填写页-有效期信息-要点弹框
     * @return
     */
    private Map<String, String> getDateExplainClickStatisticsData() {
        Map<String, String> map = getFragmentShowStatisticsData();
        map.put("modid", "div20200810113115065");
        map.put("eleid", "pit20200810113441294");
        return map;
    }

    /**
     * 信用卡签约填写页-CVV2信息要点弹框
     * @return
     */
    private Map<String, String> getCvv2ExplainClickStatisticsData() {
        Map<String, String> map = getFragmentShowStatisticsData();
        map.put("modid", "div20200810113115065");
        map.put("eleid", "pit20200810113459332");
        return map;
    }

    /**
     * 信用卡签约填写页-电子协议点击
     * @return
     */
    private Map<String, String> getAgreementClickStatisticsData() {
        Map<String, String> map = getFragmentShowStatisticsData();
        map.put("modid", "div20200810113725519");
        map.put("eleid", "pit20200810113847677");
        return map;
    }

    /**
     * 信用卡签约填写页-手机号信息-要点弹框
     * @return
     */
    private Map<String, String> getPhoneExplainClickStatisticsData() {
        Map<String, String> map = getFragmentShowStatisticsData();
        map.put("modid", "div20200810113115065");
        map.put("eleid", "pit20200810113522164");
        return map;
    }

    /**
     * Order matters here. Views are looked up and the shared watcher is attached before any
     * prefill, and submitButton is found before the watchers can fire. The agreement list is
     * complete before its row's visibility is decided at the end.
     */
    public void initView(View view) {
        int i;
        setQpaySingCardFragmentTitle();
        complianceView = (TextView) view.findViewById(R.id.compilanceLab);
        // The compliance label shows the text from the pay switch only when that text is
        // non-empty; otherwise the label is hidden.
        if (!TextUtils.isEmpty(PaySwitchUtil.getCardFourMessagePag())){
            complianceView.setVisibility(View.VISIBLE);
            complianceView.setText(PaySwitchUtil.getCardFourMessagePag());
        }else {
            complianceView.setVisibility(View.GONE);
        }
        // Kept for later use by the protocol popup and by QuickPaySmsListener when it pushes the
        // SMS fragment.
        activity = (BaseActivity) getActivity();
        bankAbbrView = (TextView) view.findViewById(R.id.bank_abbr_info);
        holderNameEdit = (EditText) view.findViewById(R.id.bankcard_hold_name_value);
        holderNameDelete = (ImageView) view.findViewById(R.id.bankcard_holdname_delete);
        idEdit = (EditText) view.findViewById(R.id.id_people_value);
        idDelete = (ImageView) view.findViewById(R.id.id_peoplevalue_delete);
        installmentLayout = (LinearLayout) view.findViewById(R.id.ll_installment);
        installmentInfoView = (TextView) view.findViewById(R.id.tv_installment_info);
        installmentLayout.setOnClickListener(this);
        expirationLayout = (LinearLayout) view.findViewById(R.id.lv_expiration_date);
        expirationButton = (Button) view.findViewById(R.id.credit_vaild_value);
        cvv2Layout = (LinearLayout) view.findViewById(R.id.lv_credit_cvv2);
        cvv2Edit = (EditText) view.findViewById(R.id.credit_cvv2_value);
        cvv2Delete = (ImageView) view.findViewById(R.id.credit_cvv2_delete);
        phoneLayout = (LinearLayout) view.findViewById(R.id.lv_cellphone);
        phoneEdit = (EditText) view.findViewById(R.id.bank_reservedphone_value);
        phoneDelete = (ImageView) view.findViewById(R.id.bank_reservedphone_delete);
        securityTipView = (TextView) view.findViewById(R.id.id_security_tip);
        submitButton = (Button) view.findViewById(R.id.qpay_payment);
        nameLayout = (LinearLayout) view.findViewById(R.id.paysdk_first_name_layout);
        idLayout = (LinearLayout) view.findViewById(R.id.paysdk_first_name_num);
        protocolLayout = (LinearLayout) view.findViewById(R.id.qpay_protocol_lay);
        snbDealLayout = (LinearLayout) view.findViewById(R.id.paysdk_snbank_protal_layout);
        snbDealText = (TextView) view.findViewById(R.id.paysdk_snbank_protal);
        snbDealCheck = (CheckBox) view.findViewById(R.id.paysdk_snbank_check);
        dateExplainIcon = (ImageView) view.findViewById(R.id.date_explain);
        cvv2ExplainIcon = (ImageView) view.findViewById(R.id.safecode_explain);
        phoneExplainIcon = (ImageView) view.findViewById(R.id.bankcard_phone_explain);
        promotionLine = view.findViewById(R.id.v_bank_abbr_promotion_line);
        promotionLayout = (RelativeLayout) view.findViewById(R.id.rl_bank_abbr_promotion);
        promotionAmountView = (TextView) view.findViewById(R.id.tv_bank_abbr_promotion_amount);
        promotionTipsView = (TextView) view.findViewById(R.id.tv_bank_abbr_promotion_tips);
        promotionYuanView = (TextView) view.findViewById(R.id.tv_bank_abbr_promotion_yuan);
        promotionCommaView = (TextView) view.findViewById(R.id.tv_bank_abbr_promotion_comma);
        preDiscountView = (TextView) view.findViewById(R.id.tv_bank_abbr_promotion_pre_discount);
        discountView = (TextView) view.findViewById(R.id.tv_bank_abbr_promotion_discount);
        promotionAllView = (TextView) view.findViewById(R.id.tv_bank_abbr_promotion_all);
        promotionAllView.setOnClickListener(this);
        dateExplainIcon.setOnClickListener(this);
        cvv2ExplainIcon.setOnClickListener(this);
        phoneExplainIcon.setOnClickListener(this);
        // Each setText from here on, such as the name, ID and phone prefills, calls
        // updateSubmitEnabled, which reads the layouts and submitButton found above.
        holderNameEdit.addTextChangedListener(textWatcher);
        idEdit.addTextChangedListener(textWatcher);
        expirationButton.addTextChangedListener(textWatcher);
        cvv2Edit.addTextChangedListener(textWatcher);
        phoneEdit.addTextChangedListener(textWatcher);
        // Agreements are appended in this order: card deal, then the entrust protocol or the
        // default, then the single-pay deal. The popup lists them in that order.
        if (cardBinCheck != null) {
            addDealInfoIfNeeded();
            addProtocolInfo();
            addSinglePayDeal();
            updateSnbDeal();
            // Installments apply only when the card supports quick-pay installment and its card
            // type is "2". Otherwise the row is hidden and the card's own property list decides
            // which fields appear.
            if (cardBinCheck.isSupportQuickPayInstallment() && "2".equals(cardBinCheck.getCardType())) {
                if (installments == null || installments.isEmpty()) {
                    installmentLayout.setVisibility(View.GONE);
                    applyBankProperties(false, null);
                } else {
                    // For example, if only the item at index 2 is flagged as default, index 2 is
                    // shown and its property list drives the fields. With no flagged item, index 0
                    // is used.
                    i = getDefaultInstall();
                    InstallmentItem installmentItem = installments.get(i);
                    showInstallmentInfo(i);
                    applyBankProperties(true, installmentItem);
                    // The installment's promotion is shown here. The card-level promotion is shown
                    // later only when the card does not support installment.
                    if (installmentItem.getPromotion() != null) {
                        updatePromotionViews(installmentItem.getPromotion().getPromotionTips());
                    }
                    installmentLayout.setVisibility(View.VISIBLE);
                }
            } else {
                installmentLayout.setVisibility(View.GONE);
                applyBankProperties(false, null);
            }
        }
        if (!TextUtils.isEmpty(bankCardTips)) {
            securityTipView.setVisibility(View.VISIBLE);
            securityTipView.setText(bankCardTips);
        } else {
            securityTipView.setVisibility(View.GONE);
        }
        // The card number comes from the "cardNum" argument and may be masked. Only its tail is
        // shown, next to the card type label.
        String cardNo = StringUtil.getBundleString(args, "cardNum", "");
        String endInfo = StringUtil.getBankCardTailNum(cardNo);
        bankAbbrView.setText(cardBinCheck.getBankName() + cardBinCheck.getCardTypeCn());
        bankEndView = (TextView) view.findViewById(R.id.bank_end_info);
        bankEndView.setText(cardBinCheck.getCardTypeCn() + " " + ResUtil.getString(R.string.paysdk_card_tail_num_new, endInfo));
        holderNameEdit.setFocusable(!readOnly);
        idEdit.setFocusable(!readOnly);
        // The holder name is prefilled only when the fullName property gave a non-empty default.
        if (nameInfo != null && !TextUtils.isEmpty(nameInfo.getDefultVale())) {
            holderNameEdit.setText(nameInfo.getDefultVale());
        }
        EditTextUtils.editTextAndDelBtn(holderNameEdit, holderNameDelete);
        expirationButton.setOnClickListener(this);
        EditTextUtils.editTextAndDelBtn(cvv2Edit, cvv2Delete);
        // Keyboard popup bound to the ID input, with long press enabled.
        idKeyboard = new NewPaySafeKeyboardPopWindow(getActivity(), idEdit, 1);
        idKeyboard.setNeedSupportLongPress(true);
        // A server default ID gets the special prefill handling, where the first delete press
        // clears the whole value. Without a default, the plain delete-button wiring is used.
        if (credentialsInfo != null && !TextUtils.isEmpty(credentialsInfo.getDefultVale())) {
            prefillKeyboardField(idKeyboard, idEdit, credentialsInfo.getDefultVale(), true);
        } else {
            EditTextUtils.editTextAndDelBtn(idEdit, idDelete);
        }
        EditTextUtils.addIDCardNoWatcher(idEdit, 20);
        // Phone input follows the same rule: with a default it uses prefillKeyboardField,
        // otherwise the phone formatting helper is used.
        phoneKeyboard = new NewPaySafeKeyboardPopWindow(getActivity(), phoneEdit, 4);
        phoneKeyboard.setNeedSupportLongPress(true);
        if (cellPhoneInfo != null && !TextUtils.isEmpty(cellPhoneInfo.getDefultVale())) {
            prefillKeyboardField(phoneKeyboard, phoneEdit, cellPhoneInfo.getDefultVale(), false);
        } else {
            EditTextUtils.editTextPhone(phoneEdit, phoneDelete, 13);
        }
        cvv2Keyboard = new NewPaySafeKeyboardPopWindow(getActivity(), cvv2Edit, 3);
        // The name input is not bound here. Only the three keyboard-backed inputs get focus
        // handling that dismisses their popup.
        bindFocusListener(idEdit, idDelete, idKeyboard);
        bindFocusListener(cvv2Edit, cvv2Delete, cvv2Keyboard);
        bindFocusListener(phoneEdit, phoneDelete, phoneKeyboard);
        bankIcon = (ImageView) view.findViewById(R.id.bankcard_cedidt_icon);
        // The listener shows a default round bank drawable. An icon URL that makes the loader
        // throw is only logged, so the page still opens.
        ImageLoader.ImageListener listener = ImageNetListener.getImageListener(bankIcon, R.drawable.paysdk_bank_round_default);
        String icon = cardBinCheck.getBankIconUrl();
        try {
            imageLoader.get(icon, listener);
        } catch (Exception e) {
            LogUtils.e("bankIconUrl is illegal " + e.getMessage());
        }
        submitButton = (Button) view.findViewById(R.id.qpay_payment);
        submitButton.setOnClickListener(this);
        protocolLayout.setOnClickListener(this);
        snbDealText.setOnClickListener(this);
        // Computes the first enabled state once all row visibility is settled. After that, text
        // changes and installment selection keep it current.
        updateSubmitEnabled();
        refreshCardState();
        // Shows the card-level promotion only when installment is not supported, so it does not
        // overwrite an installment's promotion shown earlier.
        if (!cardBinCheck.isSupportQuickPayInstallment() && cardBinCheck.getPromotion() != null) {
            updatePromotionViews(cardBinCheck.getPromotion().getPromotionTips());
        }
        if (protocolList.size() > 0) {
            protocolLayout.setVisibility(View.VISIBLE);
        } else {
            protocolLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The row appears only when the need flag is exactly "1", and the checkbox starts checked only
     * when the default flag is "1". When the deal info has no name, the text is left as the layout
     * defines it.
     */
    private void updateSnbDeal() {
        String isNeedSnbDeal = cardBinCheck.getNeedSnbDeal();
        String defaultValue = cardBinCheck.getSnbDealDefault();
        DealInfo snbDealInfo = cardBinCheck.getSnbDealInfo();
        if (!TextUtils.isEmpty(isNeedSnbDeal) && "1".equals(isNeedSnbDeal)) {
            snbDealLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(defaultValue) && "1".equals(defaultValue)) {
                snbDealCheck.setChecked(true);
            } else {
                snbDealCheck.setChecked(false);
            }
            if (snbDealInfo != null && !TextUtils.isEmpty(snbDealInfo.getDealName())) {
                // The template is filled with the deal name and then given a fixed suffix about
                // opening an optional electronic account.
                String contentStr = String.format(snbDealTemplate, snbDealInfo.getDealName()) + ",并开通苏宁银行电子账户(可选)";

                snbDealText.setText(contentStr);
            }
        } else {
            snbDealLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The card's entrust protocol takes priority. Otherwise the default protocol is built, with
     * its URL formed from respayUrl and the bank abbreviation, or a generic page name when the
     * abbreviation is missing. For example, abbreviation "ABC" gives respayUrl +
     * "eppClientApp/bank/QuickPayment/SigningDoc/ABC.htm".
     */
    private void addProtocolInfo() {
        if (cardBinCheck.getEntrustProtocolInfo() != null) {
            protocolList.add(cardBinCheck.getEntrustProtocolInfo());
        } else {
            String defaultUrl;
            // args is the same Bundle that getArguments returns, so both reads below see the same
            // abbreviation.
            if (!TextUtils.isEmpty(args.getString("bankNameAbbr"))) {
                defaultUrl = ConfigNetwork.getInstance().respayUrl
                        + "eppClientApp/bank/QuickPayment/SigningDoc/" + getArguments().getString("bankNameAbbr")
                        + ".htm";
            } else {
                defaultUrl = ConfigNetwork.getInstance().respayUrl
                        + "eppClientApp/bank/QuickPayment/SigningDoc/" + "EPPQuickPayment" + ".htm";
            }
            defaultProtocol.setDealName(ResUtil.getString(R.string.paysdk_qpay_protocol));
            defaultProtocol.setDealURL(defaultUrl);
            protocolList.add(defaultProtocol);
        }
    }

    /**
     * Appended when present, with no duplicate check.
     */
    private void addSinglePayDeal() {
        if (cardBinCheck.getSinglePayDealInfo() != null) {
            protocolList.add(cardBinCheck.getSinglePayDealInfo());
        }
    }

    /**
     * indexOf compares with equals, so a deal already in the list is not added twice, even when
     * initView and updateProtocolList both call this.
     */
    private void addDealInfoIfNeeded() {
        if (cardBinCheck.getDealInfo() != null && protocolList.indexOf(cardBinCheck.getDealInfo()) == -1) {
            protocolList.add(cardBinCheck.getDealInfo());
        }
    }

    /**
     * Fills the field with the server default. The keyboard's delete listener then wipes the whole
     * value on the first delete press and unregisters itself, so later presses act normally. forId
     * selects the ID delete icon and ID helper; otherwise the phone delete icon and phone helper
     * are used.
     */
    private void prefillKeyboardField(NewPaySafeKeyboardPopWindow keyboard, EditText editText, String id, boolean forId) {
        editText.setText(id);
        keyboard.setOnDeleteClickedListener(new PayNewSafeKeyboard.OnDeleteClickedListener() {
            @Override
            public void OnDeleteClicked() {
                clearInputField(keyboard, editText);
            }
        });
        if (forId) {
            EditTextUtils.editDefaultTextAndDelBtn(editText, idDelete, keyboard);
        } else {
            EditTextUtils.editDefaultTextPhone(editText, phoneDelete, keyboard, 13);
        }
    }

    /**
     * The delete listener is cleared right after the wipe, so the whole-field clear happens only
     * once per prefill.
     */
    private void clearInputField(NewPaySafeKeyboardPopWindow keyboard, EditText editText) {
        editText.setText("");
        keyboard.setOnDeleteClickedListener(null);
    }

    /**
     * On focus gain, a click event is logged for the matching field id. On focus loss, the
     * keyboard popup is dismissed. The delete icon is visible only while the field has focus and
     * holds text.
     */
    private void bindFocusListener(final EditText editText, final View deleteImgView, final NewPaySafeKeyboardPopWindow popView) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int viewId = v.getId();
                    if (viewId == R.id.id_people_value) {
                        SnStatisticUtils.setClickEvent(getIdInputClickStatisticsData());
                    } else if (viewId == R.id.credit_cvv2_value) {
                        SnStatisticUtils.setClickEvent(getCvv2InputClickStatisticsData());
                    } else if (viewId == R.id.bankcard_hold_name_value) {
                        SnStatisticUtils.setClickEvent(getNameInputClickStatisticsData());
                    } else if (viewId == R.id.bank_reservedphone_value) {
                        SnStatisticUtils.setClickEvent(getPhoneInputClickStatisticsData());
                    }
                }
                if (!v.hasFocus())
                    popView.dismiss();
                if (hasFocus && !TextUtils.isEmpty(editText.getText().toString()))
                    deleteImgView.setVisibility(View.VISIBLE);
                else
                    deleteImgView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hidden rows are ignored. Each visible row must be non-empty, and CVV2 must have at least 3
     * characters. For example, with the CVV2 row visible and "12" typed, submit stays disabled
     * even if every other row is filled.
     */
    private void updateSubmitEnabled() {
        String holderName = holderNameEdit.getText().toString().trim();
        String certNo = getIdCardNum();
        String validDate = expirationButton.getText().toString().trim();
        String cvv2 = cvv2Edit.getText().toString().trim();
        String mobileNo = getPhoneNum();
        if ((nameLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(holderName))
                || (idLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(certNo))
                || (expirationLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(validDate))
                || (cvv2Layout.getVisibility() == View.VISIBLE && (cvv2.length() < 3))
                || (phoneLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mobileNo))) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * Removes every space, so input shown as "123 4567 8901" becomes "12345678901" for validation
     * and sending.
     */
    private String getIdCardNum() {
        return idEdit.getText().toString().trim().replace(" ", "");
    }

    private String getPhoneNum() {
        return phoneEdit.getText().toString().trim().replace(" ", "");
    }

    /**
     * Runs only when the phone passes isPhoneValid; otherwise it shows the wrong-phone toast. It
     * then checks the ID, collects the inputs, rewrites args and sends the SMS request. The
     * progress view it shows is dismissed by QuickPaySmsListener.
     */
    public void submitQuickPaySms() {
        if (isPhoneValid()) {
            String certNo = getIdCardNum();
            // An ID equal to the server's default value is sent as an empty string. Name and phone
            // get the same treatment below.
            if (credentialsInfo != null && certNo.equals(credentialsInfo.getDefultVale())) {
                certNo = "";
            }
            // Checked before the progress view appears, so an early return leaves no spinner. For
            // example, a 15-character ID gives the error toast, while an empty ID (or a blanked
            // default) passes.
            if (!TextUtils.isEmpty(certNo) && certNo.length() < 18) {
                ToastUtil.showMessage(R.string.paysdk_add_card_error_id);
                return;
            }
            ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            String cardName = holderNameEdit.getText().toString().trim();
            if (nameInfo != null && cardName.equals(nameInfo.getDefultVale())) {
                cardName = "";
            }
            String cvv2 = cvv2Edit.getText().toString().trim();
            String mobileNo = getPhoneNum();
            if (cellPhoneInfo != null && mobileNo.equals(cellPhoneInfo.getDefultVale())) {
                mobileNo = "";
            }

            // The optional account deal is sent as "1" when checked and "0" otherwise.
            if (snbDealCheck.isChecked()) {
                args.putString("snbSignDeal", "1");
            } else {
                args.putString("snbSignDeal", "0");
            }

            args.putString("smsType", "SVS");
            args.putString("payOrderId", orderInfo.getPayOrderId());
            args.putString("orderType", orderInfo.getOrderType());
            // These keys are removed first, so only the promotion data of the current selection is
            // added back below.
            args.remove("channelSalesModeBean");
            args.remove("mSalesModeBean");
            args.remove("selectedCoupons");
            args.remove("otherCombPayInfo");
            // Promotion data comes from the selected installment when there is one, otherwise from
            // cardBinCheck. Each list is put only when present, and the combined-pay list only
            // when non-empty.
            if(selectedInstallment != null){
                if(selectedInstallment.getPromotion() != null){
                    if(selectedInstallment.getPromotion().getEppSalesInfoV2() != null){
                        args.putParcelableArrayList("salesModeStamp", selectedInstallment.getPromotion().getEppSalesInfoV2().getSalesInfo());
                    }
                    if(selectedInstallment.getPromotion().getEppCouponsInfo() != null && selectedInstallment.getPromotion().getEppCouponsInfo().getCouponsInfo() != null){
                        args.putParcelableArrayList("selectedCoupons", selectedInstallment.getPromotion().getEppCouponsInfo().getCouponsInfo());
                    }
                    if(selectedInstallment.getPromotion().getEppCombPayInfo() != null && selectedInstallment.getPromotion().getEppCombPayInfo().size() > 0){
                        args.putParcelableArrayList("otherCombPayInfo", selectedInstallment.getPromotion().getEppCombPayInfo());
                    }
                }
            }else {
                if(cardBinCheck.getPromotion() != null){
                    if(cardBinCheck.getPromotion().getEppSalesInfoV2() != null){
                        args.putParcelableArrayList("salesModeStamp", cardBinCheck.getPromotion().getEppSalesInfoV2().getSalesInfo());
                    }
                    if(cardBinCheck.getPromotion().getEppCouponsInfo() != null && cardBinCheck.getPromotion().getEppCouponsInfo().getCouponsInfo() != null){
                        args.putParcelableArrayList("selectedCoupons", cardBinCheck.getPromotion().getEppCouponsInfo().getCouponsInfo());
                    }
                    if(cardBinCheck.getPromotion().getEppCombPayInfo() != null && cardBinCheck.getPromotion().getEppCombPayInfo().size() > 0){
                        args.putParcelableArrayList("otherCombPayInfo", cardBinCheck.getPromotion().getEppCombPayInfo());
                    }
                }
            }
            // Copies the installment's codes into cardBinCheck, so the PayModeBean built next
            // carries the installment's pay type, rcs and provider codes instead of the card's.
            if (selectedInstallment != null) {
                cardBinCheck.setPayTypeCode(selectedInstallment.getPayTypeCode());
                cardBinCheck.setRcsCode(selectedInstallment.getRcsCode());
                cardBinCheck.setProviderCode(selectedInstallment.getProviderCode());
                args.putString("installmentNum", selectedInstallment.getInstalments());
            }
            PayModeBean pb = new PayModeBean();
            pb.setPayTypeCode(cardBinCheck.getPayTypeCode());
            pb.setRcsCode(cardBinCheck.getRcsCode());
            pb.setPayChannelCode(cardBinCheck.getPayChannelCode());
            pb.setProviderCode(cardBinCheck.getProviderCode());
            // Without a quick auth id, an empty id is set and no auth type is put in the bean.
            if (TextUtils.isEmpty(args.getString("quickAuthId"))) {
                pb.setQuickAuthId("");
            } else {
                pb.setQuickAuthId(args.getString("quickAuthId"));
                pb.setQuickAuthType(args.getString("quickAuthType"));
            }
            pb.setQuickPayScene("QuickSignPay");
            // payMoney is sent as a decimal string, both inside the bean and as totalFee.
            pb.setPayMoney(payMoney + "");
            args.putParcelable("payModeBean", pb);
            args.putString("totalFee", payMoney + "");
            args.putString("bankName", cardBinCheck.getBankName());
            args.putString("certNo", certNo);
            args.putString("cardType", cardBinCheck.getCardType());
            args.putString("cvv", cvv2);
            args.putString("expYear", expYear);
            args.putString("expMonth", expMonth);
            args.putString("mobileNo", mobileNo);
            args.putString("cardHolderName", cardName);
            // The card number is added as "cardNo" only when it contains no "*", so a masked
            // number is never sent as the card number.
            String carNum = StringUtil.getBundleString(args, "cardNum", "");
            if (carNum.indexOf("*") == -1) {
                args.putString("cardNo", carNum);
            }
            // The response arrives in QuickPaySmsListener.onUpdate.
            netHelper.sendQuickPayPaymentSmsRequest(args);
        } else {
            ToastUtil.showMessage(R.string.paysdk_phone_wrong_tip);
        }
    }

    /**
     * Always true when the phone row is hidden. Otherwise the number without spaces must be
     * exactly 11 characters; for example, "123 4567 890" gives 10 and fails.
     */
    private boolean isPhoneValid() {
        boolean ret = true;
        if (phoneLayout.getVisibility() == View.VISIBLE) {
            String mobileNo = getPhoneNum();
            if (mobileNo.equals("") || mobileNo.length() != 11) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Hides the system soft input. It also asks the visible name row for focus, which pulls focus
     * from the keyboard-backed inputs, whose focus listeners then dismiss their popups.
     */
    private void hideKeyboards() {
        FunctionUtils.hideSoftInputFromWindow(getActivity());
        if (nameLayout != null && nameLayout.getVisibility() == View.VISIBLE) {
            nameLayout.requestFocus();
        }
        if (holderNameEdit != null) {
            FunctionUtils.hideSoftInputByView(getActivity(), holderNameEdit);
        }
    }

    /**
     * Requires that initView has run, because all three popups are created there. It is called
     * from onClick and onPause.
     */
    private void dismissKeyboards() {
        idKeyboard.dismiss();
        cvv2Keyboard.dismiss();
        phoneKeyboard.dismiss();
    }

    /**
     * An installment's own property list is used directly. Otherwise the card's list is copied
     * into a new list. Expiry and CVV2 rows are hidden first and re-shown only by their keys,
     * while the phone, ID and name rows are only ever made visible here. For example, a list
     * holding expirationMonth and CVV2 shows both of those rows.
     */
    private void applyBankProperties(boolean isInstallment, InstallmentItem installmentItem) {
        List<BankSignInfo> bpInfos = new ArrayList<BankSignInfo>();
        if (isInstallment) {
            if (installmentItem.getBankPropertyInfoList() != null) {
                bpInfos = installmentItem.getBankPropertyInfoList();
            } else {
                bpInfos.addAll(cardBinCheck.getBankPropertyInfoList());
            }
        } else {
            bpInfos.addAll(cardBinCheck.getBankPropertyInfoList());
        }
        expirationLayout.setVisibility(View.GONE);
        cvv2Layout.setVisibility(View.GONE);
        for (BankSignInfo obj : bpInfos) {
            String elementKey = obj.getElementKey();
            // The "cardNo" and "credentials" keys need no row on this page and are skipped.
            if ("cardNo".equals(elementKey)) {

            } else if ("expirationYear".equals(elementKey)) {
                expirationLayout.setVisibility(View.VISIBLE);
            } else if ("expirationMonth".equals(elementKey)) {
                expirationLayout.setVisibility(View.VISIBLE);
            } else if ("cellPhone".equals(elementKey)) {
                phoneLayout.setVisibility(View.VISIBLE);
                cellPhoneInfo = obj;
            }  else if ("credentialsNo".equals(elementKey)) {
                credentialsInfo = obj;
                idLayout.setVisibility(View.VISIBLE);
            } else if ("credentials".equals(elementKey)) {

            } else if ("fullName".equals(elementKey)) {
                nameInfo = obj;
                nameLayout.setVisibility(View.VISIBLE);
            } else if ("phoneValidateCode".equals(elementKey)) {
                phoneCodeInfo = obj;
                // The SMS validation rule is stored in args, so it travels with the Bundle to the
                // SMS page.
                args.putString("phoneValidateCodeRule", obj.getValidateRule());
            } else if ("CVV2".equals(elementKey)) {
                cvv2Layout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void refreshCardState() {
    }

    /**
     * Returns the index of the first item flagged as default select, or 0 when none is flagged.
     * The caller must ensure installments is non-null and non-empty.
     */
    private int getDefaultInstall() {
        for (int i = 0; i < installments.size(); i++) {
            InstallmentItem item = installments.get(i);
            if (item.isDefaultSelect()) return i;
        }
        return 0;
    }

    /**
     * The exposure event is logged before the guards, so it fires even for an out-of-range
     * position, which changes nothing else. The label uses the installment name, or the
     * installment template filled with the count.
     */
    private void showInstallmentInfo(int position) {
        SnStatisticUtils.setExposureEvent(getInstallmntInfoExposureStatisticsData());
        if (installments == null || installments.isEmpty()) return;
        if (position < 0 || position >= installments.size()) return;
        selectedIndex = position;
        selectedInstallment = installments.get(position);
        hasPromotion = selectedInstallment.isHasPromotion();
        String installmentInfo = selectedInstallment.getInstallmentName();
        String installmentNum = selectedInstallment.getInstalments();
        if (!TextUtils.isEmpty(installmentInfo)) {
            installmentInfoView.setText(installmentInfo);
        } else {
            installmentInfoView.setText(String.format(getResources().getString(R.string.paysdk2_credit_card_installment), installmentNum));
        }
        // An empty amount keeps the previous payMoney. A non-numeric one such as "12.3" throws
        // inside parseLong and sets payMoney to 0.
        if (!TextUtils.isEmpty(selectedInstallment.getFinalPayAmount())) {
            try {
                payMoney = Long.parseLong(selectedInstallment.getFinalPayAmount());
            } catch (Exception e) {
                payMoney = 0;
            }
        }
    }

    /**
     * Hides the whole banner when the tips are null or have neither a promotion name nor discount
     * tips. Otherwise the amount part and the discount part are shown independently.
     */
    private void updatePromotionViews(PromotionTips promotionTips) {
        SnStatisticUtils.setExposureEvent(getBenefitDetailExposureStatisticsData());
        if (promotionTips == null
                || promotionTips.getPromotionName() == null && promotionTips.getDiscountTips() == null) {
            promotionLine.setVisibility(View.GONE);
            promotionLayout.setVisibility(View.GONE);
            return;
        } else {
            promotionLine.setVisibility(View.VISIBLE);
            promotionLayout.setVisibility(View.VISIBLE);
        }
        promotionDetails.clear();
        if (promotionTips.getPromotionDetails() != null && !promotionTips.getPromotionDetails().isEmpty()) {
            promotionDetails.addAll(promotionTips.getPromotionDetails());
        }
        boolean hasAmount = false;
        if (promotionTips.getPromotionName() == null) {
            promotionTipsView.setVisibility(View.GONE);
            promotionYuanView.setVisibility(View.GONE);
            promotionAmountView.setVisibility(View.GONE);
        } else {
            hasAmount = true;
            // The tips and "yuan" labels appear only when onlyRandom is exactly "F". Null or any
            // other value hides them, while the amount text is still shown.
            if (!"F".equals(promotionTips.getPromotionName().getOnlyRandom())) {
                promotionTipsView.setVisibility(View.GONE);
                promotionYuanView.setVisibility(View.GONE);
            } else {
                promotionTipsView.setVisibility(View.VISIBLE);
                promotionYuanView.setVisibility(View.VISIBLE);
            }
            promotionAmountView.setVisibility(View.VISIBLE);
            TextViewUtils.setText(promotionAmountView, promotionTips.getPromotionName().getShowTips());
        }
        if (promotionTips.getDiscountTips() == null) {
            promotionCommaView.setVisibility(View.GONE);
            preDiscountView.setVisibility(View.GONE);
            discountView.setVisibility(View.GONE);
        } else {
            // The comma separates the two parts, so it appears only when the amount part was also
            // shown. For example, with discount tips but no promotion name, only the fee label and
            // discount text appear.
            if (hasAmount) {
                promotionCommaView.setVisibility(View.VISIBLE);
            } else {
                promotionCommaView.setVisibility(View.GONE);
            }
            preDiscountView.setVisibility(View.VISIBLE);
            preDiscountView.setText(promotionTips.getDiscountTips().getFeeLable());
            discountView.setVisibility(View.VISIBLE);
            discountView.setText(promotionTips.getDiscountTips().getActivityDiscount());
        }
    }

    /**
     * First removes every installment's deal except one that is the card's own deal instance
     * (compared by reference). It then adds the selected installment's deal if it has a name and
     * is not already listed; otherwise it falls back to the card deal.
     */
    private void updateProtocolList(int position) {
        if (installments == null || installments.isEmpty()) return;
        InstallmentItem installment = installments.get(position);
        for (InstallmentItem item : installments) {
            if (item.getDealInfo() != null && item.getDealInfo() != cardBinCheck.getDealInfo()) {
                protocolList.remove(item.getDealInfo());
            }
        }
        if (installment.getDealInfo() != null) {
            if (!TextUtils.isEmpty(installment.getDealInfo().getDealName())
                    && protocolList.indexOf(installment.getDealInfo()) == -1) protocolList.add(installment.getDealInfo());
        } else {
            addDealInfoIfNeeded();
        }
        // When the installment has an entrust protocol, that protocol replaces the default one and
        // the protocol row is hidden. Without one, the default returns and the row is shown.
        if (installment.getEntrustProtocolInfo() != null) {
            protocolLayout.setVisibility(View.GONE);
            if (protocolList.indexOf(installment.getEntrustProtocolInfo()) == -1) {
                protocolList.add(installment.getEntrustProtocolInfo());
            }
            if (protocolList.indexOf(defaultProtocol) != -1) {
                protocolList.remove(defaultProtocol);
            }
        } else {
            protocolLayout.setVisibility(View.VISIBLE);
            if (protocolList.indexOf(defaultProtocol) == -1) {
                protocolList.add(defaultProtocol);
            }
        }
    }

    /**
     * The cashier bean must be present in the arguments, because its order info is read directly.
     * The card fields are read only when a card check was passed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new ImageWorker();
        calendar = Calendar.getInstance();
        args = getArguments();
        cashierResponse = args.getParcelable("cashierBean");
        frontCashier = args.getBoolean("isFrontCashier", false);
        orderInfo = cashierResponse.getOrderInfo();
        cardBinCheck = args.getParcelable("cardBinCheck");
        if (cardBinCheck != null) {
            readOnly = cardBinCheck.isReadOnly();
            bankCardTips = cardBinCheck.getBankCardTips();
            // A missing or non-numeric final amount makes parseLong throw, which leaves payMoney
            // at 0.
            try {
                payMoney = Long.parseLong(cardBinCheck.getFinalPayAmount());
            } catch (Exception e) {
                payMoney = 0;
            }
            hasPromotion = cardBinCheck.isHasPromotion();
            installments = cardBinCheck.getInstallmentInfos();
        }
        snbDealTemplate = ResUtil.getString(R.string.paysdk_first_protal);
        // The network helper and SMS listener are created here, before the view exists, so
        // submitQuickPaySms can send as soon as the page is shown.
        initQuickPayHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        rootView = inflater.inflate(R.layout.paysdk_fragment_qpaycredit_layout, container, false);
        // Click interception is installed on the root before initView attaches the individual
        // listeners.
        interceptViewClickListener(rootView);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Pending requests are cancelled so the SMS listener is not called for a destroyed page.
        // The listener also checks this itself.
        if (netHelper != null) {
            netHelper.cancelPendingRequests();
        }
        if (imageLoader != null) {
            imageLoader = null;
        }
        super.onDestroy();
    }

    /** 初始化网络获取类与监听类 */
    private void initQuickPayHelper() {
        netHelper = new QPayNetHelper();
        smsListener = new QuickPaySmsListener();
        netHelper.setQuickPayPaymentSms(smsListener);
    }

    /**
     * When the add-card fragment is still in the manager, its header title is restored as this
     * page's view goes away.
     */
    @Override
    public void onDestroyView() {
        if (getFragmentManager().findFragmentByTag("QPayAddCardFragment") != null) {
            ((QPayAddCardFragment) getFragmentManager().findFragmentByTag("QPayAddCardFragment")).setQpayAddCardFragmentTitle();
        }
        super.onDestroyView();
    }

    /**
     * Dispatches by view id. Each branch logs its click statistics first, and most close the
     * keyboards before opening a picker, dialog or page.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.credit_vaild_value) {
            SnStatisticUtils.setClickEvent(getDateInputClickStatisticsData());
            // Keyboard popups are dismissed first so they do not cover the date picker.
            dismissKeyboards();
            showDatePicker();
        } else if (i == R.id.qpay_payment) {  // 提交交易
            SnStatisticUtils.setClickEvent(getSubmitClickStatisticsData());
            dismissKeyboards();
            submitQuickPaySms();
            SnStatisticUtils.setCustomEventOnClick("clickno", ResUtil.getString(R.string.paysdk2_statistics_signcard_code));
        } else if (i == R.id.tv_bank_abbr_promotion_all) {
            SnStatisticUtils.setClickEvent(getBenefitDetailClickStatisticsData());
            hideKeyboards();
            // The details page receives the list filled by the last updatePromotionViews call.
            Fragment promotionFragment = new QPayPromotionFragment();
            Bundle parameters = new Bundle();
            parameters.putParcelableArrayList("promotions", promotionDetails);
            promotionFragment.setArguments(parameters);
            ((BaseActivity) getActivity()).addFullScreenFragmentWithAnim(promotionFragment, "QPayPromotionFragment", true);
        } else if (i == R.id.qpay_protocol_lay) {
            SnStatisticUtils.setClickEvent(getAgreementClickStatisticsData());
            dismissKeyboards();
            SdkProtocolsPop protalPop = new SdkProtocolsPop(activity, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            protalPop.setAdapterAndUrl(getContext(), protocolList);
            protalPop.showPopWindow(rootView);
        } else if (i == R.id.date_explain) {
            SnStatisticUtils.setClickEvent(getDateExplainClickStatisticsData());
            showExplainDialog("卡有效期", R.drawable.paysdk_addcard_expirydata);
        } else if (i == R.id.safecode_explain) {
            SnStatisticUtils.setClickEvent(getCvv2ExplainClickStatisticsData());
            showExplainDialog("卡安全码", R.drawable.paysdk_addcard_safecode);
        } else if (i == R.id.bankcard_phone_explain) {
            SnStatisticUtils.setClickEvent(getPhoneExplainClickStatisticsData());
            Bundle bundle = new Bundle();
            CustomDialog.setTitle(bundle, "银行预留手机");
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_dialog_tip_text);
            // Without a bank phone link, no dialog is shown and the partly built bundle is
            // discarded.
            if (cardBinCheck == null || TextUtils.isEmpty(cardBinCheck.getBankPhoneLink())) {
                return;
            }
            CustomDialog.setH5Content(bundle, cardBinCheck.getBankPhoneLink());
            CustomDialog.setLeftBtnListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                }
            });
            // The dialog cannot be dismissed by the back key or an outside tap; only its left
            // button closes it.
            bundle.putBoolean("isCancelable", false);
            CustomDialog.show(getFragmentManager(), bundle);
        } else if (i == R.id.ll_installment) {
            SnStatisticUtils.setClickEvent(getInstallmentClickStatisticsData());
            hideKeyboards();
            // The picker receives the current index, the disclaimer and the installment list.
            QPayInstallmentFragment installmentFragment = new QPayInstallmentFragment();
            Bundle parameters = new Bundle();
            parameters.putInt("index", selectedIndex);
            parameters.putString("disclaimer", cardBinCheck.getDisclaimer());
            parameters.putParcelableArrayList("installments", installments);
            installmentFragment.setArguments(parameters);
            installmentFragment.setListener(new QPayInstallmentFragment.InstallmentListener() {
                @Override
                public void onSelect(int position) {
                    if (installments != null && !installments.isEmpty()) {
                        applyBankProperties(true, installments.get(position));
                    }
                    showInstallmentInfo(position);
                    updateProtocolList(position);
                    refreshCardState();
                    if (installments.get(position).getPromotion() != null) {
                        updatePromotionViews(installments.get(position).getPromotion().getPromotionTips());
                    } else {
                        promotionLine.setVisibility(View.GONE);
                        promotionLayout.setVisibility(View.GONE);
                    }
                    updateSubmitEnabled();
                }
            });
            ((BaseActivity) getActivity()).addFullScreenFragmentWithAnim(installmentFragment, "QPayInstallmentFragment", true);
        }
    }

    /**
     * Shows a non-cancelable dialog with the given title and image, closed only by its left
     * button. It is used for the expiry and CVV2 explanations.
     */
    private void showExplainDialog(String title, int res) {
        Bundle dialogDataBundle = new Bundle();
        CustomDialog.setTitle(dialogDataBundle, title);
        CustomDialog.setLeftBtnTxt(dialogDataBundle, R.string.paysdk_dialog_tip_text);
        CustomDialog.setImgContent(dialogDataBundle, res);
        CustomDialog.setLeftBtnListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
            }
        });
        dialogDataBundle.putBoolean("isCancelable", false);
        CustomDialog.show(getFragmentManager(), dialogDataBundle);
    }

    /**
     * Keyboard popups and the soft input are closed when the page pauses, and the page statistics
     * are reported.
     */
    @Override
    public void onPause() {
        dismissKeyboards();
        hideKeyboards();
        SnStatisticUtils.onPause(this, getFragmentShowStatisticsData());
        super.onPause();
    }

    @Override
    public void onResume() {
        SnStatisticUtils.onResume(this, getFragmentShowStatisticsData());
        super.onResume();
    }

    /**
     * Handles the SMS request response. The progress view is dismissed first on every path, and
     * nothing else happens if the fragment is destroyed or the bean is null.
     */
    class QuickPaySmsListener implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean cashierBean) {
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), QPaySignCardFragment.this)) {
                return;
            }
            if (cashierBean == null) {
                return;
            }
            // On "0000", it shows a success toast, naming the masked phone when one is given, and
            // fills args for the SMS page. A returned pay order id is kept only when it is not
            // empty and not the literal string "null".
            if ("0000".equals(cashierBean.getResponseCode())) {
                CashierSendSms cashierSendSms = (CashierSendSms) cashierBean.getResponseData();
                String mobi = cashierSendSms.getSmsInfo().getHidePhone();
                if (TextUtils.isEmpty(mobi)) {
                    ToastUtil.showMessage(getString(R.string.paysdk_sms_send_success));
                } else {
                    ToastUtil.showMessage(getString(R.string.paysdk_phone_send_success, mobi));
                }
                if (!TextUtils.isEmpty(cashierSendSms.getPayOrderId()) && !"null".equals(cashierSendSms.getPayOrderId())) {
                    args.putString("payOrderId", cashierSendSms.getPayOrderId());
                }
                if (!TextUtils.isEmpty(mobi)) {
                    args.putString("maskPhone", mobi);
                }
                args.putParcelable("cashierSms", cashierSendSms);
                args.putLong("payMoney", payMoney);
                // isNeedBankPhone is true exactly when a cellPhone property was seen by
                // applyBankProperties.
                if (cellPhoneInfo != null) {
                    args.putBoolean("isNeedBankPhone", true);
                } else {
                    args.putBoolean("isNeedBankPhone", false);
                }
                if(selectedInstallment!=null){
                    args.putString("installment",selectedInstallment.getInstalments());
                }
                // The same args Bundle, with everything written during submit and here, becomes
                // the SMS fragment's arguments.
                Fragment fragment = new QPayBankSMSFragment();
                fragment.setArguments(args);
                activity.addFragment(fragment, "QPayBankSMSFragment", true);
            } else {
                // On failure, a help dialog is shown when a help link is given; otherwise the
                // response message is toasted if it is non-empty.
                if (!TextUtils.isEmpty(cashierBean.getErrorHelpLink())) {
                    com.mivaro.mobile.paysdk.kernel.utils.FunctionUtils.showHelpDialog(getActivity(), cashierBean.getResponseMsg(),
                            cashierBean.getErrorHelpLink());
                } else {
                    if (!TextUtils.isEmpty(cashierBean.getResponseMsg())) {
                        ToastUtil.showMessage(cashierBean.getResponseMsg());
                    }
                }
            }
        }
    }

    /**
     * A new picker is built on each open, limited to year and month by the type flags. Its custom
     * layout is wired by bindDialogButtons.
     */
    private void showDatePicker(){

        datePicker = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                setDate(date);
        }
        })
                .setType(new boolean[]{true, true, false, false, false, false})
                .isCenterLabel(false)
                .setLayoutRes(R.layout.paysdk_pickerview_new_time, new CustomListener() {

            @Override
            public void customLayout(View v) {
                bindDialogButtons(v);
            }
        })
                .build();
        datePicker.show(true);
    }

    /**
     * Confirm calls returnData, which passes the current selection to onTimeSelect and so to
     * setDate, and then closes the picker. Cancel only closes it.
     */
    private void bindDialogButtons(View v) {
        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        tvTitle.setText(ResUtil.getString(R.string.paysdk_credit_valid));
        Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
        btnSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.returnData();
                datePicker.dismiss();
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.dismiss();
            }
        });
    }

    /**
     * Calendar.MONTH is zero-based, so month index 4 becomes "05". Only the last two characters of
     * the year are kept, so a year ending in 29 gives "29" and the button shows "05/29". Setting
     * the button text fires the shared watcher, which re-checks the submit button.
     */
    private void setDate(Date date) {
        if (calendar == null) {
            return;
        }
        calendar.setTime(date);
        String year = calendar.get(Calendar.YEAR) + "";
        int month = calendar.get(Calendar.MONTH);
        expMonth = StringUtil.formatTwoChar(month + 1);
        expYear = year.substring(year.length() - 2, year.length());
        expirationButton.setText(expMonth + "/" + year.substring(year.length() - 2, year.length()));
    }
}
