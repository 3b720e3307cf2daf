/*
 * Screen that sends an SMS code for a risk check and submits it to confirm the login. initData
 * reads the phone and ticket from the fragment arguments and builds the presenter. initView wires
 * the views and at once sends the first code, which also starts the 60-second resend countdown.
 * Each request shows the shared progress dialog, and every presenter callback dismisses it before
 * showing a toast. A successful verify hands the merchant to AuthLoginManager.success.
 */
package com.mivaro.mobile.epa.authenticate.login.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.epa.authenticate.login.R;
import com.mivaro.mobile.epa.authenticate.login.commmon.AuthenticateLoginConfig;
import com.mivaro.mobile.epa.authenticate.login.contract.RiskVerifyContract;
import com.mivaro.mobile.epa.authenticate.login.manager.AuthLoginManager;
import com.mivaro.mobile.epa.authenticate.login.model.entity.BundleKey;
import com.mivaro.mobile.epa.authenticate.login.model.entity.Merchant;
import com.mivaro.mobile.epa.authenticate.login.presenter.RiskVerifyPresenter;
import com.mivaro.mobile.epa.authenticate.login.request.ErrorProcess;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;

/**
 * Description: 验证手机号
 */
public class RiskVerifyPhoneFragment extends AbstractFragment implements View.OnClickListener, RiskVerifyContract.IView {

    public TextView phoneView;
    public EditText codeEdit;
    public TextView noSmsView;
    public Button countDownButton;
    public Button bindButton;

    /**
     * Created on first use and reused on every resend, since start() restarts it from 60 s. It is
     * cancelled in onDestroy so that ticks stop once the fragment is destroyed.
     */
    public CountDownTimer countDownTimer;
    public static final String TAG = RiskVerifyPhoneFragment.class.getSimpleName();

    public String phone;
    public String code;
    /**
     * Read from the arguments under the key TICKET and passed to both sendSMSCode and verify. It
     * stays null when no arguments were given.
     */
    public String ticket;

    public RiskVerifyContract.IPresenter presenter;

    @Override
    public void initView() {
        super.initView();
        setTitleText("验证手机号");
        phoneView = findView(R.id.phone_tv);
        phoneView.setText(phone);

        countDownButton = findView(R.id.count_down_btn);
        countDownButton.setOnClickListener(this);
        codeEdit = findView(R.id.code_et);
        codeEdit.addTextChangedListener(codeWatcher);
        bindButton = findView(R.id.bind_btn);

        noSmsView = findView(R.id.no_sms_tv);
        noSmsView.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        // Sends the first code as soon as the view is built, so presenter must already exist here;
        // it is created in initData.
        sendSmsCode();
    }

    @Override
    public int getLayoutId() {
        return R.layout.authenticate_login_frag_risk_verify_phone;
    }

    public TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Enables submit from four characters on: a length of 3 disables it and 4 enables it.
            // Only the raw length is checked, spaces included, so validateCode checks the trimmed
            // value again.
            if (s.length() > 3) {
                setBindEnabled(true);
            } else {
                setBindEnabled(false);
            }
        }
    };

    public final boolean validateCode() {
        // Stores the trimmed input in the code field, which submitVerify then sends. The empty
        // check and the length check show the same toast.
        code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showMessage("请输入正确的验证码");
            return false;
        }
        if (code.length() < 4) {
            ToastUtil.showMessage("请输入正确的验证码");
            return false;
        }
        return true;
    }

    public final void setBindEnabled(boolean enabled) {
        bindButton.setEnabled(enabled);
    }

    public final void openHelp() {
        AuthLoginManager.openUrl(AuthenticateLoginConfig.urlHelper);
    }

    public final void submitVerify() {
        if (!validateCode()) {
            return;
        }
        // The dialog stays up until onVerifySucc or onVerifyFailed dismisses it.
        ProgressViewDialog.getInstance().showProgressDialog(getActivity());
        presenter.verify(ticket, code);
    }

    public final void sendSmsCode() {
        // The countdown starts before the request, so the resend button stays disabled for 60 s
        // even if sending fails.
        startCountDown();
        ProgressViewDialog.getInstance().showProgressDialog(getActivity());
        presenter.sendSMSCode(ticket);
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getArguments();
        if (null != bundle) {
            phone = bundle.getString(BundleKey.PHONE);
            ticket = bundle.getString("TICKET");
        }
        presenter = new RiskVerifyPresenter(this);
    }

    public final void startCountDown() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @SuppressLint("DefaultLocale")
                @Override
                public void onTick(long millisUntilFinished) {
                    // Adds one to the whole seconds left, so the label never reads 0 while
                    // running. For example, 59,400 ms left shows 60 s and 400 ms left shows 1 s.
                    countDownButton.setText(String.format("%d s", millisUntilFinished / 1000 + 1));
                }

                @Override
                public void onFinish() {
                    countDownButton.setEnabled(true);
                    countDownButton.setText("重新获取");
                }
            };
        }
        countDownButton.setEnabled(false);
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bind_btn) {
            submitVerify();
        } else if (v.getId() == R.id.count_down_btn) {
            sendSmsCode();
        } else if (v.getId() == R.id.no_sms_tv) {
            openHelp();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onSMSSendSucc() {
        ProgressViewDialog.getInstance().dismissProgressDialog();
        ToastUtil.showMessage("验证码发送成功");

    }

    @Override
    public void onSMSSendFailed(String errorCode, String errorMessage) {
        ProgressViewDialog.getInstance().dismissProgressDialog();
        // Error code LC00008 gets a fixed failure text; any other code shows the message as
        // received.
        if ("LC00008".equals(errorCode))
            ToastUtil.showMessage("短信发送失败");
        else
            ToastUtil.showMessage(errorMessage);

    }

    @Override
    public void onVerifySucc(Merchant merchant) {
        LogUtils.d(TAG, "onVerifySucc");
        ProgressViewDialog.getInstance().dismissProgressDialog();
        AuthLoginManager.success(merchant);

    }

    @Override
    public void onVerifyFailed(String errorCode, String errorMessage) {
        ProgressViewDialog.getInstance().dismissProgressDialog();
        ToastUtil.showMessage(TextUtils.isEmpty(errorMessage) ? "验证失败" : errorMessage);
        // Falls back to a fixed text when the message is empty, then passes the code and message
        // to ErrorProcess.process as well.
        ErrorProcess.process(errorCode, errorMessage);
    }
}
