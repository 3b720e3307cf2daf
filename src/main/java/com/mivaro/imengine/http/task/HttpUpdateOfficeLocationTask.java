/*
 * Builds the request that saves a workstation location. It copies id, building name, floor, area
 * and seat number out of an OfficeLocationEntity into the parameters for
 * URL_UPDATE_OFFICE_LOCATION. The reply becomes an UpdateOfficeLocationEntity holding only the
 * code, or null if the body is empty or not a JSON object.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.OfficeLocationEntity;
import com.mivaro.imengine.entity.http.UpdateOfficeLocationEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 更新工位信息
 */
public class HttpUpdateOfficeLocationTask extends BaseHttpTask<UpdateOfficeLocationEntity> {

    public OfficeLocationEntity officeLocation;

    public HttpUpdateOfficeLocationTask(OfficeLocationEntity officeLocation) {
        this.officeLocation = officeLocation;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        // officeLocation must be non-null by now or this throws NullPointerException; its getters
        // are read at this moment, so edits made to the object before the request is built are
        // what is sent.
        params.put("id", officeLocation.getId());
        params.put("buildingName", officeLocation.getBuildingName());
        params.put("floor", officeLocation.getFloor());
        params.put("area", officeLocation.getArea());
        // The server key is seatNumber while the value comes from getSeatNum.
        params.put("seatNumber", officeLocation.getSeatNum());
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_UPDATE_OFFICE_LOCATION;
    }

    @Override
    public UpdateOfficeLocationEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        UpdateOfficeLocationEntity entity = new UpdateOfficeLocationEntity();

        //解析返回码
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        if (code != 0) {
            reportException(responseString);
        }

        return entity;
    }
}
