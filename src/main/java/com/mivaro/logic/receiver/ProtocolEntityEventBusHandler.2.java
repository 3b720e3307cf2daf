package com.mivaro.logic.receiver;

import android.content.Context;
import android.text.TextUtils;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.LiveRoomEntity;
import com.mivaro.imengine.entity.tcp.BurnControlMessageEntity;
import com.mivaro.imengine.entity.tcp.EmojiPushMessageEntity;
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
import com.mivaro.imengine.entity.tcp.MeetingTransferMessageEntity;
import com.mivaro.imengine.entity.tcp.MessageEntity;
import com.mivaro.imengine.entity.tcp.RemindLaterNotifyEntity;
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
import com.mivaro.imengine.entity.tcp.WorkTaskNotifyEntity;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomApplySpeakMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomChangeMuteMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomChangePushMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomChangeSpeakerMessagePtex;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SessionGroupSessionBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.LiveRoomCache;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.entity.EntityTranslator;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.sync.SyncContactUtils;
import com.mivaro.logic.sync.SyncRoomUtils;
import com.mivaro.logic.sync.UserDataSyncFlags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

// Routes incoming protocol entities to logic events and storage updates.
public class ProtocolEntityEventBusHandler {
    public static final String logTag;

    /**
     * These static forwarders call the matching instance handler on the given handler, passing
     * arguments through unchanged.
     */
    public static void dispatchBurnControl(ProtocolEntityEventBusHandler handler, BurnControlMessageEntity entity) {
        handler.handleBurnControl(entity);
    }

    public static void dispatchEmojiPush(ProtocolEntityEventBusHandler handler, EmojiPushMessageEntity entity) {
        handler.handleEmojiPush(entity);
    }

    public static void dispatchMeetingTransfer(ProtocolEntityEventBusHandler handler, MeetingTransferMessageEntity entity) {
        handler.handleMeetingTransfer(entity);
    }

    public static void dispatchRemindLater(ProtocolEntityEventBusHandler handler, Context context, RemindLaterNotifyEntity entity) {
        handler.handleRemindLater(context, entity);
    }

    public static void dispatchMeetingDismiss(ProtocolEntityEventBusHandler handler, MeetingDismissMessageEntity entity) {
        handler.handleMeetingDismiss(entity);
    }

    public static void dispatchWorkTaskNotify(ProtocolEntityEventBusHandler handler, Context context, WorkTaskNotifyEntity entity) {
        handler.handleWorkTaskNotify(context, entity);
    }

    /**
     * 处理会议群主更改消息
     */
    public final void handleMeetingChangeHost(MeetingChangeHostMessageEntity entity) {
        EventManager.postEvent(new LogicEvents.MeetingChangeHostMessageEvent(entity));
    }

    /**
     * 群退群消息处理
     */
    public final void handleRoomQuitList(RoomQuitListMessageEntity entity) {
        // The local uid decides which branch applies: the local user removed, the local user as
        // creator, or only others removed.
        String localAccount = LoginAccountManager.getAccount().getUid();
        String roomJid = entity.getRoomId();
        RoomBean localRoom = RoomStorage.getRoom(roomJid);

        // With no local room there is nothing to update, so the notice is dropped as well.
        if (localRoom == null) {
            LogX.d(logTag, "handleRoomQuitListMessage() ---- No room info in local database.");
            return;
        }

        HashMap<String, String> successMap = entity.getSuccessMap();
        // A null or empty success map means nobody left. The method then returns before any
        // subject or member change is applied.
        if (successMap == null || successMap.isEmpty()) {
            LogX.d(logTag, "handleRoomQuitListMessage() ---- do not remove any one");
            return;
        }
        // The success map's keys are the uids of removed members; only the keys are used and the
        // values are ignored. If the local account is among them, the local user has left or been
        // removed, and the branches below differ sharply.
        if (successMap.containsKey(localAccount)) {
            // 本人在被移除列表中
            if (TextUtils.equals(entity.getCreatorJid(), localAccount)) {
                // 本人是创建者：删会话，删群
                String localSessionId = ProtocolUtils.getSessionIdByJid(roomJid);
                // When the local user is both removed and the creator, the session and the room
                // with all its members are deleted outright. No notice message is posted in this
                // branch.
                SessionStorage.removeSession(localSessionId, true);
                RoomStorage.removeRoomAndAllMembers(roomJid);
                // 删同步标记
                UserDataSyncFlags.getInstance().removeSyncedRoomMember(roomJid);
            } else {
                // 本人被移出群
                MessageBean entityMessage = EntityTranslator.getMessage(entity);
                if (entityMessage != null) {
                    EventManager.postEvent(new ProtocolEvents.MessageEntityEvent(new MessageEntity(ProtocolUtils.getSessionIdByJid(roomJid), entityMessage)));
                }

                String newSubject = entity.getSubject();
                if (!TextUtils.isEmpty(newSubject)) {
                    RoomStorage.updateRoomSubject(roomJid, newSubject);
                }
                // The room is kept with its type set to -2 rather than deleted, unlike the creator
                // branch above.
                RoomStorage.updateRoomType(roomJid, -2);
                ArrayList<String> removeUidList = new ArrayList<>();
                // The uids are copied into a list because member removal takes a list.
                removeUidList.addAll(successMap.keySet());

                RoomStorage.removeRoomMembers(roomJid, removeUidList);
            }
        } else {
            // 其他成员被移出群
            if (SessionTool.isRoomAdmin(localRoom, localAccount) || SessionTool.isRoomSubAdmin(localRoom, localAccount)) {
                // 本人是群主或副群主时显示消息
                MessageBean entityMessage = EntityTranslator.getMessage(entity);
                if (entityMessage != null) {
                    EventManager.postEvent(new ProtocolEvents.MessageEntityEvent(new MessageEntity(ProtocolUtils.getSessionIdByJid(roomJid), entityMessage)));
                }
            }

            // The subject is updated whatever the local user's role, and only when a non-empty
            // subject arrives.
            String newSubject = entity.getSubject();
            if (!TextUtils.isEmpty(newSubject)) {
                RoomStorage.updateRoomSubject(roomJid, newSubject);
            }
            // 群成员减少
            ArrayList<String> removeUidList = new ArrayList<>();
            removeUidList.addAll(successMap.keySet());
            RoomStorage.removeRoomMembers(roomJid, removeUidList);
        }
    }

    /**
     * 处理会议更改发言者消息
     */
    public final void handleMeetingChangeSpeaker(MeetingChangeSpeakerMessageEntity message) {
        EventManager.postEvent(new LogicEvents.MeetingChangeSpeakerMessageEvent(message));
    }

    /**
     * 处理 待办任务完结 消息
     */
    public final void handleRoomToDoComplete(RoomToDoCompleteMessageEntity entity) {
        MessageBean messageBean = EntityTranslator.getMessage(entity);
        if (messageBean == null) {
            return;
        }
        // This id is used as the session id as is, not converted from a jid. The nested notify
        // entity must not be null.
        String sessionId = entity.getRoomToDoCompleteNotifyEntity().getSessionId();
        EventManager.postEvent(new ProtocolEvents.MessageEntityEvent(new MessageEntity(sessionId, messageBean)));
    }

    /**
     * 处理会议创建通知消息
     *
     * @param entity 事件内容
     */
    public final void handleMeetingCreateRsp(MeetingCreateRspEntity entity) {
        EventManager.postEvent(new LogicEvents.MeetingCreateRspMessageEvent(entity));
    }

    /**
     * 更新群类型通知
     */
    public final void handleRoomTypeChange(RoomTypeChangeNotifyEntity entity) {
        RoomStorage.updateRoomType(entity.getRoomId(), entity.isInnerGroup(), entity.getCompanyCode());
    }

    /**
     * 处理会议解散消息
     */
    public final void handleMeetingDismiss(MeetingDismissMessageEntity message) {
        EventManager.postEvent(new LogicEvents.MeetingDismissMessageEvent(message));
    }

    /**
     * 群验证开关变更消息处理
     */
    public final void handleRoomValidateEnable(RoomValidateEnableMessageEntity entity) {
        String roomJid = entity.getSessionId();
        boolean allowValidate = entity.isValidate();
        // The setting is saved before translation, so it persists even when no message bean can be
        // built.
        RoomStorage.updateRoomValidateEnable(roomJid, allowValidate);
        MessageBean messageBean = EntityTranslator.getMessage(entity);
        if (messageBean == null) {
            return;
        }
        // The entity's session id is used here as a room jid and converted to a session id for the
        // event.
        EventManager.postEvent(new ProtocolEvents.MessageEntityEvent(new MessageEntity(ProtocolUtils.getSessionIdByJid(roomJid), messageBean)));
    }

    /**
     * 处理会议退出消息
     */
    public final void handleMeetingExit(MeetingExitMessageEntity message) {
        EventManager.postEvent(new LogicEvents.MeetingExitMessageEvent(message));
    }

    /**
     * 群vcard 变更消息
     */
    public final void handleRoomVcard(RoomVcardNotifyEntity entity) {
        String roomId = entity.getRoomId();
        String uid = entity.getJid();
        // The member's signature is what gets stored as the nick in this room.
        String name = entity.getSignature();
        RoomStorage.updateRoomMemberNick(roomId, uid, name);
    }

    /**
     * 处理会议自由发言设置消息
     */
    public final void handleMeetingFreeTalkSetting(MeetingFreeTalkSettingMessageEntity message) {
        // Of the meeting handlers, only this one and the live-status handler guard against a null
        // message.
        if (message == null) {
            return;
        }
        EventManager.postEvent(new LogicEvents.MeetingFreeTalkSettingMessageEvent(message));
    }

    /**
     * 群消息内容水印通知
     */
    public final void handleRoomWatermarkEnable(RoomWatermarkEnableMessageEntity entity) {
        String sessionId = entity.getSessionId();
        boolean openWatermark = entity.isOpenWatermark();

        // As with the validate switch, the flag is stored first and the notice is optional.
        RoomStorage.updateOpenWatermark(sessionId, openWatermark);
        MessageBean messageBean = EntityTranslator.getMessage(entity);
        if (messageBean == null) {
            return;
        }
        // The stored key is the raw id, while the event carries the id converted by
        // getSessionIdByJid.
        EventManager.postEvent(new ProtocolEvents.MessageEntityEvent(new MessageEntity(ProtocolUtils.getSessionIdByJid(sessionId), messageBean)));
    }

    /**
     * 处理会议邀请消息
     */
    public final void handleMeetingInvite(MeetingInviteMessageEntity message) {
        EventManager.postEvent(new LogicEvents.MeetingInviteMessageEvent(message));
    }

    /**
     * 功能：处理 截屏消息通知
     */
    public final void handleScreenShot(ScreenShotMessageEntity entity) {
        MessageBean messageBean = EntityTranslator.getMessage(entity);
        if (messageBean == null) {
            return;
        }
        EventManager.postEvent(new ProtocolEvents.MessageEntityEvent(new MessageEntity(entity.getSessionId(), messageBean)));
    }

    /**
     * 处理会议加入消息
     */
    public final void handleMeetingJoin(MeetingJoinMessageEntity message) {
        EventManager.postEvent(new LogicEvents.MeetingJoinMessageEvent(message));
    }

    public final void handleServiceApplyStatus(ServiceApplyStatusNotifyEntity entity){
        if(entity == null){
            return;
        }
        // This posts on the default EventBus directly rather than through EventManager.
        EventBus.getDefault().post(new LogicEvents.ServiceApplyStatusNotifyEvent(entity));
    }

    /**
     * 处理会议加入响应消息
     */
    public final void handleMeetingJoinRsp(MeetingJoinRspMessageEntity message) {
        EventManager.postEvent(new LogicEvents.MeetingJoinRspMessageEvent(message));
    }

    /**
     * 功能：处理 会话分组通知
     */
    public final void handleSessionGroupNotify(SessionGroupNotifyEntity entity) {
        int action = entity.getAction();
        switch (action) {
            case 1: {// 新增 会话分组
                String sessionId = entity.getSessionId();
                // sessionId可能是空的
                if (!TextUtils.isEmpty(sessionId)) {
                    String jid = ProtocolUtils.getJidBySessionId(sessionId);
                    int type = ProtocolUtils.getSessionTypeBySessionId(sessionId);
                    // Type 0 is a 1v1 session and type 1 is a group chat; other types get no
                    // prefetch here.
                    if (type == 0) {// 1v1会话
                        if (SmallStaffCache.get(jid) == null) {
                            HashMap<String, Long> jidsToTimeMap = new HashMap<>();
                            // Each jid maps to -1L, the same value used for the batch action
                            // below.
                            jidsToTimeMap.put(jid, -1L);
                            SyncContactUtils.syncSmallVcards(jidsToTimeMap);
                        }
                    } else if (type == 1) {// 群聊
                        RoomBean localRoom = RoomStorage.getRoom(jid);
                        if (localRoom == null) {
                            SyncRoomUtils.syncRoom(jid);
                        }
                    }
                }
                // The group is added right after any syncs have been started.
                SessionStorage.addSessionGroup(entity.getGroupId(), entity.getGroupName(), sessionId, entity.getIconType());
                break;
            }
            case 2: {// 删除 会话分组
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
                SessionGroupSessionBean sessionGroupSessionBean = new SessionGroupSessionBean();
                sessionGroupSessionBean.setGroupId(entity.getGroupId());
                sessionGroupSessionBean.setSessionId(entity.getSessionId());
                SessionStorage.removeSessionFromSessionGroup(sessionGroupSessionBean);
                break;
            }
            case 6: {// 会话分组会话调整
                SessionGroupSessionBean sessionGroupSessionBean = new SessionGroupSessionBean();
                sessionGroupSessionBean.setGroupId(entity.getNewGroupId());
                sessionGroupSessionBean.setSessionId(entity.getSessionId());
                // The entity's group id is the source group here; the target group id goes into
                // the bean.
                SessionStorage.moveSessionToSessionGroup(entity.getGroupId(), sessionGroupSessionBean);
                break;
            }
            case 7: {// 新增 分组会话
                SessionGroupSessionBean sessionGroupSessionBean = new SessionGroupSessionBean();
                sessionGroupSessionBean.setGroupId(entity.getGroupId());
                sessionGroupSessionBean.setSessionId(entity.getSessionId());
                SessionStorage.addSessionToSessionGroup(sessionGroupSessionBean);
                break;
            }
            case 8: {// 批量新增 分组会话
                String groupId = entity.getGroupId();
                List<String> sessionIds = entity.getSessionIds();
                SessionGroupSessionBean sessionGroupSessionBean;
                ArrayList<SessionGroupSessionBean> newsessionGroupSessionBeans = new ArrayList<>();
                HashMap<String, Long> noVcardJids = new HashMap<>();
                ArrayList<String> noRoomInfoRoomJids = new ArrayList<>();
                // The session id list must not be null, or the loop throws.
                for (String sessionId : sessionIds) {
                    String jid = ProtocolUtils.getJidBySessionId(sessionId);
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
                    sessionGroupSessionBean = new SessionGroupSessionBean();
                    sessionGroupSessionBean.setGroupId(groupId);
                    sessionGroupSessionBean.setSessionId(sessionId);
                    newsessionGroupSessionBeans.add(sessionGroupSessionBean);
                }
                // Missing vcards and rooms are collected during the loop and synced in one call
                // each, not once per session.
                if (!noVcardJids.isEmpty()) {
                    SyncContactUtils.syncSmallVcards(noVcardJids);
                }
                if (!noRoomInfoRoomJids.isEmpty()) {
                    SyncRoomUtils.syncRooms(noRoomInfoRoomJids);
                }
                // This is called even when every session was skipped and the list is empty.
                SessionStorage.batchUpdateSessionsToSessionGroup(groupId, newsessionGroupSessionBeans);
                break;
            }
            default:
                // Unknown actions are only logged and change nothing.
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
        String sessionId = entity.getSessionId();
        boolean notHint = entity.isNotHint();
        boolean top = entity.isTop();
        SessionStorage.updateSessionSetting(sessionId, notHint, top);
    }

    /**
     * 处理会议直播状态改变通知消息
     */
    public final void handleMeetingLiveStatusChanged(MeetingLiveStatusChangedMessageEntity message) {
        if (message == null) {
            return;
        }
        EventManager.postEvent(new LogicEvents.MeetingLiveStatusChangedMessageEvent(message));
    }

    /**
     * 处理 服务消息通知，更新消息处理状态
     */
    public final void handleSrvMsgNotify2(SrvMsgNotifyEntity entity) {
        ArrayList<SrvMsgNotifyEntity.SrvMsgNotifyItem> items = entity.getItems();
        if (items == null || items.isEmpty()) {
            LogX.w(logTag, "handleSrvMsgNotify() ---- no notify message.");
            return;
        }
        // One status from the notify is applied to every listed message.
        int status = entity.getStatus();
        HashMap<String, ArrayList<MessageBean>> sessionIdMap2NewMessageList = new HashMap<>();
        for (SrvMsgNotifyEntity.SrvMsgNotifyItem item : items) {
            String sessionId = item.getSessionId();
            long seq = item.getSeq();
            // Only negative seqs are skipped; a seq of 0 is still looked up.
            if (seq < 0) {
                // 无效seq，跳过
                continue;
            }
            // Items whose message is not stored locally are dropped silently and are not fetched.
            MessageBean localMessage = MessageStorage.getMessageBySeq(sessionId, seq);
            if (localMessage == null) {
                // 找不到消息就忽略了
                continue;
            }
            localMessage.setHandlingStatus(status);

            ArrayList<MessageBean> list;
            // Messages are grouped by session so that each session is written in one batch. For
            // example, items (A,5), (A,7) and (B,2) give two batch updates: two messages for A and
            // one for B.
            if (sessionIdMap2NewMessageList.containsKey(sessionId)) {
                list = sessionIdMap2NewMessageList.get(sessionId);
                list.add(localMessage);
            } else {
                list = new ArrayList<>();
                list.add(localMessage);
                sessionIdMap2NewMessageList.put(sessionId, list);
            }
        }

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
        // Only rooms already in the live-room cache are tracked. If the room is absent, neither
        // the cache nor listeners hear of the request.
        LiveRoomEntity entity = LiveRoomCache.get(message.getSessionId());
        if (entity == null) {
            return;
        }
        String jid = message.getSenderJid();
        ArrayList<String> users = entity.getApplyingSpeakUsers();
        // The list is created and attached to the entity, so the cached entity holds the
        // additions.
        if (users == null) {
            users = new ArrayList<>();
            entity.setApplyingSpeakUsers(users);
        }
        if (message.isApply()) {
            // Keeps the applying list free of duplicates when an apply is repeated.
            if (!users.contains(jid)) {
                users.add(jid);
            }
        } else {
            // Cancelling for a jid not in the list leaves it unchanged.
            users.remove(jid);
        }
        // The cache is written before the event is posted, so listeners reading the cache see the
        // new state.
        LiveRoomCache.update(entity);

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
        LiveRoomEntity entity = LiveRoomCache.get(message.getSessionId());
        if (entity == null) {
            return;
        }
        String jid = message.getSenderJid();
        // Mirrors the apply-speak handling: the list is created on demand, has no duplicates, and
        // a missing jid is ignored on unmute.
        ArrayList<String> users = entity.getMutingUsers();
        if (users == null) {
            users = new ArrayList<>();
            entity.setMutingUsers(users);
        }
        if (message.isMuted()) {
            if (!users.contains(jid)) {
                users.add(jid);
            }
        } else {
            users.remove(jid);
        }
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
        LiveRoomEntity entity = LiveRoomCache.get(message.getSessionId());
        if (entity == null) {
            return;
        }
        // The channel id is overwritten as given, including with null.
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
        LiveRoomEntity entity = LiveRoomCache.get(message.getSessionId());
        if (entity == null) {
            return;
        }
        String speakerId = message.getSpeakerId();
        ArrayList<String> users = entity.getApplyingSpeakUsers();
        // The new speaker is no longer waiting to speak, so they leave the applying list.
        if (users != null && users.contains(speakerId)) {
            users.remove(speakerId);
        }
        entity.setSpeaker(speakerId);
        // An empty name is stored when the message carries no staff.
        entity.setSpeakerName(message.getStaff() == null ? "" : message.getStaff().getName());
        LiveRoomCache.update(entity);

        EventManager.postEvent(new LogicEvents.ReceiveVideoRoomChangeSpeakerMessagePtexEvent(message));
    }


}
