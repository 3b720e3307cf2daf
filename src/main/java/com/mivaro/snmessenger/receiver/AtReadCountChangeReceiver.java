/*
 * Receives the broadcast that an at-mention read count changed for a session and stores the new
 * count off the main thread. onReceive reads the session ID, sequence and count from the intent
 * and queues a runnable on one process-wide HandlerThread. That runnable writes the count through
 * MessageData and then records the session/sequence pair as synced in UserDataSyncFlags.
 */
package com.mivaro.snmessenger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.logic.sync.UserDataSyncFlags;

public class AtReadCountChangeReceiver extends BroadcastReceiver {
    private static final String TAG = AtReadCountChangeReceiver.class.getSimpleName();

    /**
     * One worker thread shared by every instance, so all updates run one after another in the
     * order they were posted.
     */
    private static final HandlerThread sWorkerThread = new HandlerThread(TAG);

    static {
        // Static initializers run in text order, so the thread is started here before sWorker asks
        // for its Looper; HandlerThread.getLooper returns null for a thread that has not started.
        sWorkerThread.start();
    }

    private static final Handler sWorker = new Handler(sWorkerThread.getLooper());

    /**
     * Runs the task inline when the caller is already on the worker thread, and otherwise posts it
     * to the worker's queue.
     */
    private void runOnWorkerThread(Runnable runnable) {
        if (sWorkerThread.getThreadId() == android.os.Process.myTid()) {
            runnable.run();
        } else {
            sWorker.post(runnable);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivaro.IM.intent.AT_READ_COUNT_NOTIFY".equals(action)) {
            String sessionId = intent.getStringExtra("session_id");
            // Missing extras arrive as -1 for both seq and count and are passed on unchanged.
            long seq = intent.getLongExtra("seq", -1);
            int count = intent.getIntExtra("at_read_count", -1);

            LogX.d(TAG, String.format("onReceive() ---- action=%s, sessionId=%s, seq=%s, count=%s",
                    action, sessionId, seq, count));
            runOnWorkerThread(new SaveAtReadCountRunnable(sessionId, seq, count));
        }
    }

    private class SaveAtReadCountRunnable implements Runnable {
        String mSessionId;
        long mSeq;
        int mCount;

        public SaveAtReadCountRunnable(String sessionId, long seq, int count) {
            mSessionId = sessionId;
            mSeq = seq;
            mCount = count;
        }

        @Override
        public void run() {
            // The count is stored first and the key is marked as synced only afterwards.
            MessageData.updateAtReadCount(mSessionId, mSeq, mCount);
            UserDataSyncFlags.getInstance().addSyncedAtReadCountKey(mSessionId, mSeq);
        }
    }
}
