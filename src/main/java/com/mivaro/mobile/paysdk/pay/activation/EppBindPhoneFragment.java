/*
 * Binds a new phone number during activation. The user fills a 13-character phone field and a
 * 6-character SMS code field, asks for a code, and submits both for validation. onCreateView
 * builds the views and the ActivationNetHelper, whose two listeners receive the send and validate
 * replies; onActivityCreated then creates the 60-second countdown, which SendSmsListener starts
 * after a successful send. When validation succeeds, the code and the space-free phone number are
 * written into this fragment's arguments, and that same bundle is handed to a new
 * EppSetPasswordFragment. onDestroyView cancels the countdown and pending requests, and onPause
 * hides both safe keyboards.
 */
package com.mivaro.mobile.paysdk.pay.activation;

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
import com.mivaro.mobile.paysdk.kernel.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.kernel.utils.EditTextUtils;
import com.mivaro.mobile.paysdk.kernel.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.activation.net.ActivationNetHelper;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.TimeCount;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;

/**
 * 绑定手机号
 */
public class EppBindPhoneFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = EppBindPhoneFragment.class.getSimpleName();
    public BaseActivity activity;
    public Button nextButton;// 下一步
    /**
     * Space-free form of the phone field, recomputed on every click and stored as activateMobileNo
     * once validation succeeds.
     */
    public String phoneNumber;// 新绑定的手机号

    public EditText phoneEditText;// 输入新的手机号
    public EditText smsCodeEditText;// 手机短信验证码输入

    public TimeCount countDown;// 获取短信校验码的倒计时60秒
    public Button getSmsCodeButton; // 获取短信校验码的按钮
    public NewPaySafeKeyboardPopWindow smsKeyboard; // 短信输入键盘
    public NewPaySafeKeyboardPopWindow phoneKeyboard; //手机输入键盘

    public View noticeLayout;// 营销文案布局
    public TextView salesTextView;// 营销文案

    /**
     * Captured when next is clicked and passed on as "code" after validation succeeds.
     */
    public String smsCode;// 短信验证码

    // 卡激活接口
    public ActivationNetHelper activationHelper;
    /**
     * Both listeners are created and registered on activationHelper by initActivationHelper.
     */
    public SendSmsListener sendSmsListener;
    public ValidateSmsListener validateSmsListener;

    /**
     * 获取激活码回调
     */
    public class SendSmsListener implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean data) {
            // The progress view is dismissed before the lifecycle check, so it is closed even when
            // the fragment is already gone.
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), EppBindPhoneFragment.this)) {
                return;
            }
            if (data.isSuccess()) {
                ToastUtil.showMessage(getString(R.string.paysdk_sms_send_success));
                // The countdown starts only after the server confirms the send, not when the
                // button is tapped.
                countDown.start();
            } else if (data.getMessage() != null) {
                ToastUtil.showMessage(data.getMessage());
            }
        }
    }

    /**
     * 短信验证码回调
     */
    public class ValidateSmsListener implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean data) {
            ProgressView.getInstance().dismissProgress();
            if (ActivityUtil.isFragmentDestory(getActivity(), EppBindPhoneFragment.this)) {
                return;
            }
            if (data.isSuccess()) {
                Fragment mFragment = new EppSetPasswordFragment();
                // This is the host's shared extras bundle, so the values put here replace the
                // empty code and the activateMobileNo set in the activity's onCreate.
                Bundle bundle = getArguments();
                bundle.putString("code", smsCode);
                bundle.putString("activateMobileNo", phoneNumber);
                mFragment.setArguments(bundle);
                activity.replaceFragment(mFragment, EppSetPasswordFragment.TAG, true);
            } else if (data.getMessage() != null) {
                // Messages longer than 15 characters go to a dialog with a single confirm button,
                // while shorter ones are toasted; for example, a 20-character message opens the
                // dialog.
                if (data.getMessage().length() > 15) {
                    Bundle reviewBundle = new Bundle();
                    CustomDialog.setContent(reviewBundle, data.getMessage());
                    CustomDialog.setRightBtnTxt(reviewBundle, R.string.paysdk_dialog_confirm);
                    CustomDialog.setRightBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomDialog.dismissDialog();
                        }
                    });
                    CustomDialog.show(getFragmentManager(), reviewBundle);
                } else {
                    ToastUtil.showMessage(data.getMessage());
                }
            }
        }
    }

    /**
     * Must run before onClick uses activationHelper; onCreateView calls it right after initView.
     */
    public final void initActivationHelper() {
        activationHelper = new ActivationNetHelper();
        sendSmsListener = new SendSmsListener();
        validateSmsListener = new ValidateSmsListener();
        activationHelper.setSMSCodeListener(sendSmsListener);
        activationHelper.setValidateSMSCodeListener(validateSmsListener);
    }

    public final void initView(View rootView) {
        activity = (BaseActivity) getActivity();
        noticeLayout = rootView.findViewById(R.id.notice_layout);
        salesTextView = (TextView) rootView.findViewById(R.id.paysdk_sales_maqruee);

        phoneEditText = (EditText) rootView.findViewById(R.id.epp_phonenumber);
        phoneKeyboard = new NewPaySafeKeyboardPopWindow(getActivity(), phoneEditText, 4);
        phoneKeyboard.setNeedSupportLongPress(true);
        smsCodeEditText = (EditText) rootView.findViewById(R.id.epp_sms_code);
        View smsCodeDeleteImg = rootView.findViewById(R.id.smscode_delete);
        // The 6 passed here matches the SMS length that the watchers below require before next is
        // enabled.
        EditTextUtils.editSmsCode(smsCodeEditText, smsCodeDeleteImg, 6);
        smsKeyboard = new NewPaySafeKeyboardPopWindow(getActivity(), smsCodeEditText, 3);
        smsKeyboard.setNeedSupportLongPress(true);
        getSmsCodeButton = (Button) rootView.findViewById(R.id.epp_getsms_code);
        ImageView deleteImg = (ImageView) rootView.findViewById(R.id.epp_phonenumber_delete);
        // The watchers need exactly 13 characters in this field, the same limit passed here;
        // onClick strips spaces before checking the number, so the field may hold separators.
        EditTextUtils.editTextPhone(phoneEditText, deleteImg, 13);
        nextButton = (Button) rootView.findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        getSmsCodeButton.setOnClickListener(this);
        // Next is enabled only when the phone field has exactly 13 characters and the code field
        // exactly 6; for example, 13 and 5 keeps it disabled.
        phoneEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (phoneEditText.getText().length() == 13 && smsCodeEditText.getText().length() == 6) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });
        // Same check as the phone watcher, needed because either field may be the one edited last.
        smsCodeEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (phoneEditText.getText().length() == 13 && smsCodeEditText.getText().length() == 6) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });
        // 营销文案
        if (!TextUtils.isEmpty(getArguments().getString("salesDesc"))) {
            // A missing salesDesc yields null, which TextUtils.isEmpty treats as empty, so the
            // banner is hidden in that case too.
            noticeLayout.setVisibility(View.VISIBLE);
            salesTextView.setText(getArguments().getString("salesDesc"));
        } else {
            noticeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Created here instead of at field init because it needs getSmsCodeButton, which initView
        // assigns in onCreateView; it runs 60000 ms in 1000 ms steps.
        countDown = new TimeCount(60000L, 1000L, getSmsCodeButton, new TimeCount.TimeCountFinishListener() {

            @Override
            public void onTimeFinish() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Computed before the button is identified, so both buttons need a valid number; spaces
        // are removed before isMobileNo checks it.
        phoneNumber = phoneEditText.getText().toString().trim().replaceAll(" ", "");
        // 电话号码需要等于正式规则
        if (EpaInputRuleUtil.isMobileNo(phoneNumber)) {
            // Sending a code needs only a valid number, and the code field is not checked here.
            if (id == R.id.epp_getsms_code) {
                ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
                activationHelper.sendSMSCodeRequest(phoneNumber);
            } else if (id == R.id.next) {
                smsCode = smsCodeEditText.getText().toString();
                // The watchers enable next on lengths alone, so isVerifyCode checks the content of
                // the code here.
                if (EpaInputRuleUtil.isVerifyCode(smsCode)) {
                    ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
                    activationHelper.sendValidateSmsRequest(phoneNumber, smsCodeEditText.getText().toString());
                } else {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_sms_error_tip));
                }
            }
        } else {
            ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_enter_right_phonenumber));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 初始化布局
        View mRootView = inflater.inflate(R.layout.paysdk_fragment_eppbindphone_layout, container, false);
        setHeadTitle(getString(R.string.paysdk_title_bind_phone));
        interceptViewClickListener(mRootView);
        initView(mRootView);
        initActivationHelper();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // countDown is assigned only in onActivityCreated, hence the null check.
        if (countDown != null) {
            countDown.cancel();
        }
        if (activationHelper != null) {
            // Pending send and validate requests are cancelled along with the view.
            activationHelper.cancelPendingRequests();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both safe keyboard popups are closed whenever the fragment pauses.
        if (phoneKeyboard != null) {
            phoneKeyboard.dismiss();
        }
        if (smsKeyboard != null) {
            smsKeyboard.dismiss();
        }
    }
}
