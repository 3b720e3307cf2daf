/*
 * Builds and sends encrypted recommend-pay queries to the base URL in gfServiceUrl, and supplies
 * the Volley callbacks that turn the replies into NetDataListener updates. Each send method builds
 * a JSON payload through buildRecommendPayRequestData. It then encrypts that payload under a fresh
 * random password, which is itself RSA-encrypted into the "rpd" parameter, and queues a POST. The
 * two H5 variants hand the raw GFCashierBean to the listener, while the other two first parse its
 * JSON into the class given as clsResponse. All four share createErrorListener, which logs the
 * failure and reports null.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.net;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.symencrypt.AESEncrypt;
import com.mivaro.mobile.paysdk.kernel.utils.JsonUtils;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.RSACoder;
import com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.GfCashierBeanRequest;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.GFCashierBean;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * T is the class that createParsedSuccessListener parses reply JSON into, so it only takes effect
 * through sendRecommendPayRequest and sendSecRecommendPayRequest.
 */
public class SdkGfOpenApiNetHelper<T> extends NetDataHelper {
    public static final String TAG = "SdkGfOpenApiNetHelper";

    /**
     * Read once from the ConfigNetwork singleton when the class is initialised, so a later change
     * to that config's gfServiceUrl does not reach the URLs built here.
     */
    public static final String gfServiceUrl = ConfigNetwork.getInstance().gfServiceUrl;


    /**
     * Writes the JSON object by hand in a fixed order: authInfo, deviceInfo, riskCtlInfo,
     * platformType, platformInfo. A comma follows every field except platformInfo, so the closing
     * brace comes straight after it. The Bundle's "orderInfo" string becomes the authInfo value
     * unchanged, not wrapped in a map.
     */
    public final String buildRecommendPayRequestData(Bundle mExtraData) {
        StringBuilder recommendPayRequestLayout = new StringBuilder();
        recommendPayRequestLayout.append("{"); // begin
        //authInfo
        String payAccount = mExtraData.getString("orderInfo");
        recommendPayRequestLayout.append(JsonUtils.buildJsonParamByStrObject(payAccount, "authInfo"));
        recommendPayRequestLayout.append(",");

        //deviceInfo
        Map<String, Object> deviceInfo = getDeviceBaseInfoNoId();
        recommendPayRequestLayout.append(JsonUtils.buildJsonParamByMapObject(deviceInfo, "deviceInfo"));
        recommendPayRequestLayout.append(",");

        //riskCtlInfo
        Map<String, Object> riskCtlInfo = getFullDeviceInfoNoId();
        // riskCtlInfo takes the fuller device map from the inherited getFullDeviceInfoNoId, while
        // deviceInfo above takes the base map from getDeviceBaseInfoNoId.
        recommendPayRequestLayout.append(JsonUtils.buildJsonParamByMapObject(riskCtlInfo, "riskCtlInfo"));
        recommendPayRequestLayout.append(",");

        //platformType
        String platformType = "02";
        recommendPayRequestLayout.append(JsonUtils.buildJsonParamByStrObject(platformType, "platformType"));
        recommendPayRequestLayout.append(",");

        //platformInfo
        recommendPayRequestLayout.append(JsonUtils.buildJsonParamByMapObject(getCommonParams(mExtraData), "platformInfo"));
        recommendPayRequestLayout.append("}"); //end

        LogUtils.d(TAG, "getRecommendPayRequestData request param:" + recommendPayRequestLayout.toString());
        return recommendPayRequestLayout.toString();
    }

    /**
     * The returned listener handles four cases. With no dataListener it does nothing. A null
     * response gives onUpdate(null). A response whose getJsonObject() is null ends here with no
     * callback at all. Otherwise the JSON is parsed into clsResponse and stored on the same bean
     * before that bean is passed on.
     */
    public Response.Listener<GFCashierBean> createParsedSuccessListener(final NetDataListener<GFCashierBean> dataListener, final Class<T> clsResponse) {
        Response.Listener<GFCashierBean> successListener = new Response.Listener<GFCashierBean>() {
            @Override
            public void onResponse(GFCashierBean response) {
                if (dataListener == null)
                    return;
                if (response == null) {
                    dataListener.onUpdate(null);
                    return;
                }
                if (response.getJsonObject() == null) {
                    return;
                }
                LogUtils.i("volley", "request　observer" + " " + " :" + response.getJsonObject().toString());
                try {
                    // The JSON object is turned back into text and parsed by fastjson into
                    // clsResponse. Any exception, such as a field type that does not match, goes
                    // to the catch, so the listener gets null rather than a bean without parsed
                    // data.
                    response.setResponseData(JSON.parseObject(response.getJsonObject().toString(), clsResponse));
                } catch (Exception e) {
                    LogUtils.i("volley", "error　observer" + " " + " :" + e.toString());
                    dataListener.onUpdate(null);
                    return;
                }
                if (dataListener != null) {
                    dataListener.onUpdate(response);
                }
            }
        };
        return successListener;
    }

    /**
     * Same guards as createParsedSuccessListener but nothing is parsed. The listener receives the
     * bean holding only its JSON object, which is what the two H5 send methods deliver.
     */
    public Response.Listener<GFCashierBean> createSuccessListener(final NetDataListener<GFCashierBean> dataListener) {
        Response.Listener<GFCashierBean> successListener = new Response.Listener<GFCashierBean>() {
            @Override
            public void onResponse(GFCashierBean response) {
                if (dataListener == null)
                    return;
                if (response.getJsonObject() == null) {
                    return;
                }
                LogUtils.i("volley", "request　observer" + " " + " :" + response.getJsonObject().toString());
                if (dataListener != null) {
                    dataListener.onUpdate(response);
                }
            }
        };
        return successListener;
    }

    /**
     * Logs the error class name, the HTTP status when a network response exists, and the message,
     * then calls onUpdate(null) even when error itself is null. For example, a ServerError with
     * status 500 and message "x" logs "ServerError::500::x". Callers must therefore treat null as
     * failure from this listener and from the success listeners alike.
     */
    public final Response.ErrorListener createErrorListener(final NetDataListener<GFCashierBean> dataListener) {
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    final NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        SnStatisticUtils.log(TAG, error.getClass().getSimpleName() + "::" + networkResponse.statusCode + "::" + error.getMessage());
                    } else {
                        SnStatisticUtils.log(TAG, error.getClass().getSimpleName() + "::" + error.getMessage());
                    }
                }
                if (dataListener != null) {
                    dataListener.onUpdate(null);
                }
            }
        };
        return errorListener;
    }

    /**
     * Posts to the getPayInfoForPDPSdk path and delivers the unparsed bean through
     * createSuccessListener.
     */
    public void sendH5RecommendPayRequest(Bundle mExtraData, final NetDataListener<GFCashierBean> dataListener) {
        String url = gfServiceUrl + "recommend/getPayInfoForPDPSdk";
        Map<String, String> params = new HashMap<>();
        // One random password per call serves twice. It is RSA-encrypted with the configured
        // public key into rpd and used as the AES key for data, so both parameters of one request
        // must come from this same password.
        String password = SdkEncrypt.createGfRandomPass();
        // rpd and data start empty so the map still receives non-null strings if the try block
        // throws before assigning them.
        String rpd = "";
        String data = "";

        try {
            rpd = RSACoder.encryptByPublicKey(password, ConfigNetwork.getInstance().publicGfKey);
            String chipped = buildRecommendPayRequestData(mExtraData);
            // The JSON is URL-encoded before AES encryption. The result is put into the map as
            // returned, whereas rpd is URL-encoded once more when stored.
            // URLEncoder.encode(String) uses the platform default charset.
            data = AESEncrypt.encryptHex(password, URLEncoder.encode(chipped));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }

        params.put("data", data);
        params.put("rpd", URLEncoder.encode(rpd));
        GfCashierBeanRequest request = new GfCashierBeanRequest(Request.Method.POST, url, params, createSuccessListener(dataListener), createErrorListener(dataListener));
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);

    }

    /**
     * Identical to sendH5RecommendPayRequest except that it posts to the getPayInfoForCart2 path.
     */
    public void sendH5SecRecommendPayRequest(Bundle mExtraData, final NetDataListener<GFCashierBean> dataListener) {
        String url = gfServiceUrl + "recommend/getPayInfoForCart2";
        Map<String, String> params = new HashMap<>();
        String password = SdkEncrypt.createGfRandomPass();
        String rpd = "";
        String data = "";

        try {
            rpd = RSACoder.encryptByPublicKey(password, ConfigNetwork.getInstance().publicGfKey);
            String chipped = buildRecommendPayRequestData(mExtraData);
            data = AESEncrypt.encryptHex(password, URLEncoder.encode(chipped));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }

        params.put("data", data);
        params.put("rpd", URLEncoder.encode(rpd));
        GfCashierBeanRequest request = new GfCashierBeanRequest(Request.Method.POST, url, params, createSuccessListener(dataListener), createErrorListener(dataListener));
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);

    }

    /**
     * Same password, encryption and parameters as the H5 PDPSdk call, but the success listener
     * parses the reply into clsResponse first. dataListener therefore sees either a bean with
     * response data set or null.
     */
    public void sendRecommendPayRequest(Bundle mExtraData, final NetDataListener<GFCashierBean> dataListener, final Class<T> clsResponse) {
        String url = gfServiceUrl + "recommend/getPayInfoForPDPSdk";
        Map<String, String> params = new HashMap<>();
        String password = SdkEncrypt.createGfRandomPass();
        String rpd = "";
        String data = "";

        try {
            rpd = RSACoder.encryptByPublicKey(password, ConfigNetwork.getInstance().publicGfKey);
            String chipped = buildRecommendPayRequestData(mExtraData);
            data = AESEncrypt.encryptHex(password, URLEncoder.encode(chipped));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }

        params.put("data", data);
        params.put("rpd", URLEncoder.encode(rpd));
        GfCashierBeanRequest request = new GfCashierBeanRequest(Request.Method.POST, url, params, createParsedSuccessListener(dataListener, clsResponse), createErrorListener(dataListener));
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);

    }

    /**
     * The parsing counterpart of sendH5SecRecommendPayRequest, posting to getPayInfoForCart2 with
     * createParsedSuccessListener.
     */
    public void sendSecRecommendPayRequest(Bundle mExtraData, final NetDataListener<GFCashierBean> dataListener, final Class<T> clsResponse) {
        String url = gfServiceUrl + "recommend/getPayInfoForCart2";
        Map<String, String> params = new HashMap<>();
        String password = SdkEncrypt.createGfRandomPass();
        String rpd = "";
        String data = "";
        try {
            rpd = RSACoder.encryptByPublicKey(password, ConfigNetwork.getInstance().publicGfKey);
            String chipped = buildRecommendPayRequestData(mExtraData);
            data = AESEncrypt.encryptHex(password, URLEncoder.encode(chipped));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }

        params.put("data", data);
        params.put("rpd", URLEncoder.encode(rpd));
        GfCashierBeanRequest request = new GfCashierBeanRequest(Request.Method.POST, url, params, createParsedSuccessListener(dataListener, clsResponse), createErrorListener(dataListener));
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);

    }

}
