/*
 * Runs an SMS check on a phone number taken from the launching intent, then submits that number
 * with the user, password and typed code to the server. onCreate immediately asks for an SMS
 * through getSmsCaptcha, and every background runnable reports back as a Message code on the
 * shared handler. Code 132 reveals the code input and starts a 60-second resend countdown. Code
 * 134 hides the input and fetches a captcha ticket; the captcha dialog's result is stored in mCode
 * and the SMS request is retried with it and the ticket's mUuid. One wait dialog is shared by the
 * requests and is dismissed by the handler on any message.
 */
package com.mivaro.snmessenger.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.captcha.SnCaptchaApp;
import com.mivaro.imengine.BuildProperties;
import com.mivaro.imengine.entity.http.GetVerifyCodeTicketEntity;
import com.mivaro.imengine.entity.http.SendMobileVerifyCodeEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.ChangePhoneNumberRunnable;
import com.mivaro.snmessenger.businessunit.GetVerifyCodeTicketRunnable;
import com.mivaro.snmessenger.businessunit.SendMobileVertifyCodeRunnable;
import com.mivaro.snmessenger.tools.IOTool;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;
import com.mivaro.snmessenger.widget.SquareVerifyCodeView;

import java.util.UUID;

public class VerifyPhoneNumberForLoginActivity extends BaseActivity implements View.OnClickListener {

    //验证短信最大长度
    private static final int SMS_VERIFY_CODE_MAX_LENGTH = 6;

    /**
     * The countdown ticks once per second for 60 seconds, and resending is blocked while it runs.
     */
    private static final int COUNTDOWN_TICK_TIME = 1000;
    private static final int COUNTDOWN_TOTAL_TIME = 60000;

    /**
     * Set only by loadImageCodeView and sent with each later SMS request. It is still null for the
     * first request made from onCreate.
     */
    private String mUuid;
    private SendMobileVertifyCodeRunnable mSendMobileVerifyCodeRunnable;
    private GetVerifyCodeTicketRunnable mGetVerifyCodeTicketRunnable;

    private ProgressBarDialogFragment mWaitDialog;
    private CustomDialogFragment mFragment;
    private SquareVerifyCodeView mVerifyCode;


    private Button mNextStepButton;
    private TextView mCountdownText;
    private String mPhoneNumber;
    /**
     * Result of the captcha dialog. It stays null until the first non-empty result and keeps its
     * old value when a result is empty.
     */
    private String mCode;

    private String mPassword;
    /**
     * Copied from the code input on the next-step click and read by verifyPhoneNumber.
     */
    private String mSmsCode;
    private String mUser;

    /**
     * Created on the first countdown and reused afterwards.
     */
    private CountDownTimer mCountDownTimer;

    private ChangePhoneNumberRunnable mChangePhoneNumberRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone_number_layout);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.verify_phone_number);
        TextView phoneNumber = (TextView) findViewById(R.id.phone_number);
        Intent intent = getIntent();
        mUser = intent.getStringExtra(EventUtils.EXTRA_LOGIN_USER);
        mPhoneNumber = intent.getStringExtra(EventUtils.EXTRA_VERIFY_PHONE_NUMBER);
        String content = getString(R.string.please_enter_verification_code_format, mPhoneNumber);
        phoneNumber.setText(content);
        mPassword = intent.getStringExtra(EventUtils.EXTRA_PASSWORD);
        mCountdownText = (TextView) findViewById(R.id.countdown_text);
        mNextStepButton = (Button) findViewById(R.id.next_step);
        mNextStepButton.setOnClickListener(this);
        SquareVerifyCodeView.InputCallBack callBack = new SquareVerifyCodeView.InputCallBack() {

            @Override
            public void onInputComplete(String str) {
            }

            @Override
            public void onTextChanged(Editable editable) {
                // Next step is enabled only at exactly 6 characters: 5 characters disable it, and
                // 6 enable it.
                String inputString = editable.toString();
                int currentLength = inputString.length();
                if(currentLength!=SMS_VERIFY_CODE_MAX_LENGTH){
                    mNextStepButton.setEnabled(false);
                }else {
                    mNextStepButton.setEnabled(true);
                }
                // IOTool gives a second length measure. When it exceeds 6, the text is cut back:
                // the character count is first capped at 6 and then lowered until the measured
                // prefix is at most 6, and the rest is deleted. For example, 8 characters start at
                // 6 and shrink from there.
                int currentStringLength = IOTool.getStringLength(inputString);
                if (currentStringLength > SMS_VERIFY_CODE_MAX_LENGTH) {
                    int maxLength = SMS_VERIFY_CODE_MAX_LENGTH;
                    if (currentLength > maxLength) {
                        currentLength = maxLength;
                    }
                    while (currentLength > 0 && IOTool.getStringLength(inputString.substring(0, currentLength)) > maxLength) {
                        --currentLength;
                    }
                    // Deletes only when there is a tail left to drop.
                    if (currentLength < editable.length()) {
                        editable.delete(currentLength, editable.length());
                    }
                }
            }
        };
        // 输入的验证码
        mVerifyCode = (SquareVerifyCodeView) findViewById(R.id.captcha_input);
        mVerifyCode.setInputCallBack(callBack);
        // The first SMS request goes out at once, with mUuid and mCode still null.
        getSmsCaptcha();
    }

    private void loadImageCodeView() {
        // Skips a new ticket request while the previous runnable still reports isExisting().
        if (mGetVerifyCodeTicketRunnable != null && mGetVerifyCodeTicketRunnable.isExisting()) {
            return;
        }
        // A fresh id is made for each ticket and kept, so the next SMS request carries the same id
        // the ticket was fetched with.
        String uuid = UUID.randomUUID().toString();
        mUuid = uuid;
        mGetVerifyCodeTicketRunnable = new GetVerifyCodeTicketRunnable(handler, uuid);
        ThreadPoolManager.execute(mGetVerifyCodeTicketRunnable);
    }

    private void getSmsCaptcha() {
        if (mSendMobileVerifyCodeRunnable != null && mSendMobileVerifyCodeRunnable.isExisting()) {
            return;
        }
        // A dialog is created only if none is showing. The handler dismisses it and nulls it on
        // the next message, so each request gets at most one dialog.
        if (mWaitDialog == null) {
            mWaitDialog = ProgressBarDialogFragment.getInstance(this);
            mWaitDialog.setMessage(R.string.loading_wait_dialog);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show(getFragmentManager(), null);
        }
        // Sends the current mUuid and mCode, which are filled in after a captcha round.
        mSendMobileVerifyCodeRunnable = new SendMobileVertifyCodeRunnable(handler, mPhoneNumber, mUuid, mCode, 2);
        ThreadPoolManager.execute(mSendMobileVerifyCodeRunnable);
    }

    private void showSingleButtonDialog(CharSequence message) {
        // Dismisses the earlier message dialog so only one of these is shown at a time.
        if (mFragment != null) {
            mFragment.dismiss();
        }
        mFragment = new CustomDialogFragment.SingleButtonBuilder(this)
                .setMessage(message)
                .setNegativeButton(R.string.ok, null)
                .create();
        mFragment.show(getFragmentManager(), null);
    }

    private void startCountdown() {
        mCountdownText.setEnabled(false);
        // If a timer already exists, it is cancelled and restarted, so each successful send resets
        // the countdown to the full 60 seconds.
        if (mCountDownTimer == null) {
            mCountDownTimer = new CountDownTimer(COUNTDOWN_TOTAL_TIME, COUNTDOWN_TICK_TIME) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates: 59,980 ms left shows as 59.
                    int leftTime = (int) (millisUntilFinished / 1000);
                    String content = getString(R.string.format_get_captcha_again, leftTime);
                    mCountdownText.setText(content);
                }

                @Override
                public void onFinish() {
                    mCountdownText.setText(R.string.re_obtain);
                    mCountdownText.setEnabled(true);
                    // The text becomes clickable only after the countdown ends. A click resends,
                    // and a 132 reply then restarts the countdown and disables the text again.
                    mCountdownText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getSmsCaptcha();
                        }
                    });
                }
            };
        } else {
            mCountDownTimer.cancel();
        }
        mCountDownTimer.start();
    }

    /**
     * Created with the activity on the main thread, so results posted by the runnables are handled
     * on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Drops results that arrive once the activity is finishing.
            if (isFinishing()) {
                return;
            }
            // Any message closes the wait dialog, including codes that no case handles.
            if (mWaitDialog != null) {
                mWaitDialog.dismiss();
                mWaitDialog = null;
            }

            switch (message.what) {
                // 网络错误
                case 100:
                    Toast.makeText(VerifyPhoneNumberForLoginActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                // 服务器错误
                case 115:
                    Toast.makeText(VerifyPhoneNumberForLoginActivity.this, R.string.internal_server_error, Toast.LENGTH_SHORT).show();
                    break;
                // 获取验证码图片成功
                case 438:
                    GetVerifyCodeTicketEntity entity = (GetVerifyCodeTicketEntity) message.obj;
                    // A missing entity returns at once, with no captcha set up.
                    if (entity == null) {
                        return;
                    }

                    // The captcha is set up with the received ticket and the lower-cased server
                    // type.
                    SnCaptchaApp.getInstance().init(VerifyPhoneNumberForLoginActivity.this, entity.getVerifyCodeTicket(), 0, 0, String.valueOf(BuildProperties.SERVER_TYPE).toLowerCase());
                    // 验证码初始化
                    SnCaptchaApp.getInstance().setSnListener(new SnCaptchaApp.SnListener() {

                        @Override
                        public void snGetDialogResult(String result) {
                            // The SMS request is retried even if the result is empty, and then the
                            // previous mCode is used.
                            if (!TextUtils.isEmpty(result)) {
                                mCode = result;
                            }
                            getSmsCaptcha();
                        }

                        @Override
                        public void snDialogSuccess() {

                        }

                        @Override
                        public void snDialogReady() {

                        }

                        @Override
                        public void snDialogOnError() {

                        }

                        @Override
                        public void snDialogClose() {

                        }

                        @Override
                        public void snCancelDialog() {

                        }
                    });
                    break;
                // 获取短信验证码成功
                case 132:
                    // The code input is shown only after an SMS has been sent.
                    mVerifyCode.setVisibility(View.VISIBLE);
                    startCountdown();
                    break;
                // 获取短信验证码失败, 需要重新获取验证码图片
                case 134:
                    // Hiding the input makes the next-step click ask for an SMS again instead of
                    // verifying.
                    mVerifyCode.setVisibility(View.GONE);
                    loadImageCodeView();
                    break;
                // 发送短信验证码失败,提示信息
                case 133:
                    SendMobileVerifyCodeEntity entity2 = (SendMobileVerifyCodeEntity) message.obj;
                    // A null entity falls back to a generic server-error toast.
                    if (entity2 == null) {
                        Toast.makeText(VerifyPhoneNumberForLoginActivity.this, R.string.internal_server_error, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    showSingleButtonDialog(entity2.getMessage());
                    break;
                // 新手机号已经注册
                case 385:
                    // 该号码已经注册过的提示
                    onNumberRegistered();
                    break;
                case 386:
                    showErrorDialog(R.string.phone_number_change_not_allowed_hint);
                    break;
                case 388:
                    showErrorDialog(R.string.change_phone_number_fail);
                    break;
                // 验证成功
                case 383:
                    // On success, this screen opens the success screen and finishes, so Back does
                    // not return here.
                    Intent intent = new Intent(VerifyPhoneNumberForLoginActivity.this, VerifyPhoneNumberSuccessActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case 387:
                    onSmsCodeError();
                    break;
                case 384:
                    showErrorDialog(R.string.password_error);
                    break;
                case 1031:
                    showErrorDialog(R.string.new_phone_number_cannot_be_replaced);
                    break;

            }
        }
    };

    /**
     * These error dialogs use a title and are not stored in mFragment, so showSingleButtonDialog
     * does not dismiss them.
     */
    private void showErrorDialog(int errorId) {
        new CustomDialogFragment.SingleButtonBuilder(this)
                .setTitle(errorId)
                .setNegativeButton(R.string.ok, null)
                .create()
                .show(getFragmentManager(), null);
    }

    private void onSmsCodeError() {
        new CustomDialogFragment.SingleButtonBuilder(this)
                .setTitle(R.string.verification_code_error)
                .setNegativeButton(R.string.ok, null)
                .create()
                .show(getFragmentManager(), null);
    }

    /**
     * The message includes the phone number from the intent.
     */
    private void onNumberRegistered() {
        new CustomDialogFragment.SingleButtonBuilder(this)
                .setMessage(getString(R.string.format_phone_number_registered_hint, mPhoneNumber))
                .setNegativeButton(R.string.ok, null)
                .create()
                .show(getFragmentManager(), null);
    }


    @Override
    public void onDestroy() {
        // Stops the timer so that onTick and onFinish no longer touch the views after destruction.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.next_step:
                // A visible input means an SMS was sent, so the entered code is verified. A hidden
                // input (after 134) means a new SMS is requested instead.
                if(mVerifyCode.getVisibility()==View.VISIBLE) {
                    String code = mVerifyCode.getResult();
                    mSmsCode = code;
                    // Checks again for an empty result from the input view before submitting.
                    if (TextUtils.isEmpty(code)) {
                        Toast.makeText(this, R.string.sms_code_empty, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    verifyPhoneNumber();
                }else {
                    getSmsCaptcha();
                }
                break;
        }
    }

    private void verifyPhoneNumber() {
        // Ignores repeated taps while the previous submit runnable still reports isExisting().
        if (mChangePhoneNumberRunnable != null && mChangePhoneNumberRunnable.isExisting()) {
            return;
        }
        if (mWaitDialog == null) {
            mWaitDialog = ProgressBarDialogFragment.getInstance(this);
            mWaitDialog.setMessage(R.string.loading_wait_dialog);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show(getFragmentManager(), null);
        }
        // Its replies come back on the handler as codes 383 to 388 or 1031.
        mChangePhoneNumberRunnable = new ChangePhoneNumberRunnable(handler, mUser, mPassword, mPhoneNumber, mSmsCode,2);
        ThreadPoolManager.execute(mChangePhoneNumberRunnable);
    }
}
