/*
 * Builds encrypted JSON request bodies for the cashier's certificate flow (SMS code, certificate
 * check, apply, activate, certificate payment and loan certificate payment) and queues them as
 * POST requests to the configured SDK service. sendNetRequest maps a numeric request id to one
 * builder method; each builder hand-assembles a JSON object string from Bundle values, encrypts it
 * with SdkEncrypt into a form map, and wraps it in a CashierBeanRequest. Every request shares the
 * same listener pair: the inherited response listener for tClass and the error listener made by
 * createErrorListener. The payment builder also assembles a payMode array from several Bundle
 * lists through the add* helpers, which append JSON strings to a shared list in a fixed order.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.net;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.utils.JsonUtils;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SdkEncrypt;
import com.mivaro.mobile.paysdk.kernel.utils.net.NeedLogonError;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayDisCount;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayModeCertBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.salse.CoupondsSalse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.EppCombPayInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.VirtualTicketBean;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 收银台帮助类：负责收银台的证书相关网络交互（证书申请、激活、支付）.
 *
 */
public class SdkScapNetHelper<T> extends SdkNetDataHelperBuilder<T> {
    /**
     * Log tag shared by every debug line and the NeedLogonError branch of the error listener.
     */
    public static final String TAG = "SdkScapNetHelper";
    /**
     * Base URL read once, when the class is initialised, from the ConfigNetwork singleton; each
     * endpoint path below is appended to it, so a later change to the config is not seen by this
     * field.
     */
    public static final String serviceUrl = ConfigNetwork.getInstance().sdkServiceUrl;

    public SdkScapNetHelper() {
    }


    /**
     * Routes each supported request id to its builder: 1015 SMS code, 1011 check, 1012 apply, 1013
     * activate, 1014 certificate pay, 1033 loan pay; any other id falls through to default and
     * sends nothing, with no callback to the listener.
     */
    @Override
    public void sendNetRequest(Bundle bundle, int requestId, NetDataListener<CashierBean> mNetDataListener, Class<T> tClass) {
        switch (requestId) {
            case 1015:
                requestSmsCode(bundle, mNetDataListener, tClass);
                break;
            case 1011:
                checkScapNet(bundle, mNetDataListener, tClass);
                break;
            case 1012:
                applyScapNet(bundle, mNetDataListener, tClass);
                break;
            case 1013:
                activateScapNet(bundle, mNetDataListener, tClass);
                break;
            case 1014:
                payScapNet(bundle, mNetDataListener, tClass);
                break;
            case 1033:
                loanPayScapNet(bundle, mNetDataListener, tClass);
                break;
            default:
                break;
        }

    }

    @Override
    public void sendNetRequestWithErrorListener(Bundle bundle, int requestId,
                                                NetDataListener<CashierBean> mNetDataListener,
                                                Response.ErrorListener errorListener,
                                                Class<T> tClass) {

    }

    @Override
    public String sendNetRequestWithErrorListenerBySn(Bundle bundle,int requestId, NetDataListener<CashierBean> mNetDataListener, Response.ErrorListener errorListener,Class<T> tClass) {
        return null;
    }

    /**
     * Sends a body with a single constant MId value and reads nothing from the bundle, so the
     * bundle may be empty here.
     */
    public final void requestSmsCode(Bundle bundle, NetDataListener<CashierBean> mNetDataListener, Class<T> tClass) {

        StringBuilder sb = new StringBuilder();
        sb.append("{");
        // The value is passed first and the key second, the same argument order as in every other
        // buildJsonParamByStrObject call in this file.
        sb.append(JsonUtils.buildJsonParamByStrObject("SDKSERVICE-M-005", "MId"));
        sb.append("}");
        LogUtils.d(TAG, "getSmsScapNetRequest request param:" + sb.toString());

        String symEncryptStr = sb.toString();
        // A raw Map is filled by getSymMap from the encrypted body; that map, not the JSON text,
        // is what the request posts.
        Map postContent = new HashMap<>();
        CashierBeanRequest request = null;
        try {
            // Encryption and request construction share one try block, so a failure in either is
            // only logged through LogUtils.e.
            SdkEncrypt.getSymMap(postContent, SdkEncrypt.symEncrypt(symEncryptStr));
            request = new CashierBeanRequest(Request.Method.POST, serviceUrl+ "user/sendPhoneCode.do?",
                    postContent, createResponseListener(mNetDataListener, tClass), createErrorListener(mNetDataListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        // Queued through the controller's no-cache path, with this helper passed along with the
        // request.
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * 证书校验.
     *
     * @param bundle
     * @param mNetDataListener
     * @param tClass
     */
    public final void checkScapNet(Bundle bundle, NetDataListener<CashierBean> mNetDataListener, Class<T> tClass) {

        StringBuilder sb = new StringBuilder();
        sb.append("{");

        // The body is built by string concatenation, so the keys, the commas between fields and
        // the braces must stay in step when a field is added or removed.
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getString(
                "idNo"), "idNo"));
        sb.append(",");
        // cashierScene is a fixed literal here and in applyScapNet, not taken from the bundle.
        sb.append(JsonUtils.buildJsonParamByStrObject("2",
                "cashierScene"));
        sb.append(",");
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getString(
                "payOrderId"), "payOrderId"));

        sb.append("}");
        LogUtils.d(TAG, "checkScapNetRequest request param:" + sb.toString());

        String symEncryptStr = sb.toString();
        Map postContent = new HashMap<>();
        CashierBeanRequest request = null;
        try {
            SdkEncrypt.getSymMap(postContent, SdkEncrypt.symEncrypt(symEncryptStr));
            request = new CashierBeanRequest(Request.Method.POST,
                    serviceUrl + "user/certCheck.do?",
                    postContent, createResponseListener(mNetDataListener, tClass),
                    createErrorListener(mNetDataListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * 证书申请接口.
     *
     * @param bundle
     * @param mNetDataListener
     * @param tClass
     */
    public final void applyScapNet(Bundle bundle, NetDataListener<CashierBean> mNetDataListener, Class<T> tClass) {

        StringBuilder sb = new StringBuilder();
        sb.append("{");

        // Reads certSmsSessionId, payOrderId, appName and appPackage from the bundle; the caller
        // must have put these under exactly these keys, since a missing key gives a null value
        // from getString.
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getString(
                "certSmsSessionId"),
                "certSmsSessionId"));
        sb.append(",");
        sb.append(JsonUtils.buildJsonParamByStrObject("2",
                "cashierScene"));
        sb.append(",");
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getString(
                "payOrderId"), "payOrderId"));
        sb.append(",");
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getString(
                "appName"), "appName"));
        sb.append(",");
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getString(
                "appPackage"), "appPackage"));

        sb.append("}");
        LogUtils.d(TAG, "applyScapNetRequest request param:" + sb.toString());

        String symEncryptStr = sb.toString();
        Map postContent = new HashMap<>();
        CashierBeanRequest request = null;
        try {
            SdkEncrypt.getSymMap(postContent, SdkEncrypt.symEncrypt(symEncryptStr));
            request = new CashierBeanRequest(Request.Method.POST, serviceUrl + "user/applyCert.do?",
                    postContent, createResponseListener(mNetDataListener, tClass),
                    createErrorListener(mNetDataListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * 证书激活.
     *
     * @param bundle
     * @param mNetDataListener
     * @param tClass
     */
    public final void activateScapNet(Bundle bundle, NetDataListener<CashierBean> mNetDataListener, Class<T> tClass) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");

        // The bundle keys cerReqId, cerSeirlNumber and pkcs10 are spelled as the code uses them;
        // the same spelling must be used by whoever fills the bundle.
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("cerReqId"),
                "cerReqId"));
        sb.append(",");
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("cerSeirlNumber"),
                "cerSeirlNumber"));
        sb.append(",");
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("payOrderId"),
                "payOrderId"));
        sb.append(",");
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getString("pkcs10"),
                "pkcs10"));

        sb.append("}");
        LogUtils.d(TAG, "activateScapNetRequest request param:" + sb.toString());

        String symEncryptStr = sb.toString();
        Map postContent = new HashMap<>();
        CashierBeanRequest request = null;
        try {
            SdkEncrypt.getSymMap(postContent, SdkEncrypt.symEncrypt(symEncryptStr));
            request = new CashierBeanRequest(Request.Method.POST, serviceUrl + "user/activeCert.do?",
                    postContent, createResponseListener(mNetDataListener, tClass),
                    createErrorListener(mNetDataListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);

    }


    /**
     * 证书支付下单.
     *
     * @param bundle
     * @param mNetDataListener
     * @param tClass
     */
    public final void payScapNet(Bundle bundle, NetDataListener<CashierBean> mNetDataListener, Class<T> tClass) {

        StringBuilder sb = new StringBuilder();
        sb.append("{");

        // The fixed fields come first, then optional payModeKey and merchantOrderIds, then the
        // payMode array and the certSign object, so a comma is written before each field after the
        // first.
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getString(
                "payOrderId"), "payOrderId"));
        sb.append(",");
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getString(
                "orderType"), "orderType"));
        sb.append(",");
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getString(
                "installment"), "installment"));
        sb.append(",");
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getString(
                "simplePass"), "simplePass"));
        sb.append(",");
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getString(
                "payPwd"), "payPwd"));
        sb.append(",");
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getString(
                "uuidStr"), "uuidStr"));
        sb.append(",");
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getString(
                "signature"), "signature"));
        sb.append(",");
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getString(
                "signTime"), "signTime"));
        sb.append(",");
        // rate is always sent as an empty string.
        sb.append(JsonUtils.buildJsonParamByStrObject("", "rate"));

        // payModeKey is added only when a CashierResponseInfoBean is present under cashierBean and
        // its key is non-empty; otherwise the field is left out entirely rather than sent empty.
        CashierResponseInfoBean mCashierResponseInfoBean = bundle.getParcelable("cashierBean");
        if (mCashierResponseInfoBean != null && !TextUtils.isEmpty(mCashierResponseInfoBean.getPayModeKey())) {
            sb.append(",");
            sb.append(JsonUtils.buildJsonParamByStrObject(mCashierResponseInfoBean.getPayModeKey(), "payModeKey"));
        }
        // merchantOrderIds is sent as a string array and only when the bundle holds one under that
        // key.
        if (bundle.getStringArray("merchantOrderIds") != null) {
            sb.append(",");
            sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getStringArray("merchantOrderIds"), "merchantOrderIds"));
        }

        // Each element added to this list is already a JSON object string produced by fastjson, so
        // the list itself never holds maps.
        ArrayList<Object> payMode = new ArrayList<>();

        // An explicit payMode list takes priority: when that key exists, the coupon, sales,
        // combined-pay and base entries are all skipped, even if those bundle keys are also set.
        if (bundle.containsKey("payMode")) {
            addPayModeCerts(bundle, payMode);
        } else {
            // 选中的券
            addSelectedCoupons(bundle, payMode);
            // 优惠信息
            addSalesModeStamps(bundle, payMode);
            // 其他支付信息
            addOtherCombPayInfo(bundle, payMode);
            // 基本支付信息
            if (bundle.getLong("payMoney") != 0) {
                addBasePayInfo(bundle, payMode);
            }
        }
        // ArrayList.toString joins elements as "[a, b]"; with two JSON object strings this yields
        // "[{...}, {...}]", a valid JSON array text, and an empty list yields "[]". It goes
        // through buildJsonParamByStr, not the StrObject variant used for plain values above.
        sb.append(",");
        String payModeStr = payMode.toString();
        sb.append(JsonUtils.buildJsonParamByStr(payModeStr, "payMode"));

        // certSign is an object of four bundle strings (sn, signData, signValue, cerReqId);
        // loanPayScapNet builds the same object from the same keys.
        Map<String, Object> certSignhMap = new HashMap<>();
        certSignhMap.put("sn", bundle.getString("sn"));
        certSignhMap.put("signData", bundle.getString("signData"));
        certSignhMap.put("signValue", bundle.getString("signValue"));
        certSignhMap.put("cerReqId", bundle.getString("cerReqId"));
        sb.append(",");
        sb.append(JsonUtils.buildJsonParamByMapObject(certSignhMap, "certSign"));

        sb.append("}");
        // Unlike the earlier builders, this log line states only that the body was built and does
        // not print its contents.
        LogUtils.d(TAG, "payScapNetRequest request built");

        String symEncryptStr = sb.toString();
        Map postContent = new HashMap<>();
        CashierBeanRequest request = null;
        try {
            SdkEncrypt.getSymMap(postContent, SdkEncrypt.symEncrypt(symEncryptStr));
            request = new CashierBeanRequest(Request.Method.POST, serviceUrl + "pays/installCertPays.do?",
                    postContent, createResponseListener(mNetDataListener, tClass),
                    createErrorListener(mNetDataListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * Creates the error listener attached to every request in this file; it never calls the
     * NetDataListener, so the caller gets no callback on failure.
     */
    public final Response.ErrorListener createErrorListener(final NetDataListener<CashierBean> mNetDataListener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("mErrorListener");
                // The progress view is dismissed before the error type is checked, so it closes
                // for every error, including NeedLogonError.
                ProgressView.getInstance().dismissProgress();
                // A NeedLogonError is only logged with no toast; every other error is shown
                // through VolleyErrorHelper's message text.
                if (error instanceof NeedLogonError) {
                    LogUtils.d(TAG, "NeedLogonError:" + error.getMessage());
                    return;
                }
                ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
            }
        };
    }

    /**
     * 其他组合支付信息.
     *
     * @param bundle
     * @param payMode
     */
    public final void addOtherCombPayInfo(Bundle bundle, ArrayList<Object> payMode) {

        // Does nothing when the bundle holds no otherCombPayInfo list, so callers need not check
        // for the key first.
        ArrayList<EppCombPayInfo> mCombPayInfos = bundle.getParcelableArrayList("otherCombPayInfo");
        if (mCombPayInfos == null) {
            return;
        }
        // Each combined-pay item becomes one payMode entry, with payMoney taken from its available
        // amount rather than a separate pay field.
        for (EppCombPayInfo mOtherCombPayInfo : mCombPayInfos) {
            Map<String, Object> combPayInfo = new HashMap<>();
            combPayInfo.put("payMoney", mOtherCombPayInfo.getAvailableAmount());
            combPayInfo.put("payChannelCode", mOtherCombPayInfo.getPayChannelCode());
            combPayInfo.put("payTypeCode", mOtherCombPayInfo.getPayTypeCode());
            combPayInfo.put("providerCode", mOtherCombPayInfo.getProviderCode());
            combPayInfo.put("rcsCode", mOtherCombPayInfo.getRcsCode());
            combPayInfo.put("activityCode", mOtherCombPayInfo.getActivityCode());
            payMode.add(JSON.toJSONString(combPayInfo));
        }
    }


    /** 组合支付时 选中的券.
     * @param bundle
     * @param payMode
     */
    public final void addSelectedCoupons(Bundle bundle, ArrayList<Object> payMode) {
        // Does nothing when no selectedCoupons list is present; the local names reuse the
        // combined-pay wording but the items here are VirtualTicketBean coupons.
        ArrayList<VirtualTicketBean> mCombPayInfos = bundle.getParcelableArrayList("selectedCoupons");
        if (mCombPayInfos == null) {
            return;
        }
        for (VirtualTicketBean mOtherCombPayInfo : mCombPayInfos) {
            Map<String, Object> combPayInfo = new HashMap<>();
            // A coupon entry sends its balance as payMoney and its face amount as amount, and adds
            // couponNumber, fields the other entry kinds do not carry.
            combPayInfo.put("payMoney", mOtherCombPayInfo.getBalance());
            combPayInfo.put("payChannelCode", mOtherCombPayInfo.getPayChannelCode());
            combPayInfo.put("payTypeCode", mOtherCombPayInfo.getPayTypeCode());
            combPayInfo.put("providerCode", mOtherCombPayInfo.getProviderCode());
            combPayInfo.put("rcsCode", mOtherCombPayInfo.getRcsCode());
            combPayInfo.put("amount", mOtherCombPayInfo.getAmount());
            combPayInfo.put("couponNumber", mOtherCombPayInfo.getCouponNum());
            payMode.add(JSON.toJSONString(combPayInfo));
        }
    }

    /**
     * 基本支付信息.
     *
     * @param bundle
     * @param payMode
     */
    public final void addBasePayInfo(Bundle bundle, ArrayList<Object> payMode) {
        // Builds one entry from loose bundle values; payMoney is a long read with getLong, while
        // the codes are strings that are null when absent.
        Map<String, Object> basePayInfo = new HashMap<>();
        basePayInfo.put("rcsCode", bundle.getString("rcsCode"));
        basePayInfo.put("providerCode", bundle.getString("providerCode"));
        basePayInfo.put("payTypeCode", bundle.getString("payTypeCode"));
        basePayInfo.put("payChannelCode", bundle.getString("payChannelCode"));
        basePayInfo.put("payMoney", bundle.getLong("payMoney"));
        // The discount bean is read twice from the bundle, once to test for null and once to use;
        // activityCode and salesId appear only when it exists.
        if (bundle.getParcelable("paydisCount") != null) {
            PayDisCount mPayDisCount = bundle.getParcelable("paydisCount");
            basePayInfo.put("activityCode", mPayDisCount.getActivityCode());
            basePayInfo.put("salesId", mPayDisCount.getSalesId());
        }
        // The quick-auth fields are added as a group of three, keyed on quickAuthId alone, so
        // quickAuthType and bankName are sent only if quickAuthId is non-empty.
        if(!TextUtils.isEmpty(bundle.getString("quickAuthId"))){
            basePayInfo.put("quickAuthId", bundle.getString("quickAuthId"));
            basePayInfo.put("quickAuthType", bundle.getString("quickAuthType"));
            basePayInfo.put("bankName", bundle.getString("bankName"));
        }
        // authCode is added only when non-empty; an empty string is treated the same as a missing
        // key.
        if(!TextUtils.isEmpty(bundle.getString("authCode"))){
            basePayInfo.put("authCode", bundle.getString("authCode"));
        }
        // getCoupondsSalse is evaluated twice, once to test and once to store; only a single bean
        // is put under couponInfos, not the list.
        if(getCoupondsSalse(bundle)!= null){
            basePayInfo.put("couponInfos", getCoupondsSalse(bundle));
        }
        payMode.add(JSON.toJSONString(basePayInfo));
    }

    /**
     * Returns the first CoupondsSalse in the coupondsSalses list, or null when the list is absent
     * or empty; for a list of three beans only index 0 is used.
     */
    public final CoupondsSalse getCoupondsSalse(Bundle bundle) {
        ArrayList<CoupondsSalse> coupondsSalses = bundle.getParcelableArrayList("coupondsSalses");
        if(coupondsSalses!=null&&coupondsSalses.size()>0){
            return coupondsSalses.get(0);
        }else {
            return null;
        }
    }

    /**
     * 用于收银台的优惠信息.
     *
     * @param bundle
     * @param payMode
     */
    public final void addSalesModeStamps(Bundle bundle, ArrayList<Object> payMode) {

        // Does nothing when no salesModeStamp list is present; each sales mode becomes one payMode
        // entry with its order sale amount as payMoney.
        ArrayList<SalesModeBean> mSalesModeBeans = bundle.getParcelableArrayList("salesModeStamp");
        if (mSalesModeBeans == null) {
            return;
        }
        for (SalesModeBean mSalesMode : mSalesModeBeans) {
            Map<String, Object> salesModeStamp = new HashMap<>();
            salesModeStamp.put("payMoney", mSalesMode.getOrderSaleAmount());
            salesModeStamp.put("payChannelCode", mSalesMode.getPayChannelCode());
            salesModeStamp.put("payTypeCode", mSalesMode.getPayTypeCode());
            salesModeStamp.put("providerCode", mSalesMode.getProviderCode());
            salesModeStamp.put("rcsCode", mSalesMode.getRcsCode());
            salesModeStamp.put("salesId", mSalesMode.getSalesId());
            salesModeStamp.put("activityCode", mSalesMode.getActivityCode());
            // Entries are added after any selected coupons and before combined-pay and base
            // entries, which is the order they keep in the final payMode array.
            payMode.add(JSON.toJSONString(salesModeStamp));
        }
    }

    /**
     * 收银台具体下单（payMode）信息
     *
     * @param bundle
     * @param payMode
     */
    public final void addPayModeCerts(Bundle bundle, ArrayList<Object> payMode) {

        // Used only when the bundle has a payMode key; if the key exists but does not hold a list,
        // this returns early and the request is still sent with an empty "[]" payMode.
        ArrayList<PayModeCertBean> payModeCertBeans = bundle.getParcelableArrayList("payMode");
        if (payModeCertBeans == null) {
            return;
        }
        for (PayModeCertBean mPayModeCert : payModeCertBeans) {
            // A certificate pay mode carries both amount and payMoney as well as couponNumber and
            // salesId, so this one entry kind covers fields the other helpers split across
            // separate kinds.
            Map<String, Object> payCertMode = new HashMap<>();
            payCertMode.put("amount", mPayModeCert.getAmount());
            payCertMode.put("payChannelCode", mPayModeCert.getPayChannelCode());
            payCertMode.put("payMoney", mPayModeCert.getPayMoney());
            payCertMode.put("payTypeCode", mPayModeCert.getPayTypeCode());
            payCertMode.put("providerCode", mPayModeCert.getProviderCode());
            payCertMode.put("rcsCode", mPayModeCert.getRcsCode());
            payCertMode.put("activityCode", mPayModeCert.getActivityCode());
            payCertMode.put("couponNumber", mPayModeCert.getCouponNumber());
            payCertMode.put("salesId", mPayModeCert.getSalesId());
            payMode.add(JSON.toJSONString(payCertMode));
        }
    }

    /**
     * 分期贷款证书支付下单.
     *
     * @param bundle
     * @param mNetDataListener
     * @param tClass
     */
    public final void loanPayScapNet(Bundle bundle, NetDataListener<CashierBean> mNetDataListener, Class<T> tClass) {

        // A shorter body than payScapNet: payModeKey is read straight from the bundle and always
        // sent, and there is no payMode array, rate or merchantOrderIds.
        StringBuilder sb = new StringBuilder();
        sb.append("{");

        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getString(
                "payOrderId"), "payOrderId"));
        sb.append(",");
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getString(
                "payModeKey"), "payModeKey"));
        sb.append(",");
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getString(
                "uuidStr"), "uuidStr"));
        sb.append(",");
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getString(
                "signature"), "signature"));
        sb.append(",");
        sb.append(JsonUtils.buildJsonParamByStrObject(bundle.getString(
                "signTime"), "signTime"));


        // Same certSign object as in payScapNet, built from the same four bundle keys.
        Map<String, Object> certSignhMap = new HashMap<>();
        certSignhMap.put("sn", bundle.getString("sn"));
        certSignhMap.put("signData", bundle.getString("signData"));
        certSignhMap.put("signValue", bundle.getString("signValue"));
        certSignhMap.put("cerReqId", bundle.getString("cerReqId"));
        sb.append(",");
        sb.append(JsonUtils.buildJsonParamByMapObject(certSignhMap, "certSign"));

        sb.append("}");
        LogUtils.d(TAG, "loanPayScapNetRequest request built");

        String symEncryptStr = sb.toString();
        Map postContent = new HashMap<>();
        CashierBeanRequest request = null;
        try {
            SdkEncrypt.getSymMap(postContent, SdkEncrypt.symEncrypt(symEncryptStr));
            // Same encryption and queueing path as payScapNet, but posted to the personal-loan
            // endpoint instead of the pays endpoint.
            request = new CashierBeanRequest(Request.Method.POST, serviceUrl + "personalLoan/installCertPays.do?",
                    postContent, createResponseListener(mNetDataListener, tClass),
                    createErrorListener(mNetDataListener));
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }
}
