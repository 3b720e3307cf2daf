/*
 * Builds, encrypts and queues the login-related requests of the SDK, chosen by sendNetRequest from
 * an integer method code. Each builder writes a JSON string by hand from JsonUtils fragments and
 * encrypts it with SdkEncrypt.symEncrypt. It then URL-encodes the result as UTF-8, lets
 * SdkEncrypt.getSymMap put it into a parameter map, and adds a POST CashierBeanRequest to the
 * Volley queue without caching. Success goes to the caller's listener through
 * createResponseListener. Errors go either to a listener that only dismisses progress and toasts,
 * or, for the risk check, to one that also hands the error back to the caller.
 */
package com.mivaro.mobile.paysdk.pay.sdklogin.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.JsonUtils;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.kernel.utils.net.NeedLogonError;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class NewSdkLoginNetHelper<T> extends SdkNetDataHelperBuilder<T> {

    public static final String LOG_TAG = "NewSdkLoginNetHelper";
    /**
     * Read once when the class loads, so later changes to ConfigNetwork are not picked up. Each
     * endpoint path is appended directly, so the base URL must end with a path separator.
     */
    public static final String serviceUrl = ConfigNetwork.getInstance().sdkServiceUrl;

    public static String getLogTag() {
        return LOG_TAG;
    }

    @Override
    public void sendNetRequest(Bundle arguments, int method, NetDataListener<CashierBean> dataListener, Class<T> clazz) {
        // 1021 and 1019 share one builder and differ only in isPassword (false sends the SMS code,
        // true the password). Any other code falls to default and sends nothing, with no callback
        // to the listener.
        switch (method) {
            case 1020:
                requestLoginPhoneCode(arguments, dataListener, clazz);
                break;
            case 1021:
                loginAndShowCashier(arguments, false, dataListener, clazz);
                break;
            case 1019:
                loginAndShowCashier(arguments, true, dataListener, clazz);
                break;
            case 1022:
                // The bind request reads nothing from arguments.
                sdkBindAccount(dataListener, clazz);
                break;
            case 1028:
                checkRiskBeforeLogin(arguments, dataListener, clazz);
                break;

            case 1048:
                getSlidingTicket(arguments, dataListener, clazz);
                break;

            case 1049:
                validateSlidingTicket(arguments, dataListener, clazz);
                break;

            default:
                break;
        }
    }

    /**
     * sdkLoginCashier 接口
     */
    public final void loginAndShowCashier(Bundle arguments, boolean isPassword,
                                                      NetDataListener<CashierBean> dataListener,
                                                      Class<T> clazz){
        // The trailing "?" stays on the URL; the parameters are handed to the request as a map
        // rather than appended here.
        String requestUrl = serviceUrl + "showNewCashier/loginAndShowNewCashier.do?";

        // Braces and commas are written by hand around the JsonUtils fragments, so adding a field
        // means adding both its fragment and a separating comma. The deviceInfo, platformType,
        // riskCtlInfo and platformInfo blocks match the first blocks of checkRiskBeforeLogin.
        StringBuilder param = new StringBuilder()
                .append("{")
                .append(JsonUtils.buildJsonParamByMapObject(getDeviceBaseInfo(), "deviceInfo"))
                .append(",")
                .append(JsonUtils.buildJsonParamByStrObject("02", "platformType"))
                .append(",")
                .append(JsonUtils.buildJsonParamByMapObject(getFullDeviceInfo(), "riskCtlInfo"))
                .append(",")
                .append(JsonUtils.buildJsonParamByMapObject(getCommonParams(arguments), "platformInfo"));

        /**
         * 构造认证信息
         */
        Map<String, Object> authInfoMap = new HashMap<>();
        //订单信息
        authInfoMap.put("orderInfo", "");
        //会员标识
        authInfoMap.put("memberID", arguments.getString("memberID"));
        // Both modes always send loginPWD and code, with the unused one as an empty string.
        // Password login sends loginType "0"; SMS login sends loginType "1".
        if (isPassword) {
            //密码登录
            authInfoMap.put("loginPWD", arguments.getString("loginPWD"));
            authInfoMap.put("code",  "");
            authInfoMap.put("loginType", "0");

        } else {
            authInfoMap.put("loginPWD", "");
            //验证码登录
            authInfoMap.put("code",  arguments.getString("code"));
            authInfoMap.put("loginType", "1");
            // Added only when non-empty, unlike the other builders, which test containsKey; a key
            // holding "" is sent by them but left out here.
            if(!TextUtils.isEmpty(arguments.getString("smsValidateType"))){
                authInfoMap.put("smsValidateType", arguments.getString("smsValidateType"));
            }
        }
        /**
         * 认证信息
         */
        param.append(",")
                .append(JsonUtils.buildJsonParamByMapObject(authInfoMap, "authInfo"))
                .append("}");

        // the auth info carries the password or SMS code, so the params are not logged
        LogUtils.d(LOG_TAG, "sdkLoginCashier request sent");

        CashierBeanRequest request = null;
        try {
            String requestData = param.toString();
            HashMap<String, String> paramMap = new HashMap<>();
            // The JSON is encrypted first and then URL-encoded, and that result is what getSymMap
            // places in the parameter map.
            SdkEncrypt.getSymMap(paramMap, URLEncoder.encode(SdkEncrypt.symEncrypt(requestData), "UTF-8"));
            request = new CashierBeanRequest(Request.Method.POST, requestUrl, paramMap,
                    createResponseListener(dataListener, clazz), createProgressErrorListener());
        } catch (Exception e) {
            // Any failure while encrypting, encoding or building the request is only logged here.
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * sendLoginPhoneCode 验证码接口
     */
    public final void requestLoginPhoneCode(Bundle arguments, NetDataListener<CashierBean> dataListener,
                                       Class<T> clazz) {
        String requestUrl = serviceUrl + "user/sendLoginPhoneCode.do?";
        StringBuilder param = new StringBuilder();
        Map<String, Object> paramMap = new HashMap<>();
        // Unlike the login and risk requests, platformInfo here holds only builderVersion rather
        // than getCommonParams(arguments).
        paramMap.put("builderVersion", KernelConfig.BUILDER_VERSION);
        param.append("{")
             .append(JsonUtils.buildJsonParamByStrObject(arguments.getString("userAlias"), "userAlias"))
             .append(",")
             .append(JsonUtils.buildJsonParamByMapObject(paramMap, "platformInfo"));
        // containsKey is true even when the stored value is null or empty, so such a value is
        // still added as smsValidateType.
        if(arguments.containsKey("smsValidateType")){
            param.append(",")
                    .append(JsonUtils.buildJsonParamByStrObject(arguments.getString("smsValidateType"), "smsValidateType"));
        }
        param.append("}");
        LogUtils.d(LOG_TAG, "sdkGetPhoneCode request param:" + param.toString());

        CashierBeanRequest request = null;
        try {
            String requestData = param.toString();
            HashMap<String, String> symMap = new HashMap<>();
            SdkEncrypt.getSymMap(symMap,
                    URLEncoder.encode(SdkEncrypt.symEncrypt(requestData), "UTF-8"));
            request = new CashierBeanRequest(Request.Method.POST, requestUrl, symMap,
                    createResponseListener(dataListener, clazz), createProgressErrorListener());
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);

    }


    public final void sdkBindAccount(NetDataListener<CashierBean> dataListener, Class<T> clazz){
        String requestUrl = serviceUrl + "user/sdkBindEppUserWithoutPwd.do?";
        StringBuilder param = new StringBuilder();

        // The body is the empty JSON object, encrypted and sent like every other request.
        param.append("{")
                .append("}");

        LogUtils.d(LOG_TAG, "sdkBindAccount request param:" + param.toString());

        CashierBeanRequest request = null;
        try {
            String requestData = param.toString();
            HashMap<String, String> symMap = new HashMap<>();
            SdkEncrypt.getSymMap(symMap, URLEncoder.encode(SdkEncrypt.symEncrypt(requestData), "UTF-8"));
            request = new CashierBeanRequest(Request.Method.POST, requestUrl, symMap,
                    createResponseListener(dataListener, clazz), createProgressErrorListener());
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * Sends device, risk and platform data with the account name before login. Unlike the other
     * builders, it reports failures back to the caller.
     */
    public final void checkRiskBeforeLogin(Bundle arguments, NetDataListener<CashierBean> dataListener, Class<T> clazz){
        String requestUrl = serviceUrl + "loginRisk/riskControlBeforeLogin.do?";

        StringBuilder param = new StringBuilder()
                .append("{")
                .append(JsonUtils.buildJsonParamByMapObject(getDeviceBaseInfo(), "deviceInfo"))
                .append(",")
                .append(JsonUtils.buildJsonParamByStrObject("02", "platformType"))
                .append(",")
                .append(JsonUtils.buildJsonParamByStrObject(arguments.getString("eppAccountName"), "eppAccountName"))
                .append(",")
                .append(JsonUtils.buildJsonParamByMapObject(getFullDeviceInfo(), "riskCtlInfo"))
                .append(",")
                .append(JsonUtils.buildJsonParamByMapObject(getCommonParams(arguments), "platformInfo"));

        if(arguments.containsKey("smsValidateType")){
            param.append(",")
                    .append(JsonUtils.buildJsonParamByStrObject(arguments.getString("smsValidateType"), "smsValidateType"));
        }
        param.append("}");

        LogUtils.d(LOG_TAG, "sdkRiskControl request param:" + param.toString());

        CashierBeanRequest request = null;
        try {
            String requestData = param.toString();
            HashMap<String, String> symMap = new HashMap<>();
            SdkEncrypt.getSymMap(symMap,
                    URLEncoder.encode(SdkEncrypt.symEncrypt(requestData), "UTF-8"));
            // createCallbackErrorListener is used only here, so a failed risk check reaches
            // dataListener as a CashierBean carrying the error.
            request = new CashierBeanRequest(Request.Method.POST, requestUrl, symMap,
                    createResponseListener(dataListener, clazz), createCallbackErrorListener(dataListener));

        }catch (Exception e){
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * getSlidingTicket
     */
    public final void getSlidingTicket(Bundle arguments,
                                  NetDataListener<CashierBean> listener, Class<T> clazz){
        String requestUrl = serviceUrl + "sliderPuzzle/register.do?";

        // Sends sceneId, valiNo and captchaCode from arguments. A missing key is read as null by
        // Bundle.getString and passed to JsonUtils as is.
        StringBuilder param = new StringBuilder()
                .append("{")
                .append(JsonUtils.buildJsonParamByStrObject(arguments.getString("sceneId"), "sceneId"))
                .append(",")
                .append(JsonUtils.buildJsonParamByStrObject(arguments.getString("valiNo"), "valiNo"))
                .append(",")
                .append(JsonUtils.buildJsonParamByStrObject(arguments.getString("captchaCode"), "captchaCode"))
                .append("}");

        LogUtils.d(LOG_TAG, "getSlidingTicket request param:" + param.toString());

        CashierBeanRequest request = null;
        try {
            String requestData = param.toString();
            HashMap<String, String> symMap = new HashMap<>();
            SdkEncrypt.getSymMap(symMap,
                    URLEncoder.encode(SdkEncrypt.symEncrypt(requestData), "UTF-8"));
            request = new CashierBeanRequest(Request.Method.POST, requestUrl, symMap,
                    createResponseListener(listener, clazz), createProgressErrorListener());
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * validateSlidingTicket
     */
    public final void validateSlidingTicket(Bundle arguments,
                                       NetDataListener<CashierBean> listener, Class<T> clazz){
        String requestUrl = serviceUrl + "sliderPuzzle/validate.do?";

        // Sends payOrderId, token, valiNo and sceneId. The valiNo and sceneId keys are the same
        // ones getSlidingTicket reads, so one arguments bundle can carry both.
        StringBuilder param = new StringBuilder()
                .append("{")
                .append(JsonUtils.buildJsonParamByStrObject(arguments.getString("payOrderId"), "payOrderId"))
                .append(",")
                .append(JsonUtils.buildJsonParamByStrObject(arguments.getString("token"), "token"))
                .append(",")
                .append(JsonUtils.buildJsonParamByStrObject(arguments.getString("valiNo"), "valiNo"))
                .append(",")
                .append(JsonUtils.buildJsonParamByStrObject(arguments.getString("sceneId"), "sceneId"))
                .append("}");

        LogUtils.d(LOG_TAG, "checkSlidingTicket request param:" + param.toString());

        CashierBeanRequest request = null;
        try {
            String requestData = param.toString();
            HashMap<String, String> symMap = new HashMap<>();
            SdkEncrypt.getSymMap(symMap,
                    URLEncoder.encode(SdkEncrypt.symEncrypt(requestData), "UTF-8"));
            request = new CashierBeanRequest(Request.Method.POST, requestUrl, symMap,
                    createResponseListener(listener, clazz), createProgressErrorListener());
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * Used by every builder except checkRiskBeforeLogin.
     */
    public final Response.ErrorListener createProgressErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Progress is dismissed for every error. A NeedLogonError is only logged, any
                // other error is toasted, and the caller's listener hears nothing either way.
                ProgressView.getInstance().dismissProgress();
                if (error instanceof NeedLogonError) {
                    LogUtils.d(LOG_TAG, "NeedLogonError:" + error.getMessage());
                } else {
                    ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
                }
            }
        };
    }

    /**
     * The caller's listener is captured by the returned anonymous class, so it is held for as long
     * as the queued request keeps this error listener.
     */
    public final Response.ErrorListener createCallbackErrorListener(final NetDataListener<CashierBean> listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike createProgressErrorListener, this leaves the progress view alone. A
                // NeedLogonError is only logged. Any other error is toasted and then sent to a
                // non-null listener as a new CashierBean holding that error.
                boolean isNeedLogonError = error instanceof NeedLogonError;
                if (isNeedLogonError) {
                    LogUtils.d(LOG_TAG, "NeedLogonError:" + error.getMessage());
                } else {
                    ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
                }
                if (null != listener && !isNeedLogonError) {
                    CashierBean cashierBean = new CashierBean();
                    cashierBean.setError(error);
                    listener.onUpdate(cashierBean);
                }

            }
        };
    }

    /**
     * Left empty: calls through this entry point send nothing and invoke neither listener.
     */
    @Override
    public void sendNetRequestWithErrorListener(Bundle arguments, int method,
                                                NetDataListener<CashierBean> dataListener, Response.ErrorListener errorListener,
                                                Class<T> clazz) {

    }

    @Override
    public String sendNetRequestWithErrorListenerBySn(Bundle arguments, int method,
                                                      NetDataListener<CashierBean> dataListener, Response.ErrorListener errorListener,
                                                      Class<T> clazz) {
        // Sends nothing and always returns null.
        return null;
    }
}
