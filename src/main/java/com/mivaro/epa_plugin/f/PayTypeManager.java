/*
 * Sends the user's payment-method requests over Volley and hands the answers back through two
 * listener/callback pairs. Query requests go to queryListener and queryCallback; enable and define
 * requests go to defineListener and defineCallback. Callers should set the matching callback
 * before starting a request, because a listener only forwards to a non-null callback. Request
 * bodies are small JSON texts built by hand, encrypted with CryptoUtils and sent in a data
 * parameter, with the payment-method list serialized through PayTypeInfo.toJson. The manager
 * passes itself, as a BaseVolleyListener, to each PluginRequest and to the queue call.
 */
package com.mivaro.epa_plugin.f;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.epa_plugin.net.BaseVolleyListener;
import com.mivaro.epa_plugin.net.PluginRequest;
import com.mivaro.epa_plugin.net.ResponseCallback;
import com.mivaro.epa_plugin.net.VolleyRequestController;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.utils.CryptoUtils;
import com.mivaro.epa_plugin.utils.Logger;
import com.mivaro.epa_plugin.utils.ToastUtils;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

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

/**
 * 支付方式管理类
 */
public class PayTypeManager extends BaseVolleyListener {

    /**
     * Read once when the manager is created, so a later change to AppConfig's serviceUrl does not
     * reach an existing instance.
     */
    public String baseUrl = AppConfig.getInstance().serviceUrl;
    /**
     * Set through setQueryCallback; while it is null, non-null query responses are dropped.
     */
    public ResponseCallback<ResponseBean2> queryCallback;
    public ResponseCallback<ResponseBean2> defineCallback;

    public Response.Listener<ResponseBean2> queryListener = new Response.Listener<ResponseBean2>() {

        @Override
        public void onResponse(ResponseBean2 response) {
            // A null response shows a network-unavailable toast and returns, so the callback never
            // sees it.
            if (response == null) {
                ToastUtils.showToast("您的网络不可用，请检查下您的网络状况吧！");
                return;
            }

            if (queryCallback != null) {
            	// The response JSON is logged only when a callback is set, just before it is
            	// forwarded.
            	LogUtils.json(response.getJson().toString());
                queryCallback.onResult(response);

            }
        }
    };

    public Response.Listener<ResponseBean2> defineListener = new Response.Listener<ResponseBean2>() {

        @Override
        public void onResponse(ResponseBean2 response) {
            // Same null handling as queryListener, but this listener does no logging.
            if (response == null) {
                ToastUtils.showToast("您的网络不可用，请检查下您的网络状况吧！");
                return;
            }

            if (defineCallback != null) {
                defineCallback.onResult(response);
            }

        }
    };

    public void setQueryCallback(ResponseCallback<ResponseBean2> callback) {
        this.queryCallback = callback;
    }

    public void setDefineCallback(ResponseCallback<ResponseBean2> callback) {
        this.defineCallback = callback;
    }

    /**
     * 构建支付方式数组的json字符串
     */
    public final String toJsonArray(ArrayList<PayTypeInfo> payTypeInfoList) {
        // Joins each PayTypeInfo.toJson text with a comma after it; for two items A and B the
        // buffer reads [A,B, before the trailing comma is removed below.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append('[');
        for (PayTypeInfo payTypeInfo : payTypeInfoList) {
            stringBuffer.append(PayTypeInfo.toJson(payTypeInfo));
            stringBuffer.append(',');
        }
        // This guard lets an empty list keep its '[' and yield [] instead of losing the opening
        // bracket.
        if (!payTypeInfoList.isEmpty()) {
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        stringBuffer.append(']');
        Logger.logInfo("buffer.toString()   ==   " + stringBuffer.toString());
        return stringBuffer.toString();
    }

    /**
     * Sends only the isAvailable flag, encrypted, to defineUserPayTypes.do with
     * service=defineUserPayTypes in the parameter list. The answer goes to defineListener.
     */
    public final void updatePayTypeAvailable(String isAvailable) {
        List<NameValuePair> parameterParts = new ArrayList<NameValuePair>();

        // service字段的附加
        parameterParts.add(new BasicNameValuePair("service",
                "defineUserPayTypes"));

        StringBuffer buffer = new StringBuffer();
        buffer.append('{');
        buffer.append(buildJsonField(isAvailable, "isAvailable"));
        buffer.append('}');
        Logger.logInfo(buffer.toString());
        String data = "";
        try {
            // If encryption throws, the exception is only logged and no data parameter is added,
            // but the request is still sent.
            data = CryptoUtils.encrypt(buffer.toString());
            // 编码结果未使用，参数中放入的是未编码的加密串
            URLEncoder.encode(data, "UTF-8");
            parameterParts.add(new BasicNameValuePair("data", data));
        } catch (Exception e) {
            Logger.logDebug(e);
        }
        String url = buildUrl(baseUrl, "paytype/defineUserPayTypes.do?",
                parameterParts);

        // Passes null where postDefinePayTypes passes its parameter map, since the parameters here
        // went into the URL.
        PluginRequest req = new PluginRequest(Method.POST, url.toString(),
                null, defineListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(req, this);
    }

    /**
     * Returns one "field":"value" pair with no braces or comma. For example, ("01", "isAvailable")
     * gives "isAvailable":"01". A null value becomes the text null inside quotes.
     */
    public StringBuilder buildJsonField(final String value, final String field) {
        return new StringBuilder().append("\"" + field + "\":\"" + value
                + "\"");
    }

    /*** 以下是外部调用的接口 ***/
    /**
     * 查询用户的支付方式
     */
    public void queryUserPayTypes(String sourceSign) {
        // Unlike the other requests, this one uses the trade server address from
        // Environment_Config instead of baseUrl.
        String url = Environment_Config.getInstance().getFTIS2Url(true,
                Environment_Config.FTIS2ServerName.trade) + "paytype/queryUserPayTypes.do";

        // The body is a form string: data= followed by the URL-encoded ciphertext of
        // {"sourceSign":...}.
        String data = "data=";
        JSONObject dataJson = new JSONObject();

        try {
            dataJson.put("sourceSign", sourceSign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // If UTF-8 encoding fails, data stays the bare "data=" and the request is still sent.
            data += URLEncoder.encode(CryptoUtils.encrypt(dataJson.toString()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The form string goes in as the last argument, whereas the define requests pass a map or
        // null.
        PluginRequest req = new PluginRequest(Method.POST, url, queryListener, this, data);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(req, this);
    }

    /**
     * 启用用户的支付方式
     */
    public void enablePayTypes() {
        // Sends 01 as the availability flag; defineUserPayTypes sends 00 instead.
        updatePayTypeAvailable("01");
    }

    /**
     * 提交用户的支付方式
     */
    public void defineUserPayTypes(String isSimplePwd, String password,
                                   ArrayList<PayTypeInfo> payTypeInfoList, String sourceSign) {
        // Submits with isAvailable 00 and the list turned into JSON array text by toJsonArray.
        postDefinePayTypes("00", isSimplePwd, password,
                toJsonArray(payTypeInfoList), sourceSign);
    }

    /**
     * 提交自定义的支付方式
     */
    public final void postDefinePayTypes(String isAvailable, String isSimplePwd,
                                    String password, String payTypeInfoList, String sourceSign) {
        // Builds the request JSON in this order: isAvailable, isSimplepwd (lower-case p in the
        // key), the optional password, sourceSign, then payTypeInfo.
        StringBuffer buffer = new StringBuffer();
        buffer.append('{');
        buffer.append(buildJsonField(isAvailable, "isAvailable"));
        buffer.append(',');
        buffer.append(buildJsonField(isSimplePwd, "isSimplepwd"));
        buffer.append(',');
        // 密文
        if("01".equals(isSimplePwd)) {
        	buffer.append(buildJsonField(CryptoUtils.encryptPassword(password), "password"));
        	buffer.append(',');
        }else if("00".equals(isSimplePwd)){
        	// 免密
        	buffer.append(buildJsonField(password, "password"));
        	buffer.append(',');
        }
        
        buffer.append(buildJsonField(sourceSign, "sourceSign"));
        buffer.append(',');
        // The list text is appended without quotes so it stays a JSON array, e.g.
        // "payTypeInfo":[{"rcrCode":"01"}].
        buffer.append("\"payTypeInfo\":" + payTypeInfoList);
        buffer.append('}');

        Map<String, String> params = new HashMap<String, String>();
        
        String data = "";
        try {
            // Here the ciphertext is URL-encoded and kept, then put in params. If either step
            // throws, the map stays empty and the request is still sent.
            data = CryptoUtils.encrypt(buffer.toString());
            data = URLEncoder.encode(data, "UTF-8");
            params.put("data", data);
        } catch (Exception e) {
            Logger.logDebug(e);
        }

        // The service name travels in the query string here rather than in a parameter list.
        String url = baseUrl
                + "paytype/defineUserPayTypes.do?service=defineUserPayTypes";

        PluginRequest typesRequest = new PluginRequest(Method.POST, url, params, defineListener, this);

        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
                typesRequest, this);
    }
}
