/*
 * Builds a request that sends a single companyName parameter to the rename-company URL and turns
 * the reply into a RenameCompanyEntity that holds only the numeric result code. parse returns null
 * when the body is empty or is not a JSON object. Otherwise it returns an entity, and any code
 * other than 0 also passes the raw body to reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.RenameCompanyEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpRenameCompanyTask extends BaseHttpTask<RenameCompanyEntity>
{
    public String companyName;

    public HttpRenameCompanyTask(String companyName)
    {
        this.companyName = companyName;
    }

    @Override
    public Map<String, String> generateParameters()
    {
        Map<String, String> map = new HashMap<>();
        map.put("companyName", companyName);
        return map;
    }

    @Override
    public RenameCompanyEntity parse(HttpResponse response)
    {
        String result = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(result))
        {
            return null;
        }

        JSONObject object = BaseHttpTask.parseJsonObject(result);
        if (object == null)
        {
            return null;
        }

        RenameCompanyEntity entity = new RenameCompanyEntity();

        // A missing or non-numeric "code" gives Integer.MIN_VALUE. That value is non-zero, so the
        // branch below treats it as a failure and reports it.
        int code = object.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0)
        {
            reportException(result);
        }
        return entity;
    }

    @Override
    public String getServerUrl()
    {
        return HttpConstants.URL_RENAME_COMPANY;
    }

}
