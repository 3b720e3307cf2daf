/*
 * Posts a new bar entry or edits an existing one, depending on whether a message id was given. The
 * constructor fixes the room, message id, text and title. getServerUrl and setParameters both
 * branch on a null nid, and editOrPostPb sends the post and turns the reply code into a boolean.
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
import org.json.JSONObject;

/**
 * 酒吧
 */
public class EditPbS extends HttpTemplate {

    private static final String TAG = EditPbS.class.getSimpleName();

    /**
     * 群聊房间id
     */
    private String roomId;
    /**
     * 回复酒吧内容的id
     */
    private String nid;
    /**
     * 回复内容
     */
    private String content;
    /**
     * 酒吧标题
     */
    private String title;

    public EditPbS(String roomId, String nid, String content, String title) {
        this.roomId = roomId;
        this.nid = nid;
        this.content = content;
        this.title = title;
    }

    @Override
    public String getServerUrl() {
        // A null nid selects the send URL for a new entry; any other value, including an empty
        // string, selects the edit URL.
        return (nid == null) ? ServerInterface.SEND_PBS : ServerInterface.EDIT_PBS;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        // Replaces the content field with a JSON object holding the text and title, plus a
        // trailing newline; content hi and title T give {"content":"hi","subject":"T"}. A null
        // text or title is sent as the quoted word null, because String.valueOf turns null into
        // "null".
        content = "{\"content\":" + JSONObject.quote(String.valueOf(content)) +
                ",\"subject\":" + JSONObject.quote(String.valueOf(title)) + "}\n";
        if (nid == null) { // 发酒吧 /pb
            postParameters.add(new BasicNameValuePair("content", content));
            postParameters.add(new BasicNameValuePair("roomId", roomId));
        } else {
            // Editing also sends the nid of the entry being changed.
            postParameters.add(new BasicNameValuePair("content", content));
            postParameters.add(new BasicNameValuePair("nid", nid));
            postParameters.add(new BasicNameValuePair("roomId", roomId));
        }
        return postParameters;
    }

    /**
     * True only for reply code 0; exceptions are logged and give false.
     */
    public boolean editOrPostPb() {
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
