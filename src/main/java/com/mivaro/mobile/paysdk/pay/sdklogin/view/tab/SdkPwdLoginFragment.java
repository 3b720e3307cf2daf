/*
 * Password-login tab of the SDK login screen: it collects a login id and password, keeps the login
 * button enabled only while both are non-blank after trimming, and sends the login through
 * SdkLoginPresenter. When the launching intent's "loginButtonSwitch" extra is true, a click first
 * fetches a slider ticket, runs the sliding verification and has the presenter check the returned
 * ticket before logging in; otherwise it logs in at once. On success it opens NewPayEntryActivity
 * with the cashier bean and finishes the host activity, and error codes 0059 to 0061 show a
 * two-button dialog that leads to the account web page. Two safe keyboard pop windows are bound to
 * the inputs and dismissed on pause and before each login request.
 */
package com.mivaro.mobile.paysdk.pay.sdklogin.view.tab;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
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
import com.mivaro.mobile.paysdk.kernel.utils.PaySlidingVerifyUtils;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.NewPaySafeKeyboardPopWindow;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.NewPayEntryActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.view.ButtonUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.sdklogin.presenter.SdkLoginPresenter;
import com.mivaro.mobile.paysdk.pay.sdklogin.view.SdkAccountWapActivity;
import com.mivaro.mobile.paysdk.pay.sdklogin.view.SdkMvpFragment;

public class SdkPwdLoginFragment extends SdkMvpFragment<SdkLoginPresenter> implements View.OnClickListener {

    /**
     * One pop window per input, created in initView, so both are null until the view exists.
     */
    public NewPaySafeKeyboardPopWindow idKeyboard, pwdKeyboard;

    public TextView findPwdText, registerText;
    public EditText idEdit, pwdEdit;
    public ImageView pwdVisibleIcon;
    /**
     * True while the password is masked; starts true to match the password input type set in
     * initView and is flipped by the eye icon.
     */
    public boolean pwdVisible = true;
    /**
     * Read from the launching intent in initView; true routes a login click through the slider
     * flow, false logs in directly.
     */
    public boolean loginSwitch;
    public Button loginButton;
    /**
     * Taken once when the fragment is constructed and sent with both the ticket request and the
     * ticket check.
     */
    public String scpUniqueId;
    /**
     * loginId and password are filled from the trimmed inputs in doLogin; slidingTicket holds the
     * latest ticket returned by the presenter.
     */
    public String loginId, password, slidingTicket;
    /**
     * Login type passed to both slider presenter calls.
     */
    public final String loginType = "1";

    public SdkPwdLoginFragment() {
        scpUniqueId = StringUtil.getFastPayScpUniqueId();
    }

    @Override
    public SdkLoginPresenter createPresenter() {
        return new SdkLoginPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paysdk2_pwd_login_fragment, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onPause() {
        dismissKeyboards();
        super.onPause();
    }

    public final void initView(View view) {
        // Defaults to false when the extra is absent, which means direct login without the slider.
        loginSwitch = getActivity().getIntent().getBooleanExtra("loginButtonSwitch", false);
        loginButton = view.findViewById(R.id.paysdk2_pwd_old_logon_to_cashier);
        // The button starts disabled; the two text watchers enable it once both fields have
        // content.
        setupLoginButton();
        idEdit = view.findViewById(R.id.paysdk2_pwd_logon_id_et);
        idEdit.addTextChangedListener(idWatcher);
        pwdEdit = view.findViewById(R.id.paysdk2_pwd_logon_pwd_et);
        pwdEdit.addTextChangedListener(pwdWatcher);
        pwdVisibleIcon = view.findViewById(R.id.paysdk2_pwd_login_pwd_visible);
        pwdVisibleIcon.setOnClickListener(this);
        findPwdText = view.findViewById(R.id.paysdk2_pwd_logon_pwd_find);
        findPwdText.setClickable(true);
        findPwdText.setOnClickListener(this);
        idKeyboard = new NewPaySafeKeyboardPopWindow(getActivity(), idEdit);
        pwdKeyboard = new NewPaySafeKeyboardPopWindow(getActivity(), pwdEdit);
        pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        registerText = view.findViewById(R.id.paysdk2_pwd_logon_pwd_register);
        registerText.setClickable(true);
        registerText.setOnClickListener(this);
    }

    public final void setupLoginButton() {
        loginButton.setVisibility(View.VISIBLE);
        ButtonUtils.btnEnable(loginButton, false);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is read at click time, so it reflects the value loaded in the latest
                // initView.
                if (loginSwitch) {
                    getSlidingTicket();
                } else {
                    doLogin();
                }
            }
        });
    }

    /**
     * Both watchers act only after a change is applied, re-checking the button state on every edit
     * of either field.
     */
    public TextWatcher idWatcher = new TextWatcher() {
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

    public TextWatcher pwdWatcher = new TextWatcher() {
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

    public final void updateLoginButton() {
        // Trimming makes whitespace-only input count as empty, so a login id of "   " keeps the
        // button disabled.
        if (TextUtils.isEmpty(idEdit.getText().toString().trim()) || TextUtils.isEmpty(pwdEdit.getText().toString().trim())) {
            ButtonUtils.btnEnable(loginButton, false);
        } else {
            ButtonUtils.btnEnable(loginButton, true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.paysdk2_pwd_login_pwd_visible) {
            // Changing the input type flips masking; the first tap turns true into false and shows
            // plain text with the paysdk2_pwd_on icon.
            pwdVisible = !pwdVisible;
            if (pwdVisible) {
                pwdVisibleIcon.setImageResource(R.drawable.paysdk2_pwd_off);
                pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                pwdVisibleIcon.setImageResource(R.drawable.paysdk2_pwd_on);
                pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            //光标置于文字最后
            pwdEdit.setSelection(pwdEdit.length());
        } else if (id == R.id.paysdk2_pwd_logon_pwd_find) {
            // Both links open the same web activity; the boolean is passed as the "isRegist"
            // extra, false for finding the password and true for registering.
            openAccountWap(false);
        } else if (id == R.id.paysdk2_pwd_logon_pwd_register) {
            openAccountWap(true);
        }
    }

    /**
     * Null checks cover a pause that happens before initView has created the pop windows.
     */
    public final void dismissKeyboards() {
        if (idKeyboard != null) {
            idKeyboard.dismiss();
        }
        if (pwdKeyboard != null) {
            pwdKeyboard.dismiss();
        }
    }

    public final void openAccountWap(boolean isRegister) {
        Intent intent = new Intent(getActivity(), SdkAccountWapActivity.class);
        intent.putExtra("isRegist", isRegister);
        getActivity().startActivity(intent);
    }

    public final void doLogin() {
        // No null check here: doLogin is reached only from the button or presenter callbacks,
        // after initView has run.
        idKeyboard.dismiss();
        pwdKeyboard.dismiss();
        loginId = idEdit.getText().toString().trim();
        // The password is trimmed too, so leading or trailing spaces are never sent.
        password = pwdEdit.getText().toString().trim();
        // The progress view shown here is dismissed by loginCallback in both the success and the
        // error path.
        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
        presenter.sendPwdLoginReq(loginId, password, loginCallback);
    }

    private void getSlidingTicket() {
        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
        // This request returns a slider ticket rather than a login result; success reads it from
        // getSliderTicket and starts verification.
        presenter.getSlidingTicket(loginType, scpUniqueId, "", new SdkLoginPresenter.SdkLoginPresenterCallback() {
            @Override
            public void onLoginSuccess(CashierResponseInfoBean cashierInfoBean) {
                ProgressView.getInstance().dismissProgress();
                slidingTicket = cashierInfoBean.getSliderTicket();
                checkSlidingVerify();
            }

            @Override
            public void onLoginError(String code, String msg) {
                ProgressView.getInstance().dismissProgress();
                ToastUtil.showMessage(msg);
            }
        });
    }

    public final void checkSlidingVerify() {
        // When checkVerifyScroll returns false the login goes ahead at once; when it returns true
        // the listener below decides the next step.
        if (!PaySlidingVerifyUtils.checkVerifyScroll(getActivity(), slidingTicket, new PaySlidingVerifyUtils.SNPaySlidingVerifyListener() {
            @Override
            public void onSuccess(String ticket) {
                checkSlidingTicket(ticket);
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showMessage(msg);
            }

            // Cancelling leaves the form as it is, with the button still enabled for another try.
            @Override
            public void onCancel() {

            }
        })) {
            doLogin();
        }
    }

    /**
     * 校验滑块验证返回的ticket
     */
    public final void checkSlidingTicket(String ticket) {
        // No progress view is shown for this check, so neither callback dismisses one.
        presenter.checkSlidingTicket("", ticket, scpUniqueId, loginType, new SdkLoginPresenter.SdkLoginPresenterCallback() {
            @Override
            public void onLoginSuccess(CashierResponseInfoBean cashierInfoBean) {
                // A verify flag of "1" means the ticket passed and login proceeds; any other value
                // stores the new slider ticket and repeats verification, looping until the flag is
                // "1", the user cancels or an error occurs.
                if ("1".equals(cashierInfoBean.getVerifyFlag())) {
                    doLogin();
                } else {
                    slidingTicket = cashierInfoBean.getSliderTicket();
                    checkSlidingVerify();
                }
            }

            @Override
            public void onLoginError(String code, String msg) {
                ToastUtil.showMessage(msg);
            }
        });
    }

    /**
     * One callback instance serves every doLogin call.
     */
    public SdkLoginPresenter.SdkLoginPresenterCallback loginCallback = new SdkLoginPresenter.SdkLoginPresenterCallback() {
        @Override
        public void onLoginSuccess(CashierResponseInfoBean cashierInfoBean) {
            ProgressView.getInstance().dismissProgress();
            // Sets the shared SNPay flag before the cashier activity starts.
            SNPay.getInstance().isUnbindAccount = true;
            Intent intent = new Intent(getActivity(), NewPayEntryActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("cashierBean", cashierInfoBean);
            intent.putExtras(bundle);
            startActivity(intent);
            // The host activity is finished right after the cashier is started, closing the login
            // screen.
            getActivity().finish();
        }

        @Override
        public void onLoginError(String code, String msg) {
            ProgressView.getInstance().dismissProgress();
            // Codes map to dialog types 0059 to 0, 0060 to 1 and 0061 to 2; any other code only
            // toasts, and shows nothing when the message is empty.
            if ("0059".equals(code)) {
                showLoginErrorDialog(msg, 0);
            } else if ("0060".equals(code)) {
                showLoginErrorDialog(msg, 1);
            } else if ("0061".equals(code)) {
                showLoginErrorDialog(msg, 2);
            } else if (!TextUtils.isEmpty(msg)) {
                ToastUtil.showMessage(msg);
            }
        }
    };

    /**
     * The left button only dismisses the dialog; the right button dismisses it and opens
     * registration for type 0 or password finding for any other type, including types with no
     * button text set.
     */
    public final void showLoginErrorDialog(final String msg, final int type) {
        final Bundle dialogBundle = new Bundle();
        // The dialog cannot be cancelled, so the user must press one of the two buttons.
        dialogBundle.putBoolean("isCancelable", false);
        CustomDialog.setContent(dialogBundle, msg);
        switch (type) {
            case 0:
                CustomDialog.setLeftBtnTxt(dialogBundle, R.string.paysdk_login_pwd_input);
                CustomDialog.setRightBtnTxt(dialogBundle, R.string.paysdk_login_pwd_register);
                break;
            case 1:
                CustomDialog.setLeftBtnTxt(dialogBundle, R.string.paysdk_retry);
                CustomDialog.setRightBtnTxt(dialogBundle, R.string.paysdk_forget_pwd);
                break;
            case 2:
                CustomDialog.setLeftBtnTxt(dialogBundle, R.string.paysdk_cancel);
                CustomDialog.setRightBtnTxt(dialogBundle, R.string.paysdk_forget_pwd);
                break;
            default:
                break;
        }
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
                if (type == 0) {
                    openAccountWap(true);
                } else {
                    openAccountWap(false);
                }
            }
        });
        // Shown through the fragment's own manager with the bundle built above.
        CustomDialog.show(getFragmentManager(), dialogBundle);
    }

}
