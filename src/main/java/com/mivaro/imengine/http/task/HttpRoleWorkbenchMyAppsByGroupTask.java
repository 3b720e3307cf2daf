/*
 * Fetches a role's own apps grouped into WorkbenchAppGroupBeans. It sends rid, version and dcType
 * "mobile". desc and version are stored for every code. On code 0 each "result" entry is turned
 * into a group by HttpEntityResolver with this roleId and marked as a child of "root". Code 4
 * returns quietly and other codes are reported. Empty or non-object bodies give null.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.RoleWorkbenchMyAppsByGroupEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.WorkbenchAppGroupBean;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpRoleWorkbenchMyAppsByGroupTask extends BaseHttpTask<RoleWorkbenchMyAppsByGroupEntity>
{

    public String roleId;
    public long version;

    public HttpRoleWorkbenchMyAppsByGroupTask(String roleId, long version)
    {
        this.roleId = roleId;
        this.version = version;
    }

    @Override
    public String getServerUrl()
    {
        return HttpConstants.URL_ROLE_WORKBENCH_MY_APPS_BY_GROUP;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        map.put("rid", roleId);
        map.put("version", String.valueOf(version));
        map.put("dcType", "mobile");
        return map;
    }

    @Override
    public RoleWorkbenchMyAppsByGroupEntity parse(HttpResponse response)
    {
        String result = BaseHttpTask.readResponseString(response);
        if(TextUtils.isEmpty(result))
        {
            return null;
        }
        JSONObject object = BaseHttpTask.parseJsonObject(result);
        if( object == null )
        {
            return null;
        }
        RoleWorkbenchMyAppsByGroupEntity entity = new RoleWorkbenchMyAppsByGroupEntity();
        int code = object.optInt("code",Integer.MIN_VALUE);
        entity.setCode(code);
        entity.setDesc(object.optString("desc"));
        // The version is read for every code and becomes -1 when missing.
        entity.setVersion(object.optLong("version",-1));
        switch(code)
        {
            case 0:
                JSONArray array = object.optJSONArray("result");
                if(array != null)
                {
                    ArrayList<WorkbenchAppGroupBean> groupBeans = new ArrayList<>();
                    for(int i = 0; i < array.length(); i ++)
                    {
                        // A non-object entry reaches the resolver as null, because there is no
                        // pre-check here. Only non-null groups returned by the resolver are kept.
                        JSONObject obj = array.optJSONObject(i);
                        WorkbenchAppGroupBean groupBean = HttpEntityResolver.parseRoleWorkbenchAppGroup(obj, roleId);
                        if(groupBean != null)
                        {
                            // Each top-level group is tagged with parent id "root".
                            groupBean.setParentId("root");
                            groupBeans.add(groupBean);
                        }
                    }

                    // An empty result leaves the group list unset, so callers see no value instead
                    // of an empty list.
                    if(!groupBeans.isEmpty())
                    {
                        entity.setGroupBean(groupBeans);
                    }
                }
                break;

            // Code 4 is not reported, and the group list stays unset.
            case 4:
                break;

            // Every other code, including the Integer.MIN_VALUE fallback, passes the raw body to
            // reportException.
            default:
                reportException(result);
                break;
        }
        return entity;
    }
}
