/*
 * Drives a screen that binds a financial account after verification by SMS code: entering an
 * account enables requesting a code, which starts a 60-second countdown and runs a send-code
 * request on the thread pool. Once an ID fragment and the code are both entered, the bind button
 * runs a bind request that also carries the ticket returned by the send step. Background results
 * come back as messages to HttpRunnableHandler, which shows toasts built by getToastContent and
 * updates the view. Countdown ticks come from a java.util.Timer thread and are forwarded to
 * TimerHandler so views are only touched on the handler's thread.
 */
package com.mivaro.snmessenger.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.mivaro.imengine.entity.http.EppAccountBindEntity;
import com.mivaro.imengine.entity.http.EppSendVerifyCodeEntity;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.EppAccountBindRunnable;
import com.mivaro.snmessenger.businessunit.EppSendVerifyCodeRunnable;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 苏宁财务绑定发送验证码界面
 */

public class VertifyAccountIdentifyActivity extends BaseActivity {
    /**
     * 获取验证码上提示计时器位置起始值
     */
    private static final int TIMER_DOWN_COUNT_INITIAL_VALUE = 60;
    /**
     * 身份证输入限制长度
     */
    private static final int IDENTITY_LIMITED_LENGTH = 4;
    /**
     * 判断之前是否绑定过金融号
     */
    private boolean mNotBindFinancialAccountBefore;
    private EditText mAccountEditText;
    private Button mBindButton;
    private TextView mDownCountTv;
    private Timer mTimer;
    private TextView mGetVerificationTv;
    private TextView mSentMsgTv;
    /**
     * Set while the countdown runs; the account watcher reads it so that typing cannot re-enable
     * the request-code button mid-countdown.
     */
    private boolean mIsCountingDown = false;
    private TimerHandler mTimerHandler;
    private HttpRunnableHandler mRunnableHandler;
    private ProgressBarDialogFragment mProgressDialog;
    /**
     * Ticket from the last successful send-code response, passed along with the bind request; it
     * stays null until such a response arrives.
     */
    private String mVerifyTicket;

    /**
     * 隐藏Dialog
     */
    private void dismissProgressDialog() {
        // Clearing the reference lets showProgressDialog create a fresh dialog next time instead
        // of returning early.
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Wires up every view and listener; it must run after setContentView and after both handlers
     * exist, because the click listeners capture mRunnableHandler.
     */
    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(R.string.info_verification);
        mDownCountTv = (TextView) findViewById(R.id.down_count_textview);
        mGetVerificationTv = (TextView) findViewById(R.id.get_verification_code);
        mGetVerificationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimer = new Timer();
                // Zero delay and a 1000 ms period, so the first tick fires at once and shows the
                // full count before any second has passed.
                mTimer.schedule(new DownCountTask(), 0, 1000);
                mIsCountingDown = true;
                mGetVerificationTv.setVisibility(View.GONE);
                mDownCountTv.setVisibility(View.VISIBLE);
                mSentMsgTv.setText(null);
                // The request runs off the UI thread; its outcome returns through mRunnableHandler
                // as a send-code success or failure message.
                ThreadPoolManager.execute(new EppSendVerifyCodeRunnable(mRunnableHandler,
                        mAccountEditText.getText().toString()));
            }
        });
        mBindButton = (Button) findViewById(R.id.bind_button);
        final EditText verificationCodeEditText = (EditText) findViewById(R.id.verification_code_input);
        final EditText idEditText = (EditText) findViewById(R.id.id_input);
        // Caps the ID input at IDENTITY_LIMITED_LENGTH characters, so a fifth typed character is
        // dropped.
        idEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(IDENTITY_LIMITED_LENGTH)});
        idEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The bind button needs both fields non-empty; each watcher checks the other
                // field, so the button reflects whichever field changed last.
                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(verificationCodeEditText.getText())) {
                    mBindButton.setEnabled(true);
                } else {
                    mBindButton.setEnabled(false);
                }
            }

        });
        verificationCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(idEditText.getText())) {
                    mBindButton.setEnabled(true);
                } else {
                    mBindButton.setEnabled(false);

                }
            }
        });
        mAccountEditText = (EditText) findViewById(R.id.account_input);
        mAccountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Account text alone is not enough; while a countdown is running the request-code
                // button stays disabled.
                if (!TextUtils.isEmpty(s) && !mIsCountingDown) {
                    mGetVerificationTv.setEnabled(true);
                } else {
                    mGetVerificationTv.setEnabled(false);
                }
            }
        });
        mSentMsgTv = (TextView) findViewById(R.id.sent_msg_to_text);
        mBindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                // Sends account, ID fragment, code and the stored ticket; the dialog shown just
                // before is dismissed by either bind result message.
                ThreadPoolManager.execute(new EppAccountBindRunnable(mRunnableHandler,
                        mAccountEditText.getText().toString(),
                        idEditText.getText().toString(),
                        verificationCodeEditText.getText().toString(),
                        mVerifyTicket));
            }
        });
    }

    /**
     * 显示Dialog
     */
    private void showProgressDialog() {
        // Guard against stacking a second dialog if the button is tapped again before a result
        // comes back.
        if (null != mProgressDialog) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(VertifyAccountIdentifyActivity.this);
        mProgressDialog.setMessage(R.string.please_wait);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    /**
     * Maps a server result code to a user message, starting from the server's own description so
     * unknown codes still show something meaningful.
     */
    public String getToastContent(int code, String desc) {
        // 未知错误码时使用服务端返回的描述
        String content = desc;
        switch (code) {
            case 0:
                // Code 0 is success in both flows; the flag picks the wording, e.g. flag true
                // gives the bind_success string, false gives successful_replacement.
                if (mNotBindFinancialAccountBefore) {
                    content = getString(R.string.bind_success);
                } else {
                    content = getString(R.string.successful_replacement);
                }
                break;
            case 7402:
                content = getString(R.string.account_not_found);
                break;
            case 7523:
                content = getString(R.string.user_did_not_bind_phone_number_bind_or_change_account);
                break;
            case 7641:
                content = getString(R.string.id_info_error);
                break;
            case 7637:
                content = getString(R.string.verification_code_expired);
                break;
            case 1001:
                content = getString(R.string.suning_financial_verify_code_fail_01001);
                break;
            case 1002:
                content = getString(R.string.suning_financial_verify_code_fail_01002);
                break;
            case 1101:
                content = getString(R.string.verification_code_error);
                break;
            case 9999:
                content = getString(R.string.system_exception);
                break;
            case 9998:
                content = getString(R.string.parameter_error);
                break;
            default:
                break;
        }
        return content;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_account_identity);
        mTimerHandler = new TimerHandler();
        mRunnableHandler = new HttpRunnableHandler();
        // Defaults to false when the extra is missing, which selects the replacement wording for a
        // success toast.
        mNotBindFinancialAccountBefore = getIntent().getBooleanExtra("BUNDLE_KEY_NOT_BIND_ACCOUNT_BEFORE", false);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mTimer is only created after the first tap on the request-code button, hence the null
        // check.
        if (null != mTimer) {
            mTimer.cancel();
        }
        // Drops any pending result or tick messages so no handler code runs against the destroyed
        // activity.
        mRunnableHandler.removeCallbacksAndMessages(null);
        mTimerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Receives one empty message per second from DownCountTask and updates the countdown on the
     * handler's thread.
     */
    public class TimerHandler extends Handler {
        /**
         * Counter shown and then decremented per tick, so tick 1 shows 60 and tick 60 shows 1.
         */
        private int countDown = TIMER_DOWN_COUNT_INITIAL_VALUE;

        private TimerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Timer ticks can still be queued while the activity is finishing; they are ignored
            // then.
            if (isFinishing()) {
                return;
            }

            // On the tick after 1 is shown (about 60 s after the tap) the countdown ends and the
            // UI and state are reset for another request.
            if (countDown == 0) {
                mGetVerificationTv.setVisibility(View.VISIBLE);
                mDownCountTv.setVisibility(View.GONE);
                mGetVerificationTv.setText(R.string.reacquire);
                // Stops the timer thread; the next tap creates a new Timer, since a cancelled one
                // cannot schedule again.
                mTimer.cancel();
                countDown = TIMER_DOWN_COUNT_INITIAL_VALUE;
                mIsCountingDown = false;
                // Re-enables the button only if an account is still entered, matching the rule in
                // the account watcher.
                if (!TextUtils.isEmpty(mAccountEditText.getText())) {
                    mGetVerificationTv.setEnabled(true);
                }
            } else {
                // Post-decrement shows the current value, then lowers it for the next tick.
                mDownCountTv.setText(String.format(getString(R.string.count_down), countDown--));
            }
        }

    }

    /**
     * Runs on the Timer's background thread, so it only posts a message instead of touching views.
     */
    public class DownCountTask extends TimerTask {

        private DownCountTask() {
        }

        @Override
        public void run() {
            mTimerHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Receives background request results keyed by msg.what, with the response entity in msg.obj.
     */
    public class HttpRunnableHandler extends Handler {

        private HttpRunnableHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after the user has left the screen are dropped.
            if (VertifyAccountIdentifyActivity.this.isFinishing()) {
                return;
            }
            EppAccountBindEntity eppAccountBindEntity;
            EppSendVerifyCodeEntity eppSendVerifyCodeEntity;
            switch (msg.what) {
                // 绑定成功
                case 750:
                    eppAccountBindEntity = (EppAccountBindEntity) msg.obj;
                    // Toast first, then dismiss the dialog and close the screen, since the bind is
                    // complete.
                    Toast.makeText(VertifyAccountIdentifyActivity.this, getToastContent(eppAccountBindEntity.getCode(), eppAccountBindEntity.getDesc()), Toast.LENGTH_SHORT).show();
                    dismissProgressDialog();
                    finish();
                    break;
                // 绑定失败
                case 751:
                    eppAccountBindEntity = (EppAccountBindEntity) msg.obj;
                    // The failure entity may be null, in which case the dialog is dismissed
                    // without a toast.
                    if (eppAccountBindEntity != null) {
                        Toast.makeText(VertifyAccountIdentifyActivity.this, getToastContent(eppAccountBindEntity.getCode(), eppAccountBindEntity.getDesc()), Toast.LENGTH_SHORT).show();
                    }
                    dismissProgressDialog();
                    break;
                // 发送验证码成功
                case 748:
                    eppSendVerifyCodeEntity = (EppSendVerifyCodeEntity) msg.obj;
                    String phoneNumber = eppSendVerifyCodeEntity.getBindMobile();
                    // Shows only the first three characters and characters 7 to 10 of the bound
                    // mobile number, leaving the middle out of the message.
                    mSentMsgTv.setText(getString(R.string.sent_msg_verification_code_format, getString(R.string.mobile_number, phoneNumber.substring(0, 3), phoneNumber.substring(7, 11))));
                    // Stored for the later bind request; a new send replaces the earlier ticket.
                    mVerifyTicket = eppSendVerifyCodeEntity.getTicket();
                    break;
                // 发送验证码失败
                case 749:
                    eppSendVerifyCodeEntity = (EppSendVerifyCodeEntity) msg.obj;
                    // As with bind failures, a null entity produces no toast.
                    if (eppSendVerifyCodeEntity != null) {
                        Toast.makeText(VertifyAccountIdentifyActivity.this, getToastContent(eppSendVerifyCodeEntity.getCode(), eppSendVerifyCodeEntity.getDesc()), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
