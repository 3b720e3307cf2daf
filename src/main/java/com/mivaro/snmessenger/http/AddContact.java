/*
 * Posts an add-contact request for one user, optionally into a given contact group, and reports
 * whether the server answered with code 0. Callers use the two-argument constructor for a plain
 * add, or the four-argument one to also send groupId and groupName.
 */
package com.mivaro.snmessenger.http;

import android.text.TextUtils;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.snmessenger.ServerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class AddContact extends HttpTemplate {
    private static final String TAG = AddContact.class.getSimpleName();

    private String mUserId;

    private String mNickName;
    
    private String mGroupName;
    
    private String mGroupId;
    
    public AddContact(String userIdToAdd, String nickNameToAdd) {
        mUserId = userIdToAdd;
        mNickName = nickNameToAdd;
    }

    public AddContact(String groupId,String	groupName, String userIdToAdd, String nickNameToAdd) {
        this(userIdToAdd, nickNameToAdd);
        mGroupId = groupId;
        mGroupName = groupName;
    }
    
    /**
     * Returns false for a null response, a non-zero code or any exception, which is only logged;
     * true requires a parsed code of exactly 0.
     */
    public boolean getResult() {
        String responseData;
        try {
            responseData = executeHttpPost(getServerUrl());
            if (responseData != null) {
                return parseResult(responseData);
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
        return false;
    }

    private boolean parseResult(String response) throws JSONException {
        int code = getCode(response);
        // Non-zero codes are also reported through the HTTP access error log with the account uid,
        // the URL and the status code.
        if (code != 0) {
            LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid(),
                    getServerUrl(), getStatusCode(), getLogMessage());
        }

        return (code == 0);
    }

    @Override
    public String getServerUrl() {
        return ServerInterface.HTTP_ADDR_ADD_CONTACT;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        // Builds the form in order: the group fields, each only when non-empty, then userIdToAdd
        // (an id containing '@' is replaced by what ProtocolUtils.parseName returns, so mUserId
        // must be non-null), then nickNameToAdd and a fixed opResource of mobile.
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(mGroupName)){
	        postParameters.add(new BasicNameValuePair("groupName",mGroupName));
        }
        if(!TextUtils.isEmpty(mGroupId)){
        	postParameters.add(new BasicNameValuePair("groupId",mGroupId));
        }
        //假如是 po长号就不转换
        postParameters.add(new BasicNameValuePair("userIdToAdd", (mUserId.contains("@")? ProtocolUtils.parseName(mUserId):mUserId)));   
        postParameters.add(new BasicNameValuePair("nickNameToAdd",mNickName));
        postParameters.add(new BasicNameValuePair("opResource","mobile"));
        return postParameters;
    }
}
