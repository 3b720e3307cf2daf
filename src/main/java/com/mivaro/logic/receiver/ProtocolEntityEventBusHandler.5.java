package com.mivaro.logic.receiver;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.http.EmojiEntity;
import com.mivaro.imengine.entity.tcp.EmojiMessageEntity;
import com.mivaro.imengine.entity.tcp.EmojiPushMessageEntity;
import com.mivaro.imengine.entity.tcp.FriendChangeNotifyEntity;
import com.mivaro.imengine.entity.tcp.LargeRoomChangeNotifyEntity;
import com.mivaro.imengine.entity.tcp.MessageEntity;
import com.mivaro.imengine.entity.tcp.ReceiptEntity;
import com.mivaro.imengine.entity.tcp.RedPacketReceiveMessageEntity;
import com.mivaro.imengine.entity.tcp.RedPacketReceiveNotifyEntity;
import com.mivaro.imengine.entity.tcp.RemindLaterNotifyEntity;
import com.mivaro.imengine.entity.tcp.RoomChatDisableMessageEntity;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomAnswerMessagePtex;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.model.FriendGroupBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.FriendGroupBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.entity.EntityTranslator;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.manager.RoamingEmojiManager;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.util.LogicUtils;
import com.mivaro.logic.util.SequenceRegion;

import java.util.ArrayList;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives protocol entities from EventBus and applies them to local storage, the connection and
 * app broadcasts. Each subscriber below logs, then wraps its entity with the engine context in an
 * EntityRunnable for submitTask. Only the DuuSessionMethodNotify subscriber handles its entity
 * inline.
 */
public class ProtocolEntityEventBusHandler {

    /**
     * 日志TAG
     */
    public static final String logTag;

    public Handler handler;

    /**
     * 处理漫游表情推送
     */
    public final void handleEmojiPush(EmojiPushMessageEntity entity) {

        ArrayList<EmojiMessageEntity> emojis = entity.getEmojis();
        // A null or empty emoji list changes nothing, whatever the operation type.
        if (emojis == null || emojis.isEmpty()) {
            return;
        }

        // Only the request id and file name are carried over to each EmojiEntity.
        ArrayList<EmojiEntity> emojiEntities = new ArrayList<>();
        for (EmojiMessageEntity emoji : emojis) {
            EmojiEntity emojiEntity = new EmojiEntity();
            emojiEntity.setRequestId(emoji.getRequestId());
            emojiEntity.setFileName(emoji.getFileName());
            emojiEntities.add(emojiEntity);
        }
        // The operation type must be non-null, since switching on a null String throws
        // NullPointerException. Unknown types are ignored.
        switch (entity.getOperationType()) {

            case "addEmoji":
                // Files are downloaded only when addEmoji reports success.
                if (RoamingEmojiManager.getInstance().addEmoji(emojiEntities)) {
                    RoamingEmojiManager.getInstance().downloadWithEntities(emojiEntities);
                }
                break;
            case "deleteEmoji":
                RoamingEmojiManager.getInstance().deleteWithEntities(emojiEntities);
                break;
            case "changeEmojiOrder":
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
        int status = entity.getStatus();
        String sessionId = entity.getSessionId();
        String senderJid = entity.getSenderJid();
        String seqRegion = entity.getSeqRegion();
        switch (status) {
            case 1: {
                // 合并服务器确认已读区间
                LogicUtils.mergeServerReadRegionToDb(sessionId, senderJid, seqRegion);
                // 通知已读 当前消息未读数大不大于通知的seq
                SessionBean session = SessionStorage.getSession(sessionId);
                if (session != null) {
                    long localLastSeq = SequenceRegion.getLastSeq(session.getLocalRegion());
                    long amplastSeq = SequenceRegion.getLastSeq(seqRegion);
                    // The read notice is broadcast only when the server-confirmed region reaches
                    // at least the local last seq. For example, a local region ending at 120 with
                    // a server region ending at 120 or 130 broadcasts, but a server region ending
                    // at 100 does not. The merge above runs in every case, even when no session
                    // exists.
                    if (localLastSeq <= amplastSeq) {
                        // 通知当前消息seq已读
                        LogicUtils.broadcastProtocolEntity(context,
                                EventUtils.ACTION_AMP_READ_NOTIFICATION, entity);
                    }
                }
                // Nothing follows the switch, so this return has the same effect as break.
                return;
            }

            // Statuses 2 and 3 are handled alike, by removing the messages in the given seq
            // region.
            case 2:
            case 3: {

                // 处理message
                MessageStorage.batchRemoveMessages(sessionId, seqRegion, true);
                break;

            }
            case 4: {
                // 删除消息
                if (!TextUtils.isEmpty(entity.getSeqRegion())) {
                    // A region containing a dash is written to the issue log, and the recall below
                    // still proceeds.
                    if (entity.getSeqRegion().contains("-")) {
                        LogX.customData4Issues(entity.toString());
                    }
                }
                LogicUtils.handleRecallMessage(entity, false);

                // 通知提示
                if (!ProtocolUtils.isMyJid(entity.getSenderJid())) {
                    SessionBean session = SessionStorage.getSession(sessionId);
                    boolean notify = (session == null || session.isNotify());
                    if (notify) {
                        LogicUtils.broadcastProtocolEntity(
                                context, EventUtils.ACTION_AMP_RECALL_NOTIFICATION, entity);
                    }
                }
                break;
            }
            default:
                // Unknown statuses are logged and otherwise ignored.
                LogX.w(logTag, "Not supported amp status: " + status);
                break;
        }
    }

    /**
     * 处理朋友增删改消息
     */
    public final void handleFriendChange(FriendChangeNotifyEntity entity) {

        // getFriendGroupBean() must be non-null for every subtype, including delete, because its
        // group id is read first.
        String friendGroupId = entity.getFriendGroupBean().getGroupId();
        SmallStaffBean smallStaffBean = entity.getSmallStaffBean();
        int subType = entity.getSubType();
        switch (subType) {

            // 添加朋友
            case 1:
                // For an unknown group, a new group is stored holding only this friend, so its
                // count starts at 1. For a known group, only the friend is written, with its group
                // id set first so it lands in that group.
                if (ContactStorage.getFriendGroup(friendGroupId) == null) {
                    FriendGroupBean friendGroupBean = entity.getFriendGroupBean();
                    friendGroupBean.setFriendCount(1);
                    FriendGroupBx friendGroup = new FriendGroupBx();
                    friendGroup.setFriendGroup(friendGroupBean);
                    ArrayList<SmallStaffBean> smallStaffBeans = new ArrayList<>();
                    smallStaffBeans.add(smallStaffBean);
                    friendGroup.setFriends(smallStaffBeans);
                    ContactStorage.addFriendGroup(friendGroup);
                } else {
                    smallStaffBean.setFriendGroupId(friendGroupId);
                    ContactStorage.addOrUpdateFriend(smallStaffBean);
                }
                break;

                // 删除朋友
            case 2:
                ContactStorage.removeFriend(smallStaffBean.getJid(), friendGroupId);
                break;
            // An update writes the friend the same way as an add into an existing group.
            case 3:
                smallStaffBean.setFriendGroupId(friendGroupId);
                ContactStorage.addOrUpdateFriend(smallStaffBean);
                break;
            default:
                break;
        }

        // 有订阅者才能收到presence，所以这里要单独订阅一次
        switch (subType) {

            case 1: {
                String accountJid = smallStaffBean.getJid();

                // 检测是否对JID进行了订阅
                if (!UserDataSyncFlags.getInstance().hasSyncedPresence(accountJid)) {
                    ArrayList<String> members = new ArrayList<>();
                    members.add(accountJid);
                    ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();

                    // The presence flag is recorded only when subscribePresence returns true, so a
                    // failed subscription is tried again on the next add. The connection must be
                    // non-null here.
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
        MessageBean messageBean = EntityTranslator.getMessage(entity);
        // If the entity cannot be translated into a message, nothing is posted and no receipt is
        // sent.
        if (messageBean == null) {
            return;
        }

        RedPacketReceiveNotifyEntity redPacketBean = entity.getRedPacketReceiveNotifyEntity();
        String sessionId = redPacketBean.getSessionId();

        // send to eventbus
        MessageEntity messageEntity = new MessageEntity(sessionId, messageBean);
        ProtocolEvents.MessageEntityEvent event = new ProtocolEvents.MessageEntityEvent(messageEntity);
        // The event is posted before the authentication check, so it reaches subscribers even when
        // offline.
        EventManager.postEvent(event);

        ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
        // The receipt is sent only on an authenticated connection. When unauthenticated it is
        // skipped here, with no retry in this method.
        if (!connection.isAuthenticated()) {
            return;
        }

        connection.sendRedPacketReceiveReceipt(entity.getId(), sessionId,
                redPacketBean.getRedPacketId(), redPacketBean.getCreator());
    }

    /**
     * 大群信息变更
     */
    public final void handleLargeRoomChange(LargeRoomChangeNotifyEntity entity) {
        // Room level and max users are written together for the session.
        RoomStorage.updateRoomLevel(entity.getSessionId(),
                entity.getRoomLevel(), entity.getMaxUsers());
    }

    /**
     * 处理稍后提醒推送
     */
    public final void handleRemindLater(Context context, RemindLaterNotifyEntity entity) {

        // send to eventbus
        LogicEvents.RemindLaterNotifyEvent event = new LogicEvents.RemindLaterNotifyEvent(entity);
        // The same entity goes both to EventBus subscribers and, below, to broadcast receivers.
        EventManager.postEvent(event);

        // send to broadcast receiver
        LogicUtils.broadcastProtocolEntity(context, EventUtils.ACTION_REMIND_LATER_NOTIFICATION, entity);
    }

    /**
     * 处理在线服务
     */
    public final void handleLiveRoomAnswer(LiveRoomAnswerMessagePtex entity) {
        LogicEvents.ReceiveLiveRoomAnswerMessagePtexEvent event =
                new LogicEvents.ReceiveLiveRoomAnswerMessagePtexEvent(entity);
        EventManager.postEvent(event);
    }

    /**
     * 处理禁言消息
     */
    public final void handleRoomChatDisable(RoomChatDisableMessageEntity entity) {
        String roomJid = entity.getSessionId();
        // The chat-disable flag is stored before translation, so the room state is updated even
        // when no message can be built.
        RoomStorage.updateChatDisable(roomJid, entity.isChatDisable());

        MessageBean messageBean = EntityTranslator.getMessage(entity);
        if (messageBean == null) {
            return;
        }

        // The session id is derived from the room JID, not taken directly from the entity.
        String sessionId = ProtocolUtils.getSessionIdByJid(roomJid);
        MessageEntity messageEntity = new MessageEntity(sessionId, messageBean);
        ProtocolEvents.MessageEntityEvent event = new ProtocolEvents.MessageEntityEvent(messageEntity);
        EventManager.postEvent(event);
    }
    /**
     * In BACKGROUND mode EventBus runs this on the posting thread, unless the event was posted
     * from the main thread, in which case it uses its single background thread. So this thread may
     * be shared with other subscribers.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAgentSessionCloseMessageEntityEvent(ProtocolEvents.AgentSessionCloseMessageEntityEvent event) {
        LogX.d(logTag, "onAgentSessionCloseMessageEntityEvent()");
        submitTask(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAgentSessionInvitedMessageEntityEvent(ProtocolEvents.AgentSessionInvitedMessageEntityEvent event) {
        LogX.d(logTag, "onAgentSessionInvitedMessageEntityEvent()");
        submitTask(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAgentSessionTimeoutMessageEntityEvent(ProtocolEvents.AgentSessionTimeoutMessageEntityEvent event) {
        LogX.d(logTag, "onAgentSessionTimeoutMessageEntityEvent()");
        submitTask(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAgentSessionTransferMessageEntityEvent(ProtocolEvents.AgentSessionTransferMessageEntityEvent event) {
        LogX.d(logTag, "onAgentSessionTransferMessageEntityEvent()");
        submitTask(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAgentVCardEntityEvent(ProtocolEvents.AgentVCardEntityEvent event) {
        LogX.d(logTag, "onAgentVCardEntityEvent()");
        submitTask(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAtReadCountNotifyEntityEvent(ProtocolEvents.AtReadCountNotifyEntityEvent event) {
        LogX.d(logTag, "onAtReadCountNotifyEntityEvent()");
        submitTask(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAttentionNotifyEntityEvent(ProtocolEvents.AttentionNotifyEntityEvent event) {
        LogX.d(logTag, "onAttentionNotifyEntityEvent()");
        submitTask(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBurnControlMessageEntityEvent(ProtocolEvents.BurnControlMessageEntityEvent event) {
        LogX.d(logTag, "onBurnControlMessageEntityEvent()");
        submitTask(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCardMessageNotifyEntityEvent(ProtocolEvents.CardMessageNotifyEntityEvent event) {
        LogX.d(logTag, "onCardMessageNotifyEntityEvent()");
        submitTask(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCardNotifyEntityEvent(ProtocolEvents.CardNotifyEntityEvent event) {
        LogX.d(logTag, "onCardNotifyEntityEvent()");
        submitTask(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onChangeRosterEntityEvent(ProtocolEvents.ChangeRosterEntityEvent event) {
        LogX.d(logTag, "onChangeRosterEntityEvent()");
        submitTask(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onChangeVcardEntityEvent(ProtocolEvents.ChangeVcardEntityEvent event) {
        LogX.d(logTag, "onChangeVcardEntityEvent()");
        submitTask(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCommonValidateNotifyEntityEvent(ProtocolEvents.CommonValidateNotifyEntityEvent event) {
        LogX.d(logTag, "onCommonValidateNotifyEntityEvent()");
        submitTask(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDingConfirmNotifyEntityEvent(ProtocolEvents.DingConfirmNotifyEntityEvent event) {
        LogX.d(logTag, "onDingConfirmNotifyEntityEvent()");
        submitTask(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDingReceiptEntityEvent(ProtocolEvents.DingReceiptEntityEvent event) {
        LogX.d(logTag, "onDingReceiptEntityEvent()");
        submitTask(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDingReplyEntityEvent(ProtocolEvents.DingReplyEntityEvent event) {
        LogX.d(logTag, "onDingReplyEntityEvent()");
        submitTask(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDuuConfirmNotifyEntityEvent(ProtocolEvents.DuuConfirmNotifyEntityEvent event) {
        LogX.d(logTag, "onDuuConfirmNotifyEntityEvent()");
        submitTask(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDuuReceiptEntityEvent(ProtocolEvents.DuuReceiptEntityEvent event) {
        LogX.d(logTag, "onDuuReceiptEntityEvent()");
        submitTask(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDuuReplyEntityEvent(ProtocolEvents.DuuReplyEntityEvent event) {
        LogX.d(logTag, "onDuuReplyEntityEvent()");
        submitTask(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDuuSessionMethodNotifyEntityEvent(ProtocolEvents.DuuSessionMethodNotifyEntityEvent event) {
        LogX.d(logTag, "onMyDuuSessionsMultiResultEntityEvent()");

        // This entity is processed here on the subscriber thread instead of going through
        // submitTask.
        handleDuuSessionMethodNotify(event.getEntity());
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDuuSessionReplyDeleteNotifyEntityEvent(ProtocolEvents.DuuSessionReplyDeleteNotifyEntityEvent event) {
        LogX.d(logTag, "onDuuSessionReplyDeleteNotifyEntityEvent()");
        submitTask(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEmojiPushMessageEntityEvent(ProtocolEvents.EmojiPushMessageEntityEvent event) {
        LogX.d(logTag, "onEmojiPushMessageEntityEvent()");
        submitTask(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onFriendChangeNotifyEntityEvent(ProtocolEvents.FriendChangeNotifyEntityEvent event) {
        LogX.d(logTag, "onFriendChangeNotifyEntityEvent()");
        submitTask(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLargeRoomChangeNotifyEntityEvent(ProtocolEvents.LargeRoomChangeNotifyEntityEvent event) {
        LogX.d(logTag, "onLargeRoomChangeNotifyEntityEvent()");
        submitTask(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLiveRoomMessageEntityEvent(ProtocolEvents.LiveRoomMessageEntityEvent event) {
        LogX.d(logTag, "onLiveRoomMessageEntityEvent()");
        submitTask(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMailMessageEntityEvent(ProtocolEvents.MailMessageEntityEvent event) {
        LogX.d(logTag, "onMailMessageEntityEvent()");
        submitTask(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMeetingApplySpeakMessageEntityEvent(ProtocolEvents.MeetingApplySpeakMessageEntityEvent event) {
        LogX.d(logTag, "onMeetingApplySpeakMessageEntityEvent()");
        submitTask(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMeetingCallHandlingMessageEntityEvent(ProtocolEvents.MeetingCallHandlingMessageEntityEvent event) {
        LogX.d(logTag, "onMeetingCallHandlingMessageEntityEvent()");
        submitTask(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMeetingCallMessageEntityEvent(ProtocolEvents.MeetingCallMessageEntityEvent event) {
        LogX.d(logTag, "onMeetingCallMessageEntityEvent()");
        submitTask(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMeetingChangeHostMessageEntityEvent(ProtocolEvents.MeetingChangeHostMessageEntityEvent event) {
        LogX.d(logTag, "onMeetingChangeHostMessageEntityEvent()");
        submitTask(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMeetingChangeSpeakerMessageEntityEvent(ProtocolEvents.MeetingChangeSpeakerMessageEntityEvent event) {
        LogX.d(logTag, "onMeetingChangeSpeakerMessageEntityEvent()");
        submitTask(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMeetingCreateRspEntityEvent(ProtocolEvents.MeetingCreateRspEntityEvent event) {
        LogX.d(logTag, "onMeetingCreateRspEntityEvent()");
        submitTask(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMeetingDismissMessageEntityEvent(ProtocolEvents.MeetingDismissMessageEntityEvent event) {
        LogX.d(logTag, "onMeetingDismissMessageEntityEvent()");
        submitTask(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMeetingExitMessageEntityEvent(ProtocolEvents.MeetingExitMessageEntityEvent event) {
        LogX.d(logTag, "onMeetingExitMessageEntityEvent()");
        submitTask(new EntityRunnable(ProtocolEngine.getContext(), event.getEntity()));
    }

}
