/*
 * Requests signed module switch settings from the switch service and turns each reply into a
 * callback. The query methods build a JSON parameter object, sign its text with HmacSHA256, attach
 * eppVersion and terminalType headers and queue the request. Volley then delivers either a network
 * error, passed straight to onError, or a NetworkBean, routed through the static dispatch helpers
 * into the matching handler. handleSignResponse reads a JSON string from the result's payload
 * field, parses it into grouped ModuleSwitchBean lists and returns them on code 0000. The legacy
 * pair follows the same path but hands back the raw JSONArray.
 */
package com.mivaro.mobile.epa.switchmodule.presenter;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.NetworkKits.net.toolbox.NetEncryptDataUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.switchmodule.cache.ModuleSwitchCache;
import com.mivaro.mobile.epa.switchmodule.model.ModuleSwitchBean;
import com.mivaro.mobile.epa.switchmodule.model.ModuleSwitchCollection;
import com.mivaro.mobile.epa.switchmodule.model.ModuleSwitchGroupCollection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModuleSwitchPresenter {

    public static String LOG_TAG = "ModuleSwitchPresenter";

    public static String SIGN_PATH = "switch/getFunctionsSign.do?";

    /**
     * Forwards to the instance handler; the anonymous listeners call these helpers with
     * ModuleSwitchPresenter.this.
     */
    public static void dispatchSignResponse(ModuleSwitchPresenter presenter, NetworkBean response, ModuleSwitchCallback callback) {
        presenter.handleSignResponse(response, callback);
    }

    public static void dispatchLegacySignResponse(ModuleSwitchPresenter presenter, NetworkBean response, LegacyModuleSwitchCallback callback) {
        presenter.handleLegacySignResponse(response, callback);
    }

    public void querySignedModuleSwitch(String channelName, String channelId, String eppVersion, String terminalType,
                                        String sourceType, JSONArray functionList, final ModuleSwitchCallback callback) {

        String url = ModuleSwitchCache.getSwitchServiceUrl() + SIGN_PATH;

        // Starts as an empty object so that, if building the parameters throws, the text {} is
        // still signed and sent.
        JSONObject jsonObject = new JSONObject();
        try {
            Map<String, Object> params = new HashMap<>();
            // channelName wins when it is non-empty; channelId is sent only when channelName is
            // empty, so the body never carries both.
            if (!TextUtils.isEmpty(channelName)) {
                params.put("channelName", channelName);
            } else {
                params.put("channelId", channelId);
            }
            params.put("sourceType", sourceType);
            params.put("functionList", functionList);
            jsonObject = new JSONObject(params);
            LogUtils.d(LOG_TAG, "jsonObject:" + jsonObject.toString());
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        // The signed string, not the raw JSON, is what NetworkBeanRequest receives along with the
        // URL.
        String data = NetEncryptDataUtil.signData(jsonObject.toString(), "HmacSHA256");
        LogUtils.d(LOG_TAG, "data:" + data);

        NetworkBeanRequest request = new NetworkBeanRequest(
                url,
                data,
                new Response.Listener<NetworkBean>() {
                    @Override
                    public void onResponse(NetworkBean response) {
                        dispatchSignResponse(ModuleSwitchPresenter.this, response, callback);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport failures report an empty code, unlike the C510 and C511 codes
                        // produced by handleSignResponse.
                        if (callback != null) {
                            callback.onError("", VolleyErrorHelper.getMessage(error));
                        }
                    }
                }
        );

        // Version and terminal type travel as headers rather than inside the signed JSON.
        Map<String, String> headers = new HashMap<>();
        headers.put("eppVersion", eppVersion);
        headers.put("terminalType", terminalType);
        request.setHeaders(headers);
        // Both query methods queue under the same tag, queryModuleSwitchRequest.
        VolleyRequestController.getInstance().addToRequestQueue(request, "queryModuleSwitchRequest", false);
    }

    /**
     * 兼容老数据模式
     */
    @Deprecated
    public void querySignedModuleSwitchLegacy(String channelId, String eppVersion, String terminalType,
                                        String sourceType, ArrayList functionList, final LegacyModuleSwitchCallback callback) {

        String url = ModuleSwitchCache.getSwitchServiceUrl() + SIGN_PATH;

        JSONObject jsonObject = new JSONObject();
        try {
            Map<String, Object> params = new HashMap<>();
            // Unlike querySignedModuleSwitch, the legacy body always uses channelId and never
            // channelName, and the unsigned JSON is not logged.
            params.put("channelId", channelId);
            params.put("sourceType", sourceType);
            params.put("functionList", functionList);
            jsonObject = new JSONObject(params);
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        String data = NetEncryptDataUtil.signData(jsonObject.toString(), "HmacSHA256");
        LogUtils.d(LOG_TAG, "data:" + data);

        NetworkBeanRequest request = new NetworkBeanRequest(
                url,
                data,
                new Response.Listener<NetworkBean>() {
                    @Override
                    public void onResponse(NetworkBean response) {
                        dispatchLegacySignResponse(ModuleSwitchPresenter.this, response, callback);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callback != null) {
                            callback.onError("", VolleyErrorHelper.getMessage(error));
                        }
                    }
                }
        );

        Map<String, String> headers = new HashMap<>();
        headers.put("eppVersion", eppVersion);
        headers.put("terminalType", terminalType);
        request.setHeaders(headers);
        VolleyRequestController.getInstance().addToRequestQueue(request, "queryModuleSwitchRequest", false);
    }

    /**
     * Maps each outcome to a callback. C510 means there was no response or result, C511 means the
     * payload was empty, any other code is the server status, and "0000" means success. A payload
     * that fails to parse is logged and reported to onError with an empty code.
     */
    public final void handleSignResponse(NetworkBean response, final ModuleSwitchCallback callback) {
        if (response == null || response.result == null) {
            if (callback != null) {
                callback.onError("C510", "no_data");
            }
            return;
        }

        LogUtils.d(LOG_TAG, "onResponse:" + response.result.toString());
        try {
            // The useful data is a JSON string nested under payload, so it is parsed a second time
            // below; a payload that is not valid JSON ends up in the catch block.
            String payload = response.result.optString("payload");
            if (TextUtils.isEmpty(payload)) {
                if (callback != null) {
                    callback.onError("C511", "payload is null");
                }
                return;
            }

            JSONObject jsonObject = new JSONObject(payload);

            ModuleSwitchGroupCollection collection = new ModuleSwitchGroupCollection(jsonObject);
            // Any code other than 0000, including a missing one, goes to onError with the server's
            // own code and message.
            if ("0000".equals(collection.getResponseCode())) {
                if(callback != null){
                    // The map is keyed by group, the same shape that
                    // ModuleSwitchCache.putModuleSwitchBeans accepts.
                    callback.onSuccess(collection.getGroups());
                }
            }else{
                if(callback != null){
                    callback.onError(collection.getResponseCode(), collection.getResponseMsg());
                }
            }

        } catch (Exception e) {
            // An exception thrown inside onSuccess or onError is also caught here, so onError can
            // follow an onSuccess call.
            LogUtils.logException(e);
            if (callback != null) {
                callback.onError("", e.getMessage());
            }
        }
    }

    @Deprecated
    public final void handleLegacySignResponse(NetworkBean response, final LegacyModuleSwitchCallback callback) {
        // Unlike handleSignResponse, a missing response reports an empty code instead of C510; the
        // payload and 0000 handling below otherwise match it.
        if (response == null || response.result == null) {
            if (callback != null) {
                callback.onError("", "no_data");
            }
            return;
        }

        LogUtils.d(LOG_TAG, "onResponse:" + response.result.toString());
        try {
            String payload = response.result.optString("payload");
            if (TextUtils.isEmpty(payload)) {
                if (callback != null) {
                    callback.onError("C511", "payload is null");
                }
                return;
            }

            JSONObject jsonObject = new JSONObject(payload);

            // The legacy model exposes the response data as a JSONArray, which is passed on
            // without conversion.
            ModuleSwitchCollection collection = new ModuleSwitchCollection(jsonObject);
            if ("0000".equals(collection.getResponseCode())) {
                if(callback != null){
                    callback.onSuccess(collection.getResponseData());
                }
            }else{
                if(callback != null){
                    callback.onError(collection.getResponseCode(), collection.getResponseMsg());
                }
            }

        } catch (Exception e) {
            LogUtils.logException(e);
            if (callback != null) {
                callback.onError("", e.getMessage());
            }
        }
    }

    /**
     * onError receives C510, C511, a server code or an empty string; onSuccess receives switches
     * grouped by key.
     */
    public interface ModuleSwitchCallback {

        void onError(String code, String desc);

        void onSuccess(Map<String, List<ModuleSwitchBean>> data);
    }

    /**
     * 兼容老数据模式
     */
    @Deprecated
    public interface LegacyModuleSwitchCallback {

        void onError(String code, String desc);

        void onSuccess(JSONArray data);
    }
}
