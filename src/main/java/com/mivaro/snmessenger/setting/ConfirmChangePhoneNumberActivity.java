/*
 * Final step of the phone number change: it shows the new number, sends the change on confirm, and
 * then updates the screen or returns a result code from the reply. onCreate reads the user,
 * password, SMS code and new number from the launch intent. changePhoneNumber passes them to
 * ChangePhoneNumberRunnable on ThreadPoolManager with mHandler. mHandler closes the wait dialog
 * and, depending on the message code, shows a toast or error dialog and stays, finishes with a
 * result, or rewrites the screen into a success or not-allowed state. mWaitDialog and
 * mChangePhoneNumberRunnable are shared between the request and the handler.
 */
package com.mivaro.snmessenger.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.ChangePhoneNumberRunnable;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

/**
 * 确认变更手机号页
 */

public class ConfirmChangePhoneNumberActivity extends BaseActivity {
    private IconText mBack;
    private Button mChange;
    private ImageView mHeaderView;
    private TextView mSuccessTextView;
    private TextView mPhoneNumberView;
    private TextView mHint;

    private ProgressBarDialogFragment mWaitDialog;
    private String mPassword;
    private String mUser;
    private String mSmsCode;
    private String mPhoneNumber;

    /**
     * The last request started; kept so a new click can check whether it is still running.
     */
    private ChangePhoneNumberRunnable mChangePhoneNumberRunnable;

    private void changePhoneNumber() {
        // Returns while the previous request reports isExisting() as true, so repeated taps don't
        // queue a second change.
        if (mChangePhoneNumberRunnable != null && mChangePhoneNumberRunnable.isExisting()) {
            return;
        }
        // Reuses a wait dialog that is already open; the handler nulls the field when it dismisses
        // it.
        if (mWaitDialog == null) {
            mWaitDialog = ProgressBarDialogFragment.getInstance(this);
            mWaitDialog.setMessage(R.string.loading_wait_dialog);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show(getFragmentManager(), null);
        }
        // Values are the ones read in onCreate and are not checked here, so a missing extra is
        // passed on as null.
        mChangePhoneNumberRunnable = new ChangePhoneNumberRunnable(mHandler, mUser, mPassword, mPhoneNumber, mSmsCode, 0);
        ThreadPoolManager.execute(mChangePhoneNumberRunnable);
    }

    /**
     * The message becomes the title of a one-button dialog; OK only closes it and the screen
     * stays, so the user can try again.
     */
    private void showErrorDialog(int message) {
        new CustomDialogFragment.SingleButtonBuilder(this)
                .setTitle(message)
                .setNegativeButton(R.string.ok, null)
                .create()
                .show(getFragmentManager(), null);
    }

    // result codes 1215-1218 are reported back to the calling activity
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once finishing, everything is skipped, including the dismissal, so no fragment work
            // runs on a closing activity.
            if (isFinishing()) {
                return;
            }
            // Dismissed for every reply, including codes with no case below, which otherwise leave
            // the screen unchanged.
            if (mWaitDialog != null) {
                mWaitDialog.dismiss();
                mWaitDialog = null;
            }
            switch (msg.what) {
                case 100:
                    Toast.makeText(ConfirmChangePhoneNumberActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                case 115:
                    Toast.makeText(ConfirmChangePhoneNumberActivity.this, R.string.internal_server_error, Toast.LENGTH_SHORT).show();
                    break;
                case 384:
                    showErrorDialog(R.string.password_error);
                    break;
                case 385:
                    // Codes 385 and 387 return at once with 1216 and 1217 respectively, leaving
                    // further handling to the caller.
                    setResult(1216);
                    finish();
                    break;
                case 387:
                    setResult(1217);
                    finish();
                    break;
                case 1031:
                    showErrorDialog(R.string.new_phone_number_cannot_be_replaced);
                    break;
                case 383:
                    // On success the change button becomes OK, and both it and back now finish
                    // with 1215, so the caller sees success by either path.
                    mHeaderView.setImageResource(R.drawable.success);
                    mSuccessTextView.setVisibility(View.VISIBLE);
                    mBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setResult(1215);
                            finish();
                        }
                    });
                    mChange.setText(R.string.ok);
                    mChange.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setResult(1215);
                            finish();
                        }
                    });
                    break;
                case 388:
                    showErrorDialog(R.string.change_phone_number_fail);
                    break;
                case 386:
                    // Hides the change button, switches the text to the current number with a
                    // hint, and makes back finish with 1218.
                    mChange.setVisibility(View.GONE);
                    mBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setResult(1218);
                            finish();
                        }
                    });
                    mPhoneNumberView.setText(Html.fromHtml(getString(R.string.format_your_phone_number, mPhoneNumber)));
                    mHint.setText(R.string.phone_number_change_not_allowed_hint);
                    mHeaderView.setImageResource(R.drawable.jurisdiction);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_password_layout);
        mBack = (IconText) findViewById(R.id.back);
        // Until a reply replaces this listener, back finishes without setResult, so the caller
        // receives RESULT_CANCELED.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(R.string.change_phone_number);

        Intent intent = getIntent();
        mUser = intent.getStringExtra(EventUtils.EXTRA_LOGIN_USER);
        mSmsCode = intent.getStringExtra(EventUtils.EXTRA_SMS_CODE);
        mPassword = intent.getStringExtra(EventUtils.EXTRA_PASSWORD);
        mPhoneNumber = intent.getStringExtra(EventUtils.EXTRA_VERIFY_PHONE_NUMBER);
        mHeaderView = (ImageView) findViewById(R.id.header_view);
        mSuccessTextView = (TextView) findViewById(R.id.success);
        mPhoneNumberView = (TextView) findViewById(R.id.phone_number);
        // The formatted string may carry markup, hence Html.fromHtml; mHint is filled only in the
        // not-allowed case.
        mPhoneNumberView.setText(Html.fromHtml(getString(R.string.format_your_phone_number_will_be_change_to, mPhoneNumber)));
        mChange = (Button) findViewById(R.id.change);
        mChange.setText(R.string.confirm_to_change);
        mChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePhoneNumber();
            }
        });
        mHint = (TextView) findViewById(R.id.hint);
    }
}
