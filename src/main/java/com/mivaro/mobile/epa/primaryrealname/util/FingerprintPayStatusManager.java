/*
 * Queries the server for the fingerprint-pay switch states and hands the outcome to a caller's
 * callback. queryPayStatus gathers fingerprint SDK and device values through initParams, posts
 * them as JSON with source, version and package headers, and routes the reply to handleResponse or
 * handleError. Both handlers read the shared listener field, which each new query overwrites, and
 * fill the single shared statusResult object. A per-query sequence number decides which reply may
 * clear the listener.
 */
package com.mivaro.mobile.epa.primaryrealname.util;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.fingerprintsdk.util.FpProxyUtils;
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;
import com.mivaro.mobile.epa.kits.utils.GetJsonAttributeUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.primaryrealname.config.UrlConfig;
import com.mivaro.mobile.epa.primaryrealname.net.PrimaryRealNameRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 查询指纹支付状态
 */
public class FingerprintPayStatusManager {

    public static final String TAG = "f";

    /**
     * Created lazily by getInstance and shared by all callers, so listener, params and
     * statusResult are shared too.
     */
    public static FingerprintPayStatusManager instance;
    public static String LOCK = "lock";



    /**
     * Rebuilt from scratch by initParams on every query, then serialized as the JSON "data" value.
     */
    public HashMap<String, String> params;
    // 服务端开关状态
    public String serverSwitchStatus;
    // 用户开关状态
    public String userSwitchStatus;

    /**
     * One object reused for every reply and passed to onSuccess; a failed reply changes only
     * responseCode and responseMsg, so the other fields keep the last successful values.
     */
    public QueryStatusResult statusResult = new QueryStatusResult();

    /**
     * Set by each queryPayStatus call and read only when a reply arrives, so a reply reaches
     * whichever listener is current at that moment.
     */
    public StatusCallback listener;
    // Counts queries, so a reply can tell whether it answers the latest one.
    private int querySeq;


    /**
     * The second null check inside the lock on LOCK keeps a thread that waited for the lock from
     * building a second instance.
     */
    public static FingerprintPayStatusManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance =  new FingerprintPayStatusManager();
                }
            }
        }
        return instance;
    }

    /**
     * 查询指纹状态
     * @param context
     * @param listener
     */
    public void queryPayStatus(Activity context, StatusCallback listener) {

        this.listener = listener;
        // Stamps this query; if query A gets 1 and query B gets 2 before A returns, A's reply
        // calls clearListener(1), which differs from 2, so B's listener stays set for B's reply.
        final int requestSeq = ++querySeq;
        initParams(context);
        List<NameValuePair> parasList = new ArrayList<NameValuePair>();
        parasList.add(new BasicNameValuePair("service", "queryFingerprintPayStatus"));
        String requestId = "";
        try {
            // The params map becomes the "data=" string handed to the request; if building it
            // throws, the empty string is used.
            requestId = "data=" + new JSONObject(params).toString();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        // Only the service name travels in the query string, form-encoded as
        // service=queryFingerprintPayStatus on the FTIS base URL.
        String url = UrlConfig.getInstance().getFtisUrl() + "paytype/paytypeHandler.do?" + URLEncodedUtils.format(parasList, "UTF-8");

        HashMap<String, String> header = new HashMap<String,String>();
        // Falls back to "EPP_ANDROID" when RealNameConfig has no source type set.
        header.put("fpTerminalType", RealNameConfig.getSourceResult());
        header.put("fpEppVersion", DeviceInfoUtil.getVerName(context));
        header.put("appId", context.getPackageName());

        NetworkBeanRequest request = new PrimaryRealNameRequest(context, url, requestId, new Response.Listener<NetworkBean>() {

            @Override
            public void onResponse(NetworkBean response) {
                // The result is delivered before clearListener runs, so the listener is still set
                // when handleResponse reads it.
                FingerprintPayStatusManager.this.handleResponse(response.result);
                FingerprintPayStatusManager.this.clearListener(requestSeq);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                FingerprintPayStatusManager.this.handleError(error);
                FingerprintPayStatusManager.this.clearListener(requestSeq);
            }
        });
        request.setHeaders(header);
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    public void initParams(Context context) {
        params = new HashMap<>();
        params.put("authType", String.valueOf(FpProxyUtils.getInstance().getFpAuthType()));
        params.put("deviceId", DeviceInfoUtil.getDeviceId(context));
        params.put("ifaaDeviceId", FpProxyUtils.getInstance().getIfaaDeviceId());
        params.put("ifaaVersion", FpProxyUtils.getInstance().getIfaaVersion());
    }

    // Drops the listener once the latest query has been answered.
    private void clearListener(int seq) {
        // Only the reply to the most recent query may drop the listener.
        if (seq == querySeq) {
            listener = null;
        }
    }

    public void handleError(VolleyError error) {
        // Turns the Volley error into a readable message for onError.
        String desc = VolleyErrorHelper.getMessage(error);
        if (listener != null) {
            listener.onError(desc);
        }
    }

    public void handleResponse(JSONObject jsonObject) {

        statusResult.responseCode = GetJsonAttributeUtil.getString(jsonObject, "responseCode");
        statusResult.responseMsg = GetJsonAttributeUtil.getString(jsonObject, "responseMsg");
        // Success needs a non-null reply and the exact code "0000"; any other code, including an
        // empty one, goes to onError with responseMsg.
        if (jsonObject != null && "0000".equals(statusResult.responseCode)) {
            statusResult.ftrSwitchStatus = GetJsonAttributeUtil.getString(jsonObject, "ftrSwitchStatus");
            statusResult.isOpen = GetJsonAttributeUtil.getString(jsonObject, "isOpen");
            statusResult.token = GetJsonAttributeUtil.getString(jsonObject, "token");
            // Cleared on each success so no earlier value is handed on.
            statusResult.pendingValue = "";

            // Mirrored into the manager's fields so the switch states stay readable after the
            // callback runs.
            serverSwitchStatus = statusResult.ftrSwitchStatus;
            userSwitchStatus = statusResult.isOpen;

            LogUtils.d(TAG, "queryFingerprintPayStatus mServerSwitchStatus: " + serverSwitchStatus + ", mUserSwitchStatus: " + userSwitchStatus + ", isOpen: " + statusResult.isOpen);
            if (listener != null) {
                listener.onSuccess(statusResult);
            }
        } else {
            if (listener != null) {
                listener.onError(statusResult.responseMsg);
            }
            LogUtils.d(TAG, "queryFingerprintPayStatus failed ");
        }

    }


    /**
     * 查询结果
     */
    public class QueryStatusResult {
        public String ftrSwitchStatus; //服务端开关状态
        public String isOpen; //用户操作状态
        public String token;
        public String pendingValue;
        public String responseCode;
        public String responseMsg;
    }

    /**
     * 回调接口
     */
    public interface StatusCallback{
        void onSuccess(QueryStatusResult result);
        void onError(String desc);
    }
}
