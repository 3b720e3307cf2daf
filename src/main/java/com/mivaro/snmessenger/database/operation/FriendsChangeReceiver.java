/*
 * Receives friend-change broadcasts and refreshes the friends portrait list cache through
 * NewFriendOperation for the JIDs carried in each intent, on one shared background thread.
 * onReceive wraps every intent in a WorkRunnable and hands it to that thread, which the class
 * starts and binds to sHandler once, when it loads. The three insert and update actions send a
 * cache-updated event only when the cache call reports a change, while a delete only updates the
 * list.
 */
package com.mivaro.snmessenger.database.operation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.mivaro.snmessenger.eventbus.EventUtils;

import java.util.ArrayList;

/**
 * SN-IM与好友关系相关的数据库操作会触发该广播接收者。
 * 在该广播接收者中作出对应处理。
 */
public class FriendsChangeReceiver extends BroadcastReceiver {
    private static String TAG = FriendsChangeReceiver.class.getSimpleName();

    /**
     * Shared by every receiver instance; it is started in the static block so sHandler can take
     * its Looper, and nothing here stops it.
     */
    private static HandlerThread sWorkerThread = new HandlerThread(TAG);

    private static Handler sHandler;

    private void runOnWorkerThread(Runnable r) {
        // Compares thread ids so that work already on the worker thread runs inline instead of
        // being queued behind itself.
        if (sWorkerThread.getThreadId() == android.os.Process.myTid()) {
            r.run();
        } else {
            // Callers on any other thread enqueue the work; the single looper runs tasks one at a
            // time in posting order.
            sHandler.post(r);
        }
    }

    private class WorkRunnable implements Runnable {
        private Intent mIntent;

        public WorkRunnable(Intent intent) {
            mIntent = intent;
        }

        @Override
        public void run() {
            String action = mIntent.getAction();
            ArrayList<String> friendsJids = mIntent.getStringArrayListExtra(
                    "com.mivaro.snmessenger.intent.extra.event.FRIENDS_JIDS");
            // Stays false for FRIENDS_DELETE and for unknown actions, so those never send the
            // cache-updated broadcast.
            boolean isUpdate = false;

            if (TextUtils.equals(action,
                    "com.mivaro.snmessenger.intent.action.event.FRIENDS_BATCH_INSERT")) {
                isUpdate = NewFriendOperation.updateFriendsPortraitListCache(friendsJids);
            } else if (TextUtils.equals(action,
                    "com.mivaro.snmessenger.intent.action.event.FRIENDS_DELETE")) {
                NewFriendOperation.updateFriendsPortraitListByDelete(friendsJids);

            } else if (TextUtils.equals(action,
                    "com.mivaro.snmessenger.intent.action.event.FRIENDS_BATCH_UPDATE")) {
                isUpdate = NewFriendOperation.updateFriendsPortraitListCache(friendsJids);
            } else if (TextUtils.equals(action,
                    "com.mivaro.snmessenger.intent.action.event.FRIENDS_UPDATE")) {
                isUpdate = NewFriendOperation.updateFriendsPortraitListCache(friendsJids);
            }

            if (isUpdate) EventUtils.broadcastFriendsPortraitCacheUpdated(friendsJids);
        }
    }

    static {
        sWorkerThread.start();
        // Must follow start(), because getLooper waits until the started thread has prepared its
        // Looper.
        sHandler = new Handler(sWorkerThread.getLooper());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        runOnWorkerThread(new WorkRunnable(intent));
    }

}
