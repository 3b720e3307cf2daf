/*
 * Sends a request to withdraw a praise from one published status, identified by its numeric id and
 * the uid of the user who published it, and reports success as a server code of 0.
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

public class CancelPraiseDynamicState extends HttpTemplate {

    private static final String TAG = CancelPraiseDynamicState.class.getSimpleName();

    private final long mStatusId;

    private final String mPublishUid;

    public CancelPraiseDynamicState(long statusId, String publishUid) {
        mStatusId = statusId;
        mPublishUid = publishUid;
    }

    /**
     * Any exception during the post or the parsing is logged and turns into false; a non-zero code
     * also gives false after being logged as an HTTP access error.
     */
    public boolean cancelPraise() {
        try {
            String responseData = executeHttpPost(getServerUrl());
            return parseResult(responseData);
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
        return false;
    }

    @Override
    public String getServerUrl() {
        return ServerInterface.CANCEL_PRAISE;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        // The long id is sent as its decimal string; for example, 42 becomes "42".
        postParameters.add(new BasicNameValuePair("statusId", String.valueOf(mStatusId)));
        postParameters.add(new BasicNameValuePair("statusUid", mPublishUid));
        return postParameters;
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
