/*
 * Reverse-geocodes a latitude and longitude into address parts, 逆地址解析, held in a
 * LocationReGeoInfoEntity. The constructor keeps the coordinates as strings, and
 * generateParameters sends them as one "location" value. parse stores the code and, on code 0,
 * copies the fields of the "result" object. Other codes are reported with the raw body.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.LocationReGeoInfoEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 逆地址解析
 *
 */
public class HttpGetReveGeoInfoTask extends BaseHttpTask<LocationReGeoInfoEntity> {
    public String latitude;
    public String longitude;

    /**
     * The coordinates stay strings and are concatenated as is, with no numeric check.
     */
    public HttpGetReveGeoInfoTask(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map map = new HashMap<String, String>();
        // Longitude comes first. For example, latitude "39.9" and longitude "116.4" give location
        // "116.4,39.9".
        map.put("location", longitude + "," + latitude);
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_REVE_GEO_INFO;
    }

    @Override
    public LocationReGeoInfoEntity parse(HttpResponse response) {
        final String responseRaw = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(responseRaw)) {
            // An empty or non-object body returns null.
            return null;
        }
        JSONObject rootJson = BaseHttpTask.parseJsonObject(responseRaw);
        if (rootJson == null) {
            return null;
        }
        LocationReGeoInfoEntity locationReGeoInfoEntity = new LocationReGeoInfoEntity();
        // A missing code defaults to Integer.MIN_VALUE, which counts as a failure.
        int code = rootJson.optInt("code", Integer.MIN_VALUE);
        locationReGeoInfoEntity.setCode(code);
        if (code == 0) {
            // The address lives under "result", not "data". Without it, the entity carries only
            // the code.
            JSONObject resultJson = rootJson.optJSONObject("result");
            if (null != resultJson) {
                // Each part is copied with optString, so a missing field becomes an empty string.
                locationReGeoInfoEntity.setCountry(resultJson.optString("country"));
                locationReGeoInfoEntity.setProvince(resultJson.optString("province"));
                locationReGeoInfoEntity.setCity(resultJson.optString("city"));
                locationReGeoInfoEntity.setDistrict(resultJson.optString("district"));
                locationReGeoInfoEntity.setStreet(resultJson.optString("street"));
                locationReGeoInfoEntity.setAddrStr(resultJson.optString("addrStr"));
            }
        } else {
            // The raw body is reported, and the entity is returned with its non-zero code.
            reportException(responseRaw);
        }
        return locationReGeoInfoEntity;
    }
}
