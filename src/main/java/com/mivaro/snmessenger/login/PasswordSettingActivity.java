/*
 * Takes a password for an account and then either submits it here or passes it forward, depending
 * on boolean extras from the launching intent. In activation mode, SetPasswordRunnable runs on a
 * thread pool and reports to mHandler. On success, mHandler starts a login through
 * rebindProtocolEngine, whose result reaches mLoginHandler, which sets up the session and opens
 * the next screen. Otherwise the typed password is forwarded to CompanyNameSettingActivity,
 * InputCompanyCodeActivity or NameSettingActivity. A single progress dialog field is shared by
 * both steps and both handlers. An EventBus subscriber, registered in onCreate and unregistered in
 * onDestroy, finishes the screen on a join-company completion event.
 */
package com.mivaro.snmessenger.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.PassportLoginEntity;
import com.mivaro.imengine.entity.http.SetPasswordEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.StartPager;
import com.mivaro.snmessenger.businessunit.SetPasswordRunnable;
import com.mivaro.snmessenger.daemon.Daemon;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.ActivityUtils;
import com.mivaro.snmessenger.util.PatternUtils;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PasswordSettingActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = PasswordSettingActivity.class.getSimpleName();
    private EditText mPassword;

    private Button mNextStep;

    private IconText mDelete;

    private TextView mRemindText;

    private String mMobile;

    private String mOperationCode;

    private String mUserId;

    private String mUserName;

    /**
     * When true, next-step sets the password on the server and logs in from this screen instead of
     * moving to another screen.
     */
    private boolean mIsToActivateUser = false;

    /**
     * When true, a successful password set first calls SnApp.nonUILogout. A successful login then
     * opens StartPager in a cleared task instead of the home screen.
     */
    private boolean mSwitchAccount = false;

    /**
     * Tracks the eye toggle: while true, the next tap reveals the text.
     */
    private boolean mHidePassword = true;

    private IconText mPasswordEye;

    /**
     * Create-company is tested before join-company in onClick, so if both extras are true only the
     * create-company path runs.
     */
    private boolean mPersonalUserCreateCompany = false;

    private boolean mPersonalUserJoinCompany = false;

    /**
     * One dialog slot is shared by the set-password and login steps. Each step replaces it, and
     * the handlers dismiss it before acting on a result.
     */
    private ProgressBarDialogFragment mProgressDialog;

    /**
     * Setting the field to null after dismissing lets later code treat the slot as empty and
     * create a fresh dialog.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

    }

    /**
     * Called from mHandler once the password is set. The dialog shown here stays up until
     * mLoginHandler dismisses it.
     */
    private void login() {
        dismissProgressDialog();
        // This check always passes, because the dismiss above leaves the field null, so a new
        // non-cancelable dialog is shown on every call.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setMessage(R.string.login_status_logging_in);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show(PasswordSettingActivity.this.getFragmentManager(), null);
        }
        // Logs in with the user id from the intent and the password as it reads now, and reports
        // back to mLoginHandler. The two trailing arguments are passed as null.
        SnApp.getApplication().rebindProtocolEngine(new LoginUtils.LoginRunnable(mLoginHandler, mUserId, mPassword.getText().toString(), null, null));
    }

    /**
     * Receives the set-password result posted by SetPasswordRunnable. The handler is created with
     * the activity, so messages are handled on the thread that built it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // A result that arrives while the activity is finishing is dropped without touching
            // the dialog.
            if (PasswordSettingActivity.this.isFinishing()) return;
            dismissProgressDialog();
            switch (msg.what) {

                // On 886 the flow goes on to login. When switching accounts, the current session
                // is logged out first.
                case 886:
                    if (mSwitchAccount) {
                        SnApp.nonUILogout();
                    }
                    login();
                    break;

                case 887:
                    // On 887 the text comes from the entity's message when obj is present and the
                    // message is non-empty. Otherwise a generic try-later text is shown.
                    String mErrorMessage = null;
                    if (null == msg.obj) {
                        mErrorMessage = getString(R.string.set_failed_try_later);
                    } else {
                        SetPasswordEntity entity = (SetPasswordEntity) msg.obj;
                        mErrorMessage = entity.getErrorMsg();
                        if (TextUtils.isEmpty(mErrorMessage)) {
                            mErrorMessage = getString(R.string.set_failed_try_later);
                        }
                    }
                    Toast.makeText(PasswordSettingActivity.this, mErrorMessage, Toast.LENGTH_SHORT).show();
                    break;

                case 888:
                    // On 888, obj is cast straight to SetPasswordEntity. An empty message falls
                    // back to a server-error text.
                    SetPasswordEntity entity = (SetPasswordEntity) msg.obj;
                    mErrorMessage = entity.getErrorMsg();
                    if (TextUtils.isEmpty(mErrorMessage)) {
                        mErrorMessage = getString(R.string.server_exception_two);
                    }
                    Toast.makeText(PasswordSettingActivity.this, mErrorMessage, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Receives login results from LoginRunnable. Both exits, the early return while finishing and
     * the normal end after the switch, call clearLoginTask.
     */
    private Handler mLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (PasswordSettingActivity.this.isFinishing()) {
                SnApp.getApplication().clearLoginTask();
                return;
            }
            String mErrorMessage;
            dismissProgressDialog();
            Intent intent = new Intent();
            switch (msg.what) {

                case 202:
                    // On 202, setup runs in this order: record the phone, start Daemon, update the
                    // current user, then sync login data. Navigation comes after that.
                    LoginUtils.doAfterLoginPhone(PasswordSettingActivity.this, mMobile);
                    Daemon.start();
                    LoginUtils.updateCurrentUser();
                    LoginUtils.syncLoginData();
                    if (mSwitchAccount) {
                        Intent loginIntent = new Intent(PasswordSettingActivity.this, StartPager.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the current
                        // task, so the sign-up screens are gone when StartPager opens.
                        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        PasswordSettingActivity.this.startActivity(loginIntent);
                    } else {
                        ActivityUtils.startHomeActivityNewTask(PasswordSettingActivity.this);
                    }
                    break;

                case 203:
                    PassportLoginEntity passportLoginEntity = (PassportLoginEntity) msg.obj;
                    String errorCode = passportLoginEntity.getErrorCode();
                    String smsErrCode = passportLoginEntity.getSmsErrCode();
                    // On 203, only this exact pair of codes diverts to VerifyPhoneActivity with
                    // login type 1. It carries the phone, user id, typed password and the mobile
                    // returned in the entity. Any other 203 shows the entity's message.
                    if ("unreliableDeviceNo".equals(errorCode) && "1001".equals(smsErrCode)) {
                        intent = new Intent(PasswordSettingActivity.this, VerifyPhoneActivity.class);
                        intent.putExtra(EventUtils.EXTRA_LOGIN_TYPE, 1);
                        intent.putExtra(EventUtils.EXTRA_LOGIN_PHONE, mMobile);
                        intent.putExtra(EventUtils.EXTRA_USER_ID, mUserId);
                        intent.putExtra(EventUtils.EXTRA_LOGIN_PASSWORD, mPassword.getText().toString());
                        intent.putExtra(EventUtils.EXTRA_VERIFY_PHONE_NUMBER, passportLoginEntity.getMobile());
                        startActivity(intent);
                    } else {
                        mErrorMessage = passportLoginEntity.getMessage();
                        Toast.makeText(PasswordSettingActivity.this, mErrorMessage, Toast.LENGTH_LONG).show();
                    }
                    break;

                case 204:
                    // For 204, obj is the error text itself, cast directly to String.
                    mErrorMessage = (String) msg.obj;
                    Toast.makeText(PasswordSettingActivity.this, mErrorMessage, Toast.LENGTH_LONG).show();
                    break;

                default:
                    break;
            }
            SnApp.getApplication().clearLoginTask();
        }
    };

    /**
     * Kept between taps so a new request can be refused while the previous runnable still reports
     * isExisting.
     */
    private SetPasswordRunnable mSetPasswordRunnable;

    private void setPasswordAndLogin() {
        // When the earlier runnable reports isExisting, the tap is ignored and no dialog is shown.
        if (null != mSetPasswordRunnable && mSetPasswordRunnable.isExisting()) {
            return;
        }
        showProgressDialog(R.string.handling);
        // The runnable works off the main thread, and its result reaches mHandler. That handler
        // dismisses this dialog unless the activity is finishing.
        mSetPasswordRunnable = new SetPasswordRunnable(mHandler, mMobile, mUserId, mPassword.getText().toString(), mOperationCode);
        ThreadPoolManager.execute(mSetPasswordRunnable);
    }

    /**
     * Replaces whatever dialog is already in the shared slot, so only the newest one remains
     * referenced.
     */
    private void showProgressDialog(int resId) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setMessage(resId);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(this.getFragmentManager(), null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.delete:
                mPassword.setText("");
                break;

            case R.id.password_eye:
                // Revealing only swaps the transformation method. Hiding also resets the input
                // type to a text password type before masking.
                if (mHidePassword) {
                    mHidePassword = false;
                    mPasswordEye.setText(R.string.ttf_eye_solid);
                    mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mHidePassword = true;
                    mPasswordEye.setText(R.string.ttf_eye_closed_solid);
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the display change.
                mPassword.setSelection(mPassword.getText().length());
                break;

            case R.id.next_step:
                String mCurrentPassword = mPassword.getText().toString();
                // Length must be 6 to 20 inclusive. For example, 5 or 21 characters show the
                // length rule and stop, while 6 or 20 go on to the pattern check.
                if (mCurrentPassword.length() < 6 || mCurrentPassword.length() > 20) {
                    Toast.makeText(PasswordSettingActivity.this, getString(R.string.password_length_rule), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The pattern rules live in PatternUtils. A failed check shows its own message,
                // separate from the length message.
                if (PatternUtils.isLegalPassword(mCurrentPassword)) {
                    if (mIsToActivateUser) {
                        setPasswordAndLogin();
                    } else {
                        Intent intent = null;
                        // Create-company forwards the phone, password, name, verification value
                        // and a create flag. Join-company forwards only the phone, password and a
                        // join flag. The default path opens NameSettingActivity to collect a name.
                        if (mPersonalUserCreateCompany) {
                            intent = new Intent(this, CompanyNameSettingActivity.class);
                            intent.putExtra(EventUtils.EXTRA_PERSONAL_PHONE, mMobile);
                            intent.putExtra(EventUtils.EXTRA_PASSWORD, mCurrentPassword);
                            intent.putExtra(EventUtils.EXTRA_NAME, mUserName);
                            intent.putExtra(EventUtils.EXTRA_VERIFY_PHONE_NUMBER, mOperationCode);
                            intent.putExtra(EventUtils.EXTRA_PERSONAL_USER_CREATE_COMPANY, true);
                            startActivity(intent);
                        } else if (mPersonalUserJoinCompany) {
                            intent = new Intent(this, InputCompanyCodeActivity.class);
                            intent.putExtra(EventUtils.EXTRA_PERSONAL_PHONE, mMobile);
                            intent.putExtra(EventUtils.EXTRA_PERSONAL_USER_JOIN_COMPANY, true);
                            intent.putExtra(EventUtils.EXTRA_PASSWORD, mCurrentPassword);
                            startActivity(intent);
                        } else {
                            intent = new Intent(this, NameSettingActivity.class);
                            intent.putExtra(EventUtils.EXTRA_PERSONAL_PHONE, mMobile);
                            intent.putExtra(EventUtils.EXTRA_PASSWORD, mCurrentPassword);
                            intent.putExtra(EventUtils.EXTRA_VERIFY_PHONE_NUMBER, mOperationCode);
                            startActivity(intent);
                        }
                    }
                } else {
                    Toast.makeText(PasswordSettingActivity.this, getString(R.string.password_not_conform_rule_retry), Toast.LENGTH_SHORT).show();
                    return;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_setting_layout);

        findViewById(R.id.back).setOnClickListener(this);

        Intent intent = getIntent();
        mMobile = intent.getStringExtra(EventUtils.EXTRA_PERSONAL_PHONE);
        mUserId = intent.getStringExtra(EventUtils.EXTRA_USER_ID);
        mOperationCode = intent.getStringExtra(EventUtils.EXTRA_VERIFY_PHONE_NUMBER);
        // Each flag defaults to false when absent, so a launch without them takes the
        // NameSettingActivity path.
        mIsToActivateUser = getIntent().getBooleanExtra(EventUtils.EXTRA_TO_ACTIVATE_USER, false);
        mSwitchAccount = getIntent().getBooleanExtra(EventUtils.EXTRA_SWITCH_ACCOUNT, false);
        mPersonalUserCreateCompany = getIntent().getBooleanExtra(EventUtils.EXTRA_PERSONAL_USER_CREATE_COMPANY, false);
        mPersonalUserJoinCompany = getIntent().getBooleanExtra(EventUtils.EXTRA_PERSONAL_USER_JOIN_COMPANY, false);
        mUserName = getIntent().getStringExtra(EventUtils.EXTRA_NAME);

        mPassword = (EditText) findViewById(R.id.password);
        mNextStep = (Button) this.findViewById(R.id.next_step);
        mNextStep.setOnClickListener(this);

        mPasswordEye = (IconText) findViewById(R.id.password_eye);
        mPasswordEye.setOnClickListener(this);

        mRemindText = (TextView) findViewById(R.id.remind_text);
        // Join-company users see a fixed reminder. Everyone else sees a prompt with the phone
        // number from the intent formatted in.
        if (mPersonalUserJoinCompany) {
            mRemindText.setText(R.string.password_used_to_login_after_joining_enterprise);
        } else {
            mRemindText.setText(getString(R.string.please_set_the_password_of_douya_account_format, mMobile));
        }
        mDelete = (IconText) findViewById(R.id.delete);
        mDelete.setOnClickListener(this);
        TextWatcher mSMSVerifyCodeTextWatcher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables next-step, so a single character enables the button.
                // The 6-to-20 length rule is checked only on click.
                int length = s.toString().length();
                if (length > 0) {
                    mDelete.setVisibility(View.VISIBLE);
                    mNextStep.setEnabled(true);
                } else {
                    mDelete.setVisibility(View.GONE);
                    mNextStep.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        mPassword.addTextChangedListener(mSMSVerifyCodeTextWatcher);
        // A separate handler object is registered instead of the activity itself, and onDestroy
        // unregisters it.
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    private EventBusHandler mEventBusHandler;

    /**
     * The private constructor limits creation to this activity.
     */
    public class EventBusHandler {

        private EventBusHandler() {
        }

        /**
         * Delivered on the main thread. When a JoinCompanyCompletedEvent is posted while this
         * screen is registered, the screen finishes and leaves the back stack.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onJoinCompanyCompletedEvent(UiEvents.JoinCompanyCompletedEvent joinCompanyCompletedEvent) {
            PasswordSettingActivity.this.finish();
        }
    }
}
