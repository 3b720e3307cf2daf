/*
 * Drives the SMS-code step of changing a phone number. On creation it asks the server to text a
 * code to the number passed in the intent. Background runnables report back through mHandler,
 * which dismisses the shared wait dialog and reacts to the message code. One code reveals the code
 * input and starts a 60-second resend countdown. Another hides the input and fetches a ticket for
 * a graphical captcha, whose result is stored in mCode and sent with a new SMS request. With six
 * characters entered, next step passes user, password, number and code to
 * ConfirmChangePhoneNumberActivity, whose result code decides what follows.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.captcha.SnCaptchaApp;
import com.mivaro.imengine.BuildProperties;
import com.mivaro.imengine.entity.http.GetVerifyCodeTicketEntity;
import com.mivaro.imengine.entity.http.HttpEntity;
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

public class VerifyPhoneNumberForChangeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The next-step button is enabled only at exactly this input length, and longer input is
     * trimmed against this same limit.
     */
    private static final int SMS_VERIFY_CODE_MAX_LENGTH = 6;
    private static final int COUNTDOWN_TICK_TIME = 1000;
    /**
     * With a 1000 ms tick, a 60000 ms total gives about sixty countdown updates before the resend
     * link is enabled.
     */
    private static final int COUNTDOWN_TOTAL_TIME = 60000;

    private SquareVerifyCodeView mVerifyCode;
    private TextView mCountdownText;
    private Button mNextStepButton;

    private SendMobileVertifyCodeRunnable mSendMobileVerifyCodeRunnable;
    private ChangePhoneNumberRunnable mChangePhoneNumberRunnable;
    private GetVerifyCodeTicketRunnable mGetVerifyCodeTicketRunnable;

    private String mPhoneNumber;
    private String mPassword;
    private String mUser;
    /**
     * Starts as null, so the first SMS request from onCreate goes out without a captcha result. It
     * is overwritten only by a non-empty captcha dialog result.
     */
    private String mCode;
    private String mSmsCode;
    /**
     * Regenerated on each ticket request. The same value is then passed to every later SMS
     * request.
     */
    private String mUuid;

    private ProgressBarDialogFragment mWaitDialog;
    private CustomDialogFragment mFragment;

    private CountDownTimer mCountDownTimer;

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that constructs
     * the activity, and handleMessage runs there rather than on the pool threads. All three
     * runnables post to this one handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A finishing activity skips all handling, including the wait-dialog dismissal below,
            // so no dialog or toast is shown on a closing screen.
            if (isFinishing()) {
                return;
            }

            // Every message, including unhandled codes, closes the wait dialog and nulls it, so
            // the next request creates a fresh one.
            if (mWaitDialog != null) {
                mWaitDialog.dismiss();
                mWaitDialog = null;
            }

            switch (msg.what) {
            case 115:
                Toast.makeText(VerifyPhoneNumberForChangeActivity.this, R.string.internal_server_error, Toast.LENGTH_SHORT).show();
                break;

            case 100:
                Toast.makeText(VerifyPhoneNumberForChangeActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                break;

            case 385:
                onNumberRegistered();
                break;

            case 386:
                showErrorDialog(R.string.phone_number_change_not_allowed_hint);
                break;

            case 1031:
                showErrorDialog(R.string.new_phone_number_cannot_be_replaced);
                break;

            case 388:
                showErrorDialog(R.string.change_phone_number_fail);
                break;

            case 384:
                showErrorDialog(R.string.password_error);
                break;

            case 383:
                Toast.makeText(VerifyPhoneNumberForChangeActivity.this, R.string.successful_change, Toast.LENGTH_SHORT).show();
                finish();
                break;

            case 387: // 验证码验证失败
                onSmsCodeError();
                break;

            case 438:
                // A null entity ends handling here. The captcha is not set up, and the wait dialog
                // has already been dismissed.
                GetVerifyCodeTicketEntity verifyCodeTicketEntity = (GetVerifyCodeTicketEntity) msg.obj;
                if (verifyCodeTicketEntity == null) {
                    return;
                }
                // The server type is lowercased before being passed to the captcha library, and
                // the two zero arguments are passed as they stand.
                SnCaptchaApp.getInstance().init(VerifyPhoneNumberForChangeActivity.this, verifyCodeTicketEntity.getVerifyCodeTicket(), 0, 0,
                        String.valueOf(BuildProperties.SERVER_TYPE).toLowerCase());
                SnCaptchaApp.getInstance().setSnListener(new SnCaptchaApp.SnListener() {

                    @Override
                    public void snGetDialogResult(String result) {
                        // An empty result keeps the previous mCode, but a new SMS request is sent
                        // either way.
                        if (!TextUtils.isEmpty(result)) {
                            mCode = result;
                        }
                        getSmsCaptcha();
                    }

                    @Override
                    public void snDialogSuccess() {
                        // ignore
                    }

                    @Override
                    public void snDialogReady() {
                        // ignore
                    }

                    @Override
                    public void snDialogOnError() {
                        // ignore
                    }

                    @Override
                    public void snDialogClose() {
                        // ignore
                    }

                    @Override
                    public void snCancelDialog() {
                        // ignore
                    }

                });
                break;

            case 132:
                mVerifyCode.setVisibility(View.VISIBLE);
                // The code view becomes visible here, which is what switches the next-step button
                // from requesting codes to submitting the entered code.
                startCountdown();
                break;

            case 133:
                Object obj = msg.obj;
                if (null == obj) {
                    Toast.makeText(VerifyPhoneNumberForChangeActivity.this, R.string.internal_server_error, Toast.LENGTH_SHORT).show();
                } else {
                    // The object is cast to SendMobileVerifyCodeEntity, so any other payload type
                    // for this code would throw ClassCastException.
                    HttpEntity sendMobileVerifyCodeEntity = (SendMobileVerifyCodeEntity) obj;
                    showSingleButtonDialog(sendMobileVerifyCodeEntity.getMessage());
                }
                break;

            case 134:
                // 隐藏短信验证码输入框，重新拉取ticket用于弹出图形验证码
                mVerifyCode.setVisibility(View.GONE);
                // Posts 438 when the ticket arrives, which opens the captcha. Its result then
                // calls getSmsCaptcha again.
                loadImageCodeView();
                break;

            default:
                break;
            }

        }
    };

    /**
     * Relies on mUser and mPassword having been read from the intent in the next-step branch of
     * onClick. Before that they are still null.
     */
    private void forceChangePhoneNumber() {
        // 防止重复操作
        if (mChangePhoneNumberRunnable != null && mChangePhoneNumberRunnable.isExisting()) {
            return;
        }

        // Reuses a wait dialog that is already showing instead of stacking a second one. The
        // handler dismisses it when any reply arrives.
        if (mWaitDialog == null) {
            mWaitDialog = ProgressBarDialogFragment.getInstance(this);
            mWaitDialog.setMessage(R.string.loading_wait_dialog);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show(getFragmentManager(), null);
        }

        mChangePhoneNumberRunnable = new ChangePhoneNumberRunnable(mHandler, mUser, mPassword, mPhoneNumber, mSmsCode, 1);
        ThreadPoolManager.execute(mChangePhoneNumberRunnable);
    }

    /**
     * Called from onCreate, from the captcha result, from the resend link and from next step while
     * the code view is hidden.
     */
    private void getSmsCaptcha() {
        // 防止重复操作
        if (mSendMobileVerifyCodeRunnable != null && mSendMobileVerifyCodeRunnable.isExisting()) {
            return;
        }

        if (mWaitDialog == null) {
            mWaitDialog = ProgressBarDialogFragment.getInstance(this);
            mWaitDialog.setMessage(R.string.loading_wait_dialog);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show(getFragmentManager(), null);
        }

        mSendMobileVerifyCodeRunnable = new SendMobileVertifyCodeRunnable(mHandler, mPhoneNumber, mUuid, mCode, 2);
        ThreadPoolManager.execute(mSendMobileVerifyCodeRunnable);
    }

    private void loadImageCodeView() {
        // 防止重复操作
        if (mGetVerifyCodeTicketRunnable != null && mGetVerifyCodeTicketRunnable.isExisting()) {
            return;
        }

        // A fresh UUID is generated before each ticket request, replacing the one used by earlier
        // SMS requests.
        mUuid = UUID.randomUUID().toString();
        // Unlike the other two requests, no wait dialog is opened here, though the handler still
        // clears one if present.
        mGetVerifyCodeTicketRunnable = new GetVerifyCodeTicketRunnable(mHandler, mUuid);
        ThreadPoolManager.execute(mGetVerifyCodeTicketRunnable);
    }

    /**
     * The positive button starts a forced change request. The negative button only closes the
     * dialog.
     */
    private void onNumberRegistered() {
        CustomDialogFragment dialogFragment = new CustomDialogFragment.TwoButtonsBuilder(VerifyPhoneNumberForChangeActivity.this)
                .setMessage(getString(R.string.format_phone_number_registered_hint, mPhoneNumber))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        forceChangePhoneNumber();
                    }
                })
                .create();
        dialogFragment.show(getFragmentManager(), null);
    }

    private void onSmsCodeError() {
        CustomDialogFragment dialogFragment = new CustomDialogFragment.SingleButtonBuilder(VerifyPhoneNumberForChangeActivity.this)
                .setTitle(R.string.verification_code_error)
                .setNegativeButton(R.string.ok, null)
                .create();
        dialogFragment.show(getFragmentManager(), null);
    }

    private void showErrorDialog(int message) {
        CustomDialogFragment dialogFragment = new CustomDialogFragment.SingleButtonBuilder(VerifyPhoneNumberForChangeActivity.this)
                .setTitle(message)
                .setNegativeButton(R.string.ok, null)
                .create();
        dialogFragment.show(getFragmentManager(), null);
    }

    /**
     * Only dialogs shown through this method are tracked, so a new server message replaces the
     * previous one. Dialogs from showErrorDialog and onSmsCodeError are not tracked and can pile
     * up.
     */
    private void showSingleButtonDialog(CharSequence message) {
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
        // Disabling the text while counting stops the resend listener from firing until onFinish
        // enables it again.
        mCountdownText.setEnabled(false);

        // The timer is created once and reused. A second successful send cancels the running count
        // and restarts it from sixty seconds.
        if (mCountDownTimer == null) {
            mCountDownTimer = new CountDownTimer(COUNTDOWN_TOTAL_TIME, COUNTDOWN_TICK_TIME) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 59500 ms left shows as 59.
                    int remainingSeconds = (int) (millisUntilFinished / 1000);
                    mCountdownText.setText(getString(R.string.format_get_captcha_again, remainingSeconds));
                }

                @Override
                public void onFinish() {
                    mCountdownText.setText(R.string.re_obtain);
                    mCountdownText.setEnabled(true);
                    // The listener is attached on the first finish and stays attached. Later
                    // countdowns only toggle the enabled state.
                    mCountdownText.setOnClickListener(new OnClickListener() {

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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Switches on the result code set by ConfirmChangePhoneNumberActivity. The request code is
        // always 0 here, so it is not checked.
        switch (resultCode) {
        case 1216:
            onNumberRegistered();
            break;

        case 1217:
            onSmsCodeError();
            break;

        // Both codes close this screen. Any other result code, including a plain back press, keeps
        // the user here.
        case 1215:
        case 1218:
            finish();
            break;

        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;

        case R.id.next_step:
            // Visibility is the mode switch. The code view is visible only after a successful send
            // and hidden again when a captcha is required.
            if (mVerifyCode.getVisibility() == View.VISIBLE) {
                mSmsCode = mVerifyCode.getResult();
                // Reachable only if the button was enabled, which happens at exactly six
                // characters, so an empty result depends on getResult.
                if (TextUtils.isEmpty(mSmsCode)) {
                    Toast.makeText(this, R.string.sms_code_empty, Toast.LENGTH_SHORT).show();
                } else {
                    // User and password are read from this activity's own launch intent, then
                    // forwarded with the number and code to the confirmation screen.
                    Intent intent = getIntent();
                    mUser = intent.getStringExtra(EventUtils.EXTRA_LOGIN_USER);
                    mPassword = intent.getStringExtra(EventUtils.EXTRA_PASSWORD);
                    intent = new Intent(this, ConfirmChangePhoneNumberActivity.class);
                    intent.putExtra(EventUtils.EXTRA_LOGIN_USER, mUser);
                    intent.putExtra(EventUtils.EXTRA_PASSWORD, mPassword);
                    intent.putExtra(EventUtils.EXTRA_VERIFY_PHONE_NUMBER, mPhoneNumber);
                    intent.putExtra(EventUtils.EXTRA_SMS_CODE, mSmsCode);
                    startActivityForResult(intent, 0);
                }
            } else {
                // With no visible code input, the button requests a new SMS instead of submitting.
                getSmsCaptcha();
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_verify_phone_number_layout);

        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.change_phone_number);

        Intent intent = getIntent();
        // May be null if the launcher omitted the extra. It is then formatted into the hint and
        // sent with every request as is.
        mPhoneNumber = intent.getStringExtra(EventUtils.EXTRA_VERIFY_PHONE_NUMBER);
        //设置显示手机号码
        ((TextView) findViewById(R.id.phone_number)).setText(getString(R.string.please_enter_verification_code_format, mPhoneNumber));

        mCountdownText = (TextView) findViewById(R.id.countdown_text);

        mNextStepButton = (Button) findViewById(R.id.next_step);
        mNextStepButton.setOnClickListener(this);

        mVerifyCode = (SquareVerifyCodeView) findViewById(R.id.captcha_input);
        mVerifyCode.setInputCallBack(new SquareVerifyCodeView.InputCallBack() {

            @Override
            public void onInputComplete(String resultText) {
                // ignore
            }

            @Override
            public void onTextChanged(Editable s) {
                String text = s.toString();
                int length = text.length();
                // Enables the button only at an exact length of six, so five or seven characters
                // both leave it disabled.
                if (length != SMS_VERIFY_CODE_MAX_LENGTH) {
                    mNextStepButton.setEnabled(false);
                } else {
                    mNextStepButton.setEnabled(true);
                }
                // The limit is checked with IOTool.getStringLength rather than String.length, so
                // text of six or fewer chars can still be trimmed if that measure exceeds six.
                int strLength = IOTool.getStringLength(text);
                if (strLength <= SMS_VERIFY_CODE_MAX_LENGTH) {
                    return;
                }
                int index = length > SMS_VERIFY_CODE_MAX_LENGTH ? SMS_VERIFY_CODE_MAX_LENGTH : length; // 防止下标越界问题
                // Walks the prefix end down from min(length, 6) until the measured prefix fits.
                // For example, eight chars whose six-char prefix fits are cut back to six. If no
                // prefix fits, index reaches 0 and all text is deleted.
                for (; index > 0; index--) {
                    strLength = IOTool.getStringLength(text.substring(0, index));
                    if (strLength <= SMS_VERIFY_CODE_MAX_LENGTH) {
                        break;
                    }
                }
                // Deleting from the Editable inside onTextChanged triggers this callback again.
                // The re-run then returns early because the shortened text fits.
                if (index < length) {
                    s.delete(index, length);
                }
            }
        });

        // The first SMS is requested as soon as the screen opens, without a captcha result and
        // with a null mUuid.
        getSmsCaptcha();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching views after the activity is
        // destroyed. Pending handler messages are filtered only by the isFinishing check.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

}
