/*
 * Receives protocol entities posted on the default EventBus and applies each one to local storage,
 * caches and follow-up bus events on one background looper thread. Most @Subscribe methods wrap
 * the event's entity and the engine context in an EntityRunnable and pass it to postRunnable. As a
 * result, those entities are handled one at a time, in the order they were queued, on
 * handlerThread. EntityRunnable.run picks a branch by instanceof and calls a static dispatch
 * helper, which calls the matching handle method. The multi-result session pages and the Duu
 * method notify skip the queue and run directly on the bus delivery thread. The singleton lives
 * from registerEventBus until unregisterEventBus, which quits the looper before releasing the
 * instance.
 */
package com.mivaro.logic.receiver;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.http.EmojiEntity;
import com.mivaro.imengine.entity.http.LiveRoomEntity;
import com.mivaro.imengine.entity.tcp.AgentSessionCloseMessageEntity;
import com.mivaro.imengine.entity.tcp.AgentSessionEntity;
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
import com.mivaro.imengine.entity.tcp.DuuSessionMethodNotifyEntity;
import com.mivaro.imengine.entity.tcp.DuuSessionReplyDeleteNotifyEntity;
import com.mivaro.imengine.entity.tcp.EmojiMessageEntity;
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
import com.mivaro.imengine.entity.tcp.MessageEntity;
import com.mivaro.imengine.entity.tcp.MucAddRoomMemberEntity;
import com.mivaro.imengine.entity.tcp.MucChangeRoomNotesEntity;
import com.mivaro.imengine.entity.tcp.MucChangeRoomTypeEntity;
import com.mivaro.imengine.entity.tcp.MucDestroyRoomEntity;
import com.mivaro.imengine.entity.tcp.MucRemoveRoomMemberEntity;
import com.mivaro.imengine.entity.tcp.MucTransferAuthorityEntity;
import com.mivaro.imengine.entity.tcp.MucUpdateRoomImageEntity;
import com.mivaro.imengine.entity.tcp.MucUpdateSubjectEntity;
import com.mivaro.imengine.entity.tcp.MyDingSessionsMultiResultEntity;
import com.mivaro.imengine.entity.tcp.MyDuuSessionsMultiResultEntity;
import com.mivaro.imengine.entity.tcp.MySessionsMultiResultEntity;
import com.mivaro.imengine.entity.tcp.NewDingSessionNotifyEntity;
import com.mivaro.imengine.entity.tcp.NewDuuSessionNotifyEntity;
import com.mivaro.imengine.entity.tcp.NoticeReceiptEntity;
import com.mivaro.imengine.entity.tcp.PresenceEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.ReceiptEntity;
import com.mivaro.imengine.entity.tcp.RedPacketReceiveMessageEntity;
import com.mivaro.imengine.entity.tcp.RedPacketReceiveNotifyEntity;
import com.mivaro.imengine.entity.tcp.RemindLaterNotifyEntity;
import com.mivaro.imengine.entity.tcp.RoomChatDisableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomCopyForwardEnableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomGroupCardEnableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomJoinByRoomNumberMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomJoinMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomMemberAtAllDisableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomMemberChatStatusMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomModifyOwnerMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomModifyVcardResultEntity;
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
import com.mivaro.imengine.entity.tcp.WaitingSessionEntity;
import com.mivaro.imengine.entity.tcp.WorkTaskNotifyEntity;
import com.mivaro.imengine.entity.tcp.WorkgroupNotifyEntity;
import com.mivaro.imengine.entity.tcp.WorkgroupSyncNotifyEntity;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomAnswerMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomApplySpeakMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomBarrageMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomChangeLiveSettingMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomChangeMuteMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomChangePushMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomChangeSpeakerMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomDismissMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomJoinMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomKickMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomLikeMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomLockMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomQuestionMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomRewardMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomTotalMembersMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomTransferMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.MeetingRoomChatMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.MeetingRoomMessagePtex;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.model.DingSessionBean;
import com.mivaro.imengine.model.DuuSessionBean;
import com.mivaro.imengine.model.FriendGroupBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.RoomNoticeBean;
import com.mivaro.imengine.model.RosterGroupBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.SessionGroupSessionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.DingMessageBx;
import com.mivaro.imengine.model.ext.DuuMessageBx;
import com.mivaro.imengine.model.ext.FriendGroupBx;
import com.mivaro.imengine.model.ext.RosterGroupBx;
import com.mivaro.imengine.resolver.LiveRoomMessageResolver;
import com.mivaro.imengine.resolver.MeetingRoomMessageResolver;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.R;
import com.mivaro.logic.cache.AgentCache;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.cache.LiveRoomCache;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.db.manager.storage.DingMessageStorage;
import com.mivaro.logic.db.manager.storage.DuuMessageStorage;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.db.manager.storage.ServiceStorage;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.entity.EntityTranslator;
import com.mivaro.logic.events.DingEvents;
import com.mivaro.logic.events.DuuEvents;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.events.WorkCardEvents;
import com.mivaro.logic.manager.AtMeManager;
import com.mivaro.logic.manager.AttentionManager;
import com.mivaro.logic.manager.CurrentUserChatStatusManager;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.manager.RecentDingSessionManager;
import com.mivaro.logic.manager.RecentDuuSessionManager;
import com.mivaro.logic.manager.RecentSessionManager;
import com.mivaro.logic.manager.RoamingEmojiManager;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.sync.SyncContactUtils;
import com.mivaro.logic.sync.SyncDingMessageUtils;
import com.mivaro.logic.sync.SyncDuuMessageUtils;
import com.mivaro.logic.sync.SyncRoomUtils;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.util.LogicUtils;
import com.mivaro.logic.util.SequenceRegion;
import com.mivaro.snmessenger.util.DisplayUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


// Static helpers that pass each protocol entity on to the handler method for its type,
// plus the singleton with its background looper and event bus registration.
public class ProtocolEntityEventBusHandler {
    /**
     * Serves as the log tag for every message written here and as the name of the HandlerThread,
     * so thread dumps show this handler's worker under the same string.
     */
    public static final String logTag = "ProtocolEntityEventBusHandler";
    /**
     * Lazily created singleton. getInstance and unregisterEventBus read and write it only while
     * holding the class lock, so registration and teardown from different threads see one
     * consistent instance.
     */
    public static ProtocolEntityEventBusHandler instance;

    /**
     * Worker thread owned by this instance. Its looper runs every EntityRunnable queued through
     * postRunnable strictly in order, so two entities never update storage at the same time
     * through this path.
     */
    public final HandlerThread handlerThread = new HandlerThread(ProtocolEntityEventBusHandler.logTag);
    /**
     * Bound to handlerThread's looper in the constructor. postRunnable uses it for every caller
     * that is not already running on handlerThread.
     */
    public Handler handler;

    public ProtocolEntityEventBusHandler() {
        // The thread must be started before getLooper is called. HandlerThread.getLooper returns
        // null for a thread that is not alive, and for a live thread it blocks until the looper is
        // prepared.
        handlerThread.start();
        // Because getLooper waits for the looper to exist, handler is ready as soon as the
        // constructor returns, and subscriber methods can post to it immediately.
        handler = new Handler(handlerThread.getLooper());
    }

    private static ProtocolEntityEventBusHandler getInstance() {
        // Locking on the class object makes first creation atomic, so concurrent registerEventBus
        // calls build one instance and one worker thread, not two.
        synchronized (ProtocolEntityEventBusHandler.class) {
            if (instance == null) {
                instance = new ProtocolEntityEventBusHandler();
            }
            return instance;
        }
    }

    /**
     * Returns the same string as logTag. EntityRunnable uses it when it logs an entity type it has
     * no branch for.
     */
    public static String getTag() {
        return logTag;
    }

    public static void registerEventBus() {
        EventBus.getDefault().register(getInstance());
    }

    /**
     * Quits the looper first so queued entity work stops, then unregisters, then clears instance.
     * A later registerEventBus therefore builds a fresh object with a new started thread, because
     * a quit looper cannot be restarted.
     */
    public static void unregisterEventBus() {
        synchronized (ProtocolEntityEventBusHandler.class) {
            if (instance != null) {
                // Looper.quit drops messages that are still queued without running them, so
                // entities waiting on handlerThread at this point are never applied. Tasks posted
                // through handler after the quit are not run either.
                instance.quitLooper();
                EventBus.getDefault().unregister(instance);
                // Clearing the reference under the lock makes the next getInstance create a new
                // handler thread instead of reusing this stopped one.
                instance = null;
            }
        }
    }

    /**
     * Each dispatch helper forwards one concrete entity type to its handle method on the given
     * instance. EntityRunnable calls these after its instanceof check has already cast the entity.
     */
    public static void dispatchPresence(ProtocolEntityEventBusHandler handler, PresenceEntity presenceEntity) {
        handler.handlePresence(presenceEntity);
    }

    /**
     * Some handle names differ from their dispatcher, for example dispatchMail to
     * handleMailMessage. Find the target by the call, not by the dispatcher's name.
     */
    public static void dispatchSrvMsgNotify(ProtocolEntityEventBusHandler handler, SrvMsgNotifyEntity srvMsgNotifyEntity) {
        handler.handleSrvMsgNotify(srvMsgNotifyEntity);
    }

    /**
     * Context is passed through because handleReceipt sends broadcasts for read and recall
     * notifications.
     */
    public static void dispatchReceipt(ProtocolEntityEventBusHandler handler, Context context, ReceiptEntity receiptEntity) {
        handler.handleReceipt(context, receiptEntity);
    }

    /**
     * Context is needed here because handleAgentSessionInvited builds its greeting system message
     * from a string resource.
     */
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
        handler.handleNewDuuSessionNotify(newDuuSessionNotifyEntity);
    }

    public static void dispatchDuuReply(ProtocolEntityEventBusHandler handler, DuuReplyEntity duuReplyEntity) {
        handler.handleDuuReply(duuReplyEntity);
    }

    public static void dispatchDuuReceipt(ProtocolEntityEventBusHandler handler, DuuReceiptEntity duuReceiptEntity) {
        handler.handleDuuReceipt(duuReceiptEntity);
    }

    public static void dispatchDuuConfirmNotify(ProtocolEntityEventBusHandler handler, DuuConfirmNotifyEntity duuConfirmNotifyEntity) {
        handler.handleDuuConfirmNotify(duuConfirmNotifyEntity);
    }

    public static void dispatchNewDingSessionNotify(ProtocolEntityEventBusHandler handler, NewDingSessionNotifyEntity newDingSessionNotifyEntity) {
        handler.handleNewDingSessionNotify(newDingSessionNotifyEntity);
    }

    public static void dispatchDingReply(ProtocolEntityEventBusHandler handler, DingReplyEntity dingReplyEntity) {
        handler.handleDingReply(dingReplyEntity);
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

    /**
     * Context is passed so handleWorkgroupSyncNotify can load the cancel and no-agent texts from
     * resources.
     */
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

    public static void dispatchBurnControl(ProtocolEntityEventBusHandler handler, BurnControlMessageEntity entity) {
        handler.handleBurnControlMessage(entity);
    }

    public static void dispatchEmojiPush(ProtocolEntityEventBusHandler handler, EmojiPushMessageEntity entity) {
        handler.handleEmojiPush(entity);
    }

    public static void dispatchMeetingTransfer(ProtocolEntityEventBusHandler handler, MeetingTransferMessageEntity entity) {
        handler.handleMeetingTransfer(entity);
    }

    /**
     * Context is passed because handleRemindLater also broadcasts the entity, in addition to
     * posting it on the bus.
     */
    public static void dispatchRemindLater(ProtocolEntityEventBusHandler handler, Context context, RemindLaterNotifyEntity entity) {
        handler.handleRemindLater(context, entity);
    }

    public static void dispatchMeetingDismiss(ProtocolEntityEventBusHandler handler, MeetingDismissMessageEntity entity) {
        handler.handleMeetingDismiss(entity);
    }

    /**
     * Context is passed because handleWorkTaskNotify broadcasts the entity after posting its bus
     * event.
     */
    public static void dispatchWorkTaskNotify(ProtocolEntityEventBusHandler handler, Context context, WorkTaskNotifyEntity entity) {
        handler.handleWorkTaskNotify(context, entity);
    }

    /**
     * 处理会议群主更改消息
     */
    public final void handleMeetingChangeHost(MeetingChangeHostMessageEntity entity) {
        // Meeting entities get no storage work in this class. Each one is wrapped unchanged in its
        // LogicEvents event, and bus subscribers react to it.
        EventManager.postEvent(new LogicEvents.MeetingChangeHostMessageEvent(entity));
    }

    /**
     * 群退群消息处理
     */
    public final void handleRoomQuitList(RoomQuitListMessageEntity entity) {
        // The local uid is read fresh on each call. It is compared with the removed-uid keys and
        // with the creator jid to choose one of three paths.
        String localAccount = LoginAccountManager.getAccount().getUid();
        String roomJid = entity.getRoomId();
        // Without a stored room nothing changes and no system message is posted, so a quit list
        // for a room that was never synced locally has no visible effect.
        RoomBean localRoom = RoomStorage.getRoom(roomJid);

        if (localRoom == null) {
            LogX.d(logTag, "handleRoomQuitListMessage() ---- No room info in local database.");
            return;
        }

        // Only the keys of successMap are used, as the uids that were removed; the values are
        // never read here. A null or empty map returns before any storage or event work.
        HashMap<String, String> successMap = entity.getSuccessMap();
        if (successMap == null || successMap.isEmpty()) {
            LogX.d(logTag, "handleRoomQuitListMessage() ---- do not remove any one");
            return;
        }
        // The branch depends on whether the local user is among the removed uids. Only in that
        // case is the creator comparison made; otherwise the message goes only to admins.
        if (successMap.containsKey(localAccount)) {
            // 本人在被移除列表中
            if (TextUtils.equals(entity.getCreatorJid(), localAccount)) {
                // 本人是创建者：删会话，删群
                String localSessionId = ProtocolUtils.getSessionIdByJid(roomJid);
                // When the local user is both removed and the creator, the session goes first,
                // then the room with all its members. After that the room's entry in the synced
                // room members flags is cleared, leaving no local trace of the room.
                SessionStorage.removeSession(localSessionId, true);
                RoomStorage.removeRoomAndAllMembers(roomJid);
                // 删同步标记
                UserDataSyncFlags.getInstance().removeSyncedRoomMember(roomJid);
            } else {
                // 本人被移出群
                MessageBean entityMessage = EntityTranslator.getMessage(entity);
                // The system message is posted only when EntityTranslator produces one. Its
                // session id is built from the room jid with getSessionIdByJid, not taken from the
                // entity.
                if (entityMessage != null) {
                    EventManager.postEvent(new ProtocolEvents.MessageEntityEvent(new MessageEntity(ProtocolUtils.getSessionIdByJid(roomJid), entityMessage)));
                }

                // The subject is updated only when non-empty, so a quit list without a subject
                // keeps the stored name.
                String newSubject = entity.getSubject();
                if (!TextUtils.isEmpty(newSubject)) {
                    RoomStorage.updateRoomSubject(roomJid, newSubject);
                }
                // Sets room type -2 for the local user's own removal. handleMucRemoveRoomMember
                // writes the same value in its equivalent branch. handleMucAddRoomMember,
                // handleRoomJoin and handleRoomJoinByRoomNumber turn -2 back into 0.
                RoomStorage.updateRoomType(roomJid, -2);
                // Every key is copied, including the local uid, so the local user also disappears
                // from the member list. The room row itself is kept.
                ArrayList<String> removeUidList = new ArrayList<>();
                removeUidList.addAll(successMap.keySet());

                // Removal is one batch call. For example, a map with keys me, a and b removes all
                // three members while the room stays stored with type -2.
                RoomStorage.removeRoomMembers(roomJid, removeUidList);
            }
        } else {
            // 其他成员被移出群
            if (SessionTool.isRoomAdmin(localRoom, localAccount) || SessionTool.isRoomSubAdmin(localRoom, localAccount)) {
                // 本人是群主或副群主时显示消息
                MessageBean entityMessage = EntityTranslator.getMessage(entity);
                // In the other-member branch the system message is shown only when the local user
                // is the room admin or a sub-admin. Ordinary members get the member removal
                // without a chat notice.
                if (entityMessage != null) {
                    EventManager.postEvent(new ProtocolEvents.MessageEntityEvent(new MessageEntity(ProtocolUtils.getSessionIdByJid(roomJid), entityMessage)));
                }
            }

            // The subject is refreshed in this branch too, still only when it is non-empty,
            // independent of whether a message was posted.
            String newSubject = entity.getSubject();
            if (!TextUtils.isEmpty(newSubject)) {
                RoomStorage.updateRoomSubject(roomJid, newSubject);
            }
            // 群成员减少
            ArrayList<String> removeUidList = new ArrayList<>();
            // The removed uids are copied into an ArrayList because removeRoomMembers takes one.
            // Storage drops them whether or not the local user saw a message.
            removeUidList.addAll(successMap.keySet());
            RoomStorage.removeRoomMembers(roomJid, removeUidList);
        }
    }

    /**
     * 处理会议更改发言者消息
     */
    public final void handleMeetingChangeSpeaker(MeetingChangeSpeakerMessageEntity message) {
        // Forwarded unchanged as a LogicEvents event; this handler does no storage or cache work.
        EventManager.postEvent(new LogicEvents.MeetingChangeSpeakerMessageEvent(message));
    }

    /**
     * 处理 待办任务完结 消息
     */
    public final void handleRoomToDoComplete(RoomToDoCompleteMessageEntity entity) {
        // A null translation returns before the nested notify entity is read, so nothing is posted
        // for entities the translator cannot turn into a message.
        MessageBean messageBean = EntityTranslator.getMessage(entity);
        if (messageBean == null) {
            return;
        }
        // The session id comes from the nested to-do notify entity as given. It is not derived
        // from a room jid like in the room setting handlers.
        String sessionId = entity.getRoomToDoCompleteNotifyEntity().getSessionId();
        EventManager.postEvent(new ProtocolEvents.MessageEntityEvent(new MessageEntity(sessionId, messageBean)));
    }

    /**
     * 处理会议创建通知消息
     *
     * @param entity 事件内容
     */
    public final void handleMeetingCreateRsp(MeetingCreateRspEntity entity) {
        // Forwarded as MeetingCreateRspMessageEvent for whoever is waiting on the create result.
        EventManager.postEvent(new LogicEvents.MeetingCreateRspMessageEvent(entity));
    }

    /**
     * 更新群类型通知
     */
    public final void handleRoomTypeChange(RoomTypeChangeNotifyEntity entity) {
        // Uses the three-argument updateRoomType with the inner-group flag and company code. No
        // local room lookup happens first, so handling of an unknown room id is left to
        // RoomStorage.
        RoomStorage.updateRoomType(entity.getRoomId(), entity.isInnerGroup(), entity.getCompanyCode());
    }

    /**
     * 处理会议解散消息
     */
    public final void handleMeetingDismiss(MeetingDismissMessageEntity message) {
        // Forwarded unchanged; dismissal state is kept by the subscribers, not here.
        EventManager.postEvent(new LogicEvents.MeetingDismissMessageEvent(message));
    }

    /**
     * 群验证开关变更消息处理
     */
    public final void handleRoomValidateEnable(RoomValidateEnableMessageEntity entity) {
        // The entity's session id is used as the room jid. The session id for the posted message
        // is derived from it further down.
        String roomJid = entity.getSessionId();
        boolean allowValidate = entity.isValidate();
        // Storage is written before translation, so the validate flag changes even when no system
        // message is produced.
        RoomStorage.updateRoomValidateEnable(roomJid, allowValidate);
        // Same pattern as the other room switch handlers: store the flag, then post the translated
        // message only if there is one.
        MessageBean messageBean = EntityTranslator.getMessage(entity);
        if (messageBean == null) {
            return;
        }
        EventManager.postEvent(new ProtocolEvents.MessageEntityEvent(new MessageEntity(ProtocolUtils.getSessionIdByJid(roomJid), messageBean)));
    }

    /**
     * 处理会议退出消息
     */
    public final void handleMeetingExit(MeetingExitMessageEntity message) {
        // Forwarded unchanged as MeetingExitMessageEvent.
        EventManager.postEvent(new LogicEvents.MeetingExitMessageEvent(message));
    }

    /**
     * 群vcard 变更消息
     */
    public final void handleRoomVcard(RoomVcardNotifyEntity entity) {
        // The member nickname update is keyed by room id and member jid.
        String roomId = entity.getRoomId();
        String uid = entity.getJid();
        // The entity's signature field is stored as the member's nick in this room.
        String name = entity.getSignature();
        RoomStorage.updateRoomMemberNick(roomId, uid, name);
    }

    /**
     * 处理会议自由发言设置消息
     */
    public final void handleMeetingFreeTalkSetting(MeetingFreeTalkSettingMessageEntity message) {
        // A null entity returns quietly instead of posting an event that wraps null.
        if (message == null) {
            return;
        }
        EventManager.postEvent(new LogicEvents.MeetingFreeTalkSettingMessageEvent(message));
    }

    /**
     * 群消息内容水印通知
     */
    public final void handleRoomWatermarkEnable(RoomWatermarkEnableMessageEntity entity) {
        // The session id is passed to storage as given and converted with getSessionIdByJid only
        // for the posted message, the same split as the other room flag handlers.
        String sessionId = entity.getSessionId();
        boolean openWatermark = entity.isOpenWatermark();

        // The watermark flag is persisted before translation, so it takes effect even if no
        // message follows.
        RoomStorage.updateOpenWatermark(sessionId, openWatermark);
        MessageBean messageBean = EntityTranslator.getMessage(entity);
        if (messageBean == null) {
            return;
        }
        EventManager.postEvent(new ProtocolEvents.MessageEntityEvent(new MessageEntity(ProtocolUtils.getSessionIdByJid(sessionId), messageBean)));
    }

    /**
     * 处理会议邀请消息
     */
    public final void handleMeetingInvite(MeetingInviteMessageEntity message) {
        // Forwarded unchanged as MeetingInviteMessageEvent.
        EventManager.postEvent(new LogicEvents.MeetingInviteMessageEvent(message));
    }

    /**
     * 功能：处理 截屏消息通知
     */
    public final void handleScreenShot(ScreenShotMessageEntity entity) {
        // Returns without posting when the translator yields null.
        MessageBean messageBean = EntityTranslator.getMessage(entity);
        if (messageBean == null) {
            return;
        }
        // Unlike the room flag handlers, the entity's session id is used directly, with no jid
        // conversion.
        EventManager.postEvent(new ProtocolEvents.MessageEntityEvent(new MessageEntity(entity.getSessionId(), messageBean)));
    }

    /**
     * 处理会议加入消息
     */
    public final void handleMeetingJoin(MeetingJoinMessageEntity message) {
        // Forwarded unchanged as MeetingJoinMessageEvent.
        EventManager.postEvent(new LogicEvents.MeetingJoinMessageEvent(message));
    }

    /**
     * Service apply status is posted with EventBus.getDefault().post directly rather than through
     * EventManager.postEvent. A null entity posts nothing.
     */
    public final void handleServiceApplyStatus(ServiceApplyStatusNotifyEntity entity){
        if(entity == null){
            return;
        }
        EventBus.getDefault().post(new LogicEvents.ServiceApplyStatusNotifyEvent(entity));
    }

    /**
     * 处理会议加入响应消息
     */
    public final void handleMeetingJoinRsp(MeetingJoinRspMessageEntity message) {
        // Forwarded unchanged as MeetingJoinRspMessageEvent.
        EventManager.postEvent(new LogicEvents.MeetingJoinRspMessageEvent(message));
    }

    /**
     * 功能：处理 会话分组通知
     */
    public final void handleSessionGroupNotify(SessionGroupNotifyEntity entity) {
        // The action code selects one of eight session group operations. Any other value is logged
        // as unsupported and nothing is stored.
        int action = entity.getAction();
        switch (action) {
            case 1: {// 新增 会话分组
                // Action 1 first fetches contact or room data the new grouped session will need,
                // then creates the group. A 1v1 session whose jid is missing from SmallStaffCache
                // triggers a single-entry vcard sync.
                String sessionId = entity.getSessionId();
                // sessionId可能是空的
                if (!TextUtils.isEmpty(sessionId)) {
                    // The jid and the session type are both derived from the session id. Only
                    // types 0 and 1 lead to a prefetch.
                    String jid = ProtocolUtils.getJidBySessionId(sessionId);
                    int type = ProtocolUtils.getSessionTypeBySessionId(sessionId);
                    if (type == 0) {// 1v1会话
                        // The vcard is synced with the -1 time value that every vcard sync in this
                        // class uses. For example, jid "a" not cached leads to syncSmallVcards
                        // with the map {"a": -1}.
                        if (SmallStaffCache.get(jid) == null) {
                            HashMap<String, Long> jidsToTimeMap = new HashMap<>();
                            jidsToTimeMap.put(jid, -1L);
                            SyncContactUtils.syncSmallVcards(jidsToTimeMap);
                        }
                    } else if (type == 1) {// 群聊
                        // For a group session, the room is synced only when RoomStorage has no row
                        // for the jid.
                        RoomBean localRoom = RoomStorage.getRoom(jid);
                        if (localRoom == null) {
                            SyncRoomUtils.syncRoom(jid);
                        }
                    }
                }
                // The group is created even when sessionId is empty. In that case no prefetch ran
                // and the empty or null id is passed to storage as is.
                SessionStorage.addSessionGroup(entity.getGroupId(), entity.getGroupName(), sessionId, entity.getIconType());
                break;
            }
            case 2: {// 删除 会话分组
                // Removing a group needs only its id; what happens to its sessions is up to
                // SessionStorage.
                SessionStorage.removeSessionGroup(entity.getGroupId());
                break;
            }
            case 3: {// 编辑 会话分组名称
                SessionStorage.updateSessionGroupName(entity.getGroupId(), entity.getGroupName());
                break;
            }
            case 4: {// 会话分组的置顶和取消置顶
                SessionStorage.updateSessionGroupSetTop(entity.getGroupId(), entity.isTop());
                break;
            }
            case 5: {// 删除 分组会话
                // Removing a session from a group builds a bean holding the group id and session
                // id, which is what removeSessionFromSessionGroup takes.
                SessionGroupSessionBean sessionGroupSessionBean = new SessionGroupSessionBean();
                sessionGroupSessionBean.setGroupId(entity.getGroupId());
                sessionGroupSessionBean.setSessionId(entity.getSessionId());
                SessionStorage.removeSessionFromSessionGroup(sessionGroupSessionBean);
                break;
            }
            case 6: {// 会话分组会话调整
                SessionGroupSessionBean sessionGroupSessionBean = new SessionGroupSessionBean();
                // For a move, the bean carries the new group id while the old group id is passed
                // separately, so storage can take the session out of one group and put it into the
                // other.
                sessionGroupSessionBean.setGroupId(entity.getNewGroupId());
                sessionGroupSessionBean.setSessionId(entity.getSessionId());
                // Move from getGroupId to getNewGroupId in one storage call.
                SessionStorage.moveSessionToSessionGroup(entity.getGroupId(), sessionGroupSessionBean);
                break;
            }
            case 7: {// 新增 分组会话
                // Action 7 adds one session without the prefetch done in actions 1 and 8.
                SessionGroupSessionBean sessionGroupSessionBean = new SessionGroupSessionBean();
                sessionGroupSessionBean.setGroupId(entity.getGroupId());
                sessionGroupSessionBean.setSessionId(entity.getSessionId());
                SessionStorage.addSessionToSessionGroup(sessionGroupSessionBean);
                break;
            }
            case 8: {// 批量新增 分组会话
                // Action 8 handles many sessions with one vcard sync, one room sync and one
                // storage write. The sessionIds list must be non-null, since the loop iterates it
                // directly.
                String groupId = entity.getGroupId();
                List<String> sessionIds = entity.getSessionIds();
                SessionGroupSessionBean sessionGroupSessionBean;
                ArrayList<SessionGroupSessionBean> newsessionGroupSessionBeans = new ArrayList<>();
                HashMap<String, Long> noVcardJids = new HashMap<>();
                ArrayList<String> noRoomInfoRoomJids = new ArrayList<>();
                // Example: ids s1 (type 0, uncached jid j1), s2 (type 1, stored room) and s3 (type
                // 2). The result is noVcardJids {j1: -1}, no room syncs, and beans for s1 and s2
                // only.
                for (String sessionId : sessionIds) {
                    String jid = ProtocolUtils.getJidBySessionId(sessionId);
                    // Sessions whose type is neither 0 nor 1 hit the continue below. They are left
                    // out of the group write, not just out of the prefetch.
                    int type = ProtocolUtils.getSessionTypeBySessionId(sessionId);
                    if (type == 0) {// 1v1会话
                        if (SmallStaffCache.get(jid) == null) {
                            noVcardJids.put(jid, -1L);
                        }
                    } else if (type == 1) {// 群聊
                        RoomBean localRoom = RoomStorage.getRoom(jid);
                        if (localRoom == null) {
                            noRoomInfoRoomJids.add(jid);
                        }
                    } else {
                        // ignore
                        continue;
                    }
                    // A bean is created only for sessions of type 0 or 1, all tagged with the same
                    // group id.
                    sessionGroupSessionBean = new SessionGroupSessionBean();
                    sessionGroupSessionBean.setGroupId(groupId);
                    sessionGroupSessionBean.setSessionId(sessionId);
                    newsessionGroupSessionBeans.add(sessionGroupSessionBean);
                }
                // Missing vcards are synced in one call before the storage write, and only when at
                // least one was missing.
                if (!noVcardJids.isEmpty()) {
                    SyncContactUtils.syncSmallVcards(noVcardJids);
                }
                if (!noRoomInfoRoomJids.isEmpty()) {
                    SyncRoomUtils.syncRooms(noRoomInfoRoomJids);
                }
                // All collected beans are written in one call for the group, after the syncs above
                // have been started.
                SessionStorage.batchUpdateSessionsToSessionGroup(groupId, newsessionGroupSessionBeans);
                break;
            }
            default:
                // Unknown actions are logged and ignored; no storage is touched.
                LogX.w(logTag, "handleSessionGroupNotify---unsupported action=" + action);
                break;
        }
    }

    /**
     * 处理会议踢人消息
     */
    public final void handleMeetingKick(MeetingKickMessageEntity message) {
        EventManager.postEvent(new LogicEvents.MeetingKickMessageEvent(message));
    }

    /**
     * 功能：处理 会话设置（免打扰、置顶）通知
     */
    public final void handleSessionSetting(SessionSettingNotifyEntity entity) {
        // Do-not-disturb and pin flags always arrive together and are written in one call, so both
        // are overwritten by each notify.
        String sessionId = entity.getSessionId();
        boolean notHint = entity.isNotHint();
        boolean top = entity.isTop();
        // There is no session existence check here; storage receives the id as sent.
        SessionStorage.updateSessionSetting(sessionId, notHint, top);
    }

    /**
     * 处理会议直播状态改变通知消息
     */
    public final void handleMeetingLiveStatusChanged(MeetingLiveStatusChangedMessageEntity message) {
        // A null entity returns without posting.
        if (message == null) {
            return;
        }
        EventManager.postEvent(new LogicEvents.MeetingLiveStatusChangedMessageEvent(message));
    }

    /**
     * 处理 服务消息通知，更新消息处理状态
     */
    public final void handleSrvMsgNotify(SrvMsgNotifyEntity entity) {
        // An empty or null item list logs a warning and changes nothing.
        ArrayList<SrvMsgNotifyEntity.SrvMsgNotifyItem> items = entity.getItems();
        if (items == null || items.isEmpty()) {
            LogX.w(logTag, "handleSrvMsgNotify() ---- no notify message.");
            return;
        }
        // One status value from the outer entity is applied to every listed message.
        int status = entity.getStatus();
        // Updated messages are grouped by session so each session gets a single batch write.
        HashMap<String, ArrayList<MessageBean>> sessionIdMap2NewMessageList = new HashMap<>();
        for (SrvMsgNotifyEntity.SrvMsgNotifyItem item : items) {
            String sessionId = item.getSessionId();
            long seq = item.getSeq();
            // Negative seq values are skipped; zero and above are looked up.
            if (seq < 0) {
                // 无效seq，跳过
                continue;
            }
            // Messages not stored locally are skipped silently, so the notify affects only
            // messages already on the device.
            MessageBean localMessage = MessageStorage.getMessageBySeq(sessionId, seq);
            if (localMessage == null) {
                // 找不到消息就忽略了
                continue;
            }
            // The handling status is set on the loaded bean and reaches storage only in the batch
            // write below.
            localMessage.setHandlingStatus(status);

            ArrayList<MessageBean> list;
            // Example: items (s1, 5), (s1, 7) and (s2, 3) produce {s1: [m5, m7], s2: [m3]}, which
            // leads to two batchUpdateMessages calls.
            if (sessionIdMap2NewMessageList.containsKey(sessionId)) {
                list = sessionIdMap2NewMessageList.get(sessionId);
                list.add(localMessage);
            } else {
                list = new ArrayList<>();
                list.add(localMessage);
                sessionIdMap2NewMessageList.put(sessionId, list);
            }
        }

        // HashMap iteration order is unspecified, so the per-session writes happen in no fixed
        // order.
        for (HashMap.Entry<String, ArrayList<MessageBean>> entry : sessionIdMap2NewMessageList.entrySet()) {
            MessageStorage.batchUpdateMessages(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 处理会议锁定消息
     */
    public final void handleMeetingLock(MeetingLockMessageEntity message) {
        EventManager.postEvent(new LogicEvents.MeetingLockMessageEvent(message));
    }

    /**
     * 功能：处理 自由连麦的用户申请（取消）发言
     */
    public final void handleLiveRoomApplySpeak(LiveRoomApplySpeakMessagePtex message) {
        // Live room handlers act only on rooms already in LiveRoomCache. For an uncached room they
        // return before posting, so UI listeners get no event either.
        LiveRoomEntity entity = LiveRoomCache.get(message.getSessionId());
        if (entity == null) {
            return;
        }
        String jid = message.getSenderJid();
        // The applying list is created on demand and stored back on the entity, so later readers
        // find a list instead of null.
        ArrayList<String> users = entity.getApplyingSpeakUsers();
        if (users == null) {
            users = new ArrayList<>();
            entity.setApplyingSpeakUsers(users);
        }
        // On apply, the contains check keeps each jid in the list at most once.
        if (message.isApply()) {
            if (!users.contains(jid)) {
                users.add(jid);
            }
        } else {
            // ArrayList.remove(Object) removes the first match and does nothing if the jid is
            // absent, so a cancel for someone not in the list is harmless.
            users.remove(jid);
        }
        // The changed entity is written back before the event is posted, so listeners that read
        // the cache see the new applying list.
        LiveRoomCache.update(entity);

        // The original message is posted as-is after the cache update.
        EventManager.postEvent(new LogicEvents.ReceiveVideoRoomApplySpeakMessagePtexEvent(message));
    }

    /**
     * 处理会议成员状态变更消息
     */
    public final void handleMeetingMemberStatusChange(MeetingMemberStatusChangeMessageEntity message) {
        EventManager.postEvent(new LogicEvents.MeetingMemberStatusChangeMessageEvent(message));
    }

    /**
     * 功能：处理 自由连麦的禁言（取消禁言）消息
     */
    public final void handleLiveRoomChangeMute(LiveRoomChangeMuteMessagePtex message) {
        // Same add-or-remove pattern as applying to speak, applied to the muting list and keyed by
        // the sender jid.
        LiveRoomEntity entity = LiveRoomCache.get(message.getSessionId());
        if (entity == null) {
            return;
        }
        String jid = message.getSenderJid();
        // A missing muting list is created and attached to the cached entity before it is changed.
        ArrayList<String> users = entity.getMutingUsers();
        if (users == null) {
            users = new ArrayList<>();
            entity.setMutingUsers(users);
        }
        // Muted adds the jid once; unmuted removes it. The cache is updated either way.
        if (message.isMuted()) {
            if (!users.contains(jid)) {
                users.add(jid);
            }
        } else {
            users.remove(jid);
        }
        // The cache write comes before the event so subscribers read the updated mute list.
        LiveRoomCache.update(entity);

        EventManager.postEvent(new LogicEvents.ReceiveVideoRoomChangeMuteMessagePtexEvent(message));
    }

    /**
     * 处理会议禁音开麦音消息
     */
    public final void handleMeetingMuteAudio(MeetingMuteAudioMessageEntity message) {
        EventManager.postEvent(new LogicEvents.MeetingMuteAduioMessageEvent(message));
    }

    /**
     * 处理 自由连麦的推流变更消息
     */
    public final void handleLiveRoomChangePush(LiveRoomChangePushMessagePtex message) {
        // A change in push only replaces the cached channel id; members and speaker stay
        // untouched.
        LiveRoomEntity entity = LiveRoomCache.get(message.getSessionId());
        if (entity == null) {
            return;
        }
        // The new channel id overwrites the old one even when they are equal.
        entity.setChannelId(message.getChannelId());
        LiveRoomCache.update(entity);

        EventManager.postEvent(new LogicEvents.ReceiveVideoRoomChangePushMessagePtexEvent(message));
    }

    /**
     * 处理会议P2P呼叫处理消息
     */
    public final void handleMeetingP2PCallHandling(MeetingP2PCallHandlingMessageEntity message) {
        EventManager.postEvent(new LogicEvents.MeetingP2PCallHandlingEvent(message));
    }

    /**
     * 功能：处理 自由连麦的切换发言人消息
     */
    public final void handleLiveRoomChangeSpeaker(LiveRoomChangeSpeakerMessagePtex message) {
        // The new speaker is taken out of the applying list because they no longer need to apply.
        LiveRoomEntity entity = LiveRoomCache.get(message.getSessionId());
        if (entity == null) {
            return;
        }
        // The speaker id is compared with the applying list entries using equals.
        String speakerId = message.getSpeakerId();
        ArrayList<String> users = entity.getApplyingSpeakUsers();
        // The null check skips the removal when no one has applied yet.
        if (users != null && users.contains(speakerId)) {
            users.remove(speakerId);
        }
        entity.setSpeaker(speakerId);
        // Without a staff object the speaker name is stored as an empty string, not null.
        // handleLiveRoomKick, by contrast, clears both fields to null.
        entity.setSpeakerName(message.getStaff() == null ? "" : message.getStaff().getName());
        LiveRoomCache.update(entity);

        EventManager.postEvent(new LogicEvents.ReceiveVideoRoomChangeSpeakerMessagePtexEvent(message));
    }

    /**
     * Attention types: 0 removes the listed uids, 1 adds them, 2 refreshes attention sessions and
     * 3 refreshes at-me sessions. Any other type is ignored without logging.
     */
    public final void handleAttentionNotify(AttentionNotifyEntity notifyEntity) {
        switch (notifyEntity.getType()) {
            case 0:
                AttentionManager.removeAttentionPeople(notifyEntity.getUids());
                break;
            case 1:
                AttentionManager.addAttentionPeople(notifyEntity.getUids());
                break;
            // Types 2 and 3 pass null to the refresh calls and ignore the entity's uid list.
            case 2:
                AttentionManager.updateAllAttentionSession(null);
                break;
            case 3:
                AtMeManager.updateAllAtMeSession(null);
                break;
        }
    }

    /**
     * Updates the at-read count only for a message already stored. An unknown seq leaves storage
     * and sync flags unchanged.
     */
    public final void handleAtReadCountNotify(AtReadCountNotifyEntity notifyEntity) {
        String sessionId = notifyEntity.getSessionId();
        long seq = notifyEntity.getSeq();
        // The message is looked up by the same session id and seq that later form the sync flag
        // key.
        MessageBean localMessage = MessageStorage.getMessageBySeq(sessionId, seq);
        if (localMessage != null) {
            localMessage.setAtReadCount(notifyEntity.getCount());
            MessageStorage.addOrUpdateMessage(sessionId, localMessage);
            // The session and seq pair is recorded as synced only after the count was written.
            UserDataSyncFlags.getInstance().addSyncedAtReadCountKey(sessionId, seq);
        }
    }

    /**
     * When the card message is stored locally, its body is replaced with the card message and
     * saved through the batch update path.
     */
    public final void handleCardMessageNotify(CardMessageNotifyEntity notifyEntity) {
        // Looked up by session id and seq id; a missing message skips the body update.
        MessageBean localMessage = MessageStorage.getMessageBySeq(notifyEntity.getSessionId(), notifyEntity.getSeqId());
        if (localMessage != null) {
            // The whole body is replaced with the card message text from the notify.
            localMessage.setMsgBody(notifyEntity.getCardMessage());
            ArrayList<MessageBean> messages = new ArrayList<>();
            messages.add(localMessage);
            MessageStorage.batchUpdateMessages(notifyEntity.getSessionId(), messages);
        }
        // The notify is converted into a CardNotifyEntity. If the conversion yields null, nothing
        // more happens.
        CardNotifyEntity dataEntity = CardNotifyEntity.convertDataByOriginJsonBody(notifyEntity);
        if (dataEntity == null) {
            return;
        }
        // The update event is posted only when no local message was found. When the local message
        // was rewritten above, no WorkCardEvents event is sent.
        if (localMessage == null) {
            WorkCardEvents.UpdateWorkCardNotifyEvent busMessage = new WorkCardEvents.UpdateWorkCardNotifyEvent(dataEntity);
            EventManager.postEvent(busMessage);
        }
    }

    /**
     * Forwarded unchanged as MeetingP2PTypeChangeEvent.
     */
    public final void handleMeetingP2PTypeChange(MeetingP2PTypeChangeMessageEntity entity) {
        EventManager.postEvent(new LogicEvents.MeetingP2PTypeChangeEvent(entity));
    }

    public final void handleMeetingP2PStatusChange(MeetingP2PStatusChangeMessageEntity entity) {
        EventManager.postEvent(new LogicEvents.MeetingP2PStatusChangeEvent(entity));
    }

    /**
     * The content string is parsed into a meeting room Ptex. A null result ends handling.
     */
    public final void handleMeetingRoomMessage(MeetingRoomMessageEntity entity) {
        // The resolver decides the subtype. Only the chat subtype is forwarded below; every other
        // parsed subtype is dropped here.
        MeetingRoomMessagePtex dataBody = MeetingRoomMessageResolver.parseContent(entity.getContent());
        if (dataBody == null) {
            return;
        }
        // Only MeetingRoomChatMessagePtex produces a bus event.
        if (dataBody instanceof MeetingRoomChatMessagePtex) {
            LogicEvents.MeetingRoomChatMessageEvent busMessage = new LogicEvents.MeetingRoomChatMessageEvent((MeetingRoomChatMessagePtex) dataBody);
            EventManager.postEvent(busMessage);
        }
    }

    /**
     * Forwarded unchanged as VtValidateEnableEvent.
     */
    public final void handleVtValidateEnableNotify(VtValidateEnableNotifyEntity entity) {
        EventManager.postEvent(new LogicEvents.VtValidateEnableEvent(entity));
    }

    public final void handleVtQrEnableNotify(VtQrEnableNotifyEntity entity) {
        EventManager.postEvent(new LogicEvents.VtQrEnableEvent(entity));
    }

    /**
     * Room notes change only when the room is stored locally; otherwise the call is logged and
     * ignored.
     */
    public final void handleMucChangeRoomNotes(MucChangeRoomNotesEntity data) {
        String roomId = data.getRoomId();
        // The lookup only gates the update; nothing else is read from the returned room.
        RoomBean room = RoomStorage.getRoom(roomId);
        if (room == null) {
            LogX.d(logTag, "handleMucChangeRoomNotes() ---- No room info in local database.");
            return;
        }
        String roomNotes = data.getRoomNotes();
        RoomStorage.updateRoomNotes(roomId, roomNotes);
    }

    /**
     * A type change for a room that is not stored is logged and dropped.
     */
    public final void handleMucChangeRoomType(MucChangeRoomTypeEntity data) {
        String roomId = data.getRoomId();
        RoomBean room = RoomStorage.getRoom(roomId);
        if (room == null) {
            LogX.d(logTag, "handleMucChangeRoomType() ---- No room info in local database.");
            return;
        }
        // The new room type is written as given, which may overwrite a -1 or -2 set by the destroy
        // and remove handlers.
        int roomType = data.getRoomType();
        RoomStorage.updateRoomType(roomId, roomType);
    }

    /**
     * Stores the queue position for a customer session waiting for an agent, unless the session
     * already has state 2.
     */
    public final void handleWorkgroupNotify(WorkgroupNotifyEntity data) {
        String sessionId = data.getSessionId();
        // Ignore queue updates once an agent has taken the session.
        if (AgentCache.getAgentSessionState(sessionId) == 2) {
            return;
        }
        // New waiting count from the server, compared with the stored one below.
        int waiting = data.getWaiting();
        WaitingSessionEntity waitingEntity = AgentCache.getAgentSessionWaitingEntity(sessionId);
        // Only a count that does not increase is accepted. With 3 stored, a notify of 5 is ignored
        // while 2 or 3 replace it; with nothing stored, any count is accepted.
        if (waitingEntity != null && waitingEntity.getWaiting() < waiting) {
            return;
        }
        // A new entity replaces the stored one instead of updating it in place.
        waitingEntity = new WaitingSessionEntity();
        waitingEntity.setSessionId(sessionId);
        // The channel id is the jid derived from the session id.
        String channelId = ProtocolUtils.getJidBySessionId(data.getSessionId());
        waitingEntity.setChannelId(channelId);
        String workgroupId = data.getWorkgroupId();
        waitingEntity.setWorkgroupId(workgroupId);
        waitingEntity.setWaiting(waiting);
        AgentCache.setAgentSessionWaitingEntity(sessionId, waitingEntity);
        // State 1 is set after the waiting entity is stored, so readers that see state 1 find the
        // entity.
        AgentCache.setAgentSessionState(sessionId, 1);
    }

    /**
     * Applies the same state 2 and waiting-count guards as handleWorkgroupNotify, then acts on the
     * status. Status 1 stores a queue entry with state 1. Status 0 and -1 clear the entry, set
     * state 0 and post a local system message. Any other status does nothing.
     */
    public final void handleWorkgroupSyncNotify(Context context, final WorkgroupSyncNotifyEntity data) {
        String sessionId = data.getSessionId();
        if (AgentCache.getAgentSessionState(sessionId) == 2) {
            return;
        }
        int waiting = data.getWaiting();
        WaitingSessionEntity waitingEntity = AgentCache.getAgentSessionWaitingEntity(sessionId);
        // Same monotonic guard: a sync whose waiting count is larger than the stored one is
        // dropped, whatever its status.
        if (waitingEntity != null && waitingEntity.getWaiting() < waiting) {
            return;
        }
        // The status chooses between entering the queue, cancelling it, and having no agent
        // available.
        int status = data.getStatus();
        switch (status) {
            // Status 1 builds the same waiting entity as handleWorkgroupNotify and stores it with
            // state 1.
            case 1:
                waitingEntity = new WaitingSessionEntity();
                waitingEntity.setSessionId(data.getSessionId());
                waitingEntity.setChannelId(ProtocolUtils.getJidBySessionId(sessionId));
                waitingEntity.setWorkgroupId(data.getWorkgroupId());
                waitingEntity.setWaiting(waiting);
                AgentCache.setAgentSessionWaitingEntity(sessionId, waitingEntity);
                AgentCache.setAgentSessionState(data.getSessionId(), 1);
                break;
            // Status 0 clears the queue entry and state, then shows the cancelled-queue text as a
            // local message in the session.
            case 0:
                AgentCache.setAgentSessionWaitingEntity(sessionId, null);
                AgentCache.setAgentSessionState(sessionId, 0);
                String cancelledText = context.getString(R.string.cancelled_the_queue);
                // The message is built on the device, not translated from the server. It has seq
                // 0, type 2, direction 0, the local uid as sender, no burn, and the server
                // timestamp. Only the resource text differs from the -1 branch.
                MessageBean cancelledMessage = new MessageBean();
                cancelledMessage.setSeq(0L);
                cancelledMessage.setMsgBody(cancelledText);
                cancelledMessage.setMsgType(2);
                cancelledMessage.setSenderJid(LoginAccountManager.getAccount().getUid());
                cancelledMessage.setTimestamp(data.getTimestamp());
                cancelledMessage.setDirection(0);
                cancelledMessage.setBurnMsg(false);
                cancelledMessage.setMessage(cancelledText);
                ProtocolEvents.MessageEntityEvent busMessage = new ProtocolEvents.MessageEntityEvent(new MessageEntity(sessionId, cancelledMessage));
                EventManager.postEvent(busMessage);
                break;
            // Status -1 clears the queue like status 0 but shows the no-agent-available text.
            case -1:
                AgentCache.setAgentSessionWaitingEntity(sessionId, null);
                AgentCache.setAgentSessionState(sessionId, 0);
                String noneText = context.getString(R.string.no_available_customer_service_try_later);
                MessageBean noneMessage = new MessageBean();
                noneMessage.setSeq(0L);
                noneMessage.setMsgBody(noneText);
                noneMessage.setMsgType(2);
                noneMessage.setSenderJid(LoginAccountManager.getAccount().getUid());
                noneMessage.setTimestamp(data.getTimestamp());
                noneMessage.setDirection(0);
                noneMessage.setBurnMsg(false);
                noneMessage.setMessage(noneText);
                ProtocolEvents.MessageEntityEvent busMessage2 = new ProtocolEvents.MessageEntityEvent(new MessageEntity(sessionId, noneMessage));
                EventManager.postEvent(busMessage2);
                break;
        }
    }

    /**
     * The agent record from the vcard is added or updated in ServiceStorage; nothing is posted.
     */
    public final void handleAgentVCard(AgentVCardEntity vCardEntity) {
        ServiceStorage.addOrUpdateAgent(vCardEntity.getAgent());
    }

    /**
     * Posts the translated invite message. Unless the agent is reopening, it then posts a local
     * greeting built from a string resource. The greeting appears only when the invite message
     * itself was produced.
     */
    public final void handleAgentSessionInvited(Context context, AgentSessionInvitedMessageEntity messageEntity) {
        String sessionId = messageEntity.getSessionId();
        MessageBean messageBean = EntityTranslator.getMessage(messageEntity);
        // If the translator returns null, no message and no greeting are posted, but the working
        // state below is still set.
        if (messageBean != null) {
            ProtocolEvents.MessageEntityEvent event = new ProtocolEvents.MessageEntityEvent(new MessageEntity(sessionId, messageBean));
            EventManager.postEvent(event);
            // On a reopen the greeting is skipped, so a session reopened by the agent does not
            // show it again.
            if (!messageEntity.isAgentReopen()) {
                messageBean = MessageResolver.getFakeChatSystemMessage(context.getString(R.string.what_can_I_help_you));
                event = new ProtocolEvents.MessageEntityEvent(new MessageEntity(sessionId, messageBean));
                EventManager.postEvent(event);
            }
        }
        // The working entity records which agent session now serves this customer session.
        AgentSessionEntity workingEntity = new AgentSessionEntity();
        workingEntity.setSessionId(sessionId);
        workingEntity.setAgentSessionId(messageEntity.getAgentSessionId());
        AgentCache.setAgentSessionWorkingEntity(sessionId, workingEntity);
        // State 2 makes handleWorkgroupNotify and handleWorkgroupSyncNotify ignore later queue
        // updates for this session.
        AgentCache.setAgentSessionState(sessionId, 2);
    }

    /**
     * A timeout only posts the translated message; cached agent state and entities are left
     * unchanged.
     */
    public final void handleAgentSessionTimeout(AgentSessionTimeoutMessageEntity messageEntity) {
        String sessionId = messageEntity.getSessionId();
        MessageBean messageBean = EntityTranslator.getMessage(messageEntity);
        if (messageBean != null) {
            ProtocolEvents.MessageEntityEvent event = new ProtocolEvents.MessageEntityEvent(new MessageEntity(sessionId, messageBean));
            EventManager.postEvent(event);
        }
    }

    /**
     * On transfer, the working entity is replaced with the new agent session id before the message
     * is posted. The session state is not touched, so it stays at whatever it was.
     */
    public final void handleAgentSessionTransfer(AgentSessionTransferMessageEntity messageEntity) {
        String sessionId = messageEntity.getSessionId();
        // A fresh entity replaces the old mapping.
        AgentSessionEntity workingEntity = new AgentSessionEntity();
        workingEntity.setSessionId(sessionId);
        workingEntity.setAgentSessionId(messageEntity.getAgentSessionId());
        AgentCache.setAgentSessionWorkingEntity(sessionId, workingEntity);
        // The message is posted under the entity's session id, the same id the working entity was
        // stored under.
        MessageBean messageBean = EntityTranslator.getMessage(messageEntity);
        if (messageBean != null) {
            ProtocolEvents.MessageEntityEvent event = new ProtocolEvents.MessageEntityEvent(new MessageEntity(messageEntity.getSessionId(), messageBean));
            EventManager.postEvent(event);
        }
    }

    /**
     * Posts the close message, then resets the state to 0. The working entity is not cleared here.
     */
    public final void handleAgentSessionClose(AgentSessionCloseMessageEntity messageEntity) {
        String sessionId = messageEntity.getSessionId();
        MessageBean messageBean = EntityTranslator.getMessage(messageEntity);
        if (messageBean != null) {
            ProtocolEvents.MessageEntityEvent event = new ProtocolEvents.MessageEntityEvent(new MessageEntity(sessionId, messageBean));
            EventManager.postEvent(event);
        }
        // Setting state 0 lets later workgroup queue notifies be stored again for this session.
        AgentCache.setAgentSessionState(sessionId, 0);
    }

    /**
     * Posts the work task on the bus first, then broadcasts it with the task action, so in-process
     * subscribers and broadcast receivers both get it.
     */
    public final void handleWorkTaskNotify(Context context, final WorkTaskNotifyEntity data) {
        LogicEvents.WorkTaskNotifyEvent event = new LogicEvents.WorkTaskNotifyEvent(data);
        EventManager.postEvent(event);
        // The broadcast uses the context handed over by EntityRunnable.
        LogicUtils.broadcastProtocolEntity(context, EventUtils.ACTION_WORK_TASK_NOTIFICATION, data);
    }

    public final void handleBurnControlMessage(BurnControlMessageEntity data) {
        String sessionId = data.getSessionId();
        int sessionType = ProtocolUtils.getSessionTypeBySessionId(sessionId);
        // Burn mode is only tracked for session type 0.
        if (sessionType != 0) {
            return;
        }
        // Burn mode true is stored as session mode 1, false as 0.
        SessionStorage.addOrUpdateSessionMode(sessionId, data.isBurnMode() ? 1 : 0);
    }

    /**
     * A destroy from the local user deletes the room, its session and its sync flag. A destroy by
     * anyone else keeps the room with type -1 and shows a system message.
     */
    public final void handleMucDestroyRoom(MucDestroyRoomEntity data) {
        String roomId = data.getRoomId();
        RoomBean room = RoomStorage.getRoom(roomId);
        if (room == null) {
            LogX.d(logTag, "handleMucDestroyRoom() ---- No room info in local database.");
            return;
        }
        // The session id is derived before branching because both paths need it.
        String sessionId = ProtocolUtils.getSessionIdByJid(roomId);
        String rosterJid = LoginAccountManager.getAccount().getUid();
        // The destroyer is compared with the local uid, which decides whether to delete or to
        // mark.
        if (TextUtils.equals(rosterJid, data.getDestroyerJid())) {
            RoomStorage.removeRoomAndAllMembers(roomId);
            SessionStorage.removeSession(sessionId, true);
            UserDataSyncFlags.getInstance().removeSyncedRoomMember(roomId);
        } else {
            // The room row is kept with type -1 so the chat history stays reachable, and the
            // translated message explains the change.
            RoomStorage.updateRoomType(roomId, -1);
            MessageBean messageBean = EntityTranslator.getMessage(data);
            if (messageBean != null) {
                ProtocolEvents.MessageEntityEvent event = new ProtocolEvents.MessageEntityEvent(new MessageEntity(sessionId, messageBean));
                EventManager.postEvent(event);
            }
        }
    }

    /**
     * Stored room data is updated only when the room exists locally, but the system message is
     * posted whether or not it does.
     */
    public final void handleMucAddRoomMember(MucAddRoomMemberEntity data) {
        String roomId = data.getRoomId();
        // The room is read once; the type and level checks below use these values from before the
        // update.
        RoomBean room = RoomStorage.getRoom(roomId);
        if (room != null) {
            String subject = data.getSubject();
            if (!TextUtils.isEmpty(subject)) {
                RoomStorage.updateRoomSubject(roomId, subject);
            }
            // A room at type -2 returns to 0 when members are added, reversing the value the
            // removal handlers write.
            if (room.getRoomType() == -2) {
                RoomStorage.updateRoomType(roomId, 0);
            }
            // Members are added to storage only when the room level is 0; at other levels only
            // subject, type and message are handled.
            if (room.getRoomLevel() == 0) {
                RoomStorage.addRoomMembers(roomId, data.getStaffs());
            }
        }
        // The translated message is posted under the session id derived from the room id.
        MessageBean messageBean = EntityTranslator.getMessage(data);
        if (messageBean == null) {
            return;
        }
        ProtocolEvents.MessageEntityEvent event = new ProtocolEvents.MessageEntityEvent(new MessageEntity(ProtocolUtils.getSessionIdByJid(roomId), messageBean));
        EventManager.postEvent(event);
    }

    /**
     * Only warning cards lead to an event. A null entity or a non-warning card returns at once.
     */
    public final void handleCardNotify(CardNotifyEntity data) {
        // Checking data for null first keeps isWarn from being called on null.
        if (data == null || !data.isWarn()) {
            return;
        }
        // A new entity is parsed from data.toString() and posted in place of the received object.
        CardNotifyEntity entity = CardNotifyEntity.parseToCardNotifyEntity(data.toString());
        WorkCardEvents.NewWorkCardNotifyEvent event = new WorkCardEvents.NewWorkCardNotifyEvent(entity);
        EventManager.postEvent(event);
    }

    /**
     * A null entity returns quietly; otherwise the entity is forwarded unchanged.
     */
    public final void handleMeetingPasswordSetting(MeetingPasswordSettingMessageEntity data) {
        if (data == null) {
            return;
        }
        LogicEvents.MeetingPasswordSettingMessageEvent busMessage = new LogicEvents.MeetingPasswordSettingMessageEvent(data);
        EventManager.postEvent(busMessage);
    }

    public final void handleMeetingWatermarkSetting(MeetingWatermarkSettingMessageEntity data) {
        if (data == null) {
            return;
        }
        LogicEvents.MeetingWatermarkSettingMessageEvent busMessage = new LogicEvents.MeetingWatermarkSettingMessageEvent(data);
        EventManager.postEvent(busMessage);
    }

    /**
     * Forwarded unchanged with no null check, unlike the password and watermark settings above.
     */
    public final void handleMeetingTransfer(MeetingTransferMessageEntity data) {
        LogicEvents.MeetingTransferMessageEvent busMessage = new LogicEvents.MeetingTransferMessageEvent(data);
        EventManager.postEvent(busMessage);
    }

    public final void handleMeetingScreenShare(MeetingScreenShareMessageEntity data) {
        LogicEvents.MeetingScreenShareMessageEvent busMessage = new LogicEvents.MeetingScreenShareMessageEvent(data);
        EventManager.postEvent(busMessage);
    }

    /**
     * Stores the lock flag in the cached live room, then posts the Ptex. Uncached rooms get
     * neither.
     */
    public final void handleLiveRoomLock(LiveRoomLockMessagePtex ptex) {
        LiveRoomEntity liveRoomEntity = LiveRoomCache.get(ptex.getSessionId());
        if (liveRoomEntity == null) {
            return;
        }
        liveRoomEntity.setLocked(ptex.isLocked());
        LiveRoomCache.update(liveRoomEntity);
        EventManager.postEvent(new LogicEvents.ReceiveVideoRoomLockMessagePtexEvent(ptex));
    }

    /**
     * Marks the cached room as dismissed but keeps it in the cache, so later reads can see the
     * flag.
     */
    public final void handleLiveRoomDismiss(LiveRoomDismissMessagePtex ptex) {
        LiveRoomEntity liveRoomEntity = LiveRoomCache.get(ptex.getSessionId());
        if (liveRoomEntity == null) {
            return;
        }
        // The flag is always set to true; a dismiss cannot be reversed by another message here.
        liveRoomEntity.setDismissed(true);
        LiveRoomCache.update(liveRoomEntity);
        EventManager.postEvent(new LogicEvents.ReceiveVideoRoomDismissMessagePtexEvent(ptex));
    }

    /**
     * Moves ownership to the transfer target and takes that user out of the applying list.
     */
    public final void handleLiveRoomTransfer(LiveRoomTransferMessagePtex ptex) {
        LiveRoomEntity liveRoomEntity = LiveRoomCache.get(ptex.getSessionId());
        if (liveRoomEntity == null) {
            return;
        }
        String transferId = ptex.getTransferId();
        // The list may be null when no one has applied; the null check covers that.
        ArrayList<String> applyingSpeakUsers = liveRoomEntity.getApplyingSpeakUsers();
        if (applyingSpeakUsers != null && applyingSpeakUsers.contains(transferId)) {
            applyingSpeakUsers.remove(transferId);
        }
        // The owner is overwritten with the transfer id.
        liveRoomEntity.setOwner(transferId);
        LiveRoomCache.update(liveRoomEntity);
        EventManager.postEvent(new LogicEvents.ReceiveVideoRoomTransferMessagePtexEvent(ptex));
    }

    /**
     * Each join message adds one to the cached member count. handleLiveRoomTotalMembers later
     * replaces the count with an absolute value.
     */
    public final void handleLiveRoomJoin(LiveRoomJoinMessagePtex ptex) {
        LiveRoomEntity liveRoomEntity = LiveRoomCache.get(ptex.getSessionId());
        if (liveRoomEntity == null) {
            return;
        }
        // Example: a cached count of 10 becomes 11 after one join message.
        liveRoomEntity.setMemberCount(liveRoomEntity.getMemberCount() + 1);
        LiveRoomCache.update(liveRoomEntity);
        EventManager.postEvent(new LogicEvents.ReceiveVideoRoomJoinMessagePtexEvent(ptex));
    }

    /**
     * A kick subtracts one from the count and removes the kicked user from the speaker slot, the
     * muting list and the applying list.
     */
    public final void handleLiveRoomKick(LiveRoomKickMessagePtex ptex) {
        LiveRoomEntity liveRoomEntity = LiveRoomCache.get(ptex.getSessionId());
        if (liveRoomEntity == null) {
            return;
        }
        // Example: a count of 11 becomes 10.
        liveRoomEntity.setMemberCount(liveRoomEntity.getMemberCount() - 1);
        String kickId = ptex.getKickId();
        // Speaker and speaker name are cleared to null only when the kicked user is the current
        // speaker.
        if (TextUtils.equals(kickId, liveRoomEntity.getSpeaker())) {
            liveRoomEntity.setSpeaker(null);
            liveRoomEntity.setSpeakerName(null);
        }
        // Each list is checked for null before removal because either may never have been created.
        if (liveRoomEntity.getMutingUsers() != null) {
            liveRoomEntity.getMutingUsers().remove(kickId);
        }
        if (liveRoomEntity.getApplyingSpeakUsers() != null) {
            liveRoomEntity.getApplyingSpeakUsers().remove(kickId);
        }
        LiveRoomCache.update(liveRoomEntity);
        EventManager.postEvent(new LogicEvents.ReceiveVideoRoomKickMessagePtexEvent(ptex));
    }

    /**
     * Runs the task inline when the caller is already on handlerThread, so work started from that
     * thread runs at once instead of queuing behind itself. Any other caller, including one
     * calling before the thread is started (getThreadId() is -1 then), goes through handler, so
     * handler must be assigned before any call from another thread.
     */
    public final void postRunnable(Runnable task) {
        // getThreadId holds the thread's kernel tid once it runs, and Process.myTid returns the
        // calling thread's tid, so the two match only on handlerThread itself.
        if (handlerThread.getThreadId() == android.os.Process.myTid()) {
            task.run();
        } else {
            // After the looper has quit, a post here is not run, so entities arriving after
            // unregisterEventBus are not applied.
            handler.post(task);
        }
    }

    /**
     * 处理名片相关的变更
     */
    public final void handleChangeRoster(ChangeRosterEntity rosterEntity) {
        // The group id is read up front for every subtype, so the roster group bean must be
        // present even for removals.
        String groupId = rosterEntity.getRosterGroupBean().getGroupId();
        SmallStaffBean smallStaffBean = rosterEntity.getSmallStaffBean();
        // Subtype 3 updates a contact, 1 adds one, and 2 removes one. Other values do nothing.
        switch (rosterEntity.getSubType()) {
        case 3:
            smallStaffBean.setGroupId(groupId);
            ContactStorage.addOrUpdateContact(smallStaffBean);
            break;
        case 1:
            // When the contact's group is not stored yet, the group is created with this contact
            // as its only member. Otherwise the contact is added into the existing group.
            if (ContactStorage.getContactGroup(groupId) == null) {
                // 本地没有此联系人所在的分组，先添加分组后在添加名片
                RosterGroupBean rosterGroupBean = rosterEntity.getRosterGroupBean();
                // The item count is set to 1 because the new group carries exactly the single
                // contact built below.
                rosterGroupBean.setItemCount(1);
                RosterGroupBx rosterGroupBx = new RosterGroupBx();
                rosterGroupBx.setRosterGroup(rosterGroupBean);
                ArrayList<SmallStaffBean> members = new ArrayList<>();
                members.add(smallStaffBean);
                rosterGroupBx.setGroupMembers(members);
                ContactStorage.addContactGroup(rosterGroupBx);
            } else {
                // For an existing group, the contact is tagged with the group id before being
                // stored, just like in subtype 3.
                smallStaffBean.setGroupId(groupId);
                ContactStorage.addOrUpdateContact(smallStaffBean);
            }

            // Presence is subscribed only once per jid. The synced flag is written only when
            // subscribePresence returns true, so a failed subscribe is tried again on the next add
            // of that contact.
            String jid = smallStaffBean.getJid();
            if (!UserDataSyncFlags.getInstance().hasSyncedPresence(jid)) {
                ArrayList<String> jids = new ArrayList<>();
                jids.add(jid);
                // The second argument is passed to subscribePresence as true, the same value used
                // in handleFriendChange.
                if (ProtocolEngine.getInstance().getConnection().subscribePresence(jids, true)) {
                    UserDataSyncFlags.getInstance().addSyncedPresences(jids);
                }
            }
            break;
        case 2:
            // Removal is keyed by both jid and group id.
            ContactStorage.removeContact(smallStaffBean.getJid(), groupId);
            break;
        default:
            break;
        }
    }

    /**
     * 处理群聊相关的变更
     */
    public final void handleMucRemoveRoomMember(MucRemoveRoomMemberEntity removeRoomMemberEntity) {
        // The local uid is compared with both the member jid and the actor jid to tell the three
        // cases apart.
        String uid = LoginAccountManager.getAccount().getUid();
        String jid = removeRoomMemberEntity.getRoomId();
        // An unknown room is logged and ignored, the same as the other Muc handlers.
        RoomBean room = RoomStorage.getRoom(jid);
        if (room == null) {
            LogX.d(logTag, "handleMucRemoveRoomMember() ---- No room info in local database.");
            return;
        }
        // Only a removal of the local user takes this branch. Inside it, the actor decides between
        // leaving voluntarily and being removed by someone else.
        if (TextUtils.equals(removeRoomMemberEntity.getMemberJid(), uid)) {
            // When the local user is also the actor, this is a voluntary leave: session, room and
            // sync flag are all deleted and no message is posted.
            if (TextUtils.equals(removeRoomMemberEntity.getActorJid(), uid)) {
                // 自己退出群聊
                SessionStorage.removeSession(ProtocolUtils.getSessionIdByJid(jid), true);
                RoomStorage.removeRoomAndAllMembers(jid);
                UserDataSyncFlags.getInstance().removeSyncedRoomMember(jid);
            } else {
                // 被其他人移除
                MessageBean message = EntityTranslator.getMessage(removeRoomMemberEntity);
                if (message != null) {
                    EventManager.postEvent(
                            new ProtocolEvents.MessageEntityEvent(
                                    new MessageEntity(
                                            ProtocolUtils.getSessionIdByJid(jid), message
                                    )
                            )
                    );
                }
                // When removed by someone else, the subject is refreshed only if non-empty, after
                // the message was posted.
                String subject = removeRoomMemberEntity.getSubject();
                if (!TextUtils.isEmpty(subject)) {
                    RoomStorage.updateRoomSubject(jid, subject);
                }
                // Writes type -2 like handleRoomQuitList does for the same case. Later add or join
                // handlers reset it to 0.
                RoomStorage.updateRoomType(jid, -2);
                // Only the local uid is removed; the rest of the member list stays stored.
                RoomStorage.removeRoomMember(jid, uid);
            }
        } else {
            // 别人退出或被他人移除
            if (
                SessionTool.isRoomAdmin(room, uid) || SessionTool.isRoomSubAdmin(room, uid)
            ) {
                MessageBean message = EntityTranslator.getMessage(removeRoomMemberEntity);
                if (message != null) {
                    EventManager.postEvent(
                            new ProtocolEvents.MessageEntityEvent(
                                    new MessageEntity(
                                            ProtocolUtils.getSessionIdByJid(jid), message
                                    )
                            )
                    );
                }
            }
            // For other members the subject is still refreshed, even when the local user saw no
            // message.
            String subject = removeRoomMemberEntity.getSubject();
            if (!TextUtils.isEmpty(subject)) {
                RoomStorage.updateRoomSubject(jid, subject);
            }
            // The member jid from the entity is removed, whoever the actor was.
            RoomStorage.removeRoomMember(jid, removeRoomMemberEntity.getMemberJid());
        }
    }

    /**
     * Stops handlerThread's message loop. Called from unregisterEventBus while holding the class
     * lock.
     */
    public final void quitLooper() {
        // getLooper returns null when the thread is no longer alive, which makes a repeated quit
        // harmless.
        Looper looper = handlerThread.getLooper();
        if (looper != null) {
            // Queued EntityRunnables are discarded, not run.
            looper.quit();
        }
    }

    /**
     * The changed vcard is written as a small staff record; nothing is posted.
     */
    public final void handleChangeVcard(ChangeVcardEntity changeVcardEntity) {
        ContactStorage.addOrUpdateSmallStaff(changeVcardEntity.getSmallStaffBean());
    }

    /**
     * Posts the transfer message first. Then, unless the new admin already holds the role, it
     * stores the new admin and removes them from the sub-admin list.
     */
    public final void handleMucTransferAuthority(MucTransferAuthorityEntity transferAuthorityEntity) {
        String jid = transferAuthorityEntity.getRoomId();
        RoomBean room = RoomStorage.getRoom(jid);
        if (room == null) {
            LogX.d(logTag, "handleMucTransferAuthority() ---- No room info in local database.");
            return;
        }
        // A null translation returns before any storage change, so the admin update also depends
        // on the translator producing a message.
        MessageBean message = EntityTranslator.getMessage(transferAuthorityEntity);
        if (message == null) {
            return;
        }
        EventManager.postEvent(
                new ProtocolEvents.MessageEntityEvent(
                        new MessageEntity(ProtocolUtils.getSessionIdByJid(jid), message)
                )
        );
        // The target member jid is compared with the admin stored before this update.
        String memberJid = transferAuthorityEntity.getMemberJid();
        // A transfer to the current admin posts the message but changes nothing in storage.
        if (TextUtils.equals(room.getAdminJid(), memberJid)) {
            LogX.w(logTag, "handleMucTransferAuthority() ---- Can't transfer authority to the same people.");
            return;
        }
        // The new admin is stored first, then dropped from sub-admins so the same uid does not
        // hold both roles.
        RoomStorage.updateRoomAdmin(jid, memberJid);
        // The sub-admin list comes from the room snapshot read at the start, not from a new read
        // after the admin update.
        ArrayList<String> subAdminJidList = room.getSubAdminJidList();
        if (subAdminJidList != null && subAdminJidList.contains(memberJid)) {
            ArrayList<String> removeJidList = new ArrayList<>();
            removeJidList.add(memberJid);
            RoomStorage.removeRoomSubAdmins(jid, removeJidList);
        }
    }

    /**
     * Sets the handling status of the validate message identified by session and seq id. A message
     * that is not stored is ignored.
     */
    public final void handleCommonValidateNotify(CommonValidateNotifyEntity validateNotifyEntity) {
        String sessionId = validateNotifyEntity.getSessionId();
        // Lookup by the seq id carried in the notify.
        MessageBean messageBean = MessageStorage.getMessageBySeq(sessionId, validateNotifyEntity.getSeqId());
        if (messageBean != null) {
            messageBean.setHandlingStatus(validateNotifyEntity.getStatus());
            MessageStorage.updateMessage(sessionId, messageBean);
        }
    }

    /**
     * An unknown room is ignored. Otherwise the portrait is always written, and the subject too
     * when it is non-empty.
     */
    public final void handleMucUpdateRoomImage(MucUpdateRoomImageEntity updateRoomImageEntity) {
        String jid = updateRoomImageEntity.getRoomId();
        if (RoomStorage.getRoom(jid) == null) {
            LogX.d(logTag, "handleMucUpdateRoomImage() ---- No room info in local database.");
            return;
        }
        String roomPortrait = updateRoomImageEntity.getRoomImage();
        String subject = updateRoomImageEntity.getSubject();
        // With an empty subject only the portrait changes; with a subject both are written in one
        // call.
        if (TextUtils.isEmpty(subject)) {
            RoomStorage.updateRoomPortrait(jid, roomPortrait);
        } else {
            RoomStorage.updateRoomPortraitAndSubject(jid, roomPortrait, subject);
        }
    }

    /**
     * Records a Ding confirmation. The last argument tells storage whether the confirming user is
     * the local account.
     */
    public final void handleDingConfirmNotify(DingConfirmNotifyEntity confirmNotifyEntity) {
        String uid = confirmNotifyEntity.getUserId();
        // The flag is true exactly when the notify's user id equals the local uid.
        DingMessageStorage.confirmDingMessage(
                confirmNotifyEntity.getSessionId(),
                uid,
                confirmNotifyEntity.getConfirmTime(),
                TextUtils.equals(uid, LoginAccountManager.getAccount().getUid())
        );
    }

    /**
     * The subject is stored only when non-empty, but the translated message is posted either way
     * once the room exists locally.
     */
    public final void handleMucUpdateSubject(MucUpdateSubjectEntity updateSubjectEntity) {
        String jid = updateSubjectEntity.getRoomId();
        if (RoomStorage.getRoom(jid) == null) {
            LogX.d(logTag, "handleMucUpdateSubject() ---- No room info in local database.");
            return;
        }
        String subject = updateSubjectEntity.getSubject();
        // An empty subject leaves the stored one in place.
        if (!TextUtils.isEmpty(subject)) {
            RoomStorage.updateRoomSubject(jid, subject);
        }
        // A null translation ends handling after the subject update.
        MessageBean message = EntityTranslator.getMessage(updateSubjectEntity);
        if (message == null) {
            return;
        }
        EventManager.postEvent(
                new ProtocolEvents.MessageEntityEvent(
                        new MessageEntity(ProtocolUtils.getSessionIdByJid(jid), message)
                )
        );
    }

    /**
     * Ding receipt status 1 advances the read seq. Status 3 changes the session category. Other
     * statuses are ignored.
     */
    public final void handleDingReceipt(DingReceiptEntity receiptEntity) {
        long seq;
        // No default branch exists, so unknown statuses fall through without logging.
        switch (receiptEntity.getStatus()) {
        case 1:
            // 更新最后读取的序列号
            seq = receiptEntity.getSeq();
            // A seq of 0 or less returns without a write, so only positive read seqs are stored.
            if (seq <= 0) {
                return;
            }
            DingMessageStorage.updateReadSeq(receiptEntity.getSessionId(), seq);
            break;
        case 3:
            // 更新Session category
            DingMessageStorage.updateDingMessageCategory(
                    receiptEntity.getSessionId(),
                    receiptEntity.getCategory()
            );
            break;
        }
    }

    /**
     * Hands one page of Ding sessions to the recent-session manager. When UserDataSyncFlags has no
     * manager, the page is dropped.
     */
    public final void handleMyDingSessionsMultiResult(MyDingSessionsMultiResultEntity multiResultEntity) {
        RecentDingSessionManager manager = UserDataSyncFlags.getInstance().getRecentDingSessionManager();
        // The null check covers the case where no manager is set in the sync flags.
        if (manager != null) {
            manager.handleRecentDingSessionPage(multiResultEntity);
        }
    }

    /**
     * Applies a Ding reply. An unknown session is first synced from the server, and only over an
     * authenticated connection. A known session has its seq advanced: the read seq for the local
     * user's own replies, the max seq for others'.
     */
    public final void handleDingReply(DingReplyEntity replyEntity) {
        String sessionId = replyEntity.getSessionId();
        long seq = replyEntity.getSeq();
        long createTime = replyEntity.getCreateTime();
        String uid = LoginAccountManager.getAccount().getUid();
        // A null result means no local copy exists, which leads to the sync path.
        DingMessageBx dingMessageBx = DingMessageStorage.getDingMessage(sessionId);
        // For an unknown session, the reply's seq values are not applied. Only the synced session
        // is used from here on.
        if (dingMessageBx == null) {
            // 本地无此会话
            if (!ProtocolEngine.getInstance().getConnection().isAuthenticated()) {
                // 连接未授权
                LogX.w(logTag, "handleDingReply() ---- Connection is not authenticated.");
                return;
            }
            // 同步更新本地数据库
            dingMessageBx = SyncDingMessageUtils.syncDingSession(sessionId);
            if (dingMessageBx == null) {
                LogX.w(logTag, "handleDingReply() ---- ding session is null.");
                return;
            }

            // 同步更新SmallStaffBean
            String sessionCreatorJid = dingMessageBx.getSession().getCreator();
            // The reply creator's vcard is synced too, since the reply will be shown with that
            // user's name.
            String replyCreatorJid = replyEntity.getCreator();
            // Using a HashMap means that when the session creator and the reply creator are the
            // same uncached uid, one entry is synced. If both are cached, the map stays empty and
            // no sync call is made.
            HashMap<String, Long> uids = new HashMap<>();
            if (SmallStaffCache.get(sessionCreatorJid) == null) {
                uids.put(sessionCreatorJid, -1L);
            }
            if (SmallStaffCache.get(replyCreatorJid) == null) {
                uids.put(replyCreatorJid, -1L);
            }
            // A single call covers both creators.
            if (!uids.isEmpty()) {
                SyncContactUtils.syncSmallVcards(uids);
            }
        } else {
            // 已有此消息
            if (TextUtils.equals(uid, replyEntity.getCreator())) {
                // 自己发送的回复
                DingMessageStorage.updateReadSeq(sessionId, seq, createTime);
            } else {
                // 不是自己的回复
                DingMessageStorage.updateMaxSeq(sessionId, seq, createTime);
            }
        }

        // If the local user is not the session creator, the replied and unread state is updated
        // for the local user.
        DingSessionBean session = dingMessageBx.getSession();
        // 当前账户是否为被批示人
        if (!TextUtils.equals(uid, session.getCreator())) {
            // 更新被批示人回复、未读状态
            DingMessageStorage.updateMyDingRepliedState(session.getSessionId(), uid);
        }

        // The at-ids decide which event class is posted. A null list counts as not mentioning the
        // local user.
        ArrayList<String> atIds = replyEntity.getAtIds();
        DingEvents.NewDingReplyEvent event;
        // Without a mention, a plain NewDingReplyEvent is posted. With one, the at-variant is
        // posted and an unhandled at-reply record is stored first.
        if (atIds == null || !atIds.contains(uid)) {
            // @ 列表中不含当前用户
            event = new DingEvents.NewDingReplyEvent(replyEntity);
        } else {
            event = new DingEvents.NewAtDingReplyEvent(replyEntity);
            // @ 列表中包含当前用户, 添加到@列表
            DingMessageStorage.addUnhandledDingAtReply(EntityTranslator.getDingAtMeReply(replyEntity));
        }
        // One event is posted whichever branch was taken.
        EventManager.postEvent(event);
    }

    /**
     * Hands one page of Duu sessions to its manager; dropped when there is none.
     */
    public final void handleMyDuuSessionsMultiResult(MyDuuSessionsMultiResultEntity multiResultEntity) {
        RecentDuuSessionManager manager = UserDataSyncFlags.getInstance().getRecentDuuSessionManager();
        if (manager != null) {
            manager.handleRecentDuuSessionPage(multiResultEntity);
        }
    }

    /**
     * Same confirmation flow as Ding: the final flag is true when the confirming uid is the local
     * one.
     */
    public final void handleDuuConfirmNotify(DuuConfirmNotifyEntity confirmNotifyEntity) {
        String uid = confirmNotifyEntity.getUserId();
        DuuMessageStorage.confirmDuuMessage(
                confirmNotifyEntity.getSessionId(),
                uid,
                confirmNotifyEntity.getConfirmTime(),
                TextUtils.equals(uid, LoginAccountManager.getAccount().getUid())
        );
    }

    /**
     * Hands one page of regular sessions to RecentSessionManager; dropped when there is none.
     */
    public final void handleMySessionsMultiResult(MySessionsMultiResultEntity multiResultEntity) {
        RecentSessionManager manager = UserDataSyncFlags.getInstance().getRecentSessionManager();
        if (manager != null) {
            manager.handleRecentSessionPage(multiResultEntity);
        }
    }

    /**
     * Duu receipt status 1 advances the read seq; status 3 changes the category; other statuses
     * are ignored.
     */
    public final void handleDuuReceipt(DuuReceiptEntity receiptEntity) {
        long seq;
        // There is no default branch, so unknown statuses pass silently.
        switch (receiptEntity.getStatus()) {
        case 1:
            // 更新Duu的最后读取序列号
            seq = receiptEntity.getSeq();
            // Non-positive seq values are ignored.
            if (seq <= 0) {
                return;
            }
            DuuMessageStorage.updateReadSeq(receiptEntity.getSessionId(), seq);
            break;

        case 3:
            // 更新Duu的Session category
            DuuMessageStorage.updateDuuMessageCategory(
                    receiptEntity.getSessionId(),
                    receiptEntity.getCategory()
            );
            break;
        }
    }

    /**
     * Stores a new Ding session and notifies listeners, except when the local user created it.
     */
    public final void handleNewDingSessionNotify(NewDingSessionNotifyEntity newSessionNotifyEntity) {
        // A null bundle is logged and ends handling.
        DingMessageBx messageBx = newSessionNotifyEntity.getMessageBx();
        if (messageBx == null) {
            LogX.w(logTag, "handleNewDingSessionNotify() ---- ding session is null.");
            return;
        }

        // 创建者信息更新
        String sessionCreatorJid = messageBx.getSession().getCreator();
        // The creator's vcard is synced before storing, so the name can be shown when the
        // notification is displayed.
        if (SmallStaffCache.get(sessionCreatorJid) == null) {
            HashMap<String, Long> uids = new HashMap<>();
            uids.put(sessionCreatorJid, -1L);
            SyncContactUtils.syncSmallVcards(uids);
        }

        // Only notify when the storage kept this very instance
        if (DingMessageStorage.addOrUpdateDingMessage(messageBx) != messageBx) {
            return;
        }
        // The session is read from the instance that storage kept, which the check above showed to
        // be the same object.
        DingSessionBean session = messageBx.getSession();
        // Sessions the local user created produce no notify event.
        if (TextUtils.equals(session.getCreator(), LoginAccountManager.getAccount().getUid())) {
            return;
        }
        // The event carries the session bean, while the Duu variant posts the whole bundle.
        EventManager.postEvent(new DingEvents.NewDingSessionNotifyEvent(session));
    }

    /**
     * Also handles the at-list and the replied state exactly as handleDingReply does, using
     * DuuMessageStorage and DuuEvents.
     */
    public final void handleDuuReply(DuuReplyEntity replyEntity) {
        String sessionId = replyEntity.getSessionId();
        long seq = replyEntity.getSeq();
        long createTime = replyEntity.getCreateTime();
        String uid = LoginAccountManager.getAccount().getUid();
        // A null result triggers the server sync path described below.
        DuuMessageBx duuMessageBx = DuuMessageStorage.getDuuMessage(sessionId);
        // Same flow as handleDingReply. An unknown session is synced only over an authenticated
        // connection, and its seq values are not updated from this reply.
        if (duuMessageBx == null) {
            // 本地无此会话
            if (!ProtocolEngine.getInstance().getConnection().isAuthenticated()) {
                // 连接未授权
                LogX.w(logTag, "handleDuuReply() ---- Connection is not authenticated.");
                return;
            }
            // 同步更新本地数据库
            duuMessageBx = SyncDuuMessageUtils.syncDuuSession(sessionId);
            if (duuMessageBx == null) {
                LogX.w(logTag, "handleDuuReply() ---- Duu session is null.");
                return;
            }

            // 同步更新SmallStaffBean
            String sessionCreatorJid = duuMessageBx.getSession().getCreator();
            String replyCreatorJid = replyEntity.getCreator();
            HashMap<String, Long> uids = new HashMap<>();
            if (SmallStaffCache.get(sessionCreatorJid) == null) {
                uids.put(sessionCreatorJid, -1L);
            }
            if (SmallStaffCache.get(replyCreatorJid) == null) {
                uids.put(replyCreatorJid, -1L);
            }
            if (!uids.isEmpty()) {
                SyncContactUtils.syncSmallVcards(uids);
            }
        } else {
            // 已有此消息
            if (TextUtils.equals(uid, replyEntity.getCreator())) {
                // 自己发送的回复
                DuuMessageStorage.updateReadSeq(sessionId, seq, createTime);
            } else {
                // 不是自己的回复
                DuuMessageStorage.updateMaxSeq(sessionId, seq, createTime);
            }
        }
        // The replied and unread state is updated when the local user is not the session creator.
        DuuSessionBean session = duuMessageBx.getSession();
        // 当前账户是否为被批示人
        if (!TextUtils.equals(uid, session.getCreator())) {
            // 更新被批示人回复、未读状态
            DuuMessageStorage.updateMyDuuRepliedState(session.getSessionId(), uid);
        }

        // A null at-list is treated as no mention.
        ArrayList<String> atIds = replyEntity.getAtIds();
        DuuEvents.NewDuuReplyEvent event;
        // Declared as the base event type so either variant can be posted through one call.
        if (atIds == null || !atIds.contains(uid)) {
            // @ 列表中不含当前用户
            event = new DuuEvents.NewDuuReplyEvent(replyEntity);
        } else {
            event = new DuuEvents.NewAtDuuReplyEvent(replyEntity);
            // @ 列表中包含当前用户, 添加到@列表
            DuuMessageStorage.addUnhandledDuuAtReply(EntityTranslator.getDuuAtMeReply(replyEntity));
        }
        EventManager.postEvent(event);
    }

    /**
     * Stores a new Duu session and notifies listeners unless the local user created it.
     */
    public final void handleNewDuuSessionNotify(NewDuuSessionNotifyEntity newSessionNotifyEntity) {
        DuuMessageBx messageBx = newSessionNotifyEntity.getMessageBx();
        if (messageBx == null) {
            LogX.w(logTag, "handleNewDuuSessionNotify() ---- Duu session is null.");
            return;
        }

        // 创建者信息更新
        String sessionCreatorJid = messageBx.getSession().getCreator();
        if (SmallStaffCache.get(sessionCreatorJid) == null) {
            HashMap<String, Long> uids = new HashMap<>();
            uids.put(sessionCreatorJid, -1L);
            SyncContactUtils.syncSmallVcards(uids);
        }

        // Unlike the Ding handler, whatever addOrUpdateDuuMessage returns replaces messageBx and
        // is used from here on, with no identity check, so a notify follows even when storage
        // returns a different instance.
        messageBx = DuuMessageStorage.addOrUpdateDuuMessage(messageBx);
        DuuSessionBean session = messageBx.getSession();
        // Sessions the local user created are stored but not announced.
        if (TextUtils.equals(
                session.getCreator(), LoginAccountManager.getAccount().getUid())
        ) {
            return;
        }

        // The event carries the full message bundle returned by storage.
        EventManager.postEvent(new DuuEvents.NewDuuSessionNotifyEvent(messageBx));
    }

    /**
     * Called straight from its subscriber on the bus delivery thread, not through handlerThread,
     * so it is not serialized with the queued entity work.
     */
    public final void handleDuuSessionMethodNotify(DuuSessionMethodNotifyEntity methodNotifyEntity) {
        DuuMessageStorage.updateDuuMemberMethod(
                methodNotifyEntity.getSessionId(),
                methodNotifyEntity.getUserId(),
                methodNotifyEntity.getMethod(),
                methodNotifyEntity.getStatus()
        );
    }

    /**
     * Marks the notice as read; the value written is always true.
     */
    public final void handleNoticeReceipt(NoticeReceiptEntity receiptEntity) {
        RoomStorage.updateRoomNoticeReadStatus(
                receiptEntity.getSessionId(),
                receiptEntity.getNoticeId(),
                true
        );
    }

    /**
     * Stores the delete seq for the session; the effect on stored replies is up to
     * DuuMessageStorage.
     */
    public final void handleDuuSessionReplyDeleteNotify(DuuSessionReplyDeleteNotifyEntity deleteNotifyEntity) {
        DuuMessageStorage.updateDuuMessageDeleteSeq(
                deleteNotifyEntity.getSessionId(),
                deleteNotifyEntity.getDeleteSeq()
        );
    }

    /**
     * The presence items go to ContactStatus in one call.
     */
    public final void handlePresence(PresenceEntity presenceEntity) {
        ContactStatus.updatePresence(presenceEntity.getItems());
    }

    /**
     * 处理漫游表情推送
     */
    public final void handleEmojiPush(EmojiPushMessageEntity entity) {

        // A null or empty emoji list returns before the operation type is read.
        ArrayList<EmojiMessageEntity> emojis = entity.getEmojis();
        if (emojis == null || emojis.isEmpty()) {
            return;
        }

        // Only request id and file name are copied into each EmojiEntity; no other fields are set.
        ArrayList<EmojiEntity> emojiEntities = new ArrayList<>();
        for (EmojiMessageEntity emoji : emojis) {
            EmojiEntity emojiEntity = new EmojiEntity();
            emojiEntity.setRequestId(emoji.getRequestId());
            emojiEntity.setFileName(emoji.getFileName());
            emojiEntities.add(emojiEntity);
        }
        // The operation string selects add, delete or reorder. Any other string is ignored.
        switch (entity.getOperationType()) {

            case "addEmoji":
                // Downloads start only when addEmoji reports success.
                if (RoamingEmojiManager.getInstance().addEmoji(emojiEntities)) {
                    RoamingEmojiManager.getInstance().downloadWithEntities(emojiEntities);
                }
                break;
            case "deleteEmoji":
                // Deletion and reorder reuse the same converted list.
                RoamingEmojiManager.getInstance().deleteWithEntities(emojiEntities);
                break;
            case "changeEmojiOrder":
                // The order change passes the full list, whose order is taken from the push.
                RoamingEmojiManager.getInstance().updateEmoji(emojiEntities);
                break;
            default:
                break;
        }
    }

    /**
     * 处理消息已经被确认通道消息
     */
    public final void handleReceipt(Context context, ReceiptEntity entity) {
        // Status 1 merges the server read region and may broadcast a read notice, then returns.
        // Statuses 2 and 3 remove messages in the region. Status 4 treats the receipt as a recall.
        // Others are logged.
        int status = entity.getStatus();
        String sessionId = entity.getSessionId();
        String senderJid = entity.getSenderJid();
        String seqRegion = entity.getSeqRegion();
        // The seq region string is passed to storage or LogicUtils as received in every branch.
        switch (status) {
            case 1: {
                // 合并服务器确认已读区间
                LogicUtils.mergeServerReadRegionToDb(sessionId, senderJid, seqRegion);
                // 通知已读 当前消息未读数大不大于通知的seq
                SessionBean session = SessionStorage.getSession(sessionId);
                // Without a local session the region is still merged, but no read broadcast is
                // sent.
                if (session != null) {
                    // Example: a local region ending at seq 120 and a server region ending at 125
                    // gives 120 <= 125, so the read broadcast is sent. A local end of 130 sends
                    // nothing.
                    long localLastSeq = SequenceRegion.getLastSeq(session.getLocalRegion());
                    long amplastSeq = SequenceRegion.getLastSeq(seqRegion);
                    // Equal last seqs also count as read.
                    if (localLastSeq <= amplastSeq) {
                        // 通知当前消息seq已读
                        LogicUtils.broadcastProtocolEntity(context,
                                EventUtils.ACTION_AMP_READ_NOTIFICATION, entity);
                    }
                }
                // This return skips the break-based tail shared by the other cases.
                return;
            }

            // Statuses 2 and 3 share the batch removal over the seq region.
            case 2:
            case 3: {

                // 处理message
                MessageStorage.batchRemoveMessages(sessionId, seqRegion, true);
                break;

            }
            // Status 4: a region containing "-" is logged through customData4Issues before the
            // recall runs.
            case 4: {
                // 删除消息
                if (!TextUtils.isEmpty(entity.getSeqRegion())) {
                    if (entity.getSeqRegion().contains("-")) {
                        LogX.customData4Issues(entity.toString());
                    }
                }
                // The recall is applied with false as its second argument.
                LogicUtils.handleRecallMessage(entity, false);

                // 通知提示
                if (!ProtocolUtils.isMyJid(entity.getSenderJid())) {
                    // Recall notices from other users are broadcast when the session is missing or
                    // has notifications enabled.
                    SessionBean session = SessionStorage.getSession(sessionId);
                    // A missing session counts as notifications enabled.
                    boolean notify = (session == null || session.isNotify());
                    if (notify) {
                        LogicUtils.broadcastProtocolEntity(
                                context, EventUtils.ACTION_AMP_RECALL_NOTIFICATION, entity);
                    }
                }
                break;
            }
            default:
                // Unknown statuses are logged with the status value and change nothing.
                LogX.w(logTag, "Not supported amp status: " + status);
                break;
        }
    }

    /**
     * 处理朋友增删改消息
     */
    public final void handleFriendChange(FriendChangeNotifyEntity entity) {

        // The friend group id is read for every subtype, so the friend group bean must be present.
        String friendGroupId = entity.getFriendGroupBean().getGroupId();
        SmallStaffBean smallStaffBean = entity.getSmallStaffBean();
        int subType = entity.getSubType();
        // Subtype 1 adds a friend, creating the group if needed. Subtype 2 removes one and subtype
        // 3 updates one. Presence is subscribed below only for subtype 1.
        switch (subType) {

            // 添加朋友
            case 1:
                // A missing friend group is created with this friend as its only member.
                if (ContactStorage.getFriendGroup(friendGroupId) == null) {
                    FriendGroupBean friendGroupBean = entity.getFriendGroupBean();
                    // The friend count is set to 1 because the new group holds exactly one entry.
                    friendGroupBean.setFriendCount(1);
                    FriendGroupBx friendGroup = new FriendGroupBx();
                    friendGroup.setFriendGroup(friendGroupBean);
                    ArrayList<SmallStaffBean> smallStaffBeans = new ArrayList<>();
                    smallStaffBeans.add(smallStaffBean);
                    friendGroup.setFriends(smallStaffBeans);
                    ContactStorage.addFriendGroup(friendGroup);
                } else {
                    // For an existing group, the friend is tagged with the group id and added or
                    // updated.
                    smallStaffBean.setFriendGroupId(friendGroupId);
                    ContactStorage.addOrUpdateFriend(smallStaffBean);
                }
                break;

                // 删除朋友
            case 2:
                // Removal is keyed by jid and friend group id.
                ContactStorage.removeFriend(smallStaffBean.getJid(), friendGroupId);
                break;
            // Subtype 3 stores the updated friend under the given group.
            case 3:
                smallStaffBean.setFriendGroupId(friendGroupId);
                ContactStorage.addOrUpdateFriend(smallStaffBean);
                break;
            default:
                break;
        }

        // 有订阅者才能收到presence，所以这里要单独订阅一次
        switch (subType) {

            // Only an added friend is subscribed, and only when not already marked as synced.
            case 1: {
                String accountJid = smallStaffBean.getJid();

                // 检测是否对JID进行了订阅
                if (!UserDataSyncFlags.getInstance().hasSyncedPresence(accountJid)) {
                    ArrayList<String> members = new ArrayList<>();
                    members.add(accountJid);
                    ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();

                    // The synced flag is set only after a successful subscribe, so a failure is
                    // tried again on the next add.
                    if (connection.subscribePresence(members, true)) {
                        UserDataSyncFlags.getInstance().addSyncedPresences(members);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 处理红包被领取
     */
    public final void handleRedPacketReceive(RedPacketReceiveMessageEntity entity) {
        // Without a translated message the handler returns before both the event and the receipt.
        MessageBean messageBean = EntityTranslator.getMessage(entity);
        if (messageBean == null) {
            return;
        }

        // The session id comes from the nested notify entity.
        RedPacketReceiveNotifyEntity redPacketBean = entity.getRedPacketReceiveNotifyEntity();
        String sessionId = redPacketBean.getSessionId();

        // send to eventbus
        MessageEntity messageEntity = new MessageEntity(sessionId, messageBean);
        ProtocolEvents.MessageEntityEvent event = new ProtocolEvents.MessageEntityEvent(messageEntity);
        // The message is posted before the connection check, so it shows even when no receipt can
        // be sent.
        EventManager.postEvent(event);

        // The receipt needs a live connection from the engine.
        ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
        // When not authenticated no receipt is sent, and nothing here retries it later.
        if (!connection.isAuthenticated()) {
            return;
        }

        // The receipt carries the entity id, session, red packet id and creator.
        connection.sendRedPacketReceiveReceipt(entity.getId(), sessionId,
                redPacketBean.getRedPacketId(), redPacketBean.getCreator());
    }

    /**
     * 大群信息变更
     */
    public final void handleLargeRoomChange(LargeRoomChangeNotifyEntity entity) {
        // Room level and max users are written together for the session id.
        RoomStorage.updateRoomLevel(entity.getSessionId(),
                entity.getRoomLevel(), entity.getMaxUsers());
    }

    /**
     * 处理稍后提醒推送
     */
    public final void handleRemindLater(Context context, RemindLaterNotifyEntity entity) {

        // send to eventbus
        LogicEvents.RemindLaterNotifyEvent event = new LogicEvents.RemindLaterNotifyEvent(entity);
        // Posted on the bus first, then broadcast, so both in-process and receiver listeners get
        // it.
        EventManager.postEvent(event);

        // send to broadcast receiver
        LogicUtils.broadcastProtocolEntity(context, EventUtils.ACTION_REMIND_LATER_NOTIFICATION, entity);
    }

    /**
     * 处理在线服务
     */
    public final void handleLiveRoomAnswer(LiveRoomAnswerMessagePtex entity) {
        // Forwarded unchanged. handleLiveRoomMessage routes answers here before its self-echo
        // check.
        LogicEvents.ReceiveLiveRoomAnswerMessagePtexEvent event =
                new LogicEvents.ReceiveLiveRoomAnswerMessagePtexEvent(entity);
        EventManager.postEvent(event);
    }

    /**
     * 处理禁言消息
     */
    public final void handleRoomChatDisable(RoomChatDisableMessageEntity entity) {
        // The session id is used as the room jid for storage.
        String roomJid = entity.getSessionId();
        // The chat disable flag is stored before translation, so it changes even without a
        // message.
        RoomStorage.updateChatDisable(roomJid, entity.isChatDisable());

        // A null translation stops handling after the flag is stored.
        MessageBean messageBean = EntityTranslator.getMessage(entity);
        if (messageBean == null) {
            return;
        }

        // Converted to a session id only for the posted message.
        String sessionId = ProtocolUtils.getSessionIdByJid(roomJid);
        MessageEntity messageEntity = new MessageEntity(sessionId, messageBean);
        ProtocolEvents.MessageEntityEvent event = new ProtocolEvents.MessageEntityEvent(messageEntity);
        EventManager.postEvent(event);
    }
    /**
     * Every subscriber uses ThreadMode.BACKGROUND. greenrobot calls it on the posting thread when
     * that is not the main thread, and otherwise on its shared background thread. Each one then
     * hands the entity over to handlerThread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAgentSessionCloseMessageEntityEvent(ProtocolEvents.AgentSessionCloseMessageEntityEvent event) {
        LogX.d(logTag, "onAgentSessionCloseMessageEntityEvent()");
        // The engine context is read when the event arrives and stored in the runnable for the few
        // handlers that need it.
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAgentSessionInvitedMessageEntityEvent(ProtocolEvents.AgentSessionInvitedMessageEntityEvent event) {
        LogX.d(logTag, "onAgentSessionInvitedMessageEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAgentSessionTimeoutMessageEntityEvent(ProtocolEvents.AgentSessionTimeoutMessageEntityEvent event) {
        LogX.d(logTag, "onAgentSessionTimeoutMessageEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAgentSessionTransferMessageEntityEvent(ProtocolEvents.AgentSessionTransferMessageEntityEvent event) {
        LogX.d(logTag, "onAgentSessionTransferMessageEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAgentVCardEntityEvent(ProtocolEvents.AgentVCardEntityEvent event) {
        LogX.d(logTag, "onAgentVCardEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAtReadCountNotifyEntityEvent(ProtocolEvents.AtReadCountNotifyEntityEvent event) {
        LogX.d(logTag, "onAtReadCountNotifyEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAttentionNotifyEntityEvent(ProtocolEvents.AttentionNotifyEntityEvent event) {
        LogX.d(logTag, "onAttentionNotifyEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBurnControlMessageEntityEvent(ProtocolEvents.BurnControlMessageEntityEvent event) {
        LogX.d(logTag, "onBurnControlMessageEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCardMessageNotifyEntityEvent(ProtocolEvents.CardMessageNotifyEntityEvent event) {
        LogX.d(logTag, "onCardMessageNotifyEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCardNotifyEntityEvent(ProtocolEvents.CardNotifyEntityEvent event) {
        LogX.d(logTag, "onCardNotifyEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onChangeRosterEntityEvent(ProtocolEvents.ChangeRosterEntityEvent event) {
        LogX.d(logTag, "onChangeRosterEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onChangeVcardEntityEvent(ProtocolEvents.ChangeVcardEntityEvent event) {
        LogX.d(logTag, "onChangeVcardEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCommonValidateNotifyEntityEvent(ProtocolEvents.CommonValidateNotifyEntityEvent event) {
        LogX.d(logTag, "onCommonValidateNotifyEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDingConfirmNotifyEntityEvent(ProtocolEvents.DingConfirmNotifyEntityEvent event) {
        LogX.d(logTag, "onDingConfirmNotifyEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDingReceiptEntityEvent(ProtocolEvents.DingReceiptEntityEvent event) {
        LogX.d(logTag, "onDingReceiptEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDingReplyEntityEvent(ProtocolEvents.DingReplyEntityEvent event) {
        LogX.d(logTag, "onDingReplyEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDuuConfirmNotifyEntityEvent(ProtocolEvents.DuuConfirmNotifyEntityEvent event) {
        LogX.d(logTag, "onDuuConfirmNotifyEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDuuReceiptEntityEvent(ProtocolEvents.DuuReceiptEntityEvent event) {
        LogX.d(logTag, "onDuuReceiptEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDuuReplyEntityEvent(ProtocolEvents.DuuReplyEntityEvent event) {
        LogX.d(logTag, "onDuuReplyEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    /**
     * This subscriber calls the handler directly instead of queuing it, so the Duu method update
     * runs on the bus delivery thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDuuSessionMethodNotifyEntityEvent(ProtocolEvents.DuuSessionMethodNotifyEntityEvent event) {
        LogX.d(logTag, "onMyDuuSessionsMultiResultEntityEvent()");

        // Not passed through EntityRunnable, which has no branch for DuuSessionMethodNotifyEntity.
        handleDuuSessionMethodNotify(event.getEntity());
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDuuSessionReplyDeleteNotifyEntityEvent(ProtocolEvents.DuuSessionReplyDeleteNotifyEntityEvent event) {
        LogX.d(logTag, "onDuuSessionReplyDeleteNotifyEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEmojiPushMessageEntityEvent(ProtocolEvents.EmojiPushMessageEntityEvent event) {
        LogX.d(logTag, "onEmojiPushMessageEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onFriendChangeNotifyEntityEvent(ProtocolEvents.FriendChangeNotifyEntityEvent event) {
        LogX.d(logTag, "onFriendChangeNotifyEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLargeRoomChangeNotifyEntityEvent(ProtocolEvents.LargeRoomChangeNotifyEntityEvent event) {
        LogX.d(logTag, "onLargeRoomChangeNotifyEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLiveRoomMessageEntityEvent(ProtocolEvents.LiveRoomMessageEntityEvent event) {
        LogX.d(logTag, "onLiveRoomMessageEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMailMessageEntityEvent(ProtocolEvents.MailMessageEntityEvent event) {
        LogX.d(logTag, "onMailMessageEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMeetingApplySpeakMessageEntityEvent(ProtocolEvents.MeetingApplySpeakMessageEntityEvent event) {
        LogX.d(logTag, "onMeetingApplySpeakMessageEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMeetingCallHandlingMessageEntityEvent(ProtocolEvents.MeetingCallHandlingMessageEntityEvent event) {
        LogX.d(logTag, "onMeetingCallHandlingMessageEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMeetingCallMessageEntityEvent(ProtocolEvents.MeetingCallMessageEntityEvent event) {
        LogX.d(logTag, "onMeetingCallMessageEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMeetingChangeHostMessageEntityEvent(ProtocolEvents.MeetingChangeHostMessageEntityEvent event) {
        LogX.d(logTag, "onMeetingChangeHostMessageEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMeetingChangeSpeakerMessageEntityEvent(ProtocolEvents.MeetingChangeSpeakerMessageEntityEvent event) {
        LogX.d(logTag, "onMeetingChangeSpeakerMessageEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMeetingCreateRspEntityEvent(ProtocolEvents.MeetingCreateRspEntityEvent event) {
        LogX.d(logTag, "onMeetingCreateRspEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMeetingDismissMessageEntityEvent(ProtocolEvents.MeetingDismissMessageEntityEvent event) {
        LogX.d(logTag, "onMeetingDismissMessageEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMeetingExitMessageEntityEvent(ProtocolEvents.MeetingExitMessageEntityEvent event) {
        LogX.d(logTag, "onMeetingExitMessageEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    /**
     * 处理收到的回执实体.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onReceiptEntityEvent(ProtocolEvents.ReceiptEntityEvent event) {
        // Receipts go through the same queue, so read, removal and recall updates keep their
        // arrival order relative to other entities.
        final String tag = "onReceiptEntityEvent()";
        LogX.d(logTag, tag);
        // The entity is taken from the event when it arrives; the runnable keeps that reference
        // until it runs.
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    /**
     * 处理收到的朋友状态实体.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onPresenceEntityEvent(ProtocolEvents.PresenceEntityEvent event) {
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
        // Multi-result pages skip handlerThread and are given to the manager on the bus delivery
        // thread.
        final String tag = "onMyDuuSessionsMultiResultEntityEvent()";
        LogX.d(logTag, tag);
        // EntityRunnable has no branch for this type, so the direct call is its only path.
        handleMyDuuSessionsMultiResult(event.getEntity());
    }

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
        // Ding session pages are handled directly, like the Duu pages.
        handleMyDingSessionsMultiResult(event.getEntity());
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMySessionsMultiResultEntityEvent(ProtocolEvents.MySessionsMultiResultEntityEvent event) {
        final String tag = "onMySessionsMultiResultEntityEvent()";
        LogX.d(logTag, tag);
        // Regular session pages are handled directly too, outside the serialized queue.
        handleMySessionsMultiResult(event.getEntity());
    }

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

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRoomNumberEnableSearchMessageEntityEventEvent(ProtocolEvents.RoomNumberEnableSearchMessageEntityEvent event) {
        final String tag = "onRoomNumberEnableSearchMessageEntityEventEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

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
        final String tag = "onScreenShotMessageEntityEvent()";
        LogX.d(logTag, tag);
        Runnable runnable = new ProtocolEntityEventBusHandler.EntityRunnable(ProtocolEngine.getContext(), event.getEntity());
        this.postRunnable(runnable);
    }

    /**
     * 处理直播设置变更
     */
    public final void handleLiveRoomChangeLiveSetting(LiveRoomChangeLiveSettingMessagePtex message) {
        // Applies only the live setting flags present in the message and posts the Ptex. An
        // uncached room returns before the event.
        String sessionId = message.getSessionId();
        LiveRoomEntity liveRoom = LiveRoomCache.get(sessionId);
        if (liveRoom == null) {
            return;
        }
        // isSendMsgEnable returns a nullable Boolean; null means not carried, so the cached value
        // is kept.
        if (message.isSendMsgEnable() != null) {
            liveRoom.setSendMsgEnable(message.isSendMsgEnable());
        }
        if (message.isQaEnable() != null) {
            liveRoom.setQaEnable(message.isQaEnable());
        }
        // The cache is written back even when neither flag was present.
        LiveRoomCache.update(liveRoom);
        EventManager.postEvent(new LogicEvents.ReceiveLiveRoomChangeLiveSettingMessagePtexEvent(message));
    }

    /**
     * 处理点赞指令
     */
    public final void handleLiveRoomLike(LiveRoomLikeMessagePtex message) {
        EventManager.postEvent(new LogicEvents.ReceiveLiveRoomLikeMessagePtexEvent(message));
    }

    /**
     * 处理直间总人数
     */
    public final void handleLiveRoomTotalMembers(LiveRoomTotalMembersMessagePtex message) {
        // Replaces the cached count with the server's absolute member count, overwriting the
        // running total built by join and kick messages.
        LiveRoomEntity liveRoom = LiveRoomCache.get(message.getSessionId());
        if (liveRoom == null) {
            return;
        }
        // Example: a cached count of 12 and a message count of 9 leave 9.
        liveRoom.setMemberCount(message.getMemberCount());
        LiveRoomCache.update(liveRoom);
        EventManager.postEvent(new LogicEvents.ReceiveLiveRoomTotalMembersMessagePtexEvent(message));
    }

    /**
     * 处理提问
     */
    public final void handleLiveRoomQuestion(LiveRoomQuestionMessagePtex message) {
        EventManager.postEvent(new LogicEvents.ReceiveLiveRoomQuestionMessagePtexEvent(message));
    }

    /**
     * 处理打赏
     */
    public final void handleLiveRoomReward(LiveRoomRewardMessagePtex rewardMessage) {
        EventManager.postEvent(new LogicEvents.ReceiveLiveRoomRewardMessagePtexEvent(rewardMessage));
    }

    /**
     * 处理群成员@所有人禁用
     */
    public final void handleRoomMemberAtAllDisable(RoomMemberAtAllDisableMessageEntity reactive) {
        // The at-all disable flag is stored for the session id, then the translated message is
        // posted under the derived session id.
        String roomJid = reactive.getSessionId();
        // The flag is stored before translation.
        RoomStorage.updateAtAllDisable(roomJid, reactive.isAtAllDisable());
        MessageBean message = EntityTranslator.getMessage(reactive);
        if (message == null) {
            return;
        }
        EventManager.postEvent(new ProtocolEvents.MessageEntityEvent(new MessageEntity(ProtocolUtils.getSessionIdByJid(roomJid), message)));
    }

    /**
     * 处理群成员聊天状态消息
     */
    public final void handleRoomMemberChatStatus(RoomMemberChatStatusMessageEntity entity) {
        // Updates the local user's chat permission lists when the local user appears among the
        // vcards, then posts the translated message whether or not they did.
        if (entity == null) {
            return;
        }
        String roomJid = entity.getSessionId();
        int chatType = entity.getChatType();
        int operation = entity.getOperation();
        // Only the local uid is compared; other users listed in the vcards are skipped.
        String myJid = LoginAccountManager.getAccount().getUid();
        // The vcard list must be non-null, since it is iterated directly.
        for (SmallStaffBean vcard : entity.getVcards()) {
            if (!TextUtils.equals(myJid, vcard.getJid())) {
                continue;
            }
            // Chat type 0 uses the chat-disable list and type 1 the chat-enable list. Operation 0
            // adds the room and any other value removes it. Other chat types change nothing.
            switch (chatType) {
                case 0:
                    if (operation == 0) {
                        CurrentUserChatStatusManager.addChatDisableRoomId(roomJid);
                    } else {
                        CurrentUserChatStatusManager.removeChatDisableRoomId(roomJid);
                    }
                    break;
                case 1:
                    if (operation == 0) {
                        CurrentUserChatStatusManager.addChatEnableRoomId(roomJid);
                    } else {
                        CurrentUserChatStatusManager.removeChatEnableRoomId(roomJid);
                    }
                    break;
            }
            // The loop stops at the first vcard matching the local user. Example: for vcards [a,
            // me, b], a is skipped, me is applied, and b is never read.
            break;
        }
        // The message is posted even when the local user was not in the list.
        MessageBean message = EntityTranslator.getMessage(entity);
        if (message == null) {
            return;
        }
        EventManager.postEvent(new ProtocolEvents.MessageEntityEvent(new MessageEntity(ProtocolUtils.getSessionIdByJid(roomJid), message)));
    }

    /**
     * 处理群二维码开关
     */
    public final void handleRoomQrEnable(RoomQrEnableMessageEntity entity) {
        // The QR flag is stored first; a null translation stops handling after that.
        String roomJid = entity.getSessionId();
        RoomStorage.updateRoomQrEnable(roomJid, entity.isQrEnable());
        MessageBean message = EntityTranslator.getMessage(entity);
        if (message == null) {
            return;
        }
        EventManager.postEvent(new ProtocolEvents.MessageEntityEvent(new MessageEntity(ProtocolUtils.getSessionIdByJid(roomJid), message)));
    }

    /**
     * 处理群成员邀请
     */
    public final void handleRoomJoin(RoomJoinMessageEntity entity) {
        // Adds the invitee as a member, resetting room type -2 to 0 first. The member is added
        // even when the room is not stored.
        String roomJid = entity.getSessionId();
        RoomBean room = RoomStorage.getRoom(roomJid);
        // Only a stored room at -2 is reset. A missing room skips the reset but not the member
        // add.
        if (room != null && room.getRoomType() == -2) {
            RoomStorage.updateRoomType(roomJid, 0);
        }
        // The invitee is added even when the local room row is missing.
        RoomStorage.addRoomMember(roomJid, entity.getInvitee());
        MessageBean message = EntityTranslator.getMessage(entity);
        if (message == null) {
            return;
        }
        EventManager.postEvent(new ProtocolEvents.MessageEntityEvent(new MessageEntity(ProtocolUtils.getSessionIdByJid(roomJid), message)));
    }

    /**
     * 处理设置群管理员
     */
    public final void handleRoomModifyOwner(RoomModifyOwnerMessageEntity entity) {
        // Caches every vcard in the result list, then adds or removes sub-admins for only those
        // results with status 0, and finally posts the translated message.
        if (entity == null) {
            return;
        }
        String roomJid = entity.getSessionId();
        // The result list must be non-null, since it is iterated directly.
        ArrayList<RoomModifyVcardResultEntity> resultEntityList = entity.getVcardResultEntities();
        ArrayList<String> successVcards = new ArrayList<>();
        ArrayList<SmallStaffBean> vcards = new ArrayList<>();
        // Example: results (a, 0) and (b, 1) store both vcards, but only a is added to or removed
        // from the sub-admins.
        for (RoomModifyVcardResultEntity resultEntity : resultEntityList) {
            int status = resultEntity.getStatus();
            SmallStaffBean vcard = resultEntity.getModifyVcard();
            vcards.add(vcard);
            String contactJid = vcard.getJid();
            // Only status 0 counts as a successful change.
            if (status == 0) {
                successVcards.add(contactJid);
            }
        }
        // The small staff records are written in one batch, including those whose change failed.
        if (!vcards.isEmpty()) {
            ContactStorage.addOrUpdateSmallStaffs(vcards);
        }
        // Operation 0 adds the successful jids as sub-admins and any other value removes them,
        // even when the success list is empty.
        int operation = entity.getOperation();
        if (operation == 0) { //添加
            RoomStorage.addRoomSubAdmins(roomJid, successVcards);
        } else { //删除
            RoomStorage.removeRoomSubAdmins(roomJid, successVcards);
        }
        MessageBean message = EntityTranslator.getMessage(entity);
        if (message == null) {
            return;
        }
        EventManager.postEvent(new ProtocolEvents.MessageEntityEvent(new MessageEntity(ProtocolUtils.getSessionIdByJid(roomJid), message)));
    }

    /**
     * 处理群公告
     */
    public final void handleRoomNoticeNotify(RoomNoticeNotifyEntity entity) {
        // Actions 0 and 1 replace the stored notice. Action 2 replaces it when a notice is
        // attached, and otherwise deletes the room's latest stored notice. Other actions are
        // logged.
        RoomNoticeBean notice = entity.getRoomNoticeBean();
        String roomJid = entity.getRoomId();
        String noticeId;
        int action = entity.getAction();
        // The room jid is used only in the delete path of action 2.
        switch (action) {
            // Actions 0 and 1 share the replace call, so a create and an edit are stored the same
            // way.
            case 0:
            case 1:
                RoomStorage.replaceRoomNotice(notice);
                break;
            case 2:
                // In action 2, an attached notice means replace and a missing one means delete.
                if (notice != null) {
                    RoomStorage.replaceRoomNotice(notice);
                } else {
                    // The notice to delete is the latest stored for the room, found by room jid.
                    // If none is stored, nothing happens.
                    RoomNoticeBean notice4Delete = RoomStorage.getLastRoomNoticeByRoomJid(roomJid);
                    if (notice4Delete != null) {
                        noticeId = notice4Delete.getNoticeId();
                        RoomStorage.removeRoomNotice(roomJid, noticeId);
                    }
                }
                break;
            default:
                LogX.w(logTag, "handleRoomNoticeNotify() ---- Unknown action!");
                break;
        }
    }

    /**
     * 处理邮件消息
     */
    public final void handleMailMessage(MailMessageEntity entity) {
        // The mail message is posted under the entity's session id as given.
        MessageBean message = EntityTranslator.getMessage(entity);
        if (message == null) {
            return;
        }
        EventManager.postEvent(new ProtocolEvents.MessageEntityEvent(new MessageEntity(entity.getSessionId(), message)));
    }

    /**
     * 处理群消息复制转发开关
     */
    public final void handleRoomCopyForwardEnable(RoomCopyForwardEnableMessageEntity entity) {
        // Stores the copy and forward flag, then posts the translated message under the derived
        // session id.
        String roomJid = entity.getSessionId();
        RoomStorage.updateCopyForwardEnable(roomJid, entity.isCopyForwardEnable());
        MessageBean message = EntityTranslator.getMessage(entity);
        if (message == null) {
            return;
        }
        EventManager.postEvent(new ProtocolEvents.MessageEntityEvent(new MessageEntity(ProtocolUtils.getSessionIdByJid(roomJid), message)));
    }

    /**
     * 处理群名片开关
     */
    public final void handleRoomGroupCardEnable(RoomGroupCardEnableMessageEntity entity) {
        // Only the group card flag is stored; unlike the other room switches, no message is
        // posted.
        String roomJid = entity.getSessionId();
        // The entity's session id is used as the room jid.
        RoomStorage.updateGroupCardEnable(roomJid, entity.isOpenGroupCard());
    }

    /**
     * 处理群号可搜索开关
     */
    public final void handleRoomNumberEnableSearch(RoomNumberEnableSearchMessageEntity entity) {
        // The search flag is stored before translation, like the sibling room switches.
        String roomJid = entity.getSessionId();
        RoomStorage.updateRoomNumberEnableSearch(roomJid, entity.isEnable());
        MessageBean message = EntityTranslator.getMessage(entity);
        if (message == null) {
            return;
        }
        // The event is keyed by the session id derived from the room jid.
        EventManager.postEvent(new ProtocolEvents.MessageEntityEvent(new MessageEntity(ProtocolUtils.getSessionIdByJid(roomJid), message)));
    }

    /**
     * 处理通过群号入群
     */
    public final void handleRoomJoinByRoomNumber(RoomJoinByRoomNumberMessageEntity entity) {
        // Same flow as handleRoomJoin: reset type -2 to 0 for a stored room, add the invitee, post
        // the message.
        String roomJid = entity.getSessionId();
        RoomBean room = RoomStorage.getRoom(roomJid);
        if (room != null && room.getRoomType() == -2) {
            RoomStorage.updateRoomType(roomJid, 0);
        }
        // The invitee is added whether or not the room is stored.
        RoomStorage.addRoomMember(roomJid, entity.getInvitee());
        MessageBean message = EntityTranslator.getMessage(entity);
        if (message == null) {
            return;
        }
        EventManager.postEvent(new ProtocolEvents.MessageEntityEvent(new MessageEntity(ProtocolUtils.getSessionIdByJid(roomJid), message)));
    }

    /**
     * 处理会议呼叫
     */
    public final void handleMeetingCall(MeetingCallMessageEntity entity) {
        // Forwarded unchanged as MeetingCallMessageEvent.
        EventManager.postEvent(new LogicEvents.MeetingCallMessageEvent(entity));
    }

    /**
     * 处理会议响应
     */
    public final void handleMeetingCallHandling(MeetingCallHandlingMessageEntity entity) {
        EventManager.postEvent(new LogicEvents.MeetingCallHandlingMessageEvent(entity));
    }

    /**
     * 处理申请发言
     */
    public final void handleMeetingApplySpeak(MeetingApplySpeakMessageEntity meetingApplySpeakMessageEntity) {
        EventManager.postEvent(new LogicEvents.MeetingApplySpeakMessageEvent(meetingApplySpeakMessageEntity));
    }

    /**
     * 处理直播室
     */
    public final void handleLiveRoomMessage(LiveRoomMessageEntity entity) {
        // Parses the live room content into a Ptex subtype and routes it by instanceof. A null
        // parse result ends handling.
        String content = entity.getContent();
        // The resolver chooses the concrete Ptex class from the content string.
        LiveRoomMessagePtex messagePtex = LiveRoomMessageResolver.parseContent(content);
        if (messagePtex == null) {
            return;
        }
        // Questions and answers are handled before the self-echo check, so the local user's own
        // ones still pass. Any other command whose sender is the local uid and whose ctRes matches
        // this device class, "pad" or "mobile" from DisplayUtils.isPad, is dropped without action.
        if (messagePtex instanceof LiveRoomQuestionMessagePtex) {
            handleLiveRoomQuestion((LiveRoomQuestionMessagePtex) messagePtex);
        } else if (messagePtex instanceof LiveRoomAnswerMessagePtex) {
            handleLiveRoomAnswer((LiveRoomAnswerMessagePtex) messagePtex);
        } else if (TextUtils.equals(messagePtex.getSenderJid(), LoginAccountManager.getAccount().getUid()) && TextUtils.equals(messagePtex.getCtRes(), DisplayUtils.isPad() ? "pad" : "mobile")) {// 自己发的指令自己不接受(消息回显也不接受)
        } else if (messagePtex instanceof LiveRoomJoinMessagePtex) {
            // Branch order matters for subclasses: the first matching instanceof wins, so a
            // subtype must be tested before its parent.
            handleLiveRoomJoin((LiveRoomJoinMessagePtex) messagePtex);
        } else if (messagePtex instanceof LiveRoomKickMessagePtex) {
            handleLiveRoomKick((LiveRoomKickMessagePtex) messagePtex);
        } else if (messagePtex instanceof LiveRoomDismissMessagePtex) {
            handleLiveRoomDismiss((LiveRoomDismissMessagePtex) messagePtex);
        } else if (messagePtex instanceof LiveRoomLockMessagePtex) {
            handleLiveRoomLock((LiveRoomLockMessagePtex) messagePtex);
        } else if (messagePtex instanceof LiveRoomTransferMessagePtex) {
            handleLiveRoomTransfer((LiveRoomTransferMessagePtex) messagePtex);
        } else if (messagePtex instanceof LiveRoomChangeSpeakerMessagePtex) {
            handleLiveRoomChangeSpeaker((LiveRoomChangeSpeakerMessagePtex) messagePtex);
        } else if (messagePtex instanceof LiveRoomChangeMuteMessagePtex) {
            handleLiveRoomChangeMute((LiveRoomChangeMuteMessagePtex) messagePtex);
        } else if (messagePtex instanceof LiveRoomApplySpeakMessagePtex) {
            handleLiveRoomApplySpeak((LiveRoomApplySpeakMessagePtex) messagePtex);
        } else if (messagePtex instanceof LiveRoomChangePushMessagePtex) {
            handleLiveRoomChangePush((LiveRoomChangePushMessagePtex) messagePtex);
        } else if (messagePtex instanceof LiveRoomLikeMessagePtex) {
            handleLiveRoomLike((LiveRoomLikeMessagePtex) messagePtex);
        } else if (messagePtex instanceof LiveRoomRewardMessagePtex) {
            handleLiveRoomReward((LiveRoomRewardMessagePtex) messagePtex);
        } else if (messagePtex instanceof LiveRoomBarrageMessagePtex) {
            // Barrage messages only post a bus event; they reach this point only when they are not
            // echoes of the local user on this device class.
            handleLiveRoomBarrage((LiveRoomBarrageMessagePtex) messagePtex);
        } else if (messagePtex instanceof LiveRoomTotalMembersMessagePtex) {
            handleLiveRoomTotalMembers((LiveRoomTotalMembersMessagePtex) messagePtex);
        } else if (messagePtex instanceof LiveRoomChangeLiveSettingMessagePtex) {
            // Subtypes with no branch, or dropped as echoes, fall out of the chain without
            // logging.
            handleLiveRoomChangeLiveSetting((LiveRoomChangeLiveSettingMessagePtex) messagePtex);
        }
    }

    /**
     * 处理弹幕
     */
    public final void handleLiveRoomBarrage(LiveRoomBarrageMessagePtex barrageMessage) {
        // Forwarded unchanged as ReceiveLiveRoomBarrageMessagePtexEvent.
        EventManager.postEvent(new LogicEvents.ReceiveLiveRoomBarrageMessagePtexEvent(barrageMessage));
    }

    /**
     * A null entity returns before any flag or event change.
     */
    public final void handleRoomOwnerAuditNotify(RoomOwnerAuditNotifyEntity entity) {
        if (entity == null) {
            return;
        }
        // The room's invite status flag is cleared in UserDataSyncFlags before listeners hear
        // about the audit.
        UserDataSyncFlags.getInstance().removeSyncedRoomInviteStatus(entity.getSessionId());
        // Posted with EventBus.getDefault directly, as handleServiceApplyStatus also does.
        EventBus.getDefault().post(new LogicEvents.ReceiveRoomOwnerAuditNotifyEvent(entity));
    }

    /**
     * Queued on handlerThread like the other entity subscribers.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onVtValidateEnableNotifyEntityEvent(ProtocolEvents.VtValidateEnableNotifyEntityEvent event) {
        LogX.d(logTag, "onVtValidateEnableNotifyEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onVtQrEnableNotifyEntityEvent(ProtocolEvents.VtQrEnableNotifyEntityEvent event) {
        LogX.d(logTag, "onVtQrEnableNotifyEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onWorkgroupSyncNotifyEntityEvent(ProtocolEvents.WorkgroupSyncNotifyEntityEvent event) {
        LogX.d(logTag, "onWorkgroupSyncNotifyEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSessionGroupNotifyEntityEvent(ProtocolEvents.SessionGroupNotifyEntityEvent event) {
        LogX.d(logTag, "onSessionGroupNotifyEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onWorkgroupNotifyEntityEvent(ProtocolEvents.WorkgroupNotifyEntityEvent event) {
        LogX.d(logTag, "onWorkgroupNotifyEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSessionSettingNotifyEntityEvent(ProtocolEvents.SessionSettingNotifyEntityEvent event) {
        LogX.d(logTag, "onSessionSettingNotifyEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSrvMsgNotifyEntityEvent(ProtocolEvents.SrvMsgNotifyEntityEvent event) {
        LogX.d(logTag, "onSrvMsgNotifyEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSubscriptionNotifyEntityEvent(ProtocolEvents.SubscriptionNotifyEntityEvent event) {
        LogX.d(logTag, "onSubscriptionNotifyEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onWorkTaskNotifyEntityEvent(ProtocolEvents.WorkTaskNotifyEntityEvent event) {
        LogX.d(logTag, "onWorkTaskNotifyEntityEvent()");
        postRunnable(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    /**
     * An inner class, not static, so each instance holds the enclosing handler and calls the
     * dispatch helpers with it. Subscribers create one per event.
     */
    public class EntityRunnable implements Runnable {
        /**
         * The entity to route. It is set once in the constructor and read only in run.
         */
        public ProtocolEntity entity;
        /**
         * Context passed to the five handlers that need resources or broadcasts; the others ignore
         * it.
         */
        public Context context;


        /**
         * Stores the engine context and the entity without copying either.
         */
        public EntityRunnable(Context context, ProtocolEntity entity) {
            this.context = context;
            this.entity = entity;
        }

        /**
         * Runs on handlerThread, or inline when postRunnable was already called from it.
         */
        @Override
        public void run() {
            // The first matching instanceof branch wins. If one entity class extends another, the
            // subtype's branch must come earlier or the parent's handler will receive it.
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
                // Passes the stored context because the invited handler loads a greeting string.
                dispatchAgentSessionInvited(ProtocolEntityEventBusHandler.this, context, (AgentSessionInvitedMessageEntity) entity);
            } else if (entity instanceof AgentSessionTransferMessageEntity) {
                dispatchAgentSessionTransfer(ProtocolEntityEventBusHandler.this, (AgentSessionTransferMessageEntity) entity);
            } else if (entity instanceof AgentSessionCloseMessageEntity) {
                dispatchAgentSessionClose(ProtocolEntityEventBusHandler.this, (AgentSessionCloseMessageEntity) entity);
            } else if (entity instanceof AgentSessionTimeoutMessageEntity) {
                dispatchAgentSessionTimeout(ProtocolEntityEventBusHandler.this, (AgentSessionTimeoutMessageEntity) entity);
            } else if (entity instanceof ReceiptEntity) {
                // Passes the context so handleReceipt can broadcast read and recall notices.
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
                dispatchMeetingJoinRsp(ProtocolEntityEventBusHandler.this, (MeetingJoinRspMessageEntity) entity);
            } else if (entity instanceof EmojiPushMessageEntity) {
                dispatchEmojiPush(ProtocolEntityEventBusHandler.this, (EmojiPushMessageEntity) entity);
            } else if (entity instanceof RemindLaterNotifyEntity) {
                dispatchRemindLater(ProtocolEntityEventBusHandler.this, context, (RemindLaterNotifyEntity) entity);
            } else if (entity instanceof WorkTaskNotifyEntity) {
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
                dispatchCardMessageNotify(ProtocolEntityEventBusHandler.this, (CardMessageNotifyEntity) entity);
            }else if(entity instanceof CardNotifyEntity){
                dispatchCardNotify(ProtocolEntityEventBusHandler.this , (CardNotifyEntity) entity);
            }else {
                // Types with no branch, such as the multi-result pages or a Duu method notify, end
                // here with a warning and no change.
                LogX.w(getTag(), "HandleProtocolEntityRunnable.run() ---- Unexpected action.");
            }
        }
    }
}
