/*
 * Deletes one bar message through an HTTP post and reports whether the server accepted it. The
 * request carries the room id and the message id. deletePb sends it to the delete URL, and
 * parseResult reads the reply code, logging an access error when that code is not zero.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 删除酒吧留言
 */
public class DeletePbS extends HttpTemplate {

    private static final String TAG = DeletePbS.class.getSimpleName();
    private String roomId;
    private String nid;

    public DeletePbS(String roomId,String nid) {
        this.roomId = roomId;
        this.nid = nid;
    }
    @Override
    public String getServerUrl() {
        return ServerInterface.DELETE_PBS;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        // The single message id is sent under the key "nids".
        postParameters.add(new BasicNameValuePair("nids", nid));
        postParameters.add(new BasicNameValuePair("roomId", roomId));
        return postParameters;
    }
    /**
     * Returns true only when the reply code is 0; any exception during the post or parsing is
     * logged and yields false.
     */
    public boolean deletePb() {
        String responseData = "";
        boolean log = false;
        try {
            responseData = executeHttpPost(getServerUrl());
            log = parseResult(responseData);
        } catch (Exception e) {
            LogX.e(TAG, e);
            return false;
        }
        return log;
    }
    private boolean parseResult(String response) throws JSONException {
        int code = getCode(response);
        if (code != 0) {
            LogX.customData4HttpAccessError(UserUtils.currentLoginName(), getServerUrl(),
                    getStatusCode(), getLogMessage());
        }
        return code == 0 ? true : false;
    }
}
