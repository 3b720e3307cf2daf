/*
 * Requests one page of popular status posts from the server and turns the reply into a list of
 * DynamicStateBx items. setParameters supplies the paging values to the inherited executeHttpPost,
 * and getDynamicStateList sends the request and hands the text to parseResult. parseResult checks
 * the reply code, takes the data object and converts each entry under "statuses" with
 * FriendCircleUtils.parse. Every failure comes back to the caller as null rather than as an
 * exception.
 */
package com.mivaro.snmessenger.http;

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

/**
 * 获取热门状态列表
 */
public class GetHotDynamicStateList extends HttpTemplate {

    private static final String TAG = GetHotDynamicStateList.class.getSimpleName();
    /**
     * 页码
     */
    private int mPage = 0;
    /**
     * 每页大小
     */
    private int mCountOfEveryPage = 20;

    public GetHotDynamicStateList(int page, int countOfEveryPage) {
        mPage = page;
        mCountOfEveryPage = countOfEveryPage;
    }

    @Override
    public String getServerUrl() {
        return ServerInterface.GET_HOT_STATUS;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        // The page number goes out unchanged as "offset", so new GetHotDynamicStateList(2, 20)
        // posts offset=2, count=20 and withComments=true.
        postParameters.add(new BasicNameValuePair("offset", String.valueOf(mPage)));
        postParameters.add(new BasicNameValuePair("count", String.valueOf(mCountOfEveryPage)));
        postParameters.add(new BasicNameValuePair("withComments", "true"));
        return postParameters;
    }

    /**
     * Returns null when the response is null, the request or parsing throws, the reply code is
     * non-zero or there is no data object, so callers must check for null before using the list.
     */
    public List<DynamicStateBx> getDynamicStateList() {
        List<DynamicStateBx> list = null;
        try {
            String responseData = executeHttpPost(getServerUrl());
            if (responseData != null) {
                list = parseResult(responseData);
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
        return list;
    }

    private List<DynamicStateBx> parseResult(String response) throws JSONException {
        List<DynamicStateBx> items = null;
        int code = getCode(response);
        if (code != 0) {
            LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid(),
                getServerUrl(), getStatusCode(), getLogMessage());
        }
        else {
            JSONObject data = getData(response);
            if (data == null) {
                items = null;
            }
            else {
                items = new ArrayList<DynamicStateBx>();
                // A data object without "statuses" gives an empty list, not null, which lets
                // callers tell "no posts" apart from a failed request.
                if (data.has("statuses")) {
                    JSONArray arr = data.getJSONArray("statuses");
                    for (int i = 0; i < arr.length(); i++) {
                        // If an element is not a JSON object, the cast throws; getDynamicStateList
                        // catches it and returns null, so one bad entry loses the whole page.
                        JSONObject temp = (JSONObject) arr.get(i);
                        DynamicStateBx item = FriendCircleUtils.parse(temp);
                        items.add(item);
                    }
                }
            }
        }
        return items;
    }

}
