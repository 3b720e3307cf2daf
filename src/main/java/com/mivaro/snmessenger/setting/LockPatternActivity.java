/*
 * Shows a lock-pattern screen whose behaviour depends on a mode read from the launching intent's
 * EventUtils.EXTRA_INFO extra. In set mode the pattern must be drawn twice and the two drawings
 * must match. In check, modify and close modes the drawing is verified against the stored pattern
 * through LockPatternUtils, which also keeps a failure count. After five failures input stops and
 * a dialog offers password login. That path unbinds push through PushUtils, and mHandler then logs
 * out and opens LoginActivity when it gets message 964. onCreate and onNewIntent set mMode, and
 * updateUI applies it to the views.
 */
package com.mivaro.snmessenger.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.login.LoginActivity;
import com.mivaro.snmessenger.util.LockPatternUtils;
import com.mivaro.snmessenger.util.PushUtils;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.LockPatternView;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.List;

public class LockPatternActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 修改手势密码时，先要校验原来的密码
     */
    public static final int MODE_MODIFY = 2;
    /**
     * 设置手势密码
     */
    public static final int MODE_SET = 1;
    /**
     * 通过Messeger验证手势密码
     */
    public static final int MODE_CHECK = 3;
    /**
     * 取消手势密码时，先要校验原来的密码
     */
    public static final int MODE_CLOSE = 0;

    /**
     * Fallback when the intent carries no mode; updateUI finishes the activity for it, and
     * onPatternDetected ignores it.
     */
    private static final int MODE_DEFAULT = -1;
    /**
     * Successful and set-mode drawings are wiped after 200 ms, while wrong ones stay for 2000 ms
     * so the error display remains visible.
     */
    private static final int PATTERN_FAST_CLEAR_TIMEOUT_MS = 200;
    private static final int PATTERN_SLOW_CLEAR_TIMEOUT_MS = 2000;
    /**
     * The string from patternToString must have at least 4 characters, or the first drawing in set
     * mode is rejected.
     */
    private static final int PWD_MIN_LENGTH = 4;
    private LockPatternView mLockView;
    private TextView mTipView;
    private TextView mWarningView;
    private View mTitleBar;
    private TextView mTitleView;
    /**
     * Read in onCreate and replaced in onNewIntent; every pattern callback and UI choice branches
     * on it.
     */
    private int mMode;
    /**
     * A non-null value marks the fail dialog as already shown, and showFailDialog returns early on
     * it.
     */
    private CustomDialogFragment mDialog;
    private ProgressBarDialogFragment mProgressDialog;
    private View mPasswordLoginView;
    /**
     * Holds the first drawing in set mode; null means the screen is still waiting for that first
     * drawing.
     */
    private String mPwd = null;
    /**
     * Receives the result of PushUtils.imPushUnbind; any message closes the progress dialog, but
     * only what 964 logs out and goes to login.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once finishing, no dialog or navigation work is done.
            if (isFinishing()) {
                return;
            }
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            if (msg.what == 964) {
                SnApp.logout();
                Intent intent = new Intent(LockPatternActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }
    };
    /**
     * Posted on the lock view after each detected pattern, and removed in onPatternStart so a new
     * stroke is not wiped halfway.
     */
    private Runnable mClearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLockView != null) {
                mLockView.clearPattern();
            }
        }
    };

    /**
     * Verifies a drawing in check, modify or close mode and applies that mode's success action or
     * counts a failure.
     */
    private void handlePatternDetectedInOtherMode(List<LockPatternView.Cell> list) {
        if (LockPatternUtils.checkPatternPwd(list)) {
            mWarningView.setText("");
            // Input is disabled so no second drawing is taken while the success action runs.
            mLockView.disableInput();
            mLockView.setDisplayMode(LockPatternView.DisplayMode.Correct);
            mLockView.postDelayed(mClearPatternRunnable, PATTERN_FAST_CLEAR_TIMEOUT_MS);
            switch (mMode) {
                case MODE_CLOSE:
                    // Close mode resets the elapsed-time record and deletes the stored pattern,
                    // turning the lock off.
                    SnApp.getApplication().resetElapsedRealTime();
                    LockPatternUtils.clearPattern();
                    finish();
                    break;
                // Modify mode resets failures and launches this class in MODE_SET without
                // finishing this instance; if the intent reaches this instance, onNewIntent
                // switches the mode and updateUI re-enables input.
                case MODE_MODIFY:
                    LockPatternUtils.setFailedUnlockCount(0);
                    Intent intent = new Intent(this, LockPatternActivity.class);
                    intent.putExtra(EventUtils.EXTRA_INFO, MODE_SET);
                    startActivity(intent);
                    break;
                // Check mode clears the launch flag, resets timer and failures, then posts
                // LockPatternCheckedEvent before closing.
                case MODE_CHECK:
                    SnApp.getApplication().setStartLockPatternOnAppLaunching(false);
                    SnApp.getApplication().resetElapsedRealTime();
                    LockPatternUtils.setFailedUnlockCount(0);
                    EventManager.postEvent(new UiEvents.LockPatternCheckedEvent());
                    finish();
                    break;
            }
        } else {
            mLockView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            mLockView.postDelayed(mClearPatternRunnable, PATTERN_SLOW_CLEAR_TIMEOUT_MS);
            // The count lives in LockPatternUtils, so it carries over to updateUI when the screen
            // opens again.
            int failedCount = LockPatternUtils.getFailedUnlockCount();
            failedCount++;
            LockPatternUtils.setFailedUnlockCount(failedCount);
            // at most 5 attempts before password login is required
            if (failedCount < 5) {
                mWarningView.setText(getResources().getString(R.string.attempts_remaining_tips, (5 - failedCount)));
            } else {
                mLockView.disableInput();
                showFailDialog();
            }
        }
    }

    /**
     * Two-step entry, where the first drawing is stored in mPwd and the second must equal it.
     */
    private void handlePatternDetectedInSetMode(List<LockPatternView.Cell> list) {
        mLockView.setDisplayMode(LockPatternView.DisplayMode.Correct);
        if (mPwd == null) {
            mPwd = LockPatternUtils.patternToString(list);
            // A drawing whose string is under 4 characters is discarded, and mPwd goes back to
            // null so the next drawing counts as the first again.
            if (TextUtils.isEmpty(mPwd) || mPwd.length() < PWD_MIN_LENGTH) {
                mPwd = null;
                mWarningView.setText(R.string.draw_fail);
            } else {
                mWarningView.setText("");
                mTipView.setText(R.string.draw_unlock_pattern_again);
            }
        } else {
            // On a mismatch mPwd is kept, so the user redraws only the confirmation, not the first
            // pattern.
            if (TextUtils.equals(mPwd, LockPatternUtils.patternToString(list))) {
                mWarningView.setText("");
                // Saves the pattern, clears the launch-time lock flag and closes the screen.
                LockPatternUtils.savePatternPwd(mPwd);
                SnApp.getApplication().setStartLockPatternOnAppLaunching(false);
                Toast.makeText(LockPatternActivity.this, R.string.set_success, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                mWarningView.setText(R.string.draw_again_fail);
            }
        }
        // Runs in every branch, so each set-mode drawing clears after 200 ms.
        mLockView.postDelayed(mClearPatternRunnable, PATTERN_FAST_CLEAR_TIMEOUT_MS);
    }

    private void initLockView() {
        mLockView = (LockPatternView) findViewById(R.id.lock_view);
        mLockView.setFocusable(false);
        mLockView.setSaveEnabled(false);
        mLockView.setTactileFeedbackEnabled(false);
        mLockView.setInStealthMode(false);
        // All mode handling happens in onPatternDetected; the other callbacks only cancel a
        // pending clear or do nothing.
        mLockView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                mLockView.removeCallbacks(mClearPatternRunnable);
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                // With MODE_DEFAULT no branch matches, so the drawing is ignored.
                switch (mMode) {
                    case MODE_SET:
                        handlePatternDetectedInSetMode(pattern);
                        break;
                    case MODE_CHECK:
                    case MODE_MODIFY:
                    case MODE_CLOSE:
                        handlePatternDetectedInOtherMode(pattern);
                        break;
                }
            }
        });
    }

    private void initView() {
        mTitleBar = findViewById(R.id.title_bar);
        findViewById(R.id.back).setOnClickListener(this);
        mWarningView = (TextView) findViewById(R.id.warning_text);
        mPasswordLoginView = findViewById(R.id.password_login);
        mPasswordLoginView.setOnClickListener(this);
        mTitleView = (TextView) findViewById(R.id.title);
        mTipView = (TextView) findViewById(R.id.tip_text);

        initLockView();
    }

    /**
     * Shows a blocking progress dialog, then unbinds push; mHandler closes the dialog and acts on
     * the reply.
     */
    private void passwordLogin() {
        showProgressDialog();
        PushUtils.imPushUnbind(mHandler);
    }

    /**
     * At most one fail dialog is created per instance, because mDialog is never reset here.
     */
    private void showFailDialog() {
        if (mDialog != null) {
            return;
        }
        CustomDialogFragment.SingleButtonBuilder builder = new CustomDialogFragment.SingleButtonBuilder(this);
        builder.setTitle(R.string.invalid_gesture_password).setMessage(R.string.login_again).setNegativeButton(R.string.password_login,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stored pattern is deleted before password login starts.
                        LockPatternUtils.clearPattern();
                        passwordLogin();
                    }
                });
        mDialog = builder.create();
        mDialog.show(getFragmentManager(), null);
        // Made non-cancelable so the only way out is the password-login button.
        mDialog.setCancelable(false);
    }

    /**
     * Skipped while a progress dialog exists; mHandler sets the field back to null.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(R.string.loading_wait_dialog);
        mProgressDialog.show(getFragmentManager(), null);
    }

    /**
     * Sets the texts and visibility for mMode and decides whether drawing is allowed.
     */
    private void updateUI() {
        mWarningView.setText("");
        switch (mMode) {
            case MODE_SET:
                mTitleView.setText(R.string.set_gesture_password);
                mTipView.setText(R.string.draw_unlock_pattern);
                mTitleBar.setVisibility(View.VISIBLE);
                mPasswordLoginView.setVisibility(View.GONE);
                break;
            case MODE_CHECK:
                mTipView.setText(R.string.draw_unlock_pattern);
                mTitleBar.setVisibility(View.GONE);
                mPasswordLoginView.setVisibility(View.VISIBLE);
                break;
            case MODE_MODIFY:
                mTitleView.setText(R.string.modify_lock_pattern);
                mTipView.setText(R.string.enter_original_gesture_password);
                mTitleBar.setVisibility(View.VISIBLE);
                mPasswordLoginView.setVisibility(View.GONE);
                break;
            case MODE_CLOSE:
                mTitleView.setText(R.string.check_lock_pattern);
                mTipView.setText(R.string.enter_original_gesture_password);
                mTitleBar.setVisibility(View.VISIBLE);
                mPasswordLoginView.setVisibility(View.GONE);
                break;
            default:
                finish();
        }
        // A count of five or more left from earlier attempts shows the fail dialog right away
        // instead of enabling input; otherwise input is re-enabled, undoing any earlier
        // disableInput.
        if (LockPatternUtils.getFailedUnlockCount() >= 5) {
            showFailDialog();
        } else {
            mLockView.enableInput();
        }
    }

    @Override
    public int getStatusBarType() {
        // Depends on mTitleBar, so it only works after initView has run.
        return (mTitleBar.getVisibility() == View.VISIBLE) ? 1001 : 1003;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.password_login:
                passwordLogin();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_pattern);
        mMode = getIntent().getIntExtra(EventUtils.EXTRA_INFO, MODE_DEFAULT);
        initView();
        updateUI();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In check mode the back key is consumed, so the lock screen cannot be dismissed that way.
        if (keyCode == KeyEvent.KEYCODE_BACK && mMode == MODE_CHECK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int mode = intent.getIntExtra(EventUtils.EXTRA_INFO, MODE_DEFAULT);
        // The UI is rebuilt only when the mode actually changes.
        if (mMode != mode) {
            mMode = mode;
            updateUI();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A check screen that is no longer needed closes itself on resume: no lock is pending from
        // launch and isLockPatternTimeout is false.
        if (mMode == MODE_CHECK) {
            if (!SnApp.getApplication().isStartLockPatternOnAppLaunching() && !SnApp.getApplication().isLockPatternTimeout()) {
                finish();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Outside check mode, leaving the screen records the elapsed real time in SnApp.
        if (mMode != MODE_CHECK) {
            SnApp.getApplication().recordElapsedRealTime();
        }
    }
}
