/*
 * Screen for binding an account with an SMS code, optionally together with the last four
 * characters of an ID document. loadArguments, called from initView, reads the document type,
 * alias and phone. A non-empty document type shows the ID row and makes it part of both button
 * enabling and validation. A code is sent only when the countdown button is pressed. Bind submits
 * alias, ID text, code and type through the presenter created in initData. Presenter callbacks
 * dismiss the shared progress dialog and show a toast, and a successful bind passes the merchant
 * to AuthLoginManager.success.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.authenticate.login.R;
import com.mivaro.mobile.epa.authenticate.login.contract.VerifyCodeContract;
import com.mivaro.mobile.epa.authenticate.login.manager.AuthLoginManager;
import com.mivaro.mobile.epa.authenticate.login.model.entity.BundleKey;
import com.mivaro.mobile.epa.authenticate.login.model.entity.Merchant;
import com.mivaro.mobile.epa.authenticate.login.model.entity.VerifyType;
import com.mivaro.mobile.epa.authenticate.login.presenter.VerifyCodePresenter;
import com.mivaro.mobile.epa.authenticate.login.request.ErrorProcess;
import com.mivaro.mobile.epa.authenticate.login.utils.StringUtils;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;

/**
 * Description: 验证码绑定界面
 */
public class VerifyCodeFragment extends AbstractFragment implements View.OnClickListener, VerifyCodeContract.IView {


    //证件类型
    public TextView typeFlagView;
    //证件号的后四位
    public EditText idCardEdit;
    //验证码
    public EditText codeEdit;

    public LinearLayout idCardLayout;
    public View dividerView;
    public Button bindButton;
    public Button countDownButton;
    public TextView smsTipView;

    public String phone;

    /**
     * Document type from the arguments. Null or empty means there is no ID check, which hides the
     * ID row and drops it from validation and from the button rule.
     */
    public String verifyType;
    /**
     * Account identifier sent with both the code request and the bind. It falls back to
     * AuthLoginManager.Cache.userAlias when the arguments lack it.
     */
    public String alias;
    public VerifyCodeContract.IPresenter presenter;
    public CountDownTimer countDownTimer;

    public static String TAG = VerifyCodeFragment.class.getSimpleName();


    public static VerifyCodeFragment newInstance() {
        return new VerifyCodeFragment();
    }

    @Override
    public void initView() {
        super.initView();
        typeFlagView = findView(R.id.type_flag_tv);
        idCardEdit = findView(R.id.id_card_et);
        codeEdit = findView(R.id.code_et);
        idCardLayout = findView(R.id.id_card_layout);
        dividerView = findView(R.id.divider_v);
        bindButton = findView(R.id.bind_btn);
        countDownButton = findView(R.id.count_down_btn);
        smsTipView = findView(R.id.sms_tip_tv);

        // Both inputs share one watcher, so editing either field re-evaluates the bind button
        // against both fields.
        idCardEdit.addTextChangedListener(codeWatcher);
        codeEdit.addTextChangedListener(codeWatcher);
        bindButton.setOnClickListener(this);
        countDownButton.setOnClickListener(this);
        // Arguments are loaded before the button is disabled, because updateBindButton and
        // validateInput read verifyType. The button then starts disabled, and only the watcher
        // enables it once the length rule is met.
        loadArguments();
        bindButton.setEnabled(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.authenticate_login_frag_verify;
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
            updateBindButton();

        }
    };

    //校验输入的数据是否合法
    public final boolean validateInput() {
        // The ID check runs only when a document type is set. The input must have at least four
        // characters. The first three must be digits, and every later one a digit or X in either
        // case. For example, 123x passes, while 12X4 fails at the third character.
        if (!TextUtils.isEmpty(verifyType)) {
            String idCard = idCardEdit.getText().toString();

            if (TextUtils.isEmpty(idCard)) {
                ToastUtil.showMessage("证件号后四位不能不能为空");
                return false;
            }
            if (idCard.length() < 4) {
                ToastUtil.showMessage("请输入正确的证件号后四位");
                return false;
            }
            for (int i = 0; i < idCard.length(); i++) {
                if (i < 3) {
                    if (!TextUtils.isDigitsOnly(String.valueOf(idCard.charAt(i)))) {
                        ToastUtil.showMessage("请输入正确的证件号后四位");
                        return false;
                    }
                } else {
                    String s = String.valueOf(idCard.charAt(i));
                    if (!(TextUtils.isDigitsOnly(s) || "X".equals(s.toUpperCase()))) {
                        ToastUtil.showMessage("请输入正确的证件号后四位");
                        return false;
                    }
                }
            }

        }
        // The code is trimmed here, unlike in the length check of updateBindButton, so an entry
        // padded with spaces can enable the button yet still fail here.
        String verifyCode = codeEdit.getText().toString().trim();

        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showMessage("请输入验证码");
            return false;
        }
        if (verifyCode.length() < 4) {
            ToastUtil.showMessage("请输入正确的验证码");
            return false;
        }
        return true;
    }

    public final void submitBind() {
        if (!validateInput()) {
            return;
        }
        ProgressViewDialog.getInstance().showProgressDialog(getActivity());
        // The ID and code are read from the fields again through StringUtils.getText. The dialog
        // stays up until onBindSucc or onBindFailed dismisses it.
        presenter.bind(alias, StringUtils.getText(idCardEdit), StringUtils.getText(codeEdit), verifyType);
    }


    public final void startCountDown() {
        // The timer is built once and restarted on each press. onTick shows the whole seconds left
        // plus one, so 30,200 ms left reads 31 s.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @SuppressLint("DefaultLocale")
                @Override
                public void onTick(long millisUntilFinished) {
                    countDownButton.setText(String.format("%d s", millisUntilFinished / 1000 + 1));
                }

                @Override
                public void onFinish() {
                    countDownButton.setText(R.string.authenticate_login_sms_get_again);
                    countDownButton.setEnabled(true);
                }
            };
        }
        countDownButton.setEnabled(false);
        countDownTimer.start();
        // Each countdown start also requests a new code; in this class, pressing the countdown
        // button is the only path that sends one.
        sendCode2();
    }

    /**
     * Uses the same four-character threshold as validateInput, but on untrimmed lengths. For
     * example, with a type set, a code of 1234 and an ID of 123 keep the button disabled.
     */
    public final void updateBindButton() {
        //如果证件类型为空
        if (TextUtils.isEmpty(verifyType)) {
            //根据验证码的输入情况来决定按钮的状态
            if (codeEdit.getText().length() > 3) {
                bindButton.setEnabled(true);
            } else {
                bindButton.setEnabled(false);
            }

        } else {
            //如果证件类型不为空，则根据证件号的后4位和验证码的输入情况来决定按钮的状态
            if (codeEdit.getText().length() > 3 && idCardEdit.getText().length() > 3) {
                bindButton.setEnabled(true);
            } else {
                bindButton.setEnabled(false);
            }
        }
    }

    public final void loadArguments() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            verifyType = bundle.getString(BundleKey.PAPER_TYPE);

            // The key is read exactly as ALAIS; if the caller stores the alias under any other
            // key, this yields null and the cached alias is used.
            alias = bundle.getString("ALAIS");
            if (TextUtils.isEmpty(alias)) {
                alias = AuthLoginManager.Cache.userAlias;
            }
            phone = bundle.getString(BundleKey.PHONE);
        }
        // Runs even when there are no arguments, which leaves verifyType null and hides the ID
        // row.
        updateVerifyTypeView();

    }

    @Override
    public void initData() {
        super.initData();
        presenter = new VerifyCodePresenter(this);
    }

    //刷新界面
    public final void updateVerifyTypeView() {
        if (!TextUtils.isEmpty(verifyType)) {
            // The label text comes from VerifyType.getTypeName for the stored type code.
            String type = VerifyType.getTypeName(verifyType);
            typeFlagView.setText(type);
            setIdCardVisible(true);
        } else {
            setIdCardVisible(false);
        }

    }



    //发送验证码
    public final void sendCode2() {
        ProgressViewDialog.getInstance().showProgressDialog(getActivity());
        presenter.sendCode(alias);
    }

    /**
     * The divider follows the ID row, so no stray line remains when the row is gone.
     */
    public final void setIdCardVisible(boolean visible) {
        if (visible) {
            idCardLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        } else {
            idCardLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * Only the true case changes anything; false leaves the tip as it is. The masked phone is used
     * when present, and the masked alias otherwise.
     */
    public final void showSmsTip(boolean show) {
        if (show) {
            smsTipView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(phone)) {
                smsTipView.setText(String.format("已发送短信验证码至%s", StringUtils.maskPhone(alias)));
            } else {
                smsTipView.setText(String.format("已发送短信验证码至%s", StringUtils.maskPhone(phone)));
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bind_btn) {
            submitBind();
        } else if (v.getId() == R.id.count_down_btn) {
            startCountDown();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The timer is cancelled first so that onTick stops writing to the view, and then the
        // presenter gets its destroy call.
        presenter.onPresenterDestroy();
    }

    @Override
    public void onCodeSendSucc(String openId) {

        ProgressViewDialog.getInstance().dismissProgressDialog();
        ToastUtil.showMessage("验证码发送成功");
        showSmsTip(true);
    }

    @Override
    public void onCodeSendFailed(String errorCode, String errorMessage) {
        ProgressViewDialog.getInstance().dismissProgressDialog();
        // The empty message is replaced before both the toast and ErrorProcess, so ErrorProcess
        // never receives an empty message here. LC00008 shows the fixed failure text whatever the
        // message is.
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = "短信发送失败";
        }
        if ("LC00008".equals(errorCode))
            ToastUtil.showMessage("短信发送失败");
        else
            ToastUtil.showMessage(errorMessage);

        ErrorProcess.process(errorCode, errorMessage);
    }

    @Override
    public void onBindSucc(Merchant merchant) {
        ProgressViewDialog.getInstance().dismissProgressDialog();
        // Hands the merchant to AuthLoginManager.success, the same exit the risk phone check uses.
        AuthLoginManager.success(merchant);

    }

    @Override
    public void onBindFailed(String errorCode, String errorMessage) {
        ProgressViewDialog.getInstance().dismissProgressDialog();
        if (StringUtils.equals("LC00005", errorCode)) {

            ToastUtil.showMessage(errorMessage);
        } else {
            ToastUtil.showMessage(errorMessage);
        }
        // Every bind failure, whatever its code, is also passed to ErrorProcess.process after the
        // toast.
        ErrorProcess.process(errorCode, errorMessage);
    }
}
