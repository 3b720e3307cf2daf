/*
 * Sends one praise for a status, naming both the praising user and the author being praised, and
 * reports whether the server accepted it. praise posts the five form fields from setParameters,
 * together with the clientType header from setHeader. parseResult then treats reply code 0 as
 * success. Any exception during posting or parsing is logged, and praise returns false.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 为说说点赞
 */
public class PraiseDynamicState extends HttpTemplate {
    private final String mUid;
    private final String mNickName;
    private final long mStatusId;
    private final String mBePraisedUid;
    private final String mBePraisedNickName;
    private static final String TAG = PraiseDynamicState.class.getSimpleName();

    public PraiseDynamicState(long statusId, String userJid, String nickName,
            String bePraisedUerJid, String bePraisedNickName) {
        super();
        this.mUid = userJid;
        this.mNickName = nickName;
        // The numeric status id is sent as its decimal string through String.valueOf.
        this.mStatusId = statusId;
        this.mBePraisedUid = bePraisedUerJid;
        this.mBePraisedNickName = bePraisedNickName;
    }

    public boolean praise() {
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

    @Override
    public String getServerUrl() {
        return ServerInterface.PRAISE_DYNAMIC;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("statusId", String.valueOf(this.mStatusId)));
        postParameters.add(new BasicNameValuePair("praiseUid", this.mUid));
        postParameters.add(new BasicNameValuePair("praiseNick", this.mNickName));
        postParameters.add(new BasicNameValuePair("bePraiseUid", this.mBePraisedUid));
        postParameters.add(new BasicNameValuePair("bePraiseNick", this.mBePraisedNickName));
        return postParameters;
    }

    @Override
    protected Map<String, String> setHeader() {
        Map<String, String> header = new HashMap<String, String>();
        header.put("clientType", "Android");
        return header;
    }

    /**
     * A non-zero code is logged with the account uid, URL, HTTP status and log message before
     * false is returned; code 0 returns true.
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
