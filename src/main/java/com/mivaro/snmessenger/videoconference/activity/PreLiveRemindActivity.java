/*
 * Shows a reminder for an upcoming live session, even over the lock screen, with its subject and
 * buttons to start or dismiss. The room id and subject come from the launching intent. Starting
 * passes the room id with a need-to-create flag to MeetingTools.startPreInfoLoadingActivity and
 * closes this screen only if that call returns true.
 */
package com.mivaro.snmessenger.videoconference.activity;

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
 * <>直播提醒</>
 */

public class PreLiveRemindActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = PreLiveRemindActivity.class.getSimpleName();
    private String mRoomId;
    private String mSubject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags are set before the content view so the reminder can wake the screen and
        // appear above the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_pre_live_remind);
        mRoomId = getIntent().getStringExtra(EventUtils.EXTRA_VIDEO_ROOM_ID);
        mSubject = getIntent().getStringExtra(EventUtils.EXTRA_SUBJECT);
        TextView subjectTv = (TextView)findViewById(R.id.tv_subject);
        subjectTv.setText(mSubject);
        // Without a room id the subject still shows, but neither button gets a listener.
        if (TextUtils.isEmpty(mRoomId)) {
            return;
        }
        findViewById(R.id.btn_start_live).setOnClickListener(this);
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
            case R.id.btn_start_live:
                Intent intent = new Intent();
                intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, mRoomId);
                intent.putExtra(EventUtils.EXTRA_NEED_TO_CREATE, true);
                // On a false return the reminder stays open, so the user can try again or cancel.
                if (MeetingTools.startPreInfoLoadingActivity(this, intent)) {
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
