/*
 * Asks the server, on a business worker thread, to hand ownership of a live room to another user.
 * On success it patches the cached room so the new owner is recorded and is no longer listed as
 * applying to speak. Every path ends in exactly one message to the caller's Handler, and its what
 * code tells the result.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.LiveRoomEntity;
import com.mivaro.imengine.entity.http.TransferLiveRoomOwnerEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.cache.LiveRoomCache;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

public class TransferLiveRoomOwnerRunnable extends BusinessRunnable{
    private Handler mHandler;
    private String mRoomId;
    private String mTransferId;

    public TransferLiveRoomOwnerRunnable(Handler handler, String roomId, String transferId){
        mHandler = handler;
        mRoomId = roomId;
        mTransferId = transferId;
    }


    @Override
    public void run() {
        // Without a logged-in session no request is made; the handler gets code 100 and the task
        // ends.
        if(!SnApp.getApplication().isLoginOK()){//离线模式
            mHandler.sendEmptyMessage(100);
            return;
        }

        TransferLiveRoomOwnerEntity ret = HttpExecutorManager.transferLiveRoomOwnerTask(mRoomId,mTransferId);
        // A null result from the HTTP call is reported as 328, the same code the default branch
        // below uses.
        if(ret == null){
            mHandler.sendEmptyMessage(328);
            return;
        }
        // Obtained from mHandler so it is already targeted; what and obj are filled per branch
        // before the single send at the end.
        Message message = mHandler.obtainMessage();
        switch (ret.getCode()) {
            case 0:
                // The cache is changed only if the room is already cached, but an uncached room
                // still yields the success message.
                LiveRoomEntity liveRoomEntity = LiveRoomCache.get(mRoomId);
                if(liveRoomEntity != null){
                    ArrayList<String> applyingSpeakUsers = liveRoomEntity.getApplyingSpeakUsers();
                    // The contains check makes removal a no-op when the new owner had not applied;
                    // ArrayList.remove drops only the first matching entry.
                    if(applyingSpeakUsers != null && applyingSpeakUsers.contains(mTransferId)){
                        applyingSpeakUsers.remove(mTransferId);
                    }
                    liveRoomEntity.setOwner(mTransferId);
                    // Hands the modified entity back to the cache so the owner change and the list
                    // edit are kept together.
                    LiveRoomCache.update(liveRoomEntity);
                }
                // Success carries the new owner's id in obj.
                message.what = 329;
                message.obj = mTransferId;
                break;
            // Server code 611 maps to its own message code 345; any other non-zero code falls
            // through to 328.
            case 611:
                message.what = 345;
                break;
            default:
                message.what = 328;
                break;
        }

        mHandler.sendMessage(message);
    }
}
