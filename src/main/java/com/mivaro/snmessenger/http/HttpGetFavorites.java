/*
 * Fetches one page of saved favorites, filtered by search text. The page number, page size and
 * search key are fixed at construction. getResult posts and parses the reply only on HTTP 200 into
 * FavoriteEntity objects. It also records the server's totalCount, which getTotalCount returns
 * afterwards.
 */
package com.mivaro.snmessenger.http;

import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.entity.FavoriteEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetFavorites extends HttpTemplate {
    
    private static final String TAG = HttpGetFavorites.class.getSimpleName();
    
    private int mPageNo;
    private int mPageSize;
    private String mSearchKey;
    /**
     * Set only by a code-0 reply, so it stays 0 before getResult runs or when the request fails.
     */
    private int mTotalCount;

    public HttpGetFavorites(int pageNo, int pageSize, String searchKey) {
        mPageNo = pageNo;
        mPageSize = pageSize;
        mSearchKey = searchKey;
    }

    @Override
    public String getServerUrl() {
        return ServerInterface.GET_FAVORITES;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("pageNo", String.valueOf(mPageNo)));
        postParameters.add(new BasicNameValuePair("pageSize", String.valueOf(mPageSize)));
        // searchText is always sent, whatever the search key holds.
        postParameters.add(new BasicNameValuePair("searchText", mSearchKey));
        return postParameters;
    }

    /**
     * Returns null for a non-200 status, an empty body, a non-zero code or any caught exception.
     */
    public List<FavoriteEntity> getResult() {
        List<FavoriteEntity> result = null;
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

    public int getTotalCount() {
        return mTotalCount;
    }
    
    private List<FavoriteEntity> parseResult(String response) throws JSONException {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        List<FavoriteEntity> results = null;
        JSONObject jsonObject = new JSONObject(response);
        int code = jsonObject.getInt("code");
        if (code == 0) {
            mTotalCount = jsonObject.getInt("totalCount");
            // The cast requires favoriteList to be a JSON array. Anything else throws
            // ClassCastException, which getResult catches and turns into null.
            JSONArray jsonArray = (JSONArray) jsonObject.get("favoriteList");
            results = new ArrayList<FavoriteEntity>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempObject = jsonArray.getJSONObject(i);
                FavoriteEntity favoriteBean = FavoriteEntity.parse(tempObject);
                // Entries that FavoriteEntity.parse rejects with null are dropped, so the page can
                // hold fewer items than the server sent, while totalCount still counts them.
                if (favoriteBean != null) {
                    results.add(favoriteBean);
                }
            }
        }
        return results;
    }
}
