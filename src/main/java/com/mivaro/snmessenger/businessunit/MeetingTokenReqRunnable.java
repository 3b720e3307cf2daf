/*
 * Fetches a meeting token from the connection on a worker thread and posts it to a Handler. The
 * single code 806 covers both being logged out and a null reply, so the receiver cannot tell the
 * two cases apart. A token entity arrives as 807 in msg.obj.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.MeetingTokenEntity;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class MeetingTokenReqRunnable extends BusinessRunnable
{
    private Handler mHandler;

    public MeetingTokenReqRunnable(Handler handler)
    {
        mHandler = handler;
    }

    @Override
    public void run()
    {
        if (!SnApp.getApplication().isLoginOK())
        {
            mHandler.sendEmptyMessage(806);
            return;
        }

        ProtocolEngine protocolEngine = ProtocolEngine.getInstance();
        ConnectionWrapper conn = protocolEngine.getConnection();
        MeetingTokenEntity mte = conn.getMeetingToken();
        if (mte == null)
        {
            mHandler.sendEmptyMessage(806);
        }
        else
        {
            Message msg = mHandler.obtainMessage();
            msg.what = 807;

            msg.obj = mte;
            mHandler.sendMessage(msg);
        }
    }
}
