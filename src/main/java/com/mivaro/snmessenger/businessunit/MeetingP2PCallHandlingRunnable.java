/*
 * Sends the local user's answer to a peer-to-peer meeting call over the shared protocol
 * connection, as a background task that reports nothing back. run first checks the login, then
 * fetches the connection, then checks for cancellation. It then sends one message with the call
 * id, session id, answer, type and the device info from MeetingTools.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.meetingcall.MeetingTools;

public class MeetingP2PCallHandlingRunnable extends BusinessRunnable
{
    private static final String TAG = MeetingP2PCallHandlingRunnable.class
            .getSimpleName();
    
    private String mCallId;
    
    private String mSessionId;
    
    private int mAnswer;
    
    private int mType;
    
    public MeetingP2PCallHandlingRunnable(String callId, String sessionId,
            int answer, int type)
    {
        this.mCallId = callId;
        this.mSessionId = sessionId;
        this.mAnswer = answer;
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
        
        // Cancellation is checked after the connection lookup and before sending, so a task
        // cancelled by then sends nothing.
        if (isCanceled())
        {
            return;
        }
        
        conn.sendMeetingP2PCallHandlingMessage(mCallId, mSessionId, mAnswer,
                mType, MeetingTools.getDeviceInfo());
    }
    
}
