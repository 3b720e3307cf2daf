/*
 * Adds a user to a contact group and returns the group id. generateParameters sends the user id
 * and only the non-empty group and nickname fields. parse returns null for an empty or non-JSON
 * body; otherwise it returns an entity with the code and any groupId. onHttpException turns a
 * transport error into an entity holding only a status code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.CreateRosterItemEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加联系人到分组
 */
public class HttpCreateRosterItemTask extends BaseHttpTask<CreateRosterItemEntity> {

    public String groupName;

    public String groupId;

    public String userIdToAdd;

    public String nickNameToAdd;


    public HttpCreateRosterItemTask(String groupId, String groupName, String userToAdd, String nick) {
        this.userIdToAdd = userToAdd;
        this.nickNameToAdd = nick;
        this.groupId = groupId;
        this.groupName = groupName;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        // groupName and groupId are each optional and added only when non-empty, so either one or
        // both may identify the group.
        if (!TextUtils.isEmpty(groupName)) {
            params.put("groupName", groupName);
        }
        if (!TextUtils.isEmpty(groupId)) {
            params.put("groupId", groupId);
        }
        // userIdToAdd is always put, unlike the optional fields around it.
        params.put("userIdToAdd", userIdToAdd);
        if (!TextUtils.isEmpty(nickNameToAdd)) {
            params.put("nickNameToAdd", nickNameToAdd);
        }
        // opResource is fixed at "mobile" and does not check for a pad device.
        params.put("opResource", "mobile");
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_CREATE_ROSTER_ITEM;
    }

    @Override
    public CreateRosterItemEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonResponse = parseJsonObject(responseString);
        if (jsonResponse == null) {
            return null;
        }

        CreateRosterItemEntity entity = new CreateRosterItemEntity();
        int code = jsonResponse.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        // groupId is read whenever data exists, even on a non-zero code, so a failed reply can
        // still carry it.
        JSONObject data = jsonResponse.optJSONObject("data");
        if (data != null) {
            entity.setGroupId(data.optString("groupId"));
        }
        if (code != 0) {
            reportException(responseString);
        }
        return entity;
    }

    @Override
    public CreateRosterItemEntity onHttpException(HttpException exception) {
        CreateRosterItemEntity entity = new CreateRosterItemEntity();
        entity.setStatusCode(exception.getExceptionCode());
        return entity;
    }
}
