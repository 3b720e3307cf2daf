/*
 * Sends trust-login GET requests to ConfigNetwork's trustLoginToEppUrl with fixed parameters plus
 * the caller's targetUrl. Each request is routed to the Volley queue that matches the cookie type.
 * Both send methods build a CommonBeanRequest whose listeners pass the outcome to a
 * NetDataListener: the response body on success and null on any error. The two methods differ only
 * in their extra parameters, viewType=json and agentType=app in one and mode=restrict in the
 * other.
 */
package com.mivaro.mobile.paysdk.kernel.trustlogin.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.kernel.config.SNPayCookieType;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TrustLoginNetDataHelper extends NetDataHelper {

    /**
     * Forwards the raw response string unchanged. A null netDataListener makes the callback do
     * nothing.
     */
    public final Response.Listener<String> createSuccessListener(final NetDataListener<String> netDataListener) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (null != netDataListener) {
                    // 返回数据
                    netDataListener.onUpdate(response);
                }
            }
        };
    }


    /**
     * Every Volley failure is reduced to onUpdate(null), which drops the error detail. Listeners
     * must therefore treat a null update as a failed login.
     */
    public final Response.ErrorListener createErrorListener(final NetDataListener<String> netDataListener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.logDebug("mErrorListener");
                if (null != netDataListener) {
                    netDataListener.onUpdate(null);
                }
            }
        };
    }


    /**
     * json 模式 信任登录请求
     */
    public void sendJsonTrustLoginRequest(SNPayCookieType cookieType, String targetUrl, NetDataListener<String> netDataListener) {
        // The query is built in list order, giving
        // sysCode=epp&viewType=json&agentType=app&targetUrl=<encoded targetUrl>.
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("sysCode", "epp"));
        pairList.add(new BasicNameValuePair("viewType", "json"));
        pairList.add(new BasicNameValuePair("agentType", "app"));
        pairList.add(new BasicNameValuePair("targetUrl", targetUrl));
        CommonBeanRequest commonBeanRequest = new CommonBeanRequest(ConfigNetwork.getInstance().trustLoginToEppUrl,
                pairList, createSuccessListener(netDataListener), createErrorListener(netDataListener));
        // Switching on a null cookieType throws a NullPointerException. The request is passed to
        // the controller together with this helper.
        switch (cookieType) {
            case PAYSDK:
                VolleyRequestController.getInstance().addToRequestQueueWithoutCache(commonBeanRequest, this);
                break;
            case IFAASDK:
                VolleyRequestController.getInstance().addToIfaaRequestQueueWithoutCache(commonBeanRequest, this);
                break;
            case PWDSDK:
                VolleyRequestController.getInstance().addToPwdRequestQueueWithoutCache(commonBeanRequest, this);
                break;
            case UNFREEZESDK:
                VolleyRequestController.getInstance().addToUnFreezeRequestQueueWithoutCache(commonBeanRequest, this);
                break;
            case AUTHSDK:
                VolleyRequestController.getInstance().addToAuthRequestQueueWithoutCache(commonBeanRequest, this);
                break;
            // For a cookie type with no case here, the request is built but never queued, so the
            // listener is never called.
            default:
                break;
        }
    }

    /**
     * 发起信任登录请求
     */
    public void sendTrustLoginRequest(SNPayCookieType cookieType, String targetUrl, NetDataListener<String> netDataListener) {
        // The query is built in list order, giving sysCode=epp&mode=restrict&targetUrl=<encoded
        // targetUrl>.
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("sysCode", "epp"));
        pairList.add(new BasicNameValuePair("mode", "restrict"));
        pairList.add(new BasicNameValuePair("targetUrl", targetUrl));
        CommonBeanRequest commonBeanRequest = new CommonBeanRequest(ConfigNetwork.getInstance().trustLoginToEppUrl,
                pairList, createSuccessListener(netDataListener), createErrorListener(netDataListener));
        // Queue selection is the same as in sendJsonTrustLoginRequest: a null type throws, and an
        // unlisted type leaves the listener uncalled.
        switch (cookieType) {
            case PAYSDK:
                VolleyRequestController.getInstance().addToRequestQueueWithoutCache(commonBeanRequest, this);
                break;
            case IFAASDK:
                VolleyRequestController.getInstance().addToIfaaRequestQueueWithoutCache(commonBeanRequest, this);
                break;
            case PWDSDK:
                VolleyRequestController.getInstance().addToPwdRequestQueueWithoutCache(commonBeanRequest, this);
                break;
            case UNFREEZESDK:
                VolleyRequestController.getInstance().addToUnFreezeRequestQueueWithoutCache(commonBeanRequest, this);
                break;
            case AUTHSDK:
                VolleyRequestController.getInstance().addToAuthRequestQueueWithoutCache(commonBeanRequest, this);
                break;
            default:
                break;
        }
    }

}
