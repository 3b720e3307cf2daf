/*
 * Sends one favorite, passed in as a JSON string, and returns the server's favoriteCode.
 * getFavoriteCode posts and parses the reply only on HTTP 200. It returns -1 for any other status,
 * an empty body, a non-zero code or any caught exception.
 */
package com.mivaro.snmessenger.http;

import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpAddFavorite extends HttpTemplate {
    private static final String TAG = HttpAddFavorite.class.getSimpleName();
    
    /**
     * Sent unchanged as the favoriteJson parameter.
     */
    private String mFavoriteInfo;
    
    public HttpAddFavorite(String favoriteJson) {
        mFavoriteInfo = favoriteJson;
    }
    
    @Override
    public String getServerUrl() {
        return ServerInterface.ADD_FAVORITE;
    }
    
    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("favoriteJson", mFavoriteInfo));
        return postParameters;
    }
    
    public int getFavoriteCode() {
        int favoriteCode = -1;
        try {
            String responseData = executeHttpPost(getServerUrl());
            if (getStatusCode() == 200) {
                favoriteCode = parseResult(responseData);
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
        // A favoriteCode of -1 from the server cannot be told apart from a failure.
        return favoriteCode;
    }

    private int parseResult(String response) throws JSONException {
        if (TextUtils.isEmpty(response)) {
            return -1;
        }

        JSONObject jsonObject = new JSONObject(response);
        int code = jsonObject.getInt("code");
        if (code == 0) {
            // A code-0 reply without favoriteCode throws here, and getFavoriteCode turns that into
            // -1.
            return jsonObject.getInt("favoriteCode");
        }
        return -1;
    }
}
