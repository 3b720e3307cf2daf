/*
 * Reads and saves the user's real-name display setting with two GET requests to hbTaskSaloon
 * endpoints. Both report failure by calling the success listener with null after the base error
 * handling. The query does this through an anonymous error listener that captures its listener,
 * and the save through this class's onErrorResponse and the saveListener field it sets.
 */
package com.mivaro.mobile.epa.redpacket.net;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.EpaBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.kits.common.Environment_Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RealNameSwitchNetDataHelper extends RedPacketsBaseNetHelper {
    /**
     * Listener of the latest saveSwitchStatus call, replaced on each call and read only by
     * onErrorResponse.
     */
    public Response.Listener<EPABean> saveListener;

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        if (saveListener != null) {
            saveListener.onResponse(null);
        }
    }

    public void querySwitchStatus(final Response.Listener<EPABean> listener) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("service", "query_real_name"));
        // The query sends only the service pair, with no data parameter.
        String url = buildRequestUrl(Environment_Config.getInstance().ftisUrl,
                "hbTaskSaloon/queryRealName.do?", params);
        // listener is final so the anonymous class can capture it; the error path checks it for
        // null before answering.
        EpaBeanRequest request = new EpaBeanRequest(Request.Method.GET, url, null, listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        RealNameSwitchNetDataHelper.super.onErrorResponse(error);
                        if (listener != null) {
                            listener.onResponse(null);
                        }
                    }
                });
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    public void saveSwitchStatus(String status, Response.Listener<EPABean> listener) {
        // Set before queueing so onErrorResponse finds this call's listener.
        this.saveListener = listener;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("service", "save_real_name"));
        Map<String,String> map = new HashMap<String, String>();
        map.put("showName", status);
        String body = new JSONObject(map).toString();
        // The {"showName": status} JSON is encrypted with EpaEncrypt.pbeLocalEncrypt and used as
        // the data value directly, without buildDataParam and without a version field.
        body = EpaEncrypt.pbeLocalEncrypt(body);
        params.add(new BasicNameValuePair("data", body));
        String url = buildRequestUrl(Environment_Config.getInstance().ftisUrl,
                "hbTaskSaloon/saveRealName.do?", params);
        EpaBeanRequest request = new EpaBeanRequest(Request.Method.GET, url, null, listener, this);
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }
}
