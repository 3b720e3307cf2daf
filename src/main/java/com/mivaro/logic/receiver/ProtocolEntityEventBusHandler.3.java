package com.mivaro.logic.receiver;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import com.mivaro.imengine.LoginAccountManager;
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
import com.mivaro.imengine.entity.tcp.VtQrEnableNotifyEntity;
import com.mivaro.imengine.entity.tcp.VtValidateEnableNotifyEntity;
import com.mivaro.imengine.entity.tcp.WaitingSessionEntity;
import com.mivaro.imengine.entity.tcp.WorkTaskNotifyEntity;
import com.mivaro.imengine.entity.tcp.WorkgroupNotifyEntity;
import com.mivaro.imengine.entity.tcp.WorkgroupSyncNotifyEntity;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomDismissMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomJoinMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomKickMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomLockMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomTransferMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.MeetingRoomChatMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.MeetingRoomMessagePtex;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.resolver.MeetingRoomMessageResolver;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.R;
import com.mivaro.logic.cache.AgentCache;
import com.mivaro.logic.cache.LiveRoomCache;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.db.manager.storage.ServiceStorage;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.entity.EntityTranslator;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.events.WorkCardEvents;
import com.mivaro.logic.manager.AtMeManager;
import com.mivaro.logic.manager.AttentionManager;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.util.LogicUtils;

import java.util.ArrayList;

/**
 * Handles protocol entity events.
 */
public class ProtocolEntityEventBusHandler {
    /**
     * Used both as the log tag and as the name of the handler thread.
     */
    public static final String logTag = ProtocolEntityEventBusHandler.class.getSimpleName();

    /**
     * postToHandler compares the caller's thread id with this thread's id to decide whether to run
     * a task inline.
     */
    public final HandlerThread mHandlerThread = new HandlerThread(ProtocolEntityEventBusHandler.logTag);
    public Handler mHandler;

    public final void handleAttentionNotify(AttentionNotifyEntity notifyEntity) {
        // Types 0 and 1 change the attention list by uid. Types 2 and 3 refresh every attention or
        // at-me session, with null as the argument. Any other type is ignored.
        switch (notifyEntity.getType()) {
            case 0:
                AttentionManager.removeAttentionPeople(notifyEntity.getUids());
                break;
            case 1:
                AttentionManager.addAttentionPeople(notifyEntity.getUids());
                break;
            case 2:
                AttentionManager.updateAllAttentionSession(null);
                break;
            case 3:
                AtMeManager.updateAllAtMeSession(null);
                break;
        }
    }

    public final void handleAtReadCountNotify(AtReadCountNotifyEntity notifyEntity) {
        String sessionId = notifyEntity.getSessionId();
        long seq = notifyEntity.getSeq();
        MessageBean localMessage = MessageStorage.getMessageBySeq(sessionId, seq);
        // The at-read count and its sync key are recorded only for messages already stored. A
        // notify for an unknown seq is dropped without a trace.
        if (localMessage != null) {
            localMessage.setAtReadCount(notifyEntity.getCount());
            MessageStorage.addOrUpdateMessage(sessionId, localMessage);
            UserDataSyncFlags.getInstance().addSyncedAtReadCountKey(sessionId, seq);
        }
    }

    public final void handleCardMessageNotify(CardMessageNotifyEntity notifyEntity) {
        MessageBean localMessage = MessageStorage.getMessageBySeq(notifyEntity.getSessionId(), notifyEntity.getSeqId());
        // A card update to a stored message rewrites its body in place. The work-card event below
        // fires only when no local message exists and the notify converts to a card entity.
        if (localMessage != null) {
            localMessage.setMsgBody(notifyEntity.getCardMessage());
            ArrayList<MessageBean> messages = new ArrayList<>();
            messages.add(localMessage);
            MessageStorage.batchUpdateMessages(notifyEntity.getSessionId(), messages);
        }
        // The conversion runs even when the local message was updated. A null result just ends the
        // call.
        CardNotifyEntity dataEntity = CardNotifyEntity.convertDataByOriginJsonBody(notifyEntity);
        if (dataEntity == null) {
            return;
        }
        if (localMessage == null) {
            WorkCardEvents.UpdateWorkCardNotifyEvent busMessage = new WorkCardEvents.UpdateWorkCardNotifyEvent(dataEntity);
            EventManager.postEvent(busMessage);
        }
    }

    public final void handleMeetingP2PTypeChange(MeetingP2PTypeChangeMessageEntity entity) {
        EventManager.postEvent(new LogicEvents.MeetingP2PTypeChangeEvent(entity));
    }

    public final void handleMeetingP2PStatusChange(MeetingP2PStatusChangeMessageEntity entity) {
        EventManager.postEvent(new LogicEvents.MeetingP2PStatusChangeEvent(entity));
    }

    public final void handleMeetingRoomMessage(MeetingRoomMessageEntity entity) {
        MeetingRoomMessagePtex dataBody = MeetingRoomMessageResolver.parseContent(entity.getContent());
        if (dataBody == null) {
            return;
        }
        // Only the chat subtype is forwarded. Other parsed meeting room bodies are dropped
        // silently.
        if (dataBody instanceof MeetingRoomChatMessagePtex) {
            LogicEvents.MeetingRoomChatMessageEvent busMessage = new LogicEvents.MeetingRoomChatMessageEvent((MeetingRoomChatMessagePtex) dataBody);
            EventManager.postEvent(busMessage);
        }
    }

    public final void handleVtValidateEnableNotify(VtValidateEnableNotifyEntity entity) {
        EventManager.postEvent(new LogicEvents.VtValidateEnableEvent(entity));
    }

    public final void handleVtQrEnableNotify(VtQrEnableNotifyEntity entity) {
        EventManager.postEvent(new LogicEvents.VtQrEnableEvent(entity));
    }

    public final void handleMucChangeRoomNotes(MucChangeRoomNotesEntity data) {
        String roomId = data.getRoomId();
        RoomBean room = RoomStorage.getRoom(roomId);
        // Only rooms already stored are updated. Notes arrive as sent and are written as they are.
        if (room == null) {
            LogX.d(logTag, "handleMucChangeRoomNotes() ---- No room info in local database.");
            return;
        }
        String roomNotes = data.getRoomNotes();
        RoomStorage.updateRoomNotes(roomId, roomNotes);
    }

    public final void handleMucChangeRoomType(MucChangeRoomTypeEntity data) {
        String roomId = data.getRoomId();
        RoomBean room = RoomStorage.getRoom(roomId);
        if (room == null) {
            LogX.d(logTag, "handleMucChangeRoomType() ---- No room info in local database.");
            return;
        }
        int roomType = data.getRoomType();
        RoomStorage.updateRoomType(roomId, roomType);
    }

    public final void handleWorkgroupNotify(WorkgroupNotifyEntity data) {
        String sessionId = data.getSessionId();
        // Ignore queue updates once an agent has taken the session.
        if (AgentCache.getAgentSessionState(sessionId) == 2) {
            return;
        }
        int waiting = data.getWaiting();
        WaitingSessionEntity waitingEntity = AgentCache.getAgentSessionWaitingEntity(sessionId);
        // The waiting count may only stay the same or drop. An update with a larger count than the
        // cached one is treated as stale and dropped. Example: cached 5, incoming 7 is ignored;
        // incoming 5 or 3 replaces the entry.
        if (waitingEntity != null && waitingEntity.getWaiting() < waiting) {
            return;
        }
        // A new entity replaces the cached one instead of changing it in place. State 1 is set
        // only after the entity is stored.
        waitingEntity = new WaitingSessionEntity();
        waitingEntity.setSessionId(sessionId);
        String channelId = ProtocolUtils.getJidBySessionId(data.getSessionId());
        waitingEntity.setChannelId(channelId);
        String workgroupId = data.getWorkgroupId();
        waitingEntity.setWorkgroupId(workgroupId);
        waitingEntity.setWaiting(waiting);
        AgentCache.setAgentSessionWaitingEntity(sessionId, waitingEntity);
        AgentCache.setAgentSessionState(sessionId, 1);
    }

    public final void handleWorkgroupSyncNotify(Context context, final WorkgroupSyncNotifyEntity data) {
        String sessionId = data.getSessionId();
        if (AgentCache.getAgentSessionState(sessionId) == 2) {
            return;
        }
        int waiting = data.getWaiting();
        WaitingSessionEntity waitingEntity = AgentCache.getAgentSessionWaitingEntity(sessionId);
        // The same stale-count check runs before the status switch, so a cancel (0) or no-service
        // (-1) update that carries a larger count than the cached one is dropped as well.
        if (waitingEntity != null && waitingEntity.getWaiting() < waiting) {
            return;
        }
        int status = data.getStatus();
        // Status values other than 1, 0 and -1 leave the cache untouched and post nothing.
        switch (status) {
            case 1:
                waitingEntity = new WaitingSessionEntity();
                waitingEntity.setSessionId(data.getSessionId());
                waitingEntity.setChannelId(ProtocolUtils.getJidBySessionId(sessionId));
                waitingEntity.setWorkgroupId(data.getWorkgroupId());
                waitingEntity.setWaiting(waiting);
                AgentCache.setAgentSessionWaitingEntity(sessionId, waitingEntity);
                AgentCache.setAgentSessionState(data.getSessionId(), 1);
                break;
            // Cancelling clears the waiting entry and resets the state to 0. It then shows a
            // local-only system line (seq 0, direction 0, sender set to the logged-in uid) through
            // the normal message event.
            case 0:
                AgentCache.setAgentSessionWaitingEntity(sessionId, null);
                AgentCache.setAgentSessionState(sessionId, 0);
                String cancelledText = context.getString(R.string.cancelled_the_queue);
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
            // Same reset as a cancel, with a different notice text.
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

    public final void handleAgentVCard(AgentVCardEntity vCardEntity) {
        ServiceStorage.addOrUpdateAgent(vCardEntity.getAgent());
    }

    public final void handleAgentSessionInvited(Context context, AgentSessionInvitedMessageEntity messageEntity) {
        String sessionId = messageEntity.getSessionId();
        MessageBean messageBean = EntityTranslator.getMessage(messageEntity);
        if (messageBean != null) {
            ProtocolEvents.MessageEntityEvent event = new ProtocolEvents.MessageEntityEvent(new MessageEntity(sessionId, messageBean));
            EventManager.postEvent(event);
            // The greeting follows the invite notice only for a new session, not a reopened one,
            // and only when the invite itself was translated into a message.
            if (!messageEntity.isAgentReopen()) {
                messageBean = MessageResolver.getFakeChatSystemMessage(context.getString(R.string.what_can_I_help_you));
                event = new ProtocolEvents.MessageEntityEvent(new MessageEntity(sessionId, messageBean));
                EventManager.postEvent(event);
            }
        }
        // The working entity and state 2 are stored even when no message could be built. From then
        // on, workgroup queue updates for this session are ignored.
        AgentSessionEntity workingEntity = new AgentSessionEntity();
        workingEntity.setSessionId(sessionId);
        workingEntity.setAgentSessionId(messageEntity.getAgentSessionId());
        AgentCache.setAgentSessionWorkingEntity(sessionId, workingEntity);
        AgentCache.setAgentSessionState(sessionId, 2);
    }

    public final void handleAgentSessionTimeout(AgentSessionTimeoutMessageEntity messageEntity) {
        String sessionId = messageEntity.getSessionId();
        MessageBean messageBean = EntityTranslator.getMessage(messageEntity);
        if (messageBean != null) {
            ProtocolEvents.MessageEntityEvent event = new ProtocolEvents.MessageEntityEvent(new MessageEntity(sessionId, messageBean));
            EventManager.postEvent(event);
        }
    }

    public final void handleAgentSessionTransfer(AgentSessionTransferMessageEntity messageEntity) {
        String sessionId = messageEntity.getSessionId();
        // The new working entity replaces the cached one, but the session state is left unchanged.
        AgentSessionEntity workingEntity = new AgentSessionEntity();
        workingEntity.setSessionId(sessionId);
        workingEntity.setAgentSessionId(messageEntity.getAgentSessionId());
        AgentCache.setAgentSessionWorkingEntity(sessionId, workingEntity);
        MessageBean messageBean = EntityTranslator.getMessage(messageEntity);
        if (messageBean != null) {
            ProtocolEvents.MessageEntityEvent event = new ProtocolEvents.MessageEntityEvent(new MessageEntity(messageEntity.getSessionId(), messageBean));
            EventManager.postEvent(event);
        }
    }

    public final void handleAgentSessionClose(AgentSessionCloseMessageEntity messageEntity) {
        String sessionId = messageEntity.getSessionId();
        MessageBean messageBean = EntityTranslator.getMessage(messageEntity);
        if (messageBean != null) {
            ProtocolEvents.MessageEntityEvent event = new ProtocolEvents.MessageEntityEvent(new MessageEntity(sessionId, messageBean));
            EventManager.postEvent(event);
        }
        // Only the state is reset to 0 here. The cached working entity is not cleared by this
        // method.
        AgentCache.setAgentSessionState(sessionId, 0);
    }

    public final void handleWorkTaskNotify(Context context, final WorkTaskNotifyEntity data) {
        LogicEvents.WorkTaskNotifyEvent event = new LogicEvents.WorkTaskNotifyEvent(data);
        EventManager.postEvent(event);
        LogicUtils.broadcastProtocolEntity(context, EventUtils.ACTION_WORK_TASK_NOTIFICATION, data);
    }

    public final void handleBurnControlMessage(BurnControlMessageEntity data) {
        String sessionId = data.getSessionId();
        int sessionType = ProtocolUtils.getSessionTypeBySessionId(sessionId);
        // Burn mode is only tracked for session type 0.
        if (sessionType != 0) {
            return;
        }
        // Stored as mode 1 for burn on, 0 for off.
        SessionStorage.addOrUpdateSessionMode(sessionId, data.isBurnMode() ? 1 : 0);
    }

    public final void handleMucDestroyRoom(MucDestroyRoomEntity data) {
        String roomId = data.getRoomId();
        RoomBean room = RoomStorage.getRoom(roomId);
        if (room == null) {
            LogX.d(logTag, "handleMucDestroyRoom() ---- No room info in local database.");
            return;
        }
        String sessionId = ProtocolUtils.getSessionIdByJid(roomId);
        String rosterJid = LoginAccountManager.getAccount().getUid();
        // If the logged-in user destroyed the room, every local trace of it is removed and no
        // notice is shown. Otherwise the room is kept with type -1 and a system message is posted.
        if (TextUtils.equals(rosterJid, data.getDestroyerJid())) {
            RoomStorage.removeRoomAndAllMembers(roomId);
            SessionStorage.removeSession(sessionId, true);
            UserDataSyncFlags.getInstance().removeSyncedRoomMember(roomId);
        } else {
            RoomStorage.updateRoomType(roomId, -1);
            MessageBean messageBean = EntityTranslator.getMessage(data);
            if (messageBean != null) {
                ProtocolEvents.MessageEntityEvent event = new ProtocolEvents.MessageEntityEvent(new MessageEntity(sessionId, messageBean));
                EventManager.postEvent(event);
            }
        }
    }

    public final void handleMucAddRoomMember(MucAddRoomMemberEntity data) {
        String roomId = data.getRoomId();
        RoomBean room = RoomStorage.getRoom(roomId);
        // Decisions use the room as read before these updates. A member add turns a type -2 room
        // back into type 0, and members are stored only for rooms of level 0.
        if (room != null) {
            String subject = data.getSubject();
            // An empty subject never overwrites the stored one.
            if (!TextUtils.isEmpty(subject)) {
                RoomStorage.updateRoomSubject(roomId, subject);
            }
            if (room.getRoomType() == -2) {
                RoomStorage.updateRoomType(roomId, 0);
            }
            if (room.getRoomLevel() == 0) {
                RoomStorage.addRoomMembers(roomId, data.getStaffs());
            }
        }
        // The system message is posted even when the room is not stored locally.
        MessageBean messageBean = EntityTranslator.getMessage(data);
        if (messageBean == null) {
            return;
        }
        ProtocolEvents.MessageEntityEvent event = new ProtocolEvents.MessageEntityEvent(new MessageEntity(ProtocolUtils.getSessionIdByJid(roomId), messageBean));
        EventManager.postEvent(event);
    }

    public final void handleCardNotify(CardNotifyEntity data) {
        // Only cards flagged as warnings are raised.
        if (data == null || !data.isWarn()) {
            return;
        }
        // The event carries an entity parsed from the string form of data, not data itself.
        CardNotifyEntity entity = CardNotifyEntity.parseToCardNotifyEntity(data.toString());
        WorkCardEvents.NewWorkCardNotifyEvent event = new WorkCardEvents.NewWorkCardNotifyEvent(entity);
        EventManager.postEvent(event);
    }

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

    public final void handleMeetingTransfer(MeetingTransferMessageEntity data) {
        LogicEvents.MeetingTransferMessageEvent busMessage = new LogicEvents.MeetingTransferMessageEvent(data);
        EventManager.postEvent(busMessage);
    }

    public final void handleMeetingScreenShare(MeetingScreenShareMessageEntity data) {
        LogicEvents.MeetingScreenShareMessageEvent busMessage = new LogicEvents.MeetingScreenShareMessageEvent(data);
        EventManager.postEvent(busMessage);
    }

    public final void handleLiveRoomLock(LiveRoomLockMessagePtex ptex) {
        // Every live room handler changes only rooms already in LiveRoomCache, and posts its event
        // only after the cache update. Unknown rooms produce neither.
        LiveRoomEntity liveRoomEntity = LiveRoomCache.get(ptex.getSessionId());
        if (liveRoomEntity == null) {
            return;
        }
        liveRoomEntity.setLocked(ptex.isLocked());
        LiveRoomCache.update(liveRoomEntity);
        EventManager.postEvent(new LogicEvents.ReceiveVideoRoomLockMessagePtexEvent(ptex));
    }

    public final void handleLiveRoomDismiss(LiveRoomDismissMessagePtex ptex) {
        LiveRoomEntity liveRoomEntity = LiveRoomCache.get(ptex.getSessionId());
        if (liveRoomEntity == null) {
            return;
        }
        liveRoomEntity.setDismissed(true);
        LiveRoomCache.update(liveRoomEntity);
        EventManager.postEvent(new LogicEvents.ReceiveVideoRoomDismissMessagePtexEvent(ptex));
    }

    public final void handleLiveRoomTransfer(LiveRoomTransferMessagePtex ptex) {
        LiveRoomEntity liveRoomEntity = LiveRoomCache.get(ptex.getSessionId());
        if (liveRoomEntity == null) {
            return;
        }
        String transferId = ptex.getTransferId();
        ArrayList<String> applyingSpeakUsers = liveRoomEntity.getApplyingSpeakUsers();
        // The new owner is taken off the speak-request list.
        if (applyingSpeakUsers != null && applyingSpeakUsers.contains(transferId)) {
            applyingSpeakUsers.remove(transferId);
        }
        liveRoomEntity.setOwner(transferId);
        LiveRoomCache.update(liveRoomEntity);
        EventManager.postEvent(new LogicEvents.ReceiveVideoRoomTransferMessagePtexEvent(ptex));
    }

    public final void handleLiveRoomJoin(LiveRoomJoinMessagePtex ptex) {
        LiveRoomEntity liveRoomEntity = LiveRoomCache.get(ptex.getSessionId());
        if (liveRoomEntity == null) {
            return;
        }
        // Each join adds exactly one member, so the count stays right only if every join is
        // delivered once.
        liveRoomEntity.setMemberCount(liveRoomEntity.getMemberCount() + 1);
        LiveRoomCache.update(liveRoomEntity);
        EventManager.postEvent(new LogicEvents.ReceiveVideoRoomJoinMessagePtexEvent(ptex));
    }

    public final void handleLiveRoomKick(LiveRoomKickMessagePtex ptex) {
        LiveRoomEntity liveRoomEntity = LiveRoomCache.get(ptex.getSessionId());
        if (liveRoomEntity == null) {
            return;
        }
        // Each kick removes one member. The kicked user also loses the speaker role and is removed
        // from the muting and speak-request lists, where those lists exist.
        liveRoomEntity.setMemberCount(liveRoomEntity.getMemberCount() - 1);
        String kickId = ptex.getKickId();
        if (TextUtils.equals(kickId, liveRoomEntity.getSpeaker())) {
            liveRoomEntity.setSpeaker(null);
            liveRoomEntity.setSpeakerName(null);
        }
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
     * Runs the task inline when the caller is already on mHandlerThread, so work started from that
     * thread runs at once instead of queuing behind itself. Any other caller, including one
     * calling before the thread is started (getThreadId() is -1 then), goes through mHandler, so
     * mHandler must be assigned before any call from another thread.
     */
    public final void postToHandler(Runnable task) {
        if (mHandlerThread.getThreadId() == android.os.Process.myTid()) {
            task.run();
        } else {
            mHandler.post(task);
        }
    }
}
