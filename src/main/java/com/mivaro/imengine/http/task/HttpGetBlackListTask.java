/*
 * Loads the current user's blacklist. The request sends no parameters. parse maps each object in
 * the reply's "result" array to a SmallStaffBean holding the user id, nickname and photo name. The
 * server's "count" is stored separately and is never checked against the length of the list.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetBlackListEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.SmallStaffBean;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description：获取黑名单人员列表
 */
public class HttpGetBlackListTask extends BaseHttpTask<GetBlackListEntity> {

    @Override
    public Map<String, String> generateParameters() {
        return null;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_FRIEND_GET_BLACK_LIST;
    }

    @Override
    public GetBlackListEntity parse(HttpResponse response) {
        String content = readResponseString(response);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(content);
        if (jsonObject == null) {
            return null;
        }
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        GetBlackListEntity entity = new GetBlackListEntity();
        entity.setCode(code);
        if (code == 0) {
            // optInt gives 0 when "count" is absent. The value is kept as sent, so it can differ
            // from the number of beans built.
            int nCount = jsonObject.optInt("count");
            entity.setCount(nCount);
            JSONArray resultArray = jsonObject.optJSONArray("result");
            if (resultArray == null) {
                return entity;
            }
            ArrayList<SmallStaffBean> backListStaff = new ArrayList<>();
            SmallStaffBean staffBean = null;
            JSONObject staffObj;
            for (int i = 0; i < resultArray.length(); i++) {
                staffObj = resultArray.optJSONObject(i);
                // Entries that are not objects are skipped, so the list can be shorter than the
                // array. For example, [{...}, 5, {...}] yields two beans.
                if (staffObj == null) {
                    continue;
                }
                staffBean = new SmallStaffBean();
                // The server keys map onto the bean like this: userId goes to jid, nickName to
                // name, and photoName to portrait id.
                staffBean.setJid(staffObj.optString("userId"));
                staffBean.setName(staffObj.optString("nickName"));
                staffBean.setPortraitId(staffObj.optString("photoName"));
                backListStaff.add(staffBean);
            }
            entity.setBackListStaff(backListStaff);
        } else {
            // On failure only the code is set; the count and the list stay unset.
            reportException(content);
        }
        return entity;
    }
}
