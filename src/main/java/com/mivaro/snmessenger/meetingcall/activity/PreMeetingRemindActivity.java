/*
 * Shows a reminder that a reserved meeting is due, even over the lock screen, and lets the user
 * start it or dismiss it. Starting passes the meeting id to the pre-info loading screen with the
 * join flag set, which makes that screen enter the room instead of showing details.
 */
package com.mivaro.snmessenger.meetingcall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.meetingcall.MeetingTools;

/**
 * 弹出预约会议到时提示
 */
public class PreMeetingRemindActivity extends BaseActivity implements
        View.OnClickListener {

    private static final String TAG = PreMeetingRemindActivity.class
            .getSimpleName();
    private String mMeetingId;
    private String mSubject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shows the window over the keyguard and turns the screen on, so the reminder is visible
        // on a locked, dark device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        setContentView(R.layout.activity_pre_meeting_remind);

        mMeetingId = getIntent().getStringExtra(EventUtils.EXTRA_MEETING_ID);
        mSubject = getIntent().getStringExtra(EventUtils.EXTRA_SUBJECT);
        ((TextView) findViewById(R.id.tv_subject)).setText(mSubject);

        // Without a meeting id the buttons get no listeners, so the subject is shown but neither
        // button responds.
        if (TextUtils.isEmpty(mMeetingId)) {
            return;
        }

        findViewById(R.id.btn_start_meeting).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_start_meeting:
                Intent intent = new Intent();
                intent.putExtra(EventUtils.EXTRA_MEETING_ID, mMeetingId);
                intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                MeetingTools.startPreInfoLoadingActivity(this, intent);
                // This screen closes at once; loading and routing continue in the started
                // activity.
                finish();
                break;

            default:
                break;
        }
    }

}
