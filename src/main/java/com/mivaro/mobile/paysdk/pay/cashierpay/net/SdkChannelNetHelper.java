/*
 * Builds the request bodies for the cashier and payment endpoints from a Bundle, encrypts them,
 * and queues them as Volley POST requests. sendNetRequest maps a numeric request code to one of
 * eight request builders, and sendNetRequestWithErrorListenerBySn always opens the cashier through
 * requestCashierShow. Each builder writes JSON by hand into a StringBuilder: one keyed fragment
 * per JsonUtils call, with commas inserted explicitly. The builders share the add* helpers, which
 * turn coupons, sales, combined-pay entries and the current pay mode into JSON strings collected
 * into one "payMode" list. The body is then encrypted, public-key for the cashier request and
 * symmetric for all others, and wrapped in a CashierBeanRequest that uses createResponseListener
 * and either a toast-only or a callback error listener. Besides the Bundle, the builders read
 * shared global state from the SNPay singleton, PaySwitchUtil and PayKernelApplication.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.net;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.utils.JsonUtils;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.PaySdkInitCoder;
import com.mivaro.mobile.paysdk.kernel.utils.PaySwitchUtil;
import com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.kernel.utils.net.NeedLogonError;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayDisCount;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayModeCertBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.salse.CoupondsSalse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.EppCombPayInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.VirtualTicketBean;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 处理渠道接口 所有net请求
 *
 * @param <T>
 */

public class SdkChannelNetHelper<T> extends SdkNetDataHelperBuilder<T> {
    /**
     * Log tag used by every LogUtils call in this class that passes a tag.
     */
    public static final String TAG = "SdkChannelNetHelper";
    /**
     * Read once from the ConfigNetwork singleton when the class is initialised, because the field
     * is static final. Every endpoint path below is appended to this base, either directly or for
     * the error-report URL.
     */
    public static final String serviceUrl = ConfigNetwork.getInstance().sdkServiceUrl;

    /**
     * Only the eight listed codes start a request. Any other code falls to the default branch and
     * returns without sending anything or calling either listener.
     */
    @Override
    public void sendNetRequest(final Bundle config, int requestCode, final NetDataListener<CashierBean> updateListener, Class<T> clazz) {
        LogUtils.d(TAG, "sendNetRequest: " + requestCode);
        // For example, requestCode 1002 calls requestSmsSend and 1047 calls requestValidatePay.
        // All other arguments are passed through unchanged.
        switch (requestCode) {
            case 1001:
                requestSubmitPay(config, updateListener, clazz);
                break;
            case 1002:
                requestSmsSend(config, updateListener, clazz);
                break;
            case 1003:
                requestSmsPayment(config, updateListener, clazz);
                break;
            case 1004:
                requestCreditInfo(config, updateListener, clazz);
                break;
            case 1005:
                requestCurrentInstallment(config, updateListener, clazz);
                break;
            case 1034:
                requestLoanInfo(config, updateListener, clazz);
                break;
            case 1037:
                requestSecondQuickSignSms(config, updateListener, clazz);
                break;
            case 1047:
                requestValidatePay(config, updateListener, clazz);
                break;
            default:
                break;
        }
    }

    @Override
    public void sendNetRequestWithErrorListener(Bundle config, int requestCode, NetDataListener<CashierBean> netDataListener, Response.ErrorListener errorListener, Class<T> classT) {

    }

    /**
     * The requestCode is ignored. Whatever code is passed, this opens the cashier and returns the
     * endpoint URL that requestCashierShow resolved.
     */
    @Override
    public String sendNetRequestWithErrorListenerBySn(Bundle config, int requestCode, NetDataListener<CashierBean> updateListener, Response.ErrorListener errListener, Class<T> clazz) {

        return requestCashierShow(config, updateListener, errListener, clazz);
    }

    /**
     * 出收银台组包
     *
     * @param initBundle
     * @param updateListener
     * @param errorListener
     */
    public final String requestCashierShow(Bundle initBundle, final NetDataListener<CashierBean> updateListener, Response.ErrorListener errorListener, Class<T> clazz) {
        // The first Bundle key found, in this order, picks the endpoint and the identifier sent:
        // qrCode, merchantOrderIds, payOrderId, businessType, token, and otherwise a default
        // group. Keys further down the chain are ignored, so a Bundle holding both payOrderId and
        // token is sent to the payOrderId endpoint and the token is dropped.
        LogUtils.d(TAG, "paymentNetRequestWithErrorListener");
        String targetUrl = serviceUrl;
        StringBuilder plaintext = new StringBuilder();
        // Holds only the single identifier of the branch taken. It is serialised below as the
        // "authInfo" object.
        Map<String, Object> authMap = new HashMap<>();
        // Here each fragment is followed by its own comma, and the final openCashierFlag fragment
        // has none before the closing brace. Any fragment added in the middle must keep that
        // pattern or the JSON breaks.
        plaintext.append("{");
        if (initBundle.containsKey("qrCode")) {
            targetUrl += "showNewCashier/unionPayShowCashier.do";
            authMap.put("qrCode", initBundle.getString("qrCode"));
        } else if (initBundle.containsKey("merchantOrderIds")) {
            LogUtils.d(TAG, "payment code SDK");
            targetUrl += "showNewCashier/sdkShowNewCashierAndCouponsByMerIds.do";
            // merchantOrderIds is stored as a String array, not a single string, so it goes into
            // authInfo as an array value.
            authMap.put("merchantOrderIds", initBundle.getStringArray("merchantOrderIds"));
        } else if (initBundle.containsKey("payOrderId")) {
            //订单信息ID
            targetUrl += "showNewCashier/sdkShowNewCashierAndCouponsByPayOrderId.do";
            authMap.put("payOrderId", initBundle.getString("payOrderId"));
        } else if (initBundle.containsKey("businessType")) {
            // 仅businessType为"1"时拼接地址
            if ("1".equals(initBundle.getString("businessType"))) {
                // Only the presence of isFromEbuy is tested, never its value. If businessType is
                // anything other than "1", neither the path nor authMap is touched, so the request
                // goes to the bare serviceUrl with an empty authInfo.
                if (initBundle.containsKey("isFromEbuy")) {
                    targetUrl += "showNewCashier/sdkShowNewCashierAndCouponsOffline.do";
                } else {
                    targetUrl += "showNewCashier/sdkEppShowNewCashierAndCouponsOffline.do";
                }
                authMap.put("orderInfo", initBundle.getString("orderInfo"));
            }
        } else if (initBundle.containsKey("token")) {
            targetUrl += "showNewCashier/sdkShowNewCashierAndCouponsByToken.do";
            // The token is sent under the "orderInfo" key, the same key the other branches use for
            // order data.
            authMap.put("orderInfo", initBundle.getString("token"));
        } else {
            // In the default group, marker keys pick among four endpoints, and only their presence
            // counts. Every path in this group sends the Bundle's "orderInfo" string.
            if (initBundle.containsKey("AccountType")) {
                LogUtils.d(TAG, "only EPP  Account SDK");
                targetUrl += "showNewCashier/sdkEppShowNewCashierAndCoupons.do";
            } else if (initBundle.containsKey("order_two_pairs")) {
                LogUtils.d(TAG, "all Account SDK order_two_pairs");
                targetUrl += "showNewCashier/sdkDeposit2ShowNewCashier.do";
            } else if (initBundle.containsKey("PAY_ORDERID_SALE")) {
                LogUtils.d(TAG, "零售云商户使用payOrderId起收银台");
                targetUrl += "showNewCashier/preOrderShowCashier.do";
            } else {
                LogUtils.d(TAG, "all Account SDK");
                targetUrl += "showNewCashier/sdkShowNewCashierAndCoupons.do";
            }
            authMap.put("orderInfo", initBundle.getString("orderInfo"));
        }
        plaintext.append(JsonUtils.buildJsonParamByMapObject(authMap, "authInfo"));
        plaintext.append(",");
        // This uses a null check rather than isEmpty, so an empty preSingleClickPay string is
        // still sent. The three SNPay values that follow are skipped when empty.
        if (initBundle.getString("preSingleClickPay") != null) {
            plaintext.append(JsonUtils.buildJsonParamByStrObject(initBundle.getString("preSingleClickPay"), "preSingleClickPay"));
            plaintext.append(",");
        }
        // These values come from the shared SNPay singleton, not from the Bundle. Whatever an
        // earlier flow left there is sent with every cashier request until it is cleared
        // elsewhere.
        if (!TextUtils.isEmpty(SNPay.getInstance().lastShowCashierSerialNo)) {
            plaintext.append(JsonUtils.buildJsonParamByStrObject(SNPay.getInstance().lastShowCashierSerialNo, "lastShowCashierSerialNo"));
            plaintext.append(",");
        }
        if (!TextUtils.isEmpty(SNPay.getInstance().loanPayWhiteToken)) {
            plaintext.append(JsonUtils.buildJsonParamByStrObject(SNPay.getInstance().loanPayWhiteToken, "loanPayWhiteToken"));
            plaintext.append(",");
        }
        if (!TextUtils.isEmpty(SNPay.getInstance().selectInstallment)) {
            plaintext.append(JsonUtils.buildJsonParamByStrObject(SNPay.getInstance().selectInstallment, "selectInstallment"));
            plaintext.append(",");
        }
        // Device and risk-control data come from base-class helpers. Platform data is derived from
        // the same initBundle through getCommonParams.
        plaintext.append(JsonUtils.buildJsonParamByMapObject(getDeviceBaseInfo(), "deviceInfo"));
        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByMapObject(getFullDeviceInfo(), "riskCtlInfo"));
        plaintext.append(",");
        // A fixed platformType value is sent on every cashier request.
        plaintext.append(JsonUtils.buildJsonParamByStrObject("02", "platformType"));
        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByMapObject(getCommonParams(initBundle), "platformInfo"));
        plaintext.append(",");
        // A fresh random value is created on each call and travels inside the body that is
        // public-key encrypted below.
        plaintext.append(JsonUtils.buildJsonParamByStrObject(SdkEncrypt.createRandomPass(), "clientKey"));
        plaintext.append(",");
        // This is the last fragment, so no comma follows it before the closing brace.
        plaintext.append(JsonUtils.buildJsonParamByStrObject(PayKernelApplication.getOpenCashierFlag(), "openCashierFlag"));
        plaintext.append("}");
        LogUtils.d(TAG, "paymentNetRequestWithErrorListener request param built");
        String jsonStr = plaintext.toString();
        CashierBeanRequest request = null;// 新建CashierBeanRequest
        HashMap<String, String> initMap = new HashMap<String, String>();
        //对数据进行公钥加密
        try {
            // This is the only request in the class encrypted through PaySdkInitCoder's public
            // key. getAsymMap fills initMap, which becomes the POST form parameters.
            String dataEncrypt = PaySdkInitCoder.encryptByPublicKey(jsonStr);
            PaySdkInitCoder.getAsymMap(initMap, dataEncrypt);
            // The caller's errorListener is used as given. This method does not build a toast or
            // callback listener of its own.
            request = new CashierBeanRequest(Request.Method.POST, targetUrl, initMap,
                    createResponseListener(updateListener, clazz), errorListener);
        } catch (Exception e) {
            // If encryption or request creation throws, the caller's listener receives a
            // VolleyError wrapping the exception. Nothing is queued, and the URL is still
            // returned.
            LogUtils.e(e.getMessage());
            if (errorListener != null) {
                errorListener.onErrorResponse(new VolleyError(e));
            }
            return targetUrl;
        }
        // The request is queued without caching, with this helper passed as the request tag.
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
        return targetUrl;
    }

    /**
     * VolleyError 弹Toast
     *
     * @param updateListener
     * @param url
     * @return
     */
    public final Response.ErrorListener buildToastErrorListener(final NetDataListener<CashierBean> updateListener, final String url) {

        // On error this dismisses the shared progress view, shows a toast, and uploads the failure
        // with the request URL. The result listener gets no CashierBean, unlike
        // buildCallbackErrorListener.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.d("mErrorListener");
                ProgressView.getInstance().dismissProgress();
                // A NeedLogonError is only logged. No toast is shown for it.
                if (volleyError instanceof NeedLogonError) {
                    LogUtils.d(TAG, "NeedLogonError:" + volleyError.getMessage());
                } else {
                    ToastUtil.showMessage(VolleyErrorHelper.getMessage(volleyError));
                }
                // The upload happens for every error type, NeedLogonError included.
                FunctionUtils.uploadSysNetErr(url, volleyError);
            }
        };
    }

    /**
     * VolleyError 返回返回错误回调码
     *
     * @param updateListener
     * @param url
     * @return
     */
    public final Response.ErrorListener buildCallbackErrorListener(final NetDataListener<CashierBean> updateListener, final String url) {

        // Does the same as the toast listener, then also reports the failure to updateListener as
        // a CashierBean holding the VolleyError. Callers that wait on updateListener can therefore
        // leave their waiting state.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.d("mErrorListener");
                ProgressView.getInstance().dismissProgress();
                // Computed once because it decides both the toast and whether the listener is
                // called back.
                boolean isNoLogin = volleyError instanceof NeedLogonError;
                if (isNoLogin) {
                    LogUtils.d(TAG, "NeedLogonError:" + volleyError.getMessage());
                } else {
                    ToastUtil.showMessage(VolleyErrorHelper.getMessage(volleyError));
                }
                FunctionUtils.uploadSysNetErr(url, volleyError);
                // No callback is made for a NeedLogonError or when there is no listener. In those
                // cases only logging and the upload happen.
                if (updateListener != null && !isNoLogin) {
                    CashierBean bean = new CashierBean();
                    bean.setError(volleyError);
                    updateListener.onUpdate(bean);
                }
            }
        };
    }

    /**
     * 获取第一张优惠券
     *
     * @param config
     */
    public final CoupondsSalse getFirstCoupon(Bundle config) {
        // Returns the first element of "coupondsSalses", or null when the list is missing or
        // empty. Later elements are never read.
        CoupondsSalse couponsSalse = null;
        ArrayList<CoupondsSalse> salesArray = config.getParcelableArrayList("coupondsSalses");
        if (salesArray != null && salesArray.size() > 0) {
            couponsSalse = salesArray.get(0);
        }
        return couponsSalse;
    }

    /**
     * 拼接其他组合支付
     *
     * @param config
     * @param payModes
     */
    public final void addOtherCombPayInfo(Bundle config, ArrayList<Object> payModes) {
        // Each EppCombPayInfo becomes one JSON string in payModes. Its available amount is sent as
        // payMoney. A missing list adds nothing.
        if (config.getParcelableArrayList("otherCombPayInfo") != null) {
            for (EppCombPayInfo payInfo : config.<EppCombPayInfo>getParcelableArrayList("otherCombPayInfo")) {
                Map<Object, Object> map = new HashMap<Object, Object>();
                map.put("payMoney", payInfo.getAvailableAmount());
                map.put("payChannelCode", payInfo.getPayChannelCode());
                map.put("payTypeCode", payInfo.getPayTypeCode());
                map.put("providerCode", payInfo.getProviderCode());
                map.put("rcsCode", payInfo.getRcsCode());
                map.put("activityCode", payInfo.getActivityCode());

                // The entry is stored as JSON text, not as a map. The caller's payModes.toString()
                // then joins the entries into a bracketed list, for example "[{...}, {...}]".
                payModes.add(JSON.toJSONString(map));
            }
        }
    }

    /**
     * 拼接优惠券
     *
     * @param config
     * @param payModes
     */
    public final void addSelectedCoupons(Bundle config, ArrayList<Object> payModes) {
        // For each selected coupon, the balance is sent as payMoney and the face amount separately
        // as amount, along with the coupon number. Coupons are appended in list order.
        if (config.getParcelableArrayList("selectedCoupons") != null) {
            for (VirtualTicketBean payInfo : config.<VirtualTicketBean>getParcelableArrayList("selectedCoupons")) {
                Map<Object, Object> map = new HashMap<Object, Object>();
                map.put("payMoney", payInfo.getBalance());
                map.put("payChannelCode", payInfo.getPayChannelCode());
                map.put("payTypeCode", payInfo.getPayTypeCode());
                map.put("providerCode", payInfo.getProviderCode());
                map.put("rcsCode", payInfo.getRcsCode());
                map.put("amount", payInfo.getAmount());
                map.put("couponNumber", payInfo.getCouponNum());

                payModes.add(JSON.toJSONString(map));
            }
        }
    }

    /**
     * 拼接当前支付方式
     *
     * @param config
     * @param payModes
     */
    public final void addDefaultPayInfo(Bundle config, ArrayList<Object> payModes) {
        // This is the variant without quickPayScene. Every request builder in this class that adds
        // the current pay mode uses it.
        addPayInfo(config, payModes, false);
    }

    /**
     * 组合支付信息
     *
     * @param config
     * @param payModes
     * @param isNeedQuickPayScene 是否需要添加quickPayScene
     */
    public final void addPayInfo(Bundle config, ArrayList<Object> payModes, boolean isNeedQuickPayScene) {
        // The five base fields are always put, even when the Bundle lacks them. getString then
        // yields null, and getLong yields 0 for payMoney.
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("rcsCode", config.getString("rcsCode"));
        map.put("providerCode", config.getString("providerCode"));
        map.put("payTypeCode", config.getString("payTypeCode"));
        map.put("payChannelCode", config.getString("payChannelCode"));
        map.put("payMoney", config.getLong("payMoney"));
        // A discount adds both its activityCode and salesId. Without one, neither key is present
        // in the entry.
        if (config.getParcelable("paydisCount") != null) {
            PayDisCount disCount = config.getParcelable("paydisCount");
            map.put("activityCode", disCount.getActivityCode());
            map.put("salesId", disCount.getSalesId());
        }
        // quickPayScene is added only when the caller asks for it, and it may be null if the
        // Bundle has no such key.
        if (isNeedQuickPayScene) {
            map.put("quickPayScene", config.getString("quickPayScene"));
        }
        // quickAuthType and bankName are sent only together with a non-empty quickAuthId.
        if (!TextUtils.isEmpty(config.getString("quickAuthId"))) {
            map.put("quickAuthId", config.getString("quickAuthId"));
            map.put("quickAuthType", config.getString("quickAuthType"));
            map.put("bankName", config.getString("bankName"));
        }
        if (!TextUtils.isEmpty(config.getString("authCode"))) {
            map.put("authCode", config.getString("authCode"));
        }
        if (!TextUtils.isEmpty(config.getString("payChannelIdx"))) {
            map.put("payChannelIdx", config.getString("payChannelIdx"));
        }
        //优惠券暂时单张
        if (getFirstCoupon(config) != null) {
            // Only the first coupon is nested, as an object under couponInfos, so it serialises
            // inside this entry. getFirstCoupon is evaluated twice, once for the check and once
            // for the value.
            map.put("couponInfos", getFirstCoupon(config));
        }
        // The finished map is added as one JSON string, so the current pay mode appears as a
        // single payMode entry.
        payModes.add(JSON.toJSONString(map));
    }

    /**
     * 拼接payMode
     *
     * @param config
     * @param payModes
     */
    public final void addPayModes(Bundle config, ArrayList<Object> payModes) {
        // Used by the SMS flows when the Bundle carries a prepared "payMode" list. Every field of
        // each PayModeCertBean is copied as is, and no other helper is consulted.
        if (config.<PayModeCertBean>getParcelableArrayList("payMode") != null) {
            for (PayModeCertBean payInfo : config.<PayModeCertBean>getParcelableArrayList("payMode")) {
                Map<Object, Object> map = new HashMap<Object, Object>();
                map.put("amount", payInfo.getAmount());
                map.put("payChannelCode", payInfo.getPayChannelCode());
                map.put("payMoney", payInfo.getPayMoney());
                map.put("payTypeCode", payInfo.getPayTypeCode());
                map.put("providerCode", payInfo.getProviderCode());
                map.put("rcsCode", payInfo.getRcsCode());
                map.put("activityCode", payInfo.getActivityCode());
                map.put("couponNumber", payInfo.getCouponNumber());
                map.put("salesId", payInfo.getSalesId());

                payModes.add(JSON.toJSONString(map));
            }
        }
    }

    /**
     * 拼接优惠信息
     *
     * @param config
     * @param payModes
     */
    public final void addSalesModes(Bundle config, ArrayList<Object> payModes) {
        // For each sales entry, its order sale amount is sent as payMoney, together with its
        // salesId and activityCode.
        if (config.<SalesModeBean>getParcelableArrayList("salesModeStamp") != null) {
            for (SalesModeBean payInfo : config.<SalesModeBean>getParcelableArrayList("salesModeStamp")) {
                Map<Object, Object> map = new HashMap<Object, Object>();
                map.put("payMoney", payInfo.getOrderSaleAmount());
                map.put("payChannelCode", payInfo.getPayChannelCode());
                map.put("payTypeCode", payInfo.getPayTypeCode());
                map.put("providerCode", payInfo.getProviderCode());
                map.put("rcsCode", payInfo.getRcsCode());
                map.put("salesId", payInfo.getSalesId());
                map.put("activityCode", payInfo.getActivityCode());
                payModes.add(JSON.toJSONString(map));

            }
        }
    }

    /**
     * Builds the payment submission body, encrypts it symmetrically and posts it to
     * pays/submitPays.do. Errors reach updateListener through buildCallbackErrorListener. Unlike
     * requestCashierShow, every optional fragment here puts its comma before itself.
     */
    public final void requestSubmitPay(Bundle config, final NetDataListener<CashierBean> updateListener, Class<T> clazz) {

        StringBuilder plaintext = new StringBuilder();
        //拨接公参
        plaintext.append("{");
        // The body always starts with payOrderId, orderType, rate, installment and payModeKey.
        // Values missing from the Bundle are passed on as null.
        plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("payOrderId"), "payOrderId"));
        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("orderType"), "orderType"));

        plaintext.append(",");
        // rate is always sent as an empty string.
        plaintext.append(JsonUtils.buildJsonParamByStrObject("", "rate"));
        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("installment"), "installment"));
        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("payModeKey"), "payModeKey"));
        // simplePass and payPwd are each added only when present as non-null strings.
        if (config.getString("simplePass") != null) {
            plaintext.append(",");
            plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("simplePass"), "simplePass"));
        }
        if (config.getString("payPwd") != null) {
            plaintext.append(",");
            plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("payPwd"), "payPwd"));
        }
        // encryptAlgorithm is sent only when the global PaySwitchUtil value is set and simplePass
        // is exactly "1".
        if (!TextUtils.isEmpty(PaySwitchUtil.encryptAlgorithm) && "1".equals(config.getString("simplePass"))) {
            plaintext.append(",");
            plaintext.append(JsonUtils.buildJsonParamByStrObject(PaySwitchUtil.encryptAlgorithm, "encryptAlgorithm"));
        }
        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByStrObject(PaySwitchUtil.getSupportSecurityKeyboard(), "supportSecurityKeyboard"));
        //生物识别
        if (!TextUtils.isEmpty(PayKernelApplication.getIffaPayCacheMsg())) {
            // The cached biometric message is written into the caller's Bundle before
            // appendIfaaParams receives that same Bundle. The caller's Bundle is therefore changed
            // by this call.
            String ifaaMessage = PayKernelApplication.getIffaPayCacheMsg();
            config.putString("ifaaMessage", ifaaMessage);
            plaintext.append(",");
            plaintext.append(JsonUtils.buildJsonParamByStrObject(Boolean.TRUE, "needUpdateAuthData"));
        }
        // This is called whether or not a biometric message was cached.
        appendIfaaParams(config, plaintext);
        //收银台类型
        if (!TextUtils.isEmpty(config.getString("cashierType"))) {
            plaintext.append(",");
            plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("cashierType"), "cashierType"));
        }
        plaintext.append(",");
        // getBoolean returns false for a missing key, so csiAntiFraudGoPay and payFailGoPay are
        // always present in the body.
        plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getBoolean("csiAntiFraudGoPay"), "csiAntiFraudGoPay"));

        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByStrObject(Boolean.valueOf(config.getBoolean("payFailGoPay")), "payFailGoPay"));

        //CVV2, 信用卡安全码 和 EXP_DATE 有效期填写
        if (!TextUtils.isEmpty(config.getString("cvv2")) || !TextUtils.isEmpty(config.getString("expDate"))) {
            // If either value is non-empty, both keys are sent and the missing one is filled with
            // "". For example, cvv2 "123" with no expDate gives cvv2 "123" and expDate "".
            Map<String, Object> bankMap = new HashMap<>();
            bankMap.put("cvv2", StringUtil.getBundleString(config, "cvv2", ""));
            bankMap.put("expDate", StringUtil.getBundleString(config, "expDate", ""));
            plaintext.append(",");
            plaintext.append(JsonUtils.buildJsonParamByMapObject(bankMap, "bankCardInfo"));
            plaintext.append(",");
            // This flag accompanies the bankCardInfo block and appears only when that block is
            // sent.
            plaintext.append(JsonUtils.buildJsonParamByStrObject(Boolean.TRUE, "checkCvv2OrExpDateGoPay"));
        }

        //拼接payMode
        ArrayList<Object> payModes = new ArrayList<>();
        // Entries are listed in this order: selected coupons, sales, other combined pays, then the
        // current pay mode. The current mode is skipped when payMoney is 0 or missing, for example
        // when coupons cover the whole amount.
        addSelectedCoupons(config, payModes);
        addSalesModes(config, payModes);
        addOtherCombPayInfo(config, payModes);
        if (config.getLong("payMoney") != 0) {
            addDefaultPayInfo(config, payModes);
        }
        //支持多个merchantOrderIds
        if (config.getStringArray("merchantOrderIds") != null) {
            plaintext.append(",");
            // This is added only when the array exists. requestSecondQuickSignSms and
            // requestCurrentInstallment send it unconditionally.
            plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getStringArray("merchantOrderIds"), "merchantOrderIds"));
        }
        plaintext.append(",");
        // buildJsonParamByStr receives the list's text form, in which each entry is already JSON
        // text. An empty list yields "[]".
        plaintext.append(JsonUtils.buildJsonParamByStr(payModes.toString(), "payMode"));
        plaintext.append(",");
        // needCert is sent as a value, while the separate key isNeedCert decides whether the
        // certSign block is attached. Both default to false.
        plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getBoolean("needCert", false), "needCert"));
        //客户端证书
        if (config.getBoolean("isNeedCert", false)) {
            // The certificate serial number, signed data and signature value go together under
            // certSign. Any that are absent are put as null.
            Map<String, Object> certMap = new HashMap<>();
            certMap.put("sn", config.getString("sn"));
            certMap.put("signData", config.getString("signData"));
            certMap.put("signValue", config.getString("signValue"));
            plaintext.append(",");
            plaintext.append(JsonUtils.buildJsonParamByMapObject(certMap, "certSign"));
        }
        appendPaySwitchParams(plaintext);
        plaintext.append(",");
        // reqTime comes from FunctionUtils.getReplayTime, and only this request and none of the
        // other builders in this class sends it.
        plaintext.append(JsonUtils.buildJsonParamByStrObject(FunctionUtils.getReplayTime(), "reqTime"));
        //加上请求来源
        if (!TextUtils.isEmpty(config.getString("reqSource"))) {
            plaintext.append(",");
            plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("reqSource"), "reqSource"));
        }
        // 添加口袋白条为空判断
        if (!TextUtils.isEmpty(config.getString("loanPayWhiteToken"))) {
            plaintext.append(",");
            plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("loanPayWhiteToken"), "loanPayWhiteToken"));
        }
        plaintext.append("}");
        LogUtils.d(TAG, "paymentNetRequest request param built");
        String jsonStr = plaintext.toString();

        CashierBeanRequest request = null;// 新建CashierBeanRequest
        HashMap<String, String> initMap = new HashMap<String, String>();
        //对数据进行对称加密
        try {
            // Symmetric encryption through SdkEncrypt. getSymMap fills initMap with the POST form
            // parameters.
            String dataEncrypt = SdkEncrypt.symEncrypt(jsonStr);
            SdkEncrypt.getSymMap(initMap, dataEncrypt);
            // The request URL and the URL passed to the error listener for upload are the same.
            request = new CashierBeanRequest(Request.Method.POST, serviceUrl + "pays/submitPays.do", initMap,
                    createResponseListener(updateListener, clazz), buildCallbackErrorListener(updateListener, serviceUrl + "pays/submitPays.do"));
        } catch (Exception e) {
            // A failure here is only logged. No listener is told about it, unlike in
            // requestCashierShow.
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);

    }

    /**
     * Builds the SMS- or face-verified payment body. The leading fields are similar to
     * requestSubmitPay, plus the signing data, smsInfo and optional face-verification data. Face
     * verification, when present, also switches the endpoint.
     */
    public final void requestSmsPayment(Bundle config, final NetDataListener<CashierBean> updateListener, Class<T> clazz) {

        StringBuilder plaintext = new StringBuilder();
        //拨接公参
        plaintext.append("{");
        plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("payOrderId"), "payOrderId"));
        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("orderType"), "orderType"));

        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("installment"), "installment"));
        plaintext.append(",");
        // rate is again always an empty string. Field order differs from requestSubmitPay, but the
        // keys are named the same.
        plaintext.append(JsonUtils.buildJsonParamByStrObject("", "rate"));
        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("uuidStr"), "uuidStr"));
        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("signature"), "signature"));
        plaintext.append(",");
        // simplePass is appended here without a null check, unlike requestSubmitPay, which adds it
        // only when present.
        plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("simplePass"), "simplePass"));
        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("signTime"), "signTime"));
        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getBoolean("noPwdSendSms"), "noPwdSendSms"));
        //收银台类型
        if (!TextUtils.isEmpty(config.getString("cashierType"))) {
            plaintext.append(",");
            plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("cashierType"), "cashierType"));
        }
        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByStrObject(Boolean.valueOf(config.getBoolean("payFailGoPay")), "payFailGoPay"));
        //CVV2, 信用卡安全码 和 EXP_DATE 有效期填写
        if (!TextUtils.isEmpty(config.getString("cvv2")) || !TextUtils.isEmpty(config.getString("expDate"))) {
            Map<String, Object> bankMap = new HashMap<>();
            bankMap.put("cvv2", StringUtil.getBundleString(config, "cvv2", ""));
            bankMap.put("expDate", StringUtil.getBundleString(config, "expDate", ""));
            plaintext.append(",");
            plaintext.append(JsonUtils.buildJsonParamByMapObject(bankMap, "bankCardInfo"));
            plaintext.append(",");
            plaintext.append(JsonUtils.buildJsonParamByStrObject(Boolean.TRUE, "checkCvv2OrExpDateGoPay"));
        }
        // The four SMS fields are always put. smsValidateType is added whenever the key exists,
        // even with a null value, whereas requestSmsSend requires a non-empty value.
        Map<String, Object> smsMap = new HashMap<>();
        smsMap.put("smsType", config.getString("smsType"));
        smsMap.put("smsCode", config.getString("smsCode"));
        smsMap.put("smsSessionId", config.getString("smsSessionId"));
        smsMap.put("paySerialNum", config.getString("paySerialNum"));
        if (config.containsKey("smsValidateType")) {
            smsMap.put("smsValidateType", config.getString("smsValidateType"));
        }
        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByMapObject(smsMap, "smsInfo"));
        //拼接payMode
        ArrayList<Object> payModes = new ArrayList<>();
        // Only the key's presence is tested. If "payMode" exists but maps to null, addPayModes
        // adds nothing and the body carries an empty payMode list.
        if (config.containsKey("payMode")) {
            addPayModes(config, payModes);
        } else {
            addSelectedCoupons(config, payModes);
            addSalesModes(config, payModes);
            addOtherCombPayInfo(config, payModes);
            if (config.getLong("payMoney") != 0) {
                addDefaultPayInfo(config, payModes);
            }
        }
        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByStr(payModes.toString(), "payMode"));
        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getBoolean("needCert", false), "needCert"));
        // needPaySms and csiAntiFraudGoPay are added only when their keys exist. requestSubmitPay
        // always sends csiAntiFraudGoPay.
        if (config.containsKey("needPaySms")) {
            plaintext.append(",");
            plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getBoolean("needPaySms"), "needPaySms"));
        }
        if (config.containsKey("csiAntiFraudGoPay")) {
            plaintext.append(",");
            plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getBoolean("csiAntiFraudGoPay"), "csiAntiFraudGoPay"));
        }
        // Set only by the face-verification branch below, and later used to choose the endpoint.
        boolean isFaceVeriy = false;
        //人脸验证
        if (!TextUtils.isEmpty(config.getString("faceVerifySerialNo")) && !TextUtils.isEmpty(config.getString("faceVerifyToken"))) {
            // Both the serial number and the token must be non-empty. Their keys are renamed to
            // faceToken and faceSerialNo inside validateFaceElement.
            Map<String, Object> faceVerifyMap = new HashMap<>();
            faceVerifyMap.put("faceToken", config.getString("faceVerifyToken"));
            faceVerifyMap.put("faceSerialNo", config.getString("faceVerifySerialNo"));
            plaintext.append(",");
            plaintext.append(JsonUtils.buildJsonParamByMapObject(faceVerifyMap, "validateFaceElement"));
            isFaceVeriy = true;
        }
        //客户端证书
        if (config.getBoolean("isNeedCert", false)) {
            Map<String, Object> certMap = new HashMap<>();
            certMap.put("sn", config.getString("sn"));
            certMap.put("signData", config.getString("signData"));
            certMap.put("signValue", config.getString("signValue"));
            plaintext.append(",");
            plaintext.append(JsonUtils.buildJsonParamByMapObject(certMap, "certSign"));
        }
        //加上请求来源
        if (!TextUtils.isEmpty(config.getString("reqSource"))) {
            plaintext.append(",");
            plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("reqSource"), "reqSource"));
        }
        // 添加口袋白条为空判断
        if (!TextUtils.isEmpty(config.getString("loanPayWhiteToken"))) {
            plaintext.append(",");
            plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("loanPayWhiteToken"), "loanPayWhiteToken"));
        }
        // The switch parameters come last here, just before the closing brace. This request
        // carries no reqTime.
        appendPaySwitchParams(plaintext);
        plaintext.append("}");
        LogUtils.d(TAG, "smsPaymentNetRequest request param built");
        String jsonStr = plaintext.toString();

        CashierBeanRequest request = null;// 新建CashierBeanRequest
        HashMap<String, String> initMap = new HashMap<String, String>();
        try {
            //对数据进行对称加密
            String dataEncrypt = SdkEncrypt.symEncrypt(jsonStr);
            SdkEncrypt.getSymMap(initMap, dataEncrypt);
            // With face data the body goes to pays/validateAndPays.do, and otherwise to
            // pays/validateSmsAndPays.do. Each choice reports errors under its own URL.
            if (isFaceVeriy) {
                request = new CashierBeanRequest(Request.Method.POST, serviceUrl + "pays/validateAndPays.do", initMap,
                        createResponseListener(updateListener, clazz), buildCallbackErrorListener(updateListener, serviceUrl + "pays/validateAndPays.do"));
            } else {
                request = new CashierBeanRequest(Request.Method.POST, serviceUrl + "pays/validateSmsAndPays.do", initMap,
                        createResponseListener(updateListener, clazz), buildCallbackErrorListener(updateListener, serviceUrl + "pays/validateSmsAndPays.do"));
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);

    }

    /**
     * Builds the body for the second quick-sign SMS, with signing scene data, the password fields
     * and a payMode list that starts from the Bundle's payModeBean. Errors reach updateListener
     * through the callback error listener.
     */
    public final void requestSecondQuickSignSms(Bundle config, final NetDataListener<CashierBean> updateListener, Class<T> clazz) {


        StringBuilder plaintext = new StringBuilder();
        //拨接公参
        plaintext.append("{");
        plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("orderType"), "orderType"));
        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("installment"), "installment"));
        plaintext.append(",");
        // merchantOrderIds is written without a null check, unlike the submit and SMS builders.
        plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getStringArray("merchantOrderIds"), "merchantOrderIds"));
        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("payOrderId"), "payOrderId"));
        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("signTypeFlag"), "signTypeFlag"));
        // payModeKey is optional here, while requestSubmitPay always sends it.
        if (config.getString("payModeKey") != null) {
            plaintext.append(",");
            plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("payModeKey"), "payModeKey"));
        }
        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("signScene"), "signScene"));
        if (config.getString("simplePass") != null) {
            plaintext.append(",");
            plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("simplePass"), "simplePass"));
        }
        if (config.getString("payPwd") != null) {
            plaintext.append(",");
            plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("payPwd"), "payPwd"));
        }
        if (!TextUtils.isEmpty(PaySwitchUtil.encryptAlgorithm) && "1".equals(config.getString("simplePass"))) {
            plaintext.append(",");
            plaintext.append(JsonUtils.buildJsonParamByStrObject(PaySwitchUtil.encryptAlgorithm, "encryptAlgorithm"));
        }
        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByStrObject(PaySwitchUtil.getSupportSecurityKeyboard(), "supportSecurityKeyboard"));
        //生物识别
        if (!TextUtils.isEmpty(PayKernelApplication.getIffaPayCacheMsg())) {
            // As in requestSubmitPay, the cached biometric message is copied into the caller's
            // Bundle before appendIfaaParams receives it.
            config.putString("ifaaMessage", PayKernelApplication.getIffaPayCacheMsg());
            plaintext.append(",");
            plaintext.append(JsonUtils.buildJsonParamByStrObject(Boolean.TRUE, "needUpdateAuthData"));
        }
        appendIfaaParams(config, plaintext);
        // The order here is sales, then payModeBean, then selected coupons, then other combined
        // pays. payModeBean is added as a fastjson JSON object rather than a string, and its
        // toString yields JSON text, so it joins the list like the other entries.
        ArrayList<Object> payModes = new ArrayList<>();

        //拼接优惠信息
        addSalesModes(config, payModes);
        //当前支付方式
        payModes.add(JSON.toJSON(config.getParcelable("payModeBean")));
        addSelectedCoupons(config, payModes);
        addOtherCombPayInfo(config, payModes);

        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByStr(payModes.toString(), "payMode"));
        plaintext.append("}");
        LogUtils.d(TAG, "secondQuickSignRequest request param built");
        String jsonStr = plaintext.toString();

        CashierBeanRequest request = null;//新建CashierBeanRequest
        HashMap<String, String> initMap = new HashMap<String, String>();
        try {
            //对数据进行对称加密
            String dataEncrypt = SdkEncrypt.symEncrypt(jsonStr);
            SdkEncrypt.getSymMap(initMap, dataEncrypt);
            // The request URL reads sdkServiceUrl from the ConfigNetwork singleton at call time.
            // The error-report URL uses the static serviceUrl captured when the class loaded.
            request = new CashierBeanRequest(Request.Method.POST, ConfigNetwork.getInstance().sdkServiceUrl + "secondQuickSignSendSms/sendSms.do", initMap,
                    createResponseListener(updateListener, clazz), buildCallbackErrorListener(updateListener, serviceUrl + "secondQuickSignSendSms/sendSms.do"));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);

    }

    /**
     * 打包loan查询接口 报文
     *
     * @param config
     * @param updateListener
     */
    public final void requestLoanInfo(Bundle config, final NetDataListener<CashierBean> updateListener, Class<T> clazz) {

        // Builds the loan query body from the order identifiers and the optional channel and
        // quick-auth fields. Errors only show a toast, so updateListener is not called on failure.
        StringBuilder plaintext = new StringBuilder();
        plaintext.append("{");
        // Set when merchantOrderIds is written, so payOrderId knows whether it needs a leading
        // comma. For example, with only payOrderId present, the body begins {"payOrderId"... with
        // no comma.
        boolean isFirstAppend = false;
        if (config.getStringArray("merchantOrderIds") != null) {
            isFirstAppend = true;
            plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getStringArray("merchantOrderIds"), "merchantOrderIds"));
        }
        if (!TextUtils.isEmpty(config.getString("payOrderId"))) {
            if (isFirstAppend) {
                plaintext.append(",");
                plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("payOrderId"), "payOrderId"));
            } else {
                plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("payOrderId"), "payOrderId"));
            }
        }
        if (!TextUtils.isEmpty(config.getString("payTypeCode"))) {
            plaintext.append(",");
            plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("payTypeCode"), "payTypeCode"));
        }
        if (!TextUtils.isEmpty(config.getString("payChannelCode"))) {
            plaintext.append(",");
            plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("payChannelCode"), "payChannelCode"));
        }
        if (!TextUtils.isEmpty(config.getString("providerCode"))) {
            plaintext.append(",");
            plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("providerCode"), "providerCode"));
        }
        // quickAuthType is sent only alongside a non-empty quickAuthId.
        if (!TextUtils.isEmpty(config.getString("quickAuthId"))) {
            plaintext.append(",");
            plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("quickAuthId"), "quickAuthId"));
            plaintext.append(",");
            plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("quickAuthType"), "quickAuthType"));
        }
        plaintext.append("}");
        // The full plaintext body is logged before encryption.
        LogUtils.d(TAG, "requireRxdPayDetailRequest request param:" + plaintext.toString());
        String jsonStr = plaintext.toString();
        CashierBeanRequest request = null;
        HashMap<String, String> initMap = new HashMap<String, String>();
        try {
            String dataEncrypt = SdkEncrypt.symEncrypt(jsonStr);
            SdkEncrypt.getSymMap(initMap, dataEncrypt);
            // The request goes to loanPay/queryLoanInfo.do. A failure here is only logged.
            request = new CashierBeanRequest(Request.Method.POST, ConfigNetwork.getInstance().sdkServiceUrl + "loanPay/queryLoanInfo.do", initMap,
                    createResponseListener(updateListener, clazz), buildToastErrorListener(updateListener, serviceUrl + "loanPay/queryLoanInfo.do"));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * 打包Credit查询接口 报文
     *
     * @param config
     * @param updateListener
     */
    public final void requestCreditInfo(Bundle config, final NetDataListener<CashierBean> updateListener, Class<T> clazz) {

        // Builds the credit query body from at most two fields. If neither merchantOrderIds nor
        // payOrderId is present, the body is "{}".
        StringBuilder plaintext = new StringBuilder();
        plaintext.append("{");
        // The same leading-comma tracking as in requestLoanInfo. It is true only after
        // merchantOrderIds has been written.
        boolean isFirstAppend = false;
        if (config.getStringArray("merchantOrderIds") != null) {
            isFirstAppend = true;
            plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getStringArray("merchantOrderIds"), "merchantOrderIds"));
        }
        if (!TextUtils.isEmpty(config.getString("payOrderId"))) {
            if (isFirstAppend) {
                plaintext.append(",");
                plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("payOrderId"), "payOrderId"));
            } else {
                plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("payOrderId"), "payOrderId"));
            }
        }
        plaintext.append("}");
        LogUtils.d(TAG, "requireRxfPayDetailRequest request param:" + plaintext.toString());
        String jsonStr = plaintext.toString();
        CashierBeanRequest request = null;
        HashMap<String, String> initMap = new HashMap<String, String>();
        try {
            String dataEncrypt = SdkEncrypt.symEncrypt(jsonStr);
            SdkEncrypt.getSymMap(initMap, dataEncrypt);
            // The request goes to creditPay/queryCreditInfo.do. Failures show a toast and do not
            // reach updateListener.
            request = new CashierBeanRequest(Request.Method.POST, ConfigNetwork.getInstance().sdkServiceUrl + "creditPay/queryCreditInfo.do", initMap,
                    createResponseListener(updateListener, clazz), buildToastErrorListener(updateListener, serviceUrl + "creditPay/queryCreditInfo.do"));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * 打包当前分期查询接口 报文
     *
     * @param config
     * @param updateListener
     */
    public final void requestCurrentInstallment(Bundle config, final NetDataListener<CashierBean> updateListener, Class<T> clazz) {
        // Sends the four fields amount, installmentNum, merchantOrderIds and payOrderId, always in
        // that order. amount is read as a string, not a long, and missing values are passed on as
        // null.
        StringBuilder plaintext = new StringBuilder();
        plaintext.append("{");
        plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("amount"), "amount"));
        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("installmentNum"), "installmentNum"));
        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getStringArray("merchantOrderIds"), "merchantOrderIds"));
        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("payOrderId"), "payOrderId"));
        plaintext.append("}");
        LogUtils.d(TAG, "requireRxfPayRequest request param:" + plaintext.toString());
        String jsonStr = plaintext.toString();
        CashierBeanRequest request = null;
        HashMap<String, String> initMap = new HashMap<String, String>();
        try {
            String dataEncrypt = SdkEncrypt.symEncrypt(jsonStr);
            SdkEncrypt.getSymMap(initMap, dataEncrypt);
            // Uses the toast error listener, so a failed installment query does not reach
            // updateListener.
            request = new CashierBeanRequest(Request.Method.POST, ConfigNetwork.getInstance().sdkServiceUrl + "creditPay/quertCurrentInstamentInfo.do", initMap,
                    createResponseListener(updateListener, clazz), buildToastErrorListener(updateListener, serviceUrl + "creditPay/quertCurrentInstamentInfo.do"));

        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * 短信发送请求组包
     *
     * @param config
     * @param updateListener
     * @param clazz
     */
    public final void requestSmsSend(Bundle config, final NetDataListener<CashierBean> updateListener, Class<T> clazz) {
        // Builds the SMS sending body. The payMode list uses the same rule as the SMS payment: a
        // prepared "payMode" list when the key exists, otherwise it is assembled from coupons,
        // sales, combined pays and the current pay mode.
        StringBuilder plaintext = new StringBuilder();
        plaintext.append("{");
        plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("payOrderId"), "payOrderId"));
        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("smsType"), "smsType"));
        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("orderType"), "orderType"));
        plaintext.append(",");
        // A missing noPwdSendSms or payFailGoPay key is sent as false.
        plaintext.append(JsonUtils.buildJsonParamByStrObject(Boolean.valueOf(config.getBoolean("noPwdSendSms")), "noPwdSendSms"));
        // smsValidateType is sent only when non-empty here, whereas requestSmsPayment checks only
        // that the key exists.
        if (!TextUtils.isEmpty(config.getString("smsValidateType"))) {
            plaintext.append(",");
            plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("smsValidateType"), "smsValidateType"));
        }
        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByStrObject(Boolean.valueOf(config.getBoolean("payFailGoPay")), "payFailGoPay"));
        ArrayList<Object> payModes = new ArrayList<>();
        if (config.containsKey("payMode")) {
            addPayModes(config, payModes);
        } else {
            addSelectedCoupons(config, payModes);
            addSalesModes(config, payModes);
            addOtherCombPayInfo(config, payModes);
            // The current pay mode is added only when payMoney is non-zero, matching
            // requestSubmitPay.
            if (config.getLong("payMoney") != 0) {
                addDefaultPayInfo(config, payModes);
            }
        }
        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByStr(payModes.toString(), "payMode"));
        //支持多个merchantOrderIds
        if (config.getStringArray("merchantOrderIds") != null) {
            plaintext.append(",");
            plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getStringArray("merchantOrderIds"), "merchantOrderIds"));
        }
        // 添加口袋白条为空判断
        if (!TextUtils.isEmpty(config.getString("loanPayWhiteToken"))) {
            plaintext.append(",");
            plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("loanPayWhiteToken"), "loanPayWhiteToken"));
        }
        plaintext.append("}");
        LogUtils.d(TAG, "smsSendNetRequest request param built");
        String jsonStr = plaintext.toString();

        CashierBeanRequest request = null;// 新建CashierBeanRequest
        HashMap<String, String> initMap = new HashMap<String, String>();
        try {
            //对数据进行对称加密
            String dataEncrypt = SdkEncrypt.symEncrypt(jsonStr);
            SdkEncrypt.getSymMap(initMap, dataEncrypt);
            // The request goes to sdkSendSms/sendSms.do. Failures show a toast only, so
            // updateListener is not called with an error bean.
            request = new CashierBeanRequest(Request.Method.POST, serviceUrl + "sdkSendSms/sendSms.do", initMap,
                    createResponseListener(updateListener, clazz), buildToastErrorListener(updateListener, serviceUrl + "sdkSendSms/sendSms.do"));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * 支付前校验
     *
     * @param config  参数Bundle
     * @param updateListener  返回处理监听接口
     * @param clazz   T类对象
     */
    public final void requestValidatePay(Bundle config, final NetDataListener<CashierBean> updateListener, Class<T> clazz) {
        // The body is built field by field exactly like requestSmsSend. The differences are the
        // pays/validatePay.do endpoint, the callback error listener and the info-level log of the
        // full plaintext.
        StringBuilder plaintext = new StringBuilder();
        plaintext.append("{");
        plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("payOrderId"), "payOrderId"));
        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("smsType"), "smsType"));
        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("orderType"), "orderType"));
        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByStrObject(Boolean.valueOf(config.getBoolean("noPwdSendSms")), "noPwdSendSms"));
        if (!TextUtils.isEmpty(config.getString("smsValidateType"))) {
            plaintext.append(",");
            plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("smsValidateType"), "smsValidateType"));
        }
        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByStrObject(Boolean.valueOf(config.getBoolean("payFailGoPay")), "payFailGoPay"));
        ArrayList<Object> payModes = new ArrayList<>();
        // This follows the same rule as requestSmsSend: a "payMode" key, even one mapped to null,
        // bypasses the assembled entries entirely.
        if (config.containsKey("payMode")) {
            addPayModes(config, payModes);
        } else {
            addSelectedCoupons(config, payModes);
            addSalesModes(config, payModes);
            addOtherCombPayInfo(config, payModes);
            if (config.getLong("payMoney") != 0) {
                addDefaultPayInfo(config, payModes);
            }
        }
        plaintext.append(",");
        plaintext.append(JsonUtils.buildJsonParamByStr(payModes.toString(), "payMode"));
        //支持多个merchantOrderIds
        if (config.getStringArray("merchantOrderIds") != null) {
            plaintext.append(",");
            plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getStringArray("merchantOrderIds"), "merchantOrderIds"));
        }
        // 添加口袋白条为空判断
        if (!TextUtils.isEmpty(config.getString("loanPayWhiteToken"))) {
            plaintext.append(",");
            plaintext.append(JsonUtils.buildJsonParamByStrObject(config.getString("loanPayWhiteToken"), "loanPayWhiteToken"));
        }
        plaintext.append("}");
        // Unlike the other builders, this logs the complete plaintext body at info level.
        LogUtils.i(TAG, "checkUnfreezeNetRequest send request param:" + plaintext.toString());
        String jsonStr = plaintext.toString();

        CashierBeanRequest request = null;// 新建CashierBeanRequest
        HashMap<String, String> initMap = new HashMap<String, String>();
        try {
            //对数据进行对称加密
            String dataEncrypt = SdkEncrypt.symEncrypt(jsonStr);
            SdkEncrypt.getSymMap(initMap, dataEncrypt);
            // The callback error listener lets updateListener receive a CashierBean carrying the
            // error, except for NeedLogonError.
            request = new CashierBeanRequest(Request.Method.POST, serviceUrl + "pays/validatePay.do", initMap,
                    createResponseListener(updateListener, clazz), buildCallbackErrorListener(updateListener, serviceUrl + "pays/validatePay.do"));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

}
