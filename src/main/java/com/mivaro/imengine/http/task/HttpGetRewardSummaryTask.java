/*
 * Requests the like and reward totals for one room: generateParameters sends the stored roomId,
 * getServerUrl picks the endpoint, and parse turns the JSON reply into a GetRewardSummaryEntity.
 * An empty body, or text that parseJsonObject cannot turn into an object, yields null. Any parsed
 * object yields an entity whose code is always set, with the four data fields filled only on code
 * 0.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetRewardSummaryEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取打赏、点赞信息列表汇总
 */
public class HttpGetRewardSummaryTask extends BaseHttpTask<GetRewardSummaryEntity> {

    public String roomId;//url参数

    public HttpGetRewardSummaryTask(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("roomId", roomId);
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_REWARD_SUMMARY;
    }

    @Override
    public GetRewardSummaryEntity parse(HttpResponse httpResponse) {
        String responseStr = BaseHttpTask.readResponseString(httpResponse);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }

        JSONObject responseJSONObj = BaseHttpTask.parseJsonObject(responseStr);
        if (responseJSONObj == null) {
            return null;
        }

        GetRewardSummaryEntity gettedEntity = new GetRewardSummaryEntity();
        // A reply with no "code" field falls back to Integer.MIN_VALUE, so it never counts as
        // success and goes to reportException instead.
        int code = responseJSONObj.optInt("code", Integer.MIN_VALUE);
        gettedEntity.setCode(code);
        if (code == 0) { // 请求成功
            JSONObject dataJSONObj = responseJSONObj.optJSONObject("data");
            // When code is 0 but "data" is absent, the entity still returns with only its code
            // set, and the counts keep the entity's defaults.
            if(dataJSONObj != null) {
                gettedEntity.setSuccess(dataJSONObj.optInt("success"));
                gettedEntity.setGiveLikeSum(dataJSONObj.optInt("giveLikeSum"));
                gettedEntity.setGiveRewardSum(dataJSONObj.optInt("giveRewardSum"));
                // errorMsg is read with optInt, so the entity receives a number, 0 if the field is
                // missing or not numeric.
                gettedEntity.setErrorMsg(dataJSONObj.optInt("errorMsg"));
            }
        } else { //请求失败
            reportException(responseStr);
        }
        return gettedEntity;
    }
}
