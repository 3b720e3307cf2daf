/*
 * Asks the server which banners apply to the current user and returns their ids. setParameters
 * sends the user id and the resource name android as one JSON parameter. getBannerIdList posts it,
 * and parseResult collects each bannerId from the reply.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBannerID extends HttpTemplate {

    private static final String TAG = GetBannerID.class.getSimpleName();

    public GetBannerID() {
    }

    @Override
    public String getServerUrl() {
        return ServerInterface.QUERY_BANNER_IDS;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        String uid = String.valueOf(UserUtils.currentUserID());
        String userRes = "{\"uid\":\"" + uid + "\",\"resName\":\"android\"}";
        postParameters.add(new BasicNameValuePair("userRes", userRes));
        return postParameters;
    }

    /**
     * Never returns null: a null reply, a nonzero code, a missing banners array or any exception
     * leaves an empty list.
     */
    public List<String> getBannerIdList() {
        List<String> bannerIdList = new ArrayList<String>();

        String responseData = "";
        try {
            responseData = executeHttpPost(getServerUrl());
            // 空数据不保存
            if (responseData != null) {
                bannerIdList = parseResult(responseData);
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        }

        return bannerIdList;
    }

    private List<String> parseResult(String response) throws JSONException {
        List<String> bannerIds = new ArrayList<String>();
        int code = getCode(response);
        // A nonzero code logs an access error and returns no ids.
        if (code != 0) {
            LogX.customData4HttpAccessError(UserUtils.currentLoginName(), getServerUrl(),
                    getStatusCode(), getLogMessage());
        } else {
            JSONObject json = new JSONObject(response);
            // A reply without a banners key counts as no banners rather than an error.
            if (json.has("banners")) {
            	JSONArray data = json.getJSONArray("banners");
                if (data.length() != 0) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jo = data.getJSONObject(i);
                        String id = jo.getString("bannerId");
                        String versionStr = jo.getString("ver");// 暂不使用
                        // Ids keep the server's order, and duplicates are kept as they arrive.
                        bannerIds.add(id);
                    }
                }
            }
        }
        return bannerIds;
    }
}
