/*
 * Guards the change-phone-number flow behind a password check. onCreate reads the login user and
 * phone number from the intent and shows the number, and the change button opens a dialog asking
 * for the password. A non-empty password starts a VerifyPasswordRunnable on the thread pool while
 * a blocking wait dialog is shown, and mHandler receives the result. On success it opens
 * ChangePhoneNumberActivity with the user, number and password and closes this screen. Each listed
 * error code shows a toast and leaves the user here to retry.
 */
package com.mivaro.snmessenger.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.VerifyPasswordRunnable;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

/**
 * 界面:验证密码
 * 
 */
public class VerifyPasswordActivity extends BaseActivity {

    /**
     * Non-null only while a verification is pending; the handler dismisses and clears it on every
     * result.
     */
    private ProgressBarDialogFragment mWaitDialog;

    private VerifyPasswordRunnable mVerifyPasswordRunnable;

    private String mUser;

    private String mPhoneNumber;

    /**
     * Created on the main thread, so results from the pool are handled there; late results after
     * finish() are dropped before the dialog is touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            // Dismissed before the switch, so any result code, including ones not listed below,
            // ends the wait.
            if (mWaitDialog != null) {
                mWaitDialog.dismiss();
                mWaitDialog = null;
            }
            switch (msg.what) {
            case 715: // 密码验证成功
                Intent intent = new Intent(VerifyPasswordActivity.this, ChangePhoneNumberActivity.class);
                // msg.obj carries the password string, which goes to ChangePhoneNumberActivity
                // together with the number and user.
                String password = (String) msg.obj;
                intent.putExtra(EventUtils.EXTRA_VERIFY_PHONE_NUMBER, mPhoneNumber);
                intent.putExtra(EventUtils.EXTRA_LOGIN_USER, mUser);
                intent.putExtra(EventUtils.EXTRA_PASSWORD, password);
                startActivity(intent);
                finish();
                break;
            case 100: // 网络错误
                Toast.makeText(VerifyPasswordActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                break;
            case 115: // 服务器错误
                Toast.makeText(VerifyPasswordActivity.this, R.string.internal_server_error, Toast.LENGTH_SHORT).show();
                break;
            case 716: // 密码错误
                Toast.makeText(VerifyPasswordActivity.this, R.string.password_wrong, Toast.LENGTH_SHORT).show();
                break;
            case 624: // 账户被锁定
                Toast.makeText(VerifyPasswordActivity.this, R.string.passport_error_account_is_locked, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_password_layout);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.title)).setText(R.string.change_phone_number);

        Intent intent = getIntent();
        mUser = intent.getStringExtra(EventUtils.EXTRA_LOGIN_USER);
        mPhoneNumber = intent.getStringExtra(EventUtils.EXTRA_VERIFY_PHONE_NUMBER);
        ((TextView) findViewById(R.id.phone_number)).setText(Html.fromHtml(getString(R.string.format_your_phone_number, mPhoneNumber)));

        ((Button) findViewById(R.id.change)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyPassword();
            }
        });
    }

    private void verifyPassword() {
        // Inflated fresh for each dialog and captured as final, so the OK handler reads the
        // password typed into this dialog.
        final View contentView = LayoutInflater.from(VerifyPasswordActivity.this).inflate(R.layout.verify_password_view, null);

        new CustomDialogFragment.TwoButtonsBuilder(VerifyPasswordActivity.this).setTitle(R.string.you_need_validate_password_first)
                .setCustomContentView(contentView)
                .setNegativeButton(R.string.cancel, null)
                .setNegativeButtonTextColor(R.color.snim_one_level_text_color)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pwd = ((EditText) (contentView.findViewById(R.id.input))).getText().toString();
                        // An empty password only shows a toast, and no request is sent.
                        if (TextUtils.isEmpty(pwd)) {
                            Toast.makeText(VerifyPasswordActivity.this, R.string.enter_password, Toast.LENGTH_SHORT).show();
                        } else {
                            verifyPassword(pwd);
                        }
                    }
                }).create().show(getFragmentManager(), null);

    }

    private void verifyPassword(String password) {
        // Ignores the call while a previous verification is still running, so repeated OK taps
        // send one request.
        if (null != mVerifyPasswordRunnable && mVerifyPasswordRunnable.isExisting()) {
            return;
        }
        // Reuses a dialog that is still showing; setCancelable(false) stops the user from
        // dismissing it before the result arrives.
        if (null == mWaitDialog) {
            mWaitDialog = ProgressBarDialogFragment.getInstance(VerifyPasswordActivity.this);
            mWaitDialog.setMessage(R.string.loading_wait_dialog);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show(getFragmentManager(), null);
        }
        // A new runnable for each attempt; its result comes back through mHandler.
        mVerifyPasswordRunnable = new VerifyPasswordRunnable(mHandler, mUser, password);
        ThreadPoolManager.execute(mVerifyPasswordRunnable);
    }
}
