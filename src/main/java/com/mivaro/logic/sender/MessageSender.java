/*
 * Sends chat messages through a per-login singleton queue on one background thread and mirrors the
 * sending state in storage. enqueue registers a task under a (sessionId, messageId) key, appends
 * it to sendQueue and adds a sending record. The worker polls tasks and calls sendTask up to three
 * times until any response arrives. A receipt stores the timestamp and seq and merges the read
 * region. An error maps its code to a negative seq and posts an error event. When a task ends,
 * removeSending drops it from pendingMap and deletes its sending record. Cancelling flags tasks,
 * sets seq -2 and persists them; stop() clears memory, resets all sending records and wakes the
 * worker.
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
import com.mivaro.imengine.model.SendingMessageBean;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.util.LogicUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 单例消息发送队列
 *
 */
public class MessageSender {
    /**
     * Double-checked singleton. stop() sets it back to null so the next send builds a sender with
     * the current account uid.
     */
    private static volatile MessageSender instance;
    private final ConcurrentLinkedQueue<SendTask> sendQueue = new ConcurrentLinkedQueue<>();
    /**
     * Keyed by session and message id together, so equal message ids in different sessions are
     * separate tasks.
     */
    private final HashMap<MessageKey, SendTask> pendingMap = new HashMap<>();
    private final Object queueLock = new Object();
    private final Object threadLock = new Object();
    private final Object mapLock = new Object();
    /**
     * Captured once; used when merging the server's read region after a receipt.
     */
    private String myUid;
    private boolean running;
    private Thread sendThread;

    private MessageSender() {
        myUid = LoginAccountManager.getAccount().getUid();
        running = true;
    }

    private static MessageSender getInstance() {
        if (instance == null) {
            synchronized (MessageSender.class) {
                if (instance == null) {
                    instance = new MessageSender();
                }
            }
        }
        return instance;
    }

    public static void send(String sessionId, MessageBean message) {
        MessageSender.getInstance().sendInternal(sessionId, message);
    }

    public static void cancel(String sessionId, MessageBean message) {
        MessageSender.getInstance().cancelMessage(sessionId, message);
    }

    public static void cancel(String sessionId) {
        MessageSender.getInstance().cancelBySession(sessionId);
    }

    public static void batchCancel(String sessionId, ArrayList<MessageBean> messages) {
        MessageSender.getInstance().cancelMessages(sessionId, messages);
    }

    public static void stop() {
        synchronized (MessageSender.class) {
            if (instance == null) {
                return;
            }
            instance.shutdown();
            instance = null;
        }
    }

    /**
     * The map entry is written under mapLock, but the queue offer happens outside it. The storage
     * record is added after both.
     */
    private void enqueue(String sessionId, MessageBean message) {
        MessageKey key = new MessageKey(sessionId, message.getId());
        SendTask task = new SendTask(key, sessionId, message);

        synchronized (mapLock) {
            pendingMap.put(key, task);
        }

        sendQueue.offer(task);

        // 进入队列保存数据库
        SendingMessageBean bean = new SendingMessageBean();
        bean.setSessionId(sessionId);
        bean.setMessageId(message.getId());
        // The persisted record exists while the message is queued or in flight, and removeSending,
        // removeBySession, removeMessages or clearAll removes it.
        MessageStorage.addSendingMessage(bean);
    }

    /**
     * Enqueue comes before the notify; the worker checks sendQueue.isEmpty under queueLock before
     * waiting, so this signal is not lost.
     */
    private void sendInternal(String sessionId, MessageBean message) {
        this.enqueue(sessionId, message);

        synchronized (threadLock) {
            if (sendThread == null) {
                startSendThread();
            }
        }

        synchronized (queueLock) {
            queueLock.notify();
        }
    }


    /**
     * Only messages still pending are marked -2 and saved in one batch; sent or unknown messages
     * are left unchanged.
     */
    private void cancelMessages(String sessionId, ArrayList<MessageBean> messages) {
        if (TextUtils.isEmpty(sessionId) || messages == null || messages.isEmpty()) {
            return;
        }
        ArrayList<MessageBean> canceled = removeMessages(sessionId, messages, true);
        if (canceled != null && !canceled.isEmpty()) {
            // 更新为-2
            for (MessageBean m : canceled) {
                m.setSeq(-2);
            }
            MessageStorage.batchUpdateMessages(sessionId, canceled);
        }
    }

    private void cancelBySession(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        ArrayList<MessageBean> messages = removeBySession(sessionId);
        if (messages != null && !messages.isEmpty()) {
            // 更新为-2
            for (MessageBean m : messages) {
                m.setSeq(-2);
            }
            MessageStorage.batchUpdateMessages(sessionId, messages);
        }
    }

    /**
     * Marks and saves the message only when removeSending actually found it pending.
     */
    private void cancelMessage(String sessionId, MessageBean message) {
        if (TextUtils.isEmpty(sessionId) || message == null) {
            return;
        }
        boolean canceled = removeSending(sessionId, message, true);
        if (canceled) {
            // 更新为-2
            message.setSeq(-2);
            MessageStorage.updateMessage(sessionId, message);
        }
    }

    /**
     * 发送消息
     *
     * @return true - 已收到回执/错误或已取消，false - 未收到响应
     */
    private boolean sendTask(SendTask task) {
        // A task cancelled after it was polled counts as handled, so the worker neither retries it
        // nor marks it failed.
        if (task.cancelled) {
            return true;
        }
        // The connection is fetched again for every attempt.
        ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
        ProtocolEntity receipt = connection.sendMessage(task.sessionId,
            ProtocolUtils.getSessionTypeBySessionId(task.sessionId), task.message);
        if (receipt != null) {
            if (receipt instanceof ReceiptEntity) {
                ReceiptEntity ptReceipt = (ReceiptEntity) receipt;
                long timestamp = ptReceipt.getTimestamp();
                task.message.setTimestamp(timestamp);
                String seqRegion = ptReceipt.getSeqRegion();
                // The seq region must parse as a long. The same string is also merged into the
                // stored read region below.
                task.message.setSeq(Long.valueOf(seqRegion));
                MessageStorage.updateMessage(task.sessionId, task.message);

                // 更新数据库
                LogicUtils.mergeServerReadRegionToDb(task.sessionId, myUid, seqRegion);
            } else if (receipt instanceof ErrorEntity) {
                // Error code 1201 gives seq -3, code 223 gives -4, and any other code gives -2.
                // Each value is saved before the error event is posted.
                if (((ErrorEntity) receipt).getCode() == 1201) {
                    task.message.setSeq(-3);
                    MessageStorage.updateMessage(task.sessionId, task.message);
                } else if (((ErrorEntity) receipt).getCode() == 223) {
                    task.message.setSeq(-4);
                    MessageStorage.updateMessage(task.sessionId, task.message);
                } else {
                    task.message.setSeq(-2);
                    MessageStorage.updateMessage(task.sessionId, task.message);
                }
                EventManager.postEvent(new LogicEvents.MessageSendErrorEvent(task.sessionId, (ErrorEntity) receipt));
            }

            // Any non-null response, even of another type, ends the task. The queue is left alone
            // because the worker already polled it.
            removeSending(task.sessionId, task.message, false);
        }
        return receipt != null;
    }


    /**
     * 将待发送消息从发送队列中移除，返回是否移除成功
     */
    private boolean removeSending(String sessionId, MessageBean message, boolean removeFromQueue) {
        boolean canceled = false;
        MessageKey key = new MessageKey(sessionId, message.getId());
        synchronized (mapLock) {
            SendTask task = pendingMap.get(key);
            if (task != null) {
                canceled = true;
                task.cancelled = true;

                if (removeFromQueue) {
                    sendQueue.remove(task);
                }

                pendingMap.remove(key);
            }
        }

        if (canceled) {
            // 更新数据库
            MessageStorage.removeSendingMessage(sessionId, message.getId());
        }

        return canceled;
    }

    /**
     * 根据sessionId 从队列中删除数据
     */
    private ArrayList<MessageBean> removeBySession(String sessionId) {
        // Ids are collected inside the lock and removed from storage after it, even when the list
        // is empty.
        ArrayList<Integer> messageIds = new ArrayList<>();
        ArrayList<MessageBean> ret = new ArrayList<>();
        synchronized (mapLock) {
            Iterator<Map.Entry<MessageKey, SendTask>> iterator = pendingMap.entrySet().iterator();
            while (iterator.hasNext()) {
                SendTask task = iterator.next().getValue();
                if (TextUtils.equals(sessionId, task.sessionId)) {
                    MessageBean message = task.message;
                    ret.add(message);
                    messageIds.add(message.getId());
                    task.cancelled = true;
                    sendQueue.remove(task);
                    iterator.remove();
                }
            }
        }
        // 更新数据库
        MessageStorage.removeSendingMessages(sessionId, messageIds);
        return ret;
    }

    /**
     * 按照消息实体删除数据
     */
    private ArrayList<MessageBean> removeMessages(String sessionId, ArrayList<MessageBean> messages,
        boolean removeFromQueue) {
        // The lock is taken per message. Only messages found pending are returned and have their
        // sending records deleted.
        List<Integer> messageIds = new ArrayList<>();
        ArrayList<MessageBean> ret = new ArrayList<>();
        for (MessageBean m : messages) {
            MessageKey key = new MessageKey(sessionId, m.getId());
            synchronized (mapLock) {
                SendTask task = pendingMap.get(key);
                if (task != null) {
                    task.cancelled = true;
                    if (removeFromQueue) {
                        sendQueue.remove(task);
                    }
                    pendingMap.remove(key);
                    messageIds.add(m.getId());
                    ret.add(m);
                }
            }
        }
        if (!messageIds.isEmpty()) {
            MessageStorage.removeSendingMessages(sessionId, messageIds);
        }
        return ret;
    }

    /**
     * 删除所有未发送的消息
     *
     */
    private void clearAll() {
        // Pending records in storage are reset wholesale rather than per message.
        synchronized (mapLock) {
            pendingMap.clear();
        }
        sendQueue.clear();
        MessageStorage.resetAllSendingMessages();
    }

    private void startSendThread() {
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
                        // Tasks come out in enqueue order.
                        SendTask task = sendQueue.poll();
                        if (task != null) {
                            // 发送消息
                            boolean sent = false;
                            // Up to three calls to sendTask. Example: null, null, null leaves sent
                            // false at i = 2, so the message gets seq -2, is saved and drops out
                            // of pendingMap and storage. A response on any attempt breaks out at
                            // once.
                            for (int i = 0; i < 3; i++) {
                                sent = sendTask(task);
                                if (sent) {
                                    break;
                                }
                                // 发送失败，多次失败后更新为-2
                                if (i >= 2) {
                                    String sessionId = task.sessionId;
                                    MessageBean message = task.message;
                                    message.setSeq(-2);
                                    MessageStorage.updateMessage(sessionId, message);
                                    removeSending(sessionId, message, false);
                                }
                            }
                        } else {
                            try {
                                // wait until receive a signal of queue lock
                                synchronized (queueLock) {
                                    // Re-checks under the lock so a notify from sendInternal or
                                    // shutdown given before this point cannot leave the thread
                                    // waiting.
                                    if (sendQueue.isEmpty() && running) {
                                        queueLock.wait();
                                    }
                                }
                            } catch (InterruptedException e) {
                                // An interrupt is only logged; the loop continues and re-checks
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
     * running is cleared first, then data is cleared and the worker woken so its loop returns on
     * the next check.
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
     * cancelled is set under mapLock by the remove methods and checked by sendTask before each
     * attempt.
     */
    private static class SendTask {
        public String sessionId;
        public MessageBean message;
        public MessageKey key;
        public boolean cancelled;

        SendTask(MessageKey key, String sessionId, MessageBean message) {
            this.key = key;
            this.sessionId = sessionId;
            this.message = message;
        }
    }

    /**
     * Value equality lets the fresh keys built in the remove methods find the stored entry. A null
     * sessionId hashes as 0 and TextUtils.equals treats two nulls as equal. Example: hash = 31 *
     * (31 * 17 + sessionId hash) + messageId.
     */
    private final static class MessageKey {
        public String sessionId;
        public int messageId;

        MessageKey(String sessionId, int messageId) {
            this.sessionId = sessionId;
            this.messageId = messageId;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof MessageKey)) {
                return false;
            }
            MessageKey that = (MessageKey) o;
            return this.messageId == that.messageId && TextUtils.equals(this.sessionId, that.sessionId);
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
