/*
 * Looks up the user vcards tied to a mobile number without needing a login. The constructor stores
 * the number, generateParameters sends it as the only parameter, and parse turns the data.dataList
 * array into VcardEntity objects on the response entity. Error reporting is decided after parsing,
 * so some known failure codes are returned to the caller without being reported.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetVCardsByMobileEntity;
import com.mivaro.imengine.entity.http.VcardEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 根据手机号获取用户列表
 **/
public class HttpGetVcardsByMobileTask extends BaseHttpTask<GetVCardsByMobileEntity> {

    public String mobile;

    /**
     * setNeedLogin(false) is called here rather than per request, so every instance of this task
     * is built as a no-login request.
     */
    public HttpGetVcardsByMobileTask(String mobile) {
        this.mobile = mobile;
        setNeedLogin(false);
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameter = new HashMap<String, String>();
        // HashMap accepts null values, so a null mobile is put into the map as is.
        parameter.put("mobile", mobile);
        return parameter;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_VCARDS_BY_MOBILE;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public GetVCardsByMobileEntity parse(HttpResponse httpResponse) {
        // read response string
        String responseString = readResponseString(httpResponse);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        // parse json object
        JSONObject jo = parseJsonObject(responseString);
        if (jo == null) {
            return null;
        }

        // create entity
        GetVCardsByMobileEntity entity = new GetVCardsByMobileEntity();
        // Integer.MIN_VALUE stands in for a missing or non-numeric code, so such a reply is never
        // taken as a success and is reported below.
        int code = jo.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        // The report check sits after this block, not in an else. A success that returns early at
        // either null check below skips it, while every non-zero code falls through to it.
        if (code == 0) {
            JSONObject data = jo.optJSONObject("data");
            if (data == null) {
                return entity;
            }

            // The list sits two levels deep. If data or dataList is missing, the entity keeps code
            // 0 and no vcard list is set.
            JSONArray datalist = data.optJSONArray("dataList");
            if (datalist == null) {
                return entity;
            }

            ArrayList<VcardEntity> vcardlist = new ArrayList<VcardEntity>();
            for (int i = 0; i < datalist.length(); i++) {
                VcardEntity vcard = new VcardEntity();
                JSONObject vcardInfo = datalist.optJSONObject(i);
                vcard.setUserId(vcardInfo.optString("userId"));
                vcard.setCompanyCode(vcardInfo.optString("companyCode"));
                vcard.setCompanyName(vcardInfo.optString("companyName"));
                vcard.setEmployeeCode(vcardInfo.optString("employeeCode"));
                vcard.setMobile(vcardInfo.optString("mobile"));
                vcard.setNickName(vcardInfo.optString("nickName"));
                String status = vcardInfo.optString("status");
                // The status arrives as a string. A missing key gives "" and maps to 0; otherwise
                // it is parsed as a decimal int, so "2" gives 2.
                vcard.setStatus(TextUtils.isEmpty(status) ? 0 : Integer.parseInt(status));
                vcard.setPhotoName(vcardInfo.optString("photoName"));
                // optBoolean yields false when activated is absent.
                vcard.setActivated(vcardInfo.optBoolean("activated"));
                vcardlist.add(vcard);
            }

            // The list is set only when dataList exists; an empty array gives an empty, non-null
            // list.
            entity.setVcardEntities(vcardlist);
        }

        // 成功及 -1201、-1202 以外的返回码才上报
        if (code != 0
                && code != -1201
                && code != -1202) {
            // 异常上报
            reportException(responseString);
        }

        return entity;
    }
}
