/*
 * Fetches one page of public square statuses by page number and page size. getResult posts and
 * parses the reply only on HTTP 200. Parsing reads data.statuses and turns each entry into a
 * DynamicStateBx through FriendCircleUtils. A non-zero code is logged as an access error and
 * yields null.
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

public class HttpGetSquareList extends HttpTemplate {
    private static final String TAG = HttpGetSquareList.class.getSimpleName();
    
    private int mPageNo;
    private int mPageSize;
    
    public HttpGetSquareList(int pageNo, int pageSize) {
        mPageNo = pageNo;
        mPageSize = pageSize;
    }
    
    @Override
    public String getServerUrl() {
        return ServerInterface.GET_SQUARE_LIST;
    }
    
    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("pageNo", String.valueOf(mPageNo)));
        postParameters.add(new BasicNameValuePair("pageSize", String.valueOf(mPageSize)));
        return postParameters;
    }
    
    /**
     * Returns null for a non-200 status, an empty body, a non-zero code or any caught exception.
     */
    public List<DynamicStateBx> getResult() {
        List<DynamicStateBx> result = null;
        try {
            String responseData = executeHttpPost(getServerUrl());
            if (getStatusCode() == 200) {
                result = parseResult(responseData);
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
        return result;
    }
    
    private List<DynamicStateBx> parseResult(String response) throws JSONException {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        List<DynamicStateBx> results = null;
        JSONObject jsonObject = new JSONObject(response);
        int code = jsonObject.getInt("code");
        if (code == 0) {
            // On code 0 both data and its statuses array must be present, otherwise JSONException
            // leads to null.
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray statuses = data.getJSONArray("statuses");
            results = new ArrayList<DynamicStateBx>();
            for (int i = 0; i < statuses.length(); i++) {
                JSONObject tmp = (JSONObject) statuses.get(i);
                // Each parsed status is added as FriendCircleUtils returns it, with no null
                // filtering, and a non-object entry throws ClassCastException, which getResult
                // catches.
                DynamicStateBx dynamicStateBx = FriendCircleUtils.parse(tmp);
                results.add(dynamicStateBx);
            }
        } else {
            LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid(), getServerUrl(), getStatusCode(), getLogMessage());
        }
        return results;
    }
    
}
