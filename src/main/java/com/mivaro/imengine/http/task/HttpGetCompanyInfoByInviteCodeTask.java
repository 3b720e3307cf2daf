/*
 * Looks up a company name from an invite code, with the task marked as not needing login, and
 * sends the code as its only parameter. parse returns null only for an empty or unparseable body,
 * and otherwise always stores the reply code. Code 0 fills the company name from data. Codes 2 and
 * 3 return the entity unchanged without reporting. Every other code, including the
 * Integer.MIN_VALUE fallback for a missing code, goes to reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetCompanyInfoByInviteCodeEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 输入邀请码获取公司信息的Http请求<br>
 * code = 0 时从data中读取companyName<br>
 * code = 2 或 3 时不上报异常
 */
public class HttpGetCompanyInfoByInviteCodeTask extends BaseHttpTask<GetCompanyInfoByInviteCodeEntity> {
    public String inviteCode;

    /**
     * @param inviteCode 邀请码<br>
     */
    public HttpGetCompanyInfoByInviteCodeTask(String inviteCode) {
        this.inviteCode = inviteCode;
        /** 未登录 **/
        setNeedLogin(false);
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_COMPANY_INFO_BY_INVITED_CODE;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameter = new HashMap<String, String>();
        // String.valueOf turns a null inviteCode into the text "null" rather than leaving the key
        // out.
        parameter.put("inviteCode", String.valueOf(inviteCode));
        return parameter;
    }

    @Override
    public GetCompanyInfoByInviteCodeEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }

        JSONObject root = parseJsonObject(responseStr);
        if (root == null) {
            return null;
        }

        GetCompanyInfoByInviteCodeEntity rspEntity = new GetCompanyInfoByInviteCodeEntity();
        int statusCode = root.optInt("code", Integer.MIN_VALUE);
        rspEntity.setCode(statusCode);

        if (statusCode == 0) {
            JSONObject dataObj = root.optJSONObject("data");
            // A success reply without a data object still returns the entity with code 0 but no
            // company name, and nothing is reported.
            if (dataObj == null) {
                return rspEntity;
            }

            rspEntity.setCompanyName(dataObj.optString("companyName"));
        } else if (statusCode == 2 || statusCode == 3) {

        } else {
            reportException(responseStr);
        }

        return rspEntity;
    }

}
