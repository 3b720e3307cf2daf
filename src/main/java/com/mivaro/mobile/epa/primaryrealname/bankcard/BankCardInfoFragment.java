/*
 * Collects the cardholder's name, ID number and bank-reserved phone, plus CVV and expiry when the
 * card needs them, for the bank card passed in the arguments, and then asks the presenter to send
 * a quick-sign SMS code. handleArguments reads the card and the activated flag, and initData wires
 * the views. Each text watcher copies its cleaned input into a string field and calls initTitle,
 * which enables the next button only while isFormValid holds. When a field loses focus, updateTips
 * shows a hint for entries that are too short. A tap on the next button runs the ID check, the
 * ten-year check and the under-fourteen check in that order before sendQuickSignMsg, and
 * smsCodeListener moves on to SmsCodeFragment if the request succeeds.
 */
package com.mivaro.mobile.epa.primaryrealname.bankcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboard;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboardPopWindow;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.EditTextUtils;
import com.mivaro.mobile.epa.kits.utils.IdCardValidator;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ResUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.CommEdit;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.primaryrealname.PrimaryRealNameProxy;
import com.mivaro.mobile.epa.primaryrealname.R;
import com.mivaro.mobile.epa.primaryrealname.activity.PrnAgreementActivity;
import com.mivaro.mobile.epa.primaryrealname.base.BaseFragment2;
import com.mivaro.mobile.epa.primaryrealname.config.UrlConfig;
import com.mivaro.mobile.epa.primaryrealname.net.CardInfoResponse;
import com.mivaro.mobile.epa.primaryrealname.presenter.MainQueryPresenter;
import com.mivaro.mobile.epa.primaryrealname.util.FocusUtil;
import com.mivaro.mobile.epa.primaryrealname.util.IdCardRuleUtil;
import com.mivaro.mobile.epa.primaryrealname.util.ModuleSwitchUtil;
import com.mivaro.mobile.epa.primaryrealname.util.PrnDatePicker;
import com.mivaro.mobile.epa.primaryrealname.util.RealNameConfig;
import com.mivaro.mobile.epa.primaryrealname.util.SaTracker;
import com.mivaro.mobile.epa.primaryrealname.util.SimpleTextWatcher;
import com.mivaro.mobile.epa.primaryrealname.util.TextFormatUtil;
import com.mivaro.mobile.epa.primaryrealname.view.BankSecurityExplainDialog;
import com.mivaro.mobile.epa.primaryrealname.view.PhoneExplainDialog;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description:银行卡信息及持卡人信息输入
 */
public class BankCardInfoFragment extends BaseFragment2 implements View.OnClickListener {
    private EditText idCardNameEdit;            // 持卡人姓名输入框
    private EditText idCardNumEdit;             // 持卡人身份证号输入框
    private EditText phoneEdit;                 // 银行预留手机号码输入框
    private RelativeLayout accountPhoneLayout;  // 帐号绑定手机号码布局
    private TextView validDateView;             // 银行卡有效期展示
    private Button verifyButton;                // 下一步
    /**
     * Must be ticked before isFormValid passes, and its listener re-runs initTitle on every
     * change.
     */
    private CheckBox protocolCheckBox;
    private TextView tipsView;                  // 异常错误提示文本

    /**
     * Secure pop-up keyboards for the ID, phone and CVV fields. idNumKeyboard stays null when
     * activated is true, because the ID section is then never wired.
     */
    private NewSafeKeyboardPopWindow idNumKeyboard;
    private NewSafeKeyboardPopWindow phoneKeyboard;
    private NewSafeKeyboardPopWindow cvvKeyboard;

    private String userName;                    // 姓名
    private String idNo;                        // 身份证号
    private String phone;                       // 银行预留手机号码
    private String bindMobile;                  // 帐号绑定手机号码
    private String cvv;                         // CVV2
    private String expiryYear;                  // 有效期 - 年
    private String expiryMonth;                 // 有效期 - 月
    /**
     * The last date reported by the picker. It is null until the picker reports one, and it is
     * turned into text only when the dialog's OK button is pressed.
     */
    private Calendar validDate;                 // 有效期

    /**
     * ID numbers whose under-fourteen warning the user has already confirmed in this fragment
     * instance, so isMinor does not ask again for them.
     */
    private Set<String> submittedIdNos = new HashSet<>();


    /**
     * Created in initData and used only to send the SMS code request.
     */
    private MainQueryPresenter bankCardPresenter;
    private CardInfoResponse.CardInfo bankCardInfo;  // 银行卡信息
    /**
     * When true, the name and ID come from the user info provider, the ID input section is hidden
     * and both age checks are skipped.
     */
    private boolean activated;                  // 是基本户激活

    // 日志域
    private UomBean uomBean = new UomBean("cjsmx", "2007", "PrnBankCardInfoFragment");

    /**
     * Reports the fixed tag string for this screen.
     */
    @Override
    public String getFragmentTag() {
        return "PrnBankCardInfoFragment";
    }

    /**
     * If no user info provider is configured, the host is finished and the method returns early,
     * leaving bankCardInfo null. isFormValid guards against that null, but initData dereferences
     * bankCardInfo directly.
     */
    @Override
    public void handleArguments(Bundle arguments) {
        // The provider is checked up front because it is read again below and in initData for the
        // bound mobile number.
        if (RealNameConfig.getUserInfoProvider() == null) {
            finishHostActivity();
            return;
        }
        // The card object is shared with later steps. Its cardStatus, bankAlias and bankLevel
        // fields are overwritten with the CVV and expiry input before it is sent and passed on.
        bankCardInfo = (CardInfoResponse.CardInfo) arguments.getSerializable("bankcard");
        activated = arguments.getBoolean("activated", false);
        if (activated) {
            userName = RealNameConfig.getUserInfoProvider().getUserName();
            idNo = RealNameConfig.getUserInfoProvider().getIdNo();
        }
    }

    /**
     * Supplies the layout resource for this screen.
     */
    @Override
    public int getLayoutRes() {
        return R.layout.prn_sdk_fragment_bankcard_info;
    }

    /**
     * Supplies the title string resource for this screen.
     */
    @Override
    public int getTitleRes() {
        return R.string.prn_bankcard_info;
    }

    /**
     * Wires every view. The name and ID inputs are wired only when activated is false, because in
     * that case their values come from the provider instead.
     */
    @Override
    public void initData() {
        bankCardPresenter = new MainQueryPresenter(activity);
        // 初始化银行卡信息
        EditText bankCardNumEdit = (EditText) findView(R.id.et_prn_bankcard_num);
        // The card number is shown with spacing and filled from the card object. It has no
        // watcher, so it never feeds the form state.
        EditTextUtils.setEditTextAddSpace(bankCardNumEdit);
        bankCardNumEdit.setText(bankCardInfo.cardId);
        ImageView bankLogo = (ImageView) findView(R.id.iv_prn_bankcard_logo);
        TextView bankName = (TextView) findView(R.id.tv_prn_bank_card_name);
        TextView bankCardType = (TextView) findView(R.id.tv_prn_bankcard_type);

        // 显示快捷银行logo
        ImageLoader imgLoader = VolleyRequestController.getInstance().getImageLoader();
        // The same default bank icon is used both while the logo is loading and when loading
        // fails.
        imgLoader.get(bankCardInfo.bankIconPath, ImageLoader.getImageListener(bankLogo, R.drawable.prn_sdk_default_bank_icon, R.drawable.prn_sdk_default_bank_icon));
        bankName.setText(bankCardInfo.bankName);
        // A cardType of "2" is labelled a credit card, and any other value a deposit card.
        // isFormValid, by contrast, treats "1" as the case that skips the CVV and expiry checks.
        bankCardType.setText(ResUtil.getString(getActivity(),("2".equals(bankCardInfo.cardType) ? R.string.prn_sdk_credit_card : R.string.prn_sdk_deposit_card)));

        if (activated) {
            findView(R.id.ll_prn_id_card_info).setVisibility(View.GONE);
        } else {
            findView(R.id.ll_prn_id_card_info).setVisibility(View.VISIBLE);
            ImageView ocrButton = (ImageView) findView(R.id.iv_prn_id_card_ocr);
            // setupOcrButton already attaches this listener when it returns true, so this second
            // assignment only sets the same listener again.
            if (setupOcrButton(ocrButton)) {
                ocrButton.setOnClickListener(this);
            }
            // 初始化持卡人姓名文本框
            idCardNameEdit = (EditText) findView(R.id.et_prn_id_card_name);
            idCardNameEdit.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // All spaces are removed, so "Zhang San" is stored as "ZhangSan" before
                    // validation.
                    userName = idCardNameEdit.getText().toString().replace(" ", "").trim();
                    initTitle();
                }
            });
            final ImageView mNameClearImg = (ImageView) findView(R.id.iv_prn_id_card_name_clear);
            EditTextUtils.editTextAndDelBtn(idCardNameEdit, mNameClearImg);
            // The name field has no secure keyboard. On focus it closes any open secure keyboard
            // so that two keyboards are not shown at once.
            idCardNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText tempEdit = idCardNameEdit;
                    // Losing focus hides the cursor and the clear button and refreshes the
                    // short-input hint.
                    if (!hasFocus) {
                        FocusUtil.hideCursor(tempEdit);
                        mNameClearImg.setVisibility(View.GONE);
                        updateTips();
                    } else {
                        if (tempEdit.length() > 0) {
                            // 有输入内容，则显示清空按钮
                            mNameClearImg.setVisibility(View.VISIBLE);
                        }
                        releaseResources();
                        FocusUtil.showCursor(idCardNameEdit);
                    }
                }
            });

            // 初始化身份信息输入控件
            idCardNumEdit = (EditText) findView(R.id.et_prn_id_card_num);
            idCardNumEdit.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Spaces added by the ID formatter are stripped here, so idNo holds only the
                    // raw characters. For example, "110101 19900101 1234" is stored as an
                    // 18-character value.
                    idNo = idCardNumEdit.getText().toString().replace(" ", "").trim();
                    initTitle();
                }
            });
            final ImageView mNumClearImg = (ImageView) findView(R.id.iv_prn_id_card_num_clear);
            // Typing in the ID field goes through this secure pop-up. Its confirm key closes every
            // secure keyboard through releaseResources.
            idNumKeyboard = new NewSafeKeyboardPopWindow(getActivity(), idCardNumEdit, 1);
            idNumKeyboard.setOnConfirmClickedListener(new NewSafeKeyboard.OnConfirmClickedListener() {
                @Override
                public void OnConfirmClicked() {
                    releaseResources();
                }
            });
            EditTextUtils.editTextAndDelBtn(idCardNumEdit, mNumClearImg);
            idCardNumEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Focus loss closes the ID keyboard and re-evaluates the hint. The clear
                    // button is shown on focus only when the field already has text.
                    if (!hasFocus) {
                        idNumKeyboard.dismiss();
                        mNumClearImg.setVisibility(View.GONE);
                        updateTips();
                    } else {
                        if (idCardNumEdit.length() > 0) {
                            // 有输入内容，则显示清空按钮
                            mNumClearImg.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            TextFormatUtil.addIdCardFormatter(idCardNumEdit);
        }
        // 手机控件
        CommEdit mobilePhone = (CommEdit) findView(R.id.cet_prn_mobile_phone);
        View phoneToolTipImg = findView(R.id.iv_prn_mobile_phone_tip);
        phoneToolTipImg.setOnClickListener(this);
        // The real EditText inside the CommEdit wrapper is taken out so that watchers and the
        // keyboard attach to it.
        phoneEdit = mobilePhone.getEditText();
        phoneEdit.setFocusableInTouchMode(true);
        // This is read without a null check on the provider, which relies on handleArguments
        // having found one.
        bindMobile = RealNameConfig.getUserInfoProvider().getBindMobile();
        // 账号绑定手机号码布局
        accountPhoneLayout = (RelativeLayout) findView(R.id.rl_prn_account_phone);
        RelativeLayout bankCardPhoneLayout = (RelativeLayout) findView(R.id.rl_prn_bankcard_phone);
        // 帐号绑定手机号码
        EditText accountPhoneNumber = (EditText) findView(R.id.et_prn_account_phone);
        accountPhoneNumber.setOnClickListener(this);
        // The bound-number row is filled only when the account has a bound mobile. Otherwise it
        // stays empty, and the suggestion logic below never shows it.
        if (!TextUtils.isEmpty(bindMobile)) {
            TextFormatUtil.addBankCardFormatter(accountPhoneNumber);
            accountPhoneNumber.setText(bindMobile);
        }


        // The account-phone suggestion appears only while the typed phone is a non-empty proper
        // prefix of bindMobile. With bindMobile "12345678901", typing "123" shows it, while "124"
        // or the full "12345678901" hides it. Because this watcher calls initTitle, the prefill
        // from RealNameConfig is done as the last step of initData, after verifyButton and
        // protocolCheckBox are set.
        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                phone = phoneEdit.getText().toString().replace(" ", "").trim();
                if (TextUtils.isEmpty(phone) || phone.length() < 1
                        || TextUtils.isEmpty(bindMobile) || !bindMobile.startsWith(phone)
                        || phone.equals(bindMobile)) {
                    accountPhoneLayout.setVisibility(View.GONE);
                } else {
                    accountPhoneLayout.setVisibility(View.VISIBLE);
                }
                initTitle();
                // Any change to the phone number calls RealNameConfig.reset().
                RealNameConfig.reset();
            }
        });
        // Secure keyboard for the phone field. Its confirm key closes all secure keyboards.
        phoneKeyboard = new NewSafeKeyboardPopWindow(getActivity(), phoneEdit, 4);
        phoneKeyboard.setOnConfirmClickedListener(new NewSafeKeyboard.OnConfirmClickedListener() {
            @Override
            public void OnConfirmClicked() {
                releaseResources();
            }
        });
        TextFormatUtil.addBankCardFormatter(phoneEdit);
        final ImageView mobileEdit = mobilePhone.getEditDelImg();
        // Focus loss always hides the suggestion row, closes the keyboard and refreshes the hint.
        // Regaining focus applies the same prefix rule the watcher uses.
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!v.hasFocus()) {
                    mobileEdit.setVisibility(View.GONE);
                    phoneKeyboard.dismiss();
                    accountPhoneLayout.setVisibility(View.GONE);
                    updateTips();
                } else {
                    if (phoneEdit.length() > 0) {
                        mobileEdit.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(phone) || phone.length() < 1
                            || TextUtils.isEmpty(bindMobile) || !bindMobile.startsWith(phone)
                            || phone.equals(bindMobile)) {
                        accountPhoneLayout.setVisibility(View.GONE);
                    } else {
                        accountPhoneLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        RelativeLayout validDateLayout = (RelativeLayout) findView(R.id.rl_prn_valid_date);
        RelativeLayout cvvLayout = (RelativeLayout) findView(R.id.rl_prn_cvv_date);

        // 有效期
        validDateView = (TextView) findView(R.id.tv_prn_valid_date);
        validDateView.setOnClickListener(this);
        View validDateTipImg = findView(R.id.iv_prn_valid_date_tip);
        validDateTipImg.setOnClickListener(this);

        // CVV2
        View cvvTipImg = findView(R.id.iv_prn_cvv_tip);
        cvvTipImg.setOnClickListener(this);
        CommEdit cvvCommedit = (CommEdit) findView(R.id.cet_prn_cvv);
        EditText cvvEdit = cvvCommedit.getEditText();
        // Secure keyboard for the CVV field. Its confirm key closes all secure keyboards.
        cvvKeyboard = new NewSafeKeyboardPopWindow(getActivity(), cvvEdit, 3);
        cvvKeyboard.setOnConfirmClickedListener(new NewSafeKeyboard.OnConfirmClickedListener() {
            @Override
            public void OnConfirmClicked() {
                releaseResources();
            }
        });
        cvvEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The CVV is kept exactly as typed, spaces included, and isValidCvv strips them
                // when checking. It is also written into the card's cardStatus field, so whatever
                // receives bankCardInfo carries it in that field.
                cvv = s.toString();
                bankCardInfo.cardStatus = cvv;
                initTitle();
            }
        });

        // The CVV, expiry and reserved-phone rows are shown or hidden from the card's flags. The
        // same flags decide in isFormValid whether the CVV and expiry are required.
        if (!bankCardInfo.hasCvv2) {
            cvvLayout.setVisibility(View.GONE);
        }
        if (!bankCardInfo.hasExpirationYear) {
            validDateLayout.setVisibility(View.GONE);
        }

        if (!bankCardInfo.hasCellPhone) {
            bankCardPhoneLayout.setVisibility(View.GONE);
        } else {
            bankCardPhoneLayout.setVisibility(View.VISIBLE);
        }

        // 下一步按钮及协议勾选框
        verifyButton = (Button) findView(R.id.btn_prn_verify_bankcard);
        verifyButton.setOnClickListener(this);

        View protocol = findView(R.id.tv_prn_protocol_service);
        protocol.setOnClickListener(this);
        protocolCheckBox = (CheckBox) findView(R.id.prn_protocal_ck);
        // The listener is attached before checkProtocolBox runs, so any checked state that call
        // sets also re-evaluates the button.
        protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                initTitle();
            }
        });
        ModuleSwitchUtil.checkProtocolBox(protocolCheckBox);

        // 提示信息
        tipsView = (TextView) findView(R.id.prn_sdk_tips);

        // 赋初值
        phoneEdit.setText(RealNameConfig.realNameInfo.getBankcardMobile());
    }

    /**
     * Sets the page id and title used for click statistics.
     */
    @Override
    public void initView() {
        initStatisticsPageName(getString(R.string.prn_sa_pageid_info), getString(R.string.prn_sa_pagetitle_info));
    }

    /**
     * 进行异常提示判定
     */
    private void updateTips() {
        // Builds a bitmask from the fields that are filled but too short: name = 1, ID = 2, phone
        // = 4. For example, a one-character name plus a four-digit phone gives 1 + 4 = 5, which
        // selects prn_sdk_msg5. Empty fields add nothing, so an untouched form shows no hint.
        int tipsFlag = 0;
        if (!TextUtils.isEmpty(userName) && userName.length() < 2) {
            tipsFlag = 1;
        }
        if (!TextUtils.isEmpty(idNo) && idNo.length() < 18) {
            tipsFlag += 2;
        }
        if (!TextUtils.isEmpty(phone) && phone.length() < 11) {
            tipsFlag += 4;
        }
        int tipsStringId = -1;
        switch (tipsFlag) {
            case 1:
                tipsStringId = R.string.prn_sdk_msg1;
                break;
            case 2:
                tipsStringId = R.string.prn_sdk_msg2;
                break;
            case 3:
                tipsStringId = R.string.prn_sdk_msg3;
                break;
            case 4:
                tipsStringId = R.string.prn_sdk_msg4;
                break;
            case 5:
                tipsStringId = R.string.prn_sdk_msg5;
                break;
            case 6:
                tipsStringId = R.string.prn_sdk_msg6;
                break;
            case 7:
                tipsStringId = R.string.prn_sdk_msg7;
                break;
            default:
                break;
        }

        // -1 means no flag was set, and in that case the hint text is cleared and hidden.
        if (-1 != tipsStringId) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(tipsStringId);
        } else {
            tipsView.setVisibility(View.GONE);
            tipsView.setText("");
        }
    }

    /**
     * 根据输入更新下一步按钮状态
     */
    private void initTitle() {
        // Called by every watcher, by the checkbox and after an expiry is picked, so the button
        // always reflects the current input.
        verifyButton.setEnabled(isFormValid());
    }

    /**
     * 判断输入信息是否完整有效
     */
    private boolean isFormValid() {
        // The checks run in order and stop at the first failure. Name, ID, phone and the agreement
        // box are required for every card.
        if (bankCardInfo == null)
            return false;

        if (TextUtils.isEmpty(userName) || !IdCardRuleUtil.isValidName(userName)) {
            return false;
        }
        // The ID must be exactly 18 characters. The phone needs at least 11, so longer input still
        // passes this check.
        if (TextUtils.isEmpty(idNo) || idNo.length() != 18) {
            return false;
        }
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            return false;
        }
        if (!protocolCheckBox.isChecked()) {
            return false;
        }
        // A cardType of "1" returns here, so its CVV and expiry are never required.
        if ("1".equals(bankCardInfo.cardType)) {
            return true;
        }

        // For other card types, the CVV must be valid when hasCvv2 is set, and both expiry parts
        // must be chosen when hasExpirationYear is set.
        if (bankCardInfo.hasCvv2 && !isValidCvv(cvv)) {
            return false;
        }
        if (bankCardInfo.hasExpirationYear
                && TextUtils.isEmpty(expiryYear)) {
            return false;
        }
        if (bankCardInfo.hasExpirationYear
                && TextUtils.isEmpty(expiryMonth)) {
            return false;
        }
        return true;
    }

    /**
     * 检查CVV
     */
    private boolean isValidCvv(String cvv) {
        // A null CVV means the field was never edited.
        if (cvv == null)
            return false;
        // Spaces are removed first, and then exactly three digits must remain: "12 3" passes,
        // while "1234" and "12a" fail because of the anchors.
        cvv = cvv.replace(" ", "");
        Pattern pattern = Pattern.compile("^\\d\\d\\d$");
        Matcher matcher = pattern.matcher(cvv);
        return matcher.find();
    }

    /**
     * 判断是否是超龄需实名验证
     */
    private boolean isOverAuthLimit() {
        // Returns true when the holder is older than ten years, or when activated is true.
        if (activated) {
            return true;
        }
        boolean valid = true;
        Calendar newesDate = Calendar.getInstance();
        // Reads the birth date from the ID digits: year from characters 6–9, month from 10–11, day
        // from 12–13. This needs at least 14 characters with digits at those positions. The method
        // is reached only after IdCardValidator has accepted idNo.
        int authyear = Integer.parseInt(idNo.substring(6, 10));
        int authmonth = Integer.parseInt(idNo.substring(10, 12));
        int authdate = Integer.parseInt(idNo.substring(12, 14));
        // Calendar.MONTH counts from zero, hence authmonth - 1. With the current year Y, a birth
        // year before Y-10 passes. A birth year of exactly Y-10 passes only when the current month
        // is later, or the month is the same and the day is later. On the tenth birthday itself
        // the result is false.
        if (newesDate.get(Calendar.YEAR) - 10 > authyear) {
            valid = true;
        } else if (newesDate.get(Calendar.YEAR) - 10 == authyear && newesDate.get(Calendar.MONTH) > authmonth - 1) {
            valid = true;
        } else if (newesDate.get(Calendar.YEAR) - 10 == authyear && newesDate.get(Calendar.MONTH) == authmonth - 1 && newesDate.get(Calendar.DAY_OF_MONTH) > authdate) {
            valid = true;
        } else {
            valid = false;
        }
        return valid;
    }

    /**
     * 判断用户是否未成年
     */
    private boolean isMinor() {
        // Returns true when the holder has not yet passed their fourteenth birthday and has not
        // already confirmed the warning for this ID. When activated is true it returns false.
        if (activated) {
            return false;
        }
        // IDs shorter than 18 characters are treated as not minor, so the substrings below cannot
        // go out of range.
        if (idNo.length() < 18) {
            return false;
        }
        boolean valid = false;
        Calendar calender = Calendar.getInstance();
        int authyear = Integer.parseInt(idNo.substring(6, 10));
        int authmonth = Integer.parseInt(idNo.substring(10, 12));
        int authdate = Integer.parseInt(idNo.substring(12, 14));
        // Uses the same date comparison as isOverAuthLimit, with 14 years. Being strictly after
        // the fourteenth birthday means not a minor, so the birthday itself still counts as a
        // minor.
        if (calender.get(Calendar.YEAR) - 14 > authyear) {
            valid = false;
        } else if (calender.get(Calendar.YEAR) - 14 == authyear && calender.get(Calendar.MONTH) > authmonth - 1) {
            valid = false;
        } else if (calender.get(Calendar.YEAR) - 14 == authyear && calender.get(Calendar.MONTH) == authmonth - 1 && calender.get(Calendar.DAY_OF_MONTH) > authdate) {
            valid = false;
        } else {
            valid = true;
        }
        // A confirmed ID is skipped, so a second tap on the next button sends the request without
        // the dialog.
        return valid && !submittedIdNos.contains(idNo);
    }

    /**
     * 展示有效期弹框
     */
    private void showDatePicker() {
        // The dialog view is inflated on each open, and the picker's listener writes every change
        // straight into validDate.
        View dialogView = layoutInflater.inflate(R.layout.prn_sdk_date_picker_dialog_view,
                null);
        PrnDatePicker datePicker = dialogView.findViewById(R.id.sdk_date_Picker);
        datePicker.setDateChangedListener(new PrnDatePicker.DateChangedListener() {
            @Override
            public void onDateChanged(Calendar date) {
                validDate = date;
            }
        });

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.prn_sdk_date_picker_title)
                .setView(dialogView)
                .setPositiveButton(ResUtil.getString(getActivity(), R.string.prn_sdk_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 更新有效期显示
                        updateValidDateText();
                    }
                })
                .setNegativeButton(ResUtil.getString(getActivity(), R.string.prn_sdk_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * 更新有效期显示
     */
    private void updateValidDateText() {
        // If the picker has reported no date, nothing is updated and the expiry stays unset.
        if (validDate == null) {
            return;
        }
        StringBuilder dateText = new StringBuilder();
        String yearString = validDate.get(Calendar.YEAR) + "";
        // The month is converted from zero-based to 1..12 and padded to two digits, and the year
        // keeps its last two digits. For example, month index 8 and a year ending in 31 give
        // "09/31".
        String mouthString = (validDate.get(Calendar.MONTH) + 1) + "";
        if (mouthString.length() == 1) {
            mouthString = "0" + (validDate.get(Calendar.MONTH) + 1);
        }

        dateText.append(mouthString).append("/").append(yearString.substring(yearString.length() - 2, yearString.length()));
        validDateView.setText(dateText.toString());
        expiryMonth = mouthString;
        expiryYear = yearString.substring(yearString.length() - 2, yearString.length());
        // The two-digit year goes into the card's bankAlias field and the month into bankLevel, so
        // both travel with bankCardInfo.
        bankCardInfo.bankAlias = yearString.substring(yearString.length() - 2, yearString.length());
        bankCardInfo.bankLevel = expiryMonth;
        initTitle();
    }

    @Override
    public void releaseResources() {
        // Each keyboard is checked for null because idNumKeyboard is never created when activated
        // is true.
        if (idNumKeyboard != null) {
            idNumKeyboard.dismiss();
        }
        if (phoneKeyboard != null) {
            phoneKeyboard.dismiss();
        }
        if (cvvKeyboard != null) {
            cvvKeyboard.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the OCR launch in onClick. That button is wired only when the ID
        // section is shown, so both edits exist here. Setting their text runs the watchers, which
        // refresh userName, idNo and the button state.
        if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null) {
            String ocrName = data.getStringExtra("ocr_name");
            String ocrCode = data.getStringExtra("ocr_result");
            if (!TextUtils.isEmpty(ocrName)) {
                idCardNameEdit.setText(ocrName);
            }
            if (!TextUtils.isEmpty(ocrCode)) {
                idCardNumEdit.setText(ocrCode);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Every click first closes any open secure keyboard, before a dialog, a new screen or a
        // field change.
        releaseResources();

        // 身份证OCR
        if (viewId == R.id.iv_prn_id_card_ocr) {
            SaTracker.trackClick(getString(R.string.prn_sa_pageid_info), getString(R.string.prn_sa_modid_info), getString(R.string.prn_sa_eleid_info_ocr));
            Intent intent = new Intent();
            // The OCR screen is started by class name. setupOcrButton has already confirmed that
            // the class can be loaded.
            intent.setClassName(getActivity(), "com.mivaro.mobile.epa.ui.ocr.SDKOcrTransferActivity");
            intent.putExtra("isCCR", false);
            startActivityForResult(intent, 1);
        }
        // 手机号码为什么实名验证
        else if (viewId == R.id.iv_prn_mobile_phone_tip) {
            SaTracker.trackClick(getString(R.string.prn_sa_pageid_info), getString(R.string.prn_sa_modid_info), getString(R.string.prn_sa_eleid_info_mobiletip));
            PhoneExplainDialog.showDialog(getFragmentManager());
        }
        // 提交银行卡信息
        else if (viewId == R.id.btn_prn_verify_bankcard) {
            // The ID is checked before anything else. On failure, the validator's own error text
            // is shown and nothing is sent.
            boolean isValid = IdCardValidator.getInstance().validateIdCardNo(idNo);
            if (!isValid) {
                CustomAlertDialog.showNoTitleRightBtn(getFragmentManager(), IdCardValidator.getInstance().getCodeError(), getString(R.string.prn_confirm), null, false);
            } else {
                SaTracker.trackClick(getString(R.string.prn_sa_pageid_info), getString(R.string.prn_sa_modid_info), getString(R.string.prn_sa_eleid_info_confirm));
                // 超龄判断
                if (!isOverAuthLimit()) {
                    // Holders who are not over ten years old cannot continue. The dialog's only
                    // button reports FAIL through RealNameConfig and closes the host.
                    CustomAlertDialog.showNoTitleLeftBtn(getFragmentManager(), getString(R.string.prn_sdk_authlimit),
                            getString(R.string.prn_sdk_name_explain_dialog_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SaTracker.trackClick(getString(R.string.prn_sa_pageid_info), getString(R.string.prn_sa_modid_info), getString(R.string.prn_sa_eleid_10year_noted));
                                    // 判断为当超过非十年无需实名验证时，认为实名验证失败、并进行通知结果处理
                                    RealNameConfig.notifyResult(PrimaryRealNameProxy.PrimaryRealNameResult.FAIL, false, null);
                                    finishHostActivity();
                                }
                            }, false);
                } else if (isMinor()) {
                    String befor = "您是未成年人用户，请在您的监护人同意并在其监督下使用本app";
                    String cancel = "取消";
                    String confirm = "确定";
                    CustomAlertDialog.showNoTitleTwoBtn(getFragmentManager(), befor, cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SaTracker.trackClick(getString(R.string.prn_sa_pageid_info), getString(R.string.prn_sa_modid_info), getString(R.string.prn_sa_eleid_14year_cancel));
                        }
                    }, confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SaTracker.trackClick(getString(R.string.prn_sa_pageid_info), getString(R.string.prn_sa_modid_info), getString(R.string.prn_sa_eleid_14year_noted));
                            submittedIdNos.add(idNo);
                            ProgressViewDialog.getInstance().showProgressDialog(activity);
                            bankCardPresenter.sendQuickSignMsg(bankCardInfo, phone, userName, idNo, smsCodeListener, uomBean);
                        }
                    }, false);
                } else {
                    // Shows the progress dialog before the request. smsCodeListener dismisses it
                    // in both outcomes unless the fragment is already gone.
                    ProgressViewDialog.getInstance().showProgressDialog(activity);
                    bankCardPresenter.sendQuickSignMsg(bankCardInfo, phone, userName, idNo, smsCodeListener, uomBean);
                }
            }
        }
        // 银行卡协议
        else if (viewId == R.id.tv_prn_protocol_service) {
            SaTracker.trackClick(getString(R.string.prn_sa_pageid_info), getString(R.string.prn_sa_modid_info), getString(R.string.prn_sa_eleid_info_bankprotocal));
            Intent intent = new Intent(getActivity(), PrnAgreementActivity.class);
            // Opens the agreement screen with the URL from UrlConfig.
            intent.putExtra("agreement_url", UrlConfig.getInstance().getRealNameConfirmUrl());
            startActivity(intent);
        }
        // CVV2
        else if (viewId == R.id.iv_prn_cvv_tip) {
            SaTracker.trackClick(getString(R.string.prn_sa_pageid_info), getString(R.string.prn_sa_modid_info), getString(R.string.prn_sa_eleid_info_cvv2));
            BankSecurityExplainDialog.showDialog(getString(R.string.prn_sdk_security_code_explain_title),
                    R.drawable.prn_sdk_bank_security_code_bg,
                    getString(R.string.prn_sdk_security_code_explain),
                    getString(R.string.prn_sdk_name_explain_dialog_ok),
                    null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BankSecurityExplainDialog.dismissDialog();
                        }
                    }, null, getFragmentManager());
        }
        // 有效日期
        else if (viewId == R.id.tv_prn_valid_date) {
            showDatePicker();
        }
        // 有效期说明
        else if (viewId == R.id.iv_prn_valid_date_tip) {
            SaTracker.trackClick(getString(R.string.prn_sa_pageid_info), getString(R.string.prn_sa_modid_info), getString(R.string.prn_sa_eleid_info_date));
            BankSecurityExplainDialog.showDialog(getString(R.string.prn_sdk_bank_validity_date_explain),
                    R.drawable.prn_sdk_bank_validity_expiration,
                    getString(R.string.prn_sdk_bank_validity_date_explain_content),
                    getString(R.string.prn_sdk_name_explain_dialog_ok),
                    null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BankSecurityExplainDialog.dismissDialog();
                        }
                    }, null, getFragmentManager());
        }
        // 恢复绑定手机号码即银行预留手机号码
        else if (viewId == R.id.et_prn_account_phone) {
            SaTracker.trackClick(getString(R.string.prn_sa_pageid_info), getString(R.string.prn_sa_modid_info), getString(R.string.prn_sa_eleid_info_mobilebinded));
            phoneEdit.setText(bindMobile);
            accountPhoneLayout.setVisibility(View.GONE);
            phoneEdit.clearFocus();
        }
    }

    /**
     * Records the back click before the base class handles it.
     */
    @Override
    public void handleBackPress() {
        SaTracker.trackClick(getString(R.string.prn_sa_pageid_info), getString(R.string.prn_sa_modid_info), getString(R.string.prn_sa_eleid_info_back));
        super.handleBackPress();
    }

    private boolean setupOcrButton(ImageView imageView) {
        // 支持OCR的版本：
        boolean isCCR = ("com.mivaro.mobile.epa".equals(getActivity().getPackageName()));
        // OCR is offered only when the host package name matches and the OCR activity class can be
        // loaded. If the class is missing, the icon is hidden. If the package differs, the icon is
        // left as the layout defines it and false is returned.
        if (isCCR) {
            try {
                Class.forName("com.mivaro.mobile.epa.ui.ocr.SDKOcrTransferActivity");
            } catch (ClassNotFoundException e) {
                imageView.setVisibility(View.GONE);
                return false;
            }
            imageView.setVisibility(View.VISIBLE);
            imageView.setClickable(true);
            imageView.setOnClickListener(this);
            return true;
        }
        return false;
    }

    /**
     * 短信验证码回调
     */
    private MainQueryPresenter.SmsCodeCallback smsCodeListener = new MainQueryPresenter.SmsCodeCallback() {
        // The callback is a field initialised when the fragment is built, so it exists before any
        // click. It returns early if the fragment or activity is gone, so no UI is touched after
        // teardown. Otherwise it passes the phone, card object, session ids, name and ID on to the
        // SMS code screen.
        @Override
        public void onSuccess(String quickAuthId, String smsSessionId) {
            if (ActivityLifeCycleUtil.isFragmentDestory(getActivity(), BankCardInfoFragment.this)) {
                return;
            }
            // 关闭加载框
            ProgressViewDialog.getInstance().dismissProgressDialog();
            // 进入短信验证码页面
            SmsCodeFragment smsCodeFragment = new SmsCodeFragment();
            Bundle args = new Bundle();
            args.putString("phoneNumber", phone);
            args.putSerializable("carBin", bankCardInfo);
            args.putString("quickAuthId", quickAuthId);
            args.putString("smsSessionId", smsSessionId);
            args.putString("idCardName", userName);
            args.putString("idCardNum", idNo);
            startFragmentWithBundle(smsCodeFragment, args);
        }

        // If the fragment is still alive, it closes the progress dialog, shows the server message
        // as a toast and logs it. The form stays filled in, so the user can tap the button again.
        @Override
        public void onError(String message) {
            if (ActivityLifeCycleUtil.isFragmentDestory(activity, BankCardInfoFragment.this)) {
                return;
            }
            // 短信发送失败，关闭加载框并提示错误信息
            ProgressViewDialog.getInstance().dismissProgressDialog();
            ToastUtil.showMessage(getActivity(), message);
            LogUtils.e("PrnBankCardInfoFragment", "QuickPayGetSmsCodeListener return: " + message);
        }
    };


}
