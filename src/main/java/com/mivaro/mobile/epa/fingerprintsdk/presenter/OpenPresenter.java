package com.mivaro.mobile.epa.fingerprintsdk.presenter;

import com.mivaro.mobile.epa.fingerprintsdk.common.FpEnvConfig;
import com.mivaro.mobile.epa.fingerprintsdk.model.RetryPwdBean;
import com.mivaro.mobile.epa.fingerprintsdk.model.ServerMessageBean;
import com.mivaro.mobile.epa.fingerprintsdk.model.SpwdCheckBean;
import com.mivaro.mobile.epa.fingerprintsdk.request.FpBaseRequest;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server side of opening fingerprint pay, in three steps: enroll (does opening need a password,
 * and which), init (with the password: the server's registration request for the authenticator), and
 * pay (the authenticator's signed answer, which opens it).
 */
public class OpenPresenter {

    public static final String SERVICE_ENROLL = "openBiometricCheck";
    public static final String SERVICE_INIT = "openBiometricInit";
    public static final String SERVICE_PAY = "openBiometric";

    /** Errors of every step; resumeInputPwd asks for the password again (a wrong one). */
    public interface OpenCallback {
        void resumeInputPwd(String msg);

        void networkError(String errorCode);

        void serviceError(String errorCode, String msg);
    }

    public interface OpenEnrollCallback {
        void callback(boolean needSpwd, String spwdType);
    }

    public interface OpenInitCallback {
        void callback(String data);
    }

    public interface OpenPayCallback {
        void onSuccess();
    }

    public void sendOpenEnrollReq(String ifaaVersion, int authType, final OpenEnrollCallback enrollCallback,
                                  final OpenCallback openCallback) {
        JSONObject data;
        try {
            data = FpBaseRequest.commonData(authType, ifaaVersion);
        } catch (JSONException e) {
            LogUtils.logException(e);
            openCallback.networkError(e.getMessage());
            return;
        }
        FpBaseRequest.send(FpEnvConfig.getInstance().getFpPayUrl(), SERVICE_ENROLL, data, new FpBaseRequest.ResponseHandler() {
            @Override
            public void onResponse(JSONObject response, String key) {
                SpwdCheckBean bean = new SpwdCheckBean(response, key);
                if (FpBaseRequest.SUCCESS_CODE.equals(bean.getResponseCode())) {
                    enrollCallback.callback(bean.needSpwd, bean.spwdType);
                } else {
                    openCallback.serviceError(bean.getResponseCode(), bean.getResponseMsg());
                }
            }

            @Override
            public void onNetworkError(String message) {
                openCallback.networkError(message);
            }
        });
    }

    /**
     * @param safeKeyboard the password comes from the safe keyboard (already encrypted by it): sent to
     *                     the secure URL
     * @param pwdType      "00" open password, "01" pay password, "-1" none
     */
    public void sendOpenInitReq(boolean safeKeyboard, String authData, int authType, String ifaaVersion,
                                String password, String pwdType, final OpenInitCallback initCallback,
                                final OpenCallback openCallback) {
        JSONObject data;
        try {
            data = FpBaseRequest.commonData(authType, ifaaVersion);
            data.put("authData", authData == null ? "" : authData);
            data.put("password", password == null ? "" : password);
            data.put("pwdType", pwdType == null ? "" : pwdType);
        } catch (JSONException e) {
            LogUtils.logException(e);
            openCallback.networkError(e.getMessage());
            return;
        }
        String url = safeKeyboard ? FpEnvConfig.getInstance().getSecurityFpPayUrl() : FpEnvConfig.getInstance().getFpPayUrl();
        FpBaseRequest.send(url, SERVICE_INIT, data, new FpBaseRequest.ResponseHandler() {
            @Override
            public void onResponse(JSONObject response, String key) {
                RetryPwdBean bean = new RetryPwdBean(response, key);
                if (FpBaseRequest.SUCCESS_CODE.equals(bean.getResponseCode())) {
                    initCallback.callback(bean.serverResponse);
                } else if ("1".equals(bean.retryPwd) || "true".equalsIgnoreCase(bean.retryPwd)) {
                    // a wrong password that may be entered again
                    openCallback.resumeInputPwd(bean.getResponseMsg());
                } else {
                    openCallback.serviceError(bean.getResponseCode(), bean.getResponseMsg());
                }
            }

            @Override
            public void onNetworkError(String message) {
                openCallback.networkError(message);
            }
        });
    }

    public void sendOpenPayReq(String token, String authData, int authType, String ifaaVersion, String outBizNo,
                               final OpenPayCallback payCallback, final OpenCallback openCallback) {
        JSONObject data;
        try {
            data = FpBaseRequest.commonData(authType, ifaaVersion);
            data.put("authData", authData == null ? "" : authData);
            data.put("fpToken", token == null ? "" : token);
            data.put("outBizNo", outBizNo == null ? "" : outBizNo);
        } catch (JSONException e) {
            LogUtils.logException(e);
            openCallback.networkError(e.getMessage());
            return;
        }
        FpBaseRequest.send(FpEnvConfig.getInstance().getFpPayUrl(), SERVICE_PAY, data, new FpBaseRequest.ResponseHandler() {
            @Override
            public void onResponse(JSONObject response, String key) {
                ServerMessageBean bean = new ServerMessageBean(response, key);
                if (FpBaseRequest.SUCCESS_CODE.equals(bean.getResponseCode())) {
                    payCallback.onSuccess();
                } else {
                    openCallback.serviceError(bean.getResponseCode(), bean.getResponseMsg());
                }
            }

            @Override
            public void onNetworkError(String message) {
                openCallback.networkError(message);
            }
        });
    }
}
