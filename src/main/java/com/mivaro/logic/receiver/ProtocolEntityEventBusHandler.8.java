package com.mivaro.logic.receiver;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import com.mivaro.imengine.entity.tcp.AgentSessionCloseMessageEntity;
import com.mivaro.imengine.entity.tcp.AgentSessionInvitedMessageEntity;
import com.mivaro.imengine.entity.tcp.AgentSessionTimeoutMessageEntity;
import com.mivaro.imengine.entity.tcp.AgentSessionTransferMessageEntity;
import com.mivaro.imengine.entity.tcp.AgentVCardEntity;
import com.mivaro.imengine.entity.tcp.AtReadCountNotifyEntity;
import com.mivaro.imengine.entity.tcp.AttentionNotifyEntity;
import com.mivaro.imengine.entity.tcp.BurnControlMessageEntity;
import com.mivaro.imengine.entity.tcp.CardMessageNotifyEntity;
import com.mivaro.imengine.entity.tcp.CardNotifyEntity;
import com.mivaro.imengine.entity.tcp.ChangeRosterEntity;
import com.mivaro.imengine.entity.tcp.ChangeVcardEntity;
import com.mivaro.imengine.entity.tcp.CommonValidateNotifyEntity;
import com.mivaro.imengine.entity.tcp.DingConfirmNotifyEntity;
import com.mivaro.imengine.entity.tcp.DingReceiptEntity;
import com.mivaro.imengine.entity.tcp.DingReplyEntity;
import com.mivaro.imengine.entity.tcp.DuuConfirmNotifyEntity;
import com.mivaro.imengine.entity.tcp.DuuReceiptEntity;
import com.mivaro.imengine.entity.tcp.DuuReplyEntity;
import com.mivaro.imengine.entity.tcp.DuuSessionReplyDeleteNotifyEntity;
import com.mivaro.imengine.entity.tcp.EmojiPushMessageEntity;
import com.mivaro.imengine.entity.tcp.FriendChangeNotifyEntity;
import com.mivaro.imengine.entity.tcp.LargeRoomChangeNotifyEntity;
import com.mivaro.imengine.entity.tcp.LiveRoomMessageEntity;
import com.mivaro.imengine.entity.tcp.MailMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingApplySpeakMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingCallHandlingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingCallMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingChangeHostMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingChangeSpeakerMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingCreateRspEntity;
import com.mivaro.imengine.entity.tcp.MeetingDismissMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingExitMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingFreeTalkSettingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingInviteMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingJoinMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingJoinRspMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingKickMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingLiveStatusChangedMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingLockMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingMemberStatusChangeMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingMuteAudioMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingP2PCallHandlingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingP2PStatusChangeMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingP2PTypeChangeMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingPasswordSettingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingRoomMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingScreenShareMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingTransferMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingWatermarkSettingMessageEntity;
import com.mivaro.imengine.entity.tcp.MucAddRoomMemberEntity;
import com.mivaro.imengine.entity.tcp.MucChangeRoomNotesEntity;
import com.mivaro.imengine.entity.tcp.MucChangeRoomTypeEntity;
import com.mivaro.imengine.entity.tcp.MucDestroyRoomEntity;
import com.mivaro.imengine.entity.tcp.MucRemoveRoomMemberEntity;
import com.mivaro.imengine.entity.tcp.MucTransferAuthorityEntity;
import com.mivaro.imengine.entity.tcp.MucUpdateRoomImageEntity;
import com.mivaro.imengine.entity.tcp.MucUpdateSubjectEntity;
import com.mivaro.imengine.entity.tcp.NewDingSessionNotifyEntity;
import com.mivaro.imengine.entity.tcp.NewDuuSessionNotifyEntity;
import com.mivaro.imengine.entity.tcp.NoticeReceiptEntity;
import com.mivaro.imengine.entity.tcp.PresenceEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.ReceiptEntity;
import com.mivaro.imengine.entity.tcp.RedPacketReceiveMessageEntity;
import com.mivaro.imengine.entity.tcp.RemindLaterNotifyEntity;
import com.mivaro.imengine.entity.tcp.RoomChatDisableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomCopyForwardEnableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomGroupCardEnableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomJoinByRoomNumberMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomJoinMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomMemberAtAllDisableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomMemberChatStatusMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomModifyOwnerMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomNoticeNotifyEntity;
import com.mivaro.imengine.entity.tcp.RoomNumberEnableSearchMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomOwnerAuditNotifyEntity;
import com.mivaro.imengine.entity.tcp.RoomQrEnableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomQuitListMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomToDoCompleteMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomTypeChangeNotifyEntity;
import com.mivaro.imengine.entity.tcp.RoomValidateEnableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomVcardNotifyEntity;
import com.mivaro.imengine.entity.tcp.RoomWatermarkEnableMessageEntity;
import com.mivaro.imengine.entity.tcp.ScreenShotMessageEntity;
import com.mivaro.imengine.entity.tcp.ServiceApplyStatusNotifyEntity;
import com.mivaro.imengine.entity.tcp.SessionGroupNotifyEntity;
import com.mivaro.imengine.entity.tcp.SessionSettingNotifyEntity;
import com.mivaro.imengine.entity.tcp.SrvMsgNotifyEntity;
import com.mivaro.imengine.entity.tcp.SubscriptionNotifyEntity;
import com.mivaro.imengine.entity.tcp.VtQrEnableNotifyEntity;
import com.mivaro.imengine.entity.tcp.VtValidateEnableNotifyEntity;
import com.mivaro.imengine.entity.tcp.WorkTaskNotifyEntity;
import com.mivaro.imengine.entity.tcp.WorkgroupNotifyEntity;
import com.mivaro.imengine.entity.tcp.WorkgroupSyncNotifyEntity;
import com.mivaro.imengine.util.LogX;

/**
 * 收到协议数据包，进行后续处理（如:路由分发处理、异步更新本地数据）
 */
public class ProtocolEntityEventBusHandler {
    /**
     * Tag for this handler's log output. Being static, it is initialized when the class loads,
     * before any instance field initializer reads it.
     */
    public static final String logTag;
    /**
     * Named after logTag. Constructing a HandlerThread does not start it, and it has no Looper
     * until start() is called.
     */
    public final HandlerThread handlerThread = new HandlerThread(logTag);
    /**
     * Not assigned here. It stays null until something sets it, so posting to it before then
     * throws a NullPointerException.
     */
    public Handler handler;
    /**
     * Static field that stays null until assigned. Nothing in this class assigns it.
     */
    public static ProtocolEntityEventBusHandler instance;

    /**
     * Carries one received protocol entity, plus an optional context, to the dispatcher that
     * matches its runtime type. As a non-static inner class, every instance holds a reference to
     * the enclosing handler, and it can only be created through one. That reference is what each
     * dispatcher receives as its first argument.
     */
    public class EntityRunnable implements Runnable {
        /**
         * Read when run() executes, not when the runnable is created. Changing it after posting
         * changes what gets dispatched. If it is left null, no instanceof test matches and run()
         * only logs a warning.
         */
        public ProtocolEntity entity;
        /**
         * Defaults to null if never set. Only the dispatchers for AgentSessionInvited, Receipt,
         * WorkgroupSync, RemindLater and WorkTaskNotify receive it. For every other entity type it
         * is ignored.
         */
        public Context context;

        /**
         * Routes the entity to exactly one dispatcher, because the else-if chain stops at the
         * first instanceof that matches. A SubscriptionNotifyEntity matches a branch with an empty
         * body, so it is consumed silently, with no dispatch and no warning. Any type that matches
         * no branch falls through to the warning at the end.
         */
        @Override
        public void run() {
            // Branch order matters whenever one entity class extends another. A subtype listed
            // below its supertype would be caught by the supertype's branch and never reach its
            // own dispatcher. When adding a type, place it above any branch for a class it
            // inherits from.
            if (entity instanceof PresenceEntity) {
                dispatchPresence(ProtocolEntityEventBusHandler.this, (PresenceEntity) entity);
            } else if (entity instanceof ChangeVcardEntity) {
                dispatchChangeVcard(ProtocolEntityEventBusHandler.this, (ChangeVcardEntity) entity);
            } else if (entity instanceof MailMessageEntity) {
                dispatchMail(ProtocolEntityEventBusHandler.this, (MailMessageEntity) entity);
            } else if (entity instanceof BurnControlMessageEntity) {
                dispatchBurnControl(ProtocolEntityEventBusHandler.this, (BurnControlMessageEntity) entity);
            } else if (entity instanceof MucAddRoomMemberEntity) {
                dispatchMucAddRoomMember(ProtocolEntityEventBusHandler.this, (MucAddRoomMemberEntity) entity);
            } else if (entity instanceof MucTransferAuthorityEntity) {
                dispatchMucTransferAuthority(ProtocolEntityEventBusHandler.this, (MucTransferAuthorityEntity) entity);
            } else if (entity instanceof MucUpdateSubjectEntity) {
                dispatchMucUpdateSubject(ProtocolEntityEventBusHandler.this, (MucUpdateSubjectEntity) entity);
            } else if (entity instanceof MucDestroyRoomEntity) {
                dispatchMucDestroyRoom(ProtocolEntityEventBusHandler.this, (MucDestroyRoomEntity) entity);
            } else if (entity instanceof RoomJoinMessageEntity) {
                dispatchRoomJoin(ProtocolEntityEventBusHandler.this, (RoomJoinMessageEntity) entity);
            } else if (entity instanceof RoomQrEnableMessageEntity) {
                dispatchRoomQrEnable(ProtocolEntityEventBusHandler.this, (RoomQrEnableMessageEntity) entity);
            } else if (entity instanceof RoomValidateEnableMessageEntity) {
                dispatchRoomValidateEnable(ProtocolEntityEventBusHandler.this, (RoomValidateEnableMessageEntity) entity);
            } else if (entity instanceof RoomWatermarkEnableMessageEntity) {
                dispatchRoomWatermarkEnable(ProtocolEntityEventBusHandler.this, (RoomWatermarkEnableMessageEntity) entity);
            } else if (entity instanceof RoomCopyForwardEnableMessageEntity) {
                dispatchRoomCopyForwardEnable(ProtocolEntityEventBusHandler.this, (RoomCopyForwardEnableMessageEntity) entity);
            } else if (entity instanceof RoomGroupCardEnableMessageEntity) {
                dispatchRoomGroupCardEnable(ProtocolEntityEventBusHandler.this, (RoomGroupCardEnableMessageEntity) entity);
            } else if (entity instanceof MucRemoveRoomMemberEntity) {
                dispatchMucRemoveRoomMember(ProtocolEntityEventBusHandler.this, (MucRemoveRoomMemberEntity) entity);
            } else if (entity instanceof RoomChatDisableMessageEntity) {
                dispatchRoomChatDisable(ProtocolEntityEventBusHandler.this, (RoomChatDisableMessageEntity) entity);
            } else if (entity instanceof RoomMemberAtAllDisableMessageEntity) {
                dispatchRoomMemberAtAllDisable(ProtocolEntityEventBusHandler.this, (RoomMemberAtAllDisableMessageEntity) entity);
            } else if (entity instanceof RoomModifyOwnerMessageEntity) {
                dispatchRoomModifyOwner(ProtocolEntityEventBusHandler.this, (RoomModifyOwnerMessageEntity) entity);
            } else if (entity instanceof RoomOwnerAuditNotifyEntity) {
                dispatchRoomOwnerAudit(ProtocolEntityEventBusHandler.this, (RoomOwnerAuditNotifyEntity) entity);
            } else if (entity instanceof RoomMemberChatStatusMessageEntity) {
                dispatchRoomMemberChatStatus(ProtocolEntityEventBusHandler.this, (RoomMemberChatStatusMessageEntity) entity);
            } else if (entity instanceof RoomNumberEnableSearchMessageEntity) {
                dispatchRoomNumberEnableSearch(ProtocolEntityEventBusHandler.this, (RoomNumberEnableSearchMessageEntity) entity);
            } else if (entity instanceof RoomJoinByRoomNumberMessageEntity) {
                dispatchRoomJoinByRoomNumber(ProtocolEntityEventBusHandler.this, (RoomJoinByRoomNumberMessageEntity) entity);
            } else if (entity instanceof ScreenShotMessageEntity) {
                dispatchScreenShot(ProtocolEntityEventBusHandler.this, (ScreenShotMessageEntity) entity);
            } else if (entity instanceof RedPacketReceiveMessageEntity) {
                dispatchRedPacketReceive(ProtocolEntityEventBusHandler.this, (RedPacketReceiveMessageEntity) entity);
            } else if (entity instanceof LiveRoomMessageEntity) {
                dispatchLiveRoomMessage(ProtocolEntityEventBusHandler.this, (LiveRoomMessageEntity) entity);
            } else if (entity instanceof MeetingInviteMessageEntity) {
                dispatchMeetingInvite(ProtocolEntityEventBusHandler.this, (MeetingInviteMessageEntity) entity);
            } else if (entity instanceof MeetingJoinMessageEntity) {
                dispatchMeetingJoin(ProtocolEntityEventBusHandler.this, (MeetingJoinMessageEntity) entity);
            } else if (entity instanceof MeetingExitMessageEntity) {
                dispatchMeetingExit(ProtocolEntityEventBusHandler.this, (MeetingExitMessageEntity) entity);
            } else if (entity instanceof MeetingKickMessageEntity) {
                dispatchMeetingKick(ProtocolEntityEventBusHandler.this, (MeetingKickMessageEntity) entity);
            } else if (entity instanceof MeetingLockMessageEntity) {
                dispatchMeetingLock(ProtocolEntityEventBusHandler.this, (MeetingLockMessageEntity) entity);
            } else if (entity instanceof MeetingTransferMessageEntity) {
                dispatchMeetingTransfer(ProtocolEntityEventBusHandler.this, (MeetingTransferMessageEntity) entity);
            } else if (entity instanceof MeetingDismissMessageEntity) {
                dispatchMeetingDismiss(ProtocolEntityEventBusHandler.this, (MeetingDismissMessageEntity) entity);
            } else if (entity instanceof MeetingCallMessageEntity) {
                dispatchMeetingCall(ProtocolEntityEventBusHandler.this, (MeetingCallMessageEntity) entity);
            } else if (entity instanceof MeetingCallHandlingMessageEntity) {
                dispatchMeetingCallHandling(ProtocolEntityEventBusHandler.this, (MeetingCallHandlingMessageEntity) entity);
            } else if (entity instanceof MeetingMemberStatusChangeMessageEntity) {
                dispatchMeetingMemberStatusChange(ProtocolEntityEventBusHandler.this, (MeetingMemberStatusChangeMessageEntity) entity);
            } else if (entity instanceof MeetingMuteAudioMessageEntity) {
                dispatchMeetingMuteAudio(ProtocolEntityEventBusHandler.this, (MeetingMuteAudioMessageEntity) entity);
            } else if (entity instanceof MeetingScreenShareMessageEntity) {
                dispatchMeetingScreenShare(ProtocolEntityEventBusHandler.this, (MeetingScreenShareMessageEntity) entity);
            } else if (entity instanceof MeetingApplySpeakMessageEntity) {
                dispatchMeetingApplySpeak(ProtocolEntityEventBusHandler.this, (MeetingApplySpeakMessageEntity) entity);
            } else if (entity instanceof MeetingChangeSpeakerMessageEntity) {
                dispatchMeetingChangeSpeaker(ProtocolEntityEventBusHandler.this, (MeetingChangeSpeakerMessageEntity) entity);
            } else if (entity instanceof MeetingChangeHostMessageEntity) {
                dispatchMeetingChangeHost(ProtocolEntityEventBusHandler.this, (MeetingChangeHostMessageEntity) entity);
            } else if (entity instanceof MeetingRoomMessageEntity) {
                dispatchMeetingRoom(ProtocolEntityEventBusHandler.this, (MeetingRoomMessageEntity) entity);
            } else if (entity instanceof MeetingWatermarkSettingMessageEntity) {
                dispatchMeetingWatermarkSetting(ProtocolEntityEventBusHandler.this, (MeetingWatermarkSettingMessageEntity) entity);
            } else if (entity instanceof MeetingFreeTalkSettingMessageEntity) {
                dispatchMeetingFreeTalkSetting(ProtocolEntityEventBusHandler.this, (MeetingFreeTalkSettingMessageEntity) entity);
            } else if (entity instanceof MeetingPasswordSettingMessageEntity) {
                dispatchMeetingPasswordSetting(ProtocolEntityEventBusHandler.this, (MeetingPasswordSettingMessageEntity) entity);
            } else if (entity instanceof MeetingLiveStatusChangedMessageEntity) {
                dispatchMeetingLiveStatusChanged(ProtocolEntityEventBusHandler.this, (MeetingLiveStatusChangedMessageEntity) entity);
            } else if (entity instanceof MeetingP2PCallHandlingMessageEntity) {
                dispatchMeetingP2PCallHandling(ProtocolEntityEventBusHandler.this, (MeetingP2PCallHandlingMessageEntity) entity);
            } else if (entity instanceof MeetingP2PStatusChangeMessageEntity) {
                dispatchMeetingP2PStatusChange(ProtocolEntityEventBusHandler.this, (MeetingP2PStatusChangeMessageEntity) entity);
            } else if (entity instanceof MeetingP2PTypeChangeMessageEntity) {
                dispatchMeetingP2PTypeChange(ProtocolEntityEventBusHandler.this, (MeetingP2PTypeChangeMessageEntity) entity);
            } else if (entity instanceof AgentSessionInvitedMessageEntity) {
                // One of the dispatchers that also receives the context. If the context field was
                // never set, this passes null.
                dispatchAgentSessionInvited(ProtocolEntityEventBusHandler.this, context, (AgentSessionInvitedMessageEntity) entity);
            } else if (entity instanceof AgentSessionTransferMessageEntity) {
                dispatchAgentSessionTransfer(ProtocolEntityEventBusHandler.this, (AgentSessionTransferMessageEntity) entity);
            } else if (entity instanceof AgentSessionCloseMessageEntity) {
                dispatchAgentSessionClose(ProtocolEntityEventBusHandler.this, (AgentSessionCloseMessageEntity) entity);
            } else if (entity instanceof AgentSessionTimeoutMessageEntity) {
                dispatchAgentSessionTimeout(ProtocolEntityEventBusHandler.this, (AgentSessionTimeoutMessageEntity) entity);
            } else if (entity instanceof ReceiptEntity) {
                // Listed before NoticeReceiptEntity, DingReceiptEntity and DuuReceiptEntity. If
                // any of those were a subtype of ReceiptEntity, this branch would take it instead,
                // and the entity would get the context-taking receipt dispatcher.
                dispatchReceipt(ProtocolEntityEventBusHandler.this, context, (ReceiptEntity) entity);
            } else if (entity instanceof NoticeReceiptEntity) {
                dispatchNoticeReceipt(ProtocolEntityEventBusHandler.this, (NoticeReceiptEntity) entity);
            } else if (entity instanceof FriendChangeNotifyEntity) {
                dispatchFriendChange(ProtocolEntityEventBusHandler.this, (FriendChangeNotifyEntity) entity);
            } else if (entity instanceof SessionGroupNotifyEntity) {
                dispatchSessionGroup(ProtocolEntityEventBusHandler.this, (SessionGroupNotifyEntity) entity);
            } else if (entity instanceof SessionSettingNotifyEntity) {
                dispatchSessionSetting(ProtocolEntityEventBusHandler.this, (SessionSettingNotifyEntity) entity);
            } else if (entity instanceof CommonValidateNotifyEntity) {
                dispatchCommonValidate(ProtocolEntityEventBusHandler.this, (CommonValidateNotifyEntity) entity);
            } else if (entity instanceof MucChangeRoomTypeEntity) {
                dispatchMucChangeRoomType(ProtocolEntityEventBusHandler.this, (MucChangeRoomTypeEntity) entity);
            } else if (entity instanceof AtReadCountNotifyEntity) {
                dispatchAtReadCount(ProtocolEntityEventBusHandler.this, (AtReadCountNotifyEntity) entity);
            } else if (entity instanceof SrvMsgNotifyEntity) {
                dispatchSrvMsgNotify(ProtocolEntityEventBusHandler.this, (SrvMsgNotifyEntity) entity);
            } else if (entity instanceof SubscriptionNotifyEntity) {
                //暂不处理的类型
            } else if (entity instanceof MucUpdateRoomImageEntity) {
                dispatchMucUpdateRoomImage(ProtocolEntityEventBusHandler.this, (MucUpdateRoomImageEntity) entity);
            } else if (entity instanceof ChangeRosterEntity) {
                dispatchChangeRoster(ProtocolEntityEventBusHandler.this, (ChangeRosterEntity) entity);
            } else if (entity instanceof RoomNoticeNotifyEntity) {
                dispatchRoomNotice(ProtocolEntityEventBusHandler.this, (RoomNoticeNotifyEntity) entity);
            } else if (entity instanceof RoomVcardNotifyEntity) {
                dispatchRoomVcard(ProtocolEntityEventBusHandler.this, (RoomVcardNotifyEntity) entity);
            } else if (entity instanceof WorkgroupNotifyEntity) {
                dispatchWorkgroup(ProtocolEntityEventBusHandler.this, (WorkgroupNotifyEntity) entity);
            } else if (entity instanceof WorkgroupSyncNotifyEntity) {
                // Receives the context as well, unlike WorkgroupNotifyEntity just above. It is
                // null here if the context field was never set.
                dispatchWorkgroupSync(ProtocolEntityEventBusHandler.this, context, (WorkgroupSyncNotifyEntity) entity);
            } else if (entity instanceof ServiceApplyStatusNotifyEntity) {
                dispatchServiceApplyStatus(ProtocolEntityEventBusHandler.this, (ServiceApplyStatusNotifyEntity) entity);
            } else if (entity instanceof AgentVCardEntity) {
                dispatchAgentVCard(ProtocolEntityEventBusHandler.this, (AgentVCardEntity) entity);
            } else if (entity instanceof DingReplyEntity) {
                dispatchDingReply(ProtocolEntityEventBusHandler.this, (DingReplyEntity) entity);
            } else if (entity instanceof DingReceiptEntity) {
                dispatchDingReceipt(ProtocolEntityEventBusHandler.this, (DingReceiptEntity) entity);
            } else if (entity instanceof NewDingSessionNotifyEntity) {
                dispatchNewDingSessionNotify(ProtocolEntityEventBusHandler.this, (NewDingSessionNotifyEntity) entity);
            } else if (entity instanceof DingConfirmNotifyEntity) {
                dispatchDingConfirmNotify(ProtocolEntityEventBusHandler.this, (DingConfirmNotifyEntity) entity);
            } else if (entity instanceof VtQrEnableNotifyEntity) {
                dispatchVtQrEnable(ProtocolEntityEventBusHandler.this, (VtQrEnableNotifyEntity) entity);
            } else if (entity instanceof VtValidateEnableNotifyEntity) {
                dispatchVtValidateEnable(ProtocolEntityEventBusHandler.this, (VtValidateEnableNotifyEntity) entity);
            } else if (entity instanceof MeetingCreateRspEntity) {
                dispatchMeetingCreateRsp(ProtocolEntityEventBusHandler.this, (MeetingCreateRspEntity) entity);
            } else if (entity instanceof MeetingJoinRspMessageEntity) {
                // If MeetingJoinRspMessageEntity were a subtype of MeetingJoinMessageEntity, the
                // much earlier MeetingJoin branch would catch it, and this line would never run.
                dispatchMeetingJoinRsp(ProtocolEntityEventBusHandler.this, (MeetingJoinRspMessageEntity) entity);
            } else if (entity instanceof EmojiPushMessageEntity) {
                dispatchEmojiPush(ProtocolEntityEventBusHandler.this, (EmojiPushMessageEntity) entity);
            } else if (entity instanceof RemindLaterNotifyEntity) {
                // Receives the context, which is null if it was never set on this runnable.
                dispatchRemindLater(ProtocolEntityEventBusHandler.this, context, (RemindLaterNotifyEntity) entity);
            } else if (entity instanceof WorkTaskNotifyEntity) {
                // Receives the context, which is null if it was never set on this runnable.
                dispatchWorkTaskNotify(ProtocolEntityEventBusHandler.this, context, (WorkTaskNotifyEntity) entity);
            } else if (entity instanceof RoomQuitListMessageEntity) {
                dispatchRoomQuitList(ProtocolEntityEventBusHandler.this, (RoomQuitListMessageEntity) entity);
            } else if (entity instanceof MucChangeRoomNotesEntity) {
                dispatchMucChangeRoomNotes(ProtocolEntityEventBusHandler.this, (MucChangeRoomNotesEntity) entity);
            } else if (entity instanceof LargeRoomChangeNotifyEntity) {
                dispatchLargeRoomChange(ProtocolEntityEventBusHandler.this, (LargeRoomChangeNotifyEntity) entity);
            } else if (entity instanceof RoomTypeChangeNotifyEntity) {
                dispatchRoomTypeChange(ProtocolEntityEventBusHandler.this, (RoomTypeChangeNotifyEntity) entity);
            } else if (entity instanceof AttentionNotifyEntity) {
                dispatchAttention(ProtocolEntityEventBusHandler.this, (AttentionNotifyEntity) entity);
            } else if (entity instanceof DuuReplyEntity) {
                dispatchDuuReply(ProtocolEntityEventBusHandler.this, (DuuReplyEntity) entity);
            } else if (entity instanceof DuuReceiptEntity) {
                dispatchDuuReceipt(ProtocolEntityEventBusHandler.this, (DuuReceiptEntity) entity);
            } else if (entity instanceof NewDuuSessionNotifyEntity) {
                dispatchNewDuuSessionNotify(ProtocolEntityEventBusHandler.this, (NewDuuSessionNotifyEntity) entity);
            } else if (entity instanceof DuuConfirmNotifyEntity) {
                dispatchDuuConfirmNotify(ProtocolEntityEventBusHandler.this, (DuuConfirmNotifyEntity) entity);
            } else if (entity instanceof DuuSessionReplyDeleteNotifyEntity) {
                dispatchDuuSessionReplyDeleteNotify(ProtocolEntityEventBusHandler.this, (DuuSessionReplyDeleteNotifyEntity) entity);
            }else if (entity instanceof RoomToDoCompleteMessageEntity) {
                dispatchRoomToDoComplete(ProtocolEntityEventBusHandler.this, (RoomToDoCompleteMessageEntity) entity);
            }else if (entity instanceof CardMessageNotifyEntity) {
                // Tested before CardNotifyEntity. If CardNotifyEntity extended
                // CardMessageNotifyEntity, card notifications would be handled here instead of by
                // dispatchCardNotify.
                dispatchCardMessageNotify(ProtocolEntityEventBusHandler.this, (CardMessageNotifyEntity) entity);
            }else if(entity instanceof CardNotifyEntity){
                dispatchCardNotify(ProtocolEntityEventBusHandler.this , (CardNotifyEntity) entity);
            }else {
                // Reached for a null entity or any type not listed above. The entity is dropped
                // after this warning, and nothing else is done with it.
                LogX.w(getTag(), "HandleProtocolEntityRunnable.run() ---- Unexpected action.");
            }
        }
    }
}
