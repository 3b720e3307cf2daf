package com.mivaro.mobile.epa.fingerprintsdk.presenter;

import com.mivaro.mobile.epa.fingerprintsdk.common.FpEnvConfig;
import com.mivaro.mobile.epa.fingerprintsdk.model.ServerResponseBean;
import com.mivaro.mobile.epa.fingerprintsdk.request.FpBaseRequest;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server side of paying by fingerprint: asks for the challenge that the authenticator signs.
 */
public class VerifyPresenter {

    public static final String SERVICE_VERIFY_INIT = "verifyBiometricInit";

    public interface VerifyCallback {
        void networkError(String errorCode);

        void serviceError(String errorCode, String msg);
    }

    public interface VerifyInitCallback {
        void callback(String data);
    }

    public void sendVerifyInitReq(String authData, int authType, String ifaaVersion,
                                  final VerifyInitCallback initCallback, final VerifyCallback verifyCallback) {
        JSONObject data;
        try {
            data = FpBaseRequest.commonData(authType, ifaaVersion);
            data.put("authData", authData == null ? "" : authData);
        } catch (JSONException e) {
            LogUtils.logException(e);
            verifyCallback.networkError(e.getMessage());
            return;
        }
        FpBaseRequest.send(FpEnvConfig.getInstance().getFpPayUrl(), SERVICE_VERIFY_INIT, data, new FpBaseRequest.ResponseHandler() {
            @Override
            public void onResponse(JSONObject response, String key) {
                ServerResponseBean bean = new ServerResponseBean(response, key);
                if (FpBaseRequest.SUCCESS_CODE.equals(bean.getResponseCode())) {
                    initCallback.callback(bean.serverResponse);
                } else {
                    verifyCallback.serviceError(bean.getResponseCode(), bean.getResponseMsg());
                }
            }

            @Override
            public void onNetworkError(String message) {
                verifyCallback.networkError(message);
            }
        });
    }
}
