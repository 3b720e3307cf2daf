/*
 * Collects a free-text problem report for a live room and submits it as a log entry. The submit
 * button's selected state follows whether the text is empty, and submitting empty text does
 * nothing. On submit, the current meeting's id is attached only when that meeting is a live video
 * room or live training; otherwise the room id is an empty string. After submitting, the screen
 * thanks the user and closes.
 */
package com.mivaro.snmessenger.videoconference.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.snmessenger.AvLogInfo;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.meetingcall.MeetingInfo;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.tools.AvLogSuggestManager;

/**
 * <>视频直播房间问题反馈</>
 */

public class LiveRoomFeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEditText;
    private Button mSubmitButton;

    private void initView() {
        TextView titleTv = (TextView)findViewById(R.id.title);
        titleTv.setText(R.string.feedback_to);
        findViewById(R.id.back).setOnClickListener(this);
        mSubmitButton = (Button)findViewById(R.id.submit_btn);
        mSubmitButton.setOnClickListener(this);
        mEditText = (EditText)findViewById(R.id.edit_problem);
        // Only afterTextChanged does work; the selected state styles the button but does not block
        // clicks, so onClick repeats the empty check.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(mEditText.getText().toString())) {
                    mSubmitButton.setSelected(true);
                } else {
                    mSubmitButton.setSelected(false);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_room_feedback_layout);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit_btn:
                MeetingInfo currentMeeting = MeetingManager.getInstance().getCurrentMeeting();
                // Stays empty when there is no current meeting or when it is not one of the two
                // live types.
                String roomId = "";
                if (currentMeeting != null && (currentMeeting.getLocalType() == MeetingTools.LOCAL_MEETING_TYPE_LIVE_VIDEO_ROOM
                        || currentMeeting.getLocalType() == MeetingTools.LOCAL_MEETING_TYPE_LIVE_TRAINING)) {
                    roomId = currentMeeting.getMeetingId();
                }
                String content = mEditText.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                // The toast and finish follow the call directly, without waiting for any result
                // from AvLogSuggestManager.
                AvLogSuggestManager.submitLog(new AvLogInfo(5, roomId, content));
                Toast.makeText(LiveRoomFeedbackActivity.this, R.string.thanks_for_feedback, Toast.LENGTH_SHORT).show();
                finish();
                break;
            default:
                break;
        }
    }
}
