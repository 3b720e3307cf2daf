/*
 * Fetches the child organisations and employees under one organisation and collects them into a
 * QueryResult. getResult posts the optional orgId and then branches on the HTTP status. A 200 goes
 * through parseResult, which adds an Org for each "org" entry and an Emp for each "emp" entry. Any
 * other status yields an empty QueryResult that carries only that status. An exception during
 * posting or parsing is logged, and getResult returns null.
 */
package com.mivaro.snmessenger.http;

import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.organize.Emp;
import com.mivaro.snmessenger.organize.Org;
import com.mivaro.snmessenger.organize.result.QueryResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询子组织和员工信息列表
 */
public class QueryOrganisationAndEmployees extends HttpTemplate {
    private static final String TAG = QueryOrganisationAndEmployees.class.getSimpleName();
    private String mParentID;

    public QueryOrganisationAndEmployees(String parentId) {
        this.mParentID = parentId;
    }

    @Override
    public String getServerUrl() {
        return ServerInterface.GET_ORG_AND_EMP;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        // A null or empty parent id sends no orgId field at all, rather than an empty value.
        if (!TextUtils.isEmpty(this.mParentID)) {
            postParameters.add(new BasicNameValuePair("orgId", this.mParentID));
        }
        return postParameters;
    }

    public QueryResult getResult() {
        QueryResult queryResult = null;
        String responseData = null;
        try {
            responseData = executeHttpPost(getServerUrl());
            // The HTTP status, not the body, chooses the branch; for example, a 500 yields a
            // QueryResult with state code 500 and no entries.
            if (getStatusCode() == HttpStatus.SC_OK) {
                queryResult = parseResult(responseData);
            } else {
                queryResult = new QueryResult();
                queryResult.setStateCode(getStatusCode());
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        }

        return queryResult;
    }

    private QueryResult parseResult(String response) throws JSONException {
        JSONObject temp;
        QueryResult queryResult = new QueryResult();
        queryResult.setStateCode(getStatusCode());
        // A null body with status 200 still gives a result with only the status code set.
        if (response != null) {
            JSONObject json = new JSONObject(response);
            // Organisations are added before employees, each in the order the server lists them; a
            // missing array is skipped.
            if (json.has("org")) {
                JSONArray arrOrg = json.getJSONArray("org");
                LogX.d("------ORG------------> ", arrOrg.toString());
                for (int i = 0; i < arrOrg.length(); i++) {
                    temp = (JSONObject) arrOrg.get(i);
                    Org org = Org.format2Org(temp);
                    queryResult.add(org);
                }
            }
            if (json.has("emp")) {
                JSONArray arrEmp = json.getJSONArray("emp");
                LogX.d("------EMP------------> ", arrEmp.toString());
                for (int i = 0; i < arrEmp.length(); i++) {
                    temp = (JSONObject) arrEmp.get(i);
                    Emp emp = Emp.format2Emp(temp);
                    queryResult.add(emp);
                }
            }
        }
        return queryResult;
    }
}
