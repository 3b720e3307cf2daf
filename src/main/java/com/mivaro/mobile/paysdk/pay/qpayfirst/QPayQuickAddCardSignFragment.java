/*
 * Drives the screen for signing up a bank card in a quick-pay flow. It reads the cashier data, the
 * no-card response and the chosen bank from the fragment arguments. It lets the user pick one of
 * up to two card types from the bank's rcs list, optionally collects a name and ID number, and
 * sends a card validation request through PayAddCardManager. CardValidateListener handles the
 * reply, which may lead to face verification, a web signing activity, or the bank's own app
 * followed by a delayed re-query. selectedCard, addCardSuccess and the form fields are shared by
 * the button-state logic and every request, so onCreateView must fill the argument fields before
 * initView runs.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.businessdelegate.faceverify.PaySdkKernelFaceVerifyManager;
import com.mivaro.mobile.paysdk.kernel.businessdelegate.model.ValidateFaceElement;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.EditTextUtils;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.NoCardBankInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.NoCardBankSuccessBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.NoCardIdInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.NoCardRcsList;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.NoCardResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.service.PayAddCardManager;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageNetListener;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageWorker;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SdkProtocolsPop;
import com.mivaro.mobile.paysdk.pay.qpayfirst.appaddcard.QPayQuickAppAddCardManager;
import com.mivaro.mobile.paysdk.pay.qpayfirst.netsunion.QPayQuickAddCardWapActivity;

import java.util.HashMap;
import java.util.Map;

public class QPayQuickAddCardSignFragment extends BaseFragment {
    public static final String TAG = QPayQuickAddCardSignFragment.class.getSimpleName();
    /**
     * Used as the request code for the web signing activity and as the result code checked in
     * onActivityResult. Its value 0 equals Activity.RESULT_CANCELED, so a canceled result that
     * carries data is treated as a signing error report.
     */
    public static final int QPAY_QUICK_ADDCARD_RESULT_CODE = 0x00;
    /**
     * Set in initView and used to show dialogs and to pop the back stack when the card is not
     * supported.
     */
    public BaseActivity activity;
    private View rootView;
    Bundle argumentBundle;
    private ImageView bankIcon;
    private TextView bankName;
    private LinearLayout promotionLayout;
    private TextView promotionOne;
    private TextView promotionTwo;
    private TextView cardTypeTips;
    private CheckBox agreeCheckBox;
    private ImageView debitCardMark;
    /**
     * Card type that each request binds; while it is null the submit button stays disabled. It is
     * only ever taken from bankInfo's rcs list: entry 0 through the debit row and entry 1 through
     * the credit row.
     */
    private NoCardRcsList selectedCard;
    private LinearLayout debitCardLayout;
    private TextView debitCardName;
    private ImageView creditCardMark;
    private TextView creditCardName;
    private LinearLayout creditCardLayout;
    private ImageView idDelete;
    private NewPaySafeKeyboardPopWindow keyboardPopWindow;
    private EditText idEdit;
    private ImageView cardNameDelete;
    private EditText cardNameEdit;
    private Button submitButton;
    /**
     * Chooses where idInfo comes from in onCreateView: the cashier bean when true, the no-card
     * response otherwise.
     */
    private boolean defaultCard;
    private LinearLayout idLayout;
    /**
     * When present and flagged as needing auth, the name and ID rows are shown and both must be
     * filled before submit is enabled.
     */
    private NoCardIdInfo idInfo;
    private NoCardBankInfo bankInfo;
    private CashierResponseInfoBean cashierInfo;
    private NoCardResponseInfoBean responseInfo;
    private LinearLayout protocolLayout;
    private ImageLoader imageLoader;
    private boolean frontCashier;
    private String orderType;
    /**
     * Starts false in onCreateView and becomes true only when the bank app reports success. It is
     * sent with every validation request, and once it is true a 0000 reply ends the flow instead
     * of redirecting again.
     */
    private boolean addCardSuccess;

    /**
     * Shared by the name and ID fields so that every edit re-evaluates whether submit can be
     * enabled.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            setSubmitBtnStatus();
        }
    };

    /**
     * Binds every view and listener, then calls populateViews. It reads bankInfo and idInfo, so it
     * must run after onCreateView has read the arguments. The card-type listeners use mark and
     * name views that are bound further down; this works because a click can only arrive after
     * this method returns.
     */
    public final void initView(View view) {
        activity = (BaseActivity) getActivity();
        bankIcon = (ImageView) view.findViewById(R.id.cardsign_bank_icon);
        bankName = (TextView) view.findViewById(R.id.cardsign_bank_name);

        promotionLayout = (LinearLayout) view.findViewById(R.id.cardsign_bank_promotion);
        promotionOne = (TextView) view.findViewById(R.id.cardsign_bank_promotion_one);
        promotionTwo = (TextView) view.findViewById(R.id.cardsign_bank_promotion_two);

        // Shows at most two promotion tips. One tip fills only the first row and exactly two fill
        // both rows. A list of three or more still shows only the first, because the second row is
        // shown only when the size is exactly 2.
        if (bankInfo != null && bankInfo.getPromotionTips() != null && bankInfo.getPromotionTips().size() > 0) {
            promotionLayout.setVisibility(View.VISIBLE);
            promotionOne.setVisibility(View.VISIBLE);
            promotionOne.setText(bankInfo.getPromotionTips().get(0));
            if (bankInfo.getPromotionTips().size() == 2) {
                promotionTwo.setVisibility(View.VISIBLE);
                promotionTwo.setText(bankInfo.getPromotionTips().get(1));
            }
        }

        cardTypeTips = (TextView) view.findViewById(R.id.cardsign_bank_cardtype);
        debitCardLayout = (LinearLayout) view.findViewById(R.id.cardsign_bank_debitcard);
        debitCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting the debit row picks rcs entry 0 and marks the credit row unselected.
                // Each row is restyled only if it is enabled, so a row disabled in populateViews
                // keeps its disabled look. If the list is empty, selectedCard keeps whatever value
                // it had.
                SnStatisticUtils.setClickEvent(getDebitCardClickStatisticsData());
                if (debitCardLayout.isEnabled()) {
                    if (bankInfo != null && bankInfo.getRcsList() != null && bankInfo.getRcsList().size() > 0) {
                        selectedCard = bankInfo.getRcsList().get(0);
                    }
                    updateCardTypeView(debitCardLayout, debitCardMark, debitCardName, 0, selectedCard);
                }
                if (creditCardLayout.isEnabled()) {
                    updateCardTypeView(creditCardLayout, creditCardMark, creditCardName, 1, null);
                }
                setSubmitBtnStatus();
            }
        });

        debitCardMark = (ImageView) view.findViewById(R.id.cardsign_bank_debitcard_mark);
        debitCardName = (TextView) view.findViewById(R.id.cardsign_bank_debitcard_name);
        creditCardLayout = (LinearLayout) view.findViewById(R.id.cardsign_bank_creditcard);
        creditCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the debit listener: it picks rcs entry 1, but only when the list has
                // at least two entries, and unselects the debit row.
                SnStatisticUtils.setClickEvent(getCreditCardClickStatisticsData());
                if (debitCardLayout.isEnabled()) {
                    updateCardTypeView(debitCardLayout, debitCardMark, debitCardName, 1, null);
                }
                if (creditCardLayout.isEnabled()) {
                    if (bankInfo != null && bankInfo.getRcsList() != null && bankInfo.getRcsList().size() > 1) {
                        selectedCard = bankInfo.getRcsList().get(1);
                    }
                    updateCardTypeView(creditCardLayout, creditCardMark, creditCardName, 0, selectedCard);
                }
                setSubmitBtnStatus();
            }
        });

        creditCardMark = (ImageView) view.findViewById(R.id.cardsign_bank_creditcard_mark);
        creditCardName = (TextView) view.findViewById(R.id.cardsign_bank_creditcard_name);
        idLayout = (LinearLayout) view.findViewById(R.id.cardsign_bank_id_layout);
        cardNameEdit = (EditText) view.findViewById(R.id.cardsign_bank_name_value);
        // The name and ID fields share one watcher, so typing in either re-checks the submit
        // state.
        cardNameEdit.addTextChangedListener(textWatcher);
        cardNameDelete = (ImageView) view.findViewById(R.id.cardsign_bank_name_valuedelete);

        idEdit = (EditText) view.findViewById(R.id.cardsign_bank_id_value);
        idEdit.addTextChangedListener(textWatcher);
        idDelete = (ImageView) view.findViewById(R.id.cardsign_bank_id_valuedelete);

        protocolLayout = (LinearLayout) view.findViewById(R.id.cardsign_bank_protocol);
        protocolLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the system keyboard and the custom ID keyboard are closed before the
                // protocol popup opens over the root view with the selected card's deal info.
                hideSoftInput();
                dismissKeyboard();
                SnStatisticUtils.setClickEvent(getProtrolClickStatisticsData());
                SdkProtocolsPop protocolsPop = new SdkProtocolsPop(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                protocolsPop.setAdapterAndUrl(getContext(), selectedCard.getDealInfo());
                protocolsPop.showPopWindow(rootView);
            }
        });

        submitButton = (Button) view.findViewById(R.id.cardsign_bank_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length check fires only when ID auth is required and the field is non-blank.
                // The space-stripped value must have at least 18 characters: a 15-character entry
                // shows the error toast and stops, while 18 passes. The first request is sent with
                // empty face verification values; face data is added only after face verification
                // succeeds.
                dismissKeyboard();
                SnStatisticUtils.setClickEvent(getAgreeProtrolClickStatisticsData());
                if (isIdAuthNeeded() && !TextUtils.isEmpty(idEdit.getText().toString().trim()) && (getUserIdValue()).length() < 18) {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_add_card_error_id));
                    return;
                }
                requestCardValidate("", "");
            }
        });

        agreeCheckBox = (CheckBox) view.findViewById(R.id.cardsign_bank_CheckBox);
        // Ticking or clearing the agreement box re-evaluates the button, because the box matters
        // whenever the selected card has deal info.
        agreeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSubmitBtnStatus();
            }
        });

        populateViews();
    }

    /**
     * Fills the header and the bank details, sets up the ID input when needed, then sets the
     * initial card-type states. Entry 1 is handled before entry 0, so entry 1 is pre-selected only
     * when its defaultSelect is "1"; otherwise an enabled entry 0 is selected. Example: with both
     * entries enabled and entry 1 at defaultSelect "1", credit is selected and debit unselected;
     * with "0", debit is selected. If neither ends up selected, the submit button stays disabled.
     */
    private void populateViews() {
        setHeadTitle(ResUtil.getString(R.string.paysdk_quickaddcard_signbank_title));
        if (bankInfo != null) {
            setBankIcon(bankInfo.getBankIconUrl());
            bankName.setText(bankInfo.getBankName());
        }

        // The ID row and its safe keyboard, delete button, ID-number watcher and focus handling
        // are set up only in this case. The name field's delete button is also wired only when ID
        // auth is needed.
        if (isIdAuthNeeded()) {
            idLayout.setVisibility(View.VISIBLE);
            SnStatisticUtils.setExposureEvent(getUserInfoExposureStatisticsData());
            // Exposure event for the ID row is sent just above; the safe keyboard created here is
            // the one dismissKeyboard closes on pause, submit and protocol taps.
            keyboardPopWindow = new NewPaySafeKeyboardPopWindow(getActivity(), idEdit, 1);
            keyboardPopWindow.setNeedSupportLongPress(true);
            EditTextUtils.editTextAndDelBtn(idEdit, idDelete);
            EditTextUtils.addIDCardNoWatcher(idEdit, 20);
            bindKeyboardFocus(idEdit, idDelete, keyboardPopWindow);

            EditTextUtils.editTextAndDelBtn(cardNameEdit, cardNameDelete);
        }

        if (bankInfo != null && bankInfo.getRcsList() != null && bankInfo.getRcsList().size() > 1) {
            NoCardRcsList sDebitBean = bankInfo.getRcsList().get(1);
            creditCardName.setText(sDebitBean.getSupportCardName());
            // An entry whose status is false is drawn disabled (state 2), and the row's click
            // listener then ignores it.
            if (sDebitBean.isStatus()) {
                if ("1".equals(sDebitBean.getDefaultSelect())) {
                    selectedCard = sDebitBean;
                    updateCardTypeView(creditCardLayout, creditCardMark, creditCardName, 0, sDebitBean);
                } else {
                    updateCardTypeView(creditCardLayout, creditCardMark, creditCardName, 1, null);
                }
            } else {
                updateCardTypeView(creditCardLayout, creditCardMark, creditCardName, 2, null);
            }
        }

        if (bankInfo != null && bankInfo.getRcsList() != null && bankInfo.getRcsList().size() > 0) {
            NoCardRcsList sCreditBean = bankInfo.getRcsList().get(0);
            debitCardName.setText(sCreditBean.getSupportCardName());
            if (sCreditBean.isStatus()) {
                // Entry 0 is pre-selected only if entry 1 did not already claim the default above.
                if (selectedCard == null) {
                    selectedCard = sCreditBean;
                    updateCardTypeView(debitCardLayout, debitCardMark, debitCardName, 0, sCreditBean);
                } else {
                    updateCardTypeView(debitCardLayout, debitCardMark, debitCardName, 1, null);
                }
            } else {
                updateCardTypeView(debitCardLayout, debitCardMark, debitCardName, 2, null);
            }
        }

        // Computes the first button state once both rows have their initial selection.
        setSubmitBtnStatus();
    }

    /**
     * Losing focus dismisses the custom keyboard. The delete button shows only while the field is
     * focused and non-empty. Every focus change also recomputes the submit state.
     */
    private void bindKeyboardFocus(EditText passwordEdit, View delBtn, NewPaySafeKeyboardPopWindow keyboardPopWindow) {
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!v.hasFocus()) {
                    keyboardPopWindow.dismiss();
                }

                if (hasFocus && !TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    delBtn.setVisibility(View.VISIBLE);
                } else {
                    delBtn.setVisibility(View.GONE);
                }
                setSubmitBtnStatus();
            }
        });
    }

    private void dismissKeyboard() {
        if (keyboardPopWindow != null) {
            keyboardPopWindow.dismiss();
        }
    }

    /**
     * Hides the system soft input for the window and, when the name field exists, also by that
     * view.
     */
    private void hideSoftInput() {
        FunctionUtils.hideSoftInputFromWindow(getActivity());
        if (cardNameEdit != null) {
            FunctionUtils.hideSoftInputByView(getActivity(), cardNameEdit);
        }
    }

    /**
     * Opens the face verification dialog. On success the validation request is sent again with the
     * returned code and the element's serial number, which is how the face result reaches the
     * server. The abort, failure and retry callbacks do nothing here, so the form stays as it is.
     */
    private void showFaceVerifyDialog4(ValidateFaceElement mValidateFaceElement, boolean isTryAgain) {
        PaySdkKernelFaceVerifyManager.getInstance().showFaceVerifyDialog(getActivity(), "取消", mValidateFaceElement, new PaySdkKernelFaceVerifyManager.FaceVerifyListener() {
            @Override
            public void faceVerifySuccess(String s) {
                requestCardValidate(s, mValidateFaceElement.getSerialNo());
            }

            @Override
            public void faceVerifyAbort() {

            }

            @Override
            public void faceVerifyFailed() {

            }

            @Override
            public void faceVerifyRetry() {

            }
        }, isTryAgain);
    }

    /**
     * A missing idInfo means no name or ID input is shown or required.
     */
    private boolean isIdAuthNeeded() {
        return idInfo != null && idInfo.isNeededAuth();
    }

    @Override
    public void onResume() {
        super.onResume();
        SnStatisticUtils.onResume(this, getFragmentShowStatisticsData());
    }

    /**
     * Closes both keyboards before pausing so neither stays on screen over another page.
     */
    @Override
    public void onPause() {
        dismissKeyboard();
        hideSoftInput();
        SnStatisticUtils.onPause(this, getFragmentShowStatisticsData());
        super.onPause();
    }

    /**
     * Rules are applied in order. No selected card disables the button. With ID auth, a blank name
     * or a blank ID disables it. After that, a card with deal info needs the agreement box
     * checked, and a card without deal info enables the button. Example: a card is selected, no
     * auth is needed, there is one deal item and the box is unchecked, so the button is disabled.
     */
    public void setSubmitBtnStatus() {
        if (selectedCard == null) {
            submitButton.setEnabled(false);
            return;
        }

        updateDealInfoView();
        if (isIdAuthNeeded()) {
            if (TextUtils.isEmpty(cardNameEdit.getText().toString().trim())) {
                submitButton.setEnabled(false);
                return;
            }

            if (TextUtils.isEmpty(idEdit.getText().toString().trim())) {
                submitButton.setEnabled(false);
                return;
            }
        }

        if (selectedCard != null && selectedCard.getDealInfo() != null
                && selectedCard.getDealInfo().size() > 0) {
            if (agreeCheckBox.isChecked()) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * When hidden, the protocol row uses INVISIBLE rather than GONE, so it keeps its space in the
     * layout.
     */
    private void updateDealInfoView() {
        if (selectedCard != null && selectedCard.getDealInfo() != null
                && selectedCard.getDealInfo().size() > 0) {
            protocolLayout.setVisibility(View.VISIBLE);
        } else {
            protocolLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the loading view, which CardValidateListener dismisses. It sends the order info, the
     * selected card, the trimmed name, the space-stripped ID, addCardSuccess and frontCashier. It
     * is called on the first submit, after face verification succeeds, and from the delayed
     * re-query.
     */
    private void requestCardValidate(String faceResponseCode, String faceSerialNo) {
        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
        PayAddCardManager mPayAddCardManager = new PayAddCardManager();
        mPayAddCardManager.sendCardValidateRequest(faceResponseCode, faceSerialNo, cashierInfo.getOrderInfo(), selectedCard, cardNameEdit.getText().toString().trim(),
                getUserIdValue(), addCardSuccess, frontCashier, new CardValidateListener());
    }

    /**
     * Removes every space rather than trimming, so spaced input such as "1234 5678" is sent and
     * length-checked as "12345678".
     */
    private String getUserIdValue() {
        return idEdit.getText().toString().replace(" ", "");
    }

    /**
     * State 0 draws a row selected and rewrites the card-type tip, adding the provider name when
     * the bean has one. State 1 draws it enabled but unselected. State 2 disables it and leaves
     * its selected flag untouched. Any other value changes nothing.
     */
    private void updateCardTypeView(LinearLayout cardTypeLayout, ImageView cardTypeMark, TextView cardTypeName, int cardTypeEnableStatus, NoCardRcsList bean) {
        switch (cardTypeEnableStatus) {
            case 0:
                //自点击或多卡的默认选中
                if (bean != null && !TextUtils.isEmpty(bean.getSupportProviderName())) {
                    cardTypeTips.setText(ResUtil.getString(R.string.paysdk_quickaddcard_signbank_trips) + " " + selectedCard.getSupportProviderName());
                } else {
                    cardTypeTips.setText(ResUtil.getString(R.string.paysdk_quickaddcard_signbank_trips));
                }
                cardTypeLayout.setEnabled(true);
                cardTypeLayout.setSelected(true);
                cardTypeMark.setBackgroundDrawable(getResources().getDrawable(R.drawable.paysdk_cardsign_bank_typeselected));
                cardTypeName.setTextColor(ResUtil.getColor(R.color.paysdk_color_333333));
                break;
            case 1:
                //单卡可用或者多卡自点击其他或多卡默认未选中
                cardTypeLayout.setEnabled(true);
                cardTypeLayout.setSelected(false);
                cardTypeMark.setBackgroundDrawable(getResources().getDrawable(R.drawable.paysdk_cardsign_bank_typeunselect));
                cardTypeName.setTextColor(ResUtil.getColor(R.color.paysdk_color_333333));
                break;
            case 2:
                //不可用
                cardTypeLayout.setEnabled(false);
                cardTypeMark.setBackgroundDrawable(getResources().getDrawable(R.drawable.paysdk_cardsign_bank_typedisable));
                cardTypeName.setTextColor(ResUtil.getColor(R.color.paysdk_color_light_gray));
                break;
        }
    }

    /**
     * Handles the return from the web signing activity. With a matching result code and data,
     * error codes 801 and 802 show the card-not-supported dialog, which also leaves this screen;
     * any other code shows the failure dialog and keeps the form. A matching code with null data
     * does nothing, and other result codes go to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == QPAY_QUICK_ADDCARD_RESULT_CODE) {
            if (data != null) {
                String errorMsg = data.getStringExtra("errorMsg");
                String extInfo = data.getStringExtra("errorCode");
                if ("801".equals(extInfo) || "802".equals(extInfo)) {
                    showCardNotSupportDialog(errorMsg);
                } else {
                    showSignFailedDialog(errorMsg);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Restores the header title of the QPayAddCardFragment below this screen, if the fragment
     * manager holds one, because populateViews replaced the title with this screen's own.
     */
    @Override
    public void onDestroyView() {
        if (getFragmentManager().findFragmentByTag("QPayAddCardFragment") != null) {
            QPayAddCardFragment mQPayAddCardFragment = (QPayAddCardFragment) getFragmentManager().findFragmentByTag("QPayAddCardFragment");
            mQPayAddCardFragment.setQpayAddCardFragmentTitle();
        }
        super.onDestroyView();
    }

    /**
     * Every argument is read before initView because the view setup reads bankInfo and idInfo. The
     * parcelable named by the isDefaultCard branch must be present, since its getter is called
     * without a null check. addCardSuccess is reset so each new view starts the flow fresh.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.paysdk_fragment_qpayquick_addcardsign_layout, container, false);
        interceptViewClickListener(rootView);
        argumentBundle = getArguments();
        cashierInfo = argumentBundle.getParcelable("cashierBean");
        responseInfo = argumentBundle.getParcelable("noCardResponseInfoBean");
        bankInfo = argumentBundle.getParcelable("bankCardItem");
        frontCashier = argumentBundle.getBoolean("isFrontCashier", false);
        orderType = argumentBundle.getString("orderType");
        defaultCard = argumentBundle.getBoolean("isDefaultCard", false);
        if (defaultCard) {
            idInfo = cashierInfo.getNoCardIdInfo();
        } else {
            idInfo = responseInfo.getNoCardIdInfo();
        }
        addCardSuccess = false;
        initView(rootView);
        displayHeadTitle();
        displaySpaceView();
        return rootView;
    }

    /**
     * The ImageWorker is created on first use and then reused. Any exception during loading is
     * only logged, and an empty URL hides the icon.
     */
    private void setBankIcon(String bankIconUrl) {
        if (!TextUtils.isEmpty(bankIconUrl)) {
            bankIcon.setVisibility(View.VISIBLE);
            ImageLoader.ImageListener listener = ImageNetListener.getImageListener(bankIcon, R.drawable.paysdk_bank_round_default);
            try {
                if (imageLoader == null) {
                    imageLoader = new ImageWorker();
                }
                imageLoader.get(bankIconUrl, listener);
            } catch (Exception e) {
                LogUtils.e("logoUrl is illegal " + e.getMessage());
            }
        } else {
            bankIcon.setVisibility(View.GONE);
        }
    }

    /**
     * A blank message is replaced by spaces so the dialog still has content. The single button
     * dismisses the dialog and, if the back stack is not empty, scrolls the add-card fragment to
     * its top and pops this screen. The dialog cannot be canceled by touching outside it or by
     * back.
     */
    public void showCardNotSupportDialog(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "       ";
        }
        Bundle bundles = new Bundle();
        CustomDialog.setLeftBtnTxt(bundles, R.string.paysdk_confrim);
        CustomDialog.setContent(bundles, msg);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                if (activity.getSupportFragmentManager().getBackStackEntryCount() != 0) {
                    QPayAddCardFragment mQPayAddCardFragment = (QPayAddCardFragment) activity.getSupportFragmentManager().findFragmentByTag("QPayAddCardFragment");
                    if (mQPayAddCardFragment != null)
                        mQPayAddCardFragment.toPageTop();
                    activity.getSupportFragmentManager().popBackStack();
                }
            }
        });
        bundles.putBoolean("isCancelable", false);
        CustomDialog.show(activity.getSupportFragmentManager(), bundles);
    }

    /**
     * Unlike the card-not-supported dialog, this one only dismisses itself and leaves the user on
     * the form to try again.
     */
    public void showSignFailedDialog(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "       ";
        }
        Bundle bundles = new Bundle();
        CustomDialog.setLeftBtnTxt(bundles, R.string.paysdk_confrim);
        CustomDialog.setContent(bundles, msg);
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
            }
        });
        bundles.putBoolean("isCancelable", false);
        CustomDialog.show(activity.getSupportFragmentManager(), bundles);
    }

    /**
     * Receives the validation reply for every request this screen sends: the first submit,
     * face-verified retries and delayed re-queries.
     */
    class CardValidateListener implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(final CashierBean bean) {
            // Drops replies that arrive after the fragment is gone, before any view or dialog is
            // touched.
            if (ActivityUtil.isFragmentDestory(getActivity(), QPayQuickAddCardSignFragment.this)) {
                return;
            }
            ProgressView.getInstance().dismissProgress();

            // A null bean and a network error both end in the failure dialog; the error message
            // comes from VolleyErrorHelper.
            if (bean == null) {
                showSignFailedDialog(ResUtil.getString(R.string.paysdk2_server_wrong));
            } else if (bean.getError() != null) {
                showSignFailedDialog(VolleyErrorHelper.getMessage(bean.getError()));
            } else {
                // 0000 is the success path and its data is cast to NoCardBankSuccessBean. Face
                // verification is checked first, then the case where the bank app already
                // succeeded, then the redirect.
                if ("0000".equals(bean.getResponseCode())) {
                    final NoCardBankSuccessBean successBean = (NoCardBankSuccessBean) bean.getResponseData();
                    if (handleFaceVerify(successBean)) {
                        return;
                    }
                    // Reached only on a re-query after the bank app reported success. It sets the
                    // open-cashier flag, then either leaves the SDK with ADD_CARD_SUCCESS when
                    // this is the front cashier or restarts the common pay flow.
                    if (addCardSuccess) {
                        PayKernelApplication.setOpenCashierFlag("1");
                        if (frontCashier) {
                            SDKUtils.exitSDK(SNPay.SDKResult.ADD_CARD_SUCCESS);
                        } else {
                            SDKUtils.reCommonPayNoStatistic(activity);
                        }
                        return;
                    }
                    // With no app URL the web signing page opens directly. With one, a two-button
                    // dialog asks first: cancel falls back to the web page and agree starts the
                    // bank app.
                    if (TextUtils.isEmpty(successBean.getRedirectAppUrl())) {
                        prepareWapRedirect(successBean);
                    } else {
                        //招商others
                        CustomAlertDialog.showNoTitleTwoBtn(getActivity().getFragmentManager(), "将要跳转至【招商银行app】，是否同意跳转至【招商银行app】？", "取消",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        prepareWapRedirect(successBean);
                                    }
                                }, "同意", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startBankAppAddCard3(successBean);
                                    }
                                }, true);
                    }
                } else if ("801".equals(bean.getResponseCode())) {
                    showCardNotSupportDialog(bean.getResponseMsg());
                } else if ("802".equals(bean.getResponseCode())) {
                    showCardNotSupportDialog(bean.getResponseMsg());
                } else {
                    showSignFailedDialog(bean.getResponseMsg());
                }
            }
        }
    }

    /**
     * If the user leaves the bank app and a web URL exists, the web page opens as a fallback. On
     * success, addCardSuccess is set before the re-query is scheduled, so that query's 0000 reply
     * ends the flow.
     */
    private void startBankAppAddCard3(final NoCardBankSuccessBean successBean) {
        QPayQuickAppAddCardManager.getInstance().startBankAppAddCard(successBean.getRedirectAppUrl(), (BaseActivity) getActivity(), new QPayQuickAppAddCardManager.AppAddCardAbortListener() {
            @Override
            public void onAppAddCardAbort() {
                if (!TextUtils.isEmpty(successBean.getRedirectUrl())) {
                    prepareWapRedirect(successBean);
                }
            }

            @Override
            public void onAppAddCardSuccess(String s) {
                addCardSuccess = true;
                scheduleDelayedQuery(successBean);
            }
        });
    }

    /**
     * Returns true when a face dialog has taken over, which makes onUpdate stop. A
     * first-validation flag of "1" opens the face dialog at once with isTryAgain true. A status of
     * "0" offers cancel or try again, and try again reopens the face dialog with isTryAgain false.
     * Any other values return false so the reply is processed normally.
     */
    private boolean handleFaceVerify(final NoCardBankSuccessBean successBean) {
        if (successBean.getValidateFaceElement() != null) {
            //首次人脸时第一次验证返回本次不返回扣款结果
            if ("1".equals(successBean.getValidateFaceElement().getFirstValidateFaceFlag())) {
                showFaceVerifyDialog4(successBean.getValidateFaceElement(), true);
                return true;
            }
            //人脸验证失败
            if ("0".equals(successBean.getValidateFaceElement().getValidateFaceStatus())) {
                Bundle bundle = new Bundle();
                CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
                CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_tryagain);
                CustomDialog.setContent(bundle, "人脸比对未通过，您可以重新验证或选择其他支付方式");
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
                        showFaceVerifyDialog4(successBean.getValidateFaceElement(), false);
                    }
                });
                bundle.putBoolean("isCancelable", false);
                CustomDialog.show(getActivity().getSupportFragmentManager(), bundle);
                return true;
            }
        }
        return false;
    }

    /**
     * 预绑卡接口返回的字段属性非常多，只将必要属性传递
     */
    private void startWapActivity(final NoCardBankSuccessBean successBean, String htmlData) {
        // The web activity receives what it needs to finish the binding itself: the redirect and
        // back URLs, the delay, the order info, the selected card, the name, the ID, the form body
        // and the cashier mode. Its outcome comes back through onActivityResult.
        Intent intent = new Intent(getActivity(), QPayQuickAddCardWapActivity.class);
        intent.putExtra("url", successBean.getRedirectUrl());
        intent.putExtra("delayQueryTime", successBean.getDelayQueryTime());
        intent.putExtra("payOrderInfo", cashierInfo.getOrderInfo());
        intent.putExtra("selectCardInfo", selectedCard);
        intent.putExtra("cardsignBankNameValue", cardNameEdit.getText().toString().trim());
        intent.putExtra("userIdValue", getUserIdValue());
        intent.putExtra("htmlData", htmlData);
        intent.putExtra("backUrl", successBean.getRedirectSDKUrl());
        intent.putExtra("isFrontCashier", frontCashier);
        startActivityForResult(intent, QPAY_QUICK_ADDCARD_RESULT_CODE);
    }

    /**
     * Builds the form body as name=value from the success bean's two sec fields; a field "x" with
     * value "y" gives "x=y". No encoding is applied here.
     */
    private void prepareWapRedirect(NoCardBankSuccessBean successBean) {
        String redirectUrl = successBean.getRedirectUrl();
        String encodeFieldName = successBean.getSecFieldName();
        String encodeFieldValue = successBean.getSecFieldValue();
        String htmlData = encodeFieldName + "=" + encodeFieldValue;
        successBean.setRedirectUrl(redirectUrl);
        startWapActivity(successBean, htmlData);
    }

    /**
     * Handler.postDelayed takes milliseconds, so a delay string of "3000" waits three seconds. A
     * missing or non-numeric value keeps the default of 1. The Handler is bound to the calling
     * thread's Looper.
     */
    private void scheduleDelayedQuery(final NoCardBankSuccessBean successBean) {
        int delayQueryTime = 1;
        try {
            delayQueryTime = Integer.parseInt(successBean.getDelayQueryTime());
        } catch (Exception e) {
            // keep the default delay
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestCardValidate("", "");
            }
        }, delayQueryTime);
    }

    /**
     * 统计资源位相关
     */
    private Map<String, String> getFragmentShowStatisticsData() {
        // Every statistics map starts from this one. cashier is "01" for the front cashier and
        // "02" otherwise. A new map is built on each call, so callers can add keys without
        // affecting one another.
        Map<String, String> params = new HashMap<>();
        params.put("pageid", "JR010101003100090016");
        params.put("pageName", ResUtil.getString(R.string.paysdk_static_addcard_quick_sign));
        params.put("cashier", frontCashier ? "01" : "02");
        params.put("orderType", orderType);
        return params;
    }

    /**
     * Each click map adds the shared module id and a per-element id to the page map so the event
     * can be traced to the tapped element.
     */
    private Map<String, String> getDismissClickStatisticsData() {
        Map<String, String> params = getFragmentShowStatisticsData();
        params.put("modid", "div20200708142658982");
        params.put("eleid", "pit20200708143039776");
        return params;
    }

    /**
     * Sent from the debit row's click listener before it checks whether the row is enabled, so
     * taps on a disabled row are recorded too.
     */
    private Map<String, String> getDebitCardClickStatisticsData() {
        Map<String, String> params = getFragmentShowStatisticsData();
        params.put("modid", "div20200708142658982");
        params.put("eleid", "pit20200708143348585");
        return params;
    }

    /**
     * Sent from the credit row's click listener, likewise before any enabled check.
     */
    private Map<String, String> getCreditCardClickStatisticsData() {
        Map<String, String> params = getFragmentShowStatisticsData();
        params.put("modid", "div20200708142658982");
        params.put("eleid", "pit20200708143317939");
        return params;
    }

    /**
     * Sent on every submit tap, before the ID length check can stop the request.
     */
    private Map<String, String> getAgreeProtrolClickStatisticsData() {
        Map<String, String> params = getFragmentShowStatisticsData();
        params.put("modid", "div20200708142658982");
        params.put("eleid", "pit20200708143150491");
        return params;
    }

    /**
     * Sent when the protocol row is tapped, after both keyboards are closed.
     */
    private Map<String, String> getProtrolClickStatisticsData() {
        Map<String, String> params = getFragmentShowStatisticsData();
        params.put("modid", "div20200708142658982");
        params.put("eleid", "pit20200708143532574");
        return params;
    }

    /**
     * Exposure event for the ID row, sent from populateViews only when ID auth is required. It
     * carries an empty element id.
     */
    private Map<String, String> getUserInfoExposureStatisticsData() {
        Map<String, String> params = getFragmentShowStatisticsData();
        params.put("modid", "div20200708142658982");
        params.put("eleid", "");
        return params;
    }
}
