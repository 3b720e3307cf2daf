/*
 * Asks the server for the bound account pairs of a channel and a set of user ids. The constructor
 * stores the channel and the ids, and generateParameters sends both when the request is built.
 * parse turns each object in the reply's "data" array into a BindUsersInfoEntity holding an appUid
 * and a uid. The list is stored on a GetBindUsersInfoEntity together with the reply code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.BindUsersInfoEntity;
import com.mivaro.imengine.entity.http.GetBindUsersInfoEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：获取绑定用户信息
 */
public class HttpGetBindUsersInfoTask extends BaseHttpTask<GetBindUsersInfoEntity> {

    /**
     * These fields are public and mutable, and generateParameters reads them when it is called. A
     * change made after construction but before the request is built is therefore sent.
     */
    public String channel;
    public ArrayList<String> userIds;

    public HttpGetBindUsersInfoTask(final String channel, final ArrayList<String> userIds) {
        this.channel = channel;
        this.userIds = userIds;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("channel", channel);
        // The id list is sent as one string value under "userIds", built by
        // CommonUtils.getNoRepeatListString.
        params.put("userIds", CommonUtils.getNoRepeatListString(userIds));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_BIND_USERS_INFO;
    }

    @Override
    public GetBindUsersInfoEntity parse(HttpResponse response) {
        String content = readResponseString(response);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(content);
        if (jsonObject == null) {
            return null;
        }
        GetBindUsersInfoEntity bindUsersInfoEntity = new GetBindUsersInfoEntity();
        // A missing or non-numeric "code" falls back to Integer.MIN_VALUE, which takes the failure
        // branch below.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        bindUsersInfoEntity.setCode(code);
        if (code == 0) {
            JSONArray arrayMutual = jsonObject.optJSONArray("data");
            if (arrayMutual == null) {
                // A successful reply without a "data" array returns the entity with only the code
                // set.
                return bindUsersInfoEntity;
            }
            ArrayList<BindUsersInfoEntity> bindUsersInfoEntities = new ArrayList<>();
            BindUsersInfoEntity bindUsersInfoEntity2 = null;
            JSONObject bindUsersInfo = null;
            // One bean is built per array element, in the server's order. optString gives an empty
            // string when appUid or uid is absent.
            for (int i = 0; i < arrayMutual.length(); i++) {
                bindUsersInfoEntity2 = new BindUsersInfoEntity();
                bindUsersInfo = arrayMutual.optJSONObject(i);
                bindUsersInfoEntity2.setAppUid(bindUsersInfo.optString("appUid"));
                bindUsersInfoEntity2.setUid(bindUsersInfo.optString("uid"));
                bindUsersInfoEntities.add(bindUsersInfoEntity2);
            }
            bindUsersInfoEntity.setBindUsersInfoEntities(bindUsersInfoEntities);
        } else {
            // On failure the body is reported and the entity is returned with its code and no
            // list.
            reportException(content);
        }
        return bindUsersInfoEntity;
    }
}
