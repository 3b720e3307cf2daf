/*
 * Fetches the list of meeting rooms to mirror and maps each array element to a ScreenMeetingEntity
 * holding its meetingName and deviceMac. The task has no fields or constructor, so every instance
 * makes the same request. parse returns null for an empty or unparsable body. Otherwise the entity
 * carries the code and, when code is 0 and "data" is an array, the list of entries in server
 * order.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetScreenMeetingListEntity;
import com.mivaro.imengine.entity.http.ScreenMeetingEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取需要镜像显示的会议室
 */
public class HttpGetScreenMeetingListTask extends BaseHttpTask<GetScreenMeetingListEntity>{
    /**
     * The only task in this group whose parameter method returns null instead of a map, so it
     * supplies no parameters.
     */
    @Override
    public Map<String, String> generateParameters() {
        return null;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_SCREEN_MEETING_LIST;
    }

    @Override
    public GetScreenMeetingListEntity parse(HttpResponse httpResponse) {
        String responseStr = BaseHttpTask.readResponseString(httpResponse);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }

        JSONObject responseJSONObj = BaseHttpTask.parseJsonObject(responseStr);
        if (responseJSONObj == null) {
            return null;
        }

        GetScreenMeetingListEntity gettedEntity = new GetScreenMeetingListEntity();
        int code = responseJSONObj.optInt("code", Integer.MIN_VALUE);
        gettedEntity.setCode(code);
        if (code == 0) { // 请求成功
            JSONArray dataJSONArray = responseJSONObj.optJSONArray("data");
            // A "data" value that is missing or not an array leaves the list unset, while an empty
            // array gives an empty list.
            if(dataJSONArray != null) {
                ArrayList<ScreenMeetingEntity> screenMeetingEntities = new ArrayList<>();
                for (int i = 0; i < dataJSONArray.length(); i++) {
                    JSONObject dataJsonObj = dataJSONArray.optJSONObject(i);
                    ScreenMeetingEntity entity = new ScreenMeetingEntity();
                    // Fields read with optString become "" when absent.
                    entity.setMeetingName(dataJsonObj.optString("meetingName"));
                    entity.setDeviceMac(dataJsonObj.optString("deviceMac"));
                    screenMeetingEntities.add(entity);
                }
                gettedEntity.setScreenMeetingEntityList(screenMeetingEntities);
            }
        } else { //请求失败
            reportException(responseStr);
        }
        return gettedEntity;
    }
}
