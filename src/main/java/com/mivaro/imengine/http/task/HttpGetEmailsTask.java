/*
 * Looks up email addresses either for a room id or for a list of user ids, and returns them as a
 * list split from a comma-separated data string. Each constructor sets only one of the two fields,
 * so the other stays null and generateParameters leaves its key out. Both fields are public,
 * though, and if both are set both keys are sent. parse returns null for an empty or unparseable
 * body, and code 0 with empty data gives an entity without emails. Non-zero codes are reported.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetEmailsEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通过userIds或roomId获取人员的邮箱信息<br>
 * code = Integer.MIN_VALUE, 服务器返回数据格式错误导致无法获得code
 */
public class HttpGetEmailsTask extends BaseHttpTask<GetEmailsEntity> {
    public String roomId;
    public ArrayList<String> userIds;

    /**
     * 查询通过roomId获取邮箱：
     * @param roomId 群组id
     */
    public HttpGetEmailsTask(String roomId) {
        this.roomId = roomId;
    }

    /**
     * 查询直接通过userIds获取邮箱：
     * @param userIds
     */
    public HttpGetEmailsTask(ArrayList<String> userIds) {
        this.userIds = userIds;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_EMAILS;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameter = new HashMap<String, String>();
        if (userIds != null && !userIds.isEmpty()) {
            // Ids are joined with commas, so ["a","b"] is sent as "a,b". A null or empty list
            // leaves the userIds key out.
            parameter.put("userIds", TextUtils.join(",", userIds));
        }
        // A null or empty roomId leaves the key out, so a task built with an empty room id sends
        // an empty map.
        if (!TextUtils.isEmpty(roomId)) {
            parameter.put("roomId", roomId);
        }
        return parameter;
    }

    @Override
    public GetEmailsEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }

        JSONObject root = parseJsonObject(responseStr);
        if (root == null) {
            return null;
        }

        GetEmailsEntity rspEntity = new GetEmailsEntity();

        int statusCode = root.optInt("code", Integer.MIN_VALUE);
        rspEntity.setCode(statusCode);

        if (statusCode == 0) {
            String strEmails = root.optString("data");
            if (TextUtils.isEmpty(strEmails)) {
                return rspEntity; // 成功获得但里面无数据，也正常处理
            }

            // String.split drops trailing empty pieces but keeps inner ones, so "x,y," gives two
            // entries while "x,,y" gives three, one empty. No trimming is done, so spaces after
            // commas stay in the entries.
            String[] emailArrays = strEmails.split(",");
            ArrayList<String> emails = new ArrayList<String>();
            for (String email : emailArrays) {
                emails.add(email);
            }

            rspEntity.setEmails(emails);
        } else {
            reportException(responseStr);
        }

        return rspEntity;
    }
}
