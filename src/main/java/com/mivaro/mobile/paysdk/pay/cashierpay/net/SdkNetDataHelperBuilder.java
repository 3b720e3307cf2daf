/*
 * Base for the cashier network helpers: subclasses supply the three send methods, and this class
 * gives them shared pieces for building and answering a request. The two append helpers add extra
 * JSON fields to a request body being built in a StringBuilder, and each writes its own leading
 * comma, so call them after at least one field and before the closing brace.
 * createResponseListener wraps a NetDataListener in a Volley listener that parses the bean's JSON
 * into the caller's class before passing the bean on.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.net;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.IfaaSdkHelper;
import com.mivaro.mobile.paysdk.kernel.utils.JsonUtils;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkPreferenceUtil;

import java.util.UUID;

/**
 * 收银台网络请求方式
 */
public abstract class SdkNetDataHelperBuilder<T> extends NetDataHelper {


    public abstract String sendNetRequestWithErrorListenerBySn(Bundle bundle, int type, NetDataListener<CashierBean> listener, Response.ErrorListener mErrorListener, Class<T> cls);


    public abstract void sendNetRequest(Bundle bundle, int type, NetDataListener<CashierBean> listener, Class<T> cls);


    public abstract void sendNetRequestWithErrorListener(Bundle bundle, int type, NetDataListener<CashierBean> listener, Response.ErrorListener mErrorListener, Class<T> cls);

    /***
     * 添加免密等开关
     * @param sb
     */
    public void appendPaySwitchParams(StringBuilder sb){
        // Each switch read from preferences (default false) adds one guide field with the value
        // "1" only when it is on; a switch that is off or was never stored adds nothing.
        if(SdkPreferenceUtil.getBoolean(CashierApplication.getInstance(),
                "fingerPaySwitch",false)){
            sb.append(",");
            sb.append(JsonUtils.buildJsonParamByStrObject("1", "fingerprintGuide"));
        }
        if(SdkPreferenceUtil.getBoolean(CashierApplication.getInstance(),
                "flashingPaySwitch",false)){
            sb.append(",");
            sb.append(JsonUtils.buildJsonParamByStrObject("1", "jotpayGuide"));
        }
        if(SdkPreferenceUtil.getBoolean(CashierApplication.getInstance(),
                "fastPaySwitch",false)){
            sb.append(",");
            sb.append(JsonUtils.buildJsonParamByStrObject("1", "singleclickpayGuide"));
        }
        // The count field is appended on every call, even when no switch is on, and falls back to
        // 0 when no count has been stored.
        sb.append(",");
        sb.append(JsonUtils.buildJsonParamByStrObject(SdkPreferenceUtil.getInt(CashierApplication.getInstance(),
                "fastPayNoAskCount",0), "singleClickPayLaterCount"));
    }
    /***
     * 添加ifaa的相关信息
     * @param params
     * @param sb
     */
    public void appendIfaaParams(Bundle params,StringBuilder sb){
        // All four ifaa fields are added together, and only when the bundle carries an
        // ifaaMessage; without it sb is left unchanged.
        if(params.getString("ifaaMessage")!=null) {
            sb.append(",");
            sb.append(JsonUtils.buildJsonParamByStrObject(params.getString("ifaaMessage"),"ifaaMessage"));
            sb.append(",");
            sb.append(JsonUtils.buildJsonParamByStrObject(IfaaSdkHelper.getIfaaDeviceIdByType(1),"ifaaDeviceId"));
            sb.append(",");
            // A new random UUID is made on each call, so ifaaOutBizNo differs from request to
            // request.
            sb.append(JsonUtils.buildJsonParamByStrObject(UUID.randomUUID().toString(),"ifaaOutBizNo"));
            sb.append(",");
            sb.append(JsonUtils.buildJsonParamByStrObject(KernelConfig.IFAA_VERSION,"ifaaVersion"));
        }
    }

    /**
     * The listener does nothing when listener is null; otherwise the caller always gets exactly
     * one onUpdate call, with either null or the bean.
     */
    public Response.Listener<CashierBean> createResponseListener(final NetDataListener<CashierBean> listener,final Class<T> cls) {
        Response.Listener<CashierBean> response = new Response.Listener<CashierBean>() {
            @Override
            public void onResponse(CashierBean response) {
                if (listener != null) {
                    // A missing response is passed on as null rather than dropped, so the caller
                    // can end its waiting state.
                    if (response == null) {
                        listener.onUpdate(null);
                        return;
                    }

                    // When the bean has no JSON object it is forwarded with its response data left
                    // unset, so the caller must not assume the typed data exists.
                    if (response.getJsonObject() != null) {
                        try {
                            // The JSON is parsed into cls, the class the caller passed in, and
                            // stored on the same bean that is then handed to the listener.
                            response.setResponseData(JSON.parseObject(response.getJsonObject().toString(), cls));

                        } catch (Exception e) {
                            // A parse failure is logged and reported as null, the same outcome the
                            // caller sees for a missing response.
                            LogUtils.e("volley", "response exception: " + e.toString());
                            listener.onUpdate(null);
                            return;
                        }
                    }

                    if (listener != null) {
                        listener.onUpdate(response);
                    }
                }
            }
        };
        return response;
    }
}
