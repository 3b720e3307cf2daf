/*
 * Shows the company name from the launching intent and, when the button is tapped, logs in with
 * the credentials passed in. A personal user joining a company is first logged out with
 * SnApp.nonUILogout(); after a successful login, that user restarts from StartPager in a cleared
 * task, while others go to home. mLoginHandler also sends an unreliable-device reply with sms code
 * 1001 to VerifyPhoneActivity and shows the message for other failures. Back is ignored.
 */
package com.mivaro.snmessenger.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.PassportLoginEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.StartPager;
import com.mivaro.snmessenger.daemon.Daemon;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.util.ActivityUtils;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

public class JoinCompanySuccessActivity extends BaseActivity {
    private static String TAG = JoinCompanySuccessActivity.class.getSimpleName();

    private ProgressBarDialogFragment mProgressDialog;

    private String mMobile;
    /**
     * Optional. When it is null, login() uses mMobile as the account id.
     */
    private String mUserId;
    private String mPassword;

    /**
     * Read from the intent and defaults to false; it decides whether to log out first, where to go
     * after login, and is forwarded to VerifyPhoneActivity.
     */
    private boolean mPersonalUserJoinCompany = false;

    private void login() {
        // The dialog is built only when none is showing, so a second tap does not stack another
        // dialog.
        if (null == mProgressDialog) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setMessage(R.string.login_status_logging_in);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show(getFragmentManager(), null);
        }

        // log in with the user id when one was passed, otherwise with the phone number
        SnApp.getApplication().rebindProtocolEngine(new LoginUtils.LoginRunnable(
                mLoginHandler, null == mUserId ? mMobile : mUserId, mPassword, null, null));
    }

    /**
     * When finishing, the handler only clears the app's login task. Otherwise it dismisses the
     * progress dialog and acts on the reply code.
     */
    private Handler mLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (isFinishing()) {
                SnApp.getApplication().clearLoginTask();
                return;
            }
            if (null != mProgressDialog) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            Intent intent = new Intent();
            switch (message.what) {
                // Runs the same post-login steps as the other login screens before choosing where
                // to go.
                case 202: {
                    LoginUtils.doAfterLoginPhone(
                            JoinCompanySuccessActivity.this,
                            mMobile);
                    Daemon.start();
                    LoginUtils.updateCurrentUser();
                    LoginUtils.syncLoginData();

                    if (mPersonalUserJoinCompany) {
                        // show StartPage when registered personal user join new company
                        intent = new Intent(JoinCompanySuccessActivity.this, StartPager.class);
                        // NEW_TASK with CLEAR_TASK removes the existing back stack, so the user
                        // cannot return to the join screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        ActivityUtils.startHomeActivityNewTask(JoinCompanySuccessActivity.this);
                    }

                    break;
                }
                case 203: {
                    PassportLoginEntity entity = (PassportLoginEntity) message.obj;
                    String errorCode = entity.getErrorCode();
                    // VerifyPhoneActivity gets the credentials and the personal-join flag. mUserId
                    // is passed even when null, and the activity is started without asking for a
                    // result.
                    if ("unreliableDeviceNo".equals(errorCode) && "1001".equals(entity.getSmsErrCode())) {
                        intent = new Intent(JoinCompanySuccessActivity.this, VerifyPhoneActivity.class);
                        intent.putExtra(EventUtils.EXTRA_LOGIN_TYPE,
                                1);
                        intent.putExtra(EventUtils.EXTRA_USER_ID,
                                mUserId);
                        intent.putExtra(EventUtils.EXTRA_LOGIN_PHONE,
                                mMobile);
                        intent.putExtra(EventUtils.EXTRA_LOGIN_PASSWORD,
                                mPassword);
                        intent.putExtra(EventUtils.EXTRA_PERSONAL_USER_JOIN_COMPANY,
                                mPersonalUserJoinCompany);
                        intent.putExtra(EventUtils.EXTRA_VERIFY_PHONE_NUMBER,
                                entity.getMobile());

                        startActivity(intent);
                    } else {
                        // Any other 203 error just shows the server message.
                        String message2 = entity.getMessage();
                        Toast.makeText(JoinCompanySuccessActivity.this, message2, Toast.LENGTH_LONG).show();
                    }

                    break;
                }
                case 204: {
                    Toast.makeText(JoinCompanySuccessActivity.this, (String) message.obj, Toast.LENGTH_LONG).show();
                    break;
                }
            }
            // Cleared after every handled reply, whether the login succeeded or failed.
            SnApp.getApplication().clearLoginTask();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_company_success_layout);

        Intent intent = getIntent();
        mMobile = intent.getStringExtra(EventUtils.EXTRA_PERSONAL_PHONE);
        mPassword = intent.getStringExtra(EventUtils.EXTRA_PASSWORD);
        mUserId = intent.getStringExtra(EventUtils.EXTRA_USER_ID);
        mPersonalUserJoinCompany = intent.getBooleanExtra(EventUtils.EXTRA_PERSONAL_USER_JOIN_COMPANY, false);

        String organizationName = intent.getStringExtra(EventUtils.EXTRA_COMPANY_NAME);

        final TextView joinSuccess = (TextView) findViewById(R.id.join_success_text);
        // The company name from the intent is formatted into the success text.
        joinSuccess.setText(getString(R.string.have_joined_and_say_hello_to_friends, organizationName));
        findViewById(R.id.well).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a personal user, logout runs before login() hands the new LoginRunnable to
                // the app.
                if (mPersonalUserJoinCompany) {
                    SnApp.nonUILogout();
                }
                login();
            }
        });

    }

    /**
     * The empty body ignores the back key, so the user must leave through the button.
     */
    @Override
    public void onBackPressed() {

    }
}
