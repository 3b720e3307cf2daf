/*
 * A lazily created singleton that sends room messages one at a time, in submission order, from its
 * own background thread. submit records each message in two places: pendingMap, keyed by session
 * and message id, for cancel lookups, and pendingQueue, which holds the order. It then starts the
 * thread on first use and wakes it through wakeLock. The thread polls the queue, calls sendEntry
 * up to three times per entry, and waits on wakeLock when the queue is empty. The cancel methods
 * mark entries cancelled and remove them under mapLock, so an entry the thread has already polled
 * is skipped by sendEntry. stop ends the thread and marks every still-queued message with seq -2.
 */
package com.mivaro.logic.sender;

import android.text.TextUtils;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.ReceiptEntity;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.manager.EventManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 责任：发送微店群消息
 * 工作线程：单例，维护一个发送线程和有序的发送队列。
 */
public class VRoomMessageSender {

    public String myUid;
    public Thread senderThread;
    public volatile boolean running = true;
    /**
     * The queue and the map hold the same PendingEntry objects. Both are changed together under
     * mapLock.
     */
    public ConcurrentLinkedQueue<PendingEntry> pendingQueue;
    public HashMap<PendingKey, PendingEntry> pendingMap;

    /**
     * wakeLock pairs waits with notifies, threadLock guards creation of senderThread, and mapLock
     * keeps the map and the queue in step.
     */
    public final Object wakeLock = new Object();
    public final Object threadLock = new Object();
    public final Object mapLock = new Object();
    public volatile static VRoomMessageSender instance;

    /**
     * 发送方法
     *
     * @param targetId      目标id
     */
    public static void send(final String targetId, MessageBean messageBean) {
        getInstance().submit(targetId, messageBean);
    }

    /**
     * 取消方法
     *
     * @param targetId      目标id
     */
    public static void cancel(final String targetId) {
        getInstance().cancelSession(targetId);
    }

    /**
     * 取消方法
     *
     * @param targetId      目标id
     */
    public static void cancel(final String targetId, MessageBean message) {
        getInstance().cancelMessage(targetId, message);
    }

    /**
     *  批量取消微店群消息
     *
     * @param targetId      目标id
     */
    public static void batchCancel(final String targetId, ArrayList<MessageBean> messageBeans) {
        getInstance().cancelMessages(targetId, messageBeans);
    }

    /**
     * Reads the logged-in account's uid when the instance is created, so an account must be
     * available at that point.
     */
    public VRoomMessageSender() {
        pendingQueue = new ConcurrentLinkedQueue<>();
        pendingMap = new HashMap<>();
        myUid = LoginAccountManager.getAccount().getUid();
    }

    /**
     * Double-checked locking on the volatile field, so at most one instance is created at a time.
     */
    private static VRoomMessageSender getInstance() {
        if (instance == null) {
            synchronized (VRoomMessageSender.class) {
                if (null == instance) {
                    instance = new VRoomMessageSender();
                }
            }
        }
        return instance;
    }

    /**
     * 清理VRoom发送队列
     */
    public static void stop() {
        // Holds the same class lock that getInstance uses for creation. After stop, the next send
        // builds a fresh instance with a new thread.
        synchronized (VRoomMessageSender.class) {
            if (instance == null) {
                return;
            }
            instance.shutdown();
            instance = null;
        }
    }

    /**
     * The entry is enqueued before the thread is started or woken, so the thread always finds the
     * work.
     */
    public final void submit(String target, MessageBean msg) {
        enqueue(target, msg);
        synchronized (threadLock) {
            if (senderThread == null) {
                startSenderThread();
            }
        }
        synchronized (wakeLock) {
            wakeLock.notify();
        }
    }

    /**
     * Builds and starts the consumer thread. submit only calls this while senderThread is null and
     * threadLock is held.
     */
    public final void startSenderThread() {
        synchronized (threadLock) {
            senderThread = new Thread() {
                @Override
                public void run() {
                    while (true) {
                        // Here this is the anonymous Thread. running is volatile, so the thread
                        // sees the value set by shutdown.
                        synchronized (this) {
                            if (!running) {
                                return;
                            }
                        }
                        PendingEntry pend = null;
                        synchronized (mapLock) {
                            pend = pendingQueue.poll();
                        }
                        if (pend != null) {
                            // If all three attempts fail, the third one (retryCount 2) sets seq
                            // -2, removes the entry from the map only, because it was already
                            // polled, and posts an error event with no ErrorEntity. sendEntry
                            // returns true for cancelled entries and for any non-null response, so
                            // a retry happens only when sendMessage returns null. On success,
                            // continue rechecks the loop condition and leaves the loop.
                            int retryCount = 0;
                            boolean sendSuccess = false;
                            while (retryCount < 3 && !sendSuccess) {
                                sendSuccess = sendEntry(pend);
                                if (sendSuccess) {
                                    continue;
                                }
                                if (retryCount >= 2) {
                                    String sessionId = pend.sessionId;
                                    MessageBean msg = pend.message;
                                    msg.setSeq(-2L);
                                    removePending(sessionId, msg, false);
                                    EventManager.postEvent(new LogicEvents.VRoomMessageSendErrorEvent
                                            (sessionId, msg, null));
                                }
                                retryCount++;
                            }
                            // Goes back to poll the next entry without waiting.
                            continue;
                        }
                        try {
                            synchronized (wakeLock) {
                                // The queue is rechecked under wakeLock, so a submit that arrives
                                // between the poll and this check is not missed. Its notify needs
                                // the same lock. shutdown's notify also wakes the thread here, and
                                // it then exits at the running check. An interrupt is printed and
                                // the loop continues.
                                if (running && pendingQueue.isEmpty()) {
                                    wakeLock.wait();
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            senderThread.start();
        }
    }

    /**
     * running is cleared first, so the thread exits at its next loop check. An entry already being
     * sent finishes its current attempt.
     */
    public final void shutdown() {
        synchronized (this) {
            running = false;
        }
        clearAll();
        synchronized (wakeLock) {
            wakeLock.notify();
        }
    }

    /**
     * The key is the session plus the message id. If the same key is submitted again, the map
     * entry is replaced while both entries stay in the queue, so a cancel by lookup reaches only
     * the newer entry.
     */
    public final void enqueue(String target, MessageBean msg) {
        PendingKey key = new PendingKey(target, msg.getId());
        PendingEntry entry = new PendingEntry(key, target, msg);
        synchronized (mapLock) {
            pendingMap.put(key, entry);
            pendingQueue.offer(entry);
        }
    }

    /**
     * Seq is set to -2 only if the message was still pending. Messages that were already sent or
     * never submitted are left untouched.
     */
    public final void cancelMessage(String targetId, MessageBean message) {
        if (TextUtils.isEmpty(targetId) || message == null) {
            return;
        }
        boolean removeSuccess = removePending(targetId, message, true);
        if (removeSuccess) {
            message.setSeq(-2L);
        }
    }

    /**
     * The sender thread passes fromQueue false because its entry has already been polled. Setting
     * cancelled makes sendEntry skip an entry that was polled but not yet sent. Returns true only
     * when the key was found.
     */
    public final boolean removePending(String target, MessageBean msg, boolean fromQueue) {
        boolean result = false;
        PendingKey key = new PendingKey(target, msg.getId());
        synchronized (mapLock) {
            PendingEntry entity = pendingMap.get(key);
            if (entity != null) {
                entity.cancelled = true;
                if (fromQueue) {
                    pendingQueue.remove(entity);
                }
                pendingMap.remove(key);
                result = true;
            }
        }
        return result;
    }

    /**
     * Every pending message of the session is dequeued and marked with seq -2.
     */
    public final void cancelSession(String targetId) {
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        ArrayList<MessageBean> msgs = removeSessionMessages(targetId);
        if (msgs == null || msgs.isEmpty()) {
            return;
        }
        for (MessageBean msg : msgs) {
            msg.setSeq(-2L);
        }
    }

    public final void cancelMessages(String targetId, ArrayList<MessageBean> messages) {
        if (TextUtils.isEmpty(targetId) || messages == null || messages.isEmpty()) {
            return;
        }
        ArrayList<MessageBean> msgs = removeMessages(targetId, messages, true);
        if (msgs == null || msgs.isEmpty()) {
            return;
        }
        for (MessageBean msg : msgs) {
            msg.setSeq(-2L);
        }
    }

    /**
     * Removing through the iterator keeps the map walk valid while entries are dropped. Each match
     * is also removed from the queue, which is a linear scan.
     */
    public final ArrayList<MessageBean> removeSessionMessages(String sessionId) {
        ArrayList<MessageBean> datas = new ArrayList<MessageBean>();
        synchronized (mapLock) {
            Iterator<Map.Entry<PendingKey, PendingEntry>> itor = pendingMap.entrySet().iterator();
            while (itor.hasNext()) {
                PendingEntry pend = itor.next().getValue();
                if (TextUtils.equals(sessionId, pend.sessionId)) {
                    datas.add(pend.message);
                    pend.cancelled = true;
                    pendingQueue.remove(pend);
                    itor.remove();
                }
            }
        }
        return datas;
    }

    /**
     * mapLock is taken separately for each item, so other threads can act between items. Only the
     * messages that were still pending are returned.
     */
    public final ArrayList<MessageBean> removeMessages(String sessionId, ArrayList<MessageBean> messages, boolean fromQueue) {
        ArrayList<MessageBean> datas = new ArrayList<MessageBean>();
        for (MessageBean item : messages) {
            PendingKey key = new PendingKey(sessionId, item.getId());
            synchronized (mapLock) {
                PendingEntry pendingEntry = pendingMap.get(key);
                if (pendingEntry != null) {
                    pendingEntry.cancelled = true;
                    if (fromQueue) {
                        pendingQueue.remove(pendingEntry);
                    }
                    pendingMap.remove(key);
                    datas.add(item);
                }
            }

        }
        return datas;
    }

    /**
     * Only entries still in the queue get seq -2. An entry the thread has already polled is
     * dropped from the map without being marked.
     */
    public final void clearAll() {
        PendingEntry pend;
        synchronized (mapLock) {
            pendingMap.clear();
            pend = pendingQueue.poll();
            while (pend != null) {
                pend.message.setSeq(-2L);
                pend = pendingQueue.poll();
            }
        }
    }

    /**
     * Returns true for cancelled entries, treating them as done. A ReceiptEntity response supplies
     * the server timestamp and a seq parsed from its region, then triggers an update event. An
     * ErrorEntity sets seq -2 and triggers an error event. Any non-null response removes the entry
     * from the map, and a null response returns false so the caller retries.
     */
    public final boolean sendEntry(PendingEntry entry) {
        if (entry.cancelled) {
            return true;
        }
        boolean result = false;
        String sessionId = entry.sessionId;
        MessageBean msg = entry.message;
        ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
        ProtocolEntity response = connection.sendMessage(sessionId, ProtocolUtils.getSessionTypeBySessionId(sessionId), msg);
        if (response != null) {
            if (response instanceof ReceiptEntity) {
                ReceiptEntity receipt = (ReceiptEntity) response;
                msg.setTimestamp(receipt.getTimestamp());
                msg.setSeq(Long.valueOf(receipt.getSeqRegion()));
                EventManager.postEvent(new LogicEvents.VRoomAddOrUpdateMessageEvent(sessionId, msg));
            } else if (response instanceof ErrorEntity) {
                msg.setSeq(-2L);
                EventManager.postEvent(new LogicEvents.VRoomMessageSendErrorEvent(sessionId, msg, (ErrorEntity) response));
            }
            removePending(sessionId, msg, false);
        }
        if (response != null) {
            result = true;
        }
        return result;
    }

    /**
     * One queued send. cancelled is set by the cancel methods under mapLock and checked by
     * sendEntry before sending.
     */
    public static class PendingEntry {
        public PendingKey key;
        public String sessionId;
        public MessageBean message;
        public boolean cancelled;

        public PendingEntry(PendingKey key, String designatedId, MessageBean msg) {
            this.key = key;
            this.sessionId = designatedId;
            this.message = msg;
        }
    }

    /**
     * Equality uses the session id, compared null-safely with TextUtils.equals, and the message
     * id. hashCode mixes the same two fields with 17 and 31, so equal keys land in the same
     * HashMap bucket.
     */
    public static final class PendingKey {
        public String sessionId;
        public int messageId;

        public PendingKey(String targetId, int packetId) {
            this.sessionId = targetId;
            this.messageId = packetId;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof PendingKey)) {
                return false;
            }
            PendingKey key = (PendingKey) other;
            return messageId == key.messageId && TextUtils.equals(sessionId, key.sessionId);
        }

        @Override
        public int hashCode() {
            int result = 17;
            result = 31 * result + (sessionId == null ? 0 : sessionId.hashCode());
            result = 31 * result + messageId;

            return result;
        }
    }
}
