/*
 * Implements the presenter's FacePayService by turning each call into a Volley POST request. Most
 * methods put a service name and a "data" value, the JSON payload passed through
 * CryptoUtils.encrypt, into the request, then queue a PluginRequest without cache, tagged with
 * this object. Responses go straight to the listener pair the caller supplied, and nothing is kept
 * between calls. The endpoints differ: validateSpwd uses safeUrl, openFacePay uses the trade
 * server from Environment_Config, and the rest use paths under baseUrl.
 */
package com.mivaro.epa_plugin.facepay.model;

import com.android.volley.Request;
import com.android.volley.Response;
import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.epa_plugin.facepay.presenter.FacePayPresenter;
import com.mivaro.epa_plugin.net.PluginRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.utils.CryptoUtils;
import com.mivaro.epa_plugin.utils.DeviceUtils2;
import com.mivaro.epa_plugin.utils.Logger;
import com.mivaro.epa_plugin.utils.UrlUtils2;
import com.mivaro.epa_plugin.utils.custom_view.AppInfoHelper;
import com.mivaro.mobile.epa.kits.common.Environment_Config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FacePayRemote implements FacePayPresenter.FacePayService {
    @Override
    public void validateSpwd(String password, String pwdType, Response.Listener<ResponseBean2> listener, Response.ErrorListener errorListener) {
        List<NameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("service", "validateSpwd"));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("password", password);
            jsonObject.put("pwdType", pwdType);
            String data = CryptoUtils.encrypt(jsonObject.toString());

            // This method alone URL-encodes the encrypted text before adding it; the others add
            // the encrypted string unchanged.
            data = URLEncoder.encode(data, "utf-8");
            pairList.add(new BasicNameValuePair("data", data));
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = UrlUtils2.buildUrl(AppConfig.getInstance().safeUrl, "safeHandler.do?", pairList);
        // The params argument is null, so the service name and data travel only in the URL built
        // above.
        PluginRequest request = new PluginRequest(Request.Method.POST, url, null, listener, errorListener);
        VolleyRequestController mVolleyRequestController = VolleyRequestController.getInstance();
        mVolleyRequestController.addToRequestQueueWithoutCache(request, this);
    }

    @Override
    public void openFacePay(JSONObject jsonObject, Response.Listener<ResponseBean2> listener, Response.ErrorListener errorListener) {
        if (jsonObject == null) {
            Logger.logInfo("openFacePayCsi接口传入参数为空");
            return;
        }
        try {
            jsonObject.put("clientMAC", AppInfoHelper.getMacAddress());
            jsonObject.put("devId", AppInfoHelper.getDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<NameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("service", "openFacePayCsi"));
        pairList.add(new BasicNameValuePair("data", CryptoUtils.encrypt(jsonObject.toString())));

        // The request sends this map as its form parameters, so unlike the other methods the
        // service name and encrypted data are posted rather than built into the URL.
        Map<String, String> params = new HashMap<>();
        params.put("service", "openFacePayCsi");
        params.put("data", CryptoUtils.encrypt(jsonObject.toString()));

        // The endpoint is the trade server's base URL with the facePay/openFacePayCsi.do path
        // appended.
        String url = Environment_Config.getInstance().getFTIS2Url(true,
                Environment_Config.FTIS2ServerName.trade) + "facePay/openFacePayCsi.do?";
        Logger.logDebug("openFacePayCsi", "params:" + pairList);
        PluginRequest request = new PluginRequest(Request.Method.POST, url, params, listener, errorListener);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);

    }

    @Override
    public void audit(JSONObject jsonObject, Response.Listener<ResponseBean2> listener, Response.ErrorListener errorListener) {
        if (jsonObject == null) {
            Logger.logInfo("auditFacePay接口传入参数为空");
            return;
        }

        List<NameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("service", "auditFacePay"));
        pairList.add(new BasicNameValuePair("data", CryptoUtils.encrypt(jsonObject.toString())));

        String url = UrlUtils2.buildUrl(AppConfig.getInstance().baseUrl + "safe/", "safeHandler.do?", pairList);
        Logger.logDebug("auditFacePay", "params:" + pairList);
        PluginRequest request = new PluginRequest(Request.Method.POST, url, null, listener, errorListener);
        VolleyRequestController mVolleyRequestController = VolleyRequestController.getInstance();
        mVolleyRequestController.addToRequestQueueWithoutCache(request, this);
    }

    @Override
    public void openBySms(JSONObject jsonObject, Response.Listener<ResponseBean2> listener, Response.ErrorListener errorListener) {

        if(jsonObject == null)
        {
            return ;
        }
        try {
            //设备mac地址
            jsonObject.put("clientMAC", DeviceUtils2.getWifiBssid());
            //设备id
            jsonObject.put("deivceId", AppInfoHelper.getDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<NameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("service", "openFacePayBySms"));

        pairList.add(new BasicNameValuePair("data", CryptoUtils.encrypt(jsonObject.toString())));

        String url = com.mivaro.epa_plugin.utils.UrlUtils2.buildUrl(com.mivaro.epa_plugin.config.AppConfig.getInstance().baseUrl + "safe/", "safeHandler.do?", pairList);
        PluginRequest request = new PluginRequest(com.android.volley.Request.Method.POST, url, null, listener, errorListener);
        VolleyRequestController mVolleyRequestController = com.mivaro.epa_plugin.net.VolleyRequestController.getInstance();
        mVolleyRequestController.addToRequestQueueWithoutCache(request, this);

    }

    @Override
    public void queryStatus(Response.Listener<ResponseBean2> listener, Response.ErrorListener errorListener) {
        List<NameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("service", "queryFacePayStatus"));

        String url = UrlUtils2.buildUrl(AppConfig.getInstance().baseUrl + "userInfo/", "queryUserInfo.do?", pairList);
        Logger.logDebug("queryFacePayStatus", "params:" + pairList);
        PluginRequest request = new PluginRequest(Request.Method.POST, url, null, listener, errorListener);
        VolleyRequestController mVolleyRequestController = VolleyRequestController.getInstance();
        mVolleyRequestController.addToRequestQueueWithoutCache(request, this);

    }
}
