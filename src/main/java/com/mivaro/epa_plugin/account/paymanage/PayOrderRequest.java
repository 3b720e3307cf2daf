/*
 * Builds and queues three POST calls to payment servers: a one-click payment status query with no
 * body, a status update carrying encrypted JSON with user, verification and device data, and a
 * simple password check. Each request is queued through VolleyRequestController without caching,
 * with this object passed into the request and to the queue call, and replies reach the caller's
 * ResponseBean2 listener.
 */
package com.mivaro.epa_plugin.account.paymanage;

import com.android.volley.Request;
import com.android.volley.Response;
import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.epa_plugin.net.BaseVolleyListener;
import com.mivaro.epa_plugin.net.PluginRequest;
import com.mivaro.epa_plugin.net.VolleyRequestController;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.utils.CryptoUtils;
import com.mivaro.epa_plugin.utils.DeviceUtils2;
import com.mivaro.epa_plugin.utils.custom_view.AppInfoHelper;
import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils;
import com.mivaro.mobile.epa.kits.common.App_Config;
import com.mivaro.mobile.epa.kits.common.Environment_Config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderRequest extends BaseVolleyListener {

    /**
     * 查询免密支付的状态
     */
    public void queryClickPayStatus(Response.Listener<ResponseBean2> listener) {
        // URL is the trade server base plus the query path; the request carries a null body.
        String url = Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.trade) + "payment/querySingleClickPay.do";
        PluginRequest request = new PluginRequest(Request.Method.POST, url, listener, this, null);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * 设置免密支付的状态
     */
    public void setClickPayStatus(boolean isOpen, boolean isFingerpay, String message, String spwdSessionId, String needUpdateAuthdata, 
                Response.Listener<ResponseBean2> listener){
        String url = Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.trade) + "payment/setSingleClickPay.do";
        // Fields are put one by one; a JSONException stops the remaining puts, but whatever was
        // already added is still encrypted and sent.
        JSONObject json = new JSONObject();
        try {
            json.put("userNo", ExchangeRmdNumUtil.getUser().getAccountNo());
            // isOpen becomes "1" or "0", and isFingerpay chooses "finger" over "validatePwd".
            json.put("status", isOpen ? "1" : "0");
            json.put("bizType", isFingerpay ? "finger" : "validatePwd");
            // With Android's org.json, put with a null value removes the key, so a null message or
            // spwdSessionId is left out of the payload.
            json.put("message", message);
            json.put("outBizNo", FpProxyUtils.getInstance().getOutBizNo());
            json.put("spwdSessionId", spwdSessionId);
            
            json.put("caStatus", "0");
            
            json.put("packageName", EpaPluginConfig.getContext().getPackageName());
            json.put("appName", EpaPluginConfig.getContext().getPackageName());
            json.put("city", AppInfoHelper.getCity());
            json.put("conType", AppInfoHelper.getNetType());
            json.put("devAlias", DeviceUtils2.getModel());
            json.put("devId", DeviceUtils2.getDeviceId(EpaPluginConfig.getContext()));
            json.put("ifaaVersion", FpProxyUtils.getInstance().getIfaaVersion());
            json.put("imsi", AppInfoHelper.getImsi());
            json.put("isRoot", AppInfoHelper.isRooted());
            json.put("lat", AppInfoHelper.getLatitude());
            json.put("lng", AppInfoHelper.getLongitude());
            json.put("province", AppInfoHelper.getProvince());
            json.put("srHeight", String.valueOf(App_Config.APP_MOBILE_HEIGHT));
            json.put("srWidth", String.valueOf(App_Config.APP_MOBILE_WIDTH));
            json.put("ssid", AppInfoHelper.getWifiSsid());
            json.put("wmac", DeviceUtils2.getWifiBssid());
            json.put("sysVer", DeviceUtils2.getOsVersion());// 系统版本
            json.put("pcToken", "");
            json.put("pcToken2", "");
            // The key is added only when the value is exactly "1"; null or any other value leaves
            // it out.
            if("1".equals(needUpdateAuthdata))
                json.put("needUpdateAuthdata", needUpdateAuthdata);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Body is form style: "data=" followed by the encrypted JSON, URL-encoded as UTF-8; if
        // encoding fails, the body is "data=" alone.
        String entity = "data=";
        try {
            entity += URLEncoder.encode(CryptoUtils.encrypt(json.toString()), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
            
        PluginRequest request = new PluginRequest(Request.Method.POST, url, listener, this, entity);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }
    
    public void validatePassword( String password, String pwdType, Response.Listener<ResponseBean2> listener) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // service and the encrypted data are passed to buildUrl with the security server base and
        // "safeHandler.do?" rather than sent as a body.
        params.add(new BasicNameValuePair("service", "validateSpwd"));
        JSONObject map = new JSONObject();
        try {
            map.put("password", password);
            map.put("pwdType", pwdType);
            params.add(new BasicNameValuePair("data", URLEncoder.encode(CryptoUtils.encrypt(map.toString()), "utf-8")));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }      
        String url = buildUrl(AppConfig.getInstance().securityServerUrl, "safeHandler.do?", params);
        // Unlike the other two calls, null comes before the listener and no body string is given.
        PluginRequest request = new PluginRequest(Request.Method.POST, url, null, listener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }


}
