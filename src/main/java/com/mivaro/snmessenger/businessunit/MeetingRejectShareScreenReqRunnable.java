/*
 * Sends a refusal of a screen-share request in a meeting, addressed to one user, and reports the
 * outcome as a message code. run sends 100 when logged out. Otherwise the boolean from the
 * connection call picks the code: 1454 for true and 1455 for false. No payload is attached to
 * either message.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class MeetingRejectShareScreenReqRunnable extends BusinessRunnable
{
    private String mMeetingId;
    private Handler mHandler;
    private String mToUserId;

    public MeetingRejectShareScreenReqRunnable(Handler handler,
            String meetingId, String toUserId)
    {
        mHandler = handler;
        this.mMeetingId = meetingId;
        this.mToUserId = toUserId;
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

        boolean result = conn.meetingRejectShareScreenReq(mMeetingId,
                mToUserId);
        if (result)
        {
            mHandler.sendEmptyMessage(1454);
        }
        else
        {
            mHandler.sendEmptyMessage(1455);
        }
    }

}
