/*
 * Builds the request bodies for the quick-pay flow: sending payment SMS codes, validating them,
 * submitting the signed quick payment, checking a new card's bin and looking up card promotions.
 * Each body is encrypted into a parameter map with SdkEncrypt and posted through the shared Volley
 * queue without caching. Every request is paired with a Response.Listener field that usually
 * parses the raw JSON into a typed model, stores it as response data and forwards the CashierBean
 * to a NetDataListener the caller registered through a setter. That listener must be set before
 * the reply arrives, because a null listener makes the success callback drop the response.
 * Failures go to one of two error-listener factories: one toasts and reports the URL, the other
 * also hands an error CashierBean back to the listener.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst.net;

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
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyErrorHelper;
import com.mivaro.mobile.paysdk.kernel.utils.net.VolleyRequestController;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayGetCardByCardBinBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.EppCombPayInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.VirtualTicketBean;
import com.mivaro.mobile.paysdk.pay.common.net.CashierBeanRequest;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkPreferenceUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.pay.qpayfirst.QPayDataUtil;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CardBinCheck;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CashierSendSms;
import com.mivaro.mobile.paysdk.pay.qpayfirst.model.QuickPaymentResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Description class 小快支付 网络请求
 */
public class QPayNetHelper extends NetDataHelper {
    /**
     * Used as the log tag when the callback error listener meets a NeedLogonError.
     */
    public static final String TAG = QPayNetHelper.class.getSimpleName();
    /**
     * Read once when the class is initialised, so a later change to the configured value is not
     * seen here. Each endpoint path such as card/quickPayCheckNewCardBin.do is appended to it with
     * no separator added in this class.
     */
    public static final String serviceUrl = ConfigNetwork.getInstance().sdkServiceUrl;

    public NetDataListener<CashierBean> quickPayPaymentSmsListener; // 发送短信
    public NetDataListener<CashierBean> quickPayPaymentListener; // 快捷支付
    public NetDataListener<CashierBean> signCardCheckListener;  //新绑定卡支付检查
    /**
     * Receives the PayGetCardByCardBinBean parsed from getSignCardPromotionRequest's reply.
     */
    public NetDataListener<CashierBean> signCardPromotionListener;
    /**
     * Receives replies to sendValidateQuickPayPaymentRequest unparsed, and also error beans built
     * by the callback error listener.
     */
    public NetDataListener<CashierBean> validateQuickPayPaymentSmsListener;
    //新补充协议
    public NetDataListener<CashierBean> secondQuickPayPaymentSmsListener;

    /**
     * The JSON object is turned back into text with toString and parsed by fastjson into
     * CardBinCheck, which becomes the bean's response data. Parsing only happens when
     * signCardCheckListener is set, so with no listener the reply is ignored entirely.
     */
    public Response.Listener<CashierBean> signCardCheckResponseListener = new Response.Listener<CashierBean>() {
        @Override
        public void onResponse(CashierBean response) {
            if (signCardCheckListener != null) {
                response.setResponseData((CardBinCheck) JSON.parseObject(response
                        .getJsonObject().toString(), CardBinCheck.class));
                signCardCheckListener.onUpdate(response);
            }
        }
    };

    /**
     * Same pattern as the card-check listener, but parses into PayGetCardByCardBinBean for
     * signCardPromotionListener.
     */
    public Response.Listener<CashierBean> signCardPromotionResponseListener = new Response.Listener<CashierBean>() {
        @Override
        public void onResponse(CashierBean response) {
            if (signCardPromotionListener != null) {
                response.setResponseData((PayGetCardByCardBinBean) JSON.parseObject(response
                        .getJsonObject().toString(), PayGetCardByCardBinBean.class));
                signCardPromotionListener.onUpdate(response);
            }
        }
    };

    /**
     * Parses the reply to sendQuickPayPaymentSmsRequest into CashierSendSms before handing the
     * bean on.
     */
    public Response.Listener<CashierBean> quickPayPaymentSmsResponseListener = new Response.Listener<CashierBean>() {
        @Override
        public void onResponse(CashierBean response) {
            if (quickPayPaymentSmsListener != null) {
                response.setResponseData((CashierSendSms) JSON.parseObject(response.getJsonObject().toString(),
                        CashierSendSms.class));
                quickPayPaymentSmsListener.onUpdate(response);
            }
        }
    };

    /**
     * Parses the signed quick payment reply into QuickPaymentResponse; a null
     * quickPayPaymentListener means the result is dropped.
     */
    public Response.Listener<CashierBean> quickPayPaymentResponseListener = new Response.Listener<CashierBean>() {
        @Override
        public void onResponse(CashierBean response) {
            if (quickPayPaymentListener != null) {
                response.setResponseData((QuickPaymentResponse) JSON.parseObject(response
                        .getJsonObject().toString(), QuickPaymentResponse.class));
                quickPayPaymentListener.onUpdate(response);
            }
        }
    };

    /**
     * Unlike the other success listeners this sets no response data, so the receiver must read the
     * raw JSON object from the bean itself.
     */
    public Response.Listener<CashierBean> validateQuickPayPaymentResponseListener = new Response.Listener<CashierBean>() {
        @Override
        public void onResponse(CashierBean response) {
            if (validateQuickPayPaymentSmsListener != null) {
                validateQuickPayPaymentSmsListener.onUpdate(response);
            }
        }
    };
    //新补充协议
    public Response.Listener<CashierBean> secondQuickPaySmsResponseListener = new Response.Listener<CashierBean>() {
        @Override
        public void onResponse(CashierBean response) {
            if (secondQuickPayPaymentSmsListener != null) {
                // Same CashierSendSms parsing as the first SMS reply, but delivered to its own
                // listener so the supplementary-agreement SMS can be handled apart from the
                // ordinary one.
                response.setResponseData((CashierSendSms) JSON.parseObject(response.getJsonObject().toString(),
                        CashierSendSms.class));
                secondQuickPayPaymentSmsListener.onUpdate(response);
            }
        }
    };
    /**
     * 快捷支付，发送验证码
     *
     * @param bundle
     */
    public void sendQuickPayPaymentSmsRequest(Bundle bundle) {
        // The JSON is built by hand: every fragment is followed by its own comma, and each
        // optional field appends its comma only when it is written. That keeps exactly one comma
        // before payMode whatever subset is present. Example: smsValidateType empty, signScene
        // set, installmentNum empty gives the snbSignDeal fragment, a comma, the signScene
        // fragment, a comma, then payMode.
        StringBuilder smsSendBuilder = new StringBuilder();
        smsSendBuilder.append("{");
        smsSendBuilder.append(JsonUtils.buildJsonParamByStrObject(
                bundle.getString("payOrderId"), "payOrderId"));
        smsSendBuilder.append(",");
        smsSendBuilder.append(JsonUtils.buildJsonParamByStrObject(
                bundle.getString("smsType"), "smsType"));
        smsSendBuilder.append(",");
        smsSendBuilder.append(JsonUtils.buildJsonParamByStrObject(
                bundle.getString("orderType"), "orderType"));
        smsSendBuilder.append(",");
        smsSendBuilder.append(JsonUtils.buildJsonParamByStrObject(
                bundle.getStringArray("merchantOrderIds"), "merchantOrderIds"));
        smsSendBuilder.append(",");
        smsSendBuilder.append(JsonUtils.buildJsonParamByStrObject(
                bundle.getString("snbSignDeal"), "snbSignDeal"));
        smsSendBuilder.append(",");
        // TextUtils.isEmpty treats a missing key (null) and an empty string alike, so either one
        // omits the field from the body.
        if (!TextUtils.isEmpty(bundle.getString("smsValidateType"))) {
            smsSendBuilder.append(JsonUtils.buildJsonParamByStrObject(
                    bundle.getString("smsValidateType"), "smsValidateType"));
            smsSendBuilder.append(",");
        }
        if (!TextUtils.isEmpty(bundle.getString("signScene"))) {
            smsSendBuilder.append(JsonUtils.buildJsonParamByStrObject(
                    bundle.getString("signScene"), "signScene"));
            smsSendBuilder.append(",");
        }
        if (!TextUtils.isEmpty(bundle.getString("installmentNum"))) {
            smsSendBuilder.append(JsonUtils.buildJsonParamByStrObject(
                    bundle.getString("installmentNum"), "installmentNum"));
            smsSendBuilder.append(",");
        }
        // The order of the payMode entries is sales stamps first, then the payModeBean parcelable,
        // then selected coupons, then other combined payments. Example: one stamp and one coupon
        // give three entries: the stamp, payModeBean, the coupon.
        ArrayList<Object> payModeParams = new ArrayList<Object>();
        addSalesModeStamps(bundle, payModeParams);
        payModeParams.add(JSON.toJSON(bundle.getParcelable("payModeBean")));
        addSelectedCoupons(bundle, payModeParams);
        addOtherCombPayInfo(bundle, payModeParams);
        // ArrayList.toString writes the elements as [a, b, c] using each element's toString. The
        // JSON strings and the object from JSON.toJSON both print as JSON text, so the list comes
        // out as array text and is embedded through the string variant of the builder.
        smsSendBuilder.append(JsonUtils.buildJsonParamByStr(payModeParams.toString(),
                "payMode"));
        smsSendBuilder.append(",");
        // Every card field falls back to an empty string through getBundleString, so bankCardInfo
        // always carries all nine keys even when the bundle lacks some of them. No comma follows
        // it because it is the last member before the closing brace.
        Map<String, Object> pamams = new HashMap<String, Object>();
        pamams.put("bankName", StringUtil.getBundleString(bundle, "bankName", ""));
        pamams.put("certNo", StringUtil.getBundleString(bundle, "certNo", ""));
        pamams.put("cardType", StringUtil.getBundleString(bundle, "cardType", ""));
        pamams.put("cvv", StringUtil.getBundleString(bundle, "cvv", ""));
        pamams.put("expYear", StringUtil.getBundleString(bundle, "expYear", ""));
        pamams.put("expMonth", StringUtil.getBundleString(bundle, "expMonth", ""));
        pamams.put("mobileNo", StringUtil.getBundleString(bundle, "mobileNo", ""));
        pamams.put("cardHolderName", StringUtil.getBundleString(bundle, "cardHolderName", ""));
        pamams.put("cardNo", StringUtil.getBundleString(bundle, "cardNo", ""));
        smsSendBuilder.append(JsonUtils.buildJsonParamByMapObject(pamams, "bankCardInfo"));
        smsSendBuilder.append("}");
        String paramBody = smsSendBuilder.toString();
        // The request URL ends in a bare question mark, while the error listener is given the same
        // path without it, so reported URLs differ from the one requested by that character.
        String smsSendUrl = serviceUrl + "sdkSendSms/sendSms.do?";
        HashMap<String, String> symParams = new HashMap<String, String>();
        // getSymMap fills symParams from the encrypted body. That map, not paramBody, is what the
        // POST sends.
        SdkEncrypt.getSymMap(symParams, SdkEncrypt.symEncrypt(paramBody));
        CashierBeanRequest smsRequest = new CashierBeanRequest(Request.Method.POST,
                smsSendUrl, symParams, quickPayPaymentSmsResponseListener,
                createUrlErrorListener(serviceUrl + "sdkSendSms/sendSms.do"));
        // Requests go through the shared controller with this helper passed alongside and without
        // caching, so a repeated call always reaches the server.
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(smsRequest, this);
    }


    /**
     * 快捷认证支付验证码接口
     *
     * @param bundle
     */
    public void sendValidateQuickPayPaymentRequest(Bundle bundle) {
        // Exactly three fixed fields, with none optional, so the commas are placed directly and
        // the last field gets none before the closing brace.
        StringBuilder smsSendBuilder = new StringBuilder();
        smsSendBuilder.append("{");
        smsSendBuilder.append(JsonUtils.buildJsonParamByStrObject(
                bundle.getString("quickAuthId"), "quickAuthId"));
        smsSendBuilder.append(",");

        smsSendBuilder.append(JsonUtils.buildJsonParamByStrObject(bundle
                .getString("phoneCode"), "phoneCode"));
        smsSendBuilder.append(",");

        smsSendBuilder.append(JsonUtils.buildJsonParamByStrObject(bundle
                .getString("smsSessionId"), "smsSessionId"));

        smsSendBuilder.append("}");
        String paramBody = smsSendBuilder.toString();

        HashMap<String, String> symParams = new HashMap<>();
        SdkEncrypt.getSymMap(symParams, SdkEncrypt.symEncrypt(paramBody));

        // Posts to validateSms/validateQuickPaySms.do. It uses the callback error listener, so
        // validateQuickPayPaymentSmsListener is told about failures as well as successes.
        StringBuffer paymentSmsUrl = new StringBuffer(serviceUrl).append("validateSms/" + "validateQuickPaySms.do?");
        CashierBeanRequest signPaymentRequest = new CashierBeanRequest(Request.Method.POST,
                paymentSmsUrl.toString(), symParams, validateQuickPayPaymentResponseListener, createCallbackErrorListener(validateQuickPayPaymentSmsListener));
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(signPaymentRequest, this);
    }

    /**
     * 签名发送验证码
     *
     * @param bundle
     */
    public void sendQuickPayPaymentRequest(Bundle bundle) {
        // smsInfo is sent as a nested object whose four keys are always present and default to
        // empty strings.
        Map<String, Object> smsInfoMap = new HashMap<>();
        smsInfoMap.put("smsType", StringUtil.getBundleString(bundle, "smsType", ""));
        smsInfoMap.put("smsCode", StringUtil.getBundleString(bundle, "smsCode", ""));
        smsInfoMap.put("smsSessionId", StringUtil.getBundleString(bundle, "smsSessionId", ""));
        smsInfoMap.put("paySerialNum", StringUtil.getBundleString(bundle, "paySerialNum", ""));
        StringBuilder quickPayPaymentBuilder = new StringBuilder();

        // Fixed and optional fields each end with a comma up to isOCR, which is written without
        // one. Everything after it, certSign and the guide parameters, starts with its own comma
        // instead. Example: with isNeedCert false and no guide switches on, the body ends with
        // isOCR, a comma, singleClickPayLaterCount, then the closing brace.
        quickPayPaymentBuilder.append("{");
        quickPayPaymentBuilder.append(JsonUtils.buildJsonParamByStrObject(
                bundle.getString("payOrderId"), "payOrderId"));
        quickPayPaymentBuilder.append(",");
        quickPayPaymentBuilder.append(JsonUtils.buildJsonParamByStrObject(
                bundle.getString("orderType"), "orderType"));
        quickPayPaymentBuilder.append(",");
        quickPayPaymentBuilder.append(JsonUtils.buildJsonParamByMapObject(smsInfoMap,
                "smsInfo"));
        quickPayPaymentBuilder.append(",");
        quickPayPaymentBuilder.append(JsonUtils.buildJsonParamByStrObject(
                bundle.getStringArray("merchantOrderIds"), "merchantOrderIds"));
        quickPayPaymentBuilder.append(",");
        if (!TextUtils.isEmpty(bundle.getString("installment"))) {
            quickPayPaymentBuilder.append(JsonUtils.buildJsonParamByStrObject(
                    bundle.getString("installment"), "installment"));
            quickPayPaymentBuilder.append(",");
        }

        if (!TextUtils.isEmpty(bundle.getString("cashierType"))) {
            quickPayPaymentBuilder.append(JsonUtils.buildJsonParamByStrObject(
                    bundle.getString("cashierType"), "cashierType"));
            quickPayPaymentBuilder.append(",");
        }

        // bankCardInfo is attached when either cvv2 or expDate is present; the other one is then
        // sent as an empty string. checkCvv2OrExpDateGoPay=true is written only in this case.
        if (!TextUtils.isEmpty(bundle.getString("cvv2"))
                || !TextUtils.isEmpty(bundle.getString("expDate"))) {
            Map<String, Object> bankCardInfoMap = new HashMap<String, Object>();
            bankCardInfoMap.put("cvv2", StringUtil.getBundleString(bundle, "cvv2", ""));
            bankCardInfoMap.put("expDate", StringUtil.getBundleString(bundle, "expDate", ""));
            quickPayPaymentBuilder.append(JsonUtils.buildJsonParamByMapObject(bankCardInfoMap, "bankCardInfo"));
            quickPayPaymentBuilder.append(",");
            quickPayPaymentBuilder.append(JsonUtils.buildJsonParamByStrObject(true, "checkCvv2OrExpDateGoPay"));
            quickPayPaymentBuilder.append(",");
        }

        if (!TextUtils.isEmpty(bundle.getString("uuidStr"))) {
            quickPayPaymentBuilder.append(JsonUtils.buildJsonParamByStrObject(
                    bundle.getString("uuidStr"), "uuidStr"));
            quickPayPaymentBuilder.append(",");
        }

        if (!TextUtils.isEmpty(bundle.getString("signature"))) {
            quickPayPaymentBuilder.append(JsonUtils.buildJsonParamByStrObject(
                    bundle.getString("signature"), "signature"));
            quickPayPaymentBuilder.append(",");
        }
        if (!TextUtils.isEmpty(bundle.getString("signTime"))) {
            quickPayPaymentBuilder.append(JsonUtils.buildJsonParamByStrObject(
                    bundle.getString("signTime"), "signTime"));
            quickPayPaymentBuilder.append(",");
        }
        if (!TextUtils.isEmpty(bundle.getString("signScene"))) {
            quickPayPaymentBuilder.append(JsonUtils.buildJsonParamByStrObject(
                    bundle.getString("signScene"), "signScene"));
            quickPayPaymentBuilder.append(",");
        }
        // validateFaceElement is attached when either the face token or the serial number is
        // present, with the missing one sent as an empty string.
        if (!TextUtils.isEmpty(bundle.getString("faceToken"))
                || !TextUtils.isEmpty(bundle.getString("faceSerialNo"))) {
            Map<String, Object> faceElementMap = new HashMap<String, Object>();
            faceElementMap.put("faceToken", StringUtil.getBundleString(bundle, "faceToken", ""));
            faceElementMap.put("faceSerialNo", StringUtil.getBundleString(bundle, "faceSerialNo", ""));
            quickPayPaymentBuilder.append(JsonUtils.buildJsonParamByMapObject(faceElementMap, "validateFaceElement"));
            quickPayPaymentBuilder.append(",");
        }
        if (!TextUtils.isEmpty(bundle.getString("msgCount"))) {
            quickPayPaymentBuilder.append(JsonUtils.buildJsonParamByStrObject(
                    bundle.getString("msgCount"), "msgCount"));
            quickPayPaymentBuilder.append(",");
        }
        // 语音短信标志
        if (bundle.containsKey("paySmsFlag")) {
            quickPayPaymentBuilder.append(JsonUtils.buildJsonParamByStrObject(
                    bundle.getBoolean("paySmsFlag"), "paySmsFlag"));
            quickPayPaymentBuilder.append(",");
        }
        if (!TextUtils.isEmpty(bundle.getString("reqSource"))) {
            quickPayPaymentBuilder.append(JsonUtils.buildJsonParamByStrObject(
                    bundle.getString("reqSource"), "reqSource"));
            quickPayPaymentBuilder.append(",");
        }
        if (!TextUtils.isEmpty(bundle.getString("signTypeFlag"))) {
            quickPayPaymentBuilder.append(JsonUtils.buildJsonParamByStrObject(
                    bundle.getString("signTypeFlag"), "signTypeFlag"));
            quickPayPaymentBuilder.append(",");
        }
        // riskInfo takes the map returned by getFullDeviceInfo and is always included.
        quickPayPaymentBuilder.append(JsonUtils.buildJsonParamByMapObject(getFullDeviceInfo(), "riskInfo"));
        quickPayPaymentBuilder.append(",");
        quickPayPaymentBuilder.append(JsonUtils.buildJsonParamByStrObject("02", "platformType"));
        quickPayPaymentBuilder.append(",");
        // getBoolean returns false for a missing key, so csiAntiFraudGoPay and needCert are always
        // sent, as false when the caller did not set them.
        quickPayPaymentBuilder.append(JsonUtils.buildJsonParamByStrObject(bundle.getBoolean("csiAntiFraudGoPay"), "csiAntiFraudGoPay"));
        quickPayPaymentBuilder.append(",");
        quickPayPaymentBuilder.append(JsonUtils.buildJsonParamByStrObject(bundle.getBoolean("needCert", false), "needCert"));
        quickPayPaymentBuilder.append(",");
        // isOCR comes from QPayDataUtil rather than the bundle and is the last unconditional
        // field, which is why no comma follows it.
        quickPayPaymentBuilder.append(JsonUtils.buildJsonParamByStrObject(QPayDataUtil.getIsOCR(), "isOCR"));
        // The key isNeedCert is separate from needCert above. needCert is only echoed as a flag,
        // while isNeedCert decides whether the certSign object with sn, signData and signValue is
        // attached.
        if (bundle.getBoolean("isNeedCert", false)) {
            Map<String, Object> certSignMap = new HashMap<String, Object>();
            certSignMap.put("sn", bundle.getString("sn"));
            certSignMap.put("signData", bundle.getString("signData"));
            certSignMap.put("signValue", bundle.getString("signValue"));
            quickPayPaymentBuilder.append(",");
            quickPayPaymentBuilder.append(JsonUtils.buildJsonParamByMapObject(certSignMap, "certSign"));
        }
        // appendGuideParams always appends at least singleClickPayLaterCount, each piece with a
        // leading comma, so it must be called after a field and before the closing brace.
        appendGuideParams(quickPayPaymentBuilder);
        quickPayPaymentBuilder.append("}");
        String paramBody = quickPayPaymentBuilder.toString();

        HashMap<String, String> symParams = new HashMap<>();
        SdkEncrypt.getSymMap(symParams, SdkEncrypt.symEncrypt(paramBody));

        StringBuffer paymentSmsUrl = new StringBuffer(serviceUrl)
                .append("pays/" + "signQuickPays.do?");
        CashierBeanRequest signPaymentRequest = new CashierBeanRequest(Request.Method.POST,
                paymentSmsUrl.toString(), symParams, quickPayPaymentResponseListener, createCallbackErrorListener(quickPayPaymentListener));
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(signPaymentRequest, this);
    }

    /**
     * 根据bankno校验卡数据是否支持小额支付
     *
     * @param bundle
     */
    public void sendSignCardCheckRequest(Bundle bundle, boolean isSnb) {
        // The body here is a map serialised with JSON.toJSONString rather than a hand-built
        // string. isSnb decides both the key the card number is sent under, bankSerialNumber or
        // cardNo, and the endpoint used below.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("payOrderId", StringUtil.getBundleString(bundle, "payOrderId", ""));
        params.put("merchantOrderIds", bundle.getStringArray("merchantOrderIds"));
        if (isSnb) {
            params.put("bankSerialNumber", StringUtil.getBundleString(bundle, "cardNo", ""));
        } else {
            params.put("cardNo", StringUtil.getBundleString(bundle, "cardNo", ""));
        }
        // realPayAmount is read with getString and has no empty-string default, unlike the
        // neighbouring fields.
        params.put("realPayAmount", bundle.getString("realPayAmount"));
        params.put("orderType", StringUtil.getBundleString(bundle, "orderType", ""));
        params.put("confirmAddCard",
                StringUtil.getBundleString(bundle, "confirmAddCard", ""));
        // useCopper is included only when it is a non-empty string.
        if (!TextUtils.isEmpty(bundle.getString("useCopper"))) {
            params.put("useCopper", bundle.getString("useCopper"));
        }
        String paramBody = JSON.toJSONString(params);
        HashMap<String, String> symParams = new HashMap<String, String>();
        SdkEncrypt.getSymMap(symParams, SdkEncrypt.symEncrypt(paramBody));
        StringBuffer checkCardBinUrl = new StringBuffer(serviceUrl);
        // The isSnb=true case goes to the noCardQuickPayCheckNewCardBin.do path, and false goes to
        // quickPayCheckNewCardBin.do. Both replies are parsed as CardBinCheck by the same
        // listener.
        if (isSnb) {
            checkCardBinUrl.append("card/noCardQuickPayCheckNewCardBin.do");
        } else {
            checkCardBinUrl.append("card/quickPayCheckNewCardBin.do");
        }
        // The error listener reports the same URL that was requested. It does not notify
        // signCardCheckListener, so the caller only sees the toast on failure.
        CashierBeanRequest checkCardBinRequest = new CashierBeanRequest(Request.Method.POST, checkCardBinUrl.toString(),
                symParams, signCardCheckResponseListener,
                createUrlErrorListener(checkCardBinUrl.toString()));
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(checkCardBinRequest, this);
    }

    public void getSignCardPromotionRequest(Bundle bundle) {
        // Sends the card number, order ids and order type so the server can return the card's
        // details by bin. The reply goes to signCardPromotionListener as PayGetCardByCardBinBean.
        Map<String, Object> checkCardInfo = new HashMap<String, Object>();
        checkCardInfo.put("cardNo", StringUtil.getBundleString(bundle, "cardNo", ""));
        checkCardInfo.put("payOrderId", StringUtil.getBundleString(bundle, "payOrderId", ""));
        checkCardInfo.put("orderType", StringUtil.getBundleString(bundle, "orderType", ""));
        checkCardInfo.put("merchantOrderIds", bundle.getStringArray("merchantOrderIds"));
        String paramBody = JSON.toJSONString(checkCardInfo);

        HashMap<String, String> symParams = new HashMap<String, String>();
        SdkEncrypt.getSymMap(symParams, SdkEncrypt.symEncrypt(paramBody));
        StringBuffer checkCardInfoUrl = new StringBuffer(serviceUrl).append("card/quickPayGetCardByCardBin.do");
        CashierBeanRequest checkCardInfoRequest = new CashierBeanRequest(Request.Method.POST,
                checkCardInfoUrl.toString(), symParams, signCardPromotionResponseListener,
                createUrlErrorListener(serviceUrl + "card/quickPayGetCardByCardBin.do"));
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(checkCardInfoRequest, this);
    }

    /**
     * 快捷支付发送补充协议验证码
     *
     * @param bundle
     */
    public void getSecondQuickPaySmsRequest(Bundle bundle) {
        // Mirrors sendQuickPayPaymentSmsRequest with the same payMode and bankCardInfo assembly,
        // but without snbSignDeal or the optional smsValidateType, signScene and installmentNum
        // fields. It posts to sdkSendSms/sendQuickPaySms.do and replies to
        // secondQuickPaySmsResponseListener.
        StringBuilder smsSendBuilder = new StringBuilder();
        smsSendBuilder.append("{");
        smsSendBuilder.append(JsonUtils.buildJsonParamByStrObject(
                bundle.getString("payOrderId"), "payOrderId"));
        smsSendBuilder.append(",");
        smsSendBuilder.append(JsonUtils.buildJsonParamByStrObject(
                bundle.getString("smsType"), "smsType"));
        smsSendBuilder.append(",");
        smsSendBuilder.append(JsonUtils.buildJsonParamByStrObject(
                bundle.getString("orderType"), "orderType"));
        smsSendBuilder.append(",");
        smsSendBuilder.append(JsonUtils.buildJsonParamByStrObject(
                bundle.getStringArray("merchantOrderIds"), "merchantOrderIds"));
        smsSendBuilder.append(",");

        // 加入paymode
        ArrayList<Object> payModeParams = new ArrayList<Object>();
        addSalesModeStamps(bundle, payModeParams);
        payModeParams.add(JSON.toJSON(bundle.getParcelable("payModeBean")));
        addSelectedCoupons(bundle, payModeParams);
        addOtherCombPayInfo(bundle, payModeParams);
        // As in the first SMS request, the list prints as JSON array text and is embedded through
        // the string variant of the builder.
        smsSendBuilder.append(JsonUtils.buildJsonParamByStr(payModeParams.toString(),
                "payMode"));
        smsSendBuilder.append(",");

        Map<String, Object> pamams = new HashMap<String, Object>();
        pamams.put("bankName",
                StringUtil.getBundleString(bundle, "bankName", ""));
        pamams.put("certNo", StringUtil.getBundleString(bundle, "certNo", ""));
        pamams.put("cardType",
                StringUtil.getBundleString(bundle, "cardType", ""));
        pamams.put("cvv", StringUtil.getBundleString(bundle, "cvv", ""));
        pamams.put("expYear",
                StringUtil.getBundleString(bundle, "expYear", ""));
        pamams.put("expMonth",
                StringUtil.getBundleString(bundle, "expMonth", ""));
        pamams.put("mobileNo", StringUtil.getBundleString(bundle, "mobileNo", ""));
        pamams.put("cardHolderName",
                StringUtil.getBundleString(bundle, "cardHolderName", ""));
        pamams.put("cardNo", StringUtil.getBundleString(bundle, "cardNo", ""));
        smsSendBuilder.append(JsonUtils.buildJsonParamByMapObject(pamams,
                "bankCardInfo"));
        smsSendBuilder.append("}");

        String paramBody = smsSendBuilder.toString();
        // As with sendSms.do, the request URL carries a trailing question mark that the URL passed
        // to the error listener does not.
        String smsSendUrl = serviceUrl + "sdkSendSms/sendQuickPaySms.do" + "?";
        HashMap<String, String> symParams = new HashMap<String, String>();
        SdkEncrypt.getSymMap(symParams, SdkEncrypt.symEncrypt(paramBody));
        CashierBeanRequest smsRequest = new CashierBeanRequest(Request.Method.POST,
                smsSendUrl, symParams, secondQuickPaySmsResponseListener,
                createUrlErrorListener(serviceUrl + "sdkSendSms/sendQuickPaySms.do"));
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(smsRequest, this);
    }

    /**
     * Each setter replaces the single listener for its endpoint; passing null stops replies from
     * that endpoint from being parsed or delivered.
     */
    public void setQuickPayPaymentSms(NetDataListener<CashierBean> quickPayPaymentSmsListener) {
        this.quickPayPaymentSmsListener = quickPayPaymentSmsListener;
    }

    public void setQuickPayPayment(NetDataListener<CashierBean> quickPayPaymentListener) {
        this.quickPayPaymentListener = quickPayPaymentListener;
    }

    public void setSignCardCheck(NetDataListener<CashierBean> signCardCheckListener) {
        this.signCardCheckListener = signCardCheckListener;
    }

    public void setGetSignCardPromotion(NetDataListener<CashierBean> signCardPromotionListener) {
        this.signCardPromotionListener = signCardPromotionListener;
    }

    /**
     * Error listener that dismisses the shared progress view, shows a toast unless the error is a
     * NeedLogonError, and always reports the url with the error. It never calls any
     * NetDataListener, so requests built with it give their callers no callback on failure.
     */
    public final Response.ErrorListener createUrlErrorListener(final String url) {

        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressView.getInstance().dismissProgress();
                if (!(error instanceof NeedLogonError)) {
                    ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
                }
                // Runs for every error, including NeedLogonError, so login-required failures are
                // reported even though no toast is shown.
                FunctionUtils.uploadSysNetErr(url, error);
            }
        };
    }

    /**
     * Error listener that dismisses the progress view and, for any error other than
     * NeedLogonError, shows a toast and passes the failure on to listener.
     */
    public final Response.ErrorListener createCallbackErrorListener(final NetDataListener<CashierBean> listener) {

        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("mErrorListener");
                ProgressView.getInstance().dismissProgress();
                // handle becomes true only for NeedLogonError, which is logged instead of shown.
                // In that case the listener is not called at all.
                boolean handle = false;
                if (error instanceof NeedLogonError) {
                    LogUtils.d(TAG, "NeedLogonError:" + error.getMessage());
                    handle = true;
                } else {
                    ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
                }

                if (listener != null && !handle) {
                    // The error bean carries the VolleyError and no response data, so listeners
                    // shared with the success path must check for an error before reading parsed
                    // data.
                    CashierBean response = new CashierBean();
                    response.setError(error);
                    listener.onUpdate(response);
                }
            }
        };
    }

    /**
     * 请求参数 添加 拼装盖楼需要的数据
     * @param quickPayBuilder
     */
    public void appendGuideParams(StringBuilder quickPayBuilder) {
        // Each switch is read from preferences with a default of false and, when on, adds a guide
        // key with the value "1". Every append begins with a comma, so the builder must already
        // hold a field. Example: fingerPaySwitch on, the other two off, fastPayNoAskCount 2 gives
        // a comma, fingerprintGuide "1", a comma, then singleClickPayLaterCount 2.
        if (SdkPreferenceUtil.getBoolean(CashierApplication.getInstance(), "fingerPaySwitch", false)) {
            quickPayBuilder.append(",");
            quickPayBuilder.append(JsonUtils.buildJsonParamByStrObject("1", "fingerprintGuide"));
        }
        if (SdkPreferenceUtil.getBoolean(CashierApplication.getInstance(), "flashingPaySwitch", false)) {
            quickPayBuilder.append(",");
            quickPayBuilder.append(JsonUtils.buildJsonParamByStrObject("1", "jotpayGuide"));
        }
        if (SdkPreferenceUtil.getBoolean(CashierApplication.getInstance(), "fastPaySwitch", false)) {
            quickPayBuilder.append(",");
            quickPayBuilder.append(JsonUtils.buildJsonParamByStrObject("1", "singleclickpayGuide"));
        }
        // singleClickPayLaterCount is always written, taking 0 when the preference is missing.
        quickPayBuilder.append(",");
        quickPayBuilder.append(JsonUtils
                .buildJsonParamByStrObject(SdkPreferenceUtil.getInt(CashierApplication.getInstance(), "fastPayNoAskCount", 0), "singleClickPayLaterCount"));
    }
    /**
     * Converts each SalesModeBean in salesModeStamp into a JSON string with the order sale amount
     * as payMoney, plus the channel, type, provider, rcs, sales id and activity codes. A missing
     * list adds nothing.
     */
    public final void addSalesModeStamps(Bundle bundle, ArrayList<Object> payParams) {
        ArrayList<SalesModeBean> salesModeBeans = bundle.getParcelableArrayList("salesModeStamp");
        if (salesModeBeans != null) {
            Map<String,Object> salesMode;
            for (SalesModeBean salesModeBean : salesModeBeans) {
                salesMode = new HashMap<String,Object>();
                salesMode.put("payMoney",salesModeBean.getOrderSaleAmount() );
                salesMode.put("payChannelCode",salesModeBean.getPayChannelCode());
                salesMode.put("payTypeCode",salesModeBean.getPayTypeCode());
                salesMode.put("providerCode", salesModeBean.getProviderCode());
                salesMode.put("rcsCode", salesModeBean.getRcsCode());
                salesMode.put("salesId",salesModeBean.getSalesId());
                //序列化营销信息
                salesMode.put("activityCode",salesModeBean.getActivityCode());
                payParams.add(JSON.toJSONString(salesMode));
            }
        }
    }
    /**
     * Each selected coupon becomes one JSON string with its balance as payMoney and its amount and
     * coupon number as separate keys. A missing list adds nothing.
     */
    public final void addSelectedCoupons(Bundle bundle, ArrayList<Object> payParams){
        ArrayList<VirtualTicketBean> selectedCoupons = bundle.getParcelableArrayList("selectedCoupons");
        if(selectedCoupons!=null){
            Map<String ,Object> payType;
            for (VirtualTicketBean coupon : selectedCoupons) {
                payType = new HashMap<>();
                payType.put("payMoney",coupon.getBalance() );
                payType.put("payChannelCode",coupon.getPayChannelCode());
                payType.put("payTypeCode",coupon.getPayTypeCode());
                payType.put("providerCode",coupon.getProviderCode());
                payType.put("rcsCode",coupon.getRcsCode());
                payType.put("amount",coupon.getAmount());
                payType.put("couponNumber",coupon.getCouponNum());
                payParams.add(JSON.toJSONString(payType));
            }
        }
    }
    /**
     * Each EppCombPayInfo becomes one JSON string with its available amount as payMoney and its
     * activity code. Together with the other two helpers it fills the payMode array in the order
     * the callers invoke them.
     */
    public final void addOtherCombPayInfo(Bundle bundle, ArrayList<Object> payParams){
        ArrayList<EppCombPayInfo> otherCombPayInfo = bundle.getParcelableArrayList("otherCombPayInfo");
        if (otherCombPayInfo != null) {
            Map<String, Object> payMode;
            for (EppCombPayInfo combPayInfo : otherCombPayInfo) {
                payMode = new HashMap<>();
                payMode.put("payMoney", combPayInfo.getAvailableAmount());
                payMode.put("payChannelCode", combPayInfo.getPayChannelCode());
                payMode.put("payTypeCode", combPayInfo.getPayTypeCode());
                payMode.put("providerCode", combPayInfo.getProviderCode());
                payMode.put("rcsCode", combPayInfo.getRcsCode());
                payMode.put("activityCode",combPayInfo.getActivityCode());
                payParams.add(JSON.toJSONString(payMode));
            }
        }
    }

    /**
     * Registers the receiver for both the unparsed validation reply and the error beans from its
     * callback error listener.
     */
    public void setValidateQuickPayPaymentSms(NetDataListener<CashierBean> validateQuickPayPaymentSmsListener) {
        this.validateQuickPayPaymentSmsListener = validateQuickPayPaymentSmsListener;
    }

    /**
     * 新补充协议 接口
     *
     * @param secondQuickPayPaymentSmsListener
     */
    public void setSecondQuickPayPaymentSms(NetDataListener<CashierBean> secondQuickPayPaymentSmsListener) {
        // Registers the receiver for the supplementary-agreement SMS reply parsed as
        // CashierSendSms. Failures of that request only toast and do not reach it.
        this.secondQuickPayPaymentSmsListener = secondQuickPayPaymentSmsListener;
    }

}
