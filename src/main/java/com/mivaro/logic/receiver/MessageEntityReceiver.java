/*
 * Receives new-message broadcasts and stores each message in per-session sequence order, holding
 * back messages that arrive ahead of a gap. onReceive passes each MessageEntity to addMessage.
 * addMessage queues it and makes sure one MessageProcessingTask is posted to a single worker
 * thread shared by all instances. The task compares each message's seq with the highest seq
 * already stored for its session: messages that fit go straight to handleMessageEntity, and the
 * others wait in a sorted per-session window. A window is emptied when its gap fills, when it
 * holds three entries, or when a three-second timeout task fires on the same worker thread.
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
import android.text.TextUtils;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.entity.MessageEntity;
import com.mivaro.imengine.entity.ProtocolEntity;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.RoomNoticeBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.utils.MessageUtils;
import com.mivaro.logic.db.manager.utils.RoomUtils;
import com.mivaro.logic.db.manager.utils.SessionUtils;
import com.mivaro.logic.session.AtMeInfo;
import com.mivaro.logic.sync.SyncContactUtils;
import com.mivaro.logic.sync.SyncRoomUtils;
import com.mivaro.logic.sync.SyncSessionUtils;
import com.mivaro.logic.util.LogicUtils;
import com.mivaro.logic.util.SequenceRegion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * ClassName: MessageEntityReceiver <br/>
 * Description: 消息包广播接收器。<br/>
 * Function: 根据连续性情况对消息包进行处理。<br/>
 */
public class MessageEntityReceiver extends BroadcastReceiver {

    private static final String TAG = MessageEntityReceiver.class.getSimpleName();

    /**
     * A window that reaches this many entries is handled in full at once, even if gaps remain; for
     * example, with 10 stored, arrivals 12, 14 and 15 are handled in that order while 11 and 13
     * are skipped.
     */
    private static final int DISCRETE_MSG_WINDOW_SIZE = 3;

    /**
     * Delay before a window's timeout task handles everything still waiting in it; the delay is
     * counted from when the window got its first entry.
     */
    private static final long DISCRETE_MSG_MAX_WAIT_TIME_MILLIS = 3 * 1000; // 3 seconds.

    private Context mContext;

    /**
     * Holds messages added on the receiving thread until the worker-thread task polls them, in
     * arrival order.
     */
    private ConcurrentLinkedQueue<MessageEntity> mMessageQueue = new ConcurrentLinkedQueue<>();

    /**
     * Maps a session ID to the messages held back for it, kept in ascending seq order by
     * insertMsg2Window; an entry may remain as an empty list, which counts as an empty window.
     */
    private ConcurrentHashMap<String, ArrayList<MessageEntity>> mDiscreteSessionWindowMap = new ConcurrentHashMap<>();

    /**
     * At most one pending timeout task per session, kept so it can be removed from the handler
     * when the window empties first.
     */
    private ConcurrentHashMap<String, WindowTimeoutTask> mWindowTimeoutTaskMap = new ConcurrentHashMap<>();

    /**
     * Non-null while a processing task is posted or running, so addMessage posts no second one;
     * read and written only under mLock.
     */
    private MessageProcessingTask mMessageProcessingTask = null;

    /**
     * Static, so every receiver instance shares this one thread and all their tasks and timeouts
     * run one after another on it.
     */
    private static final HandlerThread sWorkerThread = new HandlerThread(TAG);

    static {
        sWorkerThread.start();
    }

    private static final Handler sWorker = new Handler(sWorkerThread.getLooper());

    /**
     * Guards mMessageProcessingTask so the check-and-post in addMessage and the clear-and-recheck
     * at the end of the task cannot interleave.
     */
    private final Object mLock = new Object();

    /**
     * 作用：保证去执行的任务一定是在工作线程中。
     * 
     * @param taskRunnable 等待在工作线程中运行的任务
     */
    private void runOnWorkerThread(Runnable taskRunnable) {
        // Runs the task inline when already on the worker thread, which keeps its order relative
        // to the current task; from any other thread it is queued behind pending work.
        if (sWorkerThread.getThreadId() == android.os.Process.myTid()) {
            taskRunnable.run();
        } else {
            sWorker.post(taskRunnable);
        }
    }

    private void stopWorkerThread() {
        Looper looper = sWorkerThread.getLooper();
        if (looper != null) {
            // Quitting the shared looper stops work for every instance, because the thread is
            // static; tasks posted afterwards are not run.
            looper.quit();
        }
    }

    /**
     * Private, so instances come only from newAndRegisterReceiver, which also registers them.
     */
    private MessageEntityReceiver(Context paramContext) {
        mContext = paramContext;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogX.d(TAG, "onReceive() ---- action=" + action);

        Bundle bundle = intent.getExtras();
        // The extra is cast to MessageEntity below only for the new-message action, the single
        // action the registered filter accepts.
        ProtocolEntity protocolEntity =
                bundle.getParcelable("com.mivaro.imengine.util.intent.extra.event.PROTOCOL_ENTITY");
        if (action.equals("com.mivaro.imengine.util.intent.action.event.RECEIVE_NEW_MESSAGE")) {
            addMessage((MessageEntity) protocolEntity);
        } else {
            LogX.w(TAG, "onReceive() ---- Unexpected action.");
        }
    }

    /**
     * Creates a receiver bound to the given context and registers it for the new-message action
     * only; the caller keeps the returned instance to unregister it later.
     */
    public static MessageEntityReceiver newAndRegisterReceiver(Context paramContext) {
        MessageEntityReceiver ret = new MessageEntityReceiver(paramContext);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mivaro.imengine.util.intent.action.event.RECEIVE_NEW_MESSAGE");
        // RECEIVER_NOT_EXPORTED exists from API 33. It keeps broadcasts sent by other apps from
        // reaching this receiver. Older versions require the sender to hold this app's signature
        // permission (declared in the manifest), which other apps do not get.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            paramContext.registerReceiver(ret, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            paramContext.registerReceiver(ret, intentFilter,
                    paramContext.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }

        return ret;
    }

    /**
     * 作用：将从广播接收器中接收的消息加入消息队列中，并确保有一个任务来执行该队列的消息分发。
     * 
     * @param paramMessageEntity 加入到消息队列中的新消息
     */
    public void addMessage(MessageEntity paramMessageEntity) {
        LogX.i(
                TAG,
                String.format("addMessage() ---- sessionId=%s, seq=%d",
                        paramMessageEntity.getSessionId(), paramMessageEntity.getMessageBean()
                                .getSeq()));

        // Enqueued before the lock is taken, so either the running task polls this message or its
        // final recheck under the lock sees it and posts a new task.
        mMessageQueue.add(paramMessageEntity);
        synchronized (mLock) {
            if (mMessageProcessingTask == null) {
                mMessageProcessingTask = new MessageProcessingTask();
                sWorker.post(mMessageProcessingTask);
            }
        }
    }

    /**
     * ClassName: MessageProcessingTask <br/>
     * Description: 依次取出消息队列中的消息，连续的直接处理，不连续的放入该会话的消息窗口中等待。 <br/>
     */
    private class MessageProcessingTask implements Runnable {

        @Override
        public void run() {
            MessageEntity entity = null;
            while (true) {
                entity = null;
                if (!mMessageQueue.isEmpty()) {
                    entity = mMessageQueue.poll();
                }
                if (entity == null) {
                    break;
                }

                MessageBean messageBean = entity.getMessageBean();
                String sessionId = entity.getSessionId();
                // Reads the highest stored seq again for every message, so messages handled
                // earlier in this loop count; if none is stored, maxSeq stays -1.
                MessageBean maxSeqMessageBean = MessageUtils.getMessageWithMaxSeq(sessionId);
                long maxSeq = -1;
                if (maxSeqMessageBean != null) {
                    maxSeq = maxSeqMessageBean.getSeq();
                }

                // Handled at once when nothing is stored yet, when the message has no positive
                // seq, when it is exactly the next seq and nothing is waiting, or when it is at or
                // below the stored maximum; for example, with 10 stored, 11 goes straight through
                // and 8 is rewritten through addOrUpdateMessage.
                if (maxSeq <= 0 || messageBean.getSeq() <= 0
                        || (isDiscreteMsgWindowEmpty(sessionId) && (maxSeq + 1 == messageBean.getSeq()))
                        || messageBean.getSeq() <= maxSeq) {
                    handleMessageEntity(entity);
                } else {
                    // The first held-back message for a session opens the window and starts its
                    // timeout; later ones only extend the window.
                    if (isDiscreteMsgWindowEmpty(sessionId)) {
                        insertMsg2Window(entity, sessionId);
                        scheduleWindowTimeout(sessionId);
                    } else {
                        // With 10 stored and window [12], arriving 11 comes here because the
                        // window is not empty; the window becomes [11, 12], the continuous pass
                        // handles both, and the emptied window and its timeout are removed.
                        insertMsg2Window(entity, sessionId);
                        if (isDiscreteMsgWindowFull(sessionId)) {
                            processAllMsgsInWindow(sessionId);
                            cancelWindowTimeout(sessionId);
                        } else {
                            processContinuousMsgsInWindow(sessionId);
                            if (isDiscreteMsgWindowEmpty(sessionId)) {
                                cancelWindowTimeout(sessionId);
                                removeWindow(sessionId);
                            }
                        }
                    }
                }
            }

            // A message added after the last empty poll but before this block saw a non-null task
            // and posted nothing, so the queue is checked again here and a new task is posted if
            // needed.
            synchronized (mLock) {
                mMessageProcessingTask = null;
                if (!mMessageQueue.isEmpty()) {
                    mMessageProcessingTask = new MessageProcessingTask();
                    sWorker.post(mMessageProcessingTask);
                }
            }
        }

    }

    /**
     * ClassName: WindowTimeoutTask <br/>
     * Description: 专门用于处理消息窗口超时的类，窗口超时时将窗口中的所有消息按顺序进行处理即可。 <br/>
     * Function: 直接将窗口中的消息按照顺序进行处理即可。<br/>
     */
    private class WindowTimeoutTask implements Runnable {

        /**
         * Set once by the constructor; used only to pick which window to handle when the timeout
         * fires.
         */
        String mSessionId; // 超时消息窗口所属的会话ID。

        public WindowTimeoutTask(String sessionId) {
            mSessionId = sessionId;
        }

        // 窗口超时时将窗口中的所有消息按顺序进行处理。
        @Override
        public void run() {
            LogX.d(TAG, "WindowTimeoutTask.run() ---- mSessionId=" + mSessionId);

            // Handles every held message in seq order and removes the window; the entry in
            // mWindowTimeoutTaskMap stays until the next schedule or cancel for this session
            // removes it.
            processAllMsgsInWindow(mSessionId);
        }

    }

    private void syncRoom(String sessionId) {
        // Requests data for this one room and uses the first returned room only to read its notice
        // ID.
        List<RoomBean> roomBeans = SyncRoomUtils.syncRooms(new ArrayList<String>(java.util.Collections.singletonList(sessionId)));
        RoomBean room = null;
        if (roomBeans != null) {
            room = roomBeans.get(0);
        }

        String roomNoticeId = null;
        if (room != null) {
            roomNoticeId = room.getNoticeId();
        }
        // Notices are synced only when the room has a non-empty notice ID, and only the first
        // returned notice replaces the stored one.
        if (!TextUtils.isEmpty(roomNoticeId)) {
            ArrayList<RoomNoticeBean> roomNoticeBeans = new ArrayList<>();
            RoomNoticeBean roomNoticeBean = new RoomNoticeBean();
            roomNoticeBean.setRoomId(sessionId);
            roomNoticeBean.setNoticeId(roomNoticeId);
            roomNoticeBeans.add(roomNoticeBean);

            roomNoticeBeans = SyncRoomUtils.syncRoomNotices(roomNoticeBeans);
            if (roomNoticeBeans != null && !roomNoticeBeans.isEmpty()) {
                RoomUtils.replaceRoomNotice(roomNoticeBeans.get(0));
            }
        }
    }

    /**
     * 作用：对指定的单个消息进行处理，包含写入消息到数据库、群和需要同步的处理等。
     * 
     * @param messageEntity 被处理的消息条目
     */
    private void handleMessageEntity(MessageEntity messageEntity) {
        LogX.d(
                TAG,
                String.format("handleMessageEntity() ---- sessionId=%s, seq=%d",
                        messageEntity.getSessionId(), messageEntity.getMessageBean().getSeq()));

        String sessionId = messageEntity.getSessionId();
        MessageBean messageBean = messageEntity.getMessageBean();

        String senderUid = messageBean.getSenderJid();
        String myUid = XmppAccountManager.getAccount().getUid();
        ConnectionWrapper connectionWrapper = ProtocolEngine.getInstance().getConnection();
        // Without an authenticated connection the message is neither stored nor announced, and
        // callers have already taken it off the queue or window.
        if (!connectionWrapper.isAuthenticated()) {
            LogX.w(TAG, "handleMessageEntity() ---- Connection is not authentificated.");
            return;
        }

        boolean isGroupChatSession = ProtocolUtils.isGroupChatSession(sessionId);
        boolean isServiceChatSession = ProtocolUtils.isServiceChatSession(sessionId);

        if (isGroupChatSession) {
            // A group session with no room stored locally has its room, notice and session synced
            // first, before the message is written.
            RoomBean room = RoomUtils.getRoom(sessionId);
            if (room == null) {
                syncRoom(sessionId);
                SyncSessionUtils.syncMySession(sessionId);
            }
        }

        if (!isServiceChatSession) {
            if (senderUid != null) {
                String uid = null;
                boolean needSyncMySession = false;
                if (!isGroupChatSession) {
                    // For a one-to-one session the contact looked up is the peer taken from the
                    // session ID, not the sender, and a missing contact there also triggers a
                    // session sync.
                    uid = ProtocolUtils.getJidBySessionId(sessionId);
                    needSyncMySession = true;
                } else {
                    uid = senderUid;
                }

                SmallStaffBean smallStaff = SmallStaffCache.get(uid);
                if (smallStaff == null) {
                    smallStaff = new SmallStaffBean();
                    smallStaff.setJid(uid);
                    // Version -1 is sent as the known version of a contact not found in the cache.
                    smallStaff.setVersion(-1);

                    java.util.HashMap<String, Long> smallStaffs = new java.util.HashMap<>();
                    smallStaffs.put(smallStaff.getJid(), smallStaff.getVersion());

                    SyncContactUtils.syncSmallVcards(smallStaffs);

                    if (needSyncMySession) {
                        SyncSessionUtils.syncMySession(sessionId);
                    }
                }
            }
        }

        // 更新read region（方向为1的消息）
        long seq = messageBean.getSeq();
        int direction = messageBean.getDirection();
        // Only messages with direction 1 and a positive seq merge a single-seq read region for
        // this account into the database.
        if (direction == 1 && seq > 0) {
            SequenceRegion seqRegion = new SequenceRegion(seq);
            LogicUtils.mergeLocalReadRegionToDb(sessionId, myUid, seqRegion.toString());
        }

        // 将消息写入到数据库中。
        int ret = (int) MessageUtils.addOrUpdateMessage(sessionId, messageBean);
        boolean isOthersAtMe = false;
        // 主要是处理有人@我’的消息（方向为0的消息）
        if (ret != -1 && direction == 0) {
            boolean isAtMe = ProtocolUtils.isMessageAtMe(messageBean);
            if (isAtMe) {
                isOthersAtMe = true;
                AtMeInfo.addAtMeSession(sessionId);
                MessageUtils.addAtMeMessage(sessionId, messageBean);
            }
        }

        if (direction == 0 && senderUid != null) {
            SessionBean session = SessionUtils.getSession(sessionId);
            // Notification defaults to on when no session is stored; otherwise the session's
            // notify flag decides, and an at-me message is announced even when that flag is off.
            boolean isBroadcastNewMessageNotification = true;
            if (session != null) {
                isBroadcastNewMessageNotification = session.isNotify();
            }

            if (isOthersAtMe || isBroadcastNewMessageNotification) {
                LogicUtils.broadcastProtocolEntity(mContext,
                        "com.mivaro.snmessenger.intent.action.NEW_MESSAGE_NOTIFICATION", messageEntity);
            }
        }
    }

    /**
     * 作用：为指定会话的不连续消息窗口安排超时处理。
     * 
     * @param sessionId 窗口所属的会话ID
     */
    private void scheduleWindowTimeout(String sessionId) {
        LogX.d(TAG, "scheduleWindowTimeout() ---- sessionId=" + sessionId);

        // Removes any earlier timeout for the session first, so exactly one delayed task is
        // pending for it.
        cancelWindowTimeout(sessionId);
        WindowTimeoutTask windowTimeoutTask = new WindowTimeoutTask(sessionId);
        mWindowTimeoutTaskMap.put(sessionId, windowTimeoutTask);
        synchronized (mLock) {
            sWorker.postDelayed(windowTimeoutTask, DISCRETE_MSG_MAX_WAIT_TIME_MILLIS);
        }
    }

    /**
     * 作用：取消指定会话的不连续消息窗口超时事件通知。
     * 
     * @param sessionId 指定的取消指定会话包含的不连续消息窗口超时事件
     */
    private void cancelWindowTimeout(String sessionId) {
        LogX.d(TAG, "cancelWindowTimeout() ---- sessionId=" + sessionId);

        // When no timeout is recorded for the session, nothing is removed from the handler.
        WindowTimeoutTask windowTimeoutTask = mWindowTimeoutTaskMap.get(sessionId);
        if (windowTimeoutTask != null) {
            mWindowTimeoutTaskMap.remove(sessionId);
            synchronized (mLock) {
                sWorker.removeCallbacks(windowTimeoutTask);
            }
        }
    }

    /**
     * 作用：指定会话的不连续消息窗口是否已满。
     * 
     * @param sessionId 指定的会话ID
     * @return 是否已满
     */
    private boolean isDiscreteMsgWindowFull(String sessionId) {
        boolean ret = false;
        ArrayList<MessageEntity> discreteMessageEntities = mDiscreteSessionWindowMap.get(sessionId);
        // Full means at least DISCRETE_MSG_WINDOW_SIZE entries; a session with no window is never
        // full.
        if (discreteMessageEntities == null || discreteMessageEntities.size() < DISCRETE_MSG_WINDOW_SIZE) {
        } else {
            ret = true;
        }

        return ret;
    }

    /**
     * 作用：不连续消息窗口是否为空。
     * 
     * @param sessionId 指定会话的不连续消息窗口是否为空
     * @return 是否为空。
     */
    private boolean isDiscreteMsgWindowEmpty(String sessionId) {
        boolean ret = false;
        ArrayList<MessageEntity> discreteMessageEntities = mDiscreteSessionWindowMap.get(sessionId);
        // A missing window and an empty list are treated the same.
        if (discreteMessageEntities == null || discreteMessageEntities.isEmpty()) {
            ret = true;
        }

        return ret;
    }

    /**
     * 作用：将消息插入指定会话的不连续消息窗口中，插入后始终保持窗口中的消息seq是按照升序排列的。
     * 
     * @param messageEntity 要被插入到窗口中的消息
     * @param sessionId 指定会话的不连续消息窗口中
     */
    private void insertMsg2Window(MessageEntity messageEntity, String sessionId) {
        LogX.i(
                TAG,
                String.format("insertMsg2Window() ---- sessionId=%s, seq=%d", sessionId,
                        messageEntity.getMessageBean().getSeq()));

        ArrayList<MessageEntity> discreteMessageEntities = mDiscreteSessionWindowMap.get(sessionId);
        if (discreteMessageEntities != null) {
            // Insertion goes after every entry with a seq less than or equal to the new one, so
            // equal seqs keep arrival order; for example, inserting 14 into [12, 15] gives index 1
            // and [12, 14, 15].
            int insertedIndex = 0;
            for (int i = 0; i < discreteMessageEntities.size(); i++) {
                MessageEntity discreteMessageEntity = discreteMessageEntities.get(i);
                if (discreteMessageEntity.getMessageBean().getSeq() > messageEntity.getMessageBean()
                        .getSeq()) {
                    break; // ends at found index i.
                }
                insertedIndex = i + 1;
            }
            discreteMessageEntities.add(insertedIndex, messageEntity);
        } else {
            // Creates the session's window holding just this message, so a window always starts
            // with one entry.
            ArrayList<MessageEntity> messageEntities = new ArrayList<>();
            mDiscreteSessionWindowMap.put(sessionId, messageEntities);
            messageEntities.add(messageEntity);
        }
    }

    /**
     * 作用：移走指定会话中的不连续消息窗口。
     * 
     * @param sessionId 指定要被移走的窗口的会话
     */
    private void removeWindow(String sessionId) {
        LogX.d(TAG, String.format("removeWindow() ---- sessionId=%s", sessionId));

        mDiscreteSessionWindowMap.remove(sessionId);
    }

    /**
     * 作用：处理指定窗口中不连续消息包，并将窗口进行移走。
     * 
     * @param sessionId 窗口所属的会话ID
     */
    private void processAllMsgsInWindow(String sessionId) {
        LogX.d(TAG, "processAllMsgsInWindow() ---- sessionId=" + sessionId);

        // Entries are handled in the window's ascending seq order; a session with no window does
        // nothing here.
        ArrayList<MessageEntity> discreteMessageEntities = mDiscreteSessionWindowMap.get(sessionId);
        if (discreteMessageEntities != null) {
            for (MessageEntity messageEntity : discreteMessageEntities) {
                handleMessageEntity(messageEntity);
            }
            removeWindow(sessionId);
        }
    }

    /**
     * 作用：处理指定会话的不连续消息窗口中连续的部分。
     * 
     * @param sessionId 指定的会话ID
     */
    private void processContinuousMsgsInWindow(String sessionId) {
        LogX.d(TAG, "processContinuousMsgsInWindow() ---- sessionId=" + sessionId);

        ArrayList<MessageEntity> discreteMessageEntities = mDiscreteSessionWindowMap.get(sessionId);
        if (discreteMessageEntities != null) {
            // The stored maximum is read once, then advanced locally for each matching entry;
            // handling stops at the first entry that is not exactly the next seq, leaving it and
            // later entries waiting.
            MessageBean messageBeanWithMaxSeq = MessageUtils.getMessageWithMaxSeq(sessionId);
            long maxSeq = -1;
            if (messageBeanWithMaxSeq != null) {
                maxSeq = messageBeanWithMaxSeq.getSeq();
            }

            if (maxSeq > 0) {
                Iterator<MessageEntity> mit = discreteMessageEntities.iterator();
                while (mit.hasNext()) {
                    MessageEntity messageEntity = mit.next();

                    maxSeq++;
                    if (maxSeq == messageEntity.getMessageBean().getSeq()) {
                        // Removed through the iterator before handling, so the window only keeps
                        // messages not yet passed to handleMessageEntity.
                        mit.remove();
                        handleMessageEntity(messageEntity);
                    } else {
                        break;
                    }
                }
            } else {
                // With no positive stored seq there is nothing to measure gaps against, so every
                // waiting message is handled in order and the list is emptied but left in the map.
                for (MessageEntity messageEntity : discreteMessageEntities) {
                    handleMessageEntity(messageEntity);
                }

                discreteMessageEntities.clear();
            }
        }
    }
}
