/*
 * Requests a list of service records over HTTP, optionally filtered by name and group id, and
 * turns the JSON reply into a ListIsrvEntity. The constructor fields feed generateParameters,
 * getServerUrl picks the endpoint, and parse converts the body. An empty body or unparsable JSON
 * yields null; otherwise the entity carries the reply code and, on code 0, the service list.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ListIsrvEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.ext.ServiceBx;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpListIsrvTask extends BaseHttpTask<ListIsrvEntity> {
    public String name;
    public String groupId;

    public HttpListIsrvTask(String name, String groupId) {
        this.name = name;
        this.groupId = groupId;
    }

    @Override
    public Map<String, String> generateParameters() {
        // Each filter is sent only when it is non-null and non-empty, so two empty values produce
        // an empty parameter map rather than blank keys.
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(name)) {
            map.put("name", name);
        }
        if (!TextUtils.isEmpty(groupId)) {
            map.put("groupId", groupId);
        }
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_LIST_ISRV;
    }

    @Override
    public ListIsrvEntity parse(HttpResponse response) {
        String string = readResponseString(response);
        if (TextUtils.isEmpty(string)) {
            return null;
        }

        JSONObject json = parseJsonObject(string);
        if (json == null) {
            return null;
        }

        ListIsrvEntity entity = new ListIsrvEntity();
        // A missing or non-numeric "code" falls back to Integer.MIN_VALUE, which is non-zero and
        // so takes the reportException branch.
        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONArray data = json.optJSONArray("data");
            if (data != null) {
                // One entry is added per array element, in array order; when "data" is absent the
                // service list is never set.
                List<ServiceBx> serviceList = new ArrayList<ServiceBx>();
                for (int i = 0; i < data.length(); i++) {
                    ServiceBx bx = HttpEntityResolver.parseServiceBx(data.optJSONObject(i));
                    serviceList.add(bx);
                }
                entity.setServiceList(serviceList);
            }
        } else {
            reportException(string);
        }
        return entity;
    }
}
