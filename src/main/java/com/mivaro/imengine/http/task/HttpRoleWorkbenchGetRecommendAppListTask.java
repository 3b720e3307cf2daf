/*
 * Fetches a role's recommended workbench apps for a given version. It sends rid, version and
 * dcType "mobile". The reply's version and desc are stored for every code. On success the "result"
 * array is kept as raw JSON text instead of being parsed. Codes 99999, 10001 and 10002 get a
 * localized message from the ProtocolEngine context and are reported. Empty or non-object bodies
 * make parse return null.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.http.RoleWorkbenchGetRecommendedAppListEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpRoleWorkbenchGetRecommendAppListTask extends BaseHttpTask<RoleWorkbenchGetRecommendedAppListEntity>
{
    public String roleId;

    public long version;

    public HttpRoleWorkbenchGetRecommendAppListTask(String roleId, long version)
    {
        this.roleId = roleId;
        this.version = version;
    }

    @Override
    public String getServerUrl()
    {
        return HttpConstants.URL_ROLE_WORKBENCH_GET_RECOMMENDED_APP_LIST;
    }

    @Override
    public Map<String, String> generateParameters()
    {
        Map<String, String> map = new HashMap<>();
        map.put("rid", roleId);
        map.put("version", String.valueOf(version));
        map.put("dcType", "mobile");
        return map;
    }

    @Override
    public RoleWorkbenchGetRecommendedAppListEntity parse(HttpResponse response)
    {
        String result = BaseHttpTask.readResponseString(response);
        if(TextUtils.isEmpty(result))
        {
            return null;
        }

        JSONObject object = BaseHttpTask.parseJsonObject(result);
        if(object == null)
        {
            return null;
        }

        RoleWorkbenchGetRecommendedAppListEntity entity = new RoleWorkbenchGetRecommendedAppListEntity();

        int code = object.optInt("code",Integer.MIN_VALUE);
        entity.setCode(code);
        // The version is set before the switch, so error replies carry it too. A missing version
        // becomes -1, not 0.
        entity.setVersion(object.optLong("version",-1));
        entity.setDesc(object.optString("desc"));
        switch (code)
        {
            case 0:
                JSONArray array = object.optJSONArray("result");
                if(array != null)
                {
                    // The array is stored serialized, so later code has to parse this string
                    // itself. A missing array leaves the result unset.
                    entity.setResult(array.toString());
                }
                break;

            // Each known error code maps to its own string resource before the raw body is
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

            // Any other code, including the Integer.MIN_VALUE fallback for a missing code, returns
            // the entity with no message and no report.
            default:
                break;
        }

        return entity;
    }
}
