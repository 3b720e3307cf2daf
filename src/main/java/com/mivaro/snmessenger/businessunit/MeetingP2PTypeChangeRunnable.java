/*
 * Tells the server that the type of a peer-to-peer meeting call has changed, as a background task
 * with no result callback. run returns quietly when the user is logged out, or when the task was
 * cancelled after the connection was fetched. Otherwise it sends the call id, session id and new
 * type in one message.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class MeetingP2PTypeChangeRunnable extends BusinessRunnable
{
    private static final String TAG = MeetingP2PTypeChangeRunnable.class
            .getSimpleName();
    
    private String mCallId;
    
    private String mSessionId;
    
    private int mType;
    
    public MeetingP2PTypeChangeRunnable(String callId, String sessionId, int type)
    {
        this.mCallId = callId;
        this.mSessionId = sessionId;
        this.mType = type;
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
        
        conn.sendMeetingP2PTypeChangeMessage(mCallId, mSessionId, mType);
    }
    
}
