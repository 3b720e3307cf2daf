/*
 * A meeting settings screen where the user sets the member join/leave prompt, the share watermark
 * and the join password, and hands the choices back to the caller as a result intent. handleIntent
 * loads the starting state from the launch extras. initView must run after it, because it copies
 * that state into the widgets. A watermark change is sent at once on a pool thread, and mHandler
 * either takes the returned value or puts the toggle back. The other choices stay in fields and
 * are returned only when the user leaves through finishUI, which checks the password first.
 */
package com.mivaro.snmessenger.meetingcall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;

import com.mivaro.imengine.entity.tcp.MeetingWatermarkSettingMessageEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.MeetingWatermarkSettingReqRunnable;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

public class MeetingSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private IconText mBack;
    private TextView mTitle;
    private String mPassword;
    private EditText mPasswordEdit;
    private String mMeetingId;
    private boolean mIsAdmin;
    private boolean mNeedJoinPassword;
    private boolean mIsMemberJoinPrompt;
    private boolean mWatermark;
    private LinearLayout mEnterOrLeaveLayout;
    private ToggleButton mEnterOrLeaveToggle;
    private LinearLayout mWatermarkLayout;
    private ToggleButton mWatermarkToggle;
    private View mPasswordLayout;
    private ToggleButton mPasswordToggle;
    /**
     * Default type, kept when the launch intent carries no meeting-type extra.
     */
    private int mMeetingLocalType = 10;

    private ProgressBarDialogFragment mProgressDialog;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage can touch views. Each message first closes the progress dialog. Codes 100 and
     * 992 show a toast and reset the toggle to mWatermark, the last accepted value. Code 993
     * stores the watermark flag from the entity in msg.obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Skips view work once the activity is finishing, since replies can arrive after the
            // user has left.
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
            switch (msg.what) {
                case 100:
                    Toast.makeText(MeetingSettingActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    mWatermarkToggle.setChecked(mWatermark);
                    break;
                case 993:
                    MeetingWatermarkSettingMessageEntity entity = (MeetingWatermarkSettingMessageEntity) msg.obj;
                    mWatermark = entity.isWatermark();
                    break;
                case 992:
                    Toast.makeText(MeetingSettingActivity.this, R.string.fail_to_set, Toast.LENGTH_SHORT).show();
                    mWatermarkToggle.setChecked(mWatermark);
                    break;
            }
        }
    };
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Both back paths end here, so the user cannot leave while a required password is empty or too
     * short. For example, "12345" has 5 characters and fails the length check. The returned
     * password is whatever the edit text holds, even when no password is required; the mPassword
     * field is only used to fill the box at start.
     */
    private void finishUI() {
        String password = mPasswordEdit.getText().toString();
        if (mNeedJoinPassword) {
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(this, R.string.enter_password, Toast.LENGTH_SHORT).show();
                return;
            }
            if (password.length() < 6) {
                Toast.makeText(this, R.string.password_not_conform_rule_retry, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Intent intent = new Intent();
        intent.putExtra(EventUtils.EXTRA_MEETING_MEMBER_JOIN_PROMPT, mIsMemberJoinPrompt);
        intent.putExtra(EventUtils.EXTRA_MEETING_SHARE_WATERMARK, mWatermark);
        intent.putExtra(EventUtils.EXTRA_MEETING_NEED_PASSWORD, mNeedJoinPassword);
        intent.putExtra(EventUtils.EXTRA_MEETING_PASSWORD, password);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Calling finish() does not stop onCreate, so initView still runs after an early return, using
     * the field defaults.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        mMeetingId = intent.getStringExtra(EventUtils.EXTRA_MEETING_ID);
        if (TextUtils.isEmpty(mMeetingId)) {
            finish();
            return;
        }
        mIsAdmin = intent.getBooleanExtra(EventUtils.EXTRA_IS_ADMINISTRATOR, false);
        mIsMemberJoinPrompt = intent.getBooleanExtra(EventUtils.EXTRA_MEETING_MEMBER_JOIN_PROMPT, false);
        mWatermark = intent.getBooleanExtra(EventUtils.EXTRA_MEETING_SHARE_WATERMARK, false);
        mMeetingLocalType = intent.getIntExtra(EventUtils.EXTRA_MEETING_TYPE, mMeetingLocalType);
        // When the extra is missing this defaults to true, so a password is required and a random
        // one is filled in if none was passed.
        mNeedJoinPassword = intent.getBooleanExtra(EventUtils.EXTRA_MEETING_NEED_PASSWORD, true);
        mPassword = intent.getStringExtra(EventUtils.EXTRA_MEETING_PASSWORD);
        if (mNeedJoinPassword && TextUtils.isEmpty(mPassword)) {
            mPassword = MeetingTools.randomMeetingPassword();
        }
    }

    private void initView() {
        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mTitle = findViewById(R.id.title);
        mTitle.setText(R.string.settings);
        mEnterOrLeaveLayout = findViewById(R.id.enter_or_leave_tip_layout);
        mEnterOrLeaveToggle = findViewById(R.id.enter_or_leave_toggle);
        mEnterOrLeaveToggle.setOnClickListener(this);
        mWatermarkLayout = findViewById(R.id.watermark_layout);
        mWatermarkToggle = findViewById(R.id.watermark_toggle);
        mWatermarkToggle.setOnClickListener(this);
        mPasswordLayout = findViewById(R.id.password_layout);
        mPasswordToggle = findViewById(R.id.password_toggle);
        mPasswordToggle.setOnCheckedChangeListener(this);
        mPasswordEdit = findViewById(R.id.password_edit);

        // The watermark row shows only for admins, and never for the audio meeting type.
        mWatermarkLayout.setVisibility((!mIsAdmin || mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_SOMO_AUDIO) ? View.GONE : View.VISIBLE);
        mEnterOrLeaveToggle.setChecked(mIsMemberJoinPrompt);
        mWatermarkToggle.setChecked(mWatermark);

        mPasswordLayout.setVisibility(mIsAdmin ? View.VISIBLE : View.GONE);
        mPasswordToggle.setChecked(mNeedJoinPassword);
        mPasswordEdit.setVisibility(mNeedJoinPassword ? View.VISIBLE : View.GONE);
        mPasswordEdit.setText(mPassword);

        // For the screen meeting type, the prompt and password rows are hidden whatever the admin
        // flag is.
        if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_SCREEN) {
            mEnterOrLeaveLayout.setVisibility(View.GONE);
            mPasswordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Any open dialog is closed before a new one is shown, so only one is ever tracked. It cannot
     * be cancelled, so the user waits until mHandler closes it.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    @Override
    public void onBackPressed() {
        finishUI();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.password_toggle:
                // This listener is set before initView calls setChecked. When a password is
                // required, the change from unchecked fires this code while the edit text is still
                // empty, so a random password is written. The setText call that follows then
                // replaces it with mPassword.
                mNeedJoinPassword = isChecked;
                if (isChecked) {
                    mPasswordEdit.setVisibility(View.VISIBLE);
                    String password = mPasswordEdit.getText().toString();
                    if (TextUtils.isEmpty(password)) {
                        mPasswordEdit.setText(MeetingTools.randomMeetingPassword());
                    }
                } else {
                    mPasswordEdit.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finishUI();
                break;
            case R.id.enter_or_leave_toggle:
                // The field is flipped first and the widget is set from it, which keeps the
                // returned flag matching what is displayed.
                mIsMemberJoinPrompt = !mIsMemberJoinPrompt;
                mEnterOrLeaveToggle.setChecked(mIsMemberJoinPrompt);
                break;
            case R.id.watermark_toggle:
                // By the time onClick runs, the click has already flipped the toggle, so
                // isChecked() is the requested new value. mWatermark stays at the old value until
                // a 993 reply updates it.
                showProgressDialog();
                ThreadPoolManager.execute(new MeetingWatermarkSettingReqRunnable(mHandler, mMeetingId, mWatermarkToggle.isChecked()));
                if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_SCREEN) {
                    LogReportingManager.getInstance().setCustomClickEvent(mWatermarkToggle.isChecked() ? "11_6_3" : "11_6_4");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before handleIntent, so that initView still finds its views even
        // if handleIntent finishes early.
        setContentView(R.layout.activity_meeting_setting);
        handleIntent();
        initView();
    }
}
