/*
 * Reconciles the account's recent-session list with pages of server results on a dedicated handler
 * thread. Each page goes to MultiResultRunnable. It drops that page's sessions from the pending
 * read-region and max-seq maps and records the page number. It then filters out sessions whose
 * contact, room, channel or service info is unavailable. After that it compensates delete, recall
 * and read regions, saves session rows, and pulls recent messages, room notices and red-packet
 * messages. Once every page from 1 to the total is recorded, checkTotalComplete applies the
 * leftover read regions and max seqs to sessions no page returned, then stores the page timestamp
 * as the sessions version.
 */
package com.mivaro.logic.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.MySessionItem;
import com.mivaro.imengine.entity.tcp.MySessionsMultiResultEntity;
import com.mivaro.imengine.model.ChannelBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.RoomNoticeBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.SessionReadRegionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.ChannelBx;
import com.mivaro.imengine.model.ext.ServiceBx;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SessionCache;
import com.mivaro.logic.cache.SessionListCacheItem;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.db.manager.storage.ServiceStorage;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.sender.ReceiptSender;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.sync.SyncContactUtils;
import com.mivaro.logic.sync.SyncRoomUtils;
import com.mivaro.logic.sync.SyncSessionUtils;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.util.LogicUtils;
import com.mivaro.logic.util.SequenceRegion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeSet;

/**
 * Owns a HandlerThread from construction; release quits its looper when the manager is no longer
 * needed.
 */
public class RecentSessionManager {

    public static final String TAG = "RecentSessionManager";

    /**
     * Page numbers already handled in this round, guarded by synchronizing on the set itself
     * because the runnable and checkTotalComplete both use it. A page whose info sync fails is
     * removed again, so a later delivery of that page is not skipped.
     */
    public final HashSet<Integer> pageNos = new HashSet<>();

    /**
     * Stored read regions keyed by session id, loaded in the constructor for the current sessions
     * version. Entries are removed as their sessions appear in a page, and whatever is left once
     * all pages arrive is re-applied by checkTotalComplete.
     */
    public final HashMap<String, SessionReadRegionBean> readRegions = new HashMap<>();

    /**
     * Max seq per session that had unread messages in the cache at construction. Sessions returned
     * in a page or flagged unread by the server are removed, and leftovers get 1..maxSeq merged
     * into their read region at completion.
     */
    public final HashMap<String, Long> maxSeqs = new HashMap<>();

    public final HandlerThread handlerThread;

    public final Handler handler;

    /**
     * Starts the worker thread first, because getLooper blocks until that thread has prepared its
     * looper, so the handler is bound before any page is posted. Needs a logged-in account, since
     * the uid is read right away.
     */
    public RecentSessionManager() {
        this.handlerThread = new HandlerThread(TAG);
        this.handlerThread.start();

        this.handler = new Handler(handlerThread.getLooper());

        String uid = LoginAccountManager.getAccount().getUid();

        // 把本地存储的未读消息的readRegion加载到内存中
        ArrayList<SessionReadRegionBean> beans = SessionStorage.getSessionReadRegions(uid, VersionProvider.getInstance()
                .getVersion("version_provider_my_sessions"));
        // A null result leaves readRegions empty, so no stored read region is compensated at
        // completion.
        if (beans != null) {
            for (SessionReadRegionBean bean : beans) {
                readRegions.put(bean.getSessionId(), bean);
            }
        }

        // 把本地存储的未读消息的max-seq加载到内存中
        // a copy: the cache's thread changes the list meanwhile
        for (SessionListCacheItem item : SessionCache.copyOfSessionList()) {
            // Only sessions with unread messages are tracked; sessions with nothing unread need no
            // max-seq compensation.
            if (item.getUnreadCount() > 0) {
                maxSeqs.put(item.getSessionId(), item.getMaxSeq());
            }
        }
    }

    /**
     * Quits the looper, after which posted runnables are no longer run; pages still queued are
     * dropped and never count toward completion.
     */
    public void release() {
        this.quitLooper();
    }

    /**
     * Entry point for each server page. The work runs on the handler thread, directly or by
     * posting, so pages are processed one at a time in arrival order.
     */
    public void handleRecentSessionPage(MySessionsMultiResultEntity entity) {
        this.runOnHandlerThread(new MultiResultRunnable(entity));
    }

    /**
     * Does nothing until the set holds exactly totalPages entries and each number from totalPages
     * down to 1 is present. With totalPages 3, pages {1,2,3} proceed, while {1,2,4} passes the
     * size check and returns in the loop. Only the page check holds the lock; the compensation
     * below touches readRegions and maxSeqs without it.
     */
    public final void checkTotalComplete(MySessionsMultiResultEntity entity) {
        int needPage = entity.getTotalPages();
        synchronized (pageNos) {
            if (pageNos.size() != needPage) {
                return;
            }

            for (int i = needPage; i > 0; i--) {
                if (!pageNos.contains(i)) {
                    return;
                }
            }
        }

        // 所有页都已处理完成，开始补偿
        // 1. 在这里抹掉未读标记
        Iterator<Entry<String, SessionReadRegionBean>> it = readRegions.entrySet().iterator();
        // Each remaining entry is a session that no page returned, so its locally stored read
        // region is applied to its messages as it stands.
        while (it.hasNext()) {
            Entry<String, SessionReadRegionBean> entry = it.next();
            String sessionId = entry.getKey();
            String readRegion = entry.getValue().getReadRegion();
            LogX.i(TAG, String.format("checkTotalComplete() ---- Compensate read region sessionId=%s readRegion=%s",
                    sessionId, readRegion));
            SessionTool.batchUpdateMessageRead(sessionId, readRegion);
        }

        // 2. 将最大seq合并到已读区间中
        for (Entry<String, Long> entry : maxSeqs.entrySet()) {
            String sessionId = entry.getKey();
            long maxSeq = entry.getValue();
            String uid = LoginAccountManager.getAccount().getUid();
            // Example: a leftover maxSeq of 42 gives the region 1 to 42, which is merged into that
            // session's stored read region.
            String seqRgStr = new SequenceRegion(1, maxSeq).toString();
            LogicUtils.mergeServerReadRegionToDb(sessionId, uid, seqRgStr);
        }

        // 3. 更新版本号，仅在补偿成功时更新
        VersionProvider vpder = VersionProvider.getInstance();
        // The version is saved and flushed only after both compensation loops. The constructor
        // loads read regions by this version, so the next run starts from this point.
        vpder.setVersion("version_provider_my_sessions", entity.getTimestamp());
        vpder.flush("version_provider_my_sessions");

        // Reports to UserDataSyncFlags that this manager has reached completion.
        UserDataSyncFlags.getInstance().releaseRecentSessionManager();
    }

    /**
     * Brings local messages in line with one server session before its row is saved: it deletes
     * newly server-deleted seqs, trims old local history, applies recalls and marks messages read.
     * The delete and recall steps merge the server region into the stored one and take the delta
     * of the stored region against the merge, so they act only on what the server adds. With no
     * stored session, the server region is used whole. Returns early if the item has no session
     * bean.
     */
    public final void compensateSessionRegion(MySessionItem sessionItem) {
        String logText = null;

        LogX.d(TAG, "compensateSessionRegion()");
        SessionBean sessionInfo = sessionItem.getSessionBean();
        if (sessionInfo == null) {
            return;
        }

        String sessionId = sessionInfo.getSessionId();
        SessionBean dbSessionInfo = SessionStorage.getSession(sessionId);

        // 1-1. 补偿postDeleteRgion
        String dbPostDeleteDeltaRgStr;
        if (dbSessionInfo != null) {
            String dbDeleteRgStr = dbSessionInfo.getDeleteRegion();
            String deleteRgStr = sessionInfo.getDeleteRegion();
            String dbPostDeleteRgStr = SequenceRegion.mergeSeqRegion(dbDeleteRgStr, deleteRgStr);
            // Delta of the stored delete region against the merge; an empty delta skips the server
            // deletion below.
            dbPostDeleteDeltaRgStr = SequenceRegion.getDeltaRegion(dbDeleteRgStr, dbPostDeleteRgStr);

            // 1-2. 本地消息裁剪
            String dbLocalRgStr = dbSessionInfo.getLocalRegion();
            TreeSet<SequenceRegion> dbLocalRgSet = SequenceRegion.getSeqRegionSet(dbLocalRgStr);
            // The local region is a set of seq ranges; the trim span runs from the first range's
            // start to the last range's end.
            if (dbLocalRgSet != null && !dbLocalRgSet.isEmpty()) {
                long localRgStartSeq = dbLocalRgSet.first().getStartSeq();
                long localRgEndSeq = dbLocalRgSet.last().getEndSeq();
                long archSeq = sessionInfo.getArchSeq();

                // Trims only when the archive seq is past the start of local history and that
                // history spans at least 5000 seqs. The cut ends 2000 past the start or at
                // archSeq, whichever is smaller. For local 100..6000, archSeq 3000 trims 100..2100
                // and archSeq 1000 trims 100..1000.
                if (archSeq > localRgStartSeq && localRgEndSeq - localRgStartSeq >= 5000) {
                    long localRgTrimEndSeq = localRgStartSeq + 2000;
                    localRgTrimEndSeq = archSeq > localRgTrimEndSeq ? localRgTrimEndSeq : archSeq;

                    SequenceRegion localTrimSeqRg = new SequenceRegion(localRgStartSeq, localRgTrimEndSeq);
                    String localTrimRgStr = localTrimSeqRg.toString();
                    // The same merge-then-delta step takes already-deleted seqs out of the trim
                    // range, so trimMessages gets only the part not yet in the delete region.
                    String localTrimDeleteRgStr = SequenceRegion.mergeSeqRegion(dbPostDeleteRgStr, localTrimRgStr);
                    localTrimDeleteRgStr = SequenceRegion.getDeltaRegion(dbPostDeleteRgStr, localTrimDeleteRgStr);

                    logText = String.format("compensateSessionRegion() ---- Local trim sessionId=%s, region=%s",
                            sessionId, localTrimDeleteRgStr);
                    LogX.d(TAG, logText);
                    MessageStorage.trimMessages(sessionId, localTrimDeleteRgStr);
                }
            }
        } else {
            // With no stored session there is no stored delete region to diff against, so the
            // whole server delete region is applied.
            dbPostDeleteDeltaRgStr = sessionInfo.getDeleteRegion();
        }

        // 1-3. 服务器消息裁剪 - 删除
        if (!TextUtils.isEmpty(dbPostDeleteDeltaRgStr)) {
            logText = String.format("compensateSessionRegion() ---- Delete server sessionId=%s, region=%s", sessionId,
                    dbPostDeleteDeltaRgStr);
            LogX.d(TAG, logText);
            // Runs for both branches above and removes stored messages only in the newly deleted
            // seqs, so seqs deleted in an earlier run are not processed again.
            MessageStorage.batchRemoveMessages(sessionId, dbPostDeleteDeltaRgStr, true);
        }

        // 2-1. 计算recall region
        String dbDRecallRgStr;
        if (dbSessionInfo != null) {
            String dbRecallRgStr = dbSessionInfo.getRecallRegion();
            String recallRgStr = sessionInfo.getRecallRegion();
            String dbPostRecallRgStr = SequenceRegion.mergeSeqRegion(dbRecallRgStr, recallRgStr);
            // Recall delta is found the same way as the delete delta: only the seqs the server
            // recalls beyond the stored recall region.
            dbDRecallRgStr = SequenceRegion.getDeltaRegion(dbRecallRgStr, dbPostRecallRgStr);
        } else {
            dbDRecallRgStr = sessionInfo.getRecallRegion();
        }

        // 2-2. 根据recall region修改本地消息
        ArrayList<MessageBean> beans = MessageStorage.getMessagesBySeqRegion(sessionId, true, dbDRecallRgStr);
        // Each message in the recall delta is rewritten as recalled, dropped from the at-me
        // records, then saved back in one batch; a null query result skips all three.
        if (beans != null) {
            for (MessageBean bean : beans) {
                LogicUtils.amendRecallMessage(bean, false, sessionId);
            }
            MessageStorage.batchRemoveAtMeMessages(sessionId, beans);

            MessageStorage.batchUpdateMessages(sessionId, beans);
        }

        // 3-1. 计算read region
        SessionReadRegionBean readBean = SessionStorage.getSessionReadRegion(sessionId,
                LoginAccountManager.getAccount().getUid());
        // Read compensation needs a stored read-region row. A session seen for the first time gets
        // none here and relies on the row that updateMessageStatus writes from the server region.
        if (readBean != null) {
            String dbReadRgStr = readBean.getReadRegion();
            String rdRgStr = sessionItem.getReadRegion();
            String dbPostReadRgStr = SequenceRegion.mergeSeqRegion(dbReadRgStr, rdRgStr);
            // Unlike the delete and recall steps, this delta is taken against the server read
            // region rather than the stored one.
            String dbDReadRgStr = SequenceRegion.getDeltaRegion(rdRgStr, dbPostReadRgStr);

            long minReadSeq = sessionInfo.getArchSeq();
            // With a positive archive seq, the delta is merged with 1..archSeq and then taken
            // against that range; an archSeq of 0 or less skips this.
            if (minReadSeq > 0) {
                SequenceRegion minReadRgSective = new SequenceRegion(1, minReadSeq);
                String minReadRgStr = minReadRgSective.toString();
                dbPostReadRgStr = SequenceRegion.mergeSeqRegion(minReadRgStr, dbDReadRgStr);
                dbDReadRgStr = SequenceRegion.getDeltaRegion(minReadRgStr, dbPostReadRgStr);
            }

            logText = String.format(
                    "compensateSessionRegion() ---- sessionId=%s, locReadRg=%s, readRg=%s, mergedRegion=%s, locDeltaRegion=%s",
                    sessionId, dbReadRgStr, rdRgStr, dbPostReadRgStr, dbDReadRgStr);
            LogX.d(TAG, logText);
            // Marks the resulting delta read through SessionTool, the same call checkTotalComplete
            // uses for leftover sessions.
            SessionTool.batchUpdateMessageRead(sessionId, dbDReadRgStr);
        }
    }

    /**
     * Returns channels for the given ids. Stored channels are used first, and only the missing ids
     * are requested from the server, each with version -1. If every id is stored, no server call
     * is made. Ids the server does not return are simply absent, which syncSessionInfos treats as
     * a failed load.
     */
    public final HashMap<String, ChannelBean> loadChannels(ArrayList<String> channelIds) {
        HashMap<String, ChannelBean> channels = new HashMap<>();

        // 1. 优先从缓存中加载
        HashMap<String, ChannelBean> dbChannels = ServiceStorage.getChannelsMap(channelIds);
        HashMap<String, Long> channelVersions = new HashMap<>();

        for (String channelId : channelIds) {
            ChannelBean dbChannel = dbChannels.get(channelId);
            if (dbChannel == null) {
                channelVersions.put(channelId, -1L);
            } else {
                channels.put(channelId, dbChannel);
            }
        }

        if (channelVersions.isEmpty()) {
            return channels;
        }

        // 2. 缓存中没有的从服务器同步
        ArrayList<ChannelBx> joinedChannelBxs = SyncSessionUtils.syncChannels(channelVersions);
        if (joinedChannelBxs != null && !joinedChannelBxs.isEmpty()) {
            for (ChannelBx channelBx : joinedChannelBxs) {
                // Server results are keyed by their own channel id, not by the requested id.
                channels.put(channelBx.getChannel().getChannelId(), channelBx.getChannel());
            }
        }

        return channels;
    }

    /**
     * Returns rooms for the given jids from storage. Any jid that is missing or stored with room
     * type -2 is synced from the server, and synced rooms are keyed by their room jid. An absent
     * key means the room could not be loaded.
     */
    public final HashMap<String, RoomBean> loadRooms(ArrayList<String> roomIds) {
        // 1. 优先从缓存中读取
        HashMap<String, RoomBean> dbRooms = RoomStorage.getRoomsByRoomIds(roomIds);
        ArrayList<String> unsyncRoomIds = new ArrayList<>();
        HashMap<String, RoomBean> outRooms = new HashMap<>();

        // An empty lookup sends every jid to the server without per-id checks.
        if (dbRooms.isEmpty()) {
            unsyncRoomIds.addAll(roomIds);
        } else {
            for (String roomId : roomIds) {
                RoomBean room = dbRooms.get(roomId);
                if (room == null || room.getRoomType() == -2) {
                    unsyncRoomIds.add(roomId);
                } else {
                    outRooms.put(roomId, room);
                }
            }
        }
        if (unsyncRoomIds.isEmpty()) {
            return outRooms;
        }

        // 2. 缓存中没有的就去同步
        ArrayList<RoomBean> syncedRooms = SyncRoomUtils.syncRooms(unsyncRoomIds);
        if (!(syncedRooms == null || syncedRooms.isEmpty())) {
            for (RoomBean room : syncedRooms) {
                outRooms.put(room.getRoomJid(), room);
            }
        }
        return outRooms;
    }

    /**
     * Compares the worker's thread id with the caller's. On the worker the task runs inline
     * instead of queuing behind the task that called it; from any other thread it is posted and
     * runs later.
     */
    public final void runOnHandlerThread(Runnable runnable) {
        if (handlerThread.getThreadId() == android.os.Process.myTid()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * getLooper returns null once the thread is no longer alive, so there is nothing to quit then.
     */
    public final void quitLooper() {
        Looper looper = handlerThread.getLooper();
        if (looper != null) {
            looper.quit();
        }
    }

    /**
     * Splits the page into sessions with messages beyond the archive seq and all the rest. The
     * first group is compensated, saved, then has recent messages pulled; the second group is only
     * compensated and saved. Items without a session bean or id are skipped entirely.
     */
    public final void syncAllSessionRecentMessages(ArrayList<MySessionItem> sessionItems) {
        LogX.i(TAG, "syncAllSessionRecentMessages().");
        if (sessionItems == null || sessionItems.isEmpty()) {
            return;
        }

        ArrayList<MySessionItem> needRecentMsgItems = new ArrayList<>();
        ArrayList<MySessionItem> findExceptionItems = new ArrayList<>();
        for (MySessionItem sessionItem : sessionItems) {
            SessionBean sessionInfo = sessionItem.getSessionBean();
            if (sessionInfo == null || TextUtils.isEmpty(sessionInfo.getSessionId())) {
                continue;
            }

            long serverMaxSeq = sessionItem.getMaxSequence();
            long currArchSeq = sessionInfo.getArchSeq();
            String deleteRgStr = sessionInfo.getDeleteRegion();

            TreeSet<SequenceRegion> deleteRegionList = SequenceRegion.getSeqRegionSet(deleteRgStr);
            if (deleteRegionList != null && !deleteRegionList.isEmpty()) {
                SequenceRegion lastDeleteRegion = deleteRegionList.last();
                // A server max seq at or below the end of the last delete region becomes one below
                // that region's start. For example, maxSeq 120 with a last region of 100..130
                // becomes 99, so deleted tail seqs do not count as new.
                if (serverMaxSeq <= lastDeleteRegion.getEndSeq()) {
                    serverMaxSeq = lastDeleteRegion.getStartSeq() - 1;
                }
            }

            // Compensation runs before updateMessageStatus because it diffs the server regions
            // against the rows still stored. Once the server session is saved, the deltas would
            // come out empty.
            if (currArchSeq < serverMaxSeq) {
                needRecentMsgItems.add(sessionItem);
                compensateSessionRegion(sessionItem);
            } else {
                // These sessions' archive seq already reaches the adjusted max, so there is
                // nothing to fetch for them.
                findExceptionItems.add(sessionItem);
            }
        }

        // This mutates each item's SessionBean in place, merging in the stored delete region.
        // syncSessionRecentMessages runs after it and so sees the merged delete region.
        updateMessageStatus(needRecentMsgItems);

        for (MySessionItem sessionItem : needRecentMsgItems) {
            // syncSessionRecentMessages re-reads the unadjusted max sequence from the item and
            // repeats its own range checks.
            syncSessionRecentMessages(sessionItem);
        }

        // These items are compensated after the first group is saved but before their own rows are
        // written, so their deltas are still taken against the stored rows.
        for (MySessionItem sessionItem : findExceptionItems) {
            compensateSessionRegion(sessionItem);
        }

        updateMessageStatus(findExceptionItems);

    }

    /**
     * Requests red-packet receive messages for each item that reports isRedPacket; items without a
     * session bean are skipped.
     */
    public final void syncRedPacketReceiveMessages(ArrayList<MySessionItem> sessionItems) {
        LogX.i(TAG, "syncRedPacketReceiveMessages()");
        if (sessionItems == null || sessionItems.isEmpty()) {
            return;
        }
        for (MySessionItem item : sessionItems) {
            SessionBean session = item.getSessionBean();
            if (session == null) {
                continue;
            }
            String sessionId = session.getSessionId();
            if (!item.isRedPacket()) {
                continue;
            }
            SyncSessionUtils.syncRedPacketReceiveMessages(sessionId);
        }
    }

    /**
     * Compares each session's server notice with the stored one by notice id. With the same id, a
     * server read flag is copied locally, and a server unread against a local read sends a notice
     * receipt. With a different or unknown id, the server notice is queued for sync and the local
     * one is dropped. A session with no server notice loses its stored notice.
     */
    public final void syncRoomNoticesList(ArrayList<MySessionItem> sessionItems) {
        LogX.i(TAG, "syncRoomNotices()");
        if (sessionItems == null || sessionItems.isEmpty()) {
            return;
        }

        // Stored notices by session id. By the end it holds the local notices to write back,
        // including those for sessions not in this page.
        HashMap<String, RoomNoticeBean> needStoreNoticeBeans = SessionTool.makeRoomNoticeBeanMap(
                RoomStorage.getAllRoomNotices());

        ArrayList<RoomNoticeBean> needSyncBeans = new ArrayList<>();
        for (MySessionItem item : sessionItems) {
            SessionBean sessionInfo = item.getSessionBean();
            if (sessionInfo == null) {
                continue;
            }
            String sessionId = sessionInfo.getSessionId();
            RoomNoticeBean bean = item.getRoomNoticeBean();
            if (bean == null) {
                needStoreNoticeBeans.remove(sessionId);
                continue;
            } else {
                String readId = bean.getNoticeId();
                boolean readStatus = bean.getReadStatus();

                if (needStoreNoticeBeans.containsKey(sessionId)) {
                    RoomNoticeBean locBean = needStoreNoticeBeans.get(sessionId);
                    if (TextUtils.equals(readId, locBean.getNoticeId())) {
                        if (readStatus != locBean.getReadStatus()) {
                            // The flags differ here, so a true server flag means the local one was
                            // false and is updated. A false server flag means the local one was
                            // true, and the receipt reports that read to the server.
                            if (readStatus) {
                                locBean.setReadStatus(readStatus);
                            } else {
                                ReceiptSender.sendNoticeReceipt(sessionId, readId);
                            }
                        }
                    } else {
                        needStoreNoticeBeans.remove(sessionId);
                        needSyncBeans.add(bean);
                    }
                } else {
                    needSyncBeans.add(bean);
                }
            }
        }

        ArrayList<RoomNoticeBean> storeNoticeBeanList = new ArrayList<>();
        if (!needSyncBeans.isEmpty()) {
            // Synced notices and kept local notices are written together in one call; a null sync
            // result writes only the kept local ones.
            ArrayList<RoomNoticeBean> syncedBeans = SyncRoomUtils.syncRoomNotices(needSyncBeans);
            if (syncedBeans != null) {
                storeNoticeBeanList.addAll(syncedBeans);
            }
        }
        if (!needStoreNoticeBeans.isEmpty()) {
            storeNoticeBeanList.addAll(needStoreNoticeBeans.values());
        }
        if (!storeNoticeBeanList.isEmpty()) {
            RoomStorage.updateAllRoomNotices(storeNoticeBeanList);
        }
    }

    /**
     * 同步会话相关的联系人、聊天室、频道信息，并过滤掉无法展示的会话条目。
     *
     * @param sessionItems
     * @return 过滤后的会话条目，联系人同步失败时返回null
     */
    public final ArrayList<MySessionItem> syncSessionInfos(ArrayList<MySessionItem> sessionItems) {
        LogX.i(TAG, "syncSessionInfos().");

        HashSet<String> isShowInList = new HashSet<>();
        ArrayList<String> staffIds = new ArrayList<>();
        ArrayList<String> roomJids = new ArrayList<>();
        ArrayList<String> channelIds = new ArrayList<>();
        HashMap<String, MySessionItem> serviceIds = new HashMap<>();
        // 1. 找出不同条目对应的jid
        for (MySessionItem item : sessionItems) {
            String sessionId = item.getSessionBean().getSessionId();
            int sessionType = ProtocolUtils.getSessionTypeBySessionId(sessionId);
            String jid = ProtocolUtils.getJidBySessionId(sessionId);
            // Sessions whose id yields no jid are logged and left in the list untouched.
            if (jid == null) {
                LogX.e(TAG, "syncSessionInfos() ---- invalid sessionId " + sessionId, null);
                continue;
            }

            switch (sessionType) {
            case 0:
                staffIds.add(jid);
                break;
            case 1:
                roomJids.add(jid);
                break;
            case 2:
                // Service entries keep the item itself, so an unusable service can later be
                // removed from the list by reference.
                serviceIds.put(jid, item);
                break;
            case 3:
                channelIds.add(jid);
                break;
            default:
                break;
            }
        }

        // 2. 根据jid查联系人信息
        if (!(staffIds == null || staffIds.isEmpty())) {
            boolean stasus = ensureSmallStaffSynced(staffIds);
            if (!stasus) {
                return null;
            }
        }

        // 3. 根据jid查频道和聊天室信息
        if (!channelIds.isEmpty()) {
            HashMap<String, ChannelBean> channels = loadChannels(channelIds);
            // A null or empty result adds every channel session of the page to isShowInList;
            // otherwise only channels missing from the result are added. Sessions in that set are
            // removed at the end.
            if (channels == null || channels.isEmpty()) {
                for (String channelId : channelIds) {
                    isShowInList.add(ProtocolUtils.getSessionIdByJid(channelId));
                }
            } else {
                for (String channelId : channelIds) {
                    if (!channels.containsKey(channelId)) {
                        isShowInList.add(ProtocolUtils.getSessionIdByJid(channelId));
                        LogX.w(TAG, "getAndSyncChannels failed, channelId=" + channelId);
                    }
                }
            }
        }
        if (!roomJids.isEmpty()) {
            HashMap<String, RoomBean> rooms = loadRooms(roomJids);

            if (rooms == null || rooms.isEmpty()) {
                // 获取失败
                for (String roomJid : roomJids) {
                    isShowInList.add(ProtocolUtils.getSessionIdByJid(roomJid));
                }
            } else {
                for (String roomJid : roomJids) {
                    if (!rooms.containsKey(roomJid)) {
                        isShowInList.add(ProtocolUtils.getSessionIdByJid(roomJid));
                        LogX.w(TAG, "getOrSyncRoom failed, roomId=" + roomJid);
                    }
                }
            }
        }

        // 4. 过滤未订阅或已失效的服务号
        if (!serviceIds.isEmpty()) {
            ArrayList<ServiceBx> services = ServiceStorage.getServices(new ArrayList<>(serviceIds.keySet()));
            // If storage finds no services, all service sessions are kept. Otherwise a service
            // that is missing, not subscribed or has status -1 is removed.
            if (services != null && services.size() > 0) {
                HashMap<String, ServiceBx> serviceBxs = new HashMap<>();
                for (ServiceBx service : services) {
                    serviceBxs.put(service.getServiceBean().getServiceCode(), service);
                }

                Set<Entry<String, MySessionItem>> entries = serviceIds.entrySet();
                Iterator<Entry<String, MySessionItem>> it = entries.iterator();
                while (it.hasNext()) {
                    Entry<String, MySessionItem> entry = it.next();
                    ServiceBx serviceBx = serviceBxs.get(entry.getKey());
                    if (serviceBx == null || !serviceBx.getServiceBean().isSub()
                            || serviceBx.getServiceBean().getStatus() == -1) {
                        sessionItems.remove(entry.getValue());
                    }
                }
            }
        }

        // Walks backwards so that removing by index does not shift the items still to be checked.
        for (int i = sessionItems.size() - 1; i >= 0; i--) {
            MySessionItem item = sessionItems.get(i);
            String sessionId = item.getSessionBean().getSessionId();
            if (isShowInList.contains(sessionId)) {
                sessionItems.remove(i);
            }
        }

        return sessionItems;
    }

    /**
     * Fetches messages the session lacks in the span from the cached max seq to the server max
     * seq, minus archived, hidden and deleted seqs. Stops early when the archive seq or cached max
     * already reaches the server max, or when nothing is left to load.
     */
    public final void syncSessionRecentMessages(MySessionItem sessionItem) {
        LogX.d(TAG, "syncSessionRecentMessages() begin.");
        SessionBean serverSession = sessionItem.getSessionBean();
        if (serverSession == null) {
            return;
        }

        String sessionId = serverSession.getSessionId();

        long serverMaxSeq = sessionItem.getMaxSequence();
        long currArchSeq = serverSession.getArchSeq();
        if (currArchSeq >= serverMaxSeq) {
            return;
        }

        long cacheMaxSeq = 0;
        SessionListCacheItem cacheItem = SessionCache.getSessionList().get(sessionId);
        if (cacheItem != null) {
            cacheMaxSeq = cacheItem.getMaxSeq();
        }
        if (serverMaxSeq <= cacheMaxSeq) {
            // 如果服务器最大seq都比本地通知列表所存储的最大seq小，则避免大量消息同步
            return;
        }

        // 计算无需同步的区间：隐藏、归档和删除区间
        SessionBean locSession = SessionStorage.getSession(sessionId);
        String archiveRegion = null;
        String loadRegion = null;
        String hiddenRegion = null;
        if (locSession != null) {
            hiddenRegion = locSession.getHiddenRegion();
        }

        // The archive range 1..archSeq is added only when archSeq is above 1.
        if (currArchSeq > 1) {
            SequenceRegion archiveSeqRegion = new SequenceRegion(1, currArchSeq);
            archiveRegion = archiveSeqRegion.toString();
        }

        loadRegion = SequenceRegion.mergeSeqRegion(archiveRegion, hiddenRegion);

        // The item's delete region was already merged with the stored one by updateMessageStatus,
        // which runs before this method.
        loadRegion = SequenceRegion.mergeSeqRegion(loadRegion, sessionItem.getSessionBean().getDeleteRegion());

        SequenceRegion csRegion = new SequenceRegion(cacheMaxSeq, serverMaxSeq);
        String csRgStr = csRegion.toString();
        // The excluded seqs are clipped to the cache-to-server span, and the delta of that against
        // the span is what gets loaded.
        String exceptionRegion = SequenceRegion.trimRegionWithBorder(loadRegion, cacheMaxSeq, serverMaxSeq);
        loadRegion = SequenceRegion.getDeltaRegion(exceptionRegion, csRgStr);
        if (TextUtils.isEmpty(loadRegion)) {
            return;
        }

        LogX.d(TAG,
                String.format(
                        "syncSessionRecentMessages() ---- sessionId=%s, exceptionRegion=%s, syncRegion=%s",
                        sessionId, exceptionRegion, loadRegion));

        // The load region is cut by trimRegionFromEndWithCount with a count of 13, and the pieces
        // are joined with commas into the query.
        List<MessageBean> totalList = SyncSessionUtils.queryMessages(sessionId,
                TextUtils.join(",", SequenceRegion.trimRegionFromEndWithCount(loadRegion, 13L)));
        // A null result leaves stored messages unchanged.
        if (totalList == null) {
            LogX.d(TAG, "syncServerRecentMessages() -- result is null. sessionId=" + sessionId);
            return;
        }

        MessageStorage.addOrUpdateMessages(sessionId, totalList);

        LogX.d(TAG, "syncSessionRecentMessages() end.");
    }

    /**
     * Returns true with no server call when every jid is already marked synced in
     * UserDataSyncFlags; otherwise returns the result of syncing the rest. Missing staff are
     * requested with version -1 and stored staff with their stored version.
     */
    public final boolean ensureSmallStaffSynced(ArrayList<String> jids) {
        HashMap<String, Long> syncPendingMap = new HashMap<>();

        // 1-1. 记录本地没有的联系人和联系人版本号
        HashMap<String, SmallStaffBean> localMap = ContactStorage.getSmallStaffMapInJids(jids);
        UserDataSyncFlags userMgr = UserDataSyncFlags.getInstance();
        for (String jid : jids) {
            SmallStaffBean staff = localMap.get(jid);
            if (staff == null) {
                if (!userMgr.hasSyncedSmallVcard(jid)) {
                    syncPendingMap.put(jid, -1L);
                }
            } else {
                if (!userMgr.hasSyncedSmallVcard(jid)) {
                    syncPendingMap.put(jid, staff.getVersion());
                }
            }
        }

        // 1-2. 无需同步，直接返回
        if (syncPendingMap.isEmpty()) {
            return true;
        }

        // 2. 从服务器同步
        return SyncContactUtils.syncSmallVcards(syncPendingMap);
    }

    /**
     * Inserts new sessions exactly as the server sent them. Existing ones take local region,
     * hidden region, set-top, notify and mode from the stored row, merge delete and recall
     * regions, then are updated. The session beans are changed in place, which later steps rely
     * on. A read-region row carrying the server read region is written for every item with a
     * session bean, before the sessions.
     */
    public final void updateMessageStatus(List<MySessionItem> sessionItems) {
        LogX.i(TAG, "updateMessageStatus()");
        String uid = LoginAccountManager.getAccount().getUid();

        ArrayList<SessionBean> updatePendingSession = new ArrayList<>();
        ArrayList<SessionBean> insertPendingSession = new ArrayList<>();
        ArrayList<SessionReadRegionBean> dbMrkList = new ArrayList<>();

        // All stored sessions are loaded once up front rather than queried per item.
        HashMap<String, SessionBean> dbSessions = SessionStorage.getSessionsMap();
        for (MySessionItem sessionItem : sessionItems) {
            SessionBean sessionInfo = sessionItem.getSessionBean();
            if (sessionInfo == null) {
                continue;
            }

            SessionBean dbSession = dbSessions.get(sessionInfo.getSessionId());
            if (dbSession == null) {
                // 存储新数据
                insertPendingSession.add(sessionInfo);
            } else {
                // 本地数据，服务器不返回，所以需要复用
                sessionInfo.setLocalRegion(dbSession.getLocalRegion());
                sessionInfo.setHiddenRegion(dbSession.getHiddenRegion());

                // 需要合并操作
                String mergedDeleteRgStr = SequenceRegion.mergeSeqRegion(sessionInfo.getDeleteRegion(),
                        dbSession.getDeleteRegion());
                sessionInfo.setDeleteRegion(mergedDeleteRgStr);

                String mergedRecallRgStr = SequenceRegion.mergeSeqRegion(sessionInfo.getRecallRegion(),
                        dbSession.getRecallRegion());
                sessionInfo.setRecallRegion(mergedRecallRgStr);
                // 置顶等信息使用本地存储的
                sessionInfo.setSetTop(dbSession.isSetTop());
                sessionInfo.setNotify(dbSession.isNotify());
                sessionInfo.setMode(dbSession.getMode());
                updatePendingSession.add(sessionInfo);
            }

            String rdRgStr = sessionItem.getReadRegion();
            String sessionId = sessionInfo.getSessionId();
            SessionReadRegionBean rdMrkBean = new SessionReadRegionBean();
            rdMrkBean.setSessionId(sessionId);
            rdMrkBean.setJid(uid);
            rdMrkBean.setReadRegion(rdRgStr);

            dbMrkList.add(rdMrkBean);

            LogX.d(TAG, String.format("sessionId=%s, archSeq=%d, deleteRegion=%s, readRegion=%s", sessionId,
                    sessionInfo.getArchSeq(), sessionInfo.getDeleteRegion(), rdRgStr));
        }

        SessionStorage.addOrUpdateSessionReadRegions(dbMrkList);

        SessionStorage.addSessions(insertPendingSession);
        SessionStorage.updateSessions(updatePendingSession);
    }

    /**
     * Handles one server page on the handler thread and keeps the entity for the page number,
     * unread ids, timestamp and total page count.
     */
    public class MultiResultRunnable implements Runnable {

        public MySessionsMultiResultEntity entity;

        public MultiResultRunnable(MySessionsMultiResultEntity entity) {
            super();
            this.entity = entity;
        }

        @Override
        public void run() {
            LogX.i(TAG, "MyRunnable begin.");
            int pageNo = entity.getPageNo();

            if (entity.getSessionItem() == null) {
                LogX.e(TAG, new Throwable("Session item of MySessionsMultiResultEntity is empty!"));
                return;
            }
            // 0-2. 本页返回的会话不再需要补偿readRegion和maxSeq
            for (MySessionItem item : entity.getSessionItem()) {
                // Runs before the duplicate-page check, so a repeated page still clears these
                // entries.
                String sessionId = item.getSessionBean().getSessionId();
                readRegions.remove(sessionId);
                maxSeqs.remove(sessionId);
            }
            // 0-3. 服务器标记为未读的会话不补偿maxSeq
            ArrayList<String> unreadItems = entity.getUnreadSessionIds();
            if (unreadItems != null) {
                for (String sessionId : unreadItems) {
                    maxSeqs.remove(sessionId);
                }
            }

            // A page number already recorded stops here, so a duplicate page is not synced twice.
            synchronized (pageNos) {
                if (pageNos.contains(pageNo)) {
                    return;
                }
                pageNos.add(pageNo);
            }

            ArrayList<MySessionItem> filtedList = syncSessionInfos(entity.getSessionItem());

            // On staff sync failure the page is unmarked, so completion cannot be reached until
            // the page is delivered again and succeeds.
            if (filtedList == null) {
                synchronized (pageNos) {
                    pageNos.remove(Integer.valueOf(pageNo));
                }
                return;
            }

            syncAllRecentMessages(RecentSessionManager.this, filtedList);
            syncRoomNotices(RecentSessionManager.this, filtedList);
            syncRedPacketMessages(RecentSessionManager.this, filtedList);
            // Completion is checked only while the engine is authenticated; an unauthenticated
            // pass leaves the version unchanged.
            if (ProtocolEngine.getInstance().isAuthenticated()) {
                checkTotalComplete(RecentSessionManager.this, entity);
            }
            LogX.i(TAG, "MyRunnable end.");
        }
    }

    /**
     * Static delegates forward to the instance methods, taking raw list types.
     */
    public static void syncAllRecentMessages(RecentSessionManager recentSessionManager, ArrayList items) {
        recentSessionManager.syncAllSessionRecentMessages(items);
    }

    public static void syncRoomNotices(RecentSessionManager recentSessionManager, ArrayList items) {
        recentSessionManager.syncRoomNoticesList(items);
    }

    public static void syncRedPacketMessages(RecentSessionManager recentSessionManager, ArrayList items) {
        recentSessionManager.syncRedPacketReceiveMessages(items);
    }

    public static void checkTotalComplete(RecentSessionManager recentSessionManager,
            MySessionsMultiResultEntity multiResult) {
        recentSessionManager.checkTotalComplete(multiResult);
    }

    public static String getTag() {

        return TAG;
    }

    /**
     * These getters return the live maps and set, not copies, so callers see and can change the
     * manager's state.
     */
    public static HashMap getReadRegions(RecentSessionManager recentSessionManager) {

        return recentSessionManager.readRegions;
    }

    public static HashMap getMaxSeqs(RecentSessionManager recentSessionManager) {

        return recentSessionManager.maxSeqs;
    }

    public static HashSet getPageNos(RecentSessionManager recentSessionManager) {

        return recentSessionManager.pageNos;
    }

    /**
     * Behaves exactly like syncSessionInfos, including in-place filtering and a null result when
     * the staff sync fails.
     */
    public static java.util.ArrayList filterSessionItems(RecentSessionManager recentSessionManager,
            java.util.ArrayList sessionItems) {

        return recentSessionManager.syncSessionInfos(sessionItems);
    }
}
