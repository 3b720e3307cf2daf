/*
 * Receives session change broadcasts and updates the session list cache off the main thread.
 * onReceive wraps each intent in a runnable and posts it to one shared HandlerThread, so cache
 * updates run one at a time in arrival order. The runnable chooses a MessageData cache update by
 * the intent action and reads the extras that action carries. When that update reports a change,
 * it broadcasts a list-cache-updated event for the session.
 */
package com.mivaro.snmessenger.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.eventbus.EventUtils;
import com.mivaro.snmessenger.obj.MessageData;

import java.util.ArrayList;

public class SessionChangeReceiver extends BroadcastReceiver {

    private static final String TAG = SessionChangeReceiver.class.getSimpleName();
    
    /**
     * Started in the static block before sWorker is built, since a HandlerThread that has not
     * started has no looper to give the Handler.
     */
    private static final HandlerThread sWorkerThread = new HandlerThread(TAG);
    static {
        sWorkerThread.start();
    }
    /**
     * Shared by every receiver instance, so all updates run on the one worker thread in posting
     * order.
     */
    private static final Handler sWorker = new Handler(sWorkerThread.getLooper());

    /**
     * Runs the task at once when already on the worker thread instead of posting it back to the
     * same queue; otherwise it is posted.
     */
    private void runOnWorkerThread(Runnable r) {
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            sWorker.post(r);
        }
    }
    
    @SuppressWarnings("unused")
    private void stopWorkerThread() {
        final Looper looper = sWorkerThread.getLooper();
        if (looper != null) {
        	looper.quit();
        }
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        //更新针对 SessionListCache 的缓存数据(lastItem)
        runOnWorkerThread(new SessionListCacheUpdateRunnable(context, intent));
    }    

    /**
     * Dispatches on the action string; an unknown action only logs a warning and leaves result
     * false, so no event is sent.
     */
    private class SessionListCacheUpdateRunnable implements Runnable {
        Intent mIntent;
        Context mContext;

        public SessionListCacheUpdateRunnable(Context context, Intent intent) {
            mIntent = intent;
            mContext = context;
        }

        @Override
        public void run() {
            String action = mIntent.getAction();

            LogX.d(TAG, "run() ---- handle " + action);

            String sessionId = null;
            boolean result = false;
            if (action.equals("com.mivaro.snmessenger.intent.action.event.SESSION_INSERT_MESSAGES")) {
                sessionId = mIntent.getStringExtra("com.mivaro.snmessenger.intent.extra.event.SESSION_ID");
                // Timestamps default to 0 and message ids to -1 when an extra is absent, and these
                // defaults are passed on unchanged.
                long startTsTmp = mIntent.getLongExtra("com.mivaro.snmessenger.intent.extra.event.START_TIMESTAMP", 0L);
                long endTsTmp = mIntent.getLongExtra("com.mivaro.snmessenger.intent.extra.event.END_TIMESTAMP", 0L);
                result = MessageData.updateSessionListCacheByInsertMessages(sessionId, startTsTmp, endTsTmp);
            } else if (action.equals("com.mivaro.snmessenger.intent.action.event.SESSION_DELETE_MESSAGE")) {
                sessionId = mIntent.getStringExtra("com.mivaro.snmessenger.intent.extra.event.SESSION_ID");
                int messageId = mIntent.getIntExtra("com.mivaro.snmessenger.intent.extra.event.MESSAGE_ID", -1);
                result = MessageData.updateSessionListCacheByDeleteMessage(sessionId, messageId);
            } else if (action.equals("com.mivaro.snmessenger.intent.action.event.SESSION_DELETE_MESSAGES")) {
                sessionId = mIntent.getStringExtra("com.mivaro.snmessenger.intent.extra.event.SESSION_ID");
                ArrayList<Integer> messageIds = mIntent.getIntegerArrayListExtra("com.mivaro.snmessenger.intent.extra.event.MESSAGE_IDS");
                result = MessageData.updateSessionListCacheByDeleteMessages(sessionId, messageIds);
            } else if (action.equals("com.mivaro.snmessenger.intent.action.event.SESSION_DELETE_SESSIONS")) {
                ArrayList<String> sessionIds = mIntent.getStringArrayListExtra("com.mivaro.snmessenger.intent.extra.event.SESSION_IDS");
                result = MessageData.updateSessionListCacheByDeleteSessions(sessionIds);
            } else if (action.equals("com.mivaro.snmessenger.intent.action.event.SESSION_DELETE_ALL_SESSIONS")) {
                result = MessageData.updateSessionListCacheByDeleteAllSessions();
            } else if (action.equals("com.mivaro.snmessenger.intent.action.event.SESSION_SET_MESSAGE_READ")) {
                sessionId = mIntent.getStringExtra("com.mivaro.snmessenger.intent.extra.event.SESSION_ID");
                String seqRegion = mIntent.getStringExtra("com.mivaro.snmessenger.intent.extra.event.SEQ_REGION");
                long startTsTmp = mIntent.getLongExtra("com.mivaro.snmessenger.intent.extra.event.START_TIMESTAMP", 0L);
                long endTsTmp = mIntent.getLongExtra("com.mivaro.snmessenger.intent.extra.event.END_TIMESTAMP", 0L);
                result = MessageData.updateSessionListCacheBySetMessageRead(sessionId, startTsTmp, endTsTmp);
            } else if (action.equals("com.mivaro.snmessenger.intent.action.event.SESSION_CHANGE_DELIVERY_STATUS")) {
                sessionId = mIntent.getStringExtra("com.mivaro.snmessenger.intent.extra.event.SESSION_ID");
                int messageId = mIntent.getIntExtra("com.mivaro.snmessenger.intent.extra.event.MESSAGE_ID", -1);
                // Sent as a serializable extra and cast back to the enum; it is null when the
                // extra is missing.
                MessageData.DeliveryStatus deliveryStatus = (MessageData.DeliveryStatus) mIntent.getSerializableExtra("com.mivaro.snmessenger.intent.extra.event.DELIVERY_STATUS");
                result = MessageData.updateSessionListCacheByChangeDeliveryStatus(sessionId, messageId, deliveryStatus);
            } else if (action.equals("com.mivaro.snmessenger.intent.action.event.SESSION_OTHER_UPDATES")) {
                sessionId = mIntent.getStringExtra("com.mivaro.snmessenger.intent.extra.event.SESSION_ID");
                String seqRegion = mIntent.getStringExtra("com.mivaro.snmessenger.intent.extra.event.SEQ_REGION");
                long startTsTmp = mIntent.getLongExtra("com.mivaro.snmessenger.intent.extra.event.START_TIMESTAMP", 0L);
                long endTsTmp = mIntent.getLongExtra("com.mivaro.snmessenger.intent.extra.event.END_TIMESTAMP", 0L);
                result = MessageData.updateSessionListCacheByOtherUpdates(sessionId, startTsTmp, endTsTmp);
            } else if (action.equals("com.mivaro.snmessenger.intent.action.event.SESSION_MESSAGE_NOTIFY_ON_OFF")) {
                sessionId = mIntent.getStringExtra("com.mivaro.snmessenger.intent.extra.event.SESSION_ID");
                // Notification counts as on when the extra is absent.
                boolean notifyStatus = mIntent.getBooleanExtra("com.mivaro.snmessenger.intent.extra.event.EXTRA_NOTIFY_ON", true);
                result = MessageData.updateSessionListCacheByMessageNotifyOnOff(sessionId, notifyStatus);
            } else if (action.equals("com.mivaro.snmessenger.intent.action.event.SESSION_RECALL_MESSAGE")) {
                sessionId = mIntent.getStringExtra("com.mivaro.snmessenger.intent.extra.event.SESSION_ID");
                ArrayList<Integer> messageIds = mIntent.getIntegerArrayListExtra("com.mivaro.snmessenger.intent.extra.event.MESSAGE_IDS");
                result = MessageData.updateSessionListCacheByRecallMessage(sessionId, messageIds);
            } else {
                LogX.w(TAG, "SessionListCacheUpdateRunnable.run() ---- Unexpected action.");
            }

            // For the delete-sessions and delete-all-sessions actions sessionId is never set, so
            // their event carries a null session id.
            if (result) {
                EventUtils.broadcastListCacheUpdated(sessionId);
            }
        }
    }
   
}
