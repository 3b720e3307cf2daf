/*
 * Changes the group card name in a room. The room id and new name are sent unchanged. parse
 * returns null for an empty or unparsable reply and otherwise an entity holding only the code,
 * reporting the raw reply when the code is non-zero.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ModifyGroupVcardNameEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpModifyGroupVcardNameTask extends BaseHttpTask<ModifyGroupVcardNameEntity> {

    public String roomId;
    public String groupVcardName;

    public HttpModifyGroupVcardNameTask(String roomId, String groupVcardName) {
        this.roomId = roomId;
        this.groupVcardName = groupVcardName;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("roomId", roomId);
        // The name goes out as given, with no empty or length check here; a null value is still
        // put into the HashMap.
        map.put("groupVcardName", groupVcardName);
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_MODIFY_GROUP_VCARD_NAME;
    }

    @Override
    public ModifyGroupVcardNameEntity parse(HttpResponse response) {
        String string = readResponseString(response);
        if (TextUtils.isEmpty(string)) {
            return null;
        }

        JSONObject json = parseJsonObject(string);
        if (json == null) {
            return null;
        }

        ModifyGroupVcardNameEntity entity = new ModifyGroupVcardNameEntity();
        // A missing "code" reads as Integer.MIN_VALUE, so a reply without it is treated as a
        // failure and reported.
        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            reportException(string);
        }
        return entity;
    }
}
