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
import com.mivaro.imengine.entity.tcp.ReceiptEntity;
import com.mivaro.imengine.entity.tcp.RedPacketReceiveMessageEntity;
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
import com.mivaro.imengine.entity.tcp.VtQrEnableNotifyEntity;
import com.mivaro.imengine.entity.tcp.VtValidateEnableNotifyEntity;
import com.mivaro.imengine.entity.tcp.WorkgroupNotifyEntity;
import com.mivaro.imengine.entity.tcp.WorkgroupSyncNotifyEntity;

import org.greenrobot.eventbus.EventBus;

// Static helpers that pass each protocol entity on to the handler method for its type,
// plus the singleton with its background looper and event bus registration.
public class ProtocolEntityEventBusHandler {
    /**
     * This string is both the background thread's name and the value getTag() returns, so thread
     * listings and log lines show the same label.
     */
    public static final String logTag = "ProtocolEntityEventBusHandler";
    /**
     * The field is public, but only getInstance() sets it and only unregisterEventBus() clears it,
     * both under the class lock. Code that reads it directly without that lock can see null, or an
     * instance whose looper has already been quit.
     */
    public static ProtocolEntityEventBusHandler instance;

    /**
     * Each instance owns one thread named after logTag. The thread is started in the constructor
     * and is not started again.
     */
    public final HandlerThread handlerThread = new HandlerThread(ProtocolEntityEventBusHandler.logTag);
    /**
     * This is set in the constructor from handlerThread's looper. Work posted through it runs on
     * that thread, not on the poster's thread.
     */
    public Handler handler;

    /**
     * start() must come before getLooper(). HandlerThread.getLooper() returns null for a thread
     * that has not been started, and the Handler constructor would then fail on a null looper.
     * Once the thread is started, getLooper() waits until the looper is ready, so building an
     * instance starts a thread and may block briefly. Instances therefore come from getInstance()
     * rather than repeated construction.
     */
    public ProtocolEntityEventBusHandler() {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Creation is lazy and takes the same lock as unregisterEventBus(), so creating and clearing
     * cannot interleave. Repeated calls return the existing instance, and at most one instance is
     * reachable through the field at a time.
     */
    private static ProtocolEntityEventBusHandler getInstance() {
        synchronized (ProtocolEntityEventBusHandler.class) {
            if (instance == null) {
                instance = new ProtocolEntityEventBusHandler();
            }
            return instance;
        }
    }

    public static String getTag() {
        return logTag;
    }

    /**
     * The instance is fetched under the class lock, but registration runs after the lock is
     * released. Calling this twice without unregisterEventBus() in between gives EventBus the same
     * subscriber twice, which EventBus rejects with an exception. Calling it after
     * unregisterEventBus() builds a new instance with its own thread.
     */
    public static void registerEventBus() {
        EventBus.getDefault().register(getInstance());
    }

    /**
     * This does nothing when no instance exists, so calling it twice in a row is harmless. The
     * looper is quit first, then the instance is unregistered, and the field is cleared last, all
     * under the class lock. A concurrent getInstance() waits for the whole teardown and then sees
     * null, so it never gets a half torn-down instance.
     */
    public static void unregisterEventBus() {
        synchronized (ProtocolEntityEventBusHandler.class) {
            if (instance != null) {
                instance.quitLooper();
                EventBus.getDefault().unregister(instance);
                // The field is cleared so that the next registerEventBus() makes a fresh instance.
                // A Java thread can be started only once, so the quit handlerThread cannot be
                // reused.
                instance = null;
            }
        }
    }

    /**
     * Each dispatcher calls its handle method directly on the caller's thread; nothing here posts
     * to the background looper. A null handler throws NullPointerException, and the entity is
     * passed on unchecked, null included. The handler is a parameter, not the singleton, so an
     * instance already torn down by unregisterEventBus() can still receive calls through these
     * methods.
     */
    public static void dispatchPresence(ProtocolEntityEventBusHandler handler, PresenceEntity presenceEntity) {
        handler.handlePresence(presenceEntity);
    }

    /**
     * Some dispatchers go to a handle method with a 2 suffix: this one, NewDuuSessionNotify,
     * DuuReply, NewDingSessionNotify and DingReply. Other handle names differ from their
     * dispatcher too, for example dispatchMail to handleMailMessage. Find the target by the call,
     * not by the dispatcher's name.
     */
    public static void dispatchSrvMsgNotify(ProtocolEntityEventBusHandler handler, SrvMsgNotifyEntity srvMsgNotifyEntity) {
        handler.handleSrvMsgNotify2(srvMsgNotifyEntity);
    }

    /**
     * This is one of three dispatchers that also take a Context, along with AgentSessionInvited
     * and WorkgroupSync. The Context is forwarded as given, without any check.
     */
    public static void dispatchReceipt(ProtocolEntityEventBusHandler handler, Context context, ReceiptEntity receiptEntity) {
        handler.handleReceipt(context, receiptEntity);
    }

    public static void dispatchAgentSessionInvited(ProtocolEntityEventBusHandler handler, Context context, AgentSessionInvitedMessageEntity agentSessionInvitedMessageEntity) {
        handler.handleAgentSessionInvited(context, agentSessionInvitedMessageEntity);
    }

    public static void dispatchAgentSessionClose(ProtocolEntityEventBusHandler handler, AgentSessionCloseMessageEntity agentSessionCloseMessageEntity) {
        handler.handleAgentSessionClose(agentSessionCloseMessageEntity);
    }

    public static void dispatchAgentSessionTimeout(ProtocolEntityEventBusHandler handler, AgentSessionTimeoutMessageEntity agentSessionTimeoutMessageEntity) {
        handler.handleAgentSessionTimeout(agentSessionTimeoutMessageEntity);
    }

    public static void dispatchAgentSessionTransfer(ProtocolEntityEventBusHandler handler, AgentSessionTransferMessageEntity agentSessionTransferMessageEntity) {
        handler.handleAgentSessionTransfer(agentSessionTransferMessageEntity);
    }

    public static void dispatchAgentVCard(ProtocolEntityEventBusHandler handler, AgentVCardEntity agentVCardEntity) {
        handler.handleAgentVCard(agentVCardEntity);
    }

    public static void dispatchNewDuuSessionNotify(ProtocolEntityEventBusHandler handler, NewDuuSessionNotifyEntity newDuuSessionNotifyEntity) {
        handler.handleNewDuuSessionNotify2(newDuuSessionNotifyEntity);
    }

    public static void dispatchDuuReply(ProtocolEntityEventBusHandler handler, DuuReplyEntity duuReplyEntity) {
        handler.handleDuuReply2(duuReplyEntity);
    }

    public static void dispatchDuuReceipt(ProtocolEntityEventBusHandler handler, DuuReceiptEntity duuReceiptEntity) {
        handler.handleDuuReceipt(duuReceiptEntity);
    }

    public static void dispatchDuuConfirmNotify(ProtocolEntityEventBusHandler handler, DuuConfirmNotifyEntity duuConfirmNotifyEntity) {
        handler.handleDuuConfirmNotify(duuConfirmNotifyEntity);
    }

    public static void dispatchNewDingSessionNotify(ProtocolEntityEventBusHandler handler, NewDingSessionNotifyEntity newDingSessionNotifyEntity) {
        handler.handleNewDingSessionNotify2(newDingSessionNotifyEntity);
    }

    public static void dispatchDingReply(ProtocolEntityEventBusHandler handler, DingReplyEntity dingReplyEntity) {
        handler.handleDingReply2(dingReplyEntity);
    }

    public static void dispatchDingReceipt(ProtocolEntityEventBusHandler handler, DingReceiptEntity dingReceiptEntity) {
        handler.handleDingReceipt(dingReceiptEntity);
    }

    public static void dispatchDingConfirmNotify(ProtocolEntityEventBusHandler handler, DingConfirmNotifyEntity dingConfirmNotifyEntity) {
        handler.handleDingConfirmNotify(dingConfirmNotifyEntity);
    }

    public static void dispatchDuuSessionReplyDeleteNotify(ProtocolEntityEventBusHandler handler, DuuSessionReplyDeleteNotifyEntity duuSessionReplyDeleteNotifyEntity) {
        handler.handleDuuSessionReplyDeleteNotify(duuSessionReplyDeleteNotifyEntity);
    }

    public static void dispatchNoticeReceipt(ProtocolEntityEventBusHandler handler, NoticeReceiptEntity noticeReceiptEntity) {
        handler.handleNoticeReceipt(noticeReceiptEntity);
    }

    public static void dispatchFriendChange(ProtocolEntityEventBusHandler handler, FriendChangeNotifyEntity friendChangeNotifyEntity) {
        handler.handleFriendChange(friendChangeNotifyEntity);
    }

    public static void dispatchSessionGroup(ProtocolEntityEventBusHandler handler, SessionGroupNotifyEntity sessionGroupNotifyEntity) {
        handler.handleSessionGroupNotify(sessionGroupNotifyEntity);
    }

    public static void dispatchSessionSetting(ProtocolEntityEventBusHandler handler, SessionSettingNotifyEntity sessionSettingNotifyEntity) {
        handler.handleSessionSetting(sessionSettingNotifyEntity);
    }

    public static void dispatchChangeVcard(ProtocolEntityEventBusHandler handler, ChangeVcardEntity changeVcardEntity) {
        handler.handleChangeVcard(changeVcardEntity);
    }

    public static void dispatchChangeRoster(ProtocolEntityEventBusHandler handler, ChangeRosterEntity changeRosterEntity) {
        handler.handleChangeRoster(changeRosterEntity);
    }

    public static void dispatchCommonValidate(ProtocolEntityEventBusHandler handler, CommonValidateNotifyEntity commonValidateNotifyEntity) {
        handler.handleCommonValidateNotify(commonValidateNotifyEntity);
    }

    public static void dispatchServiceApplyStatus(ProtocolEntityEventBusHandler handler, ServiceApplyStatusNotifyEntity serviceApplyStatusNotifyEntity) {
        handler.handleServiceApplyStatus(serviceApplyStatusNotifyEntity);
    }

    public static void dispatchWorkgroup(ProtocolEntityEventBusHandler handler, WorkgroupNotifyEntity workgroupNotifyEntity) {
        handler.handleWorkgroupNotify(workgroupNotifyEntity);
    }

    public static void dispatchWorkgroupSync(ProtocolEntityEventBusHandler handler, Context context, WorkgroupSyncNotifyEntity workgroupSyncNotifyEntity) {
        handler.handleWorkgroupSyncNotify(context, workgroupSyncNotifyEntity);
    }

    public static void dispatchVtQrEnable(ProtocolEntityEventBusHandler handler, VtQrEnableNotifyEntity vtQrEnableNotifyEntity) {
        handler.handleVtQrEnableNotify(vtQrEnableNotifyEntity);
    }

    public static void dispatchVtValidateEnable(ProtocolEntityEventBusHandler handler, VtValidateEnableNotifyEntity vtValidateEnableNotifyEntity) {
        handler.handleVtValidateEnableNotify(vtValidateEnableNotifyEntity);
    }

    public static void dispatchRedPacketReceive(ProtocolEntityEventBusHandler handler, RedPacketReceiveMessageEntity redPacketReceiveMessageEntity) {
        handler.handleRedPacketReceive(redPacketReceiveMessageEntity);
    }

    public static void dispatchLiveRoomMessage(ProtocolEntityEventBusHandler handler, LiveRoomMessageEntity liveRoomMessageEntity) {
        handler.handleLiveRoomMessage(liveRoomMessageEntity);
    }

    public static void dispatchCardMessageNotify(ProtocolEntityEventBusHandler handler, CardMessageNotifyEntity cardMessageNotifyEntity) {
        handler.handleCardMessageNotify(cardMessageNotifyEntity);
    }

    public static void dispatchCardNotify(ProtocolEntityEventBusHandler handler, CardNotifyEntity cardNotifyEntity) {
        handler.handleCardNotify(cardNotifyEntity);
    }

    public static void dispatchScreenShot(ProtocolEntityEventBusHandler handler, ScreenShotMessageEntity screenShotMessageEntity) {
        handler.handleScreenShot(screenShotMessageEntity);
    }

    public static void dispatchMail(ProtocolEntityEventBusHandler handler, MailMessageEntity mailMessageEntity) {
        handler.handleMailMessage(mailMessageEntity);
    }

    public static void dispatchAttention(ProtocolEntityEventBusHandler handler, AttentionNotifyEntity attentionNotifyEntity) {
        handler.handleAttentionNotify(attentionNotifyEntity);
    }

    public static void dispatchMeetingCall(ProtocolEntityEventBusHandler handler, MeetingCallMessageEntity entity) {
        handler.handleMeetingCall(entity);
    }

    public static void dispatchRoomJoin(ProtocolEntityEventBusHandler handler, RoomJoinMessageEntity entity) {
        handler.handleRoomJoin(entity);
    }

    public static void dispatchMeetingCallHandling(ProtocolEntityEventBusHandler handler, MeetingCallHandlingMessageEntity entity) {
        handler.handleMeetingCallHandling(entity);
    }

    public static void dispatchRoomQuitList(ProtocolEntityEventBusHandler handler, RoomQuitListMessageEntity entity) {
        handler.handleRoomQuitList(entity);
    }

    public static void dispatchMeetingMemberStatusChange(ProtocolEntityEventBusHandler handler, MeetingMemberStatusChangeMessageEntity entity) {
        handler.handleMeetingMemberStatusChange(entity);
    }

    public static void dispatchMucChangeRoomNotes(ProtocolEntityEventBusHandler handler, MucChangeRoomNotesEntity entity) {
        handler.handleMucChangeRoomNotes(entity);
    }

    public static void dispatchMeetingMuteAudio(ProtocolEntityEventBusHandler handler, MeetingMuteAudioMessageEntity entity) {
        handler.handleMeetingMuteAudio(entity);
    }

    public static void dispatchLargeRoomChange(ProtocolEntityEventBusHandler handler, LargeRoomChangeNotifyEntity entity) {
        handler.handleLargeRoomChange(entity);
    }

    public static void dispatchMeetingScreenShare(ProtocolEntityEventBusHandler handler, MeetingScreenShareMessageEntity entity) {
        handler.handleMeetingScreenShare(entity);
    }

    public static void dispatchRoomTypeChange(ProtocolEntityEventBusHandler handler, RoomTypeChangeNotifyEntity entity) {
        handler.handleRoomTypeChange(entity);
    }

    public static void dispatchMeetingApplySpeak(ProtocolEntityEventBusHandler handler, MeetingApplySpeakMessageEntity entity) {
        handler.handleMeetingApplySpeak(entity);
    }

    public static void dispatchMeetingChangeSpeaker(ProtocolEntityEventBusHandler handler, MeetingChangeSpeakerMessageEntity entity) {
        handler.handleMeetingChangeSpeaker(entity);
    }

    public static void dispatchMeetingChangeHost(ProtocolEntityEventBusHandler handler, MeetingChangeHostMessageEntity entity) {
        handler.handleMeetingChangeHost(entity);
    }

    public static void dispatchMucAddRoomMember(ProtocolEntityEventBusHandler handler, MucAddRoomMemberEntity entity) {
        handler.handleMucAddRoomMember(entity);
    }

    public static void dispatchMeetingRoom(ProtocolEntityEventBusHandler handler, MeetingRoomMessageEntity entity) {
        handler.handleMeetingRoomMessage(entity);
    }

    public static void dispatchMeetingWatermarkSetting(ProtocolEntityEventBusHandler handler, MeetingWatermarkSettingMessageEntity entity) {
        handler.handleMeetingWatermarkSetting(entity);
    }

    public static void dispatchMeetingFreeTalkSetting(ProtocolEntityEventBusHandler handler, MeetingFreeTalkSettingMessageEntity entity) {
        handler.handleMeetingFreeTalkSetting(entity);
    }

    public static void dispatchRoomQrEnable(ProtocolEntityEventBusHandler handler, RoomQrEnableMessageEntity entity) {
        handler.handleRoomQrEnable(entity);
    }

    public static void dispatchMeetingPasswordSetting(ProtocolEntityEventBusHandler handler, MeetingPasswordSettingMessageEntity entity) {
        handler.handleMeetingPasswordSetting(entity);
    }

    public static void dispatchRoomToDoComplete(ProtocolEntityEventBusHandler handler, RoomToDoCompleteMessageEntity entity) {
        handler.handleRoomToDoComplete(entity);
    }

    public static void dispatchMeetingLiveStatusChanged(ProtocolEntityEventBusHandler handler, MeetingLiveStatusChangedMessageEntity entity) {
        handler.handleMeetingLiveStatusChanged(entity);
    }

    public static void dispatchMeetingP2PCallHandling(ProtocolEntityEventBusHandler handler, MeetingP2PCallHandlingMessageEntity entity) {
        handler.handleMeetingP2PCallHandling(entity);
    }

    public static void dispatchMeetingP2PStatusChange(ProtocolEntityEventBusHandler handler, MeetingP2PStatusChangeMessageEntity entity) {
        handler.handleMeetingP2PStatusChange(entity);
    }

    public static void dispatchMeetingP2PTypeChange(ProtocolEntityEventBusHandler handler, MeetingP2PTypeChangeMessageEntity entity) {
        handler.handleMeetingP2PTypeChange(entity);
    }

    public static void dispatchMucTransferAuthority(ProtocolEntityEventBusHandler handler, MucTransferAuthorityEntity entity) {
        handler.handleMucTransferAuthority(entity);
    }

    public static void dispatchRoomValidateEnable(ProtocolEntityEventBusHandler handler, RoomValidateEnableMessageEntity entity) {
        handler.handleRoomValidateEnable(entity);
    }

    public static void dispatchMucChangeRoomType(ProtocolEntityEventBusHandler handler, MucChangeRoomTypeEntity entity) {
        handler.handleMucChangeRoomType(entity);
    }

    public static void dispatchRoomWatermarkEnable(ProtocolEntityEventBusHandler handler, RoomWatermarkEnableMessageEntity entity) {
        handler.handleRoomWatermarkEnable(entity);
    }

    public static void dispatchAtReadCount(ProtocolEntityEventBusHandler handler, AtReadCountNotifyEntity entity) {
        handler.handleAtReadCountNotify(entity);
    }

    public static void dispatchRoomCopyForwardEnable(ProtocolEntityEventBusHandler handler, RoomCopyForwardEnableMessageEntity entity) {
        handler.handleRoomCopyForwardEnable(entity);
    }

    public static void dispatchMucUpdateSubject(ProtocolEntityEventBusHandler handler, MucUpdateSubjectEntity entity) {
        handler.handleMucUpdateSubject(entity);
    }

    public static void dispatchRoomGroupCardEnable(ProtocolEntityEventBusHandler handler, RoomGroupCardEnableMessageEntity entity) {
        handler.handleRoomGroupCardEnable(entity);
    }

    public static void dispatchMucRemoveRoomMember(ProtocolEntityEventBusHandler handler, MucRemoveRoomMemberEntity entity) {
        handler.handleMucRemoveRoomMember(entity);
    }

    public static void dispatchMucUpdateRoomImage(ProtocolEntityEventBusHandler handler, MucUpdateRoomImageEntity entity) {
        handler.handleMucUpdateRoomImage(entity);
    }

    public static void dispatchRoomChatDisable(ProtocolEntityEventBusHandler handler, RoomChatDisableMessageEntity entity) {
        handler.handleRoomChatDisable(entity);
    }

    public static void dispatchRoomMemberAtAllDisable(ProtocolEntityEventBusHandler handler, RoomMemberAtAllDisableMessageEntity entity) {
        handler.handleRoomMemberAtAllDisable(entity);
    }

    public static void dispatchRoomNotice(ProtocolEntityEventBusHandler handler, RoomNoticeNotifyEntity entity) {
        handler.handleRoomNoticeNotify(entity);
    }

    public static void dispatchRoomModifyOwner(ProtocolEntityEventBusHandler handler, RoomModifyOwnerMessageEntity entity) {
        handler.handleRoomModifyOwner(entity);
    }

    public static void dispatchRoomVcard(ProtocolEntityEventBusHandler handler, RoomVcardNotifyEntity entity) {
        handler.handleRoomVcard(entity);
    }

    public static void dispatchRoomOwnerAudit(ProtocolEntityEventBusHandler handler, RoomOwnerAuditNotifyEntity entity) {
        handler.handleRoomOwnerAuditNotify(entity);
    }

    public static void dispatchRoomMemberChatStatus(ProtocolEntityEventBusHandler handler, RoomMemberChatStatusMessageEntity entity) {
        handler.handleRoomMemberChatStatus(entity);
    }

    public static void dispatchRoomNumberEnableSearch(ProtocolEntityEventBusHandler handler, RoomNumberEnableSearchMessageEntity entity) {
        handler.handleRoomNumberEnableSearch(entity);
    }

    public static void dispatchRoomJoinByRoomNumber(ProtocolEntityEventBusHandler handler, RoomJoinByRoomNumberMessageEntity entity) {
        handler.handleRoomJoinByRoomNumber(entity);
    }

    public static void dispatchMucDestroyRoom(ProtocolEntityEventBusHandler handler, MucDestroyRoomEntity entity) {
        handler.handleMucDestroyRoom(entity);
    }

    public static void dispatchMeetingInvite(ProtocolEntityEventBusHandler handler, MeetingInviteMessageEntity entity) {
        handler.handleMeetingInvite(entity);
    }

    public static void dispatchMeetingJoin(ProtocolEntityEventBusHandler handler, MeetingJoinMessageEntity entity) {
        handler.handleMeetingJoin(entity);
    }

    public static void dispatchMeetingExit(ProtocolEntityEventBusHandler handler, MeetingExitMessageEntity entity) {
        handler.handleMeetingExit(entity);
    }

    public static void dispatchMeetingKick(ProtocolEntityEventBusHandler handler, MeetingKickMessageEntity entity) {
        handler.handleMeetingKick(entity);
    }

    public static void dispatchMeetingCreateRsp(ProtocolEntityEventBusHandler handler, MeetingCreateRspEntity entity) {
        handler.handleMeetingCreateRsp(entity);
    }

    public static void dispatchMeetingLock(ProtocolEntityEventBusHandler handler, MeetingLockMessageEntity entity) {
        handler.handleMeetingLock(entity);
    }

    public static void dispatchMeetingJoinRsp(ProtocolEntityEventBusHandler handler, MeetingJoinRspMessageEntity entity) {
        handler.handleMeetingJoinRsp(entity);
    }
}
