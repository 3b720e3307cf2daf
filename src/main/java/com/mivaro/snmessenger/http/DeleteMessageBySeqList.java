/*
 * Deletes a chosen set of messages in one session, named by their sequence ids, with an HTTP POST.
 * The constructor keeps the session id and the list. setParameters turns the list into the seqList
 * string through LogicUtils.getOrderedListString and adds opResource mobile, and getResult posts
 * the request and reports success.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.util.LogicUtils;
import com.mivaro.snmessenger.ServerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Module:  根据消息的SeqId集合删除消息
 */
public class DeleteMessageBySeqList extends HttpTemplate {
    private final static String TAG = DeleteMessageBySeqList.class.getSimpleName();
    private String mSessionId;
    private ArrayList<Long> mSeqs;

    public DeleteMessageBySeqList(String sessionId, ArrayList<Long> seqs) {
        mSessionId = sessionId;
        // The list is kept by reference, so changes the caller makes before the post show up in
        // seqList.
        mSeqs = seqs;
    }
    
    @Override
    public String getServerUrl() {
        return ServerInterface.HTTP_ADDR_MESSAGE_DELETE_BY_SEQ_LIST;
    }
    
    @Override
    protected List<NameValuePair> setParameters() {
    	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    	nameValuePairs.add(new BasicNameValuePair("sessionId", mSessionId));
    	nameValuePairs.add(new BasicNameValuePair("seqList", LogicUtils.getOrderedListString(mSeqs)));
    	nameValuePairs.add(new BasicNameValuePair("opResource", "mobile"));
    	return nameValuePairs;
    }
    
    /**
     * Returns true only for HTTP status 200, without reading the body; any exception is logged and
     * returns false.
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
