/*
 * Fetches office location records, without request fields of its own, and maps each one into an
 * OfficeLocationEntity. The resulting list is stored in a QueryOfficeLocationsEntity. The records
 * sit under data.resultList, and each one carries an id, building, floor, area and seat number.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.OfficeLocationEntity;
import com.mivaro.imengine.entity.http.QueryOfficeLocationsEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 功能：获取指定员工的办公场地信息
 */

public class HttpQueryOfficeLocationsTask extends BaseHttpTask<QueryOfficeLocationsEntity> {
    @Override
    public String getServerUrl() {
        return HttpConstants.URL_QUERY_OFFICE_LOCATIONS;
    }

    @Override
    public Map<String, String> generateParameters() {
        // No request fields are built here.
        return null;
    }

    @Override
    public QueryOfficeLocationsEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject json = parseJsonObject(responseString);
        if (json == null) {
            return null;
        }

        QueryOfficeLocationsEntity queryOfficeLocationsEntity = new QueryOfficeLocationsEntity();
        int code = json.optInt("code", Integer.MIN_VALUE);
        queryOfficeLocationsEntity.setCode(code);
        if (code == 0) {
            JSONObject dataJson = json.optJSONObject("data");
            // Success without a data object returns null rather than an entity with its code. The
            // caller gets the same result as for an empty reply.
            if (dataJson == null) {
                return null;
            }
            JSONArray jsonArray = dataJson.optJSONArray("resultList");
            // A missing resultList returns an entity with code 0 and no location list.
            if (jsonArray != null) {
                int len = jsonArray.length();
                ArrayList<OfficeLocationEntity> officeLocations = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    OfficeLocationEntity officeLocationEntity = new OfficeLocationEntity();
                    // Each record is copied field by field. optString gives an empty string for an
                    // absent key.
                    JSONObject pResultJson = jsonArray.optJSONObject(i);
                    officeLocationEntity.setId(pResultJson.optString("id"));//主键id
                    officeLocationEntity.setBuildingName(pResultJson.optString("buildingName"));//楼（栋）
                    officeLocationEntity.setFloor(pResultJson.optString("floor"));//楼层
                    officeLocationEntity.setArea(pResultJson.optString("area"));//区域&房间
                    // The reply key is seatNumber, while the entity setter is setSeatNum.
                    officeLocationEntity.setSeatNum(pResultJson.optString("seatNumber"));//座位号
                    officeLocations.add(officeLocationEntity);
                }
                queryOfficeLocationsEntity.setOfficeLocationsList(officeLocations);
            }
        } else {
            // Non-zero codes, including Integer.MIN_VALUE for a missing code, are reported, and
            // the entity keeps only the code.
            reportException(responseString);
        }
        return queryOfficeLocationsEntity;
    }
}
