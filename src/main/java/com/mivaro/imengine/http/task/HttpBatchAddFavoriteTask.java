/*
 * Uploads several favorites in one request as a JSON array and reads back how many failed. Each
 * favorite is serialized with toJson and re-parsed into a JSONObject so the array holds objects,
 * not quoted strings. Transport errors are turned into an entity carrying the exception code
 * instead of a null result.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.BatchAddFavoriteEntity;
import com.mivaro.imengine.entity.http.FavoriteEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpBatchAddFavoriteTask extends BaseHttpTask<BatchAddFavoriteEntity> {

    public List<FavoriteEntity> favorites;

    public HttpBatchAddFavoriteTask(List<FavoriteEntity> favorites) {
        this.favorites = favorites;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        JSONArray jsonArray = new JSONArray();
        for(FavoriteEntity favorite : favorites) {
            String json = favorite.toJson();
            try {
                jsonArray.put(new JSONObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The whole array is sent as one string field, e.g. two favorites give "[{...},{...}]"; an
        // empty list sends "[]".
        params.put("favoritesJson", jsonArray.toString());

        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_BATCH_ADD_FAVORITE;
    }

    @Override
    public BatchAddFavoriteEntity parse(HttpResponse response) {
        String resultString = readResponseString(response);
        if(TextUtils.isEmpty(resultString)) return null;
        JSONObject resultJson = parseJsonObject(resultString);
        if(resultJson == null) return null;
        BatchAddFavoriteEntity entity = new BatchAddFavoriteEntity();
        int code = resultJson.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        if(code == 0) {
            // failNumber is read from the top level of the reply, not from a data object, and
            // defaults to 0 when absent.
            entity.setFailNumber(resultJson.optInt("failNumber"));
        } else {
            reportException(resultString);
        }

        return entity;
    }

    @Override
    public BatchAddFavoriteEntity onHttpException(HttpException error) {
        BatchAddFavoriteEntity entity = new BatchAddFavoriteEntity();
        entity.setStatusCode(error.getExceptionCode());
        return entity;
    }
}
