/*
 * Sends message status receipts and notice read receipts, doing all the work on one dedicated
 * HandlerThread that the static initializer starts. Each public entry point checks its input,
 * builds a ReceiptEntity or NoticeReceiptEntity, and passes a runnable to runOnHandlerThread. The
 * runnables update local storage first and only then talk to the connection, so local read state
 * is recorded even when the connection is not authenticated, while the network receipt is skipped.
 * Status 1 also merges the read region into the database and clears mentions, and status 4 acts on
 * the send result for recall handling.
 */
package com.mivaro.logic.sender;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.NoticeReceiptEntity;
import com.mivaro.imengine.entity.tcp.ReceiptEntity;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.manager.ReeditableRecallMessageManager;
import com.mivaro.logic.util.LogicUtils;
import com.mivaro.logic.util.SequenceRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * 责任：发送消息已读状态和删除状态
 * 工作线程：维护专门的工作线程。
 */
public class ReceiptSender {
    public static final String LOG_TAG = "ReceiptSender";

    /**
     * One worker thread for all receipt work. It is started in the static block so that the
     * handler exists before any send method can post to it.
     */
    public static final HandlerThread handlerThread = new HandlerThread(ReceiptSender.class.getSimpleName());
    public static final Handler handler;

    static {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static String getLogTag() {
        return LOG_TAG;
    }

    /**
     * Runs the task inline when the caller is already the worker thread, found by comparing thread
     * ids. Otherwise it posts the task to the tail of the looper, so tasks from other threads run
     * one at a time in the order they were posted.
     */
    public static void runOnHandlerThread(Runnable runnable) {
        if (handlerThread.getThreadId() == Process.myTid()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * Returns silently when the region is null or empty, so nothing is queued for an entity that
     * has no sequences.
     */
    public static void sendRoomReceipt(ReceiptEntity receiptEntity) {
        if (receiptEntity.getSeqRegion() == null || receiptEntity.getSeqRegion().isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(receiptEntity.getSeqRegion())) {
            LogX.w(LOG_TAG, "sendRoomAmpStatus() ---- seqRegion is null.");
            return;
        }
        ReceiptSender.runOnHandlerThread(new ReceiptRunnable(receiptEntity));
    }

    /**
     * Messages with seq <= 0 are skipped. For example, seqs [5, 0, 7] with status 1 give uuidList
     * [5, 7], and atMeUuids gets those of them that mention the user. For status 4, the last
     * message with a positive seq decides recallType: direction 1 gives 1, and anything else gives
     * 2. Single chats go through sendSingleAmpStatus, which sets its own recallType, so the value
     * computed here only reaches group receipts.
     */
    public static void sendAmpStatus(String sessionId, List<MessageBean> messageList, int status) {
        if (messageList == null || messageList.isEmpty()) {
            return;
        }
        boolean isRoomChat = ProtocolUtils.isGroupChatSession(sessionId);
        int recallType = 0;
        ArrayList<Long> uuidList = new ArrayList<>();
        ArrayList<Long> atMeUuids = new ArrayList<>();// 可能为空
        for (MessageBean messageBean : messageList) {
            long messageSeq = messageBean.getSeq();
            if (messageSeq <= 0) {
                continue;
            }
            uuidList.add(messageSeq);
            if (status == 1 && ProtocolUtils.isMessageAtMe(messageBean)) {
                atMeUuids.add(messageSeq);
            }

            if (status == 4) {
                recallType = (messageBean.getDirection() == 1) ? 1 : 2;
            }
        }
        if (uuidList.isEmpty()) {
            LogX.w(LOG_TAG, "sendAmpStatus() ---- no receipt should be sent!");
            return;
        }
        if (!isRoomChat) {
            sendSingleAmpStatus(sessionId, uuidList, status);
        } else {
            ReceiptEntity receiptEntity = new ReceiptEntity();
            receiptEntity.setSessionId(sessionId);
            receiptEntity.setAtMeSeqs(atMeUuids);
            // The collected seqs are compressed into a region string by SequenceRegion before
            // sending.
            receiptEntity.setSeqRegion(SequenceRegion.getSeqRegionBySeqs(uuidList));
            receiptEntity.setStatus(status);
            receiptEntity.setRecallType(recallType);
            sendRoomReceipt(receiptEntity);
        }
    }

    public static void sendNoticeReceipt(String sessionId, String noticeId) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(noticeId)) {
            LogX.w(LOG_TAG, String.format("sendNoticeReceipt() ---- Invalid parameters! sessionId=%s, noticeId=%s", sessionId, noticeId));
            return;
        }
        NoticeReceiptEntity receiptEntity = new NoticeReceiptEntity();
        receiptEntity.setSessionId(sessionId);
        receiptEntity.setNoticeId(noticeId);
        runOnHandlerThread(new NoticeReceiptRunnable(receiptEntity));
    }

    /**
     * Takes a region string that is already built and at-me seqs from the caller, skipping the seq
     * filtering and compression that sendAmpStatus does. No recallType is set here.
     */
    public static void sendRoomAmpStatus(String sessionId, ArrayList<Long> atMeUuids, String seqRegion, int status) {
        if (TextUtils.isEmpty(seqRegion)) {
            LogX.w(LOG_TAG, "sendRoomAmpStatus() ---- seqRegion is null.");
            return;
        }
        ReceiptEntity receiptEntity = new ReceiptEntity();
        receiptEntity.setSessionId(sessionId);
        receiptEntity.setAtMeSeqs(atMeUuids);
        receiptEntity.setSeqRegion(seqRegion);
        receiptEntity.setStatus(status);
        ReceiptSender.runOnHandlerThread(new ReceiptRunnable(receiptEntity));
    }

    /**
     * A null or empty list returns without logging. Otherwise the list is compressed and passed to
     * the string overload.
     */
    public static void sendSingleAmpStatus(String sessionId, ArrayList<Long> uuidList, int status) {
        if (uuidList == null || uuidList.isEmpty()) {
            return;
        }
        String seqRegion = SequenceRegion.getSeqRegionBySeqs(uuidList);//压缩
        sendSingleAmpStatus(sessionId, seqRegion, status);
    }

    public static void sendSingleAmpStatus(String sessionId, String seqRegion, int status) {
        if (TextUtils.isEmpty(seqRegion)) {
            LogX.w(LOG_TAG, "sendSingleAmpStatus() ---- seqRegion is null.");
            return;
        }
        ReceiptEntity receiptEntity = new ReceiptEntity();
        receiptEntity.setSessionId(sessionId);
        receiptEntity.setSeqRegion(seqRegion);
        receiptEntity.setStatus(status);
        // One-to-one recalls always carry recallType 1, and every other status carries 0.
        if (status == 4) {
            receiptEntity.setRecallType(1);
        } else {
            receiptEntity.setRecallType(0);
        }

        runOnHandlerThread(new ReceiptRunnable(receiptEntity));
    }

    /**
     * Runs on the worker thread and sends one ReceiptEntity. Only read (1) and recall (4) statuses
     * have side effects beyond the send itself.
     */
    public static class ReceiptRunnable implements Runnable {
        public ReceiptEntity entity;

        public ReceiptRunnable(ReceiptEntity receiptEntity) {
            this.entity = receiptEntity;
        }

        @Override
        public void run() {
            String myJid = LoginAccountManager.getAccount().getUid();
            String sessionId = entity.getSessionId();
            String seqRegion = entity.getSeqRegion();
            int ampStatus = entity.getStatus();

            // The local merge runs before the authentication check, so the read state is stored
            // even when no receipt goes out. Nothing here resends it later.
            if (1 == ampStatus) {//1:已读
                LogX.i(LOG_TAG, String.format("mergeLocalReadRegionToDb() ---- sessionId=%s, myJid=%s, seqRegion=%s", sessionId, myJid, entity.getSeqRegion()));
                LogicUtils.mergeLocalReadRegionToDb(entity.getSessionId(), myJid, seqRegion);
            }

            ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
            if (!connection.isAuthenticated()) {
                return;
            }
            List<Long> atMeSeqs = entity.getAtMeSeqs();

            // Mentions are cleared only for read receipts that carry at-me seqs. A failed clear is
            // only logged, and the receipt is still sent.
            if (1 == ampStatus && atMeSeqs != null && !atMeSeqs.isEmpty()) {
                boolean result = connection.atCleanBySessionId(sessionId);
                if (!result) {
                    LogX.w(LOG_TAG, "atCleanBySessionId failure!");
                }
            }

            LogX.i(LOG_TAG, String.format("SendReceiptRunnable.run() ---- sessionId=%s, atMeSeq=%s, seqRegion=%s, ampStatus=%d", sessionId, atMeSeqs, seqRegion, ampStatus));
            // The returned code is inspected only for status 4. For other statuses it is ignored.
            int errorCode = connection.sendReceipt(entity);
            if (4 == ampStatus) {
                // On success, the recall timer is keyed by Long.valueOf(seqRegion), so a recall
                // receipt's region must be a single decimal seq such as "123".
                if (errorCode == 0) {
                    LogicUtils.handleRecallMessage(entity, true);
                    ReeditableRecallMessageManager.addReeditableRecallMessageTimer(sessionId, Long.valueOf(entity.getSeqRegion()));
                } else {
                    LogX.w(LOG_TAG, String.format("Error while sending Receipt to %s. Error code: %d.", sessionId, errorCode));
                    // On failure, a MessageRecallErrorEvent is posted with the session, the region
                    // and the error code.
                    EventManager.postEvent(new LogicEvents.MessageRecallErrorEvent(sessionId, seqRegion, errorCode));
                }
            }
        }
    }

    /**
     * Marks the notice as read in RoomStorage first, then sends the network receipt only when
     * authenticated. Any exception from the send is caught and logged, so it does not escape into
     * the HandlerThread's looper.
     */
    public static class NoticeReceiptRunnable implements Runnable {
        public NoticeReceiptEntity entity;

        public NoticeReceiptRunnable(NoticeReceiptEntity receiptEntity) {
            this.entity = receiptEntity;
        }

        @Override
        public void run() {
            RoomStorage.updateRoomNoticeReadStatus(entity.getSessionId(), entity.getNoticeId(), true);
            ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
            if (!connection.isAuthenticated()) {
                return;
            }
            try {
                LogX.i(LOG_TAG, String.format("SendNoticeReceiptRunnable.run() ---- sessionId=%s, noticeId=%s", entity.getSessionId(), entity.getNoticeId()));
                connection.sendNoticeReceipt(entity);
            } catch (Exception e) {
                LogX.e(LOG_TAG, e);
            }
        }
    }
}
