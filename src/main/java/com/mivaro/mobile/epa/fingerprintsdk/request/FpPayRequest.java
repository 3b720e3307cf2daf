package com.mivaro.mobile.epa.fingerprintsdk.request;

import com.mivaro.mobile.epa.fingerprintsdk.common.FpEnvConfig;
import com.mivaro.mobile.epa.fingerprintsdk.model.ServerResponseBean;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Closes fingerprint pay of this user on this device. On success the server's answer (for the local
 * authenticator to drop its key) is handed on; a code other than 0000 is a service error.
 */
public class FpPayRequest {

    public static final String SERVICE_CLOSE = "closeBiometric";

    public interface SuccessCallback {
        void callback(String response);
    }

    public interface ErrorCallback {
        void networkError(String data);

        void serviceError(String code, String data);
    }

    public void sendRequest(int authType, String ifaaVersion, String authData,
                            final SuccessCallback successCallback, final ErrorCallback errorCallback) {
        JSONObject data;
        try {
            data = FpBaseRequest.commonData(authType, ifaaVersion);
            data.put("authData", authData == null ? "" : authData);
        } catch (JSONException e) {
            LogUtils.logException(e);
            errorCallback.networkError(e.getMessage());
            return;
        }
        FpBaseRequest.send(FpEnvConfig.getInstance().getFpPayUrl(), SERVICE_CLOSE, data, new FpBaseRequest.ResponseHandler() {
            @Override
            public void onResponse(JSONObject response, String key) {
                ServerResponseBean bean = new ServerResponseBean(response, key);
                if (FpBaseRequest.SUCCESS_CODE.equals(bean.getResponseCode())) {
                    successCallback.callback(bean.serverResponse);
                } else {
                    errorCallback.serviceError(bean.getResponseCode(), bean.getResponseMsg());
                }
            }

            @Override
            public void onNetworkError(String message) {
                errorCallback.networkError(message);
            }
        });
    }
}
