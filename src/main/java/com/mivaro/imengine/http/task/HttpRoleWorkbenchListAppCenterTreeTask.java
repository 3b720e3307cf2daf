/*
 * Fetches the app-center tree of workbench app groups. It always sends dcType "mobile" and the
 * version, and sends rid only when a role is given. On code 0 each "result" object is turned into
 * a WorkbenchAppGroupBean by HttpEntityResolver with this roleId, and each one is marked as a
 * child of "root". Code 4 returns quietly; other codes are reported. Empty or non-object bodies
 * make parse return null.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.RoleWorkbenchListAppCenterTreeEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.WorkbenchAppGroupBean;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpRoleWorkbenchListAppCenterTreeTask extends BaseHttpTask<RoleWorkbenchListAppCenterTreeEntity>
{
    public long version;

    public String roleId;

    public HttpRoleWorkbenchListAppCenterTreeTask(String roleId, long version)
    {
        this.roleId = roleId;
        this.version = version;
    }

    @Override
    public String getServerUrl()
    {
        return HttpConstants.URL_ROLE_WORKBENCH_LIST_APP_CENTER_TREE;
    }

    @Override
    public Map<String, String> generateParameters()
    {
        Map<String, String> map = new HashMap<>();
        map.put("dcType", "mobile");
        // A null roleId drops the rid parameter entirely instead of sending a text value.
        if(roleId != null)
        {
            map.put("rid", String.valueOf(roleId));
        }
        map.put("version", String.valueOf(version));
        return map;
    }

    @Override
    public RoleWorkbenchListAppCenterTreeEntity parse(HttpResponse response)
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
        RoleWorkbenchListAppCenterTreeEntity entity = new RoleWorkbenchListAppCenterTreeEntity();
        int code = object.optInt("code",Integer.MIN_VALUE);
        entity.setCode(code);
        entity.setDesc(object.optString("desc"));
        switch(code)
        {
            case 0:
                JSONArray array = object.optJSONArray("result");
                // The version is stored before the array check, so a success reply without
                // "result" still carries it. A missing key gives 0.
                entity.setVersion(object.optLong("version"));
                if( array == null )
                {
                    break;
                }
                ArrayList<WorkbenchAppGroupBean> beans = new ArrayList<>();
                for( int i = 0; i < array.length(); i ++ )
                {
                    JSONObject obj = array.optJSONObject(i);
                    // Entries that are not objects are skipped before the resolver is called, and
                    // null groups from the resolver are also dropped.
                    if(obj != null)
                    {
                        WorkbenchAppGroupBean bean = (HttpEntityResolver.parseRoleWorkbenchAppGroup(obj, roleId));
                        if(bean != null)
                        {
                            // Every top-level group from this reply is tagged with parent id
                            // "root", which places it at the top of the tree.
                            bean.setParentId("root");
                            beans.add(bean);
                        }
                    }
                }
                // When no group survives, the app list is left unset rather than set to an empty
                // list.
                if(!beans.isEmpty())
                {
                    entity.setAppList(beans);
                }
                break;

            // Code 4 returns with only code, desc and nothing else set, and is not reported.
            case 4:
                break;

            // Any other code, including Integer.MIN_VALUE for a missing code, sends the raw body
            // to reportException.
            default:
                reportException(result);
                break;
        }
        return entity;
    }

}
