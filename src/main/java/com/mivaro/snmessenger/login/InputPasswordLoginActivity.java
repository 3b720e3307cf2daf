/*
 * Collects the password for an account whose phone number and user id arrive in the launching
 * intent, then logs in through the application's protocol engine. A tap on the login button checks
 * for a non-empty password and calls login(). login() hides the keyboard, checks the network and
 * that no other login is running, then either calls loginImpl() at once or first fetches a
 * verify-code ticket on the thread pool; mHandler turns that ticket into a captcha dialog whose
 * result calls loginImpl(). loginImpl() shows a blocking progress dialog and hands a LoginRunnable
 * to the app, and mLoginHandler acts on the reply. mNeedVerifyCode, mCode and mUuid carry state
 * between attempts: the flag is reset from each failed reply and decides which path the next tap
 * takes.
 */
package com.mivaro.snmessenger.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.captcha.SnCaptchaApp;
import com.mivaro.imengine.BuildProperties;
import com.mivaro.imengine.entity.http.GetVerifyCodeTicketEntity;
import com.mivaro.imengine.entity.http.PassportLoginEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.businessunit.GetVerifyCodeTicketRunnable;
import com.mivaro.snmessenger.daemon.Daemon;
import com.mivaro.snmessenger.receiver.NetworkStateReceiver;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.ActivityUtils;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.UUID;

public class InputPasswordLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag used by login() when it aborts.
     */
    private static String TAG = InputPasswordLoginActivity.class.getSimpleName();

    private EditText mPasswordView;
    private Button mLogin;
    /**
     * True while the password is masked; the eye icon flips it and swaps the icon and
     * transformation to match.
     */
    private boolean mHidePassword = true;
    private ProgressBarDialogFragment mProgressDialog;
    private String mMobile;
    private String mUserId;
    private String mPassword;
    /**
     * Starts false, so the first attempt logs in without a captcha; mLoginHandler overwrites it
     * from every 203 reply.
     */
    private boolean mNeedVerifyCode;
    /**
     * Captcha answer passed to LoginRunnable; null until the captcha dialog returns a non-empty
     * result, and not cleared between attempts.
     */
    private String mCode;
    /**
     * Random id made per ticket request; the same value goes to GetVerifyCodeTicketRunnable and to
     * the later LoginRunnable, and stays null if no ticket was ever requested.
     */
    private String mUuid;
    private IconText mPasswordEye;
    private TextView mRemindText;

    /**
     * A new UUID is made on every call, so each ticket request and the login that follows it share
     * a fresh id. The ticket is fetched off the UI thread, and mHandler receives the reply.
     */
    private void loadCodeView() {
        mUuid = UUID.randomUUID().toString();
        ThreadPoolManager.execute(new GetVerifyCodeTicketRunnable(mHandler, mUuid));
    }

    /**
     * Nulling the field after dismiss makes repeated calls harmless and lets loginImpl() build a
     * fresh dialog each time.
     */
    private void dismissProgressDialog() {
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Receives the verify-code ticket and opens the captcha dialog on this activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // A finishing activity gets no dialog, so the reply is dropped.
            if (isFinishing()) {
                return;
            }

            dismissProgressDialog();

            switch (message.what) {
                case 438: {
                    final GetVerifyCodeTicketEntity entity = (GetVerifyCodeTicketEntity) message.obj;
                    // With no entity, no captcha is shown and no login runs.
                    if (entity == null) {
                        return;
                    }
                    // The dialog texts are set before init so the captcha dialog uses the
                    // localized strings.
                    SnCaptchaApp.getInstance().setDialogTextView(getString(R.string.on_loading), getString(R.string.image_verifycode));
                    SnCaptchaApp.getInstance().init(InputPasswordLoginActivity.this,
                            entity.getVerifyCodeTicket(), 0, 0, String.valueOf(BuildProperties.SERVER_TYPE).toLowerCase());
                    // Of all the callbacks, only snGetDialogResult acts: it keeps a non-empty
                    // answer in mCode and then calls loginImpl(). An empty answer leaves the
                    // previous mCode in place but still logs in.
                    SnCaptchaApp.getInstance().setSnListener(new SnCaptchaApp.SnListener() {
                        @Override
                        public void snCancelDialog() {

                        }

                        @Override
                        public void snGetDialogResult(String s) {
                            if (!TextUtils.isEmpty(s)) {
                                mCode = s;
                            }
                            loginImpl();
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
                        public void snDialogSuccess() {

                        }
                    });
                    break;
                }
            }
        }
    };

    /**
     * Order: keyboard hidden, password captured, then network and concurrency guards, then the
     * captcha or direct path.
     */
    private void login() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mPasswordView.getWindowToken(), 0);

        // The password is read before the guards, so mPassword holds the current text even when
        // the attempt aborts.
        mPassword = mPasswordView.getText().toString();

        if (!NetworkStateReceiver.checkNetStatus(getApplicationContext(), true)) {
            LogX.w(TAG, "login() ---- Network is not OK. ABORT");
            return;
        }

        // Prevents a second LoginRunnable while the app reports a login already in progress.
        if (SnApp.getApplication().isLoginInProcess()) {
            LogX.w(TAG, "login() ---- Another login in process. ABORT");
            return;
        }

        // When the last reply asked for a verify code, login waits for the captcha;
        // snGetDialogResult then calls loginImpl().
        if (mNeedVerifyCode) {
            loadCodeView();
        } else {
            loginImpl();
        }
    }

    private void loginImpl() {
        // Any older progress dialog is closed first so that only one is on screen.
        dismissProgressDialog();
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setMessage(R.string.login_status_logging_in);
        // The dialog cannot be cancelled or dismissed by touch, so the user cannot act again until
        // mLoginHandler dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show(getFragmentManager(), null);

        // Logs in with the user id, not the phone number, plus the current mCode and mUuid. The
        // reply arrives on mLoginHandler.
        SnApp.getApplication().rebindProtocolEngine(new LoginUtils.LoginRunnable(mLoginHandler, mUserId, mPassword, mCode, mUuid));
    }

    /**
     * Turns the login reply into navigation or an error message. The app's login task is cleared
     * on every message, including when the activity is finishing.
     */
    private Handler mLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (isFinishing()) {
                SnApp.getApplication().clearLoginTask();
                return;
            }
            dismissProgressDialog();
            Intent intent = new Intent();
            switch (message.what) {
                // Runs the post-login steps in order, then opens home in a new task.
                case 202: {
                    LoginUtils.doAfterLoginPhone(InputPasswordLoginActivity.this, mMobile);
                    Daemon.start();
                    LoginUtils.updateCurrentUser();
                    LoginUtils.syncLoginData();
                    ActivityUtils.startHomeActivityNewTask(InputPasswordLoginActivity.this);
                    break;
                }
                case 203: {
                    PassportLoginEntity entity = (PassportLoginEntity) message.obj;
                    // The flag is updated before the error code is checked, so even a bad-password
                    // reply that asks for a code sends the next tap through the captcha.
                    mNeedVerifyCode = entity.isNeedVerifyCode();
                    String errorCode = entity.getErrorCode();
                    // The two bad-password codes only show the server message, whatever the verify
                    // flag says.
                    if ("badPassword.msg1".equals(errorCode)
                            || "badPassword.msg2".equals(errorCode)) {
                        Toast.makeText(InputPasswordLoginActivity.this,
                                entity.getMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        if (mNeedVerifyCode) {
                            // When a code is required, a lockedBySystem reply only shows the
                            // message; any other error code opens a new captcha straight away.
                            if ("lockedBySystem".equals(entity.getErrorCode())) {
                                Toast.makeText(InputPasswordLoginActivity.this,
                                        entity.getMessage(), Toast.LENGTH_LONG).show();
                            } else {
                                loadCodeView();
                            }
                        } else if ("unreliableDeviceNo".equals(errorCode) && "1001".equals(entity.getSmsErrCode())) {
                            intent = new Intent(InputPasswordLoginActivity.this, VerifyPhoneActivity.class);
                            intent.putExtra(EventUtils.EXTRA_LOGIN_TYPE,
                                    1);
                            intent.putExtra(EventUtils.EXTRA_USER_ID,
                                    mUserId);
                            intent.putExtra(EventUtils.EXTRA_LOGIN_PHONE,
                                    mMobile);
                            intent.putExtra(EventUtils.EXTRA_LOGIN_PASSWORD,
                                    mPassword);
                            intent.putExtra(EventUtils.EXTRA_VERIFY_PHONE_NUMBER,
                                    entity.getMobile());
                            startActivityForResult(intent, 1050);

                        } else if ("needToResetPassword".equals(errorCode)) {
                            onNeedResetPassword(entity);
                        } else {
                            Toast.makeText(InputPasswordLoginActivity.this
                                    , entity.getMessage()
                                    , Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                }
                // For this branch, message.obj is a plain String, shown as is.
                case 204: {
                    Toast.makeText(InputPasswordLoginActivity.this,
                            (String) message.obj,
                            Toast.LENGTH_LONG).show();
                    break;
                }
            }
            SnApp.getApplication().clearLoginTask();
        }

    };

    /**
     * Inserts the server message into a formatted resource string and colours that part of it with
     * the theme colour. For example, if the formatted text holds a 3-character message starting at
     * index 5, the span covers indices 5 to 8. indexOf finds the first occurrence of the message.
     */
    private void onNeedResetPassword(PassportLoginEntity entity) {
        String originMessage = entity.getMessage();
        String message = getString(R.string.format_passport_error_leave_company, originMessage);

        int companyNameStart = message.indexOf(originMessage);
        int companyNameEnd = originMessage.length() + companyNameStart;
        SpannableString spannableText = new SpannableString(message);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources()
                .getColor(R.color.snim_theme_color));
        spannableText.setSpan(foregroundColorSpan, companyNameStart, companyNameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The positive button opens the reset-password page in BrowserActivity; the negative
        // button has no listener of its own.
        CustomDialogFragment.TwoButtonsBuilder dialog = new CustomDialogFragment.TwoButtonsBuilder(this)
                .setMessage(spannableText)
                .setNegativeButton(R.string.no_thanks, null)
                .setPositiveButton(R.string.set_password, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(InputPasswordLoginActivity.this, BrowserActivity.class);
                        intent.putExtra(EventUtils.EXTRA_LINK_URL, HttpConstants.URL_RESET_PASSWORD);
                        startActivity(intent);
                    }
                });
        dialog.create().show(getFragmentManager(), null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                finish();
                break;
            }
            case R.id.login: {
                // An empty password shows a hint toast instead of calling login().
                if (TextUtils.isEmpty(mPasswordView.getText().toString())) {
                    Toast.makeText(this, R.string.password_setting_hint, Toast.LENGTH_SHORT).show();
                } else {
                    login();
                }
                break;
            }
            case R.id.password_eye: {
                if (mHidePassword) {
                    mHidePassword = false;
                    mPasswordEye.setText(R.string.ttf_eye_solid);
                    // Shows the characters in plain text.
                    mPasswordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mHidePassword = true;
                    mPasswordEye.setText(R.string.ttf_eye_closed_solid);
                    // The input type is reset to a text password before masking is applied again.
                    mPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPasswordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the caret back at the end of the text after the transformation changes.
                mPasswordView.setSelection(mPasswordView.getText().length());
                break;
            }
            // Opens the same reset-password page as the reset dialog.
            case R.id.click_to_reset: {
                Intent intent = new Intent(this, BrowserActivity.class);
                intent.putExtra(EventUtils.EXTRA_LINK_URL,
                        HttpConstants.URL_RESET_PASSWORD);
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Reads the phone number and user id from the intent, wires the click listeners, and builds
     * the prompt that shows the phone number.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_password_login);

        findViewById(R.id.back).setOnClickListener(this);

        Intent intent = this.getIntent();
        mMobile = intent.getStringExtra(EventUtils.EXTRA_PERSONAL_PHONE);
        mUserId = intent.getStringExtra(EventUtils.EXTRA_USER_ID);

        mLogin = (Button) findViewById(R.id.login);
        mLogin.setOnClickListener(this);

        mPasswordView = (EditText) findViewById(R.id.password);
        mPasswordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Keeps the login button enabled only while the field has text.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(mPasswordView.getText().toString())) {
                    mLogin.setEnabled(false);
                } else {
                    mLogin.setEnabled(true);
                }
            }
        });

        mPasswordEye = (IconText) findViewById(R.id.password_eye);
        mPasswordEye.setOnClickListener(this);

        mRemindText = (TextView) findViewById(R.id.remind_text);
        // The phone number is formatted into the prompt, and the black span covers its first
        // occurrence. For example, if it starts at index 10 and is 11 characters long, the span
        // covers 10 to 21.
        String remindText = getString(R.string.input_password_for_douya_account, mMobile);
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(remindText);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK),
                remindText.indexOf(mMobile), remindText.indexOf(mMobile) + mMobile.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mRemindText.setText(spannableString);

        findViewById(R.id.click_to_reset).setOnClickListener(this);
    }

}
