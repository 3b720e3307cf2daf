package com.mivaro.mobile.epa.primaryrealname.bankcard;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.primaryrealname.PrimaryRealNameProxy;
import com.mivaro.mobile.epa.primaryrealname.R;
import com.mivaro.mobile.epa.primaryrealname.base.BaseFragment2;
import com.mivaro.mobile.epa.primaryrealname.net.CardInfoResponse.CardInfo;
import com.mivaro.mobile.epa.primaryrealname.presenter.MainQueryPresenter;
import com.mivaro.mobile.epa.primaryrealname.util.RealNameConfig;
import com.mivaro.mobile.epa.primaryrealname.util.SimpleTextWatcher;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;

import org.json.JSONObject;

/**
 * The SMS code page of the bank card real-name flow. BankCardInfoFragment has sent the quick
 * sign message; the code typed here signs the card and activates the real name in one request.
 * After that the user sets a payment password (when the account has none) and sees the result.
 */
public class SmsCodeFragment extends BaseFragment2 implements View.OnClickListener {

    private static final long RESEND_INTERVAL = 60 * 1000L;

    private String phoneNumber;
    private CardInfo cardInfo;
    private String quickAuthId;
    private String smsSessionId;
    private String idCardName;
    private String idCardNum;

    private EditText codeEdit;
    private Button resendButton;
    private Button submitButton;
    private CountDownTimer resendTimer;
    private MainQueryPresenter presenter;
    private UomBean uomBean = new UomBean("cjsmx", "2008", "PrnSmsCodeFragment");

    @Override
    public String getFragmentTag() {
        return "PrnSmsCodeFragment";
    }

    @Override
    public int getTitleRes() {
        return R.string.prn_sdk_sms_title;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.prn_sdk_fragment_sms_code;
    }

    @Override
    public void handleArguments(Bundle bundle) {
        phoneNumber = bundle.getString("phoneNumber");
        cardInfo = (CardInfo) bundle.getSerializable("carBin");
        quickAuthId = bundle.getString("quickAuthId");
        smsSessionId = bundle.getString("smsSessionId");
        idCardName = bundle.getString("idCardName");
        idCardNum = bundle.getString("idCardNum");
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        presenter = new MainQueryPresenter(activity);
        TextView phoneTip = (TextView) findView(R.id.prn_sms_phone_tip);
        phoneTip.setText(getString(R.string.prn_sdk_sms_sent_to, maskPhone(phoneNumber)));
        codeEdit = (EditText) findView(R.id.prn_sms_code_edit);
        resendButton = (Button) findView(R.id.prn_sms_resend);
        submitButton = (Button) findView(R.id.prn_sms_submit);
        resendButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        submitButton.setEnabled(false);
        codeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                submitButton.setEnabled(s.toString().trim().length() == 6);
            }
        });
        // The code was sent just before this page opened.
        startResendCountdown();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.prn_sms_submit) {
            submit();
        } else if (id == R.id.prn_sms_resend) {
            resend();
        }
    }

    private void submit() {
        String smsCode = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(smsCode)) {
            return;
        }
        ProgressViewDialog.getInstance().showProgressDialog(activity);
        presenter.submitQuickSignAndActiveRealAuth(phoneNumber, cardInfo, quickAuthId, smsSessionId,
                idCardName, idCardNum, smsCode, activeCallback, uomBean);
    }

    private void resend() {
        ProgressViewDialog.getInstance().showProgressDialog(activity);
        presenter.sendQuickSignMsg(cardInfo, phoneNumber, idCardName, idCardNum, new MainQueryPresenter.SmsCodeCallback() {
            @Override
            public void onSuccess(String newQuickAuthId, String newSmsSessionId) {
                if (ActivityLifeCycleUtil.isFragmentDestory(activity, SmsCodeFragment.this)) {
                    return;
                }
                ProgressViewDialog.getInstance().dismissProgressDialog();
                quickAuthId = newQuickAuthId;
                smsSessionId = newSmsSessionId;
                startResendCountdown();
            }

            @Override
            public void onError(String error) {
                if (ActivityLifeCycleUtil.isFragmentDestory(activity, SmsCodeFragment.this)) {
                    return;
                }
                ProgressViewDialog.getInstance().dismissProgressDialog();
                ToastUtil.showMessage(activity, error);
            }
        }, uomBean);
    }

    private final MainQueryPresenter.ActiveRealAuthCallback activeCallback = new MainQueryPresenter.ActiveRealAuthCallback() {
        @Override
        public void onSuccess(JSONObject resData) {
            if (ActivityLifeCycleUtil.isFragmentDestory(activity, SmsCodeFragment.this)) {
                return;
            }
            ProgressViewDialog.getInstance().dismissProgressDialog();
            // The account is now real-name authenticated; the host must log on again to see it.
            ExchangeRmdNumUtil.getUser().setAuthStatus(true);
            ExchangeRmdNumUtil.getUser().setAuthFlagSimple("02");
            RealNameConfig.setLogonRequired(true);
            Bundle args = new Bundle();
            args.putString("quickAuthId", quickAuthId);
            if ("1".equals(ExchangeRmdNumUtil.getUser().getSimplepwdStatus())) {
                startFragmentWithBundle(new AuthSuccessFragment(), args);
            } else {
                startFragmentWithBundle(new SetPayPasswordNewFragment(), args);
            }
        }

        @Override
        public void onInfoComplete() {
            if (ActivityLifeCycleUtil.isFragmentDestory(activity, SmsCodeFragment.this)) {
                return;
            }
            ProgressViewDialog.getInstance().dismissProgressDialog();
            // The account's identity information was completed already: the flow is done.
            if (RealNameConfig.getCallback() != null) {
                RealNameConfig.notifyResult(PrimaryRealNameProxy.PrimaryRealNameResult.SUCCESS,
                        RealNameConfig.isLogonRequired(), RealNameConfig.getUserInfoString());
            }
            finishHostActivity();
        }

        @Override
        public void onRetryRequired() {
            if (ActivityLifeCycleUtil.isFragmentDestory(activity, SmsCodeFragment.this)) {
                return;
            }
            ProgressViewDialog.getInstance().dismissProgressDialog();
            // The sent code is no longer valid: a new one must be requested.
            codeEdit.setText("");
            stopResendCountdown();
            ToastUtil.showMessage(activity, getString(R.string.prn_sdk_sms_resend_required));
        }

        @Override
        public void onError(String error) {
            if (ActivityLifeCycleUtil.isFragmentDestory(activity, SmsCodeFragment.this)) {
                return;
            }
            ProgressViewDialog.getInstance().dismissProgressDialog();
            ToastUtil.showMessage(activity, error);
        }
    };

    private void startResendCountdown() {
        stopResendCountdown();
        resendButton.setEnabled(false);
        resendTimer = new CountDownTimer(RESEND_INTERVAL, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                resendButton.setText(getString(R.string.prn_sdk_sms_resend_countdown, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                stopResendCountdown();
            }
        }.start();
    }

    private void stopResendCountdown() {
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
        if (resendButton != null) {
            resendButton.setEnabled(true);
            resendButton.setText(R.string.prn_sdk_sms_resend);
        }
    }

    private static String maskPhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    @Override
    public void onDestroyView() {
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
        super.onDestroyView();
    }
}
