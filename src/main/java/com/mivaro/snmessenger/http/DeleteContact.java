/*
 * Removes a friend from the contact list with an HTTP POST and reports whether the server accepted
 * it. deleteContact stores the friend id in mFrdJid before posting, because setParameters reads
 * that field to build the userIdToDel parameter. The response body is then judged by its JSON
 * code, and only 0 counts as success.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Module:  在联系人列表中删除联系人
 */
public class DeleteContact extends HttpTemplate {
    private final static String TAG = DeleteContact.class.getSimpleName();
    private String mFrdJid;

    public boolean deleteContact(String frdJid) {
        boolean success = false;
        // This must happen before the post, or setParameters would send the id from the previous
        // call, or null on the first call.
        mFrdJid = frdJid;

        try {
            String httpResponse = executeHttpPost(getServerUrl());
            // A null response skips parsing, and any exception is logged, so both cases return
            // false.
            if (null != httpResponse) {
                success = parseResult(httpResponse);
            }

        } catch (Exception e) {
            LogX.e(TAG, e);
        }

        return success;
    }
    
    private boolean parseResult(String value) throws JSONException {
        int code = getCode(value);
        if (0 != code) {
            LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid()
                    , getServerUrl(),
                    getStatusCode(), getLogMessage());
        }
        return 0 == code;
    }
    
    @Override
    public String getServerUrl() {
        return ServerInterface.HTTP_ADDR_DELETE_CONTACT;
    }
    
    @Override
    protected List<NameValuePair> setParameters() {
    	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    	nameValuePairs.add(new BasicNameValuePair("userIdToDel", mFrdJid));
    	nameValuePairs.add(new BasicNameValuePair("opResource", "mobile"));
    	return nameValuePairs;
    }

}
