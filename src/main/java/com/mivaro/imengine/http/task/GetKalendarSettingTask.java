/*
 * Reads the calendar settings; none of the generate hooks is overridden, so all of them stay null.
 * On a zero "statusCode", parse hands the reply's data object to HttpEntityResolver and stores the
 * result. Any other code reports the raw reply, and an empty or non-JSON body gives null.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetKalendarSettingEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import org.json.JSONObject;

public class GetKalendarSettingTask extends BaseHttpTask<GetKalendarSettingEntity> {

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_KALENDAR_SETTING;
    }

    @Override
    public GetKalendarSettingEntity parse(HttpResponse response) {
        String responseData = readResponseString(response);
        if (TextUtils.isEmpty(responseData)) {
            return null;
        }
        JSONObject object = parseJsonObject(responseData);
        if (object == null) {
            return null;
        }
        GetKalendarSettingEntity entity = new GetKalendarSettingEntity();
        int resultCode = object.optInt("statusCode", Integer.MIN_VALUE);
        entity.setResultCode(resultCode);
        if (resultCode == 0) {
            JSONObject dataObj = object.optJSONObject("data");
            // A success with no data object returns the entity without settings.
            if (dataObj == null) {
                return entity;
            }
            entity.setKalendarSettingEntity(HttpEntityResolver.parseKalendarSettingEntity(dataObj));
        } else {
            reportException(responseData);
        }
        return entity;
    }

}
