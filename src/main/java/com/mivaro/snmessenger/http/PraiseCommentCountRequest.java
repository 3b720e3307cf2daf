/*
 * Asks the server for the comment count, praise count and praise flag of several statuses in one
 * POST, and turns the reply into one record per status. requestPraiseCommentCount posts the
 * comma-joined ids that setParameters builds, then parseResult checks the reply code and walks
 * data.statuses, passing each entry to parseStatuses. A null response, a non-zero code or any
 * exception gives a null result, so callers must treat null as failure.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.SavePraiseCommentCountDataStructure;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取多条说说的说说评论数、点赞数以及该用户是否点赞
 */
public class PraiseCommentCountRequest extends HttpTemplate {
    private static final String TAG = PraiseCommentCountRequest.class.getSimpleName();
    /**
     * Sent as a single comma-separated "statusIds" value, so the list must hold at least one id.
     */
    private final List<String> mStatusIds;
    private final String mUid;

    public PraiseCommentCountRequest(List<String> statusIds, String userJid) {
        super();
        this.mStatusIds = statusIds;
        this.mUid = userJid;

    }

    public PraiseCommentCountRequestResult requestPraiseCommentCount() {
        PraiseCommentCountRequestResult result = null;
        String responseData = null;
        try {
            // Exceptions from the post or from JSON parsing are caught below and logged, and the
            // method then returns null.
            responseData = executeHttpPost(getServerUrl());
            if (responseData != null) {
                result = parseResult(responseData);
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        }

        return result;
    }

    @Override
    public String getServerUrl() {
        return ServerInterface.UPDATE_COMMENT_COUNT;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("statusIds", convertFormat(this.mStatusIds)));
        return postParameters;
    }

    /**
     * Joins ids with commas and no trailing separator: the loop appends every id but the last
     * together with a comma, and the last id is appended on its own, so ["a","b","c"] becomes
     * "a,b,c". The list must not be empty, because the last element is read at index size - 1.
     */
    private String convertFormat(List<String> dids) {
        StringBuffer temp = new StringBuffer();
        int size = dids.size();
        for (int i = 0; i < size - 1; i++) {
            temp.append(dids.get(i));
            temp.append(",");
        }
        temp.append(dids.get(size - 1));
        return temp.toString();
    }

    private PraiseCommentCountRequestResult parseResult(String response) throws JSONException {
        PraiseCommentCountRequestResult result = null;
        int code = this.getCode(response);
        // A non-zero code is logged with the account uid, URL, HTTP status and log message, and
        // the result stays null.
        if (code != 0) {
            LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid(),
                    getServerUrl(), getStatusCode(), getLogMessage());
        } else {
            JSONObject json = new JSONObject(response);
            List<SavePraiseCommentCountDataStructure> items = new ArrayList<SavePraiseCommentCountDataStructure>();
            JSONObject data = json.getJSONObject("data");
            // A reply without "statuses" still gives a result, with an empty list.
            if (data.has("statuses")) {
                JSONArray arr = data.getJSONArray("statuses");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject temp = (JSONObject) arr.get(i);
                    SavePraiseCommentCountDataStructure item = parseStatuses(temp);
                    items.add(item);
                }
            }

            result = new PraiseCommentCountRequestResult(items);
        }
        return result;
    }

    protected SavePraiseCommentCountDataStructure parseStatuses(JSONObject temp)
            throws JSONException {
        // Missing counts default to -1. isPraise stays 0 when the praise count is zero, negative
        // or absent; otherwise it takes praiseFlag, or -1 if that key is missing. For example,
        // countPraise 3 with praiseFlag 1 gives 1, and countPraise 0 gives 0 whatever praiseFlag
        // says.
        int commentNumber = temp.optInt("countComment", -1);
        int praiseNumber = temp.optInt("countPraise", -1);
        String did = temp.optString("_id", null);
        int isPraise = 0;
        if (praiseNumber > 0) {
            isPraise = temp.optInt("praiseFlag", -1);
        }
        return new SavePraiseCommentCountDataStructure(did, praiseNumber, commentNumber, isPraise);
    }

    /**
     * Inner, non-static holder of the parsed list, so an instance needs an enclosing request.
     */
    public class PraiseCommentCountRequestResult {
        private final List<SavePraiseCommentCountDataStructure> mList;

        public PraiseCommentCountRequestResult(List<SavePraiseCommentCountDataStructure> list) {
            this.mList = list;
        }

        public List<SavePraiseCommentCountDataStructure> getList() {
            return this.mList;
        }

    }

}
