package com.mivaro.logic.receiver;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.http.LiveRoomEntity;
import com.mivaro.imengine.entity.tcp.LiveRoomMessageEntity;
import com.mivaro.imengine.entity.tcp.MailMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingApplySpeakMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingCallHandlingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingCallMessageEntity;
import com.mivaro.imengine.entity.tcp.MessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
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
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.RoomNoticeBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.resolver.LiveRoomMessageResolver;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.LiveRoomCache;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.entity.EntityTranslator;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.manager.CurrentUserChatStatusManager;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 协议实体事件处理类
 */
public class ProtocolEntityEventBusHandler {
    public static final String logTag;
    public static ProtocolEntityEventBusHandler instance;
    public Handler handler;

    /**
     * Carries the context and the entity together as one task, so both are available when the task
     * runs.
     */
    public class EntityRunnable implements Runnable {
        public Context context;
        public ProtocolEntity entity;

        public EntityRunnable(Context context, ProtocolEntity entity) {
            this.context = context;
            this.entity = entity;
        }

    }

    /**
     * 处理直播设置变更
     */
    public final void handleLiveRoomChangeLiveSetting(LiveRoomChangeLiveSettingMessagePtex message) {
        String sessionId = message.getSessionId();
        LiveRoomEntity liveRoom = LiveRoomCache.get(sessionId);
        // A room not in the cache is skipped entirely, including the event, so subscribers are
        // only told about rooms that are cached.
        if (liveRoom == null) {
            return;
        }
        // Each setting is nullable. Null means the message did not carry that setting, so the
        // cached value is kept and only the settings present are applied.
        if (message.isSendMsgEnable() != null) {
            liveRoom.setSendMsgEnable(message.isSendMsgEnable());
        }
        if (message.isQaEnable() != null) {
            liveRoom.setQaEnable(message.isQaEnable());
        }
        // The cache is written before the event is posted, so a subscriber that reads the cache on
        // receipt sees the new settings.
        LiveRoomCache.update(liveRoom);
        EventManager.postEvent(new LogicEvents.ReceiveLiveRoomChangeLiveSettingMessagePtexEvent(message));
    }

    /**
     * 处理点赞指令
     */
    public final void handleLiveRoomLike(LiveRoomLikeMessagePtex message) {
        // Like, question, reward, barrage and meeting handlers change no local state; they only
        // forward the entity to subscribers.
        EventManager.postEvent(new LogicEvents.ReceiveLiveRoomLikeMessagePtexEvent(message));
    }

    /**
     * 处理直间总人数
     */
    public final void handleLiveRoomTotalMembers(LiveRoomTotalMembersMessagePtex message) {
        LiveRoomEntity liveRoom = LiveRoomCache.get(message.getSessionId());
        // No event is posted for a room that is not cached. Otherwise the count from the message
        // overwrites the cached one, and the cache is updated before the event goes out.
        if (liveRoom == null) {
            return;
        }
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
        String roomJid = reactive.getSessionId();
        // Storage is updated before translation, so the flag is kept even when no message can be
        // built and no event follows. The same order holds in the other room switch handlers.
        RoomStorage.updateAtAllDisable(roomJid, reactive.isAtAllDisable());
        MessageBean message = EntityTranslator.getMessage(reactive);
        if (message == null) {
            return;
        }
        // The event is keyed by the session id derived from the room jid, not by the raw jid.
        EventManager.postEvent(new ProtocolEvents.MessageEntityEvent(new MessageEntity(ProtocolUtils.getSessionIdByJid(roomJid), message)));
    }

    /**
     * 处理群成员聊天状态消息
     */
    public final void handleRoomMemberChatStatus(RoomMemberChatStatusMessageEntity entity) {
        // A null entity returns early, so neither chat status nor messages change.
        if (entity == null) {
            return;
        }
        String roomJid = entity.getSessionId();
        int chatType = entity.getChatType();
        int operation = entity.getOperation();
        String myJid = LoginAccountManager.getAccount().getUid();
        // Only the current user's own vcard changes local chat status; other members in the list
        // are skipped. The message event below is posted either way.
        for (SmallStaffBean vcard : entity.getVcards()) {
            if (!TextUtils.equals(myJid, vcard.getJid())) {
                continue;
            }
            // chatType 0 edits the chat-disabled room set and 1 edits the chat-enabled set.
            // Operation 0 adds the room and any other operation removes it. Any other chatType
            // changes nothing.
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
            // Stops after the first vcard that matches the current user, so a duplicate entry for
            // the same jid is not applied twice.
            break;
        }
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
        String roomJid = entity.getSessionId();
        RoomBean room = RoomStorage.getRoom(roomJid);
        // A stored room of type -2 is switched to type 0 once a member joins; other types are left
        // alone. A room missing from storage is not created here, but the member add still runs.
        if (room != null && room.getRoomType() == -2) {
            RoomStorage.updateRoomType(roomJid, 0);
        }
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
        if (entity == null) {
            return;
        }
        String roomJid = entity.getSessionId();
        ArrayList<RoomModifyVcardResultEntity> resultEntityList = entity.getVcardResultEntities();
        ArrayList<String> successVcards = new ArrayList<>();
        ArrayList<SmallStaffBean> vcards = new ArrayList<>();
        // Every returned vcard is cached as a contact whatever its status. Only entries with
        // status 0 reach the sub-admin list below.
        for (RoomModifyVcardResultEntity resultEntity : resultEntityList) {
            int status = resultEntity.getStatus();
            SmallStaffBean vcard = resultEntity.getModifyVcard();
            vcards.add(vcard);
            String contactJid = vcard.getJid();
            if (status == 0) {
                successVcards.add(contactJid);
            }
        }
        if (!vcards.isEmpty()) {
            ContactStorage.addOrUpdateSmallStaffs(vcards);
        }
        int operation = entity.getOperation();
        // Operation 0 adds and any other value removes. An empty success list is still passed
        // through when no entry had status 0.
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
        RoomNoticeBean notice = entity.getRoomNoticeBean();
        String roomJid = entity.getRoomId();
        String noticeId;
        int action = entity.getAction();
        // Actions 0 and 1 store the received notice as is. Action 2 stores it when present; with
        // no notice it deletes the latest stored notice of the room. An empty store leaves nothing
        // to delete. No event is posted for any action.
        switch (action) {
            case 0:
            case 1:
                RoomStorage.replaceRoomNotice(notice);
                break;
            case 2:
                if (notice != null) {
                    RoomStorage.replaceRoomNotice(notice);
                } else {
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
        MessageBean message = EntityTranslator.getMessage(entity);
        if (message == null) {
            return;
        }
        // Mail uses the entity's session id directly as the event key. A null translation drops
        // the message silently.
        EventManager.postEvent(new ProtocolEvents.MessageEntityEvent(new MessageEntity(entity.getSessionId(), message)));
    }

    /**
     * 处理群消息复制转发开关
     */
    public final void handleRoomCopyForwardEnable(RoomCopyForwardEnableMessageEntity entity) {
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
        String roomJid = entity.getSessionId();
        // Only storage changes here; no chat message or event is produced for this switch.
        RoomStorage.updateGroupCardEnable(roomJid, entity.isOpenGroupCard());
    }

    /**
     * 处理群号可搜索开关
     */
    public final void handleRoomNumberEnableSearch(RoomNumberEnableSearchMessageEntity entity) {
        String roomJid = entity.getSessionId();
        RoomStorage.updateRoomNumberEnableSearch(roomJid, entity.isEnable());
        MessageBean message = EntityTranslator.getMessage(entity);
        if (message == null) {
            return;
        }
        // Here the event is keyed by the room jid as received, with no getSessionIdByJid
        // conversion.
        EventManager.postEvent(new ProtocolEvents.MessageEntityEvent(new MessageEntity(roomJid, message)));
    }

    /**
     * 处理通过群号入群
     */
    public final void handleRoomJoinByRoomNumber(RoomJoinByRoomNumberMessageEntity entity) {
        String roomJid = entity.getSessionId();
        RoomBean room = RoomStorage.getRoom(roomJid);
        // Same type -2 to 0 switch as in handleRoomJoin, applied before the member is added.
        if (room != null && room.getRoomType() == -2) {
            RoomStorage.updateRoomType(roomJid, 0);
        }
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
        String content = entity.getContent();
        LiveRoomMessagePtex messagePtex = LiveRoomMessageResolver.parseContent(content);
        // Content that the resolver cannot parse yields null and the message is dropped without
        // any event.
        if (messagePtex == null) {
            return;
        }
        // Questions and answers are dispatched before the self-echo test, so they are handled even
        // when the current user sent them. Every later type is dropped when the sender is the
        // current user and its ctRes matches this device kind ("pad" or "mobile"). A command from
        // the same user on the other device kind still goes through. A type not listed in this
        // chain is ignored.
        if (messagePtex instanceof LiveRoomQuestionMessagePtex) {
            handleLiveRoomQuestion((LiveRoomQuestionMessagePtex) messagePtex);
        } else if (messagePtex instanceof LiveRoomAnswerMessagePtex) {
            handleLiveRoomAnswer((LiveRoomAnswerMessagePtex) messagePtex);
        } else if (TextUtils.equals(messagePtex.getSenderJid(), LoginAccountManager.getAccount().getUid()) && TextUtils.equals(messagePtex.getCtRes(), DisplayUtils.isPad() ? "pad" : "mobile")) {// 自己发的指令自己不接受(消息回显也不接受)
        } else if (messagePtex instanceof LiveRoomJoinMessagePtex) {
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
            handleLiveRoomBarrage((LiveRoomBarrageMessagePtex) messagePtex);
        } else if (messagePtex instanceof LiveRoomTotalMembersMessagePtex) {
            handleLiveRoomTotalMembers((LiveRoomTotalMembersMessagePtex) messagePtex);
        } else if (messagePtex instanceof LiveRoomChangeLiveSettingMessagePtex) {
            handleLiveRoomChangeLiveSetting((LiveRoomChangeLiveSettingMessagePtex) messagePtex);
        }
    }

    /**
     * 处理弹幕
     */
    public final void handleLiveRoomBarrage(LiveRoomBarrageMessagePtex barrageMessage) {
        EventManager.postEvent(new LogicEvents.ReceiveLiveRoomBarrageMessagePtexEvent(barrageMessage));
    }

    public final void handleRoomOwnerAuditNotify(RoomOwnerAuditNotifyEntity entity) {
        if (entity == null) {
            return;
        }
        // The synced invite-status marker for this session is cleared before the event is posted,
        // so a subscriber reacting to the event does not find the old marker.
        UserDataSyncFlags.getInstance().removeSyncedRoomInviteStatus(entity.getSessionId());
        // Posted straight to the default EventBus rather than through EventManager, unlike the
        // other handlers.
        EventBus.getDefault().post(new LogicEvents.ReceiveRoomOwnerAuditNotifyEvent(entity));
    }

    /**
     * In EventBus BACKGROUND mode, an event posted from the main thread runs on a background
     * thread and any other event runs on the posting thread. These nine subscribers only log, pair
     * the entity with the engine context at that moment, and pass the pair to postRunnable.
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
}
