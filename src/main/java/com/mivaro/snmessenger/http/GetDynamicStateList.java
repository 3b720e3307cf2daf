/*
 * Pages through friend-circle statuses, either one user's when a user is given or the home feed.
 * The request carries uidReq, count and lastId only when they are set, and always asks for
 * comments. getDynamicStateList returns the parsed list, and the response's coverId is kept for
 * getCoverId. Any exception, a non-zero code or a missing data object yields null.
 */
package com.mivaro.snmessenger.http;

import android.text.TextUtils;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.friendcircle.FriendCircleUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDynamicStateList extends HttpTemplate {

    private final static String TAG = GetDynamicStateList.class.getSimpleName();

    private long mLastId;
    private String mCountPerPage;
    private String mUidReq;
    private String mCoverId;

    /**
     * With this constructor mUidReq, mCountPerPage and mLastId stay unset, so the home feed is
     * requested with only withComments.
     */
    public GetDynamicStateList() {
    }

    public GetDynamicStateList(String user, long lastId, int countPerPage) {
        super();
        this.mLastId = lastId;
        this.mUidReq = user;
        this.mCountPerPage = String.valueOf(countPerPage);
    }

    @Override
    public String getServerUrl() {
        // The URL tests for null while setParameters tests for empty, so an empty user string
        // selects the friend URL but sends no uidReq.
        return mUidReq != null ? ServerInterface.GET_FRIEND_DYNAMIC
                : ServerInterface.GET_HOME_DYNAMIC;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(mUidReq))
            postParameters.add(new BasicNameValuePair("uidReq", mUidReq));
        if (!TextUtils.isEmpty(mCountPerPage))
            postParameters.add(new BasicNameValuePair("count", mCountPerPage));
        // A lastId of 0 sends no lastId. For example, new GetDynamicStateList("u", 0, 20) sends
        // uidReq=u, count=20 and withComments=true.
        if (mLastId != 0) {
            postParameters.add(new BasicNameValuePair("lastId", String.valueOf(mLastId)));
        }
        postParameters.add(new BasicNameValuePair("withComments", "true"));
        return postParameters;
    }

    public ArrayList<DynamicStateBx> getDynamicStateList() {
        try {
            String result = executeHttpPost(getServerUrl());
            // judge if the resultData is null.
            if (result != null) {
                return parseResult(result);
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        }

        return null;
    }

    private ArrayList<DynamicStateBx> parseResult(String result) throws JSONException {
        // if return Code is fail.
        int code = getCode(result);
        if (code != 0) {
            // 打印服务器log error日志
            LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid(),
                    getServerUrl(), getStatusCode(), getLogMessage());
            return null;
        }
        // Get the data from returning result.
        JSONObject data = getData(result);
        if (data == null) {
            return null;
        }
        // An absent statuses key yields an empty list rather than null, which callers can tell
        // apart from failure.
        ArrayList<DynamicStateBx> li = new ArrayList<DynamicStateBx>();
        if (data.has("statuses")) {
            JSONArray arr = data.getJSONArray("statuses");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject temp = (JSONObject) arr.get(i);
                DynamicStateBx item = FriendCircleUtils.parse(temp);
                li.add(item);
            }
        }
        // Overwritten only when the key is present, so a cover ID from an earlier call survives a
        // response without one.
        if (data.has("coverId")) {
            mCoverId = data.getString("coverId");
        }
        return li;
    }

    public String getCoverId() {
        return mCoverId;
    }
}
