package com.mivaro.snmessenger.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.PassportLoginEntity;
import com.mivaro.imengine.entity.http.SendMobileVerifyCodeEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.CheckSmsVerifyCodeRunnable;
import com.mivaro.snmessenger.businessunit.SendMobileVertifyCodeRunnable;
import com.mivaro.snmessenger.daemon.Daemon;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.util.ActivityUtils;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

/**
 * A login from a device the account does not trust yet: the server sent a code to the account's
 * mobile; once the user enters it and it checks, the login is done again with the credentials the
 * login screen passed on (login type 1: mobile and user id, type 2: company and employee number).
 */
public class VerifyPhoneActivity extends BaseActivity implements View.OnClickListener {

    private static final int COUNTDOWN_TOTAL_MILLIS = 60000;
    private static final int COUNTDOWN_TICK_MILLIS = 1000;
    /** The check of the code is the device verification scene. */
    private static final String SCENE_DEVICE = "1";

    private int mLoginType;
    private String mUser;
    private String mPassword;
    private String mVerifyPhone;

    private EditText mCodeEdit;
    private TextView mGetCodeText;
    private Button mNextStep;
    private CountDownTimer mCountDownTimer;
    private ProgressBarDialogFragment mWaitDialog;
    private SendMobileVertifyCodeRunnable mSendCodeRunnable;
    private CheckSmsVerifyCodeRunnable mCheckCodeRunnable;

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                SnApp.getApplication().clearLoginTask();
                return;
            }
            dismissWaitDialog();
            switch (msg.what) {
                case 132: // the code was sent
                    startCountdown();
                    break;
                case 133: // sending failed
                case 134:
                    SendMobileVerifyCodeEntity sendEntity = msg.obj instanceof SendMobileVerifyCodeEntity
                            ? (SendMobileVerifyCodeEntity) msg.obj : null;
                    Toast.makeText(VerifyPhoneActivity.this, sendEntity != null && !TextUtils.isEmpty(sendEntity.getMessage())
                            ? sendEntity.getMessage() : getString(R.string.internal_server_error), Toast.LENGTH_SHORT).show();
                    mGetCodeText.setEnabled(true);
                    break;
                case 896: // the code checks: this device is trusted now
                    login();
                    break;
                case 897:
                    Toast.makeText(VerifyPhoneActivity.this, R.string.verification_code_error, Toast.LENGTH_SHORT).show();
                    break;
                case 898:
                    Toast.makeText(VerifyPhoneActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 202: // logged in
                    SnApp.getApplication().clearLoginTask();
                    Daemon.start();
                    LoginUtils.updateCurrentUser();
                    LoginUtils.syncLoginData();
                    setResult(RESULT_OK);
                    ActivityUtils.startHomeActivityNewTask(VerifyPhoneActivity.this);
                    finish();
                    break;
                case 203:
                    SnApp.getApplication().clearLoginTask();
                    PassportLoginEntity entity = (PassportLoginEntity) msg.obj;
                    Toast.makeText(VerifyPhoneActivity.this, entity.getMessage(), Toast.LENGTH_LONG).show();
                    mNextStep.setEnabled(true);
                    break;
                case 201:
                case 204:
                    SnApp.getApplication().clearLoginTask();
                    if (msg.obj instanceof String) {
                        Toast.makeText(VerifyPhoneActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    mNextStep.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone);

        Intent intent = getIntent();
        mLoginType = intent.getIntExtra(EventUtils.EXTRA_LOGIN_TYPE, 1);
        mPassword = intent.getStringExtra(EventUtils.EXTRA_LOGIN_PASSWORD);
        mVerifyPhone = intent.getStringExtra(EventUtils.EXTRA_VERIFY_PHONE_NUMBER);
        if (mLoginType == 2) {
            mUser = LoginUtils.composeUser(intent.getStringExtra(EventUtils.EXTRA_LOGIN_USER),
                    intent.getStringExtra(EventUtils.EXTRA_LOGIN_COMPANY));
        } else {
            String userId = intent.getStringExtra(EventUtils.EXTRA_USER_ID);
            mUser = TextUtils.isEmpty(userId) ? intent.getStringExtra(EventUtils.EXTRA_LOGIN_PHONE) : userId;
        }

        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.verify_phone_title);
        ((TextView) findViewById(R.id.phone_number)).setText(getString(R.string.verify_phone_sent_to, mVerifyPhone));
        mCodeEdit = (EditText) findViewById(R.id.code_edit);
        mGetCodeText = (TextView) findViewById(R.id.get_code);
        mGetCodeText.setOnClickListener(this);
        mNextStep = (Button) findViewById(R.id.next_step);
        mNextStep.setOnClickListener(this);

        sendCode();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.get_code) {
            sendCode();
        } else if (id == R.id.next_step) {
            String code = mCodeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(this, R.string.sms_code_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            checkCode(code);
        }
    }

    private void sendCode() {
        if (mSendCodeRunnable != null && mSendCodeRunnable.isExisting()) {
            return;
        }
        mGetCodeText.setEnabled(false);
        showWaitDialog(R.string.loading_wait_dialog);
        mSendCodeRunnable = new SendMobileVertifyCodeRunnable(mHandler, mVerifyPhone, null, null, 1);
        ThreadPoolManager.execute(mSendCodeRunnable);
    }

    private void checkCode(String code) {
        if (mCheckCodeRunnable != null && mCheckCodeRunnable.isExisting()) {
            return;
        }
        showWaitDialog(R.string.loading_wait_dialog);
        mCheckCodeRunnable = new CheckSmsVerifyCodeRunnable(mHandler, mVerifyPhone, code, SCENE_DEVICE);
        ThreadPoolManager.execute(mCheckCodeRunnable);
    }

    private void login() {
        if (SnApp.getApplication().isLoginInProcess()) {
            return;
        }
        mNextStep.setEnabled(false);
        showWaitDialog(R.string.login_status_logging_in);
        SnApp.getApplication().rebindProtocolEngine(new LoginUtils.LoginRunnable(mHandler, mUser, mPassword, null, null));
    }

    private void startCountdown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mGetCodeText.setEnabled(false);
        mCountDownTimer = new CountDownTimer(COUNTDOWN_TOTAL_MILLIS, COUNTDOWN_TICK_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                mGetCodeText.setText(getString(R.string.format_get_captcha_again, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                mGetCodeText.setText(R.string.re_obtain);
                mGetCodeText.setEnabled(true);
            }
        }.start();
    }

    private void showWaitDialog(int messageId) {
        if (mWaitDialog == null) {
            mWaitDialog = ProgressBarDialogFragment.getInstance(this);
            mWaitDialog.setMessage(messageId);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show(getFragmentManager(), null);
        }
    }

    private void dismissWaitDialog() {
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
