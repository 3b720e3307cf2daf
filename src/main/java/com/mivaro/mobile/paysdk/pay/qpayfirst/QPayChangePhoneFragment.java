/*
 * Lets the user enter a new bank-reserved phone number for a card and request a payment SMS to it.
 * onCreate reads the amount and CardBinCheck from the arguments Bundle, pulls the current reserved
 * number from the card's property list and wires QPayNetHelper to SmsSendCallback. Pressing next
 * validates the number, writes a PayModeBean, promotion lists and card fields into the same
 * Bundle, and sends the request. On a 0000 reply the callback adds the response to the Bundle and
 * opens QPayBankSMSFragment with it; other replies show a toast or a help dialog.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.EditTextUtils;
import com.mivaro.mobile.paysdk.kernel.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.kernel.utils.PaySwitchUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.BankSignInfo;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CardBinCheck;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CashierSendSms;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.PayModeBean;
import com.mivaro.mobile.paysdk.pay.qpayfirst.net.QPayNetHelper;

import java.util.List;

/**
 * 修改银行预留手机号
 *
 */
public class QPayChangePhoneFragment extends BaseFragment {

    /**
     * Comes from arguments.getLong, so it is 0 when the key is missing; it is used for both the
     * PayModeBean amount and totalFee.
     */
    public long payMoney;
    public View rootView;
    public BaseActivity baseActivity;
    public Bundle arguments;
    public TextView changePhoneTip;
    public EditText phoneEdit;
    public Button nextButton;
    public ImageView clearPhoneButton;
    /**
     * 储存银行预留手机号
     */
    public String cellPhone;
    /**
     * 校验的卡bin
     */
    public CardBinCheck cardBinCheck;
    /**
     * 网络请求工具类，请求发送验证码接口
     */
    public QPayNetHelper netHelper;
    /**
     * 发送短信接口回调
     */
    public SmsSendCallback smsCallback;
    public NewPaySafeKeyboardPopWindow keyboardPopWindow;
    /**
     * Cleared on the first onResume, so the keyboard pops up only once.
     */
    public boolean keyboardShowPending = true;
    public TextView complianceLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.paysdk2_fragment_epp_changephone_layout, container, false);
        initView(rootView);
        updateTipText();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        // The order in onCreate matters: cardBinCheck must be set before getCellPhone, and the net
        // helper must exist before any view can trigger a request.
        payMoney = arguments.getLong("payMoney");
        cardBinCheck = (CardBinCheck) arguments.getParcelable("cardBinCheck");
        getCellPhone();
        initNetHelper();
    }

    /**
     * 获取银行预留手机号
     *
     */
    private void getCellPhone() {
        // Requires a non-null CardBinCheck and list; the loop keeps the last entry whose key is
        // cellPhone and leaves the field null when none matches.
        List<BankSignInfo> bankSignInfos = cardBinCheck.getBankPropertyInfoList();
        for (BankSignInfo info : bankSignInfos) {
            if ("cellPhone".equals(info.getElementKey())) {
                this.cellPhone = info.getDefultVale();
            }
        }
    }

    /**
     * 获取去掉空格的手机号
     *
     */
    private String getPhoneNum() {
        // Trims, then removes every space, e.g. "123 4567 8901" becomes "12345678901".
        return phoneEdit.getText().toString().trim().replace(" ", "");
    }

    /**
     * 验证手机号是否有效
     *
     * @return boolean
     */
    public final boolean isPhoneValid() {
        String smsPhoneNum = getPhoneNum();
        // Checks length only, so any 11 characters left after space removal pass: "12345678901" is
        // valid while "1234567890" is not.
        if ("".equals(smsPhoneNum) || smsPhoneNum.length() != 11) {
            return false;
        }
        return true;
    }

    public final void initNetHelper() {
        netHelper = new QPayNetHelper();
        smsCallback = new SmsSendCallback();
        // Registered in onCreate, so the callback exists before next can be pressed.
        netHelper.setQuickPayPaymentSms(smsCallback);
    }

    public final void initView(View view) {
        baseActivity = (BaseActivity) getActivity();
        setHeadTitle(ResUtil.getString(R.string.paysdk_qpay_changephone_title));
        complianceLabel = (TextView) view.findViewById(R.id.compilanceLab);
        if (!TextUtils.isEmpty(PaySwitchUtil.getModifyCardPhonenumPag())) {
            complianceLabel.setVisibility(View.VISIBLE);
            complianceLabel.setText(PaySwitchUtil.getModifyCardPhonenumPag());
        } else {
            complianceLabel.setVisibility(View.GONE);
        }
        changePhoneTip = (TextView) view.findViewById(R.id.change_phone_tip);
        nextButton = (Button) view.findViewById(R.id.next);
        clearPhoneButton = (ImageView) view.findViewById(R.id.bank_reservedphone_delete);
        phoneEdit = (EditText) view.findViewById(R.id.epp_phone);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                updateNextButtonState();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        keyboardPopWindow = new NewPaySafeKeyboardPopWindow(getActivity(), phoneEdit, 4);

        // 键盘支持长按
        keyboardPopWindow.setNeedSupportLongPress(true);

        EditTextUtils.editTextPhone(phoneEdit, clearPhoneButton, 13);
        setPhoneFocusListener(phoneEdit, clearPhoneButton, keyboardPopWindow);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard closes on every tap, even when validation then rejects the number.
                keyboardPopWindow.dismiss();
                requestSmsCode();
            }
        });
    }

    /**
     * 设置输入框和键盘的交互
     *
     * @param popWindow     键盘实例
     * @param phoneEdit     输入框
     * @param clearPhoneBtn 一键清除按钮
     */
    public final void setPhoneFocusListener(final EditText phoneEdit, final View clearPhoneBtn, final NewPaySafeKeyboardPopWindow popWindow) {
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Dismisses the keyboard when focus is lost; the clear button shows only while the
                // field is focused and holds any text, even just spaces.
                if (!v.hasFocus()) {
                    popWindow.dismiss();
                }
                if (hasFocus && !TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    clearPhoneBtn.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 发送短信验证码
     *
     */
    public final void requestSmsCode() {
        // An invalid number only produces a toast; no progress dialog is shown and the Bundle is
        // left unchanged.
        if (!isPhoneValid()) {
            ToastUtil.showMessage(R.string.paysdk_phone_wrong_tip);
            return;
        }
        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
        // The request payload is built from cardBinCheck with an empty quickAuthId, the
        // QuickSignPay scene and the amount as a decimal string, e.g. 1500 becomes "1500".
        PayModeBean payModeBean = new PayModeBean();
        payModeBean.setPayTypeCode(cardBinCheck.getPayTypeCode());
        payModeBean.setRcsCode(cardBinCheck.getRcsCode());
        payModeBean.setPayChannelCode(cardBinCheck.getPayChannelCode());
        payModeBean.setProviderCode(cardBinCheck.getProviderCode());
        payModeBean.setQuickAuthId("");
        payModeBean.setQuickPayScene("QuickSignPay");
        payModeBean.setPayMoney("" + payMoney);
        arguments.putParcelable("payModeBean", payModeBean);
        // Each promotion list is added only when its parent objects exist; coupons also need a
        // non-null list, and combined-pay info needs at least one element.
        if (cardBinCheck.getPromotion() != null) {
            if (cardBinCheck.getPromotion().getEppSalesInfoV2() != null) {
                arguments.putParcelableArrayList("salesModeStamp", cardBinCheck.getPromotion().getEppSalesInfoV2().getSalesInfo());
            }
            if (cardBinCheck.getPromotion().getEppCouponsInfo() != null && cardBinCheck.getPromotion().getEppCouponsInfo().getCouponsInfo() != null) {
                arguments.putParcelableArrayList("selectedCoupons", cardBinCheck.getPromotion().getEppCouponsInfo().getCouponsInfo());
            }
            if (cardBinCheck.getPromotion() != null && cardBinCheck.getPromotion().getEppCombPayInfo() != null && cardBinCheck.getPromotion().getEppCombPayInfo().size() > 0) {
                arguments.putParcelableArrayList("otherCombPayInfo", cardBinCheck.getPromotion().getEppCombPayInfo());
            }
        }
        arguments.putString("smsType", "SVS");
        // Same amount as the PayModeBean, under the key that PaySuccessFragment converts with
        // StringUtil.fenToYuan.
        arguments.putString("totalFee", payMoney + "");
        arguments.putString("bankName", cardBinCheck.getBankName());
        // mobileNo is the space-free number just validated, not cellPhone.
        arguments.putString("mobileNo", getPhoneNum());
        arguments.putString("cardType", cardBinCheck.getCardType());
        // Copied from the cardNum key of the same Bundle, defaulting to an empty string.
        arguments.putString("cardNo", StringUtil.getBundleString(arguments, "cardNum", ""));
        // The result arrives in SmsSendCallback.onUpdate, which dismisses the progress shown
        // above.
        netHelper.sendQuickPayPaymentSmsRequest(arguments);// 发送验证码访问接口
    }

    public void updateTipText() {
        // Leaves the layout's tip as is when getCellPhone found no number; otherwise it formats
        // the number into the tip resource.
        if (!TextUtils.isEmpty(cellPhone)) {
            changePhoneTip.setText(ResUtil.getString(R.string.paysdk_qpay_changephone_tip_text, cellPhone));
        }
    }

    /**
     * 检查下一步按钮状态
     */
    public final void updateNextButtonState() {
        // Only checks for non-empty text after space removal; the 11-character rule is enforced
        // later by requestSmsCode.
        String phone = getPhoneNum();
        if (TextUtils.isEmpty(phone)) {
            nextButton.setEnabled(false);
            return;
        }
        nextButton.setEnabled(true);
    }

    /**
     * Handles the reply to the request sent by requestSmsCode.
     */
    public class SmsSendCallback implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean bean) {
            // Progress is dismissed before the destroyed and null checks, so no early return
            // leaves it on screen.
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), QPayChangePhoneFragment.this)) {
                return;
            }
            if (bean == null) {
                return;
            }
            String responseCode = bean.getResponseCode();
            // 0000 is the only success code handled; any other code goes to the error branch.
            if ("0000".equals(responseCode)) {
                final CashierSendSms sendSms = (CashierSendSms) bean.getResponseData();
                String maskPhone = sendSms.getSmsInfo().getHidePhone();
                if (TextUtils.isEmpty(maskPhone)) {
                    ToastUtil.showMessage(getString(R.string.paysdk_sms_send_success));
                } else {
                    ToastUtil.showMessage(getString(R.string.paysdk_phone_send_success, maskPhone));
                }
                // Skips empty values and the literal "null", keeping any payOrderId already in the
                // Bundle.
                if (!TextUtils.isEmpty(sendSms.getPayOrderId()) && !"null".equals(sendSms.getPayOrderId())) {
                    arguments.putString("payOrderId", sendSms.getPayOrderId());
                }
                if (!TextUtils.isEmpty(maskPhone)) {
                    arguments.putString("maskPhone", maskPhone);
                }
                //点击发送验证码成功后需要跳转到银行验证码界面
                arguments.putParcelable("cashierSms", sendSms);
                arguments.putBoolean("isNeedBankPhone", true);
                // QPayBankSMSFragment gets this fragment's arguments Bundle, which now holds the
                // request fields from requestSmsCode and the reply fields above.
                QPayBankSMSFragment smsCheckFragment = new QPayBankSMSFragment();
                smsCheckFragment.setArguments(arguments);
                baseActivity.addFragment(smsCheckFragment, "QPayBankSMSFragment", true);
            } else {
                // A help link turns the error into a dialog with the message and link; without
                // one, only a non-empty message is shown as a toast, and otherwise nothing shows.
                if(TextUtils.isEmpty(bean.getErrorHelpLink())){
                    if (!TextUtils.isEmpty(bean.getResponseMsg())) {
                        ToastUtil.showMessage(bean.getResponseMsg());
                    }
                }else {
                    FunctionUtils.showHelpDialog(getActivity(), bean.getResponseMsg(), bean.getErrorHelpLink());
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Closes the secure keyboard whenever the fragment leaves the foreground.
        if (null != keyboardPopWindow) {
            keyboardPopWindow.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On later resumes the flag is already false, so the keyboard is not reopened
        // automatically.
        if (null != keyboardPopWindow && keyboardShowPending) {
            keyboardShowPending = false;
            keyboardPopWindow.showPop();
        }
    }
}
