/*
 * Sends add-bank-card requests chosen by request code. 1045 posts the order fields to
 * standardCashier/addCard.do. 1046 adds identity, channel, card type and optional
 * face-verification data and posts to card/noCardAddCardValidate.do. Other codes send nothing.
 * Both requests serialize a map with fastjson, encrypt it into the parameters and queue it without
 * cache. Success goes through createResponseListener. The two error-listener factories differ in
 * what the caller receives: null after a reported failure for 1045, or a CashierBean carrying the
 * error for 1046. Login-required errors are only logged and never reach the listener.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst.net;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.kernel.utils.net.NeedLogonError;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求入口
 *
 */
public class QPayBankCardNetHelper<T> extends SdkNetDataHelperBuilder<T> {
    public static final String SERVICE_URL = ConfigNetwork.getInstance().sdkServiceUrl;

    @Override
    public void sendNetRequest(Bundle bundle, int reqCode, NetDataListener<CashierBean> netDataListener, Class<T> clazz) {
        // A code other than 1045 or 1046 sends no request, and the listener is never called.
        switch (reqCode) {
            case 1045:// 新增银行卡
                sendAddCardRequest(bundle, netDataListener, clazz);
                break;
            case 1046:// 带验证的新增银行卡
                sendAddCardValidateRequest(bundle, netDataListener, clazz);
                break;
        }
    }

    /**
     * 新增银行卡
     */
    public final void sendAddCardRequest(Bundle bundle, NetDataListener<CashierBean> netDataListener, Class<T> clazz) {
        Map<String, Object> reqMap = new HashMap<>();
        // Missing string fields are sent as empty strings, while merchantOrderIds is taken as-is
        // and may be null.
        reqMap.put("payOrderId", StringUtil.getBundleString(bundle, "payOrderId", ""));
        reqMap.put("orderType", StringUtil.getBundleString(bundle, "orderType", ""));
        reqMap.put("merchantOrderIds", bundle.getStringArray("merchantOrderIds"));
        String reqs = JSON.toJSONString(reqMap);
        LogUtils.d(QPayBankCardNetHelper.class.getSimpleName(), "addCardNetRequest request param: " + reqs);
        Map<String, String> map = new HashMap<>();
        SdkEncrypt.getSymMap(map, SdkEncrypt.symEncrypt(reqs));
        // The endpoint is passed to the error listener as well, so a failure report carries the
        // URL that failed.
        CashierBeanRequest cashierBeanRequest = new CashierBeanRequest(Request.Method.POST, SERVICE_URL + "standardCashier/addCard.do", map
                , createResponseListener(netDataListener, clazz), createUploadErrorListener(netDataListener, SERVICE_URL + "standardCashier/addCard.do"));
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(cashierBeanRequest, this);
    }

    /**
     * 带验证的新增银行卡
     */
    public final void sendAddCardValidateRequest(Bundle bundle, NetDataListener<CashierBean> netDataListener, Class<T> clazz) {
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("payOrderId", StringUtil.getBundleString(bundle, "payOrderId", ""));
        reqMap.put("orderType", StringUtil.getBundleString(bundle, "orderType", ""));
        reqMap.put("merchantOrderIds", bundle.getStringArray("merchantOrderIds"));
        reqMap.put("rcsCode", StringUtil.getBundleString(bundle, "rcsCode", ""));
        reqMap.put("providerCode", StringUtil.getBundleString(bundle, "providerCode", ""));
        reqMap.put("payTypeCode", StringUtil.getBundleString(bundle, "payTypeCode", ""));
        reqMap.put("payChannelCode", StringUtil.getBundleString(bundle, "payChannelCode", ""));
        reqMap.put("name", StringUtil.getBundleString(bundle, "name", ""));
        reqMap.put("idNo", StringUtil.getBundleString(bundle, "idNo", ""));
        reqMap.put("idType", StringUtil.getBundleString(bundle, "idType", ""));
        reqMap.put("cardType", StringUtil.getBundleString(bundle, "cardType", ""));
        reqMap.put("cashierType", StringUtil.getBundleString(bundle, "cashierType", ""));
        // Defaults to false when the bundle has no flag.
        reqMap.put("checkSignStatus", bundle.getBoolean("checkSignStatus",false));//是否做签约校验

        // Face data is sent only when both the token and the serial number are non-empty; either
        // one alone is dropped.
        if (!TextUtils.isEmpty(bundle.getString("faceToken")) && !TextUtils.isEmpty(bundle.getString("faceSerialNo"))) {
            Map<String, String> validateFaceElement = new HashMap<>();
            validateFaceElement.put("faceToken", bundle.getString("faceToken"));
            validateFaceElement.put("faceSerialNo", bundle.getString("faceSerialNo"));

            reqMap.put("validateFaceElement", validateFaceElement);
        }
        String reqs = JSON.toJSONString(reqMap);
        // 请求参数含证件号与人脸凭证，不写入日志
        LogUtils.d(QPayBankCardNetHelper.class.getSimpleName(), "addCardValidateNetRequest request");
        Map<String, String> map = new HashMap<>();
        SdkEncrypt.getSymMap(map, SdkEncrypt.symEncrypt(reqs));
        CashierBeanRequest cashierBeanRequest = new CashierBeanRequest(Request.Method.POST,SERVICE_URL + "card/noCardAddCardValidate.do", map
                , createResponseListener(netDataListener, clazz), createErrorListener(netDataListener));
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(cashierBeanRequest, this);
    }


    /**
     * ErrorListener
     */
    public final Response.ErrorListener createErrorListener(final NetDataListener<CashierBean> netDataListener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                boolean isNeedLogon = error instanceof NeedLogonError;
                if (isNeedLogon) {
                    LogUtils.d(QPayBankCardNetHelper.class.getSimpleName(), "NeedLogonError:" + error.getMessage());
                } else {
                    ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
                }
                if (netDataListener != null && !isNeedLogon) {
                    CashierBean cashierBean = new CashierBean();
                    cashierBean.setError(error);
                    netDataListener.onUpdate(cashierBean);
                }
            }
        };
    }

    /**
     * ErrorListener 多包含接口信息
     */
    public final Response.ErrorListener createUploadErrorListener(final NetDataListener<CashierBean> netDataListener, final String url) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                boolean isNeedLogon = error instanceof NeedLogonError;
                if (isNeedLogon) {
                    LogUtils.d(QPayBankCardNetHelper.class.getSimpleName(), "NeedLogonError:" + error.getMessage());
                } else {
                    FunctionUtils.uploadSysNetErr(url, error);
                    ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
                }
                if (netDataListener != null && !isNeedLogon) {
                    netDataListener.onUpdate(null);
                }
            }
        };
    }

    /**
     * Sends nothing and never calls either listener.
     */
    @Override
    public void sendNetRequestWithErrorListener(Bundle bundle, int reqCode, NetDataListener<CashierBean> netDataListener, Response.ErrorListener errorListener, Class<T> clazz) {

    }

    /**
     * Sends nothing and returns null.
     */
    @Override
    public String sendNetRequestWithErrorListenerBySn(Bundle bundle, int reqCode, NetDataListener<CashierBean> netDataListener, Response.ErrorListener errorListener, Class<T> clazz) {
        return null;
    }
}
