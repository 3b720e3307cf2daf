/*
 * Applies a room-image-changed broadcast to the locally cached meeting record. If MeetingData has
 * the room, it sets the remote icon path, sets the subject when one is given, and saves. If the
 * room is not cached, it queues a background job on ThreadPoolManager that syncs that room's
 * meeting data. The job runs only when the app is logged in at the moment it executes.
 */
package com.mivaro.snmessenger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.obj.MeetingData;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.util.MeetingUtils;

/**会议头像变更广播接收器*/
public class RoomImgChangedReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.mivaro.IM.intent.ON_ROOM_IMG_CHANGED".equals(action)){
            String roomId = intent.getStringExtra("com.mivaro.IM.extra.ROOM_ID");
            String roomImg = intent.getStringExtra("com.mivaro.IM.extra.ROOM_IMG");
            String subject = intent.getStringExtra("subject");
            MeetingData md = MeetingData.getMeetingData(roomId);
            if(md != null){//本地存在对应md
                md.setRoomIconRemotePath(roomImg);
                // An empty or missing subject keeps the existing room name, so an image-only
                // change does not blank the name.
                if (!TextUtils.isEmpty(subject)) {
                    md.setNameOfMeetingRoom(subject);
                }
                MeetingData.update(md);
            }else{//不存在md,同步会议数据
                SyncMeetingDataRunnable runnable = new SyncMeetingDataRunnable(roomId);
                ThreadPoolManager.execute(runnable);
            }
        }
    }
    
    /**
     * Carries only the room id onto the pool thread, and release clears it.
     */
    private class SyncMeetingDataRunnable extends BusinessRunnable{

        private String mRoomId;
        
        public SyncMeetingDataRunnable(String roomid) {
            mRoomId = roomid;
        }

        @Override
        public void run() {
            //只有登录成功才能syncMeetingData
            if(SnApp.getApplication().isLoginOK()){
                MeetingUtils.syncMeetingData(mRoomId);
            }
        }

        @Override
        protected void release() {
            mRoomId = null;
        }
    }
    
}
