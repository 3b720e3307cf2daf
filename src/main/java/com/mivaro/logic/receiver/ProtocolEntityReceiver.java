/*
 * Takes protocol-event broadcasts from the IM engine and applies each one to the local database,
 * caches or follow-up broadcasts on one shared background thread. newAndRegisterReceiver builds
 * the only instance path: it subscribes to sixteen event actions, and every onReceive wraps its
 * Intent in a HandleProtocolEntityRunnable. That runnable goes through the single static Handler,
 * so events run one at a time in arrival order. Each runnable pulls the parcelable entity out of
 * the extras and dispatches on the action string to one handler method. Room handlers first check
 * that the room is known locally. Several handlers then emit RECEIVE_NEW_MESSAGE broadcasts
 * instead of writing chat messages themselves.
 */
package com.mivaro.logic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.entity.AmpMessageEntity;
import com.mivaro.imengine.entity.AtReadCountNotifyEntity;
import com.mivaro.imengine.entity.BurnControlMessageEntity;
import com.mivaro.imengine.entity.ChangeRosterEntity;
import com.mivaro.imengine.entity.ChangeVcardEntity;
import com.mivaro.imengine.entity.MessageEntity;
import com.mivaro.imengine.entity.MucAddRoomMemberEntity;
import com.mivaro.imengine.entity.MucChangeRoomTypeEntity;
import com.mivaro.imengine.entity.MucDestroyRoomEntity;
import com.mivaro.imengine.entity.MucRemoveRoomMemberEntity;
import com.mivaro.imengine.entity.MucTransferAuthorityEntity;
import com.mivaro.imengine.entity.MucUpdateRoomImageEntity;
import com.mivaro.imengine.entity.MucUpdateSubjectEntity;
import com.mivaro.imengine.entity.NoticeReceiptEntity;
import com.mivaro.imengine.entity.PresenceEntity;
import com.mivaro.imengine.entity.ProtocolEntity;
import com.mivaro.imengine.entity.RoomNoticeNotifyEntity;
import com.mivaro.imengine.entity.SrvMsgNotifyEntity;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.RoomNoticeBean;
import com.mivaro.imengine.model.RosterGroupBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.RosterGroupBx;
import com.mivaro.imengine.util.EntityTranslator;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.db.manager.utils.ContactUtils;
import com.mivaro.logic.db.manager.utils.MessageUtils;
import com.mivaro.logic.db.manager.utils.RoomUtils;
import com.mivaro.logic.db.manager.utils.SessionUtils;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.util.LogicUtils;
import com.mivaro.logic.util.SequenceRegion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 接收所有protocol entity的广播，并在缓冲队列中逐个消费。
 */
public class ProtocolEntityReceiver extends BroadcastReceiver {
    /**
     * Also used as the worker thread's name, so log lines and thread dumps share one label.
     */
    private static final String TAG = ProtocolEntityReceiver.class.getSimpleName();

    /**
     * Static, so every receiver instance shares this one thread and its queue. It is started in
     * the static block before sWorker is built, because static initializers run in textual order
     * and getLooper() needs a started thread.
     */
    private static final HandlerThread sWorkerThread = new HandlerThread(TAG);
    static {
        sWorkerThread.start();
    }

    /**
     * Bound to the worker looper. getLooper() waits until the started thread has prepared its
     * looper, so this handler never sees a null looper.
     */
    private static final Handler sWorker = new Handler(sWorkerThread.getLooper());

    /**
     * Runs the task inline when the caller is already the worker thread, comparing the thread's id
     * with the current tid. Otherwise it queues the task at the end of the handler queue, which
     * keeps all entity handling serial and in FIFO order.
     */
    private void runOnWorkerThread(Runnable runnable) {
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            runnable.run();
        } else {
            sWorker.post(runnable);
        }
    }

    /**
     * Quits the shared looper, which affects every instance because the thread is static. The
     * check guards against getLooper() returning null for a thread that has already ended.
     */
    private void stopWorkerThread() {
        Looper looper = sWorkerThread.getLooper();
        if (looper != null) {
            looper.quit();
        }
    }

    // 实例由newAndRegisterReceiver()方法创建并注册，不允许直接创建。
    private ProtocolEntityReceiver() {}

    /**
     * Creates the receiver and registers it for the sixteen event actions listed below. Each
     * action has a matching branch in HandleProtocolEntityRunnable.run(), so adding an action here
     * needs a new branch there, or it ends in the warning branch.
     */
    public static ProtocolEntityReceiver newAndRegisterReceiver(Context context) {
        ProtocolEntityReceiver pe = new ProtocolEntityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mivaro.imengine.util.intent.action.event.MUC_REMOVE_ROOM_MEMBER");
        filter.addAction("com.mivaro.imengine.util.intent.action.event.MUC_ADD_ROOM_MEMBER");
        filter.addAction("com.mivaro.imengine.util.intent.action.event.MUC_UPDATE_SUBJECT");
        filter.addAction("com.mivaro.imengine.util.intent.action.event.MUC_UPDATE_ROOM_IMAGE");
        filter.addAction("com.mivaro.imengine.util.intent.action.event.MUC_TRANSFER_AUTHORITY");
        filter.addAction("com.mivaro.imengine.util.intent.action.event.MUC_CHANGE_ROOM_TYPE");
        filter.addAction("com.mivaro.imengine.util.intent.action.event.MUC_DESTROY_ROOM");
        filter.addAction("com.mivaro.imengine.util.intent.action.event.RECEIVE_AMP_MESSAGE");
        filter.addAction("com.mivaro.imengine.util.intent.action.event.RECEIVE_NOTICE_RECEIPT");
        filter.addAction("com.mivaro.imengine.util.intent.action.event.RECEIVE_BURN_CONTROL_MESSAGE");
        filter.addAction("com.mivaro.imengine.util.intent.action.event.RECEIVE_SRV_MSG_NOTIFY_IQ");
        filter.addAction("com.mivaro.imengine.util.intent.action.event.CHANGE_VCARD");
        filter.addAction("com.mivaro.imengine.util.intent.action.event.CHANGE_ROSTER");
        filter.addAction("com.mivaro.imengine.util.intent.action.event.RECEIVE_ROSTER_PRESENCE");
        filter.addAction("com.mivaro.imengine.util.intent.action.event.RECEIVE_AT_READ_COUNT_NOTIFY");
        filter.addAction("com.mivaro.imengine.util.intent.action.event.ROOM_NOTICE_NOTIFY");
        // RECEIVER_NOT_EXPORTED exists only from API 33. It keeps broadcasts from other apps away
        // from this receiver. Older versions require the sender to hold this app's signature
        // permission (declared in the manifest), which other apps do not get.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(pe, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // The permission name is built from the package name at run time. Passing a null
            // scheduler means onReceive is called on the main thread.
            context.registerReceiver(pe, filter,
                    context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        return pe;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // onReceive is called on the main thread. Each broadcast is wrapped and handed to the
        // worker thread, so the database work in the handlers stays off the main thread. The
        // Context and Intent are kept for later use.
        runOnWorkerThread(new HandleProtocolEntityRunnable(context, intent));
    }

    /**
     * Non-static inner class, so run() can call the outer receiver's private handle methods
     * directly. It holds one Intent and its Context until the worker runs it.
     */
    private class HandleProtocolEntityRunnable implements Runnable {
        Intent mIntent;
        Context mContext;
        public HandleProtocolEntityRunnable(Context context, Intent intent) {
            mIntent = intent;
            mContext = context;
        }

        @Override
        public void run() {
            final String action = mIntent.getAction();
            LogX.d(TAG, "HandleProtocolEntityRunnable.run() ---- action=" + action);
            final Bundle bundle = mIntent.getExtras();
            // Every action carries its entity under the same extra key. Each branch below casts it
            // to the entity type it expects for its own action.
            ProtocolEntity entity = (ProtocolEntity) bundle.getParcelable(
                    "com.mivaro.imengine.util.intent.extra.event.PROTOCOL_ENTITY");
            // The actions are distinct, so the order of this equality chain changes nothing. Only
            // the first match runs, and each branch calls exactly one handler.
            if (action.equals("com.mivaro.imengine.util.intent.action.event.MUC_REMOVE_ROOM_MEMBER")) {
                // 踢出群成员，包括被群主踢出及自己退出群聊
                handleMucRemoveRoomMember(mContext, (MucRemoveRoomMemberEntity) entity);
            } else if (action.equals("com.mivaro.imengine.util.intent.action.event.MUC_ADD_ROOM_MEMBER")) {
                // 添加群成员
                handleMucAddRoomMember(mContext, (MucAddRoomMemberEntity) entity);
            } else if (action.equals("com.mivaro.imengine.util.intent.action.event.MUC_UPDATE_SUBJECT")) {
                // 更新群主题
                handleMucUpdateSubject(mContext, (MucUpdateSubjectEntity) entity);
            } else if (action.equals("com.mivaro.imengine.util.intent.action.event.MUC_UPDATE_ROOM_IMAGE")) {
                // 群主题头像变更
                handleMucUpdateRoomImage(mContext, (MucUpdateRoomImageEntity) entity);
            } else if (action.equals("com.mivaro.imengine.util.intent.action.event.MUC_TRANSFER_AUTHORITY")) {
                // 群主转让群主权限
                handleMucTransferAuthority(mContext, (MucTransferAuthorityEntity) entity);
            } else if (action.equals("com.mivaro.imengine.util.intent.action.event.MUC_CHANGE_ROOM_TYPE")) {
                // 群类型变更
                handleMucChangeRoomType(mContext, (MucChangeRoomTypeEntity) entity);
            } else if (action.equals("com.mivaro.imengine.util.intent.action.event.MUC_DESTROY_ROOM")) {
                // 销毁群聊
                handleMucDestroyRoom(mContext, (MucDestroyRoomEntity) entity);
            } else if (action.equals("com.mivaro.imengine.util.intent.action.event.RECEIVE_AMP_MESSAGE")) {
                // AMP消息：删除区间、已读、撤回
                handleAmpMessage(mContext, (AmpMessageEntity) entity);
            } else if (action.equals("com.mivaro.imengine.util.intent.action.event.RECEIVE_NOTICE_RECEIPT")) {
                // 通知已读
                handleNoticeReceipt(mContext, (NoticeReceiptEntity) entity);
            } else if (action.equals("com.mivaro.imengine.util.intent.action.event.RECEIVE_BURN_CONTROL_MESSAGE")) {
                // 阅后即焚
                handleBurnControlMessage(mContext, (BurnControlMessageEntity) entity);
            } else if (action.equals("com.mivaro.imengine.util.intent.action.event.RECEIVE_SRV_MSG_NOTIFY_IQ")) {
                // 服务号消息通知处理状态
                handleSrvMsgNotify(mContext, (SrvMsgNotifyEntity) entity);
            } else if (action.equals("com.mivaro.imengine.util.intent.action.event.CHANGE_VCARD")) {
                // 修改个人资料
                handleChangeVcard(mContext, (ChangeVcardEntity) entity);
            } else if (action.equals("com.mivaro.imengine.util.intent.action.event.CHANGE_ROSTER")) {
                // 通讯录变更
                handleChangeRoster(mContext, (ChangeRosterEntity) entity);
            } else if (action.equals("com.mivaro.imengine.util.intent.action.event.RECEIVE_ROSTER_PRESENCE")) {
                // 通讯录在线信息
                ProtocolEntityReceiver.this.handlePresence(mContext, (PresenceEntity) entity);
            } else if (action.equals("com.mivaro.imengine.util.intent.action.event.RECEIVE_AT_READ_COUNT_NOTIFY")) {
                // 通知群@已读消息数量
                handleAtReadCountNotify(mContext, (AtReadCountNotifyEntity) entity);
            } else if (action.equals("com.mivaro.imengine.util.intent.action.event.ROOM_NOTICE_NOTIFY")) {
                // 群公告通知
                handleRoomNoticeNotify(mContext, (RoomNoticeNotifyEntity) entity);
            } else {
                // Reached only for an action not named in this chain. The event is logged and
                // otherwise dropped.
                LogX.w(TAG, "HandleProtocolEntityRunnable.run() ---- Unexpected action.");
            }
        }
    }

    private void handleMucRemoveRoomMember(Context context, MucRemoveRoomMemberEntity entity) {
        // The current account's uid is the JID that the member and actor fields are compared
        // against.
        String myJid = XmppAccountManager.getAccount().getUid();
        String roomId = entity.getRoomId();
        RoomBean room = RoomUtils.getRoom(roomId);
        // Events for rooms missing from the local database are ignored, so a removal can never
        // create room rows.
        if (room == null) {
            LogX.d(TAG, "handleMucRemoveRoomMember() ---- No room info in local database.");
            return;
        }
        if (TextUtils.equals(entity.getMemberJid(), myJid)) {
            // 踢出自己，包括被踢出或自己退出
            if (TextUtils.equals(entity.getActorJid(), myJid)) {
                // 自己退出群
                SessionUtils.removeSession(ProtocolUtils.getSessionIdByJid(roomId), true);
                // Runs after the session removal, so the session row and the room with its members
                // all go together. The sync flag for this room's members is then cleared as well.
                RoomUtils.removeRoomAndAllMembers(roomId);
                UserDataSyncFlags.getInstance().removeSyncedRoomMember(roomId);
            } else {
                // 被群主踢出群
                // 保存消息
                MessageBean msg = EntityTranslator.getRemoveRoomMemberMessage(context, entity);
                // The message is not written here. It is re-broadcast as a RECEIVE_NEW_MESSAGE
                // event, keyed by the session id derived from the room JID.
                if (msg != null) {
                    EventUtils.broadcastProtocolEntity(context,
                            "com.mivaro.imengine.util.intent.action.event.RECEIVE_NEW_MESSAGE",
                            new MessageEntity(ProtocolUtils.getSessionIdByJid(roomId), msg));
                }
                // 标记群被踢出
                RoomUtils.updateRoomType(roomId, -2);
            }
        } else {
            // 踢出群成员
            // 保存消息
            MessageBean msg = EntityTranslator.getRemoveRoomMemberMessage(context, entity);
            if (msg != null) {
                EventUtils.broadcastProtocolEntity(context,
                        "com.mivaro.imengine.util.intent.action.event.RECEIVE_NEW_MESSAGE",
                        new MessageEntity(ProtocolUtils.getSessionIdByJid(roomId), msg));
            }
            // 更新群主题
            String subject = entity.getSubject();
            // An empty or null subject leaves the stored subject unchanged. A non-empty one is
            // trimmed before it is saved.
            if (!TextUtils.isEmpty(subject)) {
                subject = LogicUtils.trimRoomSubject(subject);
                RoomUtils.updateRoomSubject(roomId, subject);
            }
            // 移除成员
            RoomUtils.removeRoomMember(roomId, entity.getMemberJid());
        }
    }

    /**
     * The order is room check, then subject, then contact rows, then room members, then type
     * restore, then message. Staff are first added or updated in the contact table, and then the
     * same list is attached to the room.
     */
    private void handleMucAddRoomMember(Context context, MucAddRoomMemberEntity entity) {
        String roomId = entity.getRoomId();
        RoomBean room = RoomUtils.getRoom(roomId);
        if (room == null) {
            LogX.d(TAG, "handleMucAddRoomMember() ---- No room info in local database.");
            return;
        }
        // 更新群主题
        String subject = entity.getSubject();
        if (!TextUtils.isEmpty(subject)) {
            subject = LogicUtils.trimRoomSubject(subject);
            RoomUtils.updateRoomSubject(roomId, subject);
        }
        // 更新联系人表信息
        ArrayList<SmallStaffBean> staffs = entity.getStaffs();
        ContactUtils.addOrUpdateSmallStaffs(staffs);
        // 添加群成员
        RoomUtils.addRoomMembers(roomId, staffs);
        // 被踢出的群重新加入后恢复群类型
        if (room.getRoomType() == -2) {
            // Only a room left at -2 by the kick path in handleMucRemoveRoomMember is reset to 0.
            // The type is compared on the bean read before any of these updates.
            RoomUtils.updateRoomType(roomId, 0);
        }
        // 保存消息
        MessageBean msg = EntityTranslator.getAddRoomMemberMessage(context, entity);
        // As with the other room events, a null translation means no message event is sent, while
        // the room updates above still stand.
        if (msg != null) {
            EventUtils.broadcastProtocolEntity(context,
                    "com.mivaro.imengine.util.intent.action.event.RECEIVE_NEW_MESSAGE",
                    new MessageEntity(ProtocolUtils.getSessionIdByJid(roomId), msg));
        }
    }

    /**
     * Stores the trimmed subject when one is given, then emits the translated message if the
     * translator returns one.
     */
    private void handleMucUpdateSubject(Context context, MucUpdateSubjectEntity entity) {
        String roomId = entity.getRoomId();
        RoomBean room = RoomUtils.getRoom(roomId);
        if (room == null) {
            LogX.d(TAG, "handleMucUpdateSubject() ---- No room info in local database.");
            return;
        }
        // 更新群主题
        String subject = entity.getSubject();
        if (!TextUtils.isEmpty(subject)) {
            subject = LogicUtils.trimRoomSubject(subject);
            RoomUtils.updateRoomSubject(roomId, subject);
        }
        // 保存消息
        MessageBean msg = EntityTranslator.getUpdateSubjectMessage(context, entity);
        if (msg != null) {
            EventUtils.broadcastProtocolEntity(context,
                    "com.mivaro.imengine.util.intent.action.event.RECEIVE_NEW_MESSAGE",
                    new MessageEntity(ProtocolUtils.getSessionIdByJid(roomId), msg));
        }
    }

    /**
     * Emits no message, unlike the other room handlers. The portrait is always written, and when
     * the entity also has a subject, both fields go in one combined update.
     */
    private void handleMucUpdateRoomImage(Context context, MucUpdateRoomImageEntity entity) {
        String roomId = entity.getRoomId();
        RoomBean room = RoomUtils.getRoom(roomId);
        if (room == null) {
            LogX.d(TAG, "handleMucUpdateRoomImage() ---- No room info in local database.");
            return;
        }
        // 更新群头像
        String portraitId = entity.getRoomImage();
        String subject = entity.getSubject();
        // An empty subject takes the portrait-only path, so a blank subject never overwrites the
        // stored one.
        if (TextUtils.isEmpty(subject)) {
            RoomUtils.updateRoomPortrait(roomId, portraitId);
        } else {
            // 更新群主题
            subject = LogicUtils.trimRoomSubject(subject);
            RoomUtils.updateRoomPortraitAndSubject(roomId, portraitId, subject);
        }
    }

    /**
     * The admin is changed only inside the msg != null branch. If EntityTranslator returns no
     * message, the stored admin stays as it was.
     */
    private void handleMucTransferAuthority(Context context, MucTransferAuthorityEntity entity) {
        String roomId = entity.getRoomId();
        RoomBean room = RoomUtils.getRoom(roomId);
        if (room == null) {
            LogX.d(TAG, "handleMucTransferAuthority() ---- No room info in local database.");
            return;
        }
        // 保存消息
        MessageBean msg = EntityTranslator.getTransferAuthorityMessage(context, entity);
        if (msg != null) {
            EventUtils.broadcastProtocolEntity(context,
                    "com.mivaro.imengine.util.intent.action.event.RECEIVE_NEW_MESSAGE",
                    new MessageEntity(ProtocolUtils.getSessionIdByJid(roomId), msg));
            // 更新群主
            String newAdminJid = entity.getMemberJid();
            // The comparison uses the admin JID read before the update. Naming the current admin
            // again only logs a warning and writes nothing.
            if (TextUtils.equals(room.getAdminJid(), newAdminJid)) {
                LogX.w(TAG, "handleMucTransferAuthority() ---- Can't transfer authority to"
                        + " the same people.");
            } else {
                RoomUtils.updateRoomAdmin(roomId, newAdminJid);
            }
        }
    }

    /**
     * Copies the entity's room type straight into the database. This is the same field the kick
     * and destroy paths set to -2 and -1.
     */
    private void handleMucChangeRoomType(Context context, MucChangeRoomTypeEntity entity) {
        String roomId = entity.getRoomId();
        RoomBean room = RoomUtils.getRoom(roomId);
        if (room == null) {
            LogX.d(TAG, "handleMucChangeRoomType() ---- No room info in local database.");
            return;
        }
        // 更新群类型
        RoomUtils.updateRoomType(roomId, entity.getRoomType());
    }

    /**
     * If the destroyer's JID equals my uid, the room, its session and the member sync flag are
     * deleted with no message. For anyone else the room is only marked -1, and a destroy message
     * is emitted so the chat stays visible.
     */
    private void handleMucDestroyRoom(Context context, MucDestroyRoomEntity entity) {
        String roomId = entity.getRoomId();
        RoomBean room = RoomUtils.getRoom(roomId);
        if (room == null) {
            LogX.d(TAG, "handleMucDestroyRoom() ---- No room info in local database.");
            return;
        }
        // Derived once and used by both branches, both for session removal and for message
        // routing.
        String sessionId = ProtocolUtils.getSessionIdByJid(roomId);
        if (TextUtils.equals(XmppAccountManager.getAccount().getUid(), entity.getDestroyerJid())) {
            // 我是销毁者，群被销毁，直接删除所有群信息即可，不需要显示销毁消息
            RoomUtils.removeRoomAndAllMembers(roomId);
            SessionUtils.removeSession(sessionId, true);
            UserDataSyncFlags.getInstance().removeSyncedRoomMember(roomId);
        } else {
            // 其他人销毁了群，标记群被销毁
            RoomUtils.updateRoomType(roomId, -1);
            // 保存消息
            MessageBean msg = EntityTranslator.getDestroyRoomMessage(context, entity);
            if (msg != null) {
                EventUtils.broadcastProtocolEntity(context,
                        "com.mivaro.imengine.util.intent.action.event.RECEIVE_NEW_MESSAGE",
                        new MessageEntity(sessionId, msg));
            }
        }
    }

    /**
     * Dispatches on the AMP status code. Codes 2 and 3 share the region-deletion path, 1 merges a
     * read region, 4 handles a recall, and any other code is logged.
     */
    private void handleAmpMessage(Context context, AmpMessageEntity entity) {
        int ampStatus = entity.getAmpStatus();
        String sessionId = entity.getSessionId();
        String senderJid = entity.getSenderJid();
        String seqRegion = entity.getSeqRegion();
        // The incoming region is merged with the session's stored delete region. Only the delta,
        // computed from the stored region and the merged one, is passed to batchRemoveMessages.
        // With no stored session, both newRegion and deltaRegion stay equal to the incoming
        // region.
        if (ampStatus == 2 || ampStatus == 3) {
            // 删除区间消息命令
            // 合并消息区间到此会话
            String newRegion = seqRegion;
            String deltaRegion = seqRegion;
            SessionBean sessionBean = SessionUtils.getSession(sessionId);
            if (sessionBean != null) {
                newRegion = SequenceRegion.mergeSeqRegion(sessionBean.getDeleteRegion(), seqRegion);
                deltaRegion = SequenceRegion.getDeltaRegion(sessionBean.getDeleteRegion(), newRegion);
            }
            // 更新删除区间
            SessionUtils.addOrUpdateSessionDeleteRegion(sessionId, newRegion);
            // 清除区间消息
            MessageUtils.batchRemoveMessages(sessionId, deltaRegion);
        } else if (ampStatus == 1) {
            // 已读区间
            LogicUtils.mergeServerReadRegionToDb(sessionId, senderJid, seqRegion);
        } else if (ampStatus == 4) {
            // 撤回消息
            LogicUtils.handleRecallMessage(entity);
            // A recall notification goes out only when the sender is not me and the session's
            // notify flag is on. When there is no local session, isNotify stays true.
            if (!ProtocolUtils.isMyJid(entity.getSenderJid())) {
                boolean isNotify = true;
                SessionBean session = SessionUtils.getSession(sessionId);
                if (session != null) {
                    isNotify = session.isNotify();
                }
                if (isNotify) {
                    // Uses LogicUtils rather than EventUtils, with an action from a different
                    // namespace, and forwards the original AMP entity as is.
                    LogicUtils.broadcastProtocolEntity(context,
                            "com.mivaro.snmessenger.intent.action.AMP_RECALL_NOTIFICATION", entity);
                }
            }
        } else {
            LogX.w(TAG, "Not supported amp status: " + ampStatus);
        }
    }

    private void handleNoticeReceipt(Context context, NoticeReceiptEntity entity) {
        // Marks the given notice in the given session as read by passing true. Nothing is checked
        // beforehand, so what happens with unknown ids is up to RoomUtils.
        RoomUtils.updateRoomNoticeReadStatus(entity.getSessionId(), entity.getNoticeId(), true);
    }

    private void handleBurnControlMessage(Context context, BurnControlMessageEntity entity) {
        String sessionId = entity.getSessionId();
        // The boolean burn flag is stored as an int session mode: true gives 1 and false gives 0.
        // The mode is created for the session if needed.
        SessionUtils.addOrUpdateSessionMode(sessionId, entity.isBurnMode() ?
                1 : 0);
    }

    /**
     * Sets the same handling status on every locally found message listed in the notify. It first
     * groups the loaded beans by session id, then writes one batch per session.
     */
    private void handleSrvMsgNotify(Context context, SrvMsgNotifyEntity entity) {
        ArrayList<SrvMsgNotifyEntity.SrvMsgNotifyItem> items = entity.getItems();
        if (items == null || items.isEmpty()) {
            LogX.w(TAG, "handleSrvMsgNotify() ---- no notify message.");
            return;
        }
        int status = entity.getStatus();
        HashMap<String, ArrayList<MessageBean>> map = new HashMap<String, ArrayList<MessageBean>>();
        for (SrvMsgNotifyEntity.SrvMsgNotifyItem item : items) {
            String sessionId = item.getSessionId();
            long seq = item.getSeq();
            // A negative seq skips only that item, and the rest of the list is still processed.
            if (seq < 0) {
                // 跳过无效的seq
                continue;
            }
            // Items whose message is not in the local database are dropped, so a session whose
            // items all miss never gets an update call.
            MessageBean bean = MessageUtils.getMessageBySeq(sessionId, seq);
            if (bean != null) {
                bean.setHandlingStatus(status);
                // For example, items (A,5), (A,7) and (B,2), all found locally, give A with two
                // beans and B with one. That leads to two batchUpdateMessages calls.
                if (map.containsKey(sessionId)) {
                    map.get(sessionId).add(bean);
                } else {
                    ArrayList<MessageBean> list = new ArrayList<MessageBean>();
                    list.add(bean);
                    map.put(sessionId, list);
                }
            }
        }
        // 更新所有消息的状态
        Iterator<Map.Entry<String, ArrayList<MessageBean>>> itr = map.entrySet().iterator();
        // Iteration follows HashMap order, so batches for different sessions are written in no
        // fixed order.
        while (itr.hasNext()) {
            Map.Entry<String, ArrayList<MessageBean>> entry = itr.next();
            MessageUtils.batchUpdateMessages(entry.getKey(), entry.getValue());
        }
    }

    private void handleChangeVcard(Context context, ChangeVcardEntity entity) {
        SmallStaffBean staff = entity.getSmallStaffBean();
        // Writes the staff bean from the vcard change straight into the contact table, adding it
        // when it is new.
        ContactUtils.addOrUpdateSmallStaff(staff);
    }

    /**
     * The group id is read before the switch for every subtype. Subtype 1 adds, 2 removes by JID
     * and group, 3 updates, and any other subtype does nothing.
     */
    private void handleChangeRoster(Context context, ChangeRosterEntity entity) {
        final String groupId = entity.getRosterGroupBean().getGroupId();
        final SmallStaffBean staff = entity.getSmallStaffBean();
        switch (entity.getSubType()) {
        case 1:
            // 添加联系人
            RosterGroupBean group = ContactUtils.getContactGroup(groupId);
            // A group missing locally is created from the entity's group bean, with item count 1
            // and this staff as its only member.
            if (group == null) {
                // 此分组不存在时，说明加新组
                group = entity.getRosterGroupBean();
                group.setItemCount(1);
                RosterGroupBx bean = new RosterGroupBx();
                bean.setRosterGroup(group);
                ArrayList<SmallStaffBean> staffList = new ArrayList<SmallStaffBean>();
                staffList.add(staff);
                bean.setGroupMembers(staffList);
                ContactUtils.addContactGroup(bean);
            } else {
                // 此分组存在时，说明加现有组
                staff.setGroupId(groupId);
                ContactUtils.addOrUpdateContact(staff);
            }
            break;
        case 2:
            // 删除联系人
            ContactUtils.removeContact(staff.getJid(), groupId);
            break;
        case 3:
            // 更新联系人
            staff.setGroupId(groupId);
            ContactUtils.addOrUpdateContact(staff);
            break;
        default:
            break;
        }
    }

    private void handlePresence(Context context, PresenceEntity entity) {
        // 联系人的在线状态不写数据库，只存在缓存里
        ContactStatus.updatePresence(ContactStatus.fromPresenceItems(entity.getItems()));
    }

    /**
     * Looks up the message by session and seq. If it exists, the count is stored on it and the
     * session/seq pair is recorded as synced. A missing message leaves both untouched.
     */
    private void handleAtReadCountNotify(Context context, AtReadCountNotifyEntity entity) {
        String sessionId = entity.getSessionId();
        long seq = entity.getSeq();
        MessageBean bean = MessageUtils.getMessageBySeq(sessionId, seq);
        if (bean != null) {
            bean.setAtReadCount(entity.getCount());
            MessageUtils.addOrUpdateMessage(sessionId, bean);
            // 记录已同步的群@已读消息数量
            UserDataSyncFlags.getInstance().addSyncedAtReadCountKey(sessionId, seq);
        }
    }

    /**
     * 处理群公告通知
     */
    private void handleRoomNoticeNotify(Context context, RoomNoticeNotifyEntity entity) {
        // Actions 0 and 1 replace the notice with the one carried by the entity. Action 2 replaces
        // it when a notice is present, or else deletes the room's newest local notice. Other
        // actions are logged.
        final RoomNoticeBean notice = entity.getRoomNoticeBean();
        final String roomJid = entity.getRoomId();
        switch (entity.getAction()) {
        case 0:
        case 1:
            // 更新公告
            RoomUtils.replaceRoomNotice(notice);
            break;
        case 2:
            // With no notice attached, the newest local notice for this room is looked up by its
            // JID. If the room has none, nothing happens.
            if (notice == null) {
                // 未带公告时，移除本地最新的群公告
                final RoomNoticeBean lastNotice = RoomUtils.getLastRoomNoticeByRoomJid(roomJid);
                if (lastNotice != null) {
                    RoomUtils.removeRoomNotice(roomJid, lastNotice.getNoticeId());
                }
            } else {
                RoomUtils.replaceRoomNotice(notice);
            }
            break;
        default:
            LogX.w(TAG, "handleRoomNoticeNotify() ---- Unknown action!");
            break;
        }
    }
}
