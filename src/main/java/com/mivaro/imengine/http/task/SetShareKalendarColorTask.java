/*
 * Sends colour settings for shared calendars as a JSON body holding one array, "kalendarColors".
 * Each entry in it is produced by KalendarColorEntity.toJson on a fresh object. parse records the
 * reply's status code and reports any non-zero code; an empty or non-JSON reply gives null.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.KalendarColorEntity;
import com.mivaro.imengine.entity.http.SetShareKalendarColorEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置共享日历颜色任务
 * 
 */
public class SetShareKalendarColorTask extends BaseHttpTask<SetShareKalendarColorEntity> {
    public ArrayList<KalendarColorEntity> kalendarColors;

    public SetShareKalendarColorTask(ArrayList<KalendarColorEntity> kalendarColors) {
        this.kalendarColors = kalendarColors;
    }

    @Override
    public JSONObject generateJsonParameters() {
        JSONObject jsonObject = new JSONObject();

        try {
            // A null or empty list produces an empty JSON object body with no "kalendarColors"
            // key.
            if ((kalendarColors != null) && !kalendarColors.isEmpty()) {
                JSONArray jsonColors = new JSONArray();

                for (KalendarColorEntity kalendarColor : kalendarColors) {
                    // The array element is whatever toJson returns for the new object.
                    jsonColors.put(kalendarColor.toJson(new JSONObject()));
                }

                jsonObject.put("kalendarColors", jsonColors);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_SET_SHARE_KALENDAR_COLOR;
    }

    @Override
    public SetShareKalendarColorEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        SetShareKalendarColorEntity setShareKalendarColorEntity = new SetShareKalendarColorEntity();
        // An absent "statusCode" becomes Integer.MIN_VALUE, which is non-zero and so reported.
        int resultCode = jsonObject.optInt("statusCode", Integer.MIN_VALUE);
        setShareKalendarColorEntity.setResultCode(resultCode);
        if (resultCode != 0) {
            reportException(responseString);
        }

        return setShareKalendarColorEntity;
    }

}
