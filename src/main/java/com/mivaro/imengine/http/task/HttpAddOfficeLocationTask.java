/*
 * Adds an office location for the user by sending the building, floor, area and seat of an
 * OfficeLocationEntity, and reads back only the reply code into an AddOfficeLocationEntity. The
 * constructor stores the location, generateParameters reads its getters into form parameters, and
 * parse turns the JSON reply into the result entity.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.AddOfficeLocationEntity;
import com.mivaro.imengine.entity.http.OfficeLocationEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加办公位置接口
 */

public class HttpAddOfficeLocationTask extends BaseHttpTask<AddOfficeLocationEntity> {

    public OfficeLocationEntity officeLocation;

    public HttpAddOfficeLocationTask(OfficeLocationEntity location) {
        super();
        this.officeLocation = location;
    }

    @Override
    public Map<String, String> generateParameters() {
        // The getters run only when parameters are built, so officeLocation must be non-null by
        // then. Note that getSeatNum is sent under the key seatNumber.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("buildingName", officeLocation.getBuildingName());
        parameters.put("floor", officeLocation.getFloor());
        parameters.put("area", officeLocation.getArea());
        parameters.put("seatNumber", officeLocation.getSeatNum());
        return parameters;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_ADD_OFFICE_LOCATION;
    }

    @Override
    public AddOfficeLocationEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }
        AddOfficeLocationEntity entity = new AddOfficeLocationEntity();
        // A missing or non-numeric code defaults to Integer.MIN_VALUE and is reported like any
        // other non-zero code. No other field of the reply is read.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            reportException(responseString);
        }

        return entity;
    }

}
