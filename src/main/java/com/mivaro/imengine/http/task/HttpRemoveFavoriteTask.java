/*
 * Removes a favorite identified by a numeric code and yields a RemoveFavoriteEntity through one of
 * two routes. When a response arrives, parse fills the entity's code from the JSON body, or
 * returns null for an empty or non-JSON body. When the base task instead hands over an
 * HttpException, onHttpException builds an entity carrying only that exception's code as its
 * status code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.RemoveFavoriteEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpRemoveFavoriteTask extends BaseHttpTask<RemoveFavoriteEntity> {

    public long favoriteCode;

    public HttpRemoveFavoriteTask(long favoriteCode) {
        this.favoriteCode = favoriteCode;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<String, String>();
        // The long is sent as decimal text, for example 9000000001 becomes "9000000001".
        map.put("favoriteCode", String.valueOf(favoriteCode));
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_REMOVE_FAVORITE;
    }

    /**
     * This returns an entity rather than null, so on this route callers read getStatusCode instead
     * of a reply code, and no report is made.
     */
    @Override
    public RemoveFavoriteEntity onHttpException(HttpException e) {
        RemoveFavoriteEntity entity = new RemoveFavoriteEntity();
        entity.setStatusCode(e.getExceptionCode());
        return entity;
    }

    @Override
    public RemoveFavoriteEntity parse(HttpResponse response) {
        String responseString = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = BaseHttpTask.parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        RemoveFavoriteEntity removeFavoriteEntity = new RemoveFavoriteEntity();
        removeFavoriteEntity.setCode(code);
        if (code != 0) {
            reportException(responseString);
        }
        return removeFavoriteEntity;
    }
}
