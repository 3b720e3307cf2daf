/*
 * Opens reminder screens for scheduled lives and meetings when the logic layer posts the matching
 * event. Each main-thread subscriber reads the id and subject from the event's extension payload
 * and starts PreLiveRemindActivity or PreMeetingRemindActivity with them. No filtering or feature
 * check is applied, so every event opens a screen.
 */
package com.mivaro.snmessenger.receiver;

import android.content.Context;
import android.content.Intent;

import com.mivaro.imengine.entity.tcp.ext.PreLiveMessageJex;
import com.mivaro.imengine.entity.tcp.ext.PreMeetingMessageJex;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.snmessenger.meetingcall.activity.PreMeetingRemindActivity;
import com.mivaro.snmessenger.videoconference.activity.PreLiveRemindActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 处理预约会议/预约直播的提醒事件。
 */
public class PreRemindEventBusHandler {

    private static final String TAG = PreRemindEventBusHandler.class.getSimpleName();

    /**
     * Context the reminder activities are started from; both subscribers add
     * FLAG_ACTIVITY_NEW_TASK, so it need not be an Activity.
     */
    private Context mContext;

    public PreRemindEventBusHandler(Context context) {
        this.mContext = context;
    }

    /**
     * 处理预约直播提醒。
     * @param event LogicEvents.PreLiveRemindEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreLiveRemindMessageEntityEvent(LogicEvents.PreLiveRemindEvent event) {
        LogX.d(TAG, "onPreLiveRemindMessageEntityEvent()");
        PreLiveMessageJex messageJex = event.getMessageJex();
        Intent intent1 = new Intent();
        intent1.setClass(mContext, PreLiveRemindActivity.class);
        // The live reminder puts its id under EXTRA_VIDEO_ROOM_ID while the meeting reminder uses
        // EXTRA_MEETING_ID; both share EXTRA_SUBJECT, so the receiving screens must read the
        // matching key.
        intent1.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, messageJex.getRoomId());
        intent1.putExtra(EventUtils.EXTRA_SUBJECT, messageJex.getSubject());
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent1);
    }

    /**
     * 处理预约会议提醒
     * @param event LogicEvents.PreMeetingRemindEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreMeetingRemindMessageEntityEvent(LogicEvents.PreMeetingRemindEvent event) {
        LogX.d(TAG, "onPreMeetingRemindMessageEntityEvent()");
        PreMeetingMessageJex messageJex = event.getMessageJex();
        Intent intent = new Intent();
        intent.setClass(mContext, PreMeetingRemindActivity.class);
        intent.putExtra(EventUtils.EXTRA_MEETING_ID, messageJex.getMeetingId());
        intent.putExtra(EventUtils.EXTRA_SUBJECT, messageJex.getSubject());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

}
