/*
 * Deletes the messages of one session that fall within a time span, with an HTTP POST. The
 * constructor fixes the session and both times. setParameters sends them as sessionId, startTime
 * and endTime with opResource mobile, and getResult posts the request and judges the outcome.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Module:  根据时间段删除消息
 */
public class DeleteMessageByTime extends HttpTemplate {
    private final static String TAG = DeleteMessageByTime.class.getSimpleName();
    private String mSessionId;
    private long mStartTime;
    private long mEndTime;
    
    public DeleteMessageByTime(String sessionId, long startTime, long endTime){
    	mSessionId = sessionId;
    	mStartTime = startTime;
    	mEndTime = endTime;
    }

    @Override
    public String getServerUrl() {
        return ServerInterface.HTTP_ADDR_MESSAGE_DELETE_BYTIME;
    }
    
    @Override
    protected List<NameValuePair> setParameters() {
    	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    	nameValuePairs.add(new BasicNameValuePair("sessionId", mSessionId));
    	// Times are sent as the decimal text of the longs passed in, with no unit conversion here.
    	nameValuePairs.add(new BasicNameValuePair("startTime", String.valueOf(mStartTime)));
    	nameValuePairs.add(new BasicNameValuePair("endTime", String.valueOf(mEndTime)));
    	nameValuePairs.add(new BasicNameValuePair("opResource", "mobile"));
    	return nameValuePairs;
    }
    
    /**
     * Only HTTP status 200 counts as success. The body is not parsed, and exceptions are logged
     * and return false.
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
