package com.mivaro.snmessenger.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.PassportLoginEntity;
import com.mivaro.imengine.entity.http.VcardEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.daemon.Daemon;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.util.ActivityUtils;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

/**
 * Switches to another account of the same mobile number: the user enters that account's
 * password, the current account is logged out and the chosen one logged in.
 */
public class SwitchAccountActivity extends BaseActivity implements View.OnClickListener {

    private VcardEntity mVcard;
    private EditText mPasswordEdit;
    private Button mLoginButton;
    private ProgressBarDialogFragment mWaitDialog;

    private final Handler mLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            SnApp.getApplication().clearLoginTask();
            if (isFinishing()) {
                return;
            }
            if (mWaitDialog != null) {
                mWaitDialog.dismiss();
                mWaitDialog = null;
            }
            switch (msg.what) {
                case 202:
                    Daemon.start();
                    LoginUtils.updateCurrentUser();
                    LoginUtils.syncLoginData();
                    ActivityUtils.startHomeActivityNewTask(SwitchAccountActivity.this);
                    finish();
                    break;
                case 203:
                    mLoginButton.setEnabled(true);
                    Toast.makeText(SwitchAccountActivity.this, ((PassportLoginEntity) msg.obj).getMessage(),
                            Toast.LENGTH_LONG).show();
                    break;
                case 201:
                case 204:
                    mLoginButton.setEnabled(true);
                    if (msg.obj instanceof String) {
                        Toast.makeText(SwitchAccountActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_account);
        mVcard = getIntent().getParcelableExtra(EventUtils.EXTRA_VCARD_ENTITY);
        if (mVcard == null) {
            finish();
            return;
        }
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.switch_account_title);
        String name = TextUtils.isEmpty(mVcard.getNickName()) ? mVcard.getUserId() : mVcard.getNickName();
        ((TextView) findViewById(R.id.account_name)).setText(name);
        ((TextView) findViewById(R.id.company_name)).setText(mVcard.getCompanyName());
        mPasswordEdit = (EditText) findViewById(R.id.password_edit);
        mLoginButton = (Button) findViewById(R.id.login_button);
        mLoginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.login_button) {
            String password = mPasswordEdit.getText().toString();
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(this, R.string.password_setting_hint, Toast.LENGTH_SHORT).show();
                return;
            }
            if (SnApp.getApplication().isLoginInProcess()) {
                return;
            }
            mLoginButton.setEnabled(false);
            mWaitDialog = ProgressBarDialogFragment.getInstance(this);
            mWaitDialog.setMessage(R.string.login_status_logging_in);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show(getFragmentManager(), null);
            // The current account goes first; the screens stay until the new login is through.
            SnApp.nonUILogout();
            SnApp.getApplication().rebindProtocolEngine(
                    new LoginUtils.LoginRunnable(mLoginHandler, mVcard.getUserId(), password, null, null));
        }
    }
}
