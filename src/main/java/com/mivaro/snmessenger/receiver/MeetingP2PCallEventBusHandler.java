/*
 * Handles an incoming one-to-one call on the main thread, ignoring calls sent by the logged-in
 * account. If MeetingManager reports a current meeting, the call is handed to a
 * MeetingP2PCallHandlingRunnable on the thread pool and saved as a not-connected call record.
 * Otherwise, when the PP-CALL-JOIN switch is on, P2PCallMeetingActivity is started with the
 * entity, its type and an operation code of 1.
 */
package com.mivaro.snmessenger.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.tcp.MeetingP2PCallMessageEntity;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.businessunit.MeetingP2PCallHandlingRunnable;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.p2pcall.P2PCallMeetingActivity;
import com.mivaro.snmessenger.session.Voip;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeetingP2PCallEventBusHandler {

    private Context mContext;

    public MeetingP2PCallEventBusHandler(Context context) {
        this.mContext = context;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeetingP2PCallMessageEntityEvent(
            ProtocolEvents.MeetingP2PCallMessageEntityEvent event) {
        MeetingP2PCallMessageEntity entity = event.getEntity();

        int meetingType = entity.getType();

        if (TextUtils.equals(entity.getSenderJid(), LoginAccountManager.getAccount().getUid())) {
            return;
        }

        // The busy branch runs before the feature check, so a call received during a meeting is
        // still handed off and recorded even with PP-CALL-JOIN off.
        if (MeetingManager.getInstance().getCurrentMeeting() != null) {
            ThreadPoolManager.execute(
                    new MeetingP2PCallHandlingRunnable(
                            entity.getCallId(),
                            entity.getSessionId(),
                            1,
                            meetingType));

            Voip.CallStatus status = Voip.CallStatus.NOT_CONNECTED;
            // Type 0 is recorded as audio; every other type as video.
            Voip.MediaType mediaType = meetingType == 0 ? Voip.MediaType.audio : Voip.MediaType.video;
            Voip.saveMessage(status, mediaType, 0L, false, entity.getSenderJid());
            return;
        }

        if (!FunctionManager.isFunctionEnabled("PP-CALL-JOIN")) {
            return;
        }

        Intent intent = new Intent();

        intent.setClass(mContext, P2PCallMeetingActivity.class);

        intent.putExtra(EventUtils.EXTRA_MEETING_P2P_CALL_OPERATION, 1);

        intent.putExtra(EventUtils.EXTRA_MEETING_P2P_CALL_MESSAGE, entity);
        intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, meetingType);

        // FLAG_ACTIVITY_NEW_TASK lets the start succeed when mContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

}
