/*
 * Searches workbench apps by name. It sends the name with dcType "mobile" and no role or version.
 * On code 0 each object in "result" is turned into a WorkbenchAppBean through the single-argument
 * HttpEntityResolver.parseRoleWorkbenchAppBean, so no role key is attached. desc is stored for
 * every code, any non-zero code is reported, and empty or non-object bodies make parse return
 * null.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.RoleWorkbenchSearchAppsByNameEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpRoleWorkbenchSearchAppByNameTask extends BaseHttpTask<RoleWorkbenchSearchAppsByNameEntity>
{
    public String name;

    public HttpRoleWorkbenchSearchAppByNameTask(String name)
    {
        this.name = name;
    }

    @Override
    public String getServerUrl()
    {
        return HttpConstants.URL_ROLE_WORKBENCH_SEARCH_APP_BY_NAME;
    }

    @Override
    public Map<String, String> generateParameters()
    {
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("dcType", "mobile");
        return map;
    }

    @Override
    public RoleWorkbenchSearchAppsByNameEntity parse(HttpResponse response)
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
        RoleWorkbenchSearchAppsByNameEntity entity = new RoleWorkbenchSearchAppsByNameEntity();
        int code = object.optInt("code",Integer.MIN_VALUE);
        entity.setCode(code);
        entity.setDesc(object.optString("desc"));
        switch(code)
        {
            case 0:
                JSONArray array = object.optJSONArray("result");
                // The list is created before the array check, so a success reply always sets a
                // list. It is empty when "result" is missing or holds no objects.
                ArrayList<WorkbenchAppBean> apps = new ArrayList<>();
                if(array != null)
                {
                    for(int i = 0; i < array.length(); i ++)
                    {
                        JSONObject obj = array.optJSONObject(i);
                        if(obj != null)
                        {
                            // Entries that are not objects are skipped. Each bean the resolver
                            // returns is added as it is, without a null check.
                            WorkbenchAppBean bean = HttpEntityResolver.parseRoleWorkbenchAppBean(obj);
                            apps.add(bean);
                        }
                    }
                }
                entity.setAppList(apps);
                break;

            // Every non-zero code is reported, including the Integer.MIN_VALUE fallback, and the
            // app list stays unset.
            default:
                reportException(result);
                break;
        }
        return entity;
    }
}
