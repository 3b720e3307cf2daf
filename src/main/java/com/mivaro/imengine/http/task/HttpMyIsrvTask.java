/*
 * Fetches the user's service list, sending the version the client already holds and reading back a
 * new version plus ServiceBx entries. parse fills version and services only on code 0, handing
 * each service object to HttpEntityResolver.parseServiceBx.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.MyIsrvEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.ext.ServiceBx;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpMyIsrvTask extends BaseHttpTask<MyIsrvEntity> {

    /**
     * Sent as its decimal string under "version"; the reply's version goes into the entity, not
     * into this field.
     */
    public long version;

    public HttpMyIsrvTask(long version) {
        this.version = version;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("version", String.valueOf(version));
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_MY_ISRV;
    }

    @Override
    public MyIsrvEntity parse(HttpResponse response) {
        String content = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject json = BaseHttpTask.parseJsonObject(content);
        if (null == json) {
            return null;
        }
        MyIsrvEntity entity = new MyIsrvEntity();
        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            // Defaults to -1 when the reply omits version or it is not numeric.
            long version = json.optLong("version", -1L);
            entity.setVersion(version);
            JSONArray jsonArray = json.optJSONArray("data");
            // setServices is called only when "data" is a JSON array, and an empty array yields an
            // empty list. Elements that are not objects reach the resolver as null.
            if (null != jsonArray) {
                ArrayList<ServiceBx> services = new ArrayList<ServiceBx>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject data = jsonArray.optJSONObject(i);
                    ServiceBx service = HttpEntityResolver.parseServiceBx(data);
                    services.add(service);
                }
                entity.setServices(services);
            }
        } else if (code != 4) {
            reportException(content);
        }
        return entity;
    }
}
