/*
 * First retrieval step: the user types an ID number and a verification code sent by SMS or voice
 * call. Codes are requested, and the pair is validated, through one SMSNetDataHelper with two
 * listeners. The send listener starts a 60-second countdown on the code button and may replace
 * smsValidateType with the server's value. That value and smsType together decide which switch is
 * shown and which validation type is sent. On a "0000" validation reply, idNo is added to the
 * arguments and MobilePayPwdSetFragment replaces this fragment under its tag.
 */
package com.mivaro.mobile.paysdk.kernel.password.retrieve_paypwd;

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

import androidx.fragment.app.Fragment;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.base.BaseActivity;
import com.mivaro.mobile.paysdk.kernel.base.BaseFragment;
import com.mivaro.mobile.paysdk.kernel.password.manager.SMSNetDataHelper;
import com.mivaro.mobile.paysdk.kernel.password.model.FindPayPwdMethodBean;
import com.mivaro.mobile.paysdk.kernel.utils.EditTextUtils;
import com.mivaro.mobile.paysdk.kernel.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.kernel.utils.ResUtil;
import com.mivaro.mobile.paysdk.kernel.utils.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.utils.TimeCount;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.view.ProgressView;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindow;

/**
 * @Action     短信找回fragment
 */
public class RetrievePwdSMSFragment extends BaseFragment implements View.OnClickListener {
    public EditText idCardEdit, smsCodeEdit;
    public ImageView deleteImg;
    public Button nextBtn;
    public Button getSmsCodeBtn;

    public boolean isSendSMS;
    public String hidePhone = "";
    public String findType;
    public NextButtonWatcher textWatcher;
    public SMSNetDataHelper smsNetDataHelper;
    public ValidateSmsListener validateListener;
    public RetrievePayPwdActivity activity = null;

    public TextView findPwdTipView;
    public TimeCount timeCount;
    public NewPaySafeKeyboardPopWindow keyboardPopWindow;

    public TextView switchView;
    public boolean smsType = true;//使用短信发验证码
    public String smsValidateType = "1";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paysdk_fragment_retrieve_paypwd_sms, null);
        interceptViewClickListener(view);
        // hidePhone and smsValidateType are optional arguments. Without them, hidePhone stays empty
        // and smsValidateType keeps its default "1".
        isSendSMS = getArguments().getBoolean("isSendSMS");
        if (getArguments().containsKey("hidePhone")) {
            hidePhone = getArguments().getString("hidePhone");
        }
        if (getArguments().containsKey("smsValidateType")) {
            smsValidateType = getArguments().getString("smsValidateType");
        }
        // initNetData must run before initView, because initView attaches textWatcher, which
        // initNetData creates.
        initNetData();
        initView(view);
        return view;
    }

    public final void initNetData() {
        activity = (RetrievePayPwdActivity) getActivity();
        // Clears the host's back-press flag each time this view is built.
        activity.setFlag_backpress(false);
        textWatcher = new NextButtonWatcher();
        smsNetDataHelper = new SMSNetDataHelper();
        validateListener = new ValidateSmsListener();
        smsNetDataHelper.setValidateSMSlistener(validateListener);

        smsNetDataHelper.setSendSmsListener(new NetDataListener<FindPayPwdMethodBean>() {
            @Override
            public void onUpdate(FindPayPwdMethodBean bean) {
                ProgressView.getInstance().dismissProgress();
                // The progress view is dismissed before this check, so the spinner opened by
                // onClick closes even when the fragment is already gone.
                if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                    return;
                }
                if ("0000".equals(bean.getResponseCode())) {
                    // refreshSwitchView runs before showSendTip because it may force smsType. For
                    // example, a server type of "2" sets smsType to false, so the tip then reads
                    // as a voice call rather than an SMS.
                    timeCount.start();
                    findPwdTipView.setVisibility(View.VISIBLE);
                    smsValidateType = bean.getSmsValidateType();
                    refreshSwitchView();
                    showSendTip();
                } else {
                    ToastUtil.showMessage(bean.getResponseMsg());
                    // Undoes the disabling done in onClick, because no countdown was started that
                    // would re-enable the switch later.
                    switchView.setEnabled(true);
                    switchView.setTextColor(ResUtil.getColor(R.color.paysdk_color_blue));
                }
            }
        });
    }

    public final void initView(View view) {
        deleteImg = view.findViewById(R.id.paysdk_delete);
        idCardEdit = view.findViewById(R.id.paysdk_IdCard);
        // Secure keyboard popup tied to the ID field. It is dismissed when that field loses focus,
        // on Next, and in onPause.
        keyboardPopWindow = new NewPaySafeKeyboardPopWindow(getActivity(), idCardEdit, 1);
        EditTextUtils.editTextAndDelBtn(idCardEdit, deleteImg);
        EditTextUtils.addIDCardNoWatcher(idCardEdit, 20);

        findPwdTipView = view.findViewById(R.id.paysdk2_sms_pwd_find);
        // INVISIBLE rather than GONE keeps the tip's layout space until a send succeeds.
        findPwdTipView.setVisibility(View.INVISIBLE);
        switchView = view.findViewById(R.id.paysdk2_sms_get_switch);
        switchView.setOnClickListener(this);

        smsCodeEdit = view.findViewById(R.id.paysdk_sms_code_edit);
        getSmsCodeBtn = view.findViewById(R.id.paysdk_sms_get_verify_btn);
        getSmsCodeBtn.setOnClickListener(this);
        // 60000 ms in 1000 ms steps gives a 60-step countdown on getSmsCodeBtn. When it ends, the
        // channel switch becomes usable again.
        timeCount = new TimeCount(60000L, 1000L, getSmsCodeBtn, new TimeCount.TimeCountFinishListener() {
            @Override
            public void onTimeFinish() {
                switchView.setEnabled(true);
                switchView.setTextColor(ResUtil.getColor(R.color.paysdk_color_blue));
            }
        });
        // Runs before the isSendSMS branch so the tip shown there follows the smsValidateType
        // taken from the arguments.
        refreshSwitchView();
        // When isSendSMS is true, the countdown and tip start at once without calling getSmsCode.
        if (isSendSMS) {
            timeCount.start();
            showSendTip();
        }

        nextBtn = view.findViewById(R.id.paysdk_next);
        nextBtn.setOnClickListener(this);

        // One watcher on both fields, so Next reflects the state of both inputs after every edit.
        idCardEdit.addTextChangedListener(textWatcher);
        smsCodeEdit.addTextChangedListener(textWatcher);

        bindFocusListener(idCardEdit, deleteImg, keyboardPopWindow);
    }

    public final void bindFocusListener(final EditText inputEdit, final View clearView, final NewPaySafeKeyboardPopWindow keyboard) {
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard is hidden on any focus loss. The clear icon shows only while the
                // field is focused and non-empty.
                if (!v.hasFocus()) {
                    keyboard.dismiss();
                }
                if (hasFocus && !TextUtils.isEmpty(inputEdit.getText().toString())) {
                    clearView.setVisibility(View.VISIBLE);
                } else {
                    clearView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.paysdk_sms_get_verify_btn) {
            ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            // The channel switch stays disabled from the code request onward. The countdown
            // finishing or a failed request enables it again.
            switchView.setEnabled(false);
            switchView.setTextColor(ResUtil.getColor(R.color.paysdk_color_border_line));
            smsNetDataHelper.getSmsCode();
        } else if (id == R.id.paysdk_next) {
            keyboardPopWindow.dismiss();
            ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            // Arguments are read at click time. Bundle.getString returns null for a key that was
            // never put, such as quickCardNo, which RetrievePayPwdActivity does not supply.
            Bundle args = getArguments();
            findType = args.getString("findType");
            String quickCardNo = args.getString("quickCardNo");
            String payOrderId = args.getString("payOrderId");
            // Spaces are stripped and letters lowercased, e.g. "12 34X" becomes "1234x".
            String inputId = getInputId().toLowerCase();
            String smsCode = smsCodeEdit.getText().toString();
            String[] merchantOrderIds = args.getStringArray("merchantOrderIds");
            // With smsValidateType "3", smsType true sends "1" and false sends "2". Any other
            // value, e.g. "1" or "2", is sent unchanged.
            String validateType = "3".equals(smsValidateType) ? (smsType ? "1" : "2") : smsValidateType;
            smsNetDataHelper.sendSMSValidate(quickCardNo,payOrderId,inputId,smsCode,merchantOrderIds,validateType);
        } else if (id == R.id.paysdk2_sms_get_switch) {
            // Only smsType flips here. The type sent with validation is derived from it as "1" or
            // "2" when the current type is "3".
            smsType = !smsType;
            refreshSwitchView();
        }
    }

    /**
     * The SMS tip says the code is valid for 10 minutes; the voice tip says a call was placed.
     * hidePhone is inserted as is, so it is empty when not passed in.
     */
    public final void showSendTip() {
        findPwdTipView.setVisibility(View.VISIBLE);
        if (smsType) {
            ToastUtil.showMessage("短信发送成功");
            findPwdTipView.setText("已向" + hidePhone + "发送短信，验证码10分钟内有效。");
        } else {
            ToastUtil.showMessage("请注意接听语音验证码");
            findPwdTipView.setText("已向" + hidePhone + "进行语音电话呼叫");
        }
    }

    public final void refreshSwitchView() {
        // "3" shows the switch and is kept; smsType selects "1" (SMS) or "2" (voice) when
        // validating. "2" forces voice and hides the switch. Any other value, including null, forces
        // SMS and hides the switch.
        if ("3".equals(smsValidateType)) {
            switchView.setVisibility(View.VISIBLE);
            if (smsType) {
                switchView.setText("使用语音验证码");
            } else {
                switchView.setText("使用短信验证码");
            }
        } else if ("2".equals(smsValidateType)) {
            smsType = false;
            switchView.setVisibility(View.GONE);
        } else {
            smsType = true;
            switchView.setVisibility(View.GONE);
        }
    }

    /**
     * Removes spaces only; letter case is left to the caller.
     */
    private String getInputId() {
        String inputId = idCardEdit.getText().toString();
        inputId = inputId.replace(" ", "");
        return inputId;
    }

    public class NextButtonWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Whether Next is enabled depends on the ID field holding at least one non-space
            // character and the code field not being empty.
            if (getInputId().length() <= 0 || smsCodeEdit.length() <= 0) {
                nextBtn.setEnabled(false);
            } else {
                nextBtn.setEnabled(true);
            }
            // The text color is set after every edit, whether Next ended up enabled or not.
            nextBtn.setTextColor(ResUtil.getColor(R.color.paysdk_colorWhite));
        }
    }

    /**
     * 短信验证监听
     **/
    public class ValidateSmsListener implements NetDataListener<FindPayPwdMethodBean> {
        @Override
        public void onUpdate(FindPayPwdMethodBean bean) {

            ProgressView.getInstance().dismissProgress();
            // A null reply ends handling after the progress view has been closed.
            if (bean == null) {
                return;
            }
            if (getActivity() == null || isDetached()) {
                return;
            }
            if (getActivity().isFinishing()) {
                return;
            }
            // getArguments returns this fragment's own Bundle, so idNo is written into it and the
            // same object becomes MobilePayPwdSetFragment's arguments.
            if ("0000".equals(bean.getResponseCode())) {
                Bundle args = getArguments();
                findType = args.getString("findType");
                args.putString("idNo", getInputId());
                args.putString("findType",findType);
                // Hides the soft keyboard before the fragment swap so it does not stay over the
                // next screen.
                FunctionUtils.hideSoftInputFromWindow(getActivity());
                Fragment fragment = new MobilePayPwdSetFragment();
                fragment.setArguments(args);
                ((BaseActivity) getActivity()).replaceFragment(fragment,
                        MobilePayPwdSetFragment.TAG, true);
            } else {
                ToastUtil.showMessage(bean.getResponseMsg());
                ProgressView.getInstance().dismissProgress();
            }
        }
    }

    @Override
    public void onResume() {
        // Setting the title on every resume restores it when the user comes back from a later
        // step.
        setHeadTitle("找回支付密码");
        StatisticUtil.onResume(getActivity(), ResUtil.getString(R.string.sdk_static_pay_findpwd_msg));
        super.onResume();
    }

    @Override
    public void onPause() {
        StatisticUtil.onPause(getActivity(), ResUtil.getString(R.string.sdk_static_pay_findpwd_msg), "RetrievePwdSMSFragment");
        super.onPause();
        // The secure keyboard is dismissed after super.onPause so it does not stay visible over a
        // paused screen.
        keyboardPopWindow.dismiss();
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown when the view is torn down; timeCount is null only if initView never
        // ran.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroyView();
    }
}
