package com.mivaro.logic.receiver;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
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
import com.mivaro.imengine.entity.tcp.MessageEntity;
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
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.model.DingSessionBean;
import com.mivaro.imengine.model.DuuSessionBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.RosterGroupBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.DingMessageBx;
import com.mivaro.imengine.model.ext.DuuMessageBx;
import com.mivaro.imengine.model.ext.RosterGroupBx;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.db.manager.storage.DingMessageStorage;
import com.mivaro.logic.db.manager.storage.DuuMessageStorage;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.entity.EntityTranslator;
import com.mivaro.logic.events.DingEvents;
import com.mivaro.logic.events.DuuEvents;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.manager.RecentDingSessionManager;
import com.mivaro.logic.manager.RecentDuuSessionManager;
import com.mivaro.logic.manager.RecentSessionManager;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.sync.SyncContactUtils;
import com.mivaro.logic.sync.SyncDingMessageUtils;
import com.mivaro.logic.sync.SyncDuuMessageUtils;
import com.mivaro.logic.sync.UserDataSyncFlags;

import java.util.ArrayList;
import java.util.HashMap;

// Handlers that apply incoming protocol entities (roster, room, ding and duu messages,
// sessions, presence) to the local database, the recent-session managers and the event bus.
public class ProtocolEntityEventBusHandler {

    public static final String logTag = "ProtocolEntityEventBusHandler";

    /**
     * The thread is only created here. It must be started elsewhere before its looper exists.
     */
    public final HandlerThread handlerThread = new HandlerThread(ProtocolEntityEventBusHandler.logTag);

    /**
     * 处理名片相关的变更
     */
    public final void handleChangeRoster(ChangeRosterEntity rosterEntity) {
        // The group bean is read for every subtype, including removal and unknown ones, so each
        // entity must carry a roster group bean.
        String groupId = rosterEntity.getRosterGroupBean().getGroupId();
        SmallStaffBean smallStaffBean = rosterEntity.getSmallStaffBean();
        switch (rosterEntity.getSubType()) {
        case 3:
            smallStaffBean.setGroupId(groupId);
            ContactStorage.addOrUpdateContact(smallStaffBean);
            break;
        case 1:
            // A new local group holds only this contact, which is why its item count is set to 1.
            if (ContactStorage.getContactGroup(groupId) == null) {
                // 本地没有此联系人所在的分组，先添加分组后在添加名片
                RosterGroupBean rosterGroupBean = rosterEntity.getRosterGroupBean();
                rosterGroupBean.setItemCount(1);
                RosterGroupBx rosterGroupBx = new RosterGroupBx();
                rosterGroupBx.setRosterGroup(rosterGroupBean);
                ArrayList<SmallStaffBean> members = new ArrayList<>();
                members.add(smallStaffBean);
                rosterGroupBx.setGroupMembers(members);
                ContactStorage.addContactGroup(rosterGroupBx);
            } else {
                smallStaffBean.setGroupId(groupId);
                ContactStorage.addOrUpdateContact(smallStaffBean);
            }

            String jid = smallStaffBean.getJid();
            // A presence subscription is sent only once per jid. The synced flag is set only when
            // subscribePresence returns true, so a failed subscribe is tried again the next time
            // this contact is added.
            if (!UserDataSyncFlags.getInstance().hasSyncedPresence(jid)) {
                ArrayList<String> jids = new ArrayList<>();
                jids.add(jid);
                if (ProtocolEngine.getInstance().getConnection().subscribePresence(jids, true)) {
                    UserDataSyncFlags.getInstance().addSyncedPresences(jids);
                }
            }
            break;
        case 2:
            // Only this contact's entry in the given group is removed. Any other group holding the
            // same jid is untouched.
            ContactStorage.removeContact(smallStaffBean.getJid(), groupId);
            break;
        default:
            break;
        }
    }

    /**
     * 处理群聊相关的变更
     */
    public final void handleMucRemoveRoomMember2(MucRemoveRoomMemberEntity removeRoomMemberEntity) {
        String uid = LoginAccountManager.getAccount().getUid();
        String jid = removeRoomMemberEntity.getRoomId();
        RoomBean room = RoomStorage.getRoom(jid);
        if (room == null) {
            LogX.d(logTag, "handleMucRemoveRoomMember() ---- No room info in local database.");
            return;
        }
        // There are three outcomes. If the user left on their own, the session and room are
        // dropped. If someone else removed the user, the room stays with type -2 and the user
        // removed from its members. If another member was removed, the change is only applied to
        // the member list.
        if (TextUtils.equals(removeRoomMemberEntity.getMemberJid(), uid)) {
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
                String subject = removeRoomMemberEntity.getSubject();
                // A missing or empty subject never overwrites the stored room name.
                if (!TextUtils.isEmpty(subject)) {
                    RoomStorage.updateRoomSubject(jid, subject);
                }
                RoomStorage.updateRoomType(jid, -2);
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
            String subject = removeRoomMemberEntity.getSubject();
            if (!TextUtils.isEmpty(subject)) {
                RoomStorage.updateRoomSubject(jid, subject);
            }
            RoomStorage.removeRoomMember(jid, removeRoomMemberEntity.getMemberJid());
        }
    }

    public final void quitLooper() {
        // getLooper returns null when the thread is not alive, for example never started or
        // already finished. quit drops any messages still queued.
        Looper looper = handlerThread.getLooper();
        if (looper != null) {
            looper.quit();
        }
    }

    public final void handleChangeVcard(ChangeVcardEntity changeVcardEntity) {
        ContactStorage.addOrUpdateSmallStaff(changeVcardEntity.getSmallStaffBean());
    }

    public final void handleMucTransferAuthority2(MucTransferAuthorityEntity transferAuthorityEntity) {
        String jid = transferAuthorityEntity.getRoomId();
        RoomBean room = RoomStorage.getRoom(jid);
        if (room == null) {
            LogX.d(logTag, "handleMucTransferAuthority() ---- No room info in local database.");
            return;
        }
        // Without a translatable message, nothing is posted and the admin is not changed.
        MessageBean message = EntityTranslator.getMessage(transferAuthorityEntity);
        if (message == null) {
            return;
        }
        // The message event is posted before the same-admin check, so a transfer to the current
        // admin still shows the notice but changes no stored data.
        EventManager.postEvent(
                new ProtocolEvents.MessageEntityEvent(
                        new MessageEntity(ProtocolUtils.getSessionIdByJid(jid), message)
                )
        );
        String memberJid = transferAuthorityEntity.getMemberJid();
        if (TextUtils.equals(room.getAdminJid(), memberJid)) {
            LogX.w(logTag, "handleMucTransferAuthority() ---- Can't transfer authority to the same people.");
            return;
        }
        // The room's sub-admin list was read before this update. A member promoted to admin is
        // removed from the sub-admins so one jid never holds both roles.
        RoomStorage.updateRoomAdmin(jid, memberJid);
        ArrayList<String> subAdminJidList = room.getSubAdminJidList();
        if (subAdminJidList != null && subAdminJidList.contains(memberJid)) {
            ArrayList<String> removeJidList = new ArrayList<>();
            removeJidList.add(memberJid);
            RoomStorage.removeRoomSubAdmins(jid, removeJidList);
        }
    }

    public final void handleCommonValidateNotify(CommonValidateNotifyEntity validateNotifyEntity) {
        String sessionId = validateNotifyEntity.getSessionId();
        // The message is found by session and seq. An unknown seq is ignored.
        MessageBean messageBean = MessageStorage.getMessageBySeq(sessionId, validateNotifyEntity.getSeqId());
        if (messageBean != null) {
            messageBean.setHandlingStatus(validateNotifyEntity.getStatus());
            MessageStorage.updateMessage(sessionId, messageBean);
        }
    }

    public final void handleMucUpdateRoomImage2(MucUpdateRoomImageEntity updateRoomImageEntity) {
        String jid = updateRoomImageEntity.getRoomId();
        if (RoomStorage.getRoom(jid) == null) {
            LogX.d(logTag, "handleMucUpdateRoomImage() ---- No room info in local database.");
            return;
        }
        String roomPortrait = updateRoomImageEntity.getRoomImage();
        String subject = updateRoomImageEntity.getSubject();
        // An empty subject updates only the portrait, so the stored room name is kept.
        if (TextUtils.isEmpty(subject)) {
            RoomStorage.updateRoomPortrait(jid, roomPortrait);
        } else {
            RoomStorage.updateRoomPortraitAndSubject(jid, roomPortrait, subject);
        }
    }

    public final void handleDingConfirmNotify(DingConfirmNotifyEntity confirmNotifyEntity) {
        String uid = confirmNotifyEntity.getUserId();
        DingMessageStorage.confirmDingMessage(
                confirmNotifyEntity.getSessionId(),
                uid,
                confirmNotifyEntity.getConfirmTime(),
                TextUtils.equals(uid, LoginAccountManager.getAccount().getUid())
        );
    }

    public final void handleMucUpdateSubject2(MucUpdateSubjectEntity updateSubjectEntity) {
        String jid = updateSubjectEntity.getRoomId();
        if (RoomStorage.getRoom(jid) == null) {
            LogX.d(logTag, "handleMucUpdateSubject() ---- No room info in local database.");
            return;
        }
        // The subject is stored before the message is built, so it is saved even when no message
        // event comes from this entity.
        String subject = updateSubjectEntity.getSubject();
        if (!TextUtils.isEmpty(subject)) {
            RoomStorage.updateRoomSubject(jid, subject);
        }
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

    public final void handleDingReceipt(DingReceiptEntity receiptEntity) {
        long seq;
        switch (receiptEntity.getStatus()) {
        case 1:
            // 更新最后读取的序列号
            seq = receiptEntity.getSeq();
            // Status 1 carries a read seq. A seq of zero or below is ignored so the stored read
            // position is not reset. Status 3 updates the category. Any other status does nothing.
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

    public final void handleMyDingSessionsMultiResult(MyDingSessionsMultiResultEntity multiResultEntity) {
        RecentDingSessionManager manager = UserDataSyncFlags.getInstance().getRecentDingSessionManager();
        // Pages that arrive while no recent-session manager is registered are dropped.
        if (manager != null) {
            manager.handleRecentDingSessionPage(multiResultEntity);
        }
    }

    public final void handleDingReply2(DingReplyEntity replyEntity) {
        String sessionId = replyEntity.getSessionId();
        long seq = replyEntity.getSeq();
        long createTime = replyEntity.getCreateTime();
        String uid = LoginAccountManager.getAccount().getUid();
        DingMessageBx dingMessageBx = DingMessageStorage.getDingMessage(sessionId);
        // If the session is unknown locally, it is fetched from the server, which needs an
        // authenticated connection. In that branch no read or max seq is updated from this reply.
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
            String replyCreatorJid = replyEntity.getCreator();
            // The map removes duplicates, so when the session creator and the reply creator are
            // the same jid, only one vcard request is made.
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
                DingMessageStorage.updateReadSeq(sessionId, seq, createTime);
            } else {
                // 不是自己的回复
                DingMessageStorage.updateMaxSeq(sessionId, seq, createTime);
            }
        }

        DingSessionBean session = dingMessageBx.getSession();
        // 当前账户是否为被批示人
        if (!TextUtils.equals(uid, session.getCreator())) {
            // 更新被批示人回复、未读状态
            DingMessageStorage.updateMyDingRepliedState(session.getSessionId(), uid);
        }

        ArrayList<String> atIds = replyEntity.getAtIds();
        DingEvents.NewDingReplyEvent event;
        // A null @ list counts as not mentioned. When mentioned, the reply is also stored as
        // unhandled before the subclassed event is posted.
        if (atIds == null || !atIds.contains(uid)) {
            // @ 列表中不含当前用户
            event = new DingEvents.NewDingReplyEvent(replyEntity);
        } else {
            event = new DingEvents.NewAtDingReplyEvent(replyEntity);
            // @ 列表中包含当前用户, 添加到@列表
            DingMessageStorage.addUnhandledDingAtReply(EntityTranslator.getDingAtMeReply(replyEntity));
        }
        EventManager.postEvent(event);
    }

    public final void handleMyDuuSessionsMultiResult(MyDuuSessionsMultiResultEntity multiResultEntity) {
        RecentDuuSessionManager manager = UserDataSyncFlags.getInstance().getRecentDuuSessionManager();
        // Pages that arrive while no manager is registered are dropped.
        if (manager != null) {
            manager.handleRecentDuuSessionPage(multiResultEntity);
        }
    }

    public final void handleDuuConfirmNotify(DuuConfirmNotifyEntity confirmNotifyEntity) {
        String uid = confirmNotifyEntity.getUserId();
        DuuMessageStorage.confirmDuuMessage(
                confirmNotifyEntity.getSessionId(),
                uid,
                confirmNotifyEntity.getConfirmTime(),
                TextUtils.equals(uid, LoginAccountManager.getAccount().getUid())
        );
    }

    public final void handleMySessionsMultiResult(MySessionsMultiResultEntity multiResultEntity) {
        RecentSessionManager manager = UserDataSyncFlags.getInstance().getRecentSessionManager();
        // Pages that arrive while no manager is registered are dropped.
        if (manager != null) {
            manager.handleRecentSessionPage(multiResultEntity);
        }
    }

    public final void handleDuuReceipt(DuuReceiptEntity receiptEntity) {
        long seq;
        switch (receiptEntity.getStatus()) {
        case 1:
            // 更新Duu的最后读取序列号
            seq = receiptEntity.getSeq();
            // A seq of zero or below is ignored. Status 3 updates the category, and other statuses
            // do nothing.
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

    public final void handleNewDingSessionNotify2(NewDingSessionNotifyEntity newSessionNotifyEntity) {
        DingMessageBx messageBx = newSessionNotifyEntity.getMessageBx();
        if (messageBx == null) {
            LogX.w(logTag, "handleNewDingSessionNotify() ---- ding session is null.");
            return;
        }

        // 创建者信息更新
        String sessionCreatorJid = messageBx.getSession().getCreator();
        // The creator's vcard is requested before the session is stored, and only when it is
        // missing from the cache.
        if (SmallStaffCache.get(sessionCreatorJid) == null) {
            HashMap<String, Long> uids = new HashMap<>();
            uids.put(sessionCreatorJid, -1L);
            SyncContactUtils.syncSmallVcards(uids);
        }

        // Only notify when the storage kept this very instance
        if (DingMessageStorage.addOrUpdateDingMessage(messageBx) != messageBx) {
            return;
        }
        DingSessionBean session = messageBx.getSession();
        // Sessions the current user created raise no new-session event.
        if (TextUtils.equals(session.getCreator(), LoginAccountManager.getAccount().getUid())) {
            return;
        }
        EventManager.postEvent(new DingEvents.NewDingSessionNotifyEvent(session));
    }

    public final void handleDuuReply2(DuuReplyEntity replyEntity) {
        String sessionId = replyEntity.getSessionId();
        long seq = replyEntity.getSeq();
        long createTime = replyEntity.getCreateTime();
        String uid = LoginAccountManager.getAccount().getUid();
        DuuMessageBx duuMessageBx = DuuMessageStorage.getDuuMessage(sessionId);
        // Same flow as handleDingReply2. An unknown session is synced only over an authenticated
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
        DuuSessionBean session = duuMessageBx.getSession();
        // 当前账户是否为被批示人
        if (!TextUtils.equals(uid, session.getCreator())) {
            // 更新被批示人回复、未读状态
            DuuMessageStorage.updateMyDuuRepliedState(session.getSessionId(), uid);
        }

        ArrayList<String> atIds = replyEntity.getAtIds();
        DuuEvents.NewDuuReplyEvent event;
        // A null @ list counts as not mentioned. When mentioned, the reply is stored as unhandled
        // before the event is posted.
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

    public final void handleNewDuuSessionNotify2(NewDuuSessionNotifyEntity newSessionNotifyEntity) {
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

        // The stored instance replaces the incoming one, and the event carries it. There is no
        // identity check, so an already-known session still posts an event unless the current user
        // created it.
        messageBx = DuuMessageStorage.addOrUpdateDuuMessage(messageBx);
        DuuSessionBean session = messageBx.getSession();
        if (TextUtils.equals(
                session.getCreator(), LoginAccountManager.getAccount().getUid())
        ) {
            return;
        }

        EventManager.postEvent(new DuuEvents.NewDuuSessionNotifyEvent(messageBx));
    }

    public final void handleDuuSessionMethodNotify(DuuSessionMethodNotifyEntity methodNotifyEntity) {
        DuuMessageStorage.updateDuuMemberMethod(
                methodNotifyEntity.getSessionId(),
                methodNotifyEntity.getUserId(),
                methodNotifyEntity.getMethod(),
                methodNotifyEntity.getStatus()
        );
    }

    public final void handleNoticeReceipt(NoticeReceiptEntity receiptEntity) {
        // Any notice receipt marks the notice read; this call never marks one unread.
        RoomStorage.updateRoomNoticeReadStatus(
                receiptEntity.getSessionId(),
                receiptEntity.getNoticeId(),
                true
        );
    }

    public final void handleDuuSessionReplyDeleteNotify(DuuSessionReplyDeleteNotifyEntity deleteNotifyEntity) {
        DuuMessageStorage.updateDuuMessageDeleteSeq(
                deleteNotifyEntity.getSessionId(),
                deleteNotifyEntity.getDeleteSeq()
        );
    }

    public final void handlePresence(PresenceEntity presenceEntity) {
        ContactStatus.updatePresence(presenceEntity.getItems());
    }

}
