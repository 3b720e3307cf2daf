/*
 * Changes a meeting session's notification setting on the server. Only if that request succeeds is
 * the new setting written to the local session store, and then the outcome is posted to the
 * handler as a Boolean.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.logic.db.manager.utils.SessionUtils;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.http.SetMsgNotifyHttp;

/**
 * * 【设置会议屏蔽状态Runnable】 *
 */
public class SetMeetingMsgNotifyRunnable extends BusinessRunnable {
    private String mSessionId;
    private boolean mIsNotify;

    public SetMeetingMsgNotifyRunnable(Handler h, String sessionId, boolean isNotify) {
        super(h);
        mSessionId = sessionId;
        mIsNotify = isNotify;
    }

    @Override
    public void run() {
        boolean isSuccess = false;
        // The request gets the inverted flag, so a notify value of true is sent as false, while
        // the local store keeps the uninverted value.
        SetMsgNotifyHttp setMsgNotifyHttp = new SetMsgNotifyHttp(mSessionId,!mIsNotify);
        if(setMsgNotifyHttp.setMsgNotify()) {
            SessionUtils.addOrUpdateSessionNotify(mSessionId,mIsNotify);
            isSuccess = true;
        }
        Message msg = mHandler.obtainMessage(10029);
        msg.obj = isSuccess;
        msg.sendToTarget();
    }

    @Override
    protected void release() {
        mSessionId = null;
        mHandler = null;
    }

}
