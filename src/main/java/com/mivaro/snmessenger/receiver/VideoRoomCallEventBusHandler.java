/*
 * Handles an incoming live-video room invitation on the main thread. Invites sent by the logged-in
 * account are dropped. While MeetingManager reports a current meeting, a
 * SendVideoRoomCallHandlingMessageRunnable for the session is queued on the thread pool and
 * nothing is shown. Otherwise MeetingTools maps the room type to a local type, and
 * VideoConferenceInvitedActivity is opened with the entity when that type's feature switch is
 * enabled.
 */
package com.mivaro.snmessenger.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.tcp.VideoRoomCallMessageEntity;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.businessunit.SendVideoRoomCallHandlingMessageRunnable;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.videoconference.activity.VideoConferenceInvitedActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频直播通知。
 */
public class VideoRoomCallEventBusHandler {

    private static final String TAG = VideoRoomCallEventBusHandler.class.getSimpleName();

    private Context mContext;

    public VideoRoomCallEventBusHandler(Context context) {
        this.mContext = context;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoRoomCallMessageEntityEvent(
            ProtocolEvents.VideoRoomCallMessageEntityEvent event) {
        LogX.d(TAG, "onVideoRoomCallMessageEntityEvent()");
        VideoRoomCallMessageEntity entity = event.getEntity();

        if (TextUtils.equals(entity.getSenderJid(),
                LoginAccountManager.getAccount().getUid())) {
            return;
        }

        if (MeetingManager.getInstance().getCurrentMeeting() != null) {
            ThreadPoolManager.execute(
                    new SendVideoRoomCallHandlingMessageRunnable(entity.getSessionId()));
            return;
        }

        // Local type 0 needs DIRECT_BROADCAST_JOIN and local type 1 needs LIVE_TELECAST; any other
        // type, or a disabled switch, opens nothing. Example: local type 1 with LIVE_TELECAST off
        // falls through both branches.
        int liveMeetingLocalType = MeetingTools.getLiveMeetingLocalType(entity.getRoomType());

        if (liveMeetingLocalType == 0 && FunctionManager.isFunctionEnabled("DIRECT_BROADCAST_JOIN")) {
            Intent intent = new Intent();

            intent.setClass(mContext, VideoConferenceInvitedActivity.class);

            intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_CALL_MESSAGE, entity);

            // Both branches start the same activity with the same extra and flag; only the gating
            // switch differs.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else if (FunctionManager.isFunctionEnabled("LIVE_TELECAST") && liveMeetingLocalType == 1) {
            Intent intent = new Intent();

            intent.setClass(mContext, VideoConferenceInvitedActivity.class);

            intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_CALL_MESSAGE, entity);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

}
