/*
 * Registers a new account by mobile number and binds it, with two presenters reporting back to
 * this fragment. The steps run in a fixed order. Sliding checks the number and asks
 * VerifyAccountPresenter whether it is registered, and only an unregistered answer enables the
 * get-code button. That button asks RegisterBindPresenter for an SMS code. The register button is
 * enabled only when refreshRegisterButtonState passes, and it sends the number and code to
 * registerAndBind. Editing the number undoes the later steps, and each request shows the shared
 * progress dialog that its callback closes.
 */
package com.mivaro.mobile.epa.authenticate.login.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.slidingdraglayout.SlidingButtonLayout;
import com.mivaro.mobile.epa.authenticate.login.R;
import com.mivaro.mobile.epa.authenticate.login.commmon.SoftKeyboardStateWatcher;
import com.mivaro.mobile.epa.authenticate.login.contract.RegisterBindContract;
import com.mivaro.mobile.epa.authenticate.login.contract.VerifyAccountContract;
import com.mivaro.mobile.epa.authenticate.login.manager.AuthLoginManager;
import com.mivaro.mobile.epa.authenticate.login.model.QueryAccountModel;
import com.mivaro.mobile.epa.authenticate.login.model.RegisterBindModel;
import com.mivaro.mobile.epa.authenticate.login.model.VerifyCodeModel;
import com.mivaro.mobile.epa.authenticate.login.presenter.RegisterBindPresenter;
import com.mivaro.mobile.epa.authenticate.login.presenter.VerifyAccountPresenter;
import com.mivaro.mobile.epa.authenticate.login.request.ErrorProcess;
import com.mivaro.mobile.epa.authenticate.login.utils.AuthenticateLoginUtil;
import com.mivaro.mobile.epa.authenticate.login.view.CountDownView;
import com.mivaro.mobile.epa.authenticate.login.view.PopListDialog;
import com.mivaro.mobile.epa.kits.utils.EditInputRuleUtil;
import com.mivaro.mobile.epa.kits.utils.ResUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;

/**
 * 注册易付宝并绑定账号
 */

public class RegisterFragment extends AbstractFragment implements RegisterBindContract.IView, View.OnClickListener, VerifyAccountContract.IView {
    public ImageView logoImage;
    public EditText accountEdit;
    public SlidingButtonLayout slidingButton;
    public EditText codeEdit;
    public CountDownView codeGetView;
    public CheckBox agreementCheck;
    public TextView registerButton;
    public TextView protocolText;

    public RegisterBindContract.IPresenter registerPresenter;
    public VerifyAccountContract.IPresenter verifyPresenter;
    /**
     * Created on the first protocol tap and reused after that.
     */
    public PopListDialog popDialog;


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        super.initView();
        logoImage = (ImageView) findView(R.id.authenticate_login_register_logo);
        accountEdit = (EditText) findView(R.id.authenticate_login_register_account_edit);
        slidingButton = (SlidingButtonLayout) findView(R.id.authenticate_login_register_sliding_btn);
        codeEdit = (EditText) findView(R.id.authenticate_login_register_code_edit);
        codeGetView = (CountDownView) findView(R.id.authenticate_login_register_code_get);
        agreementCheck = (CheckBox) findView(R.id.authenticate_login_register_agreement_check);
        registerButton = (TextView) findView(R.id.authenticate_login_register_btn);
        protocolText = (TextView) findView(R.id.service_proto_tv);

        setTitleText(R.string.authenticate_login_register_title);
        // Unlike the bind page, the slider is open from the start. The number format is checked
        // only when the slide finishes.
        slidingButton.setDragFlag(true);
        // Both stay off until the steps before them succeed. Get-code waits for onQueryAccount,
        // and register waits for refreshRegisterButtonState.
        registerButton.setEnabled(false);
        codeGetView.setEnabled(false);

        // 倒计时控件
        codeGetView.set(ResUtil.getString(getContext(), R.string.authenticate_login_register_code_get)
                , ResUtil.getString(getContext(), R.string.authenticate_login_sms_get_again)
                , "%s s", 60, 0, 1,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabling both blocks a second request or a register attempt while the
                        // code is being sent. onGetVerifyCode recomputes the register button
                        // afterwards.
                        codeGetView.setEnabled(false);
                        registerButton.setEnabled(false);
                        ProgressViewDialog.getInstance().showProgressDialog(getActivity());
                        // Sends the raw, untrimmed text as the number.
                        registerPresenter.getVerifyCode(accountEdit.getText().toString());
                    }
                });

        // 账号编辑状态
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the number cancels the earlier steps. The countdown resets,
                // get-code stays locked until a new account check, the code is cleared (which also
                // fires the code watcher), and the slider must be dragged again.
                codeGetView.reset();
                codeGetView.setEnabled(false);
                codeEdit.getText().clear();
                slidingButton.refreshToInitStatus();
                refreshRegisterButtonState();
            }
        });

        // 验证码编辑状态
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshRegisterButtonState();
            }
        });

        // 账号滑动完成
        slidingButton.setOnFinshDragListener(new SlidingButtonLayout.OnFinshDragListener() {
            @Override
            public void onFinshDragDone(String number) {
                String account = accountEdit.getText().toString();
                // Only mobile numbers are accepted here, while the bind page also accepts email.
                if (!EditInputRuleUtil.isMobileNo(account)) {
                    ToastUtil.showMessage("请输入正确的手机号");
                    slidingButton.refreshToInitStatus();
                    return;
                }
                ProgressViewDialog.getInstance().showProgressDialog(getActivity());
                // false is the flag BindInputFragment passes for phone numbers. The answer arrives
                // in onQueryAccount or onQueryFailed.
                verifyPresenter.verifyAccount(getContext(), accountEdit.getText().toString(), false);
            }
        });

        agreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshRegisterButtonState();
            }
        });
        registerButton.setOnClickListener(this);
        protocolText.setOnClickListener(this);

        // 键盘状态变化

        SoftKeyboardStateWatcher watcher = new SoftKeyboardStateWatcher(rootView);
        // The page slides up by the logo height plus 48 dp when the keyboard opens, and back when
        // it closes. For example, a 120 px logo at 3 px per dp moves up 120 + 144 = 264 px over
        // 200 ms.
        watcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {

            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                ObjectAnimator.ofFloat(rootView, "translationY", 0, -logoImage.getHeight() - AuthenticateLoginUtil.dp2px(getContext(), 48.0F))
                        .setDuration(200).start();
            }

            @Override
            public void onSoftKeyboardClosed() {
                // Mirrors the opening animation and reads the logo height again to get its start
                // offset.
                ObjectAnimator.ofFloat(rootView, "translationY", -logoImage.getHeight() - AuthenticateLoginUtil.dp2px(getContext(), 48.0F), 0)
                        .setDuration(200).start();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.authenticate_login_register;
    }

    @Override
    public void initData() {
        super.initData();
        registerPresenter = new RegisterBindPresenter(this);
        // Two presenters are needed because this fragment implements both contracts. The account
        // check and the code/register requests report to different callbacks.
        verifyPresenter = new VerifyAccountPresenter(this);
    }

    /**
     * 刷新注册按钮可点击状态
     * 勾选协议且手机号和验证码都输入了才能点击
     */
    public final void refreshRegisterButtonState() {
        // Example: with the agreement checked, a 4-character code and an 11-character number
        // enable the button, while a 3-character code or a 10-character number keeps it off. Only
        // lengths are checked here, not formats.
        registerButton.setEnabled(agreementCheck.isChecked() && codeEdit.getText().length() >= 4 && accountEdit.getText().length() == 11);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both the register button and the protocol text, and the view id
        // tells them apart.
        if (v.getId() == R.id.authenticate_login_register_btn) {
            ProgressViewDialog.getInstance().showProgressDialog(getActivity());
            registerPresenter.registerAndBind(getContext(), accountEdit.getText().toString(), codeEdit.getText().toString());
        } else if (v.getId() == R.id.service_proto_tv) {
            showProtocolDialog();
        }
    }

    // 服务协议
    public final void showProtocolDialog() {
        // Built once together with its listener. Later taps show the same instance again.
        if (popDialog == null) {
            popDialog = PopListDialog.newInstance();
            popDialog.setOnPopClickListener(new PopListDialog.OnPopClickListener() {
                @Override
                public void link1() {
                    // Each link closes the sheet before opening its document page through
                    // AuthLoginManager.openUrl.
                    popDialog.dismiss();
                    AuthLoginManager.openUrl("https://docs.example/eppClientApp/accountDoc/EppAccountProtocol.html");
                }

                @Override
                public void link2() {
                    popDialog.dismiss();
                    AuthLoginManager.openUrl("https://docs.example/eppClientApp/accountDoc/Member.html");
                }

                @Override
                public void link3() {
                    popDialog.dismiss();
                    AuthLoginManager.openUrl("https://docs.example/eppClientApp/accountDoc/Finance.html");
                }

                @Override
                public void cancel() {

                }
            });
        }
        popDialog.show(getChildFragmentManager(), "link");
    }

    @Override
    public void onRegisterAndBind(boolean isSucc, String resultCode, String errMsg, RegisterBindModel model) {
        ProgressViewDialog.getInstance().dismissProgressDialog();
        if (isSucc) {
            // On success the flow ends through AuthLoginManager.success, with the merchant taken
            // from the response.
            AuthLoginManager.success(model.merchant); // 通知外部回调
        } else {
            // Three result codes get fixed toast texts, and any other failure shows errMsg.
            if ("LC00007".equals(resultCode)) {
                ToastUtil.showMessage("帐号已注册");
            } else if ("LC00006".equals(resultCode)) {
                ToastUtil.showMessage("注册失败");
            } else if ("LC00005".equals(resultCode)) {
                ToastUtil.showMessage("抱歉！绑定失败");
            } else {
                ToastUtil.showMessage(errMsg);
            }
            // Runs after the toast for every failure, including the three mapped codes.
            ErrorProcess.process(resultCode, errMsg);
        }
    }


    @Override
    public void onGetVerifyCode(boolean isSucc, String resultCode, String errMsg, VerifyCodeModel model) {
        ProgressViewDialog.getInstance().dismissProgressDialog();
        if (isSucc) {
            ToastUtil.showMessage("验证码发送成功");
            // Rechecks the register button in case a code was already typed. Get-code stays
            // disabled from the click handler.
            refreshRegisterButtonState();
        } else {
            // On failure, the text depends on the model's response message: an empty one gives a
            // fixed "SMS send failed" text, otherwise errMsg is shown.
            ToastUtil.showMessage(TextUtils.isEmpty(model.getResponseMsg()) ? "短信发送失败" : errMsg);
        }
    }

    /**
     * 校验注册状态回调
     *
     * @param isNotEppAccount 是否不是易付宝账号 true是非易付宝账号 false是易付宝账号
     * @param isRegistered    是否已注册 true已注册 false 未注册
     * @param model           用户详细信息
     */
    @Override
    public void onQueryAccount(boolean isNotEppAccount, boolean isRegistered, QueryAccountModel model) {
        ProgressViewDialog.getInstance().dismissProgressDialog();
        // A number that is already registered cannot be registered again, so the slider is reset
        // and the number is repeated in the toast.
        if (isRegistered) {
            slidingButton.refreshToInitStatus();
            ToastUtil.showMessage(String.format("抱歉，该账号%s已注册", accountEdit.getText().toString()));
        } else { // 允许获取短信验证码
            // The slider is left at its finished state. Only this branch lets the flow go on to
            // requesting a code.
            codeGetView.setEnabled(true);
        }
    }

    @Override
    public void onQueryFailed(String resultCode, String errMsg) {
        ProgressViewDialog.getInstance().dismissProgressDialog();
        // Get-code stays disabled after a failed check, so the user must slide again.
        slidingButton.refreshToInitStatus();
        ToastUtil.showMessage(errMsg);
    }
}
