/*
 * Fetches the company's admin list without request fields of its own and converts each admin
 * record into a CompanyAdminEntity that wraps a SmallStaffBean. Besides copying the user id,
 * nickname and photo name, it precomputes a compare key, a group key derived from that key, and
 * the first characters of the nickname. A non-zero code stops parsing early with only the code
 * set.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.CompanyAdminEntity;
import com.mivaro.imengine.entity.http.QueryCompanyAdminsEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.ChineseToPinyinTool;
import com.mivaro.imengine.util.SortKey;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 功能：查询该公司管理员列表
 */

public class HttpQueryCompanyAdminsTask extends BaseHttpTask<QueryCompanyAdminsEntity> {
    @Override
    public String getServerUrl() {
        return HttpConstants.URL_QUERY_COMPANY_ADMINS;
    }

    @Override
    public Map<String, String> generateParameters() {
        // The request has no fields of its own, so no map is built.
        return null;
    }

    @Override
    public QueryCompanyAdminsEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject json = parseJsonObject(responseString);
        if (json == null) {
            return null;
        }

        QueryCompanyAdminsEntity entity = new QueryCompanyAdminsEntity();
        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        // Every non-zero code, including Integer.MIN_VALUE for a missing code, is reported and
        // returns an entity with no admin list.
        if (code != 0) {
            reportException(responseString);
            return entity;
        }

        // The array is read from the top level of the reply, not from a data object. If it is
        // absent, the entity carries only code 0.
        JSONArray adminList = json.optJSONArray("adminList");
        if (adminList == null) {
            return entity;
        }

        ArrayList<CompanyAdminEntity> companyAdminEntities = new ArrayList<>();
        for (int i = 0; i < adminList.length(); i++) {
            // Each element becomes one CompanyAdminEntity, in server order.
            JSONObject adminObj = adminList.optJSONObject(i);
            CompanyAdminEntity adminEntity = new CompanyAdminEntity();
            SmallStaffBean smallStaffBean = new SmallStaffBean();
            smallStaffBean.setJid(adminObj.optString("userId"));
            String nickName = adminObj.optString("nickName");
            smallStaffBean.setName(nickName);
            smallStaffBean.setPortraitId(adminObj.optString("photoName"));
            // The group key is computed from this compare key, so these two steps must stay in
            // this order.
            String comparKey = SortKey.getSortKeyByName(nickName);
            smallStaffBean.setCompareKey(comparKey);
            smallStaffBean.setCompareGroupKey(SortKey.getCompareGroupKey(comparKey));
            // The first characters come from the nickname itself, not from the compare key.
            smallStaffBean.setFirstChars(ChineseToPinyinTool.getFirstCharsFromChinese(nickName));
            adminEntity.setSmallStaffBean(smallStaffBean);
            // optInt gives 0 when userType is absent.
            adminEntity.setUserType(adminObj.optInt("userType"));
            companyAdminEntities.add(adminEntity);
        }
        entity.setAdminList(companyAdminEntities);
        return entity;
    }
}
