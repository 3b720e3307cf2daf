/*
 * Fetches two calendar lists, the shared ones and the user's own, and adds no request parameters
 * of its own. parse reads statusCode and, on 0, converts each element of data.shareKalendarList
 * and data.selfKalendarList through HttpEntityResolver into KalendarEntity lists on the result.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.KalendarEntity;
import com.mivaro.imengine.entity.http.ListKalendarEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListKalendarTask extends BaseHttpTask<ListKalendarEntity> {
    @Override
    public String getServerUrl() {
        return HttpConstants.URL_LIST_KALENDAR;
    }

    @Override
    public ListKalendarEntity parse(HttpResponse response) {
        String json = readResponseString(response);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JSONObject jsonObj = parseJsonObject(json);
        if (jsonObj == null) {
            return null;
        }

        ListKalendarEntity entity = new ListKalendarEntity();
        int resultCode = jsonObj.optInt("statusCode", Integer.MIN_VALUE);
        entity.setResultCode(resultCode);

        // On success with no data object, the entity carries only the result code, and both lists
        // stay unset.
        if (resultCode == 0) { // 成功
            JSONObject dataJsonObj = jsonObj.optJSONObject("data");
            if (dataJsonObj == null) {
                return entity;
            }

            JSONArray shareArray = dataJsonObj.optJSONArray("shareKalendarList");
            // An absent array leaves that list unset, which is distinct from an empty JSON array;
            // that case yields an empty list.
            if (shareArray != null) {
                ArrayList<KalendarEntity> list = new ArrayList<>();
                for (int index = 0; index < shareArray.length(); index++) {
                    // Each element is cast to JSONObject before it reaches the resolver, so
                    // entries are expected to be objects. The list order follows the array order.
                    list.add(HttpEntityResolver.parseKalendarEntity((JSONObject) shareArray.opt(index)));
                }
                entity.setShareKalendarList(list);
            }

            JSONArray selfArray = dataJsonObj.optJSONArray("selfKalendarList");
            if (selfArray != null) {
                ArrayList<KalendarEntity> list = new ArrayList<>();
                for (int index = 0; index < selfArray.length(); index++) {
                    // Same conversion as the shared list, applied to selfKalendarList.
                    list.add(HttpEntityResolver.parseKalendarEntity((JSONObject) selfArray.opt(index)));
                }
                entity.setSelfKalendarList(list);
            }
        } else {
            // Any nonzero or missing statusCode is reported, and the entity is returned with only
            // its code set.
            reportException(json);
        }

        return entity;
    }
}
