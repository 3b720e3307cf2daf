/*
 * Drives the authentication and account-binding flow through static state that all its methods
 * share. authenticate stores the caller's callback and parameters, then startAuthenticate checks
 * the device id, copies the parameters into Cache and calls checkBindLogin to send the bind check
 * request. An error result goes to processBindResult, which fills Cache and then asks the caller
 * for user authorization, opens the bind page, registers silently, hands off to risk handling, or
 * reports failure. success and most fail calls report to the callback and then drop it.
 */
package com.mivaro.mobile.epa.authenticate.login.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.NetworkKits.net.toolbox.CookieHandlerProxy;
import com.mivaro.mobile.epa.authenticate.login.AuthenticateProxy;
import com.mivaro.mobile.epa.authenticate.login.activity.BindAccountActivity;
import com.mivaro.mobile.epa.authenticate.login.model.CheckBindLoginModel;
import com.mivaro.mobile.epa.authenticate.login.model.RegisterBindModel;
import com.mivaro.mobile.epa.authenticate.login.model.entity.BundleKey;
import com.mivaro.mobile.epa.authenticate.login.model.entity.Merchant;
import com.mivaro.mobile.epa.authenticate.login.request.AuthLoginRequest;
import com.mivaro.mobile.epa.authenticate.login.request.DefaultResponseListener;
import com.mivaro.mobile.epa.authenticate.login.request.ErrorProcess;
import com.mivaro.mobile.epa.authenticate.login.request.RequestParams;
import com.mivaro.mobile.epa.authenticate.login.utils.AuthLoginRouter;
import com.mivaro.mobile.epa.authenticate.login.utils.RiskUtils;
import com.mivaro.mobile.epa.authenticate.login.utils.StringUtils;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;
import com.mivaro.mobile.epa.kits.utils.EditInputRuleUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.RiskTokenUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 鉴权登录流程管理
 */
public class AuthLoginManager {
    public static final String TAG = "AuthLoginManager";
    /**
     * A new value is created for each bind check and also installed in EpaEncrypt. It stays empty
     * until checkBindLogin runs.
     */
    public static String randomKey = "";
    /**
     * The caller's callback. It is null once a flow has finished or been cancelled, and then every
     * reporting method does nothing.
     */
    public static AuthenticateProxy.AuthCallback callback;
    /**
     * The caller's raw parameters. startAuthenticate copies them into Cache and checkBindLogin
     * sends them as they are.
     */
    public static HashMap<String, String> authParams;
    public static String channelSource;
    public static String registerSource;

    public static void handleBindResult(Context context, String resultCode, String resultMsg, CheckBindLoginModel model) {
        processBindResult(context, resultCode, resultMsg, model);
    }

    /**
     * Only drops the callback without notifying it, unlike cancel, which reports CANCEL first.
     */
    public static void authCancel() {
        clearCallback();
    }

    public static void authenticate(Context context, HashMap<String, String> map, AuthenticateProxy.AuthCallback callback2) {
        // Cookies from any earlier session are removed before the new flow starts.
        CookieHandlerProxy.getInstance().deleteAllCookie();
        callback = callback2;
        authParams = map;
        startAuthenticate(context);
    }

    public static void authorization(Context context) {
        Bundle bundle;
        // The next screen depends on what the bind check stored in Cache. An existing account
        // opens the bind page with phone and name. Otherwise silent registration runs when it is
        // enabled, and if it is not, the bind page opens on its not-my-account view.
        if (Cache.accountExist) {
            bundle = new Bundle();
            bundle.putString(BundleKey.PHONE, Cache.userAlias);
            bundle.putString(BundleKey.NAME, Cache.name);
            AuthLoginRouter.openActivity(context, BindAccountActivity.class, bundle);
        } else if (AuthenticateProxy.isSilentRegister()) {
            registerSilently(context);
        } else {
            bundle = new Bundle();
            bundle.putString("to_page", "page_not_my_account");
            AuthLoginRouter.openActivity(context, BindAccountActivity.class, bundle);
        }
    }

    public static String getTag() {
        return TAG;
    }

    public static void startAuthenticate(Context context) {
        // A device id is required before anything else, and without one the flow fails with
        // ERROR_PERMISSION. With no stored parameters it fails with CANCEL, so authParams must be
        // set first, as authenticate does.
        if (initDeviceId(context)) {
            HashMap<String, String> hashMap = authParams;
            if (hashMap != null) {
                // Keys missing from the map become null in Cache, and those values are later
                // copied into registration requests.
                Cache.appId = hashMap.get("appId");
                Cache.merchantNo = authParams.get("merchantNo");
                Cache.merchantUserNo = authParams.get("merchantUserNo");
                Cache.signType = authParams.get("signType");
                Cache.signkeyIndex = authParams.get("signkeyIndex");
                Cache.timestamp = authParams.get("timestamp");
                Cache.userAlias = authParams.get("userAlias");
                Cache.version = authParams.get("version");
                Cache.sign = authParams.get("sign");
                // This overwrites the default channel source in Cache, with null if the map lacks
                // the key.
                Cache.channelSource = authParams.get("channelSource");
                checkBindLogin(context);
                return;
            }
            AuthLoginManager.fail("CANCEL", "缺少参数");
            return;
        }
        AuthLoginManager.fail("ERROR_PERMISSION", "获取手机信息失败，请开启权限后重试");
    }

    public static void cancel() {
        AuthLoginManager.fail("CANCEL", "CANCEL_MSG");
    }

    /**
     * Process-wide snapshot of the current flow: the caller's merchant signing fields, the device
     * id, and account details written by processBindResult. No method here resets these fields, so
     * each keeps its value until it is overwritten.
     */
    public static class Cache {
        public static String name;
        public static boolean accountExist;
        public static String activeFlag;
        public static String userNo;
        public static String userAlias;
        public static String certType;
        public static String bindMobile;
        public static String ticketBind;
        public static String ticketRegister;
        public static String ticketRisk;
        public static String ticketRiskIdCardLogin;
        public static String ticketRiskSMSLogin;
        public static String merchantNo;
        public static String merchantUserNo;
        public static String signkeyIndex;
        public static String signType;
        public static String sign;
        public static String version;
        public static String timestamp;
        public static String appId;
        public static String deviceId;
        public static String channelSource = "04";
    }

    /**
     * Stores the device id in Cache as a side effect. An empty or null id counts as failure.
     */
    public static boolean initDeviceId(Context context) {
        Cache.deviceId = DeviceInfoUtil.getDeviceId(context);
        return !TextUtils.isEmpty(Cache.deviceId);
    }

    public static void clearCallback() {
        callback = null;
    }

    public static void registerSilently(final Context context) {
        LogUtils.e(TAG, "doRegisterSilent");
        // Auto-login registration parameters are built from Cache, so startAuthenticate must have
        // filled it first.
        AuthLoginRequest.registBindAutoLogin(getRegisterParam(context, true, null, null), new DefaultResponseListener<RegisterBindModel>(RegisterBindModel.class) {

            @Override
            public void onSuccess(RegisterBindModel model) {
                super.onSuccess(model);
                LogUtils.e(AuthLoginManager.getTag(), "自动注册并绑定成功");
                AuthLoginManager.success(model.merchant);
            }

            @Override
            public void onError(String resultCode, String resultMsg) {
                super.onError(resultCode, resultMsg);
                RegisterBindModel model = getModel();
                // Risk handling gets the first chance. When it takes over, no failure is reported
                // and ErrorProcess is skipped.
                if (model != null && RiskUtils.processRisk(context, resultCode, resultMsg, model.smsLoginTicket, model.maskBindPhone, null, model.idCardLoginTicket)) {
                    return;
                }
                // Any other code except LC00001, which ErrorProcess reports as SERVER_ERROR, is
                // reported as UNKOWN_ERROR with the server message.
                if ("LC00005".equals(resultCode)) {
                    AuthLoginManager.fail("BIND_FAILED", "绑定失败");
                } else if ("BIND_FAILED".equals(resultCode)) {
                    AuthLoginManager.fail("BIND_FAILED", "注册失败");
                } else if (!"LC00001".equals(resultCode)) {
                    AuthLoginManager.fail("UNKOWN_ERROR", resultMsg);
                }
                // ErrorProcess still runs after a failure has already been reported through the
                // callback.
                ErrorProcess.process(resultCode, resultMsg);
            }
        });
    }

    /**
     * Reports to the callback if one is set, then drops it unless the key is needUserAuth, so that
     * key keeps the caller attached for a later result.
     */
    public static void fail(String key, String msg) {
        if (null != callback) {
            callback.onFailure(key, msg);
        }
        if (!"needUserAuth".equals(key)) {
            clearCallback();
        }
    }

    public static void checkBindLogin(final Context context) {
        // A new random key is generated and registered with EpaEncrypt before each bind check
        // request is sent.
        randomKey = EpaEncrypt.createRandomPass();
        EpaEncrypt.setRandomPass(randomKey);
        LogUtils.e(TAG, "设置randomKey");
        AuthLoginRequest.checkBindAutoLogin(context, authParams, new DefaultResponseListener<CheckBindLoginModel>(CheckBindLoginModel.class) {

            @Override
            public void onSuccess(CheckBindLoginModel model) {
                super.onSuccess(model);
                AuthLoginManager.success(model.merchant);
            }

            @Override
            public void onError(String resultCode, String resultMsg) {
                super.onError(resultCode, resultMsg);
                // An empty result code replaces the message with NETWORK_ERROR, which then flows
                // into either branch below.
                if (TextUtils.isEmpty(resultCode)) {
                    resultMsg = "NETWORK_ERROR";
                }
                // Without a parsed model there is nothing to route on, so the flow ends with
                // UNKOWN_ERROR.
                if (getModel() == null) {
                    AuthLoginManager.fail("UNKOWN_ERROR", resultMsg);
                    return;
                }
                AuthLoginManager.handleBindResult(context, resultCode, resultMsg, getModel());
            }
        });
    }

    /**
     * Builds registration parameters in one of two modes. autoLogin uses the cached alias with
     * type 02 and an empty SMS code, while manual mode uses the given phone, type 01, the captcha
     * and the cached register ticket. Any exception is only logged, so the caller may receive a
     * partly filled set.
     */
    public static RequestParams getRegisterParam(Context context, boolean autoLogin, String phone, String captcha) {
        RequestParams params = new RequestParams();
        try {
            if (autoLogin) {
                params.put("alias", Cache.userAlias);
                params.put("registrationType", "02");
                params.put("smsCode", "");
            } else {
                params.put("alias", phone);
                params.put("registrationType", "01");
                params.put("smsCode", captcha);
                params.put("ticket", Cache.ticketRegister);
            }
            params.put("version", Cache.version);
            params.put("appId", Cache.appId);
            params.put("signType", Cache.signType);
            params.put("signkeyIndex", Cache.signkeyIndex);
            params.put("timestamp", Cache.timestamp);
            params.put("sign", Cache.sign);
            params.put("merchantNo", Cache.merchantNo);
            params.put("merchantUserNo", Cache.merchantUserNo);
            params.put("userAlias", Cache.userAlias);
            params.put("sceneType", "1");
            params.put("clientMAC", DeviceInfoUtil.getMacAddress(context));
            params.put("channelSource", channelSource);
            params.put("deviceId", Cache.deviceId);
            params.put("deviceFingerCookie", "");
            // tunnelData nests terminal and device details under a CSI object.
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("systemId", "FTIS");
            jsonObject2.put("registerSource", registerSource);
            jsonObject2.put("terminal", "13");
            jsonObject2.put("terminalId", "45");
            jsonObject2.put("accountType", "PERSON");
            jsonObject2.put("deviceId", Cache.deviceId);
            // For example, an alias that isMobileNo accepts gives 02, and any other alias gives
            // 01.
            jsonObject2.put("eppAccountType", EditInputRuleUtil.isMobileNo(Cache.userAlias) ? "02" : "01");
            jsonObject2.put("appName", "融合钱包");
            jsonObject2.put("appVerision", "1.0.0");
            jsonObject2.put("appToken", RiskTokenUtil.getInstance().getToken());
            jsonObject.put("CSI", jsonObject2);
            params.put("tunnelData", jsonObject);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return params;
    }

    /**
     * Unlike fail, this leaves the callback in place, so the caller can still receive a later
     * success or failure.
     */
    public static void notifyNeedUserAuth() {
        if (null != callback) {
            callback.onFailure("needUserAuth", "needUserAuth");
        }
    }

    /**
     * Branch order matters. The two account-found codes are checked first, then risk handling,
     * then LC00001, so a risk case carrying LC00001 is handled as risk. LC00002 copies the full
     * account snapshot into Cache, while LC00004 copies only accountExist. A null model does
     * nothing and leaves the callback without any result.
     */
    public static void processBindResult(Context context, String resultCode, String resultMsg, CheckBindLoginModel model) {
        if (model != null) {
            if (StringUtils.equals("LC00002", resultCode)) {
                Cache.userAlias = model.userAlias;
                Cache.userNo = model.userNo;
                Cache.name = model.name;
                Cache.accountExist = model.accountExist;
                Cache.activeFlag = model.activeFlag;
                Cache.certType = model.certType;
                Cache.bindMobile = model.bindMobile;
                if (AuthenticateProxy.isNeedOuterAuthPage()) {
                    notifyNeedUserAuth();
                } else {
                    authorization(context);
                }
            } else if (StringUtils.equals("LC00004", resultCode)) {
                Cache.accountExist = model.accountExist;
                if (AuthenticateProxy.isNeedOuterAuthPage()) {
                    notifyNeedUserAuth();
                } else {
                    authorization(context);
                }
            } else if (RiskUtils.processRisk(context, resultCode, resultMsg, model.smsLoginTicket, model.maskBindPhone, model.certType, model.idCardLoginTicket)) {
                LogUtils.e(TAG, "处理风控");
            } else if (StringUtils.equals("LC00001", resultCode)) {
                AuthLoginManager.fail("SERVER_ERROR", resultMsg);
            } else if (TextUtils.isEmpty(model.userAlias)) {
                Bundle bundle = new Bundle();
                bundle.putString("to_page", "page_not_my_account");
                AuthLoginRouter.openActivity(context, BindAccountActivity.class, bundle);
            } else {
                AuthLoginManager.fail("UNKOWN_ERROR", resultMsg);
            }
        }
    }

    /**
     * Passes the address to the caller only while a flow's callback is set.
     */
    public static void openUrl(String uri) {
        if (null != callback) {
            callback.onOpenUrl(uri);
        }
    }

    public static void success(Merchant merchant) {
        // Finishes every tracked login activity before informing the caller, then drops the
        // callback so later reports go nowhere.
        ActivityManager.clear();
        // merchant must be non-null here, since its info is read directly.
        ExchangeRmdNumUtil.setUserInfo(merchant.info);
        if (null != callback) {
            callback.onSuccess();
        }
        clearCallback();
    }
}
