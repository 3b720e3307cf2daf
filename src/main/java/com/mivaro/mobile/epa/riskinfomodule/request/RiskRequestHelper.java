package com.mivaro.mobile.epa.riskinfomodule.request;

import android.os.Build;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.common.SourceConfig;
import com.mivaro.mobile.epa.riskinfomodule.identity.DeviceFpManager;
import com.mivaro.mobile.epa.riskinfomodule.identity.DeviceInfoStore;
import com.mivaro.mobile.epa.riskinfomodule.identity.DownloadChannelManager;
import com.mivaro.mobile.epa.riskinfomodule.identity.LocationInfo;
import com.mivaro.mobile.epa.riskinfomodule.identity.RiskSdkState;
import com.mivaro.mobile.epa.riskinfomodule.identity.SmAntiFraudManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The risk service's requests: a JSON body of the app's and device's data, answered with a JSON object
 * whose responseCode "0000" is success. Device readings (sensors, battery, location, device tokens) go
 * only when the user has agreed to the device permission (RiskSdkState.isInitialized()).
 */
public class RiskRequestHelper {

    public static final String SUCCESS_CODE = "0000";

    public interface Callback {
        void onSuccess(JSONObject response);

        void onFail(String code, String message);
    }

    public static String url(String path) {
        return RiskSdkState.getTradeUrl() + path;
    }

    public static JSONObject deviceData() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("appId", nonNull(DeviceInfoStore.getAppId()));
        data.put("appVersion", nonNull(DeviceInfoStore.getAppVersion()));
        data.put("appInitTime", nonNull(DeviceInfoStore.getAppInitTime()));
        data.put("merchantInfo", nonNull(DeviceInfoStore.getMerchantInfo()));
        SourceConfig.SourceType sourceType = SourceConfig.getInstance().getSourceType();
        data.put("sourceType", sourceType == null ? "" : sourceType.getResult());
        data.put("downloadChannel", DownloadChannelManager.getChannel());
        data.put("terminalType", "ANDROID");
        data.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
        data.put("deviceModel", Build.MODEL == null ? "" : Build.MODEL);
        data.put("packageName", EpaKitsApplication.getInstance() == null ? "" : EpaKitsApplication.getInstance().getPackageName());
        if (RiskSdkState.isInitialized()) {
            data.put("fpToken", nonNull(DeviceInfoStore.getFpToken()));
            data.put("dfpToken", DeviceFpManager.getInstance().getToken());
            data.put("smToken", SmAntiFraudManager.getToken());
            data.put("gyroscopeX", nonNull(DeviceInfoStore.getGyroscopeX()));
            data.put("gyroscopeY", nonNull(DeviceInfoStore.getGyroscopeY()));
            data.put("gyroscopeZ", nonNull(DeviceInfoStore.getGyroscopeZ()));
            data.put("batteryPercent", nonNull(DeviceInfoStore.getBatteryPercent()));
            LocationInfo location = LocationInfo.getInstance();
            data.put("longitude", String.valueOf(location.getLongitude()));
            data.put("latitude", String.valueOf(location.getLatitude()));
            data.put("city", nonNull(location.getCity()));
        }
        return data;
    }

    public static void post(String url, JSONObject body, final Callback callback) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String code = response == null ? "" : response.optString("responseCode");
                        if (SUCCESS_CODE.equals(code)) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFail(code, response == null ? "" : response.optString("responseMsg"));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFail("", VolleyErrorHelper.getMessage(error));
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 0, 1.0f));
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
