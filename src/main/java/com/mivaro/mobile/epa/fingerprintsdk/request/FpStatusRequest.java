package com.mivaro.mobile.epa.fingerprintsdk.request;

import com.mivaro.mobile.epa.fingerprintsdk.common.FpEnvConfig;
import com.mivaro.mobile.epa.fingerprintsdk.model.FpStatusBean;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether fingerprint pay is open for this user and device (FpStatusBean); a code other than
 * 0000 is a service error.
 */
public class FpStatusRequest {

    public static final String SERVICE_QUERY = "queryBiometricStatus";

    public interface StatusSuccessCallback {
        void callback(FpStatusBean fpStatusBean);
    }

    public interface StatusErrorCallback {
        void networkError(String data);

        void serviceError(String code, String data);
    }

    public void sendRequest(int authType, String ifaaVersion, final StatusSuccessCallback successCallback,
                            final StatusErrorCallback errorCallback) {
        JSONObject data;
        try {
            data = FpBaseRequest.commonData(authType, ifaaVersion);
        } catch (JSONException e) {
            LogUtils.logException(e);
            errorCallback.networkError(e.getMessage());
            return;
        }
        FpBaseRequest.send(FpEnvConfig.getInstance().getFpPayUrl(), SERVICE_QUERY, data, new FpBaseRequest.ResponseHandler() {
            @Override
            public void onResponse(JSONObject response, String key) {
                FpStatusBean bean = new FpStatusBean(response, key);
                if (FpBaseRequest.SUCCESS_CODE.equals(bean.getResponseCode())) {
                    successCallback.callback(bean);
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
