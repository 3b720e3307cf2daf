/*
 * Handles meeting-data broadcasts by updating group portrait caches on one shared background
 * thread. The static block starts the HandlerThread once, and each onReceive wraps the intent in a
 * runnable posted to that thread, so updates run serially in arrival order. Insert and update
 * actions refresh the cache for the room jids in the intent and broadcast a cache-updated event
 * when the refresh returns true. Delete and delete-all adjust the cache without broadcasting.
 */
package com.mivaro.snmessenger.meeting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.mivaro.snmessenger.eventbus.EventUtils;
import com.mivaro.snmessenger.obj.MeetingData;

import java.util.ArrayList;

public class MeetingRoomChangeReceiver extends BroadcastReceiver {
    private static final String TAG = MeetingRoomChangeReceiver.class.getSimpleName();

    private static HandlerThread sWorkerThread = new HandlerThread(TAG);
    private static Handler sHandler;
    static {
        // The thread must be started before getLooper is called, since getLooper waits for a
        // running thread's looper.
        sWorkerThread.start();
        sHandler = new Handler(sWorkerThread.getLooper());
    }

    public class UpdateCacheRunnalbe implements Runnable {
        private Intent mIntent;
        
        public UpdateCacheRunnalbe(Intent intent) {
            mIntent = intent;
        }
        
        @Override
        public void run() {
            String action = mIntent.getAction();
            boolean update = false;
            ArrayList<String> rJids = mIntent.getStringArrayListExtra("com.mivaro.snmessenger.intent.extra.event.ROOM_JIDS");
            if(TextUtils.equals(action, "com.mivaro.snmessenger.intent.action.event.MEETINGDATA_INSERT")) {
                update = MeetingData.updateGroupPortraitListCache(rJids);
                
            }else if(TextUtils.equals(action, "com.mivaro.snmessenger.intent.action.event.MEETINGDATA_DELETE")) {
                MeetingData.updateGroupPortraitListCacheByDelete(rJids);
                // Deletions never trigger the cache-updated broadcast.
                update = false;
                
            }else if(TextUtils.equals(action, "com.mivaro.snmessenger.intent.action.event.MEETINGDATA_UPDATE")) {
                update = MeetingData.updateGroupPortraitListCache(rJids);
                
            }else if(TextUtils.equals(action, "com.mivaro.snmessenger.intent.action.event.MEETINGDATA_DELETE_ALL")) {
                MeetingData.updateGroupPortraitListCacheByDeleteAll();
                update = false;
            }
            
            // Unrecognized actions leave update false, so nothing is broadcast.
            if (update) {
                EventUtils.broadcastMeetingDataPortraitCacheUpdated(rJids);                
            }
        }
    }

    // Runs directly when already on the worker thread, otherwise posts to it.
    private void runOnWorkerThread(Runnable r) {
        // Compares thread ids so that work already on the worker runs inline instead of being
        // queued behind itself.
        if (sWorkerThread.getThreadId() == android.os.Process.myTid()) {
            r.run();
        } else {
            sHandler.post(r);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // onReceive returns right after handing off the work, so cache updates do not run on the
        // thread that delivered the broadcast.
        runOnWorkerThread(new UpdateCacheRunnalbe(intent));
    }
}
