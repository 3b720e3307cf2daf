package com.mivaro.logic.receiver;

import android.os.Handler;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.util.LogX;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 协议实体处理处理器.
 */
public class ProtocolEntityEventBusHandler {

    public Handler handler;
    /**
     * Every subscriber logs under this one tag and passes its own name as the message, so log
     * lines from different events are told apart only by that message text.
     */
    public static final String logTag;

    /**
     * 处理收到的回执实体.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onReceiptEntityEvent(ProtocolEvents.ReceiptEntityEvent event) {
        // With ThreadMode.BACKGROUND, the bus runs this on the posting thread when the post comes
        // from a background thread. When the post comes from the main thread, it queues the call
        // on its single shared background thread, so slow work before the hand-off delays every
        // BACKGROUND event queued behind it.
        final String tag = "onReceiptEntityEvent()";
        LogX.d(logTag, tag);
        // The context is read from ProtocolEngine when the event is delivered and fixed into the
        // runnable then, not when the runnable later runs. By default the bus catches and logs an
        // exception thrown here, so a failure stops this one event without reaching the poster.
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        // The entity is not processed in this method. Every single-entity event in this class
        // takes this same path of building an EntityRunnable and passing it to postRunnable, so
        // they all share whatever ordering and threading postRunnable gives.
        this.postRunnable(runnable);
    }

    /**
     * 处理收到的朋友状态实体.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onPresenceEntityEvent(ProtocolEvents.PresenceEntityEvent event) {
        // Presence entities go through the same EntityRunnable constructor as receipts. The only
        // inputs are the context and the entity, so nothing about which subscriber received it
        // travels with the runnable.
        final String tag = "onPresenceEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    /**
     * 处理收到的坐席服务状态变化通知消息实体
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onServiceApplyStatusNotifyEntityEvent(ProtocolEvents.ServiceApplyStatusNotifyEntityEvent event) {
        final String tag = "onServiceApplyStatusNotifyEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    /**
     * DUU阅读回执实体.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onNoticeReceiptEntityEvent(ProtocolEvents.NoticeReceiptEntityEvent event) {
        final String tag = "onNoticeReceiptEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    /**
     * This subscriber has no doc comment but does the same three steps as the documented ones:
     * log, wrap the entity, post.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onNewDuuSessionNotifyEntityEvent(ProtocolEvents.NewDuuSessionNotifyEntityEvent event) {
        final String tag = "onNewDuuSessionNotifyEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    /**
     * 处理多条DUU会话结果实体.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMyDuuSessionsMultiResultEntityEvent(ProtocolEvents.MyDuuSessionsMultiResultEntityEvent event) {
        // The multi-result entity is handled directly on the delivering thread with no runnable.
        // It finishes before this method returns, ahead of anything the bus delivers after it on
        // the same thread.
        final String tag = "onMyDuuSessionsMultiResultEntityEvent()";
        LogX.d(logTag, tag);
        // Because this runs inline, its cost counts against the shared background thread when the
        // event was posted from the main thread.
        handleMyDuuSessionsMultiResult(event.getEntity());
    }

    /**
     * The Ding session notify follows the single-entity path, while its multi-result counterpart
     * below is handled inline, the same split as for the Duu sessions.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onNewDingSessionNotifyEntityEvent(ProtocolEvents.NewDingSessionNotifyEntityEvent event) {
        final String tag = "onNewDingSessionNotifyEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMyDingSessionsMultiResultEntityEvent(ProtocolEvents.MyDingSessionsMultiResultEntityEvent event) {
        final String tag = "onMyDingSessionsMultiResultEntityEvent()";
        LogX.d(logTag, tag);
        // Handled inline like the Duu multi-result, so it completes before the bus moves on.
        handleMyDingSessionsMultiResult(event.getEntity());
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMySessionsMultiResultEntityEvent(ProtocolEvents.MySessionsMultiResultEntityEvent event) {
        final String tag = "onMySessionsMultiResultEntityEvent()";
        LogX.d(logTag, tag);
        // The third inline multi-result handler. Only these three subscribers skip postRunnable.
        handleMySessionsMultiResult(event.getEntity());
    }

    /**
     * Each meeting event type needs its own subscriber even though the bodies are identical. The
     * bus dispatches on the exact parameter class, so folding them into one method would need a
     * common event supertype.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMeetingInviteMessageEntityEvent(ProtocolEvents.MeetingInviteMessageEntityEvent event) {
        final String tag = "onMeetingInviteMessageEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMeetingRoomMessageEntityEvent(ProtocolEvents.MeetingRoomMessageEntityEvent event) {
        final String tag = "onMeetingRoomMessageEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMeetingJoinMessageEntityEvent(ProtocolEvents.MeetingJoinMessageEntityEvent event) {
        final String tag = "onMeetingJoinMessageEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMeetingTransferMessageEntityEvent(ProtocolEvents.MeetingTransferMessageEntityEvent event) {
        final String tag = "onMeetingTransferMessageEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMeetingJoinRspMessageEntityEvent(ProtocolEvents.MeetingJoinRspMessageEntityEvent event) {
        final String tag = "onMeetingJoinRspMessageEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMeetingKickMessageEntityEvent(ProtocolEvents.MeetingKickMessageEntityEvent event) {
        final String tag = "onMeetingKickMessageEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMeetingScreenShareMessageEntityEvent(ProtocolEvents.MeetingScreenShareMessageEntityEvent event) {
        final String tag = "onMeetingScreenShareMessageEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMeetingLiveStatusChangedMessageEntityEvent(ProtocolEvents.MeetingLiveStatusChangedMessageEntityEvent event) {
        final String tag = "MeetingLiveStatusChangedMessageEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMeetingLockMessageEntityEvent(ProtocolEvents.MeetingLockMessageEntityEvent event) {
        final String tag = "onMeetingLockMessageEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMeetingMemberStatusChangeMessageEntityEvent(ProtocolEvents.MeetingMemberStatusChangeMessageEntityEvent event) {
        final String tag = "onMeetingMemberStatusChangeMessageEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMeetingFreeTalkSettingMessageEntityEvent(ProtocolEvents.MeetingFreeTalkSettingMessageEntityEvent event) {
        final String tag = "onMeetingFreeTalkSettingMessageEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMeetingPasswordSettingMessageEntityEvent(ProtocolEvents.MeetingPasswordSettingMessageEntityEvent event) {
        final String tag = "onMeetingPasswordSettingMessageEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMeetingP2PCallMessageEntityEvent(ProtocolEvents.MeetingP2PCallMessageEntityEvent event) {
        final String tag = "onMeetingP2PCallMessageEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMeetingP2PCallHandlingMessageEntityEvent(ProtocolEvents.MeetingP2PCallHandlingMessageEntityEvent event) {
        final String tag = "onMeetingP2PCallHandlingMessageEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMeetingP2PStatusChangeMessageEntityEvent(ProtocolEvents.MeetingP2PStatusChangeMessageEntityEvent event) {
        final String tag = "onMeetingP2PStatusChangeMessageEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMeetingP2PTypeChangeMessageEntityEvent(ProtocolEvents.MeetingP2PTypeChangeMessageEntityEvent event) {
        final String tag = "onMeetingP2PTypeChangeMessageEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMeetingMuteAudioMessageEntityEvent(ProtocolEvents.MeetingMuteAudioMessageEntityEvent event) {
        final String tag = "onMeetingMuteAudioMessageEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMeetingWatermarkSettingMessageEntityEvent(ProtocolEvents.MeetingWatermarkSettingMessageEntityEvent event) {
        final String tag = "onMeetingWatermarkSettingMessageEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    /**
     * The Muc room events below follow the same rule. A newly added event class reaches this
     * object only after a method with that class as its parameter is added.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMucAddRoomMemberEntityEvent(ProtocolEvents.MucAddRoomMemberEntityEvent event) {
        final String tag = "onMucAddRoomMemberEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMucRemoveRoomMemberEntityEvent(ProtocolEvents.MucRemoveRoomMemberEntityEvent event) {
        final String tag = "onMucRemoveRoomMemberEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMucDestroyRoomEntityEvent(ProtocolEvents.MucDestroyRoomEntityEvent event) {
        final String tag = "onMucDestroyRoomEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMucChangeRoomNotesEntityEvent(ProtocolEvents.MucChangeRoomNotesEntityEvent event) {
        final String tag = "onMucChangeRoomNotesEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMucUpdateSubjectEntityEvent(ProtocolEvents.MucUpdateSubjectEntityEvent event) {
        final String tag = "onMucUpdateSubjectEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMucUpdateRoomImageEntityEvent(ProtocolEvents.MucUpdateRoomImageEntityEvent event) {
        final String tag = "onMucUpdateRoomImageEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMucChangeRoomTypeEntityEvent(ProtocolEvents.MucChangeRoomTypeEntityEvent event) {
        final String tag = "onMucChangeRoomTypeEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMucTransferAuthorityEntityEvent(ProtocolEvents.MucTransferAuthorityEntityEvent event) {
        final String tag = "onMucTransferAuthorityEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRoomTypeChangeNotifyEntityEvent(ProtocolEvents.RoomTypeChangeNotifyEntityEvent event) {
        final String tag = "onRoomTypeChangeNotifyEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    /**
     * Renaming this method does not change which events it receives; the parameter type alone
     * decides that.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRoomNumberEnableSearchMessageEntityEventEvent(ProtocolEvents.RoomNumberEnableSearchMessageEntityEvent event) {
        final String tag = "onRoomNumberEnableSearchMessageEntityEventEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    /**
     * The parameter class is RoomQuitListMessageEvent, with no "Entity" in its name. The bus
     * matches that class and, with its default event inheritance, its subclasses, so the posted
     * class must be this one or derive from it.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRoomQuitListMessageEvent(ProtocolEvents.RoomQuitListMessageEvent event) {
        final String tag = "onRoomQuitListMessageEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRoomChatDisableMessageEntityEvent(ProtocolEvents.RoomChatDisableMessageEntityEvent event) {
        final String tag = "onRoomChatDisableMessageEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRoomValidateEnableMessageEntityEvent(ProtocolEvents.RoomValidateEnableMessageEntityEvent event) {
        final String tag = "onRoomValidateEnableMessageEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRoomMemberChatStatusMessageEntityEvent(ProtocolEvents.RoomMemberChatStatusMessageEntityEvent event) {
        final String tag = "onRoomMemberChatStatusMessageEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRoomVcardNotifyEntityEvent(ProtocolEvents.RoomVcardNotifyEntityEvent event) {
        final String tag = "onRoomVcardNotifyEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRoomModifyOwnerMessageEntityEvent(ProtocolEvents.RoomModifyOwnerMessageEntityEvent event) {
        final String tag = "onRoomModifyOwnerMessageEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRoomMemberAtAllDisableMessageEntityEvent(ProtocolEvents.RoomMemberAtAllDisableMessageEntityEvent event) {
        final String tag = "onRoomMemberAtAllDisableMessageEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRoomCopyForwardEnableMessageEntityEvent(ProtocolEvents.RoomCopyForwardEnableMessageEntityEvent event) {
        final String tag = "onRoomCopyForwardEnableMessageEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRoomQrEnableMessageEntityEvent(ProtocolEvents.RoomQrEnableMessageEntityEvent event) {
        final String tag = "onRoomQrEnableMessageEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRoomWatermarkEnableMessageEntityEvent(ProtocolEvents.RoomWatermarkEnableMessageEntityEvent event) {
        final String tag = "onRoomWatermarkEnableMessageEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRoomJoinByRoomNumberMessageEntityEvent(ProtocolEvents.RoomJoinByRoomNumberMessageEntityEvent event) {
        final String tag = "onRoomJoinByRoomNumberMessageEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRoomOwnerAuditNotifyEntityEvent(ProtocolEvents.RoomOwnerAuditNotifyEntityEvent event) {
        final String tag = "onRoomOwnerAuditNotifyEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRoomGroupCardEnableMessageEntityEvent(ProtocolEvents.RoomGroupCardEnableMessageEntityEvent event) {
        final String tag = "onRoomGroupCardEnableMessageEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    /**
     * Room join events arrive both here and, for joins by room number, through the separate
     * RoomJoinByRoomNumber subscriber above. The two are distinct parameter types, so one post
     * reaches only one of them unless one event class derives from the other.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRoomJoinMessageEntityEvent(ProtocolEvents.RoomJoinMessageEntityEvent event) {
        final String tag = "onRoomJoinMessageEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRoomToDoCompleteMessageEntityEvent(ProtocolEvents.RoomToDoCompleteMessageEntityEvent event) {
        final String tag = "onRoomToDoCompleteMessageEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRoomNoticeNotifyEntityEvent(ProtocolEvents.RoomNoticeNotifyEntityEvent event) {
        final String tag = "onRoomNoticeNotifyEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRedPacketReceiveMessageEntityEvent(ProtocolEvents.RedPacketReceiveMessageEntityEvent event) {
        final String tag = "onRedPacketReceiveMessageEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    /**
     * 处理设置好友稍后提醒通知实体.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRemindLaterNotifyEntityEvent(ProtocolEvents.RemindLaterNotifyEntityEvent event) {
        final String tag = "onRemindLaterNotifyEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    /**
     * 处理截屏消息实体.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onScreenShotMessageEntityEvent(ProtocolEvents.ScreenShotMessageEntityEvent event) {
        // Screenshot entities are posted like every other single entity. Nothing here checks the
        // entity before wrapping it, so any filtering happens after postRunnable.
        final String tag = "onScreenShotMessageEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }
}
