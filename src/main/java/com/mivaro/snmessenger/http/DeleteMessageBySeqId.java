/*
 * Deletes the messages of one session whose sequence ids lie between a start and an end value,
 * with an HTTP POST. The constructor fixes the session and both bounds. setParameters sends them
 * as sessionId, startSeq and endSeq, with opResource set to mobile, and getResult reports the
 * outcome.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Module:  根据消息的SeqId删除消息
 */
public class DeleteMessageBySeqId extends HttpTemplate {
    private final static String TAG = DeleteMessageBySeqId.class.getSimpleName();
    private String mSessionId;
    private long mStartSeqId;
    private long mEndSeqId;

    public DeleteMessageBySeqId(String sessionId, long startSeqId, long endSeqId) {
        mSessionId = sessionId;
        mStartSeqId = startSeqId;
        mEndSeqId = endSeqId;
    }
    
    @Override
    public String getServerUrl() {
        return ServerInterface.HTTP_ADDR_MESSAGE_DELETE;
    }
    
    @Override
    protected List<NameValuePair> setParameters() {
    	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    	nameValuePairs.add(new BasicNameValuePair("sessionId", mSessionId));
    	// Both bounds go out as decimal strings, so 100 and 120 become "100" and "120".
    	nameValuePairs.add(new BasicNameValuePair("startSeq", String.valueOf(mStartSeqId)));
    	nameValuePairs.add(new BasicNameValuePair("endSeq", String.valueOf(mEndSeqId)));
    	nameValuePairs.add(new BasicNameValuePair("opResource", "mobile"));
    	return nameValuePairs;
    }
    
    /**
     * Success rests only on the HTTP status being 200; the response body is never parsed.
     * Exceptions are logged and give false.
     */
    public boolean getResult() {
        boolean success = false;
        
        try {
            executeHttpPost(getServerUrl());
            if (200 == getStatusCode()) {
                success = true;
            } else {
                success = false;
            }
            
        } catch (Exception e) {
            LogX.e(TAG, e);
            success = false;
        }
        
        return success;
    }

}
