/*
 * Deletes the current user's shared location with a POST that carries no parameters from this
 * class, and reports success when the reply code is 0. removeLocInfo catches and logs every
 * exception and returns false instead.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;

/**
 * 删除自己分享的地理位置
 */
public class RemoveLocationInfo extends HttpTemplate {
    private static final String TAG = RemoveLocationInfo.class.getSimpleName();

    @Override
    public String getServerUrl() {
        return ServerInterface.REMOVE_LOCATION;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        // Supplies no parameters, as null.
        return null;
    }

    public boolean removeLocInfo() throws NumberFormatException, InterruptedException {
        String responseData = null;
        boolean success = false;
        try {
            responseData = executeHttpPost(getServerUrl());
            success = parseResult(responseData);
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
        return success;
    }

    /**
     * A non-zero code is logged with the account uid, URL, HTTP status and log message, and false
     * is returned.
     */
    private boolean parseResult(String response) throws JSONException {
        int code = this.getCode(response);
        if (code != 0) {
            LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid(),
                    getServerUrl(), getStatusCode(), getLogMessage());
        }
        return code == 0;
    }
}
