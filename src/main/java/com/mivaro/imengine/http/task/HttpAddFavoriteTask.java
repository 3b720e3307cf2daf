/*
 * Saves a favorite item on the server and returns the favoriteCode it replies with. The whole
 * FavoriteEntity is sent as one favoriteJson parameter built by its toJson. parse keeps
 * favoriteCode on code 0 and reports any other code, and onHttpException turns transport failures
 * into an entity carrying only a status code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.AddFavoriteEntity;
import com.mivaro.imengine.entity.http.FavoriteEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpAddFavoriteTask extends BaseHttpTask<AddFavoriteEntity> {
    public FavoriteEntity favoriteEntity;

    public HttpAddFavoriteTask(FavoriteEntity favoriteEntity) {
        this.favoriteEntity = favoriteEntity;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<String, String>();
        // favoriteEntity must be non-null when the parameters are built, since toJson is called on
        // it directly.
        parameters.put("favoriteJson", favoriteEntity.toJson());
        return parameters;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_ADD_FAVORITE;
    }

    @Override
    public AddFavoriteEntity onHttpException(HttpException exception) {
        AddFavoriteEntity addFavoriteEntity = new AddFavoriteEntity();
        addFavoriteEntity.setStatusCode(exception.getExceptionCode());
        return addFavoriteEntity;
    }

    @Override
    public AddFavoriteEntity parse(HttpResponse response) {
        String responseText = readResponseString(response);
        if (TextUtils.isEmpty(responseText)) {
            return null;
        }
        JSONObject responseJson = parseJsonObject(responseText);
        if (responseJson == null) {
            return null;
        }

        AddFavoriteEntity addFavoriteEntity = new AddFavoriteEntity();
        int responseCode = responseJson.optInt("code", Integer.MIN_VALUE);
        addFavoriteEntity.setCode(responseCode);
        if (responseCode == 0) {
            // favoriteCode is read from the top level of the reply, not from a data object, and
            // becomes 0 when missing.
            addFavoriteEntity.setFavoriteCode(responseJson.optInt("favoriteCode"));
        } else {
            reportException(responseText);
        }
        return addFavoriteEntity;
    }
}
