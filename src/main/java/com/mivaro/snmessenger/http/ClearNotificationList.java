/*
 * Asks the server to clear the notification list and reports whether it answered with code 0.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;

public class ClearNotificationList extends HttpTemplate {

    private static final String TAG = ClearNotificationList.class.getSimpleName();

    private final String mUser;

    public ClearNotificationList(String uid) {
        mUser = uid;
    }

    @Override
    public String getServerUrl() {
        return ServerInterface.CLEAR_NOTICE;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        // The request body carries no parameters; the empty list is logged under the MESSAGE tag
        // before sending.
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        LogX.d("MESSAGE", postParameters.toString());
        return postParameters;
    }

    /**
     * A null response or any exception gives false, and the exception is logged; a non-zero code
     * also gives false and is logged as an HTTP access error with the account uid.
     */
    public boolean clearNotificationList() {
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
        if (code != 0) {
            LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid(),
                    getServerUrl(), getStatusCode(), getLogMessage());
        }
        return (code == 0);
    }
}
