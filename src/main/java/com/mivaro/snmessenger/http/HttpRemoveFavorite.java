/*
 * Deletes one favorite entry on the server, identified by its integer code, and returns the
 * server's result code. The code is posted as favoriteCode, and removeFavorite parses the reply
 * only when the HTTP status is 200.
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

/**
 * 收藏夹，移除单条收藏数据
 */
public class HttpRemoveFavorite extends HttpTemplate {

    private static final String TAG = HttpRemoveFavorite.class.getSimpleName();

    /**
     * 收藏夹数据对应的code
     */
    private int mFavoriteCode;

    public HttpRemoveFavorite(int code) {
        mFavoriteCode = code;
    }

    @Override
    public String getServerUrl() {
        return ServerInterface.REMOVE_FAVORITE;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> postParameters = new ArrayList<>();
        postParameters.add(new BasicNameValuePair("favoriteCode", String.valueOf(mFavoriteCode)));
        return postParameters;
    }

    /**
     * Returns -1 for a non-200 status, an empty reply or any caught exception; otherwise it
     * returns the value of the reply's code field.
     */
    public int removeFavorite() {
        int resultCode = -1;
        try {
            String responseData = executeHttpPost(getServerUrl());
            int statusCode = getStatusCode();
            if (statusCode == 200) {
                resultCode = parseResult(responseData);
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
        return resultCode;
    }


    private int parseResult(String response) throws JSONException {
        if (TextUtils.isEmpty(response)) {
            return -1;
        }
        JSONObject jsonObject = new JSONObject(response);
        // getInt throws JSONException when code is missing or cannot be read as an int, and
        // removeFavorite turns that into -1.
        return jsonObject.getInt("code");
    }

}
