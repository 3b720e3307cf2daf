/*
 * Performs a full synchronization of the recent-session list with the XMPP server and writes the
 * results to local storage. syncRecentSessions drives every step. It fetches the sessions changed
 * since a stored timestamp and refreshes contacts and rooms. It then sorts the sessions by last
 * activity, saves notify flags, reconciles delete, recall and read regions, fills in recent
 * messages and reconciles room notices. All methods are static and share no fields; they pass
 * state only through the database helpers and SessionCache, so some steps must run before others
 * overwrite the local session rows.
 */
package com.mivaro.snmessenger.sync;

import android.text.TextUtils;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.entity.MySessionItem;
import com.mivaro.imengine.entity.MySessionsEntity;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomNoticeBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.SessionReadRegionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SessionCache;
import com.mivaro.logic.cache.SessionListCacheItem;
import com.mivaro.logic.db.manager.utils.ContactUtils;
import com.mivaro.logic.db.manager.utils.MessageUtils;
import com.mivaro.logic.db.manager.utils.RoomUtils;
import com.mivaro.logic.db.manager.utils.SessionUtils;
import com.mivaro.logic.manager.VersionProvider;
import com.mivaro.logic.sender.ReceiptSender;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.sync.SyncContactUtils;
import com.mivaro.logic.sync.SyncRoomUtils;
import com.mivaro.logic.sync.SyncSessionUtils;
import com.mivaro.logic.util.HashList;
import com.mivaro.logic.util.LogicUtils;
import com.mivaro.logic.util.SequenceRegion;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

/**
 * 基于xmpp，最近会话相关的全量同步逻辑
 */
public class RecentSessionSynchronization {
    private static final String TAG = RecentSessionSynchronization.class.getSimpleName();
    /**
     * Key under which VersionProvider keeps the server timestamp of the last sync; it is read
     * before the request and written only at the end of syncRecentSessions.
     */
    private static final String VERSION_PROVIDER_MY_SESSIONS = "version_provider_my_sessions";


    /**
     * Without a connection, sessionList stays null and maxTimestamp stays -1, so only contacts and
     * rooms are refreshed from local data and no timestamp is written.
     */
    public static void syncRecentSessions() {
        LogX.i(TAG, "syncRecentSessions() --- Enter.");
        // 获取当前的时间戳，后续使用
        long timestamp = VersionProvider.getInstance().getVersion(VERSION_PROVIDER_MY_SESSIONS);
        List<MySessionItem> sessionList = null;
        long maxTimestamp = -1;
        ConnectionWrapper connectionWrapper = SnApp.getConnection();
        if (connectionWrapper != null) {
            MySessionsEntity retEntity = connectionWrapper.getMySessions(timestamp);
            sessionList = retEntity.getSessionItems();
            // 对于任何情况下，只要获取了就用它，照单全收，所以直接将MaxTimestamp获取
            maxTimestamp = retEntity.getTimestamp();
        }

        // Runs before the emptiness check, so roster groups, local contacts and cached sessions
        // are refreshed even when the server reports no changes.
        syncContactsAndRooms(sessionList);

        // An empty reply returns here without advancing the stored timestamp, so the next sync
        // asks again from the same point.
        if (sessionList == null || sessionList.isEmpty()) {
            return;
        }
        LogX.i(TAG, "syncRecentSessions() --- sessionList.size=" + sessionList.size());
        // 按最近活跃时间降序排列MySessionItem列表
        Collections.sort(sessionList, new MySessionItemComparator());
        // 保存session的notify状态
        syncSessionNotifyStatus(sessionList);
        // 同步各会话的最近消息
        syncAllSessionRecentMessages(sessionList);
        // 同步群公告
        syncRoomNotices(sessionList);
        if (maxTimestamp != -1) {
            if (SnApp.getApplication().isLoginOK()) {
                // 登录态下才记录本地的最新时间戳
                try {
                    VersionProvider.getInstance().setVersion(VERSION_PROVIDER_MY_SESSIONS, maxTimestamp);
                    VersionProvider.getInstance().flush(VERSION_PROVIDER_MY_SESSIONS);
                } catch (NumberFormatException e) {
                    LogX.e(TAG, e);
                }
            }
        }
        LogX.i(TAG, "syncRecentSessions() --- Exit.");
    }


    /**
     * 同步所有会话的最近消息（从服务器同步过来的，用来补齐本地缺失的最新消息）
     *
     * @param sessionList
     */
    private static void syncAllSessionRecentMessages(List<MySessionItem> sessionList) {
        if (sessionList == null || sessionList.isEmpty()) {
            return;
        }
        LogX.i(TAG, "syncAllSessionRecentMessages() begin.");
        // Items whose effective server maximum lies beyond the archive point go to hasArchiveList
        // and have recent messages fetched; the rest only have their regions reconciled.
        ArrayList<MySessionItem> hasArchiveList = new ArrayList<MySessionItem>();
        ArrayList<MySessionItem> hasNotArchiveList = new ArrayList<MySessionItem>();

        //1.集合分类(是否有归档消息)
        for (MySessionItem item : sessionList) {
            SessionBean session = item.getSessionBean();
            // Items without a session id are skipped here and never reach updateMessageStatus.
            if (session == null || TextUtils.isEmpty(session.getSessionId())) {
                continue;
            }
            long maxSeq = item.getMaxSequence();
            long archSeq = session.getArchSeq();
            // If the server maximum falls at or below the end of the last delete region in the
            // set, the maximum is pulled back to just before that region. Example: maxSeq 50 with
            // a last region 41..60 gives 40, and with archSeq 40 the item then counts as having
            // nothing past the archive. A last region 30..45 leaves 50 unchanged.
            TreeSet<SequenceRegion> regionSet = SequenceRegion.getSeqRegionSet(session.getDeleteRegion());
            if (regionSet != null && !regionSet.isEmpty()) {
                SequenceRegion lastRegion = regionSet.last();
                if (maxSeq <= lastRegion.getEndSeq()) {
                    maxSeq = lastRegion.getStartSeq() - 1;
                }
            }
            if (archSeq < maxSeq) {
                hasArchiveList.add(item);
                // compensateSessionRegion runs before updateMessageStatus for the same item
                // because it compares the server regions with the local row, and
                // updateMessageStatus merges the server delete, recall and read regions into that
                // row.
                compensateSessionRegion(item);
            } else {
                hasNotArchiveList.add(item);
            }
        }

        //2.先更新需要补齐消息的会话并同步其最近消息,再处理其余会话
        updateMessageStatus(hasArchiveList);
        for (MySessionItem item : hasArchiveList) {
            syncSessionRecentMessages(item);
        }
        // Same order for the remaining items: reconcile regions first, then store the merged
        // session and read state.
        for (MySessionItem item : hasNotArchiveList) {
            compensateSessionRegion(item);
        }
        updateMessageStatus(hasNotArchiveList);
        LogX.i(TAG, "syncAllSessionRecentMessages() end.");
    }

    /**
     * Count passed to trimRegionFromEndWithCount, bounding the region requested for one session.
     */
    private static final int MAX_RECENT_MESSAGE_SYNC_SIZE_FOR_SESSION = 12;

    /**
     * 基于seq的单个会话与服务器的最近消息补齐
     */
    private static void syncSessionRecentMessages(MySessionItem sessionItem) {
        LogX.d(TAG, "begin syncSessionRecentMessages()");
        // 同步服务器端的最近消息，本地没有的保存，本地有的话覆盖更新
        SessionBean session = sessionItem.getSessionBean();
        if (session == null) {
            return;
        }
        String sessionId = session.getSessionId();

        long serverMaxSeq = sessionItem.getMaxSequence();
        long archiveSeq = session.getArchSeq();
        if (archiveSeq >= serverMaxSeq) {
            // 服务器没有归档之后的消息，无需补齐
            return;
        }

        HashList<String, SessionListCacheItem> sessionList = SessionCache.getSessionList();
        SessionListCacheItem sessionListCacheItem = sessionList.get(sessionId);
        // A session missing from SessionCache counts as having local maximum 0. Example: with
        // server maximum 30 and no cache entry, the candidate range is 0..30.
        long localMaxSeq = 0L;
        if (sessionListCacheItem != null) {
            localMaxSeq = sessionListCacheItem.getMaxSeq();
        }
        if (serverMaxSeq <= localMaxSeq) {
            return;
        }
        long beginSeq = localMaxSeq;
        long endSeq = serverMaxSeq;
        SessionBean localSession = SessionUtils.getSession(sessionId);
        String localHiddenRegion = null;
        if (localSession != null) {
            localHiddenRegion = localSession.getHiddenRegion();
        }
        // 归档Region
        String archiveRegion = null;
        // archSeq 0 means nothing is archived, so null is merged instead of a region. With archSeq
        // 100 the region is 1..100.
        if (archiveSeq > 0) {
            archiveRegion = new SequenceRegion(1, archiveSeq).toString();
        }

        String exceptionRegion = SequenceRegion.mergeSeqRegion(archiveRegion, localHiddenRegion);
        exceptionRegion = SequenceRegion.mergeSeqRegion(exceptionRegion, session.getDeleteRegion());
        // 将排除区间裁剪到[beginSeq, endSeq]范围内
        exceptionRegion = SequenceRegion.trimRegionWithBorder(exceptionRegion, beginSeq, endSeq);
        SequenceRegion sendRegion = new SequenceRegion(beginSeq, endSeq);
        String syncRegion = SequenceRegion.getDeltaRegion(exceptionRegion, sendRegion.toString());
        if (TextUtils.isEmpty(syncRegion)) {
            return;
        }
        LogX.d(TAG, String.format("syncSessionRecentMessages() ---- sessionId=%s, exceptionRegion=%s, syncRegion=%s", sessionId, exceptionRegion, syncRegion));
        // Only the trimmed region is queried, so the request never exceeds the count in
        // MAX_RECENT_MESSAGE_SYNC_SIZE_FOR_SESSION.
        String maxCntRegion = SequenceRegion.trimRegionFromEndWithCount(syncRegion, MAX_RECENT_MESSAGE_SYNC_SIZE_FOR_SESSION);
        List<MessageBean> retList = SyncSessionUtils.queryMessages(sessionId, maxCntRegion);
        if (retList == null) {
            LogX.d(TAG, "syncServerRecentMessages() -- result is null. sessionId=" + sessionId);
            return;
        }
        // 查询到的消息直接添加或更新到本地
        MessageUtils.addOrUpdateMessages(sessionId, retList);
    }

    /**
     * Applies server-side deletes and recalls to one session's stored messages and reports local
     * read progress back to the server. Deletes and recalls use the part of each server region
     * missing from the local row, or the whole server region when there is no local row. Read
     * receipts cover sequences read locally but not on the server.
     */
    private static void compensateSessionRegion(MySessionItem sessionItem) {
        LogX.d(TAG, "updateSessionRegion()");
        SessionBean session = sessionItem.getSessionBean();
        if (session == null) {
            return;
        }
        String sessionId = session.getSessionId();
        boolean isGroup = ProtocolUtils.isGroupChatSession(sessionId);
        String sessionJid =ProtocolUtils.getJidBySessionId(sessionId);

        SessionBean localSession = SessionUtils.getSession(sessionId);

        //1.处理删除消息
        String deleteRegionInfo = null;
        if (localSession != null) {
            String mergedDelete = SequenceRegion.mergeSeqRegion(localSession.getDeleteRegion(),session.getDeleteRegion());
            // The delta of the local delete region against the union is what the server deleted
            // and the local row does not yet record; those messages are removed.
            deleteRegionInfo = SequenceRegion.getDeltaRegion(localSession.getDeleteRegion(),mergedDelete);

            String deleteRegionInfo1 = SequenceRegion.getDeltaRegion(session.getDeleteRegion(),mergedDelete);
        }else {
            deleteRegionInfo = session.getDeleteRegion();
        }
        MessageUtils.batchRemoveMessages(sessionId,deleteRegionInfo);

        //2.recall
        String recallRegionInfo = null;
        if (localSession != null){
            String mergedRecall = SequenceRegion.mergeSeqRegion(localSession.getRecallRegion(),session.getRecallRegion());
            recallRegionInfo = SequenceRegion.getDeltaRegion(localSession.getRecallRegion(),mergedRecall);
        }else {
            recallRegionInfo = session.getRecallRegion();
        }

        // Messages in the newly recalled region are loaded, rewritten by amendRecallMessage and
        // saved back in one batch; a null list skips the update.
        ArrayList<MessageBean> msgList = MessageUtils.getMessagesBySeqRegion(sessionId,true,recallRegionInfo);
        if (msgList != null){
            for (MessageBean msgBean : msgList){
                LogicUtils.amendRecallMessage(msgBean);
            }
            MessageUtils.batchUpdateMessages(sessionId,msgList);
        }

        //3.处理read
        String selfJid = XmppAccountManager.getAccount().getUid();
        // Only the current account's read record is used; without one, nothing is reported, and
        // updateMessageStatus later creates the record from the server value.
        SessionReadRegionBean readRegionBean = SessionUtils.getSessionReadRegion(sessionId, selfJid);
        if (readRegionBean != null) {
            String localReadRegion = readRegionBean.getReadRegion();
            String serverReadRegion = sessionItem.getReadRegion();
            String mergedRegion = SequenceRegion.mergeSeqRegion(localReadRegion, serverReadRegion);
            // The reversed diff gives sequences read locally that the server has not recorded.
            String deltaRegion = SequenceRegion.getDeltaRegion(serverReadRegion, mergedRegion);

            long archSeq = session.getArchSeq();
            // Archived sequences are removed from the receipt region. Example: local read 1..50,
            // server read 1..40 and archSeq 45 shrink the delta from 41..50 to 46..50.
            if (archSeq > 0) {
                String zeroToArch = new SequenceRegion(1, archSeq).toString();
                mergedRegion = SequenceRegion.mergeSeqRegion(zeroToArch, deltaRegion);
                deltaRegion = SequenceRegion.getDeltaRegion(zeroToArch, mergedRegion);
            }
            LogX.d(TAG, String.format("updateSessionRegion() ---- sessionId=%s, locReadRg=%s, readRg=%s, mergedRegion=%s, locDeltaRegion=%s", sessionId, localReadRegion, serverReadRegion,mergedRegion, deltaRegion));

            if (!TextUtils.isEmpty(deltaRegion)) {
                // Group receipts are sent only when the delta region matches stored messages,
                // together with the sequences of messages that mention the current user.
                if (isGroup) {
                   ArrayList<Long> atMeSeqs = new ArrayList<Long>();
                   ArrayList<MessageBean> beanList = MessageUtils.getMessagesBySeqRegion(sessionId,true,deltaRegion);
                    if (beanList != null && !beanList.isEmpty()) {
                        for (MessageBean msg : beanList) {
                            long curSeq = msg.getSeq();
                            if (ProtocolUtils.isMessageAtMe(msg)) {
                                atMeSeqs.add(curSeq);
                            }
                        }
                        ReceiptSender.sendRoomAmpStatus(sessionId, atMeSeqs, deltaRegion, 1);
                    }
                } else {
                    // One-to-one sessions send the region directly, without looking for local
                    // messages.
                    ReceiptSender.sendSingleAmpStatus(sessionId, deltaRegion, 1);
                }
            }
        }
    }

    // 同步所有会话的通知状态
    private static void syncSessionNotifyStatus(List<MySessionItem> sessionList) {
        // Only the notify flag is copied onto sessions already stored, keeping every other local
        // field. Sessions unknown locally are inserted as the server sent them, so later steps
        // that load the local session find a row.
        if (sessionList == null || sessionList.isEmpty()) {
            return;
        }
        LogX.i(TAG, "syncSessionNotifyStatus()");
        HashMap<String, SessionBean> curSessionMap = SessionTool.makeSessionBeanMap(SessionUtils.getSessions());
        ArrayList<SessionBean> updateList = new ArrayList<SessionBean>();
        ArrayList<SessionBean> insertList = new ArrayList<SessionBean>();

        for (MySessionItem sessionItem : sessionList) {
            SessionBean session = sessionItem.getSessionBean();
            if (session == null) {
                continue;
            }
            String sessionId = session.getSessionId();
            if (curSessionMap.containsKey(sessionId)) {
                SessionBean curSessionBean = curSessionMap.get(sessionId);
                curSessionBean.setNotify(session.isNotify());
                updateList.add(curSessionBean);
            } else {
                insertList.add(session);
            }
        }
        SessionUtils.addSessions(insertList);
        SessionUtils.updateSessions(updateList);
    }

    // 批量同步群公告
    private static void syncRoomNotices(List<MySessionItem> sessionList) {
        if (sessionList == null || sessionList.isEmpty()) {
            return;
        }
        LogX.i(TAG, "syncRoomNotices()");
        // After the loop, curNoticeMap holds only notices that can be saved without asking the
        // server. Entries whose server notice is missing or has a new id are removed. Entries for
        // rooms absent from sessionList stay and are rewritten unchanged.
        HashMap<String, RoomNoticeBean> curNoticeMap = SessionTool.makeRoomNoticeBeanMap(RoomUtils.getAllRoomNotices());
        ArrayList<RoomNoticeBean> needSyncNoticeList = new ArrayList<RoomNoticeBean>();
        for (MySessionItem sessionItem : sessionList) {
            SessionBean session = sessionItem.getSessionBean();
            if (session == null) {
                continue;
            }
            String sessionId = session.getSessionId();
            RoomNoticeBean serverSessionNotice = sessionItem.getRoomNoticeBean();
            // With no notice on the server, the local entry is dropped from the map and so is left
            // out of the final write.
            if (serverSessionNotice == null) {
                curNoticeMap.remove(sessionId);
                continue;
            }
            String serverNoticeId = serverSessionNotice.getNoticeId();
            boolean serverNoticeStatus = serverSessionNotice.getReadStatus();
            if (curNoticeMap.containsKey(sessionId)) {
                // 执行noticeId比较逻辑，若相同，则比较本地和服务器readStatus是否一致；若不一致，则更新本地；若不同，则读取服务器server notice加入待同步列表
                RoomNoticeBean localSessionNotice = curNoticeMap.get(sessionId);
                String localNoticeId = localSessionNotice.getNoticeId();
                if (TextUtils.equals(serverNoticeId, localNoticeId)) {
                    boolean localNoticeStatus = localSessionNotice.getReadStatus();
                    if (serverNoticeStatus != localNoticeStatus) {
                        // When the server says read, the bean inside curNoticeMap is changed and
                        // saved with the map values at the end; when only the local copy is read,
                        // a receipt is sent and the bean is left as is.
                        if (serverNoticeStatus) {
                            // 服务器上是已读，直接设置一下本地的NoticeBean已读状态即可
                            localSessionNotice.setReadStatus(serverNoticeStatus);
                        } else {
                            // 本地已读而服务器未读，向服务器发送公告回执
                            ReceiptSender.sendNoticeReceipt(sessionId, localNoticeId);
                        }
                    }
                } else {
                    curNoticeMap.remove(sessionId);
                    // A changed notice id means the server notice is fetched fresh, and the old
                    // local entry is dropped so it is not written alongside the new one.
                    needSyncNoticeList.add(serverSessionNotice);
                }
            } else {
                // 直接将serverNotice加入待同步列表
                needSyncNoticeList.add(serverSessionNotice);
            }
        }
        ArrayList<RoomNoticeBean> updateList = new ArrayList<RoomNoticeBean>();
        if (!needSyncNoticeList.isEmpty()) {
            // Fetched notices and the remaining local ones are saved in a single
            // updateAllRoomNotices call; a null fetch result saves only the local ones.
            ArrayList<RoomNoticeBean> retNoticeList = SyncRoomUtils.syncRoomNotices(needSyncNoticeList);
            if (retNoticeList != null) {
                updateList.addAll(retNoticeList);
            }
        }
        if (!curNoticeMap.isEmpty()) {
            // 有一部分的RoomNoticeBean在本地处理后，不需要再与服务器交互的，所以直接存入数据库中
            updateList.addAll(curNoticeMap.values());
        }
        if (!updateList.isEmpty()) {
            RoomUtils.updateAllRoomNotices(updateList);
        }
    }

    // 同步全部会话的联系人和群信息到本地
    private static void syncContactsAndRooms(List<MySessionItem> sessionList) {
        // Gathers the contacts and rooms the client knows of, dedupes them by session id, then
        // refreshes small vCards and room data. Sources are read in order: local contacts, then
        // SessionCache entries, then the server list. syncedSessionIds lets the first source that
        // claims a session id win. A null sessionList only skips the last source.
        LogX.i(TAG, "syncContactsAndRooms() begin.");

        // 首先同步花名册组信息
        ContactSynchronization.syncRosterGroups();
        LogX.i(TAG, "syncContactsAndRooms() ---- syncRosterGroups() accomplished.");

        ArrayList<SmallStaffBean> localAllContacts = ContactUtils.getAllContacts();
        ArrayList<String> allRoomSessionIds = new ArrayList<String>();
        HashSet<String> syncedSessionIds = new HashSet<String>();
        ArrayList<SmallStaffBean> needUpdateSmallStaffList = new ArrayList<SmallStaffBean>();

        // 将本地通讯录也计入到全量同步逻辑中来
        if (localAllContacts != null) {
            for (SmallStaffBean localContact : localAllContacts) {
                String jid = localContact.getJid();
                String sessionId = ProtocolUtils.getSessionIdByJid(jid);
                // Local contacts are queued with their stored beans, so their existing version
                // reaches syncSmallVcards; contacts whose jid gives no session id are skipped.
                if (!TextUtils.isEmpty(sessionId) && !syncedSessionIds.contains(sessionId)) {
                    syncedSessionIds.add(sessionId);
                    needUpdateSmallStaffList.add(localContact);
                }
            }
        }

        HashList<String, SessionListCacheItem> sessionList1 = SessionCache.getSessionList();
        ArrayList<String> allServerJidList = new ArrayList<String>();
        for (SessionListCacheItem sessionListCacheItem : sessionList1) {
            String sessionId = sessionListCacheItem.getSessionId();
            if (TextUtils.isEmpty(sessionId) || syncedSessionIds.contains(sessionId)) {
                continue;
            }
            syncedSessionIds.add(sessionId);
            if (ProtocolUtils.isGroupChatSession(sessionId)) {
                allRoomSessionIds.add(sessionId);
            } else if (!ProtocolUtils.isServiceChatSession(sessionId)) {
                String jid = ProtocolUtils.getJidBySessionId(sessionId);
                allServerJidList.add(jid);
            }
        }
        LogX.i(TAG, "syncContactsAndRooms() ----All local recent contacts end; All server recent contacts start");

        if (sessionList != null) {
            for (MySessionItem sessionItem : sessionList) {
                SessionBean session = sessionItem.getSessionBean();
                if (session == null) {
                    continue;
                }
                String sessionId = session.getSessionId();
                if (TextUtils.isEmpty(sessionId) || syncedSessionIds.contains(sessionId)) {
                    continue;
                }
                syncedSessionIds.add(sessionId);
                if (ProtocolUtils.isGroupChatSession(sessionId)) {
                    allRoomSessionIds.add(sessionId);
                } else if (!ProtocolUtils.isServiceChatSession(sessionId)) { // 服务会话不参与联系人同步
                    String jid = ProtocolUtils.getJidBySessionId(sessionId);
                    allServerJidList.add(jid);
                }
            }
        }
        if (!allServerJidList.isEmpty()) {
            // Jids found in the contact table are queued with their stored beans and removed from
            // allServerJidList, leaving only jids without a local record.
            ArrayList<SmallStaffBean> retServerJidList = ContactUtils.getSmallStaffBeans(allServerJidList);
            String relatedJid;
            if (retServerJidList != null) {
                for (SmallStaffBean curBean : retServerJidList) {
                    relatedJid = curBean.getJid();
                    allServerJidList.remove(relatedJid);
                    needUpdateSmallStaffList.add(curBean);
                }
            }
            // 将数据库中并不存在的jid加入到需要更新的SmallStaffBean列表中
            for (String notMappedJid : allServerJidList) {
                SmallStaffBean smallStaffBean = new SmallStaffBean();
                smallStaffBean.setJid(notMappedJid);
                // Jids with no contact row get a bean carrying only the jid and version -1.
                smallStaffBean.setVersion(-1L);
                needUpdateSmallStaffList.add(smallStaffBean);
            }
        }

        // 同步小名片
        SyncContactUtils.syncSmallVcards(needUpdateSmallStaffList);
        LogX.i(TAG, "syncContactsAndRooms() ----All server recent contacts end; Sync rooms start");

        // 将群会话列表转换成字符串，调用syncRooms()
        String clientRoomQuery = LogicUtils.getNoRepeatListString(allRoomSessionIds);
        // getNoRepeatListString may return null, in which case no room sync request is made.
        if (clientRoomQuery != null) {
            SyncRoomUtils.syncRooms(clientRoomQuery);
        }
        LogX.i(TAG, "syncContactsAndRooms() end.");
    }

    // 最近会话相关的全量同步后，更新本地的会话
    private static void updateMessageStatus(List<MySessionItem> sessionList) {
        // For a known session, the server bean is saved with the local region, hidden region, pin
        // state and mode copied from the local row, and with the delete and recall regions merged
        // from both sides. Unknown sessions are inserted as received. The server read region is
        // merged into the current account's read record, or becomes a new record.
        LogX.i(TAG, "updateMessageStatus()");
        String selfJid = XmppAccountManager.getAccount().getUid();
        HashMap<String, SessionBean> curSessionMap = SessionTool.makeSessionBeanMap(SessionUtils.getSessions());
        ArrayList<SessionBean> updateList = new ArrayList<SessionBean>();
        ArrayList<SessionBean> insertList = new ArrayList<SessionBean>();
        ArrayList<SessionReadRegionBean> sessionReadRegionBeanList = new ArrayList<SessionReadRegionBean>();

        for (MySessionItem sessionItem : sessionList) {
            SessionBean session = sessionItem.getSessionBean();
            if (session == null) {
                continue;
            }
            SessionBean localSessionBean = curSessionMap.get(session.getSessionId());
            if (localSessionBean == null) {
                insertList.add(session);
            } else {
                session.setLocalRegion(localSessionBean.getLocalRegion());
                session.setHiddenRegion(localSessionBean.getHiddenRegion());
                session.setDeleteRegion(SequenceRegion.mergeSeqRegion(session.getDeleteRegion(),localSessionBean.getDeleteRegion()));
                session.setRecallRegion(SequenceRegion.mergeSeqRegion(session.getRecallRegion(),localSessionBean.getRecallRegion()));
                session.setSetTop(localSessionBean.isSetTop());
                session.setMode(localSessionBean.getMode());
                updateList.add(session);
            }
            String readRegion = sessionItem.getReadRegion();
            String sessionId = session.getSessionId();
            SessionReadRegionBean sessionReadRegionBean = SessionUtils.getSessionReadRegion(sessionId, selfJid);
            String mergedRegion = readRegion;
            if (sessionReadRegionBean != null) {
                mergedRegion = SequenceRegion.mergeSeqRegion(sessionReadRegionBean.getReadRegion(), readRegion);
                sessionReadRegionBean.setReadRegion(mergedRegion);
            } else {
                sessionReadRegionBean = new SessionReadRegionBean();
                sessionReadRegionBean.setSessionId(sessionId);
                sessionReadRegionBean.setReadRegion(mergedRegion);
                sessionReadRegionBean.setJid(selfJid);
            }
            sessionReadRegionBeanList.add(sessionReadRegionBean);
            LogX.d(TAG, String.format("sessionId=%s, archSeq=%d, deleteRegion=%s, readRegion=%s", sessionId, session.getArchSeq(), session.getDeleteRegion(), readRegion));
        }
        SessionUtils.addOrUpdateSessionReadRegions(sessionReadRegionBeanList);
        SessionUtils.addSessions(insertList);
        SessionUtils.updateSessions(updateList);
    }

    /**
     * MySession列表的降序排列的比较器
     */
    public static class MySessionItemComparator implements Comparator<MySessionItem> {
        /**
         * Sorts newest first. Example: times 200 and 100 return -1, placing 200 first; equal times
         * return 0. Comparing instead of subtracting keeps the int result correct for any pair of
         * long values.
         */
        @Override
        public int compare(MySessionItem lha, MySessionItem rha) {
            long t1 = lha.getLastActiveTime();
            long t2 = rha.getLastActiveTime();
            if (t1 > t2) {
                return -1;
            } else if (t1 < t2) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
