/*
 * Looks up one user by userId and turns the reply into a FriendSearchByUserIdEntity. The entity
 * holds a StaffBean and whether an add request was already sent. parse returns null for an empty
 * or unparseable body. Code 0 with a data object fills in the staff details, code 0 without data
 * returns the entity with only the code, and any other code is reported with the raw JSON.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.FriendSearchByUserIdEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.StaffBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 搜索员工
 */
public class HttpFriendSearchByUserIdTask extends BaseHttpTask<FriendSearchByUserIdEntity> {

    public String userId;

    public HttpFriendSearchByUserIdTask(String userId) {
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
        return HttpConstants.URL_FRIEND_SEARCH_BY_USER_ID;
    }

    @Override
    public FriendSearchByUserIdEntity parse(HttpResponse response) {
        String json = readResponseString(response);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(json);
        if (jsonObject == null) {
            return null;
        }

        int code = jsonObject.optInt("code", Integer.MIN_VALUE);

        FriendSearchByUserIdEntity entity = new FriendSearchByUserIdEntity();
        entity.setCode(code);
        if (code == 0) {
            JSONObject entityJson = jsonObject.optJSONObject("data");
            if (entityJson == null) {
                return entity;
            }

            // optBoolean yields false when hasSendAddRequest is absent.
            entity.setHasSendAddRequest(entityJson.optBoolean("hasSendAddRequest"));

            // Server field names differ from the bean's: userId becomes jid, nickName becomes
            // name, and photoName becomes portraitId. Missing fields become empty strings.
            StaffBean staffBean = new StaffBean();
            staffBean.setJid(entityJson.optString("userId"));
            staffBean.setName(entityJson.optString("nickName"));
            staffBean.setPortraitId(entityJson.optString("photoName"));
            staffBean.setCompanyName(entityJson.optString("companyName"));
            entity.setStaffBean(staffBean);

        } else {
            reportException(json);
        }

        return entity;
    }
}
