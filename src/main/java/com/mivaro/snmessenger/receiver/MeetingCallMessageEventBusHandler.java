/*
 * Turns incoming meeting invitations into the invite screen. Both subscribers run on the main
 * thread and ignore invites sent by the logged-in account itself or arriving while MeetingManager
 * reports a current meeting. They then check the meeting kind against feature switches from
 * FunctionManager. For an accepted invite, the session ID is looked up and then added in the
 * invite-ID list from MeetingManager, so an ID already present does not open a second screen. Its
 * fields are copied into a MeetingCallEntity passed as the extra to NetworkMeetingInviteActivity.
 * The first subscriber accepts meeting types 0 and 1, the V2 subscriber only type 2.
 */
package com.mivaro.snmessenger.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.tcp.MeetingCallMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingCallV2MessageEntity;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.entity.MeetingCallEntity;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.meetingcall.activity.NetworkMeetingInviteActivity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeetingCallMessageEventBusHandler {

    /**
     * Context the invite activity is started from; FLAG_ACTIVITY_NEW_TASK is added so it need not
     * be an Activity.
     */
    private Context mContext;

    public MeetingCallMessageEventBusHandler(Context context) {
        mContext = context;
    }

    /**
     * Returns without doing anything if inviteIds already holds the session ID; otherwise adds it
     * before launching, so a later event with the same ID against that list is dropped.
     */
    private void jumpToNetworkMeetingInviteActivity(MeetingCallMessageEntity entity,
                                                    List<String> inviteIds) {
        if (inviteIds.contains(entity.getSessionId())) {
            return;
        }

        inviteIds.add(entity.getSessionId());

        Intent intent = new Intent();
        intent.setClass(mContext, NetworkMeetingInviteActivity.class);

        // The protocol entity is copied field by field into a MeetingCallEntity, so the invite
        // screen receives the same extra type for both message versions.
        MeetingCallEntity meetingCallEntity = new MeetingCallEntity();
        meetingCallEntity.setSessionId(entity.getSessionId());
        meetingCallEntity.setSenderJid(entity.getSenderJid());
        meetingCallEntity.setSenderNick(entity.getSenderNick());
        meetingCallEntity.setTimestamp(entity.getTimestamp());
        meetingCallEntity.setSubject(entity.getSubject());
        meetingCallEntity.setMeetingType(entity.getMeetingType());
        meetingCallEntity.setMode(entity.getMode());
        meetingCallEntity.setRoomType(entity.getRoomType());

        intent.putExtra(EventUtils.EXTRA_MEETING_CALL_MESSAGE, meetingCallEntity);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
    * 收到网络会议邀请，启动 NetworkMeetingInviteActivity。
    */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeetingCallMessageEntityEvent(ProtocolEvents.MeetingCallMessageEntityEvent event) {
        MeetingCallMessageEntity entity = event.getEntity();

        if (TextUtils.equals(entity.getSenderJid(), LoginAccountManager.getAccount().getUid())) {
            return;
        }

        if (MeetingManager.getInstance().getCurrentMeeting() != null) {
            return;
        }

        // 会议类型不同,管控功能不同。
        int roomType = entity.getRoomType();
        int meetingMode = entity.getMode();

        List<String> inviteIds = MeetingManager.getInstance().getInviteIds();

        boolean needJump = false;

        int meetingType = entity.getMeetingType();
        // Each meeting kind needs its own feature switch, and any combination not listed leaves
        // needJump false. Example: meetingType 0 with roomType 3, or meetingType 1 with mode 2,
        // never opens the screen.
        if (meetingType == 0) {
            // 语音会议
            if (roomType == 1 && FunctionManager.isFunctionEnabled("VOICE_CAT_JOIN")) {
                // 组织内语音会议
                needJump = true;
            } else if (roomType == 0 && FunctionManager.isFunctionEnabled("PP-VOICE-CONFERENCE-JOIN")) {
                // PP语音会议
                needJump = true;
            } else if (roomType == 2 && FunctionManager.isFunctionEnabled("IMPORTANT-VOICE-JOIN")) {
                // 重点语音会议
                needJump = true;
            }
        } else if (meetingType == 1) {
            // 视频会议

            if (meetingMode == 1 && FunctionManager.isFunctionEnabled("PP_VIDEO_MEETING_BIG_JOIN")) {
                needJump = true;
            } else if (meetingMode == 0 && (FunctionManager.isFunctionEnabled("PP-VIDEO-CONFERENCE-JOIN") || FunctionManager.isFunctionEnabled("IMPORTANT-VIDEO-JOIN"))) {
                needJump = true;
            }
        }

        if (needJump) {
            jumpToNetworkMeetingInviteActivity(entity, inviteIds);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeetingCallV2MessageEntityEvent(ProtocolEvents.MeetingCallV2MessageEntityEvent event) {
        MeetingCallV2MessageEntity v2Entity = event.getEntity();

        if (TextUtils.equals(v2Entity.getSenderJid(), LoginAccountManager.getAccount().getUid())) {
            return;
        }

        if (MeetingManager.getInstance().getCurrentMeeting() != null) {
            return;
        }

        int meetingType = v2Entity.getMeetingType();

        if (meetingType != 2) {
            // 仅处理共享视频会议
            return;
        }

        if (!FunctionManager.isFunctionEnabled("PPTV-SCREEN-JOIN")) {
            return;
        }

        List<String> inviteIds = MeetingManager.getInstance().getInviteIds();

        // Same duplicate check and field copy as jumpToNetworkMeetingInviteActivity, written
        // inline because that helper takes the V1 entity type.
        if (inviteIds.contains(v2Entity.getSessionId())) {
            return;
        }

        inviteIds.add(v2Entity.getSessionId());

        Intent intent = new Intent();

        intent.setClass(mContext, NetworkMeetingInviteActivity.class);

        MeetingCallEntity meetingCallEntity = new MeetingCallEntity();
        meetingCallEntity.setSessionId(v2Entity.getSessionId());
        meetingCallEntity.setSenderJid(v2Entity.getSenderJid());
        meetingCallEntity.setSenderNick(v2Entity.getSenderNick());
        meetingCallEntity.setTimestamp(v2Entity.getTimestamp());
        meetingCallEntity.setSubject(v2Entity.getSubject());
        meetingCallEntity.setMeetingType(v2Entity.getMeetingType());
        meetingCallEntity.setMode(v2Entity.getMode());
        meetingCallEntity.setRoomType(v2Entity.getRoomType());

        intent.putExtra(EventUtils.EXTRA_MEETING_CALL_MESSAGE, meetingCallEntity);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

}
