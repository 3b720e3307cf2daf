/*
 * Requests the organizations and employees for an org id within a company and turns the JSON reply
 * into a GetOrgAndEmpEntity. The constructor stores orgId and companyCode, and generateParameters
 * sends them as the request parameters. After the call, either onHttpException or parse builds the
 * result. Every path in both methods returns a non-null entity carrying a status code, so callers
 * check that code rather than testing for null.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetOrgAndEmpEntity;
import com.mivaro.imengine.entity.http.UserEmployeeEntity;
import com.mivaro.imengine.entity.http.UserOrganizeEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取组织及员工
 *
 */
public class HttpGetOrgAndEmpTask extends BaseHttpTask<GetOrgAndEmpEntity> {
    public String orgId;
    public String companyCode;

    /**
     * Both values are stored exactly as given and are read only when generateParameters builds the
     * request.
     */
    public HttpGetOrgAndEmpTask(String orgId, String companyCode) {
        this.orgId = orgId;
        this.companyCode = companyCode;
    }

    @Override
    public Map<String, String> generateParameters() {
        // HashMap accepts null values, so a null orgId or companyCode is put into the map
        // unchanged rather than being dropped here.
        Map<String, String> map = new HashMap<>();
        map.put("orgId", orgId);
        map.put("companyCode", companyCode);
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_ORG_AND_EMP;
    }

    @Override
    public GetOrgAndEmpEntity onHttpException(final HttpException e) {
        // On a transport failure, only the exception code is recorded; the org and employee lists
        // stay unset.
        GetOrgAndEmpEntity orgAndEmpEntity = new GetOrgAndEmpEntity();
        orgAndEmpEntity.setStateCode(e.getExceptionCode());
        return orgAndEmpEntity;
    }

    @Override
    public GetOrgAndEmpEntity parse(HttpResponse response) {
        GetOrgAndEmpEntity orgAndEmpEntity = new GetOrgAndEmpEntity();
        // The status is set before the body is read, so an empty or unparsable body still returns
        // an entity carrying that status.
        orgAndEmpEntity.setStateCode(getStatusCode());
        final String responseRaw = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(responseRaw)) {
            return orgAndEmpEntity;
        }
        JSONObject rootJson = BaseHttpTask.parseJsonObject(responseRaw);
        if (rootJson == null) {
            return orgAndEmpEntity;
        }
        // The "org" and "emp" arrays are read independently. A missing array leaves its list
        // unset, while an empty array gives an empty list.
        JSONArray orgJsonArray = rootJson.optJSONArray("org");
        if (orgJsonArray != null) {
            ArrayList<UserOrganizeEntity> orgEntities = new ArrayList<>();
            int orgCount = orgJsonArray.length();
            for (int i = 0; i < orgCount; i++) {
                // Each element is taken as a JSONObject and handed to the resolver, and the array
                // order is kept in the list.
                orgEntities.add(HttpEntityResolver.parseUserOrganizeEntity((JSONObject) orgJsonArray.opt(i)));
            }
            orgAndEmpEntity.setOrgList(orgEntities);
        }
        JSONArray empJsonArray = rootJson.optJSONArray("emp");
        if (empJsonArray != null) {
            ArrayList<UserEmployeeEntity> empEntities = new ArrayList<>();
            int empCount = empJsonArray.length();
            for (int i = 0; i < empCount; i++) {
                // optJSONObject yields null for an element that is not an object, and that null is
                // passed to the resolver as is.
                empEntities.add(HttpEntityResolver.parseUserEmployeeEntity(empJsonArray.optJSONObject(i)));
            }
            orgAndEmpEntity.setEmpList(empEntities);
        }
        return orgAndEmpEntity;
    }
}
