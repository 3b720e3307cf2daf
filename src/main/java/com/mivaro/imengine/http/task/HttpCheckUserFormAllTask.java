/*
 * Fetches one page of a user's forms for a channel. userId, channelId and pageNo go to
 * HttpConstants.URL_CHECK_USER_FORM_ALL. On code 0, parse reads totalNumber and turns each object
 * in the data array into a UserFormEntity through HttpEntityResolver.parseUserFormEntity. The
 * entity thus carries the totalNumber value together with the items returned for pageNo.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.CheckUserFormAllEntity;
import com.mivaro.imengine.entity.http.UserFormEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpCheckUserFormAllTask extends BaseHttpTask<CheckUserFormAllEntity> {

    public String userId;
    public String channelId;
    /**
     * Sent as its decimal string, e.g. 3 becomes "3"; no range check is made here.
     */
    public int pageNo;

    public HttpCheckUserFormAllTask(String userId, String channelId, int pageNo) {
        this.userId = userId;
        this.channelId = channelId;
        this.pageNo = pageNo;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_CHECK_USER_FORM_ALL;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<>();

        parameters.put("userId", userId);
        parameters.put("channelId", channelId);
        parameters.put("pageNo", String.valueOf(pageNo));

        return parameters;
    }

    @Override
    public CheckUserFormAllEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(responseStr);
        if (jsonObject == null) {
            return null;
        }

        CheckUserFormAllEntity entity = new CheckUserFormAllEntity();

        // A missing or non-numeric code becomes Integer.MIN_VALUE and takes the reporting branch.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        if (code == 0) {
            // A missing totalNumber becomes 0 through optInt.
            int totalNumber = jsonObject.optInt("totalNumber");
            entity.setTotalNumber(totalNumber);

            JSONArray dataArray = jsonObject.optJSONArray("data");
            // A missing or empty data array leaves the list unset rather than empty, so callers
            // should treat null as no items.
            if (dataArray != null && dataArray.length() > 0) {
                ArrayList<UserFormEntity> userFormList = new ArrayList<>();
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject userFormObject = dataArray.optJSONObject(i);
                    // Entries that are not objects are skipped, so for data [object, 5, object]
                    // the list holds two entries.
                    if (userFormObject != null) {
                        UserFormEntity userFormEntity = HttpEntityResolver.parseUserFormEntity(userFormObject);
                        userFormList.add(userFormEntity);
                    }
                }

                entity.setUserFormList(userFormList);
            }
        } else {
            reportException(responseStr);
        }

        return entity;
    }
}
