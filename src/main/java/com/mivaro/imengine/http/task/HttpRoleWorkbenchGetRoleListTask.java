/*
 * Fetches the list of workbench roles newer than a given version, which is the only parameter
 * sent. The reply's desc is kept for every code. On code 0 the version is stored and each "result"
 * entry goes through HttpEntityResolver.parseWorkbenchRoleBean, keeping only non-null beans. Codes
 * 99999, 10001 and 10002 get localized messages and are reported; other codes come back silently.
 * parse returns null for empty or non-object bodies.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.http.RoleWorkbenchGetRoleListEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.WorkbenchRoleBean;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpRoleWorkbenchGetRoleListTask extends BaseHttpTask<RoleWorkbenchGetRoleListEntity>
{

    public long version;

    public HttpRoleWorkbenchGetRoleListTask(long version)
    {
        this.version = version;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_ROLE_WORKBENCH_GET_ROLE_LIST;
    }

    @Override
    public Map<String, String> generateParameters()
    {
        Map<String, String> map = new HashMap<>();
        // The long is sent as its decimal text; for example, 0 becomes "0".
        map.put("version", String.valueOf(version));
        return map;
    }

    @Override
    public RoleWorkbenchGetRoleListEntity parse(HttpResponse response)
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

        RoleWorkbenchGetRoleListEntity entity = new RoleWorkbenchGetRoleListEntity();
        int code = object.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        // optString gives an empty string when "desc" is missing, so the entity never gets null
        // from this key.
        entity.setDesc(object.optString("desc"));

        switch(code)
        {
            case 0:
                // The version is stored only on success, and a missing key gives 0.
                entity.setVersion(object.optLong("version"));
                JSONArray array = object.optJSONArray("result");
                if(array != null)
                {
                    ArrayList<WorkbenchRoleBean> roleBeans = new ArrayList<>();
                    for(int i = 0; i < array.length(); i++)
                    {
                        // optJSONObject returns null for an entry that is not an object. That null
                        // is handed to the resolver, and the null check below keeps only the beans
                        // it actually returns.
                        JSONObject obj = array.optJSONObject(i);
                        WorkbenchRoleBean roleBean = HttpEntityResolver.parseWorkbenchRoleBean(obj);
                        if(roleBean != null)
                        {
                            roleBeans.add(roleBean);
                        }
                    }
                    // If every entry is dropped, an empty list is still set. It is left unset only
                    // when "result" is missing or not an array.
                    entity.setRoleBeans(roleBeans);
                }
                break;

            // These three codes each pick their own string resource before the raw body is
            // reported.
            case 99999:
                entity.setMessage(ProtocolEngine.getContext().getString(R.string.system_exception));
                reportException(result);
                break;

            case 10001:
                entity.setMessage(ProtocolEngine.getContext().getString(R.string.illegal_user));
                reportException(result);
                break;

            case 10002:
                entity.setMessage(ProtocolEngine.getContext().getString(R.string.argument_exception));
                reportException(result);
                break;

            // Unlisted codes, including the Integer.MIN_VALUE fallback, get no message and no
            // report.
            default:
                break;
        }
        return entity;
    }

}
