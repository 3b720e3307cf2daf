/*
 * Shows a confirmation screen with one button, whose action depends on a flag in the launching
 * intent. When the flag is set, the button posts a JoinCompanyCompletedEvent on EventBus and
 * closes the screen. Otherwise it logs in with the phone number and password from the intent.
 * mLoginHandler then opens home on 202 or shows the server message on 203 and 204. The back key is
 * ignored, so the button is the only way out.
 */
package com.mivaro.snmessenger.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.PassportLoginEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.daemon.Daemon;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.util.ActivityUtils;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import org.greenrobot.eventbus.EventBus;

public class JoinCompanyApplyProcessActivity extends BaseActivity {

    private static String TAG = JoinCompanyApplyProcessActivity.class.getSimpleName();

    private ProgressBarDialogFragment mProgressDialog;

    /**
     * Read from the intent and defaults to false; it decides whether the button posts the event or
     * logs in.
     */
    private boolean mPersonalUserJoinCompany = false;
    private String mMobile;
    private String mPassword;

    private void login() {
        // The dialog is built only when none is showing, so repeated taps do not stack dialogs,
        // though each tap still starts a login.
        if (null == mProgressDialog) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setMessage(R.string.login_status_logging_in);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show(getFragmentManager(), null);
        }

        // Logs in with the phone number as the account id and passes no verify code or uuid.
        SnApp.getApplication().rebindProtocolEngine(new LoginUtils.LoginRunnable(mLoginHandler, mMobile, mPassword, null, null));
    }

    private Handler mLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // When finishing, the handler only clears the app's login task and skips all UI work.
            if (isFinishing()) {
                SnApp.getApplication().clearLoginTask();
                return;
            }
            if (null != mProgressDialog) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            switch (message.what) {
                case 202: {
                    LoginUtils.doAfterLoginPhone(
                            JoinCompanyApplyProcessActivity.this,
                            mMobile);
                    Daemon.start();
                    LoginUtils.updateCurrentUser();
                    LoginUtils.syncLoginData();
                    ActivityUtils.startHomeActivityNewTask(JoinCompanyApplyProcessActivity.this);
                    break;
                }
                // Both failure codes end in a long toast; 203 takes the text from the
                // PassportLoginEntity, and 204 carries a String in obj.
                case 203:
                case 204: {
                    String message2 = null;

                    if (message.what == 203) {
                        PassportLoginEntity entity = (PassportLoginEntity) message.obj;
                        message2 = entity.getMessage();
                    } else {
                        message2 = (String) message.obj;
                    }

                    Toast.makeText(JoinCompanyApplyProcessActivity.this, message2, Toast.LENGTH_LONG).show();
                    break;
                }
            }
            // Runs for every handled message, so the app's login task is cleared after success or
            // failure.
            SnApp.getApplication().clearLoginTask();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_company_apply_process_layout);

        Intent intent = getIntent();
        mMobile = intent.getStringExtra(EventUtils.EXTRA_PERSONAL_PHONE);
        mPassword = intent.getStringExtra(EventUtils.EXTRA_PASSWORD);
        mPersonalUserJoinCompany = intent.getBooleanExtra(EventUtils.EXTRA_PERSONAL_USER_JOIN_COMPANY, false);

        findViewById(R.id.well).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPersonalUserJoinCompany) {
                    EventBus.getDefault().post(new UiEvents.JoinCompanyCompletedEvent());
                    finish();
                } else {
                    login();
                }
            }
        });
    }

    /**
     * The empty body swallows the back key, so the user must leave through the button.
     */
    @Override
    public void onBackPressed() {

    }
}
