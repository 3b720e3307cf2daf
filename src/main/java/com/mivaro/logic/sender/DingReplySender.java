/*
 * Queues Ding replies and sends them one at a time on a single lazily started worker thread,
 * trying each up to three times. The singleton keeps every pending task both in a FIFO queue,
 * which the worker polls, and in an id index, which the cancel paths search; mapLock guards the
 * pair so they change together. submit stamps creator and time, enqueues, starts the worker if
 * needed and wakes it through queueSignal. A successful send writes the server seq and time back
 * into the entity, updates storage and posts a success event, while cancellation or final failure
 * sets seq to -2.
 */
package com.mivaro.logic.sender;

import android.text.TextUtils;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.DingReceiptEntity;
import com.mivaro.imengine.entity.tcp.DingReplyEntity;
import com.mivaro.logic.db.manager.storage.DingMessageStorage;
import com.mivaro.logic.events.DingEvents;
import com.mivaro.logic.manager.EventManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 负责所有Ding回复发送任务的发送线程管理，采用异步队列可实现多个Ding回复的发送排队功能。
 */
public class DingReplySender {

    /**
     * Volatile so the double-checked getInstance sees a fully built object; stop sets it back to
     * null, so the next send builds a fresh sender with the uid logged in at that time.
     */
    public static volatile DingReplySender instance;

    public final Object queueSignal = new Object();
    public final Object threadLock = new Object();
    public final Object mapLock = new Object();
    public ConcurrentLinkedQueue<PendingReply> pendingQueue;
    public HashMap<String, PendingReply> pendingById;
    public Thread sendThread;
    public boolean running;
    /**
     * Read once from the logged-in account when the instance is built, and stamped on every reply
     * as its creator.
     */
    public String senderUid;

    public DingReplySender() {
        pendingQueue = new ConcurrentLinkedQueue<>();
        pendingById = new HashMap<>();
        senderUid = LoginAccountManager.getAccount().getUid();
        running = true;
    }

    // 获取单例对象
    private static DingReplySender getInstance() {
        if (instance == null) {
            synchronized (DingReplySender.class) {
                if (instance == null) {
                    instance = new DingReplySender();
                }
            }
        }
        return instance;
    }

    /**
     * 把{@code DingReplyEntity}加入发送队列然后返回.
     *
     * @param entity           表示要发送的消息体，必须完整
     * @param isUpdateReplied  为true时发送成功后不更新被回复状态，为false时更新
     */
    public static void send(DingReplyEntity entity, boolean isUpdateReplied) {
        getInstance().submit(entity.getSessionId(), entity, isUpdateReplied);
    }

    /**
     * The index entry and the queue entry are added under one lock, so a concurrent cancel sees
     * both or neither; a duplicate reply id overwrites the index entry while both tasks stay
     * queued.
     */
    public final void enqueue(String sessionId, DingReplyEntity entity, boolean isUpdateReplied) {
        String replyId = entity.getId();
        synchronized (mapLock) {
            PendingReply task = new PendingReply(sessionId, replyId, entity, isUpdateReplied);
            pendingById.put(replyId, task);
            pendingQueue.offer(task);
        }
    }

    /**
     * 从等待发送队列中删除给定的Ding回复，并将删除成功者的序号置为无效值。
     *
     * @param entityList 所有待删除的Ding回复组成的列表
     */
    public static void batchCancel(ArrayList<DingReplyEntity> entityList) {
        getInstance().cancelEntities(entityList);
    }

    public final void cancelEntities(ArrayList<DingReplyEntity> entityList) {
        if (entityList == null || entityList.isEmpty()) {
            return;
        }
        // Entries are matched by reply id through the index, and only those still pending come
        // back, so a reply already sent or finally failed keeps its seq.
        ArrayList<DingReplyEntity> succeed = removeEntities(entityList, true);
        if (succeed == null || succeed.isEmpty()) {
            return;
        }
        for (DingReplyEntity entity : succeed) {
            entity.setSeq(-2L);
        }
    }

    /**
     * 从等待发送队列中删除给定的Ding回复，删除成功时将其序号置为无效值。
     *
     * @param entity 表示要被删除的Ding回复
     */
    public static void cancel(DingReplyEntity entity) {
        getInstance().cancelEntity(entity);
    }

    public final void cancelEntity(DingReplyEntity entity) {
        if (entity == null) {
            return;
        }
        // removeById returns false once the id has left the index, after a successful send or a
        // final failure, so such an entity keeps its seq.
        if (removeById(entity.getId(), true)) {
            entity.setSeq(-2L);
        }
    }

    /**
     * 从等待发送队列中删除属于给定会话的所有Ding回复，并将其序号置为无效值。
     *
     * @param sessionId 表示要被删除的会话的标识
     */
    public static void cancel(String sessionId) {
        getInstance().cancelBySession(sessionId);
    }

    public final void cancelBySession(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        ArrayList<DingReplyEntity> succeed = removeBySession(sessionId);
        if (succeed == null || succeed.isEmpty()) {
            return;
        }
        for (DingReplyEntity entity : succeed) {
            entity.setSeq(-2L);
        }
    }

    public final boolean trySend(PendingReply task) {
        // A cancelled task counts as handled, so the worker makes no more attempts for it.
        if (task.cancelled) {
            return true;
        }
        ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
        String sessionId = task.sessionId;
        DingReplyEntity entity = task.entity;
        // A null receipt is treated as a failed attempt, and nothing is written into the entity.
        DingReceiptEntity receipt = connection.sendDingReply(
                entity.getId(), entity.getSessionId(), entity.getBody(), entity.getType(), entity.getPictures(), entity.getAtIds());
        if (receipt != null) {
            long seq = receipt.getSeq();
            entity.setCreateTime(receipt.getCreateTime());
            entity.setSeq(seq);
            // 更新已读序列号.
            DingMessageStorage.updateReadSeq(sessionId, seq);
            if (!task.updateReplied) {
                // 更新被回复状态.
                DingMessageStorage.updateMyDingRepliedState(sessionId, this.senderUid);
            }
            // The worker already polled this task, so only the index entry is removed; from here
            // on the cancel calls no longer find this reply.
            removeById(entity.getId(), false);
        }
        return receipt != null;
    }

    public final ArrayList<DingReplyEntity> removeBySession(String sessionId) {
        ArrayList<DingReplyEntity> succeed = new ArrayList<>();
        synchronized (mapLock) {
            // Walks the index, not the queue, so a task the worker has already polled but not yet
            // finished is also marked cancelled and returned.
            Iterator<Map.Entry<String, PendingReply>> iterator = pendingById.entrySet().iterator();
            while (iterator.hasNext()) {
                PendingReply task = iterator.next().getValue();
                if (TextUtils.equals(sessionId, task.sessionId)) {
                    succeed.add(task.entity);
                    task.cancelled = true;
                    pendingQueue.remove(task);
                    iterator.remove();
                }
            }
        }
        return succeed;
    }

    /**
     * 不论在待发送队列中删除成功失败，只要在索引中删除则认为发送任务已经删除.
     */
    public final ArrayList<DingReplyEntity> removeEntities(
            ArrayList<DingReplyEntity> entityList, boolean removeFromQueue) {
        ArrayList<DingReplyEntity> succeed = new ArrayList<>();
        for (DingReplyEntity entity : entityList) {
            String replyId = entity.getId();
            PendingReply task;
            // The lock is taken once per entity, so a concurrent submit or send can run between
            // the entries of one batch.
            synchronized (mapLock) {
                task = pendingById.get(replyId);
                if (task == null) {
                    continue;
                }
                task.cancelled = true;
                if (removeFromQueue) {
                    pendingQueue.remove(task);
                }
                pendingById.remove(replyId);
                succeed.add(entity);
            }
        }
        return succeed;
    }

    public final boolean removeById(String replyId, boolean removeFromQueue) {
        // Returns true exactly when the id was indexed; the flag is set under mapLock, the lock
        // the worker holds when it checks cancelled.
        boolean succeed = true;
        synchronized (mapLock) {
            PendingReply task = pendingById.get(replyId);
            if (task != null) {
                task.cancelled = true;
                if (removeFromQueue) {
                    pendingQueue.remove(task);
                }
                pendingById.remove(replyId);
            } else {
                succeed = false;
            }
        }
        return succeed;
    }

    /**
     * Empties both structures without marking tasks cancelled, so a task the worker has already
     * polled still goes through its send attempts.
     */
    public final void clearAll() {
        synchronized (mapLock) {
            pendingById.clear();
            pendingQueue.clear();
        }
    }

    /**
     * 插入等待发送队列.
     */
    public final void submit(String sessionId, DingReplyEntity entity, boolean isUpdateReplied) {
        // Creator and local time are set before queuing, and a successful send later replaces the
        // time with the server's.
        entity.setCreator(this.senderUid);
        entity.setCreateTime(System.currentTimeMillis());
        enqueue(sessionId, entity, isUpdateReplied);
        // threadLock keeps two first submits from both starting a worker.
        synchronized (this.threadLock) {
            if (sendThread == null) {
                startWorker();
            }
        }
        // The notify comes after the enqueue and under queueSignal, and the worker checks isEmpty
        // under the same lock before waiting, so a task added just before the worker sleeps still
        // wakes it or stops it from sleeping.
        synchronized (this.queueSignal) {
            this.queueSignal.notify();
        }
    }

    public final void startWorker() {
        synchronized (threadLock) {
            sendThread = new Thread() {
                @Override
                public void run() {
                    while (true) {
                        synchronized (this) {
                            if (!running) {
                                return;
                            }
                        }
                        PendingReply task;
                        synchronized (mapLock) {
                            task = pendingQueue.poll();
                        }
                        if (task != null) {
                            // A task cancelled between enqueue and this check is skipped without
                            // any event.
                            synchronized (mapLock) {
                                if (task.cancelled) {
                                    continue;
                                }
                            }
                            // 最多尝试发送3次
                            for (int i = 0; i < 3; i++) {
                                if (trySend(task)) {
                                    EventManager.postEvent(new DingEvents.DingReplySentSuccessEvent(task.entity));
                                    break;
                                }
                                if (i >= 2) {
                                    task.entity.setSeq(-2L);
                                    removeById(task.replyId, false);
                                    EventManager.postEvent(new DingEvents.DingReplySentFailureEvent(task.entity));
                                }
                            }
                        } else {
                            try {
                                synchronized (queueSignal) {
                                    if (pendingQueue.isEmpty()) {
                                        // Waits with no timeout, and only submit or shutdown
                                        // notifies.
                                        queueSignal.wait();
                                    }
                                }
                            } catch (InterruptedException e) {
                                // An interrupt is only logged, and the loop goes on to check
                                // running again.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
            sendThread.start();
        }
    }

    public final void shutdown() {
        // After running turns false, clearAll and the notify wake a waiting worker so it loops
        // back to the running check instead of taking another task.
        synchronized (this) {
            this.running = false;
        }
        clearAll();
        synchronized (this.queueSignal) {
            queueSignal.notify();
        }
    }

    // 有关停止Ding发送服务，使用下面方法.
    public static void stop() {
        // Shuts down the current instance and clears the field, so a later send builds a new
        // sender with its own worker.
        synchronized (DingReplySender.class) {
            if (instance == null) {
                return;
            }
            instance.shutdown();
            instance = null;
        }
    }

    /**
     * 待发送任务
     */
    public class PendingReply {
        public String sessionId;   // 会话唯一标识
        /**
         * The same object the caller passed in; sending and cancelling write seq and time into it,
         * so the caller sees the outcome through it.
         */
        public DingReplyEntity entity;
        public String replyId;     // Ding回复唯一标识
        public boolean cancelled;  // 是否已删除
        public boolean updateReplied; // 发送消息时，是否更新已被回复状态 true为不更新，false为更新。

        public PendingReply(String sessionId, String replyId, DingReplyEntity entity, boolean isUpdateReplied) {
            this.sessionId = sessionId;
            this.replyId = replyId;
            this.entity = entity;
            this.updateReplied = isUpdateReplied;
        }
    }
}
