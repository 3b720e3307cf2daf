/*
 * Fetches the user's reminders for the mobile client and maps them into a GetReminderEntity. parse
 * stores the code, and on code 0 it turns each element of the "result" array into a
 * ReminderEntity. Each reminder may carry its own image list. Other codes are reported with the
 * raw body, and transport failures yield an entity with only a status code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetReminderEntity;
import com.mivaro.imengine.entity.http.ReminderEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.ReminderImageInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取提醒
 */
public class HttpGetReminderTask extends BaseHttpTask<GetReminderEntity> {

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        // "clientType" is always "mobile" and is the only parameter.
        map.put("clientType", "mobile");
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_REMINDER;
    }

    @Override
    public GetReminderEntity onHttpException(HttpException e) {
        GetReminderEntity getReminderEntity = new GetReminderEntity();
        // Only the exception code is kept, and the reminder list stays unset.
        getReminderEntity.setStatusCode(e.getExceptionCode());
        return getReminderEntity;
    }

    @Override
    public GetReminderEntity parse(HttpResponse response) {
        final String responseRaw = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(responseRaw)) {
            // An empty or non-object body returns null.
            return null;
        }
        JSONObject rootJson = BaseHttpTask.parseJsonObject(responseRaw);
        if (rootJson == null) {
            return null;
        }
        GetReminderEntity getReminderEntity = new GetReminderEntity();
        // A missing code becomes Integer.MIN_VALUE, which takes the failure branch.
        int code = rootJson.optInt("code", Integer.MIN_VALUE);
        getReminderEntity.setCode(code);
        if (code == 0) {
            // The reminders sit under "result", not "data".
            JSONArray jsonArray = rootJson.optJSONArray("result");
            if (null != jsonArray) {
                // One ReminderEntity is created per array element, keeping the array order.
                List<ReminderEntity> mReminderEntityList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    ReminderEntity mReminderEntity = new ReminderEntity();
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    mReminderEntity.setType(jsonObject.optString("type"));
                    mReminderEntity.setObjectId(jsonObject.optString("objectId"));
                    mReminderEntity.setUrl(jsonObject.optString("url"));
                    mReminderEntity.setId(jsonObject.optString("id"));
                    // The key is "hireYears" while the setter is setHireYear, and the value is 0
                    // when absent.
                    mReminderEntity.setHireYear(jsonObject.optInt("hireYears"));
                    mReminderEntity.setContent(jsonObject.optString("content"));
                    // currentTime is kept as the raw string, with no parsing into a time value.
                    mReminderEntity.setCurrentTime(jsonObject.optString("currentTime"));
                    // The image list is optional. Without "imgArray", setImgArray is not called,
                    // whereas an empty array gives an empty list.
                    JSONArray mImgArray = jsonObject.optJSONArray("imgArray");
                    if (null != mImgArray) {
                        ArrayList<ReminderImageInfoBean> mReminderImageInfoBeanList = new ArrayList<>();
                        for (int j = 0; j < mImgArray.length(); j++) {
                            ReminderImageInfoBean mReminderImageInfoBean = new ReminderImageInfoBean();
                            JSONObject imgObject = mImgArray.optJSONObject(j);
                            // Each image keeps only its objectId and url, with "" for a missing
                            // field.
                            mReminderImageInfoBean.setObjectId(imgObject.optString("objectId"));
                            mReminderImageInfoBean.setUrl(imgObject.optString("url"));
                            mReminderImageInfoBeanList.add(mReminderImageInfoBean);
                        }
                        mReminderEntity.setImgArray(mReminderImageInfoBeanList);
                    }
                    mReminderEntityList.add(mReminderEntity);
                }
                // The reminder list is set only when "result" is present.
                getReminderEntity.setReminderList(mReminderEntityList);
            }
        } else {
            // The raw body is reported, and the entity is returned with only the code.
            reportException(responseRaw);
        }
        return getReminderEntity;
    }
}
