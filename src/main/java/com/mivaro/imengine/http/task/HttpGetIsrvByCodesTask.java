/*
 * Requests service records for several service codes at once and returns them as ServiceBx items
 * in a GetIsrvByCodesEntity. generateParameters joins the code list and the version list into
 * comma-separated parameters. parse returns null for an empty body or when parseJsonObject yields
 * null, and it records the code. On code 0 it reads data as an array of services, and it passes
 * any other code to reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetIsrvByCodesEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.ext.ServiceBx;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务信息更新
 *
 */
public class HttpGetIsrvByCodesTask extends BaseHttpTask<GetIsrvByCodesEntity> {

    public ArrayList<String> codes;
    public ArrayList<Long> versions;
    public HttpGetIsrvByCodesTask(ArrayList<String> codes,ArrayList<Long> versions){
        this.codes=codes;
        this.versions=versions;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();

        // TextUtils.join iterates the list, so both lists must be non-null. For example, codes [a,
        // b] and versions [3, 5] become "a,b" and "3,5", each joined in its own list order.
        map.put("codes", TextUtils.join(",",this.codes));
        map.put("versions", TextUtils.join(",",this.versions));
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_ISRV_BY_CODES;
    }

    @Override
    public GetIsrvByCodesEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }

        JSONObject objectJson = parseJsonObject(responseStr);
        if (objectJson == null) {
            return null;
        }
        GetIsrvByCodesEntity entity = new GetIsrvByCodesEntity();
        // A missing or non-numeric code becomes Integer.MIN_VALUE and is reported.
        int code = objectJson.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            // Here data is an array, not an object. If it is missing or is not an array, no
            // service list is set.
            JSONArray services=objectJson.optJSONArray("data");
            if (services!=null){
                ArrayList<ServiceBx> serviceBxs=new ArrayList<>();
                for (int i = 0; i <services.length() ; i++) {
                    // Each slot is passed to the resolver with no null check, so the service list
                    // gets one entry per array slot.
                    serviceBxs.add(HttpEntityResolver.parseServiceBx(services.optJSONObject(i)));
                }
                entity.setServices(serviceBxs);
            }
        } else {
            reportException(responseStr);
        }
        return entity;
    }
}
