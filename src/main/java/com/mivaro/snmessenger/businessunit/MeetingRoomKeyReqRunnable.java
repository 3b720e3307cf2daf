/*
 * Requests a meeting room key for a given subject on a worker thread and delivers the result to a
 * Handler. run sends 100 when logged out and returns silently if cancelled after the connection is
 * fetched. Otherwise it calls the connection with the subject: a null reply gives 678, and a
 * MeetingRoomKeyRspEntity gives 677 with that entity in msg.obj.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.MeetingRoomKeyRspEntity;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class MeetingRoomKeyReqRunnable extends BusinessRunnable
{
    private static final String TAG = MeetingRoomKeyReqRunnable.class
            .getSimpleName();
    
    private String mSubject;
    
    private Handler mHandler;
    
    public MeetingRoomKeyReqRunnable(Handler handler, String subject)
    {
        this.mSubject = subject;
        this.mHandler = handler;
    }
    
    @Override
    public void run()
    {
        if (!SnApp.getApplication().isLoginOK())
        {
            mHandler.sendEmptyMessage(100);
            return;
        }
        
        ConnectionWrapper conn = ProtocolEngine.getInstance().getConnection();
        
        if (isCanceled())
        {
            return;
        }
        MeetingRoomKeyRspEntity mr = conn.meetingRoomKeyReq(mSubject);
        if (mr == null)
        {
            mHandler.sendEmptyMessage(678);
        }
        else
        {
            // obtainMessage binds the message to mHandler and takes it from the shared message
            // pool.
            Message msg = mHandler.obtainMessage();
            msg.what = 677;
            
            msg.obj = mr;
            mHandler.sendMessage(msg);
        }
    }
}
