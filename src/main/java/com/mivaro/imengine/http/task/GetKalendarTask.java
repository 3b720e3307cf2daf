/*
 * Loads one calendar by id, sent as the string parameter "id". On a zero "statusCode", parse
 * resolves the data object into the main calendar entity. When present, the shareViewEmpList and
 * shareEditEmpList arrays become lists of calendar entities, one per array item. Any other code
 * reports the raw reply.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetKalendarEntity;
import com.mivaro.imengine.entity.http.KalendarEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetKalendarTask extends BaseHttpTask<GetKalendarEntity> {
    public int kalendarId;

    public GetKalendarTask(int kalendarId) {
        this.kalendarId = kalendarId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<String, String>();
        // The int id is sent as text, e.g. 42 becomes "42".
        parameters.put("id", String.valueOf(kalendarId));
        return parameters;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_KALENDAR;
    }

    @Override
    public GetKalendarEntity parse(HttpResponse response) {
        String responseData = readResponseString(response);
        if (TextUtils.isEmpty(responseData)) {
            return null;
        }
        JSONObject object = parseJsonObject(responseData);
        if (object == null) {
            return null;
        }
        GetKalendarEntity entity = new GetKalendarEntity();
        int resultCode = object.optInt("statusCode", Integer.MIN_VALUE);
        entity.setResultCode(resultCode);
        if (resultCode == 0) {
            JSONObject dataObj = object.optJSONObject("data");
            if (dataObj == null) {
                return entity;
            }
            // The same resolver parses the main calendar and every share entry, so each list
            // element is a KalendarEntity too.
            KalendarEntity kalendar = HttpEntityResolver.parseKalendarEntity(dataObj);
            entity.setKalendar(kalendar);

            JSONArray shareViewEmpListArr = dataObj.optJSONArray("shareViewEmpList");
            // An absent array leaves that list unset rather than empty, while an empty array sets
            // an empty list.
            if (shareViewEmpListArr != null) {
                ArrayList<KalendarEntity> shareViewEmpList = new ArrayList<KalendarEntity>();
                for (int i = 0; i < shareViewEmpListArr.length(); i++) {
                    // Each item is cast to JSONObject, so the array is expected to hold objects;
                    // e.g. two objects give a two-element list in the same order.
                    KalendarEntity shareViewEmp = HttpEntityResolver.parseKalendarEntity(
                            (JSONObject) shareViewEmpListArr.opt(i));
                    shareViewEmpList.add(shareViewEmp);
                }
                entity.setShareViewEmpList(shareViewEmpList);
            }

            JSONArray shareEditEmpListArr = dataObj.optJSONArray("shareEditEmpList");
            if (shareEditEmpListArr != null) {
                ArrayList<KalendarEntity> shareEditEmplist = new ArrayList<KalendarEntity>();
                for (int i = 0; i < shareEditEmpListArr.length(); i++) {
                    // Handled exactly like the view list, but stored through setShareEditEmpList.
                    KalendarEntity shareEditEmp = HttpEntityResolver.parseKalendarEntity(
                            (JSONObject) shareEditEmpListArr.opt(i));
                    shareEditEmplist.add(shareEditEmp);
                }
                entity.setShareEditEmpList(shareEditEmplist);
            }
        } else {
            reportException(responseData);
        }
        return entity;
    }

}
