/*
 * Tells the server about a status change in a peer-to-peer meeting call, as a background task with
 * no result callback. run returns quietly when the user is not logged in, or when the task was
 * cancelled by the time the connection was fetched. Otherwise it sends the call id, session id and
 * status as one message.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class MeetingP2PStatusChangeRunnable extends BusinessRunnable
{
    private static final String TAG = MeetingP2PStatusChangeRunnable.class
            .getSimpleName();
    
    private String mCallId;
    
    private String mSessionId;
    
    private int mStatus;
    
    public MeetingP2PStatusChangeRunnable(String callId, String sessionId,
            int status)
    {
        this.mCallId = callId;
        this.mSessionId = sessionId;
        this.mStatus = status;
    }
    
    @Override
    public void run()
    {   
        if (!SnApp.getApplication().isLoginOK())
        {
            return;
        }
        
        ConnectionWrapper conn = ProtocolEngine.getInstance().getConnection();
        
        if (isCanceled())
        {
            return;
        }
        
        conn.sendMeetingP2PStatusChangeMessage(mCallId, mSessionId, mStatus);
    }
}
