/*
 * Queues reply entities and sends them one at a time on a single background thread owned by a
 * per-login singleton. A send stamps the creator and local time, records a task in pendingMap
 * under the entity id, appends it to sendQueue, starts the worker if there is none and notifies
 * queueLock. The worker polls tasks and tries each up to three times; a receipt writes seq, create
 * time and storage state and posts a success event, while an error or three empty attempts set seq
 * -2 and post a failure event. Cancelling removes tasks from the map and the queue and flags them
 * so a task already polled stops retrying. stop() clears everything, wakes the worker so its loop
 * can end, and lets the next send build a fresh instance.
 */
package com.mivaro.logic.sender;

import android.text.TextUtils;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.tcp.DuuReceiptEntity;
import com.mivaro.imengine.entity.tcp.DuuReplyEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.logic.db.manager.storage.DuuMessageStorage;
import com.mivaro.logic.events.DuuEvents;
import com.mivaro.logic.manager.EventManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * DuuReply消息发送队列
 *
 */
public class DuuReplySender {
    /**
     * Double-checked singleton; volatile makes the fully built instance visible to other threads.
     * stop() sets it back to null, so the next call builds a new sender that reads the current
     * account uid.
     */
    private static volatile DuuReplySender instance;
    /**
     * queueLock pairs the worker's wait with the notify sent after enqueue and in shutdown;
     * threadLock guards lazy creation of sendThread; mapLock keeps pendingMap and sendQueue
     * changes together.
     */
    private final Object queueLock = new Object();
    private final Object threadLock = new Object();
    private final Object mapLock = new Object();
    private ConcurrentLinkedQueue<ReplyTask> sendQueue = new ConcurrentLinkedQueue<>();
    /**
     * Keyed by entity id. Enqueuing the same id again replaces the map entry, but the older task
     * is still in the queue.
     */
    private HashMap<String, ReplyTask> pendingMap = new HashMap<>();
    private boolean running;
    private Thread sendThread;
    private String myUid;

    private DuuReplySender() {
        // Read once at construction; used as the creator of every reply and for the replied-state
        // update.
        this.myUid = LoginAccountManager.getAccount().getUid();
        this.running = true;
    }

    private static DuuReplySender getInstance() {
        if (instance == null) {
            synchronized (DuuReplySender.class) {
                if (instance == null) {
                    instance = new DuuReplySender();
                }
            }
        }
        return instance;
    }

    /**
     * 发送DuuReply消息
     */
    public static void send(DuuReplyEntity duuReply, boolean skipUpdateDuuReplied) {
        DuuReplySender.getInstance().sendInternal(duuReply.getSessionId(), duuReply, skipUpdateDuuReplied);
    }

    /**
     * 取消发送
     */
    public static void cancel(DuuReplyEntity duuReply) {
        DuuReplySender.getInstance().cancelEntity(duuReply);
    }

    /**
     * 按sessionId取消发送
     */
    public static void cancel(String sessionId) {
        DuuReplySender.getInstance().cancelBySession(sessionId);
    }

    /**
     * 取消发送
     */
    public static void batchCancel(ArrayList<DuuReplyEntity> duuReplies) {
        DuuReplySender.getInstance().cancelEntities(duuReplies);
    }

    /**
     * 停止队列
     */
    public static void stop() {
        synchronized (DuuReplySender.class) {
            if (instance == null) {
                return;
            }
            instance.shutdown();
            instance = null;
        }
    }

    private void enqueue(String sessionId, DuuReplyEntity duuReply, boolean skipUpdateDuuReplied) {
        String key = duuReply.getId();
        ReplyTask task = new ReplyTask(sessionId, duuReply, skipUpdateDuuReplied);

        synchronized (mapLock) {
            pendingMap.put(key, task);
            sendQueue.offer(task);
        }

    }

    /**
     * Runs on the worker thread. The loop stops early when the task is flagged cancelled. Any
     * result that is neither a receipt nor an error counts as a failed attempt. Example: three
     * such results give i = 0, 1, 2, and only at i = 2 is the failure handled.
     */
    private void sendTask(ReplyTask task) {
        for (int i = 0; i < 3 && !task.cancelled; i++) {
            // The connection is fetched again on each attempt rather than once per task.
            ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
            ProtocolEntity receipt = connection.sendDuuReply(task.entity.getId(), task.entity.getSessionId(),
                task.entity.getBody(), task.entity.getType(), task.entity.getPictures(), task.entity.getAtIds());
            if (receipt instanceof DuuReceiptEntity) {
                DuuReceiptEntity ptReceipt = (DuuReceiptEntity) receipt;
                // The receipt's seq becomes both the entity's seq and the session's read seq.
                long timestamp = ptReceipt.getSeq();
                task.entity.setCreateTime(ptReceipt.getCreateTime());

                // 设置seq
                task.entity.setSeq(timestamp);

                // 更新已读seq
                DuuMessageStorage.updateReadSeq(task.sessionId, timestamp);

                //更新回复状态为已回复
                if (!task.skipStateUpdate) {
                    DuuMessageStorage.updateMyDuuRepliedState(task.sessionId, myUid);
                }


                synchronized (mapLock) {
                    // Identity check, so that if the same id was enqueued again meanwhile, the
                    // newer task's entry stays in the map.
                    if (pendingMap.get(task.entity.getId()) == task) {
                        pendingMap.remove(task.entity.getId());
                    }
                }
                EventManager.postEvent(new DuuEvents.DuuReplySentSuccessEvent(task.entity));
                break;
            } else if (receipt instanceof ErrorEntity) {
                // A server error ends the task at once with no retry. It is removed from the map
                // only, because the worker already polled it from the queue, and the event carries
                // the server's code.
                task.entity.setSeq(-2L);
                removeById(task.entity.getId(), false);
                EventManager.postEvent(new DuuEvents.DuuReplySentFailureEvent(task.sessionId, ((ErrorEntity) receipt).getCode()));
                break;
            }

            // 发送失败，多次失败后更新为-2
            if (i >= 2) {
                task.entity.setSeq(-2L);
                removeById(task.entity.getId(), false);
                EventManager.postEvent(new DuuEvents.DuuReplySentFailureEvent(task.sessionId, -1));
            }
        }
    }

    /**
     * Only entities still pending get seq -2; replies already sent or never queued are left
     * unchanged.
     */
    private void cancelEntities(ArrayList<DuuReplyEntity> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        ArrayList<DuuReplyEntity> canceled = removeEntities(entities, true);
        if (canceled != null && !canceled.isEmpty()) {
            // 更新为-2
            for (DuuReplyEntity d : canceled) {
                d.setSeq(-2);
            }
        }
    }

    private void cancelBySession(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        ArrayList<DuuReplyEntity> duuReplies = removeBySession(sessionId);
        if (duuReplies != null && !duuReplies.isEmpty()) {
            // 更新为-2
            for (DuuReplyEntity d : duuReplies) {
                d.setSeq(-2);
            }
        }
    }

    private void cancelEntity(DuuReplyEntity curDuuReply) {
        if (curDuuReply == null) {
            return;
        }
        boolean canceled = removeById(curDuuReply.getId(), true);
        if (canceled) {
            // 更新为-2
            curDuuReply.setSeq(-2);
        }
    }


    /**
     * 根据sessionId 从队列中删除数据
     */
    private ArrayList<DuuReplyEntity> removeBySession(String sessionId) {
        // Cancels every pending task of the session. iterator.remove deletes entries during
        // iteration without a ConcurrentModificationException.
        ArrayList<DuuReplyEntity> ret = new ArrayList<>();
        synchronized (mapLock) {
            Iterator<Map.Entry<String, ReplyTask>> iterator = pendingMap.entrySet().iterator();
            while (iterator.hasNext()) {
                ReplyTask task = iterator.next().getValue();
                if (TextUtils.equals(sessionId, task.sessionId)) {
                    ret.add(task.entity);

                    task.cancelled = true;
                    sendQueue.remove(task);
                    iterator.remove();
                }
            }
        }
        return ret;
    }

    /**
     * 按照消息实体删除数据
     */
    private ArrayList<DuuReplyEntity> removeEntities(ArrayList<DuuReplyEntity> entities, boolean removeFromQueue) {
        // Returns the caller's entities, not the entities stored in the tasks. The lock is taken
        // once per entity rather than for the whole batch.
        ArrayList<DuuReplyEntity> ret = new ArrayList<>();
        for (DuuReplyEntity d : entities) {
            String key = d.getId();
            synchronized (mapLock) {
                ReplyTask task = pendingMap.get(key);
                if (task != null) {
                    task.cancelled = true;
                    if (removeFromQueue) {
                        sendQueue.remove(task);
                    }
                    pendingMap.remove(key);
                    ret.add(d);
                }
            }
        }
        return ret;
    }

    /**
     * 按消息id删除待发送数据，返回是否删除成功
     */
    private boolean removeById(String key, boolean removeFromQueue) {
        boolean canceled = false;
        synchronized (mapLock) {
            ReplyTask task = pendingMap.get(key);
            if (task != null) {
                canceled = true;
                task.cancelled = true;
                if (removeFromQueue) {
                    sendQueue.remove(task);
                }
                pendingMap.remove(key);
            }
        }
        return canceled;
    }

    /**
     * 删除所有未发送的消息
     *
     */
    private void clearAll() {
        // Both containers are cleared under one lock so no task stays in one without the other.
        synchronized (mapLock) {
            pendingMap.clear();
            sendQueue.clear();
        }
    }

    /**
     * The task is enqueued before the notify. The worker checks sendQueue.isEmpty under queueLock
     * before waiting, so a reply added just before the wait is not missed.
     */
    private void sendInternal(String sessionId, DuuReplyEntity entity, boolean skipUpdateDuuReplied) {
        entity.setCreator(myUid);
        entity.setCreateTime(System.currentTimeMillis());
        enqueue(sessionId, entity, skipUpdateDuuReplied);

        synchronized (threadLock) {
            if (sendThread == null) {
                startSendThread();
            }
        }

        synchronized (queueLock) {
            queueLock.notify();
        }
    }

    private void startSendThread() {
        synchronized (threadLock) {
            sendThread = new Thread() {
                @Override
                public void run() {
                    while (true) {
                        synchronized (this) {
                            if (!running) {
                                break;
                            }
                        }
                        ReplyTask task;
                        // Polled under mapLock so a poll cannot interleave with a cancel that
                        // removes the same task from the queue.
                        synchronized (mapLock) {
                            task = sendQueue.poll();
                        }
                        if (task != null) {
                            // 发送消息
                            sendTask(task);
                        } else {
                            try {
                                // wait until receive a signal of queue lock
                                synchronized (queueLock) {
                                    // Re-checks emptiness and running while holding the lock, so a
                                    // notify from send or shutdown given before this point does
                                    // not leave the thread waiting.
                                    if (sendQueue.isEmpty() && running) {
                                        queueLock.wait();
                                    }
                                }
                            } catch (InterruptedException e) {
                                // An interrupt is only logged; the loop goes on and re-checks
                                // running.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
            sendThread.start();
        }
    }

    /**
     * running is cleared before the queue is emptied and the worker woken, so on waking it sees
     * running false and leaves the loop.
     */
    private void shutdown() {
        synchronized (this) {
            running = false;
        }
        // 清除所有数据
        clearAll();
        synchronized (queueLock) {
            queueLock.notify();
        }
    }

    /**
     * cancelled is written under mapLock by the cancel methods and read by the worker in its retry
     * loop condition.
     */
    class ReplyTask {
        public String sessionId;
        public DuuReplyEntity entity;
        public boolean cancelled;
        // 是否跳过更新Duu回复状态
        public boolean skipStateUpdate;

        ReplyTask(String sessionId, DuuReplyEntity entity, boolean skipStateUpdate) {
            this.sessionId = sessionId;
            this.entity = entity;
            this.skipStateUpdate = skipStateUpdate;
        }
    }
}
