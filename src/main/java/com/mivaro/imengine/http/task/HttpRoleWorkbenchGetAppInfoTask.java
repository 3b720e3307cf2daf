/*
 * Fetches one workbench app for a role. The app code is sent as "code", the role as "rid", and
 * dcType is fixed to "mobile". On result code 0 the "result" object is turned into a
 * WorkbenchAppBean by HttpEntityResolver, keyed with the same roleId, and groupName and
 * frequentlyUsed are copied beside it. Empty or non-object bodies make parse return null; any
 * other code is reported through reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.RoleWorkbenchGetAppInfoEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpRoleWorkbenchGetAppInfoTask extends BaseHttpTask<RoleWorkbenchGetAppInfoEntity>
{
    public String appCode;
    public String roleId;

    public HttpRoleWorkbenchGetAppInfoTask(String appCode, String roleId)
    {
        this.appCode = appCode;
        this.roleId = roleId;
    }

    @Override
    public String getServerUrl()
    {
        return HttpConstants.URL_ROLE_WORKBENCH_GET_APP_INFO;
    }

    @Override
    public Map<String, String> generateParameters()
    {
        Map<String, String> map = new HashMap<>();
        map.put("code", appCode);
        map.put("rid", roleId);
        map.put("dcType", "mobile");
        return map;
    }

    @Override
    public RoleWorkbenchGetAppInfoEntity parse(HttpResponse response)
    {
        String result = BaseHttpTask.readResponseString(response);
        if( TextUtils.isEmpty(result) )
        {
            return null;
        }

        JSONObject object = BaseHttpTask.parseJsonObject(result);
        if( object == null )
        {
            return null;
        }

        RoleWorkbenchGetAppInfoEntity entity = new RoleWorkbenchGetAppInfoEntity();
        // A missing or non-numeric code becomes Integer.MIN_VALUE and so falls to the default
        // branch.
        int code = object.optInt("code",Integer.MIN_VALUE);
        entity.setCode(code);

        switch (code)
        {
            case 0:
                JSONObject obj = object.optJSONObject("result");
                // If "result" is absent or not an object, the entity still reports code 0 but its
                // app bean, group name and flag stay unset.
                if(obj != null)
                {
                    WorkbenchAppBean appBean = HttpEntityResolver.parseRoleWorkbenchAppBean(obj, roleId);
                    entity.setAppBean(appBean);
                    // optString yields an empty string and optBoolean yields false when these keys
                    // are missing.
                    entity.setGroupName(obj.optString("groupName"));
                    entity.setFrequentlyUsed(obj.optBoolean("frequentlyUsed"));
                }
                break;

            // Every non-zero code is reported, including the Integer.MIN_VALUE fallback.
            default:
                reportException(result);
                break;
        }

        return entity;
    }
}
