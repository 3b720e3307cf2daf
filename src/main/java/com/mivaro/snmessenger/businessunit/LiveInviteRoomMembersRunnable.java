/*
 * Asks the server over HTTP to invite the members of one room into another, then maps the reply to
 * an empty Handler message. It sends 100 when not logged in, 864 for code 0, 866 for code 2, and
 * 865 for a null reply or any other code.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.LiveInviteRoomMembersEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class LiveInviteRoomMembersRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mRoomId;
    private String mInviteRoomId;

    public LiveInviteRoomMembersRunnable(Handler handler, String roomId,String inviteRoomId){

        mHandler = handler;
        mRoomId = roomId;
        mInviteRoomId = inviteRoomId;
    }

    @Override
    public void run() {

        /* login first */
        if (!SnApp.getApplication().isLoginOK()){
            mHandler.sendEmptyMessage(100);
            return;
        }

        LiveInviteRoomMembersEntity entity = HttpExecutorManager.liveInviteRoomMembersTask(mRoomId,mInviteRoomId);

        if (null == entity){
            mHandler.sendEmptyMessage(865);
            return;
        }

        int code = entity.getCode();
        if (0 == code){

            /*success*/
            mHandler.sendEmptyMessage(864);
        }else if(2 == code){

            // Code 2 is the only non-zero code with its own message. No message in this class
            // carries an object, so the handler sees only the code.
            mHandler.sendEmptyMessage(866);
        }
        else{

            mHandler.sendEmptyMessage(865);
        }

    }
}
