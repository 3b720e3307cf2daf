/*
 * Verifies a phone number by SMS code: on creation it asks the server to send a code to the number
 * from the intent, then locks the resend link behind a 60-second countdown and checks the
 * six-character code the user types. On success it opens PasswordSettingActivity with the server's
 * operation code and the flags it received. Every network request runs as a runnable on
 * ThreadPoolManager and reports back through one Handler, which closes the shared progress dialog
 * and branches on the message code. When the server asks for image verification, a ticket is
 * fetched under a fresh random uuid and a captcha dialog is shown. The captcha answer (mCode) and
 * that uuid then go with the next SMS request.
 */
package com.mivaro.snmessenger.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.captcha.SnCaptchaApp;
import com.mivaro.imengine.BuildProperties;
import com.mivaro.imengine.entity.http.CheckSmsVerifyCodeEntity;
import com.mivaro.imengine.entity.http.GetVerifyCodeTicketEntity;
import com.mivaro.imengine.entity.http.SendMobileVerifyCodeEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.CheckSmsVerifyCodeRunnable;
import com.mivaro.snmessenger.businessunit.GetVerifyCodeTicketRunnable;
import com.mivaro.snmessenger.businessunit.SendMobileVertifyCodeRunnable;
import com.mivaro.snmessenger.tools.IOTool;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;
import com.mivaro.snmessenger.widget.SquareVerifyCodeView;

import java.util.UUID;

public class VerifyPhoneNumberActivity extends BaseActivity implements View.OnClickListener {

    private TextView mRemindText;
    private SquareVerifyCodeView mVerifyCode;
    private Button mNextStep;
    private TextView mCaptchaAgainText;
    private LinearLayout mWrongReminderLayout;
    private TextView mWrongReminderText;
    /**
     * Shared by the send and check requests: created only when null, then closed and set to null
     * by the Handler on any result.
     */
    private ProgressBarDialogFragment mProgressDialog;
    /**
     * Holds the last single-button dialog so it can be dismissed before another is shown.
     */
    private CustomDialogFragment mFragment;
    /**
     * Created on the first successful send and reused afterwards; cancelled in onDestroy.
     */
    private CountDownTimer mCountDownTimer;

    private String mPhoneNumber;
    private String mUserId;
    private String mUserName;
    /**
     * Uuid the current captcha ticket was requested under; it is sent with the SMS request only
     * while mNeedImageVerify is set.
     */
    private String mUuid;
    private boolean mIsToActivateUser = false;
    /**
     * Captcha answer from the dialog; null until the user solves the current ticket.
     */
    private String mCode;
    private boolean mSwitchAccount = false;
    private boolean mPersonalUserCreateCompany = false;

    /**
     * The countdown runs 60000 ms and ticks every 1000 ms, giving about 60 label updates.
     */
    private static final int COUNTDOWN_TOTAL_TIME = 60 * 1000;// 60 seconds
    private static final int COUNTDOWN_TICK_TIME = 1000;

    /**
     * Exact code length that enables the next-step button, and the cap the input is trimmed to.
     */
    private static final int SMS_VERIFY_CODE_MAX_LENGTH = 6;

    /**
     * Set only by message 134, and nothing here clears it, so every later send needs a captcha
     * answer.
     */
    private boolean mNeedImageVerify;

    //task
    private GetVerifyCodeTicketRunnable mGetVerifyCodeTicketRunnable;
    private SendMobileVertifyCodeRunnable mSendMobileVerifyCodeRunnable;
    private CheckSmsVerifyCodeRunnable mCheckSmsVerifyCodeRunnable;

    /**
     * Created as an activity field with no Looper argument, so it runs on the main thread and may
     * touch views directly.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after finish() are dropped so no dialog or view of a closing
            // activity is touched.
            if (isFinishing()) {
                return;
            }

            // Any message closes the progress dialog, including a ticket result, although no
            // dialog is opened for ticket requests.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            switch (msg.what) {
                // image captcha ticket received
                case 438:

                    // A null ticket leaves the captcha dialog unshown and the user on the code
                    // screen.
                    GetVerifyCodeTicketEntity entity = (GetVerifyCodeTicketEntity) msg.obj;
                    if (entity == null) {
                        return;
                    }
                    SnCaptchaApp.getInstance().setDialogTextView(getString(R.string.on_loading), getString(R.string.image_verifycode));
                    // The ticket ties the captcha to mUuid, and the server type is passed in lower
                    // case.
                    SnCaptchaApp.getInstance().init(VerifyPhoneNumberActivity.this, entity.getVerifyCodeTicket(), 0, 0, String.valueOf(BuildProperties.SERVER_TYPE).toLowerCase());
                    SnCaptchaApp.getInstance().setSnListener(new SnCaptchaApp.SnListener() {
                        // A non-empty answer is kept as mCode before the send is retried. After an
                        // empty answer mCode stays null, because requestPicVerifyCode cleared it.
                        // If mNeedImageVerify is set, getSmsCaptchaAgain then fetches a new ticket
                        // instead of sending.
                        public void snGetDialogResult(String string) {
                            if (!TextUtils.isEmpty(string)) {
                                mCode = string;
                            }
                            getSmsCaptchaAgain();
                        }

                        public void snCancelDialog() {
                        }

                        public void snDialogReady() {
                        }

                        public void snDialogOnError() {
                        }

                        public void snDialogSuccess() {
                        }

                        public void snDialogClose() {
                        }
                    });

                    break;

                // sms sent; a negative result means the daily limit is reached
                case 132:
                    // Zero or more starts the countdown. Until it ends, the resend link stays in
                    // the disabled state set by getSmsCaptchaAgain.
                    int sendResult = (Integer) msg.obj;
                    if (sendResult >= 0) {
                        startCountdown();
                    } else {
                        Toast.makeText(VerifyPhoneNumberActivity.this, R.string.get_verifycode_limit_try_tomorrow, Toast.LENGTH_SHORT).show();
                    }
                    break;

                // sending failed, image verification is required
                case 134:
                    // The server message is shown, the resend link comes back, and later sends
                    // must carry a captcha answer, so a ticket is fetched at once.
                    SendMobileVerifyCodeEntity mobileFailEntity = (SendMobileVerifyCodeEntity) msg.obj;
                    enableGettingCaptcha(true);
                    Toast.makeText(VerifyPhoneNumberActivity.this, mobileFailEntity.getMessage(), Toast.LENGTH_SHORT).show();
                    mNeedImageVerify = true;
                    loadCodeView();
                    break;
                case 133:
                    SendMobileVerifyCodeEntity verRetEntity = (SendMobileVerifyCodeEntity) msg.obj;
                    // A null entity counts as a server error; the link is re-enabled so the user
                    // can try again.
                    if (verRetEntity == null) {
                        Toast.makeText(VerifyPhoneNumberActivity.this, R.string.internal_server_error, Toast.LENGTH_SHORT).show();
                        enableGettingCaptcha(true);
                        return;
                    }
                    String code = verRetEntity.getErrCode();
                    String errMsg = verRetEntity.getMessage();
                    enableGettingCaptcha(true);

                    // TextUtils.equals accepts a null code, which falls through to the dialog
                    // branch. On "-5" a new captcha ticket is fetched and the message is shown
                    // inline. On "-1" only the inline message is shown.
                    if (TextUtils.equals(code, "-5")) {
                        loadCodeView();
                        mWrongReminderLayout.setVisibility(View.VISIBLE);
                        mWrongReminderText.setText(errMsg);
                    } else if (TextUtils.equals(code, "-1")) {
                        mWrongReminderLayout.setVisibility(View.VISIBLE);
                        mWrongReminderText.setText(errMsg);
                    } else {
                        showSingleButtonDialog(errMsg);
                    }
                    break;

                // sms code verified
                case 896:
                    // The server's operation code is forwarded as EXTRA_VERIFY_PHONE_NUMBER. The
                    // next screen also gets the phone, name, user id and the three flags
                    // unchanged.
                    CheckSmsVerifyCodeEntity checkSmsCodeEntity = (CheckSmsVerifyCodeEntity) msg.obj;
                    Intent intent = new Intent(VerifyPhoneNumberActivity.this, PasswordSettingActivity.class);
                    intent.putExtra(EventUtils.EXTRA_PERSONAL_PHONE, mPhoneNumber);
                    intent.putExtra(EventUtils.EXTRA_NAME, mUserName);
                    intent.putExtra(EventUtils.EXTRA_VERIFY_PHONE_NUMBER, checkSmsCodeEntity.getOperationCode());
                    intent.putExtra(EventUtils.EXTRA_USER_ID, mUserId);
                    intent.putExtra(EventUtils.EXTRA_TO_ACTIVATE_USER, mIsToActivateUser);
                    intent.putExtra(EventUtils.EXTRA_SWITCH_ACCOUNT, mSwitchAccount);
                    intent.putExtra(EventUtils.EXTRA_PERSONAL_USER_CREATE_COMPANY, mPersonalUserCreateCompany);
                    // This activity is not finished, so back from the password screen returns
                    // here.
                    startActivity(intent);
                    break;

                case 898:
                    // The message object is shown as the toast text.
                    Toast.makeText(VerifyPhoneNumberActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;

                case 897:
                    // Shows the fixed wrong-code reminder rather than server text.
                    Toast.makeText(VerifyPhoneNumberActivity.this, R.string.get_sms_captcha_wrong_reminder, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_verify_phone_number);

        mPhoneNumber = getIntent().getStringExtra(EventUtils.EXTRA_PERSONAL_PHONE);
        mUserId = getIntent().getStringExtra(EventUtils.EXTRA_USER_ID);
        mIsToActivateUser = getIntent().getBooleanExtra(EventUtils.EXTRA_TO_ACTIVATE_USER, false);
        mSwitchAccount = getIntent().getBooleanExtra(EventUtils.EXTRA_SWITCH_ACCOUNT, false);
        mPersonalUserCreateCompany = getIntent().getBooleanExtra(EventUtils.EXTRA_PERSONAL_USER_CREATE_COMPANY, false);
        mUserName = getIntent().getStringExtra(EventUtils.EXTRA_NAME);
        // Without a phone number there is nothing to send to, so the activity closes before any
        // view setup or request.
        if (TextUtils.isEmpty(mPhoneNumber)) {
            finish();
            return;
        }

        init();

        // The first SMS request goes out as soon as the screen opens, with no tap needed.
        getSmsCaptchaAgain();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling the timer stops onTick and onFinish from updating views after destroy.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        // Running send and check tasks are cancelled, and the fields are cleared even when a task
        // has already ended.
        if (mSendMobileVerifyCodeRunnable != null && mSendMobileVerifyCodeRunnable.isExisting()) {
            ThreadPoolManager.cancel(mSendMobileVerifyCodeRunnable);
        }
        mSendMobileVerifyCodeRunnable = null;

        if (mCheckSmsVerifyCodeRunnable != null && mCheckSmsVerifyCodeRunnable.isExisting()) {
            ThreadPoolManager.cancel(mCheckSmsVerifyCodeRunnable);
        }
        mCheckSmsVerifyCodeRunnable = null;
    }


    private void init() {
        findViewById(R.id.back).setOnClickListener(this);

        SquareVerifyCodeView.InputCallBack callback = new SquareVerifyCodeView.InputCallBack() {
            @Override
            public void onInputComplete(String result) {
            }


            @Override
            public void onTextChanged(Editable mEditable) {
                // enable next step only for a full-length code and cut off anything beyond the max length
                String content = mEditable.toString();
                int len = content.length();
                // The button is enabled only at exactly six characters, so five or seven both
                // disable it.
                if (len != SMS_VERIFY_CODE_MAX_LENGTH) {
                    mNextStep.setEnabled(false);
                } else {
                    mNextStep.setEnabled(true);
                }

                // Trimming only happens when IOTool.getStringLength measures more than six. pos
                // starts at min(len, 6) and moves left until the prefix measures six or less, then
                // the rest is deleted. If each character counted 1 and eight were typed, pos stays
                // 6 and characters 6 to 8 are removed.
                if (IOTool.getStringLength(content) > SMS_VERIFY_CODE_MAX_LENGTH) {
                    int max = len > SMS_VERIFY_CODE_MAX_LENGTH ? SMS_VERIFY_CODE_MAX_LENGTH : len;
                    int pos = max;
                    while (pos > 0) {
                        if (IOTool.getStringLength(content.substring(0, pos)) <= SMS_VERIFY_CODE_MAX_LENGTH) {
                            break;
                        }
                        pos--;
                    }
                    if (pos < len) {
                        mEditable.delete(pos, len);
                    }
                }
            }
        };

        mRemindText = (TextView) findViewById(R.id.remind_text);
        // Shows the number the code was sent to.
        mRemindText.setText(getString(R.string.please_enter_verification_code_format, mPhoneNumber));

        mVerifyCode = (SquareVerifyCodeView) findViewById(R.id.captcha_input);
        mVerifyCode.setInputCallBack(callback);

        mNextStep = (Button) findViewById(R.id.next_step);
        mNextStep.setOnClickListener(this);

        mCaptchaAgainText = (TextView) findViewById(R.id.get_captcha_again_text);
        mCaptchaAgainText.setOnClickListener(this);

        mWrongReminderLayout = (LinearLayout) findViewById(R.id.wrong_reminder_layout);
        mWrongReminderText = (TextView) findViewById(R.id.reminder_text);
    }

    /**
     * Sends or resends the SMS code. It is skipped while a previous send reports isExisting(), so
     * repeated taps do not stack requests.
     */
    private void getSmsCaptchaAgain() {
        if (mSendMobileVerifyCodeRunnable != null && mSendMobileVerifyCodeRunnable.isExisting()) {
            return;
        }

        // An empty uuid is sent unless image verification is required.
        String uuid = "";
        if (mNeedImageVerify) {
            // Without a captcha answer there is nothing valid to send, so a ticket is requested
            // and the send waits for the captcha callback.
            if (TextUtils.isEmpty(mCode)) {
                loadCodeView();
                return;
            } else {
                uuid = mUuid;
            }
        }

        // The dialog cannot be cancelled, so it stays up until the Handler receives any result.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setMessage(R.string.getting_information);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }

        // The link stays disabled until a result re-enables it or the countdown finishes.
        enableGettingCaptcha(false);
        String to = mPhoneNumber;

        mSendMobileVerifyCodeRunnable = new SendMobileVertifyCodeRunnable(mHandler, to, uuid, mCode, 1);
        ThreadPoolManager.execute(mSendMobileVerifyCodeRunnable);
    }

    /**
     * Colour and enabled state change together, so the grey look always means taps are ignored.
     */
    private void enableGettingCaptcha(boolean enable) {
        if (enable) {
            mCaptchaAgainText.setTextColor(getResources().getColor(R.color.snim_linkable_text_color));
            mCaptchaAgainText.setEnabled(true);
        } else {
            mCaptchaAgainText.setTextColor(getResources().getColor(R.color.snim_two_level_text_color));
            mCaptchaAgainText.setEnabled(false);
        }
    }

    private void startCountdown() {
        if (mCountDownTimer == null) {
            // The countdown is built once; later calls reuse the same instance.
            mCountDownTimer = new CountDownTimer(COUNTDOWN_TOTAL_TIME, COUNTDOWN_TICK_TIME) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division rounds down: 59500 ms left shows 59.
                    int remianTime = (int) (millisUntilFinished / 1000);
                    String again = getString(R.string.get_the_verification_code_again_format, String.valueOf(remianTime));
                    mCaptchaAgainText.setText(again);
                    // The grey colour is reapplied on each tick, keeping the link looking disabled
                    // while time remains.
                    mCaptchaAgainText.setTextColor(getResources().getColor(R.color.snim_two_level_text_color));

                }

                @Override
                public void onFinish() {
                    mCaptchaAgainText.setText(R.string.get_verification_code);
                    // Restores the plain label and makes the link tappable again.
                    enableGettingCaptcha(true);
                }
            };
        } else {
            // Cancelling first makes a second successful send restart the full 60 seconds instead
            // of running two countdowns.
            mCountDownTimer.cancel();
        }
        mCountDownTimer.start();
    }

    /**
     * Sends the typed code for checking and is skipped while an earlier check reports
     * isExisting(). The Handler moves on to the password screen on 896 and shows a toast on 897 or
     * 898.
     */
    private void checkSmsVerifyCode() {
        if (mCheckSmsVerifyCodeRunnable != null && mCheckSmsVerifyCodeRunnable.isExisting()) {
            return;
        }

        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setMessage(R.string.getting_information);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }

        // The code is read from the view when the request starts, not from the text-change
        // callback.
        String code = mVerifyCode.getResult();

        mCheckSmsVerifyCodeRunnable = new CheckSmsVerifyCodeRunnable(mHandler, mPhoneNumber, code, "1");
        ThreadPoolManager.execute(mCheckSmsVerifyCodeRunnable);
    }

    private void loadCodeView() {
        requestPicVerifyCode();
    }

    private void requestPicVerifyCode() {
        if (mGetVerifyCodeTicketRunnable != null && mGetVerifyCodeTicketRunnable.isExisting()) {
            return;
        }

        // Each ticket gets a new uuid, and getSmsCaptchaAgain later sends mUuid alongside mCode.
        // The guard above keeps a second tap from replacing mUuid while a ticket is still loading.
        mUuid = UUID.randomUUID().toString();
        // A captcha result belongs to the uuid it was solved for, so the old one is dropped.
        mCode = null;
        mGetVerifyCodeTicketRunnable = new GetVerifyCodeTicketRunnable(mHandler, mUuid);
        ThreadPoolManager.execute(mGetVerifyCodeTicketRunnable);
    }


    /**
     * Closes any earlier dialog first, so a run of errors leaves only the newest message on
     * screen.
     */
    private void showSingleButtonDialog(CharSequence message) {
        if (mFragment != null) {
            mFragment.dismiss();
        }

        CustomDialogFragment.SingleButtonBuilder builder = new CustomDialogFragment.SingleButtonBuilder(this);
        // The OK button has no listener and only closes the dialog.
        builder.setMessage(message).setNegativeButton(R.string.ok, null);
        mFragment = builder.create();
        mFragment.show(getFragmentManager(), null);
    }

    @Override
    public void onClick(View view) {
        // In init, only back, next_step and get_captcha_again_text are given this listener.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.pic_verify_code_img:
                requestPicVerifyCode();
                break;

            case R.id.get_captcha_again_text:
                getSmsCaptchaAgain();
                break;

            case R.id.next_step:
                // Runs only when the button is enabled, which the text-change callback allows only
                // for a six-character code.
                checkSmsVerifyCode();
                break;

            default:
                break;
        }
    }
}
