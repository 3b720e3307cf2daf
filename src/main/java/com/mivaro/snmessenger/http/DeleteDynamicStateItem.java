/*
 * Deletes one status update, identified by its owner and numeric id, with an HTTP POST. The
 * constructor fixes both values and setParameters sends them as statusUid and statusId.
 * deleteDynamicState posts the request and turns the response's JSON code into a boolean, with 0
 * meaning success.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.snmessenger.ServerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * @Description: 删除动态
 */

public class DeleteDynamicStateItem extends HttpTemplate{
    private final static String TAG = DeleteDynamicStateItem.class.getSimpleName();
    private final String mUser;
    private final long mDid;

    public DeleteDynamicStateItem(String user, long did) {
        // Only what ProtocolUtils.parseName returns is kept and sent as statusUid, not the full
        // string passed in.
        mUser = ProtocolUtils.parseName(user);
        mDid = did;
    }

    @Override
    public String getServerUrl() {
        return ServerInterface.DELETE_DYNAMIC;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("statusUid", mUser));
        // The long id is sent as decimal text, so 42 becomes "42".
        nameValuePairs.add(new BasicNameValuePair("statusId", String.valueOf(mDid)));
        LogX.d("MESSAGE",nameValuePairs.toString());
        return nameValuePairs;
    }

    /**
     * Returns false on a null response, a non-zero code or any exception; exceptions are logged,
     * not thrown.
     */
    public boolean deleteDynamicState() {
        boolean success = false;

        try {
            String httpResponse = executeHttpPost(getServerUrl());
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
}
