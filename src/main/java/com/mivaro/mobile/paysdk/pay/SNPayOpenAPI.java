/*
 * Sends payment-query network requests and hands each parsed reply to a caller-supplied callback.
 * Each public query method stores its callback, either in a shared field or inside its listener,
 * puts the trace id into a Bundle under a fixed key, and passes the Bundle and a listener to a net
 * helper. Listeners turn the reply into a response code, message, typed data and raw JSON, then
 * call a deliver method. That method forwards to the matching complete method, which wraps the
 * values in a query result, invokes the callback and, for field-held callbacks, clears the field.
 * The callbacks are fields of one shared instance, so a new query of the same kind replaces the
 * callback of one still in flight unless the method captures it locally.
 */
package com.mivaro.mobile.paysdk.pay;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.GFCashierBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.LoanProtocol;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.PayModesResponseBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.PaySdkQueryResult;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.fastpay.PaySdkFPQueryResult;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi.PayModesPDPResponseMultBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi.PayModesPDPSecResponseBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkGfOpenApiNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkOpenApiNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkProtocolQueNetHelper;
import com.mivaro.mobile.paysdk.pay.fastpay.net.FastPayNetHelper;

import java.util.Map;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;

/**
 * 支付openapi，只提供网络请求，提供了一键付查询、查询任性付、可分期支付方式接口
 *
 **/
public class SNPayOpenAPI {

    public static final String TAG = "SNPayOpenAPI";
    /**
     * Created lazily by getInstance and shared by every caller; all callback fields below live on
     * this one object and persist between queries.
     */
    public static SNPayOpenAPI instance;
    /**
     * 可分期支付
     */
    public PayModesCallback installmentPayModesCallback;
    /**
     * 查询支付方式回调
     */
    public PayModesCallback payModesCallback;

    /**
     * Transport-failure path for order-info queries: the empty response code makes
     * completePayModes use the two-argument result constructor, with the Volley error text as
     * message and no data or raw JSON.
     */
    public Response.ErrorListener payModesErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            deliverPayModes("", VolleyErrorHelper.getMessage(error), null, null);
        }
    };

    /**
     * Same failure mapping as payModesErrorListener, but routed through
     * completeInstallmentPayModes so the result reaches installmentPayModesCallback instead.
     */
    public Response.ErrorListener installmentErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            deliverInstallmentPayModes("", VolleyErrorHelper.getMessage(error), null, null);
        }
    };
    /**
     * Set by getLoanProtocolRequest and cleared by completeLoanProtocol after one delivery.
     */
    public LoanProtocolCallback loanProtocolCallback;
    /**
     * 查询一键付状态回调
     */
    public FastPaySwitchCallback fastPaySwitchCallback;
    /**
     * 查询主站或拼购推荐支付方式回调
     */
    public RecommendPayModeCallback recommendPayModeCallback;
    /**
     * 主站或者拼购查询全部支付方式回调
     */
    public ChoosePayModeCallback choosePayModeCallback;

    /**
     * 获取openapi单利
     *
     * @return
     */
    public static SNPayOpenAPI getInstance() {
        // The first call creates the instance; later calls return that same object, so callbacks
        // stored by one caller stay visible to the listeners of later requests.
        if (instance == null) {
            instance = new SNPayOpenAPI();
        }
        return instance;
    }

    /**
     * 获取设备信息
     *
     * @return
     */
    public Map<String, Object> getPayModesDeviceInfoMap() {
        // Delegates directly to NetDataHelper; this class adds nothing to the map.
        return NetDataHelper.payModesDeviceInfoMap();
    }

    /**
     * 一键付状态查询
     *
     * @param traceId  json格式
     * @param callback
     */
    public void getSingleClickStatus(String traceId, FastPaySwitchCallback callback) {
        LogUtils.d(TAG, "查询一键付状态");
        // Stored in the shared field only, so a second call before the reply arrives replaces it,
        // and the first reply is then delivered to the newer callback.
        fastPaySwitchCallback = callback;
        FastPayNetHelper fastPayNetHelper = new FastPayNetHelper();
        Bundle params = new Bundle();
        params.putString("querySingleClickPayInfo", traceId);
        // FastPayStatusListener maps every failure (no bean, bean error, non-"0000" code) to null,
        // which completeFastPayStatus turns into an empty PaySdkFPQueryResult.
        fastPayNetHelper.sendNetRequest(params, 1027, new FastPayStatusListener(), PaySdkFPQueryResult.class);
    }

    /**
     * 查询订单信息
     *
     * @param traceId  json格式
     * @param callback
     */
    public void getPayModesRequest(String traceId, PayModesCallback callback) {
        LogUtils.d(TAG, "查询订单信息");
        // The field is set here for the delivery path, and the local copy on the next line is what
        // the anonymous listeners capture.
        payModesCallback = callback;
        final PayModesCallback requestCallback = callback;
        SdkOpenApiNetHelper sdkOpenApiNetHelper = new SdkOpenApiNetHelper();
        Bundle params = new Bundle();
        params.putString("orderInfo", traceId);
        sdkOpenApiNetHelper.sendNetRequestWithErrorListener(params, 0, new NetDataListener<CashierBean>() {
            @Override
            public void onUpdate(CashierBean cashierBean) {
                // Restores the field to this request's own callback just before delivering,
                // because another getPayModesRequest may have overwritten it meanwhile and
                // completePayModes clears it; with requests A then B in flight, A's reply restores
                // A, delivers and clears, then B's reply restores B.
                payModesCallback = requestCallback;
                new PayModesListener().onUpdate(cashierBean);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                payModesCallback = requestCallback;
                // Same restoration on the error path before reusing the shared
                // payModesErrorListener, which reads the field through completePayModes.
                payModesErrorListener.onErrorResponse(error);
            }
        }, PayModesResponseBean.class);
    }

    /**
     * 车三快捷分期查询接口
     *
     * @param traceId
     * @param callback
     */
    public void getInstallmentPayModesRequest(String traceId, PayModesCallback callback) {
        LogUtils.d(TAG, "车三查询快捷分期信息");
        // Only this field carries the callback to completeInstallmentPayModes; there is no local
        // capture as in getPayModesRequest.
        installmentPayModesCallback = callback;
        SdkOpenApiNetHelper sdkOpenApiNetHelper = new SdkOpenApiNetHelper();
        Bundle params = new Bundle();
        params.putString("orderInfo", traceId);
        // Same request id and response class as getPayModesRequest, but a different listener and
        // error listener, so the reply lands on installmentPayModesCallback rather than
        // payModesCallback.
        sdkOpenApiNetHelper.sendNetRequestWithErrorListener(params, 0, new InstallmentPayModesListener(), installmentErrorListener, PayModesResponseBean.class);
    }

    /**
     * 任性付查询接口
     *
     * @param traceId
     * @param callback
     */
    public void getLoanProtocolRequest(String traceId, LoanProtocolCallback callback) {
        LogUtils.d(TAG, "查询任性付");
        loanProtocolCallback = callback;
        SdkProtocolQueNetHelper sdkProtocolQueNetHelper = new SdkProtocolQueNetHelper();
        Bundle params = new Bundle();
        params.putString("orderInfo", traceId);
        sdkProtocolQueNetHelper.sendNetRequestWithErrorListener(params, 0, new LoanProtocolListener(), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport error is delivered with an empty code, the Volley error text and no
                // data, which selects the two-argument result constructor in completeLoanProtocol.
                deliverLoanProtocol("", VolleyErrorHelper.getMessage(error), null);
            }
        }, LoanProtocol.class);
    }


    /***************************含鉴权********************************/

    /**
     * H5 车二推荐支付方式查询
     *
     * @param traceId
     * @param callback
     */
    public void queryRecommendPayModeByJsWithAuthInfo(String traceId, ChoosePayModeCallback callback) {
        LogUtils.d(TAG, "车二推荐支付方式查询");
        // H5 variant: the reply goes through H5SecRecommendListener, which on success hands back
        // only the raw JSON and never typed data.
        choosePayModeCallback = callback;
        SdkGfOpenApiNetHelper sdkGfOpenApiNetHelper = new SdkGfOpenApiNetHelper();
        Bundle params = new Bundle();
        params.putString("orderInfo", traceId);
        // No response class is passed here, matching the listener, which never reads typed
        // response data.
        sdkGfOpenApiNetHelper.sendH5SecRecommendPayRequest(params, new H5SecRecommendListener());
    }

    /**
     * 车二推荐支付方式查询
     *
     * @param traceId
     * @param callback
     */
    public void queryRecommendPayModeWithAuthInfo(String traceId, ChoosePayModeCallback callback) {
        LogUtils.d(TAG, "车二推荐支付方式查询");
        choosePayModeCallback = callback;
        SdkGfOpenApiNetHelper sdkGfOpenApiNetHelper = new SdkGfOpenApiNetHelper();
        Bundle params = new Bundle();
        params.putString("orderInfo", traceId);
        // Captured so the listener can restore choosePayModeCallback before completeChoosePayMode
        // reads and clears it, the same scheme as getPayModesRequest.
        final ChoosePayModeCallback requestCallback = callback;
        sdkGfOpenApiNetHelper.sendSecRecommendPayRequest(params, new NetDataListener<GFCashierBean>() {
            @Override
            public void onUpdate(GFCashierBean gfCashierBean) {
                choosePayModeCallback = requestCallback;
                new SecRecommendListener().onUpdate(gfCashierBean);
            }
        }, PayModesPDPSecResponseBean.class);
    }


    /**
     * 新车二推荐支付方式查询
     *
     * @param traceId
     * @param callback
     */
    public void queryNewRecommendPayModeWithAuthInfo(String traceId, ChoosePayModeCallback callback) {
        LogUtils.d(TAG, "新车二推荐支付方式查询");
        // Touches no shared field: the callback travels inside NewSecRecommendListener, so
        // overlapping calls each reach their own callback.
        SdkGfOpenApiNetHelper sdkGfOpenApiNetHelper = new SdkGfOpenApiNetHelper();
        Bundle params = new Bundle();
        params.putString("orderInfo", traceId);
        sdkGfOpenApiNetHelper.sendSecRecommendPayRequest(params, new NewSecRecommendListener(callback), PayModesPDPSecResponseBean.class);
    }

    /**
     * H5 主站或拼购四级页推荐支付方式查询
     *
     * @param traceId
     * @param callback
     */
    public void queryRecommendPayModeByJsWithAuthInfo(String traceId, RecommendPayModeCallback callback) {
        LogUtils.d(TAG, "主站或拼购四级页推荐支付方式查询");
        // This overload is chosen at compile time by the callback's declared type; a bare null
        // argument would be ambiguous between the two queryRecommendPayModeByJsWithAuthInfo
        // overloads.
        recommendPayModeCallback = callback;
        SdkGfOpenApiNetHelper sdkGfOpenApiNetHelper = new SdkGfOpenApiNetHelper();
        Bundle params = new Bundle();
        params.putString("orderInfo", traceId);
        sdkGfOpenApiNetHelper.sendH5RecommendPayRequest(params, new H5RecommendListener());
    }

    /**
     * 主站或拼购四级页推荐支付方式查询
     *
     * @param traceId
     * @param callback
     */
    public void queryRecommendPayModeWithAuthInfo(String traceId, RecommendPayModeCallback callback) {
        LogUtils.d(TAG, "主站或拼购四级页推荐支付方式查询");
        recommendPayModeCallback = callback;
        SdkGfOpenApiNetHelper sdkGfOpenApiNetHelper = new SdkGfOpenApiNetHelper();
        Bundle params = new Bundle();
        params.putString("orderInfo", traceId);
        // The reply is parsed as PayModesPDPResponseMultBean, the type RecommendListener casts the
        // response data to on success.
        sdkGfOpenApiNetHelper.sendRecommendPayRequest(params, new RecommendListener(), PayModesPDPResponseMultBean.class);
    }

    /***************************含鉴权********************************/

    /************************设置Cookie**************************/

    public void setCookiePayMa(String payToken) {
        LogUtils.d(TAG, "setCookiePayMa");
        // A null or empty token returns before any cookie work, leaving whatever payMA cookie is
        // already stored.
        if (TextUtils.isEmpty(payToken)) {
            return;
        }
        BasicClientCookie cooke = new BasicClientCookie("payMA", payToken);
        // The cookie's domain comes from the network config, so it is sent only to hosts that
        // domain matches.
        cooke.setDomain(ConfigNetwork.getInstance().COOKIEDOMAIN);
        // With no cookie store available, the cookie is built but dropped without any report to
        // the caller.
        if (PayKernelApplication.getCookies() != null) {
            PayKernelApplication.getCookies().addCookie(cooke);
        }
    }

    /************************设置Cookie**************************/


    /************************私有方法分割线**************************/

    private void deliverNewChoosePayMode(String responseCode, String responseMsg, PayModesPDPSecResponseBean responseData, JSONObject queryOrigData, ChoosePayModeCallback callback) {
        // Each deliver method is a one-line forward to the matching complete method, keeping
        // listener code apart from the code that invokes callbacks.
        completeNewChoosePayMode(responseCode, responseMsg, responseData, queryOrigData, callback);
    }

    private void deliverRecommendPayMode(String responseCode, String responseMsg, PayModesPDPResponseMultBean responseData, JSONObject queryOrigData) {
        completeRecommendPayMode(responseCode, responseMsg, responseData, queryOrigData);
    }

    private void deliverChoosePayMode(String responseCode, String responseMsg, PayModesPDPSecResponseBean responseData, JSONObject queryOrigData) {
        completeChoosePayMode(responseCode, responseMsg, responseData, queryOrigData);
    }

    private void deliverLoanProtocol(String responseCode, String responseMsg, LoanProtocol responseData) {
        completeLoanProtocol(responseCode, responseMsg, responseData);
    }

    private void deliverPayModes(String responseCode, String responseMsg, PayModesResponseBean responseData, JSONObject queryOrigData) {
        completePayModes(responseCode, responseMsg, responseData, queryOrigData);
    }

    private void deliverInstallmentPayModes(String responseCode, String responseMsg, PayModesResponseBean responseData, JSONObject queryOrigData) {
        completeInstallmentPayModes(responseCode, responseMsg, responseData, queryOrigData);
    }

    private void deliverFastPayStatus(PaySdkFPQueryResult result) {
        completeFastPayStatus(result);
    }

    public final void completePayModes(String responseCode, String responseMsg, PayModesResponseBean responseData, JSONObject queryOrigData) {
        // An empty code means no server reply was used (transport error or missing bean), so the
        // result is built from message and data only; any other code, success or failure, goes
        // into the three-argument constructor.
        if (TextUtils.isEmpty(responseCode)) {
            if (payModesCallback != null) {
                PaySdkQueryResult payresult = new PaySdkQueryResult(responseMsg, responseData);
                payresult.setQueryOrigData(queryOrigData);
                payModesCallback.onCompeleted(payresult);
            }
        } else {
            if (payModesCallback != null) {
                PaySdkQueryResult payresult = new PaySdkQueryResult(responseCode, responseMsg, responseData);
                payresult.setQueryOrigData(queryOrigData);
                payModesCallback.onCompeleted(payresult);
            }
        }
        // Cleared even when no callback was set, so each stored callback is invoked at most once;
        // a later reply finds null and is dropped.
        payModesCallback = null;

    }

    public final void completeInstallmentPayModes(String responseCode, String responseMsg, PayModesResponseBean responseData, JSONObject queryOrigData) {
        // Same empty-code versus server-code split as completePayModes, applied to the installment
        // callback.
        if (TextUtils.isEmpty(responseCode)) {
            if (installmentPayModesCallback != null) {
                PaySdkQueryResult payresult = new PaySdkQueryResult(responseMsg, responseData);
                payresult.setQueryOrigData(queryOrigData);
                installmentPayModesCallback.onCompeleted(payresult);
            }

        } else {
            if (installmentPayModesCallback != null) {
                PaySdkQueryResult payresult = new PaySdkQueryResult(responseCode, responseMsg, responseData);
                payresult.setQueryOrigData(queryOrigData);
                installmentPayModesCallback.onCompeleted(payresult);
            }
        }
        installmentPayModesCallback = null;
    }

    /**
     * Unlike the pay-mode results, no raw JSON is attached; the callback gets only code, message
     * and protocol data.
     */
    public final void completeLoanProtocol(String responseCode, String responseMsg, LoanProtocol responseData) {
        if (TextUtils.isEmpty(responseCode)) {
            if (loanProtocolCallback != null) {
                loanProtocolCallback.onCompeleted(new PaySdkQueryResult(responseMsg, responseData));
            }
        } else {
            if (loanProtocolCallback != null) {
                loanProtocolCallback.onCompeleted(new PaySdkQueryResult(responseCode, responseMsg, responseData));
            }
        }
        loanProtocolCallback = null;
    }

    public final void completeFastPayStatus(PaySdkFPQueryResult result) {
        // With no callback stored the result is discarded, but the field is still reset below.
        if (fastPaySwitchCallback != null) {
            if (result != null) {
                fastPaySwitchCallback.onCompeleted(result);
            } else {
                // A null result is replaced by a default PaySdkFPQueryResult, so the callback
                // never receives null.
                fastPaySwitchCallback.onCompeleted(new PaySdkFPQueryResult());
            }
        }
        fastPaySwitchCallback = null;
    }

    /**
     * 主站或者拼购查询全部支付方式回调
     *
     * @param responseCode
     * @param responseMsg
     * @param responseData
     * @param queryOrigData
     * @param callback
     */
    public final void completeNewChoosePayMode(String responseCode, String responseMsg, PayModesPDPSecResponseBean responseData, JSONObject queryOrigData, ChoosePayModeCallback callback) {
        // Works only with the passed callback, never a field, so nothing is cleared here and
        // concurrent new second-stage queries stay separate.
        LogUtils.d(TAG, "endNewChoosePayMode:" + callback);
        PaySdkQueryResult payresult = null;
        if (TextUtils.isEmpty(responseCode)) {
            if (callback != null) {
                payresult = new PaySdkQueryResult(responseMsg, responseData);
                payresult.setQueryOrigData(queryOrigData);
                callback.onCompeleted(payresult);
            }

        } else {
            if (callback != null) {
                payresult = new PaySdkQueryResult(responseCode, responseMsg, responseData);
                payresult.setQueryOrigData(queryOrigData);
                callback.onCompeleted(payresult);

            }
        }
        // Logs only when a callback existed, because payresult stays null otherwise and
        // logQueryResult skips null.
        logQueryResult(payresult);
    }

    /**
     * 主站或拼购 选择支付方式 查询结果回调
     *
     * @param responseCode
     * @param responseMsg
     * @param responseData
     * @param queryOrigData
     */
    public final void completeChoosePayMode(String responseCode, String responseMsg, PayModesPDPSecResponseBean responseData, JSONObject queryOrigData) {
        PaySdkQueryResult payresult = null;
        if (TextUtils.isEmpty(responseCode)) {
            if (choosePayModeCallback != null) {
                payresult = new PaySdkQueryResult(responseMsg, responseData);
                payresult.setQueryOrigData(queryOrigData);
                choosePayModeCallback.onCompeleted(payresult);
            }

        } else {
            if (choosePayModeCallback != null) {
                payresult = new PaySdkQueryResult(responseCode, responseMsg, responseData);
                payresult.setQueryOrigData(queryOrigData);
                choosePayModeCallback.onCompeleted(payresult);

            }
        }
        // Logged before the field is cleared; logging does not depend on the field, only on the
        // built result.
        logQueryResult(payresult);
        choosePayModeCallback = null;
    }

    /**
     * 主站 拼购 推荐支付方式查询结果回调
     *
     * @param responseCode
     * @param responseMsg
     * @param responseData
     * @param queryOrigData
     */
    public final void completeRecommendPayMode(String responseCode, String responseMsg, PayModesPDPResponseMultBean responseData, JSONObject queryOrigData) {
        PaySdkQueryResult payresult = null;
        if (TextUtils.isEmpty(responseCode)) {
            if (recommendPayModeCallback != null) {
                payresult = new PaySdkQueryResult(responseMsg, responseData);
                payresult.setQueryOrigData(queryOrigData);
                recommendPayModeCallback.onCompeleted(payresult);
            }

        } else {
            if (recommendPayModeCallback != null) {
                payresult = new PaySdkQueryResult(responseCode, responseMsg, responseData);
                payresult.setQueryOrigData(queryOrigData);
                recommendPayModeCallback.onCompeleted(payresult);
            }
        }
        // The same log-then-clear order as completeChoosePayMode, for the recommend callback.
        logQueryResult(payresult);
        recommendPayModeCallback = null;


    }


    /**
     * 日志打印查询结果
     *
     * @param payresult
     */
    public final void logQueryResult(PaySdkQueryResult payresult) {
        // Only results actually handed to a callback are logged; the "" prefix converts the status
        // to text, joined to the message by "::".
        if (payresult != null) {
            SnStatisticUtils.log("PaySdkQueryResult", "" + payresult.getStatus() + "::" + payresult.getMessage());
        }
    }

    /************************私有方法分割线**************************/


    /************************interface分割线**************************/


    /**
     * 车二查询结果回调
     */
    public interface ChoosePayModeCallback {

        /**
         * Implemented by callers of the second-stage queries; called once per request with the
         * wrapped result.
         */
        void onCompeleted(PaySdkQueryResult result);

    }

    /**
     * 推荐支付结果回调
     */
    public interface RecommendPayModeCallback {

        void onCompeleted(PaySdkQueryResult result);

    }

    /**
     * 支付方式结果回调
     */
    public interface PayModesCallback {
        void onCompeleted(PaySdkQueryResult result);

    }

    /**
     * 一键付查询结果回调
     */
    public interface FastPaySwitchCallback {
        /**
         * Receives PaySdkFPQueryResult rather than PaySdkQueryResult; completeFastPayStatus passes
         * a default instance when no result was parsed.
         */
        void onCompeleted(PaySdkFPQueryResult result);

    }

    /**
     * 任性付查询结果回调
     */
    public interface LoanProtocolCallback {
        void onCompeleted(PaySdkQueryResult result);

    }

    /************************interface分割线**************************/


    /************************listener分割线**************************/

    /**
     * 推荐支付方式查询
     */
    public class RecommendListener implements NetDataListener<GFCashierBean> {
        @Override
        public void onUpdate(GFCashierBean gfCashierBean) {
            // A missing bean is reported with an empty code and a fixed busy message, so the
            // caller gets the two-argument result.
            if (gfCashierBean == null) {
                deliverRecommendPayMode("", "系统繁忙，请稍后再试", null, null);
                return;
            }
            // Only "0000" counts as success; the data is cast to the class requested in
            // queryRecommendPayModeWithAuthInfo, and raw JSON is attached.
            if ("0000".equals(gfCashierBean.getResponseCode())) {
                PayModesPDPResponseMultBean payModesResponseBean = (PayModesPDPResponseMultBean) gfCashierBean.getResponseData();
                deliverRecommendPayMode(gfCashierBean.getResponseCode(), gfCashierBean.getResponseMsg(), payModesResponseBean, gfCashierBean.getJsonObject());
            } else {
                // Any other code passes code and message through but drops data and JSON.
                deliverRecommendPayMode(gfCashierBean.getResponseCode(), gfCashierBean.getResponseMsg(), null, null);
            }
        }
    }

    /**
     * 四级页 主接推荐支付方式查询回调
     */
    public class H5RecommendListener implements NetDataListener<GFCashierBean> {
        @Override
        public void onUpdate(GFCashierBean gfCashierBean) {
            if (gfCashierBean == null) {
                deliverRecommendPayMode("", "系统繁忙，请稍后再试", null, null);
                return;
            }
            if ("0000".equals(gfCashierBean.getResponseCode())) {
                // On success the H5 path sends no typed data, only the raw JSON, which the caller
                // reads through the result's query data.
                deliverRecommendPayMode(gfCashierBean.getResponseCode(), gfCashierBean.getResponseMsg(), null, gfCashierBean.getJsonObject());
            } else {
                deliverRecommendPayMode(gfCashierBean.getResponseCode(), gfCashierBean.getResponseMsg(), null, null);
            }
        }
    }

    /**
     * 车二查询回调
     */
    public class SecRecommendListener implements NetDataListener<GFCashierBean> {
        @Override
        public void onUpdate(GFCashierBean gfCashierBean) {
            if (gfCashierBean == null) {
                deliverChoosePayMode("", "系统繁忙，请稍后再试", null, null);
                return;
            }
            if ("0000".equals(gfCashierBean.getResponseCode())) {
                // Cast matches PayModesPDPSecResponseBean, the class passed with
                // sendSecRecommendPayRequest.
                PayModesPDPSecResponseBean payModesResponseBean = (PayModesPDPSecResponseBean) gfCashierBean.getResponseData();
                deliverChoosePayMode(gfCashierBean.getResponseCode(), gfCashierBean.getResponseMsg(), payModesResponseBean, gfCashierBean.getJsonObject());
            } else {
                deliverChoosePayMode(gfCashierBean.getResponseCode(), gfCashierBean.getResponseMsg(), null, null);
            }
        }
    }


    /**
     * 车二查询回调
     */
    public class NewSecRecommendListener implements NetDataListener<GFCashierBean> {
        public ChoosePayModeCallback callback;

        public NewSecRecommendListener(ChoosePayModeCallback callback) {
            // Held per listener so the reply reaches this request's callback even if other queries
            // change the shared fields.
            this.callback = callback;
        }

        @Override
        public void onUpdate(GFCashierBean gfCashierBean) {
            if (gfCashierBean == null) {
                deliverNewChoosePayMode("", "系统繁忙，请稍后再试", null, null, callback);
                return;
            }
            if ("0000".equals(gfCashierBean.getResponseCode())) {
                PayModesPDPSecResponseBean payModesResponseBean = (PayModesPDPSecResponseBean) gfCashierBean.getResponseData();
                deliverNewChoosePayMode(gfCashierBean.getResponseCode(), gfCashierBean.getResponseMsg(), payModesResponseBean, gfCashierBean.getJsonObject(), callback);
            } else {
                deliverNewChoosePayMode(gfCashierBean.getResponseCode(), gfCashierBean.getResponseMsg(), null, null, callback);
            }
            // Cleared after one delivery; a repeated onUpdate reaches completeNewChoosePayMode
            // with null, which then skips the callback and the log. The early return for a missing
            // bean skips this reset.
            callback = null;
        }
    }


    /**
     * 车二查询回调
     */
    public class H5SecRecommendListener implements NetDataListener<GFCashierBean> {
        @Override
        public void onUpdate(GFCashierBean gfCashierBean) {
            if (gfCashierBean == null) {
                deliverChoosePayMode("", "系统繁忙，请稍后再试", null, null);
                return;
            }
            if ("0000".equals(gfCashierBean.getResponseCode())) {
                // Like H5RecommendListener, success carries only the raw JSON, now to
                // choosePayModeCallback.
                deliverChoosePayMode(gfCashierBean.getResponseCode(), gfCashierBean.getResponseMsg(), null, gfCashierBean.getJsonObject());
            } else {
                deliverChoosePayMode(gfCashierBean.getResponseCode(), gfCashierBean.getResponseMsg(), null, null);
            }
        }
    }

    /**
     * 查询用户是否签署任性付协议
     */
    public class LoanProtocolListener implements NetDataListener<CashierBean> {
        @Override
        public void onUpdate(CashierBean cashierBean) {
            if (cashierBean == null) {
                deliverLoanProtocol("", "系统繁忙，请稍后再试", null);
                return;
            }
            if ("0000".equals(cashierBean.getResponseCode())) {
                // Cast matches the LoanProtocol class given to sendNetRequestWithErrorListener in
                // getLoanProtocolRequest.
                LoanProtocol responseData = (LoanProtocol) cashierBean.getResponseData();
                deliverLoanProtocol(cashierBean.getResponseCode(), cashierBean.getResponseMsg(), responseData);
            } else {
                deliverLoanProtocol(cashierBean.getResponseCode(), cashierBean.getResponseMsg(), null);
            }
        }
    }

    /**
     * 可分期支付方式查询
     */
    public class InstallmentPayModesListener implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean cashierBean) {

            if (cashierBean == null) {
                deliverInstallmentPayModes("", "系统繁忙，请稍后再试", null, null);
                return;
            }
            if ("0000".equals(cashierBean.getResponseCode())) {
                // Cast matches PayModesResponseBean from getInstallmentPayModesRequest; raw JSON
                // is attached only on success.
                PayModesResponseBean payModesResponseBean = (PayModesResponseBean) cashierBean.getResponseData();
                deliverInstallmentPayModes(cashierBean.getResponseCode(), cashierBean.getResponseMsg(), payModesResponseBean, cashierBean.getJsonObject());
            } else {
                deliverInstallmentPayModes(cashierBean.getResponseCode(), cashierBean.getResponseMsg(), null, null);
            }
        }
    }

    /**
     * 支付方式查询
     */
    public class PayModesListener implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean cashierBean) {
            if (cashierBean == null) {
                deliverPayModes("", "系统繁忙，请稍后再试", null, null);
                return;
            }

            if ("0000".equals(cashierBean.getResponseCode())) {
                // Reached directly for plain callback use and through the anonymous wrapper in
                // getPayModesRequest, which has already restored payModesCallback.
                PayModesResponseBean payModesResponseBean = (PayModesResponseBean) cashierBean.getResponseData();
                deliverPayModes(cashierBean.getResponseCode(), cashierBean.getResponseMsg(), payModesResponseBean, cashierBean.getJsonObject());
            } else {
                deliverPayModes(cashierBean.getResponseCode(), cashierBean.getResponseMsg(), null, null);
            }
        }
    }

    /**
     * 一键付查询
     */
    public class FastPayStatusListener implements NetDataListener<CashierBean> {

        @Override
        public void onUpdate(CashierBean cashierBean) {
            if (cashierBean == null) {
                deliverFastPayStatus(null);
                return;
            }

            // An error on the bean is checked before the code, so a bean carrying an error is
            // treated as failure whatever its code.
            if (cashierBean.getError() != null) {
                deliverFastPayStatus(null);
                return;
            }


            if ("0000".equals(cashierBean.getResponseCode())) {
                // Success passes the parsed result itself; every other branch in this listener
                // passes null.
                deliverFastPayStatus((PaySdkFPQueryResult) cashierBean.getResponseData());
            } else {
                deliverFastPayStatus(null);
            }
        }
    }
    /************************listener分割线**************************/
}
