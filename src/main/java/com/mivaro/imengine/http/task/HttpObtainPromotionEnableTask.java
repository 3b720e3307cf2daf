/*
 * Checks whether a user has a promotion icon configured and which file it uses. The user id is the
 * only parameter; on code 0 parse copies the data object's requestId, enable and fileName into the
 * entity.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ObtainPromotionEnableEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description:判断用户是否配置推广的图标<br>
 * 
 */
public class HttpObtainPromotionEnableTask extends BaseHttpTask<ObtainPromotionEnableEntity> {

    public String userId;

    public HttpObtainPromotionEnableTask(String userId) {
        this.userId = userId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_OBTAIN_PROMOTION_ENABLE;
    }

    @Override
    public ObtainPromotionEnableEntity parse(HttpResponse response) {
        String content = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject json = BaseHttpTask.parseJsonObject(content);
        if (null == json) {
            return null;
        }
        ObtainPromotionEnableEntity entity = new ObtainPromotionEnableEntity();

        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject data = json.optJSONObject("data");
            if (null != data) {
                // The reply's "requestId" is stored as the icon id; each of the three fields falls
                // back to "" or false when missing.
                entity.setIconId(data.optString("requestId"));
                entity.setEnable(data.optBoolean("enable"));
                entity.setFileName(data.optString("fileName"));
            }
        } else {
            reportException(content);
        }
        return entity;
    }
}
