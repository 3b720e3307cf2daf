package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.RemoveUserLocationEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.Map;

import org.json.JSONObject;

/**
 * Calls the user-location removal address with no form fields and maps the reply into a
 * RemoveUserLocationEntity. parse returns null for an empty or non-JSON body. Otherwise the entity
 * holds the code, or Integer.MIN_VALUE when no code is present, and any nonzero code is reported
 * with the raw text.
 */
public class HttpRemoveUserLocationTask extends BaseHttpTask<RemoveUserLocationEntity> {

    @Override
    public Map<String, String> generateParameters() {
        // Returning null rather than an empty map means no parameter map at all is handed to the
        // base task.
        return null;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_REMOVE_USER_LOCATION;
    }

    @Override
    public RemoveUserLocationEntity parse(HttpResponse response) {
        String responseString = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonObject = BaseHttpTask.parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        int code = jsonObject.optInt("code",
                Integer.MIN_VALUE);
        RemoveUserLocationEntity entity = new RemoveUserLocationEntity();
        entity.setCode(code);

        if (code != 0) {
            reportException(responseString);
        }

        return entity;
    }
}
