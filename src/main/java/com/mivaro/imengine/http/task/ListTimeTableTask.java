/*
 * Lists schedule entries that fall between two time values. The range bounds and the device's time
 * zone are sent as parameters. On a zero statusCode, the data array is converted by
 * HttpEntityResolver into schedule beans on the result entity.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ListTimeTableEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;
import com.mivaro.imengine.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListTimeTableTask extends BaseHttpTask<ListTimeTableEntity> {
    /**
     * The bounds are sent unchanged as decimal strings under actualDateLeft and actualDateRight.
     */
    public long dateLeft;
    public long dateRight;

    public ListTimeTableTask(long dateLeft, long dateRight) {
        this.dateLeft = dateLeft;
        this.dateRight = dateRight;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        map.put("actualDateLeft", String.valueOf(dateLeft));
        map.put("actualDateRight", String.valueOf(dateRight));
        // The time zone string from CommonUtils is sent with every request, alongside the range.
        map.put("timeZone", CommonUtils.getTimeZone());
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_LIST_TIME_TABLE;
    }

    @Override
    public ListTimeTableEntity parse(HttpResponse response) {
        String json = readResponseString(response);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JSONObject jsonObj = parseJsonObject(json);
        if (jsonObj == null) {
            return null;
        }

        ListTimeTableEntity entity = new ListTimeTableEntity();
        int resultCode = jsonObj.optInt("statusCode", Integer.MIN_VALUE);
        entity.setResultCode(resultCode);

        if (resultCode == 0) { // 成功
            // Here data is an array, unlike the calendar list, where it is an object. A missing or
            // non-array data field returns the entity with only its code.
            JSONArray dataArray = jsonObj.optJSONArray("data");
            if (dataArray == null) {
                return entity;
            }

            // The whole array is handed to the resolver at once; the entries are not walked one by
            // one here.
            entity.setScheduleBeans(HttpEntityResolver.parseScheduleBeans(dataArray));
        } else {
            // Any nonzero statusCode, including the Integer.MIN_VALUE fallback, is reported.
            reportException(json);
        }

        return entity;
    }
}
