/*
 * Sends Ding read, confirm and category receipts on one dedicated HandlerThread, so network calls
 * run one after another off the caller's thread. Each public sender checks its input, fills a
 * DingReceiptEntity with status 1, 2 or 3 and hands it to runOnHandler. SendReceiptRunnable then
 * sends it over the authenticated connection. It writes the server's answer into
 * DingMessageStorage, or posts an error event when no answer comes back.
 */
package com.mivaro.logic.sender;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.DingConfirmNotifyEntity;
import com.mivaro.imengine.entity.tcp.DingReceiptEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.DingMessageStorage;
import com.mivaro.logic.events.DingEvents;

import org.greenrobot.eventbus.EventBus;

/**
 * 发送回执工具类。
 */
public class DingReceiptSender {

    public static final String logTag = "DingReceiptSender";

    /**
     * Shared by every receipt; the static block must start it before handler is built, because the
     * Handler needs this thread's looper and static initializers run in textual order.
     */
    public static final HandlerThread handlerThread = new HandlerThread(DingReceiptSender.class.getSimpleName());

    static {
        handlerThread.start();
    }

    public static final Handler handler = new Handler(handlerThread.getLooper());

    // 已在回执线程上则直接执行，否则投递到回执线程
    public static void runOnHandler(Runnable r) {
        // Comparing thread ids lets a receipt sent from inside a running receipt task execute at
        // once, instead of queuing behind the task that sent it.
        if (handlerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    /**
     * 发送已读回执
     */
    public static void sendRead(String sessionId, long seq) {
        // Only a positive seq is sent, so sendRead("s1", 0) is logged and dropped without reaching
        // the thread.
        if (TextUtils.isEmpty(sessionId) || seq <= 0) {
            LogX.w(logTag, "sendRead() ---- invalid param.");
            return;
        }
        DingReceiptEntity entity = new DingReceiptEntity();
        entity.setSessionId(sessionId);
        entity.setSeq(seq);
        entity.setStatus(1);
        runOnHandler(new SendReceiptRunnable(entity));
    }

    /**
     * 发送确认回执
     */
    public static void sendConfirm(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            LogX.w(logTag, "sendConfirm() ---- invalid param.");
            return;
        }
        DingReceiptEntity entity = new DingReceiptEntity();
        entity.setSessionId(sessionId);
        entity.setConfirm(true);
        entity.setStatus(2);
        runOnHandler(new SendReceiptRunnable(entity));
    }

    /**
     * 发送更新状态回执
     */
    public static void updateCategory(String sessionId, int category) {
        if (TextUtils.isEmpty(sessionId)) {
            LogX.w(logTag, "updateCategory() ---- invalid param.");
            return;
        }
        DingReceiptEntity entity = new DingReceiptEntity();
        entity.setSessionId(sessionId);
        entity.setConfirm(false);
        entity.setStatus(3);
        entity.setCategory(category);
        runOnHandler(new SendReceiptRunnable(entity));
    }


    public static class SendReceiptRunnable implements Runnable {

        public DingReceiptEntity entity;

        public SendReceiptRunnable(DingReceiptEntity entity) {
            this.entity = entity;
        }

        @Override
        public void run() {
            ConnectionWrapper connection =
                    ProtocolEngine.getInstance().getConnection();
            // Without an authenticated connection the receipt is dropped silently, with no error
            // event and no retry.
            if (!connection.isAuthenticated()) {
                return;
            }
            LogX.i(getTag(), "SendReceiptRunnable.run() ---- " + entity);
            ProtocolEntity receiptEntity = connection.sendDingReceipt(entity);
            // A null answer is treated as a failed send, and listeners get the original request
            // entity.
            if (receiptEntity == null) {
                EventBus.getDefault().post(new DingEvents.SendDingReceiptErrorEvent(entity));
                return;
            }
            // The answer may be a confirm notification instead of a receipt; its session, user and
            // confirm time are stored as confirmed and nothing else runs.
            if (receiptEntity instanceof DingConfirmNotifyEntity) {
                DingConfirmNotifyEntity confirmEntity = (DingConfirmNotifyEntity) receiptEntity;
                DingMessageStorage.confirmDingMessage(confirmEntity.getSessionId(),
                        confirmEntity.getUserId(), confirmEntity.getConfirmTime(), true);
                return;
            }
            if (receiptEntity instanceof DingReceiptEntity) {
                DingReceiptEntity result = (DingReceiptEntity) receiptEntity;
                // Only statuses 1 and 3 change storage, and any other status, 2 included, is
                // ignored; a read answer with seq 0 or below is skipped.
                switch (result.getStatus()) {
                    case 1:
                        long seq = result.getSeq();
                        if (seq <= 0) {
                            return;
                        }
                        DingMessageStorage.updateReadSeq(result.getSessionId(), seq);
                        break;
                    case 3:
                        DingMessageStorage.updateDingMessageCategory(result.getSessionId(),
                                result.getCategory());
                        break;
                }
            }
        }
    }

    public static String getTag() {
        return logTag;
    }
}
