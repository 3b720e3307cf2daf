/*
 * Runs a login screen where the user enters an account, asks for a verification code by SMS or
 * voice, types the code and logs in; on success it opens the cashier entry activity. Getting a
 * code takes two chained presenter calls: a risk-control request whose callback, on status "0",
 * sends the code request, and one progress indicator stays up across both. The shared fields
 * smsMode and validateType steer the flow: validateType, read from the launching intent, decides
 * whether the mode switch is shown, and smsMode is passed with every request. The mode switch
 * stays disabled from a code request until the countdown ends or the request fails.
 */
package com.mivaro.mobile.paysdk.pay.sdklogin.view.tab;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.NewPayEntryActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.TimeCount;
import com.mivaro.mobile.paysdk.pay.common.utils.view.ButtonUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.sdklogin.model.bean.SdkLoginRiskControlBean;
import com.mivaro.mobile.paysdk.pay.sdklogin.model.bean.SdkLoginSmsBean;
import com.mivaro.mobile.paysdk.pay.sdklogin.presenter.SdkLoginSmsPresenter;
import com.mivaro.mobile.paysdk.pay.sdklogin.view.SdkAccountWapActivity;
import com.mivaro.mobile.paysdk.pay.sdklogin.view.SdkLoginTabFragment;
import com.mivaro.mobile.paysdk.pay.sdklogin.view.SdkMvpFragment;

/**
 * The watchers and callbacks are field initializers, so they exist at construction, before
 * initView registers them.
 */
public class SdkSMSLoginFragment extends SdkMvpFragment<SdkLoginSmsPresenter> implements View.OnClickListener {
    public EditText accountEdit;
    public Button loginButton;
    public EditText smsEdit;
    public Button smsButton;
    public TextView tipView;
    public TextView registerView;
    public TimeCount timeCount;
    public String account;
    public String smsCode;
    public TextView switchView;
    /**
     * True selects SMS and false selects voice; updateSwitchState overwrites it unless
     * validateType is "3".
     */
    public boolean smsMode=true;
    public NewPaySafeKeyboardPopWindow accountKeyboard;
    public NewPaySafeKeyboardPopWindow smsKeyboard;
    /**
     * initView replaces this default with the intent extra, which may be null; null and "1" both
     * fall into the SMS-only branch.
     */
    public String validateType = "1";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paysdk2_sms_login_fragment, container, false);
        initView(view);
        return view;
    }

    public final void initView(View view) {
        accountEdit = view.findViewById(R.id.paysdk2_sms_logon_id_et);
        accountEdit.addTextChangedListener(accountWatcher);

        switchView = view.findViewById(R.id.paysdk2_sms_logon_get_switch);
        switchView.setOnClickListener(this);

        smsEdit = view.findViewById(R.id.paysdk2_sms_logon_sms_et);
        smsEdit.addTextChangedListener(smsWatcher);

        smsButton = view.findViewById(R.id.paysdk2_sms_logon_get_sms);
        smsButton.setOnClickListener(this);

        // Counts down 60 000 ms in 1000 ms ticks, tied to smsButton; the finish listener restores
        // the switch the same way enableSwitch does.
        timeCount=new TimeCount(60*1000, 1000, true, smsButton, new TimeCount.TimeCountFinishListener() {
            @Override
            public void onTimeFinish() {
                switchView.setEnabled(true);
                switchView.setTextColor(ResUtil.getColor(R.color.paysdk_text_color_blue));
            }
        });

        tipView = view.findViewById(R.id.paysdk2_sms_logon_pwd_find);
        tipView.setVisibility(View.INVISIBLE);

        loginButton = view.findViewById(R.id.paysdk2_sms_logon_to_cashier);
        loginButton.setOnClickListener(this);
        ButtonUtils.btnEnable(loginButton, false);

        accountKeyboard = new NewPaySafeKeyboardPopWindow(getActivity(), accountEdit);
        smsKeyboard = new NewPaySafeKeyboardPopWindow(getActivity(), smsEdit, 3);
        // Input type 2 is InputType.TYPE_CLASS_NUMBER, so the code field is declared numeric.
        smsEdit.setInputType(2);

        registerView = (TextView) view.findViewById(R.id.paysdk2_sms_logon__register);
        registerView.setClickable(true);
        registerView.setOnClickListener(this);

        // Must run before updateSwitchState, which reads validateType to decide visibility and
        // force smsMode.
        validateType = getActivity().getIntent().getStringExtra("smsValidateType");
        updateSwitchState();
    }
    @Override
    public SdkLoginSmsPresenter createPresenter() {
        return new SdkLoginSmsPresenter();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.paysdk2_sms_logon_get_sms) {
            requestRiskControl();
        } else if (id == R.id.paysdk2_sms_logon_to_cashier) {
            // Stores the trimmed values in the shared fields, and the login request uses these
            // copies.
            account = accountEdit.getText().toString().trim();
            smsCode = smsEdit.getText().toString().trim();
            loginWithSmsCode(account,smsCode);
        } else if (id == R.id.paysdk2_sms_logon__register) {
            openRegisterPage(true);
        }else if (id == R.id.paysdk2_sms_logon_get_switch) {
            // Only reachable while the switch is visible, i.e. validateType "3"; updateSwitchState
            // then relabels it and updates the parent tab title.
            smsMode=!smsMode;
            updateSwitchState();
        }
    }

    public final void requestRiskControl() {
        // The switch is greyed out before sending so SMS or voice mode cannot change while a code
        // is requested. The countdown's finish listener, or a failed request, turns it back on.
        account = accountEdit.getText().toString().trim();
        // Returning here comes before the switch is disabled or progress is shown, so nothing has
        // to be restored.
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showMessage(R.string.paysdk_login_sms_account_error_text);
            return;
        }
        switchView.setEnabled(false);
        switchView.setTextColor(ResUtil.getColor(R.color.paysdk_color_border_line));
        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
        presenter.sendPwdRiskControlReq(account,smsMode,riskControlCallback);
    }

    private void enableSwitch() {
        switchView.setEnabled(true);
        switchView.setTextColor(ResUtil.getColor(R.color.paysdk_text_color_blue));
    }

    /**
     * Every failure path dismisses progress and re-enables the switch, undoing what
     * requestRiskControl set up.
     */
    public SdkLoginSmsPresenter.SdkLoginRiskControlPresenterCallback riskControlCallback = new SdkLoginSmsPresenter.SdkLoginRiskControlPresenterCallback() {

        @Override
        public void onNetError(VolleyError error) {
            ProgressView.getInstance().dismissProgress();
            enableSwitch();
            ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
        }

        @Override
        public void onRiskControlSuccess(SdkLoginRiskControlBean data) {
            // On status "0" the progress view is left up for the chained code request, and
            // loginCallback dismisses it later; any other status ends the flow with the server
            // message.
            if (data.getStatus().equals("0")) {
                presenter.sendGetPhoneCodeReq(account,smsMode,loginCallback);
            } else {
                ProgressView.getInstance().dismissProgress();
                enableSwitch();
                ToastUtil.showMessage(data.getMessage());
            }
        }

        @Override
        public void onRiskControlError(String errorCode, String errorMsg) {
            ProgressView.getInstance().dismissProgress();
            enableSwitch();
            ToastUtil.showMessage(errorMsg);
        }
    };

    /**
     * Serves two requests: the code request calls the GetSms methods, and loginWithSmsCode's
     * request calls the Login methods.
     */
    public SdkLoginSmsPresenter.SdkLoginSmsPresenterCallback loginCallback = new SdkLoginSmsPresenter.SdkLoginSmsPresenterCallback() {

        @Override
        public void onGetSmsSuccess(SdkLoginSmsBean response, String sdkLoginSmsBizFrom) {
            ProgressView.getInstance().dismissProgress();
            // The switch stays disabled here, since updateSwitchState only changes text and
            // visibility; the countdown's finish listener turns it back on.
            timeCount.start();
            updateSwitchState();
            tipView.setVisibility(View.VISIBLE);
            if(smsMode) {
                ToastUtil.showMessage(R.string.paysdk_sms_send_succ);
                tipView.setText(ResUtil.getString(R.string.paysdk_login_sms_codetip_text, response.getPhoneNo()));
            }else{
                ToastUtil.showMessage(R.string.paysdk_voice_send_succ);
                tipView.setText(ResUtil.getString(R.string.paysdk_login_voice_codetip_text, response.getPhoneNo()));
            }
        }

        @Override
        public void onLoginSuccess(CashierResponseInfoBean response) {
            ProgressView.getInstance().dismissProgress();
            // Sets a flag on the SNPay singleton before handing the cashier response to the entry
            // activity as the "cashierBean" parcelable.
            SNPay.getInstance().isUnbindAccount = true;
            Intent loginIntent = new Intent(getActivity(), NewPayEntryActivity.class);
            Bundle loginBundler = new Bundle();
            loginBundler.putParcelable("cashierBean", response);
            loginIntent.putExtras(loginBundler);
            startActivity(loginIntent);
            // Finishing the host activity keeps this login screen from staying on the back stack.
            getActivity().finish();
        }

        @Override
        public void onGetSmsError(String errorCode, String errorMsg) {
            ProgressView.getInstance().dismissProgress();
            enableSwitch();
            // Code "0059" opens a type-0 dialog and "0062" a type-1 dialog; any other code shows a
            // toast only if the message is non-empty.
            if ("0059".equals(errorCode)) {
                showErrorDialog(errorMsg, 0);
            }else if ("0062".equals(errorCode)) {
                showErrorDialog(errorMsg ,1);
            } else if(!TextUtils.isEmpty(errorMsg)){
                ToastUtil.showMessage(errorMsg);
            }
        }

        @Override
        public void onLoginError(String errorCode, String errorMsg) {
            // A failed login only dismisses progress, so the entered fields and switch state are
            // kept for a retry.
            ProgressView.getInstance().dismissProgress();
            if(!TextUtils.isEmpty(errorMsg)){
                ToastUtil.showMessage(errorMsg);
            }
        }
    };

    public TextWatcher accountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateLoginButton();
        }
    };
    public TextWatcher smsWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateLoginButton();
        }
    };

    @Override
    public void onPause() {
        dismissKeyboards();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops the countdown from calling its finish listener against views that are
        // being torn down.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroyView();
    }

    public final void updateLoginButton() {
        // Both fields are trimmed, so an account of "  " counts as empty and keeps the button
        // disabled until both hold real text.
        if (TextUtils.isEmpty(accountEdit.getText().toString().trim()) || TextUtils.isEmpty(smsEdit.getText().toString().trim())) {
            ButtonUtils.btnEnable(loginButton, false);
        } else {
            ButtonUtils.btnEnable(loginButton, true);
        }
    }

    public final void dismissKeyboards() {
        if (accountKeyboard != null) {
            // Each keyboard is dismissed separately, so a null one does not stop the other from
            // closing.
            accountKeyboard.dismiss();
        }
        if (smsKeyboard != null) {
            smsKeyboard.dismiss();
        }
    }

    public final void openRegisterPage(boolean isRegist) {
        Intent intent = new Intent(getActivity(), SdkAccountWapActivity.class);
        intent.putExtra("isRegist", isRegist);
        // Passes isRegist through the intent extra "isRegist"; the only caller in this class
        // passes true.
        getActivity().startActivity(intent);
    }

    public final void loginWithSmsCode(String account,String smsCode) {
        ProgressView.getInstance().showProgressView(getActivity(),ResUtil.getString(R.string.paysdk_loading));
        // The progress view shown here is dismissed by loginCallback's onLoginSuccess or
        // onLoginError.
        presenter.sendPhoneCodeLoginReq(account,smsCode,smsMode,loginCallback);
    }

    public final void showErrorDialog(String msg , final int type) {
        Bundle args = new Bundle();
        // The dialog cannot be cancelled, so the user must choose one of the two buttons.
        args.putBoolean("isCancelable", false);
        CustomDialog.setContent(args, msg);
        // A type other than 0 or 1 gets no button text, while both listeners treat any non-zero
        // type like 1.
        if (type == 0){
            CustomDialog.setLeftBtnTxt(args,R.string.paysdk_login_pwd_input);
            CustomDialog.setRightBtnTxt(args,R.string.paysdk_login_pwd_register);
        } else if (type == 1) {
            CustomDialog.setLeftBtnTxt(args,R.string.paysdk_login_pwd_tab_text);
            CustomDialog.setRightBtnTxt(args,R.string.paysdk_login_sms_change_text);
        }
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For type 0 the left button clears both fields; otherwise it asks the parent
                // SdkLoginTabFragment to change tab, which assumes this fragment is nested in one.
                if (type == 0) {
                    accountEdit.getText().clear();
                    smsEdit.getText().clear();
                } else {
                    ((SdkLoginTabFragment) getParentFragment()).changeTab();
                }
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the left button, this one dismisses the dialog before acting: type 0
                // opens the register page and other types clear both fields.
                CustomDialog.dismissDialog();
                if (type == 0) {
                    openRegisterPage(true);
                } else {
                    accountEdit.getText().clear();
                    smsEdit.getText().clear();
                }
            }
        });
        CustomDialog.show(getFragmentManager(), args);
    }

    // "3": SMS and voice both allowed, "2": voice only, otherwise SMS only
    public final void updateSwitchState(){
        if ("3".equals(validateType)) {
            switchView.setVisibility(View.VISIBLE);
            if(smsMode){
                switchView.setText("使用语音验证码");
            }else{
                switchView.setText("使用短信验证码");
            }
        }else if("2".equals(validateType)){
            // Forces the mode whatever the user toggled before, so requests in this state always
            // carry the forced value.
            smsMode=false;
            switchView.setVisibility(View.GONE);
        }else{
            smsMode=true;
            switchView.setVisibility(View.GONE);
        }
        // The parent can be null when this fragment is not nested; when present, its tab title
        // follows the current smsMode.
        if(((SdkLoginTabFragment) getParentFragment())!=null) {
            ((SdkLoginTabFragment) getParentFragment()).changTabTitle(smsMode);
        }
    }
}
