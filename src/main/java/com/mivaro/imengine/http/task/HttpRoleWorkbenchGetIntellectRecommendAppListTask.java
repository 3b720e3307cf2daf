/*
 * Fetches the intelligently recommended apps for a role. It sends rid, dcType "mobile" and the two
 * version numbers as strings. On code 0 the reply's own sysVersion and userVersion are stored, and
 * each "result" entry of type 0 is turned into a WorkbenchAppBean plus a matching
 * WorkbenchAppIntellectRecommendBean. The two lists are filled in the same order. Code 4 returns
 * the entity quietly; other codes go to reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.RoleWorkbenchGetIntellectRecommendAppListEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.imengine.model.WorkbenchAppIntellectRecommendBean;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpRoleWorkbenchGetIntellectRecommendAppListTask extends BaseHttpTask<RoleWorkbenchGetIntellectRecommendAppListEntity>
{

    public String roleId;
    public long sysVersion;
    public long userVersion;

    public HttpRoleWorkbenchGetIntellectRecommendAppListTask(String roleId, long sysVersion, long userVersion)
    {
        this.roleId = roleId;
        this.sysVersion = sysVersion;
        this.userVersion = userVersion;
    }

    @Override
    public String getServerUrl()
    {
        return HttpConstants.URL_ROLE_WORKBENCH_GET_INTELLECT_RECOMMEND_APP_LIST;
    }

    @Override
    public Map<String, String> generateParameters()
    {
        Map<String, String> map = new HashMap<>();
        // String.valueOf on a null roleId sends the literal text "null" instead of leaving the
        // parameter out.
        map.put("rid", String.valueOf(roleId));
        map.put("dcType", "mobile");
        map.put("sysVersion", String.valueOf(sysVersion));
        map.put("userVersion", String.valueOf(userVersion));
        return map;
    }

    @Override
    public RoleWorkbenchGetIntellectRecommendAppListEntity parse(HttpResponse response) {
        String result = BaseHttpTask.readResponseString(response);
        if( TextUtils.isEmpty(result) )
        {
            return null;
        }

        JSONObject object = BaseHttpTask.parseJsonObject(result);
        if(object == null)
        {
            return null;
        }
        RoleWorkbenchGetIntellectRecommendAppListEntity entity = new RoleWorkbenchGetIntellectRecommendAppListEntity();
        int code = object.optInt("code",Integer.MIN_VALUE);
        entity.setCode(code);

        switch (code)
        {
            case 0:
                JSONArray array = object.optJSONArray("result");
                // Both versions are read before the array check, so a success reply without
                // "result" still carries them. A missing key gives 0.
                long sysVersion = object.optLong("sysVersion");
                long userVersion = object.optLong("userVersion");
                entity.setSysVersion(sysVersion);
                entity.setUserVersion(userVersion);
                if(array != null )
                {
                    ArrayList<WorkbenchAppBean> appBeans = new ArrayList<WorkbenchAppBean>();
                    ArrayList<WorkbenchAppIntellectRecommendBean> irAppBeans = new ArrayList<>();
                    // Entries that are not JSON objects are skipped, and so are objects whose type
                    // is not 0. A missing "type" reads as 0, so such an entry is kept.
                    for(int i = 0; i < array.length(); i++)
                    {
                        JSONObject obj = array.optJSONObject(i);
                        if(obj != null)
                        {
                            int type = obj.optInt("type");
                            if(type == 0) {
                                // The role key is prefixed so these beans are stored apart from
                                // the role's own apps. For example, roleId "r1" gives
                                // "intelligence_recommend_id_r1", and the recommend bean below
                                // uses the same key.
                                WorkbenchAppBean appBean = HttpEntityResolver.parseRoleWorkbenchAppBean(obj, "intelligence_recommend_id_" + roleId);
                                appBeans.add(appBean);
                                WorkbenchAppIntellectRecommendBean irBean = new WorkbenchAppIntellectRecommendBean();
                                // The recommend bean's id is the parsed app code, which links each
                                // irBean to the app added at the same index.
                                irBean.setId(appBean.getAppCode());
                                irBean.setType(type);
                                irBean.setRoleId("intelligence_recommend_id_" + roleId);
                                irAppBeans.add(irBean);
                            }
                        }
                    }

                    // With an array present, both lists are set even if no entry had type 0.
                    // Without an array, both stay unset.
                    entity.setResult(appBeans);
                    entity.setIrApps(irAppBeans);
                }
                break;

            // Code 4 leaves the lists and versions unset and is not reported.
            case 4:
                break;

            default:
                reportException(result);
                break;
        }
        return entity;
    }

}
