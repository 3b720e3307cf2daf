/*
 * Runs the card payment screen: each view action becomes an encrypted GET request, and the outcome
 * goes back through SNCardHomeContract.IView. Every request method puts its inputs into a JSON
 * object and encrypts it with EpaEncrypt.pbeLocalEncrypt. The result becomes the data query
 * parameter, and the request is handed to SNCardUtil.sendRequest together with this presenter.
 * Each reply is parsed into a model and passed to the matching view callback; "-1" means an empty
 * body and "-2" means a network error. The two polled queries keep their in-flight request in a
 * field, so a later call or stop() can cancel it, while init exchanges a random factor and reports
 * it through view.onInit.
 */
package com.mivaro.mobile.epa.sncard.presenter;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.exchangerandomnum.connector.ExchangeRmdNumInterface;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.sncard.contract.SNCardHomeContract;
import com.mivaro.mobile.epa.sncard.model.BaseSnCardModel;
import com.mivaro.mobile.epa.sncard.model.CardAmountModel;
import com.mivaro.mobile.epa.sncard.model.CardCalculateModel;
import com.mivaro.mobile.epa.sncard.model.CodeMessageModel;
import com.mivaro.mobile.epa.sncard.model.PayResultModel;
import com.mivaro.mobile.epa.sncard.util.SNCardUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 卡首页 Presenter
 */

public class SNCardHomePresenter implements SNCardHomeContract.IPresenter {
    /**
     * Every response and error listener below reads this field when the reply arrives, not when
     * the request is built, so it must still hold the view at that time.
     */
    public SNCardHomeContract.IView view;

    /**
     * The stored context is used only to read the device id in paySubmit, payConfirm and
     * getCardCalculateAndPayCommit; init uses its own parameter instead.
     */
    public SNCardHomePresenter(Context context, SNCardHomeContract.IView view) {
        this.context = context;
        this.view = view;
    }

    public Context context;
    /**
     * Held so getPayResult can cancel the previous poll before starting another, and so stop() can
     * cancel the last one. The field is not cleared after cancelling, so the isCanceled() checks
     * only skip a repeated cancel.
     */
    public NetworkBeanRequest payResultRequest; // 查询支付结果，轮询
    /**
     * Same role as payResultRequest, but for getCodeMessage; keeping a separate field lets the two
     * polls run and be cancelled independently.
     */
    public NetworkBeanRequest codeMessageRequest; // 查询码信息，轮询

    @Override
    public void init(Context context) { // 交换随机因子
        // Passes empty strings for the first and fourth arguments, the version "1.0.0", the given
        // context and the cookie store of the VolleyRequestController singleton.
        ExchangeRmdNumUtil.exchangeRmdNum("", ExchangeRmdNumUtil.SourceType.EPP_ANDROID, "1.0.0", "", context,
                VolleyRequestController.getInstance().getCookieStore(), new ExchangeRmdNumUtil.ExchangeRmdNumListener() {
                    @Override
                    public void callBack(ExchangeRmdNumUtil.ExchangeRmdNumResult result, ExchangeRmdNumInterface erni, String message) {
                        // Only a SUCCESS result with a non-null interface reaches the view. Any
                        // other outcome, and the message string, is dropped, so on failure the
                        // view gets no init callback at all.
                        if(ExchangeRmdNumUtil.ExchangeRmdNumResult.SUCCESS == result && erni != null ) {
                            view.onInit(erni);
                        }
                    }
                }
        );
    }

    @Override
    public void getVerifyCode(String scanOrderNo) { // 获取验证码
        // Stays empty if building or encrypting the JSON throws; the exception is only logged, and
        // the request below is still sent with an empty data parameter.
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("scanOrderNo", scanOrderNo);
            data = EpaEncrypt.pbeLocalEncrypt(jsonObject.toString());
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        // The encrypted text is appended directly after data= on the ftisUrl base, and the service
        // parameter selects the operation; the other ftisUrl calls differ only in that value and
        // the JSON body.
        String url = Environment_Config.getInstance().ftisUrl
                + "paymentOrder/suNingCard.do?service=scanSendMsg&data=" + data;
        SNCardUtil.sendRequest(new NetworkBeanRequest(url, new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean networkBean) {
                if (null != networkBean) {
                    JSONObject result = networkBean.result;
                    if (null != result) {
                        BaseSnCardModel baseSnCardModel = new BaseSnCardModel(result);
                        // Both branches pass the model's own code and message unchanged, so this
                        // isSuccess check does not alter what the view receives; the view must
                        // judge success from the code.
                        if (baseSnCardModel.isSuccess()) {
                            view.onGetVerifyCode(baseSnCardModel.getResponseCode(),
                                    baseSnCardModel.getResponseMsg());
                        } else {
                            view.onGetVerifyCode(baseSnCardModel.getResponseCode(),
                                    baseSnCardModel.getResponseMsg());
                        }
                    } else {
                        // "-1" marks a reply that arrived without a parsed result object; the
                        // outer else gives the same answer when the bean itself is null.
                        view.onGetVerifyCode("-1", null);
                    }
                } else {
                    view.onGetVerifyCode("-1", null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // "-2" marks a Volley failure, and the message falls back to an empty string when
                // no error object is supplied.
                view.onGetVerifyCode("-2", volleyError != null ? volleyError.getMessage() : "");
            }
        }), this);
    }

    @Override
    public void getCardAmount() { // 获取卡支付信息
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // No caller input is needed here, so the encrypted body is only the fixed pair key A,
            // value A.
            jsonObject.put("A", "A");
            data = EpaEncrypt.pbeLocalEncrypt(jsonObject.toString());
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        String url = Environment_Config.getInstance().ftisUrl
                + "paymentOrder/suNingCard.do?service=queryAccountTotal&data=" + data;
        SNCardUtil.sendRequest(new NetworkBeanRequest(url, new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean networkBean) {
                if (null != networkBean) {
                    JSONObject result = networkBean.result;
                    if (null != result) {
                        CardAmountModel cardAmountModel = new CardAmountModel(result);
                        // Unlike the verify-code calls, the model is handed over only on success.
                        // On failure the view gets null along with the server's code and message,
                        // so it cannot read amounts from a rejected reply.
                        if (cardAmountModel.isSuccess()) {
                            view.onGetCardAmount(cardAmountModel, cardAmountModel.getResponseCode(),
                                    cardAmountModel.getResponseMsg());
                        } else {
                            view.onGetCardAmount(null, cardAmountModel.getResponseCode(),
                                    cardAmountModel.getResponseMsg());
                        }
                    } else {
                        view.onGetCardAmount(null, "-1", null);
                    }
                } else {
                    view.onGetCardAmount(null, "-1", null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Same "-2" convention as the other error handlers, with a null model.
                view.onGetCardAmount(null, "-2", volleyError != null ? volleyError.getMessage() : "");

            }
        }), this);
    }

    @Override
    public void confirmVerifyCode(String scanOrderNo, String verifyCode) { // 验证验证码
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("scanOrderNo", scanOrderNo);
            jsonObject.put("validateCode", verifyCode);
            data = EpaEncrypt.pbeLocalEncrypt(jsonObject.toString());
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        String url = Environment_Config.getInstance().ftisUrl
                + "paymentOrder/suNingCard.do?service=scanCheckMsg&data=" + data;
        SNCardUtil.sendRequest(new NetworkBeanRequest(url, new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean networkBean) {
                if (null != networkBean) {
                    JSONObject result = networkBean.result;
                    if (null != result) {
                        BaseSnCardModel baseSnCardModel = new BaseSnCardModel(result);
                        // As in getVerifyCode, the view receives the server code and message in
                        // either branch and must decide success from the code itself.
                        if (baseSnCardModel.isSuccess()) {
                            view.onConfirmVerifyCode(baseSnCardModel.getResponseCode(),
                                    baseSnCardModel.getResponseMsg());
                        } else {
                            view.onConfirmVerifyCode(baseSnCardModel.getResponseCode(),
                                    baseSnCardModel.getResponseMsg());
                        }
                    } else {
                        view.onConfirmVerifyCode("-1", null);
                    }
                } else {
                    view.onConfirmVerifyCode("-1", null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                view.onConfirmVerifyCode("-2", volleyError != null ? volleyError.getMessage() : "");
            }
        }), this);
    }

    @Override
    public void paySubmit(String scanOrderNo, List<String> cardList) { // 提交支付
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("scanOrderNo", scanOrderNo); // 扫码订单号
            jsonObject.put("devId", DeviceInfoUtil.getDeviceId(context)); // 设备号
            // The cardList key is added only for a non-empty list; with null or an empty list the
            // body holds just the order number and device id. For example, two card ids produce
            // cardList as a two-element JSON array in list order.
            if (null != cardList && cardList.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (String str : cardList) {
                    jsonArray.put(str);
                }
                jsonObject.put("cardList", jsonArray); // 卡列表
            }
            // Encryption covers the whole object, so any new field must be put into jsonObject
            // before this line to reach the server.
            data = EpaEncrypt.pbeLocalEncrypt(jsonObject.toString());
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        String url = Environment_Config.getInstance().ftisUrl
                + "paymentOrder/suNingCard.do?service=scanConfirmPay&data=" + data;
        SNCardUtil.sendRequest(new NetworkBeanRequest(url, new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean networkBean) {
                if (null != networkBean) {
                    JSONObject result = networkBean.result;
                    if (null != result) {
                        BaseSnCardModel baseSnCardModel = new BaseSnCardModel(result);
                        // The view gets the server's code and message in both branches; this
                        // method has no model to forward.
                        if (baseSnCardModel.isSuccess()) {
                            view.onPaySubmit(baseSnCardModel.getResponseCode(),
                                    baseSnCardModel.getResponseMsg());
                        } else {
                            view.onPaySubmit(baseSnCardModel.getResponseCode(),
                                    baseSnCardModel.getResponseMsg());
                        }
                    } else {
                        view.onPaySubmit("-1", null);
                    }
                } else {
                    view.onPaySubmit("-1", null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                view.onPaySubmit("-2", volleyError != null ? volleyError.getMessage() : "");
            }
        }), this);
    }

    @Override
    public void payConfirm(String scanOrderNo, String password, boolean isMD5) { // 再次支付确认 密码是MD5或者明文
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("scanOrderNo", scanOrderNo); // 扫码订单号
            jsonObject.put("devId", DeviceInfoUtil.getDeviceId(context)); // 设备号
            jsonObject.put("pwdType", isMD5 ? "1" : "0"); // 二次支付密码是否MD5
            // With isMD5 true, the password is hashed by EpaEncrypt.getMD5Str and pwdType is "1".
            // Otherwise it goes into the encrypted body as given, with pwdType "0", so both fields
            // follow the same flag.
            jsonObject.put("password", isMD5 ? EpaEncrypt.getMD5Str(password) : password);
            data = EpaEncrypt.pbeLocalEncrypt(jsonObject.toString());
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        String url = Environment_Config.getInstance().ftisUrl
                + "paymentOrder/suNingCard.do?service=scanConfirmPayAgain&data=" + data;
        SNCardUtil.sendRequest(new NetworkBeanRequest(url, new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean networkBean) {
                if (null != networkBean) {
                    JSONObject result = networkBean.result;
                    if (null != result) {
                        BaseSnCardModel baseSnCardModel = new BaseSnCardModel(result);
                        // Both branches forward the same code and message, leaving the view to
                        // tell a successful confirmation from a rejected one.
                        if (baseSnCardModel.isSuccess()) {
                            view.onPayConfirm(baseSnCardModel.getResponseCode(),
                                    baseSnCardModel.getResponseMsg());
                        } else {
                            view.onPayConfirm(baseSnCardModel.getResponseCode(),
                                    baseSnCardModel.getResponseMsg());
                        }
                    } else {
                        view.onPayConfirm("-1", null);
                    }
                } else {
                    view.onPayConfirm("-1", null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                view.onPayConfirm("-2", volleyError != null ? volleyError.getMessage() : "");
            }
        }), this);
    }

    @Override
    public void getPayResult(String scanOrderNo) { // 查询支付结果 轮询
        // Cancels a still-pending poll first. Because a cancelled Volley request delivers no
        // response, only the newest pay-result request reaches the view, and repeated calls
        // replace requests rather than stacking them.
        if(null != payResultRequest && !payResultRequest.isCanceled()) {
            payResultRequest.cancel();
        }
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("scanOrderNo", scanOrderNo);
            data = EpaEncrypt.pbeLocalEncrypt(jsonObject.toString());
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        String url = Environment_Config.getInstance().ftisUrl
                + "paymentOrder/suNingCard.do?service=pollingPayResult&data=" + data;
        // Assigned to the field instead of being passed inline, so the next call or stop() can
        // reach this request to cancel it.
        payResultRequest = new NetworkBeanRequest(url, new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean networkBean) {
                if (null != networkBean) {
                    JSONObject result = networkBean.result;
                    if (null != result) {
                        PayResultModel payResultModel = new PayResultModel(result);
                        // The parsed model is forwarded even when isSuccess is false, so the view
                        // gets the pay result in both cases and must check the code to tell them
                        // apart.
                        if (payResultModel.isSuccess()) {
                            view.onGetPayResult(payResultModel, payResultModel.getResponseCode(),
                                    payResultModel.getResponseMsg());
                        } else {
                            view.onGetPayResult(payResultModel, payResultModel.getResponseCode(),
                                    payResultModel.getResponseMsg());
                        }
                    } else {
                        view.onGetPayResult(null, "-1", null);
                    }
                } else {
                    view.onGetPayResult(null, "-1", null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error gives a null model with "-2", so the view cannot reuse an
                // earlier pay result from this callback.
                view.onGetPayResult(null, "-2", volleyError != null ? volleyError.getMessage() : "");

            }
        });
        // Sent only after the field is assigned, so stop() or the next poll cancels this exact
        // request.
        SNCardUtil.sendRequest(payResultRequest, this);
    }

    @Override
    public void getCodeMessage(String scanOrderNo) { // 获取码信息 轮询
        // Same cancel-then-replace pattern as getPayResult, using its own field so the two polls
        // never cancel each other.
        if(null != codeMessageRequest && !codeMessageRequest.isCanceled()) {
            codeMessageRequest.cancel();
        }
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // A given order number is sent as scanOrderNo. A null one sends the fixed pair key A,
            // value A instead, the same body getCardAmount uses.
            if(null != scanOrderNo) {
                jsonObject.put("scanOrderNo", scanOrderNo);
            } else {
                jsonObject.put("A", "A");
            }
            data = EpaEncrypt.pbeLocalEncrypt(jsonObject.toString());
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        String url = Environment_Config.getInstance().ftisUrl
                + "paymentOrder/suNingCard.do?service=createScanOrderNo&data=" + data;
        codeMessageRequest = new NetworkBeanRequest(url, new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean networkBean) {
                if (null != networkBean) {
                    JSONObject result = networkBean.result;
                    if (null != result) {
                        CodeMessageModel codeMessageModel = new CodeMessageModel(result);
                        // As in getCardAmount, the view gets the model only on success, and null
                        // with the server's code and message otherwise.
                        if (codeMessageModel.isSuccess()) {
                            view.onGetCodeMessage(codeMessageModel, codeMessageModel.getResponseCode(),
                                    codeMessageModel.getResponseMsg());
                        } else {
                            view.onGetCodeMessage(null, codeMessageModel.getResponseCode(),
                                    codeMessageModel.getResponseMsg());
                        }
                    } else {
                        view.onGetCodeMessage(null, "-1", null);
                    }
                } else {
                    view.onGetCodeMessage(null, "-1", null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                view.onGetCodeMessage(null, "-2", volleyError != null ? volleyError.getMessage() : "");
            }
        });
        // Sending the stored request keeps the field pointing at the one that may still be
        // pending, which is what stop() and the next call cancel.
        SNCardUtil.sendRequest(codeMessageRequest, this);
    }

    @Override
    public void getCardCalculateAndPayCommit(String scanOrderNo) { // 计算并提交支付
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("scanOrderNo", scanOrderNo); // 扫码订单号
            jsonObject.put("devId", DeviceInfoUtil.getDeviceId(context)); // 设备号
            data = EpaEncrypt.pbeLocalEncrypt(jsonObject.toString());
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        // Unlike every other call here, this one goes to the trade server returned by
        // getFTIS2Url(true, trade) on its own path, with no service parameter.
        String url = Environment_Config
                .getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.trade)
                + "suningCard/scanPollingToPay.do?data=" + data;
        SNCardUtil.sendRequest(new NetworkBeanRequest(url, new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean networkBean) {
                if (null != networkBean) {
                    JSONObject result = networkBean.result;
                    if (null != result) {
                        CardCalculateModel cardCalculateModel = new CardCalculateModel(result);
                        // There is no isSuccess check: whenever a result object arrives, the
                        // parsed model is forwarded with its code and message, and the view
                        // decides success for this combined calculate-and-pay step.
                        view.onGetCardCalculateAndPayCommit(cardCalculateModel, cardCalculateModel.getResponseCode(),
                                cardCalculateModel.getResponseMsg());
                    } else {
                        view.onGetCardCalculateAndPayCommit(null, "-1", null);
                    }
                } else {
                    view.onGetCardCalculateAndPayCommit(null, "-1", null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Same "-2" convention as the other handlers: a null model and the Volley message,
                // or an empty string when no error object is given.
                view.onGetCardCalculateAndPayCommit(null, "-2", volleyError != null ? volleyError.getMessage() : "");
            }
        }), this);
    }

    /**
     * Cancels whichever polled request is still pending. The calls sent without a stored field
     * (verify code, amount, submit, confirm and calculate) are not tracked, so stop() does not
     * affect them.
     */
    @Override
    public void stop() {
        if(null != codeMessageRequest && !codeMessageRequest.isCanceled()) {
            codeMessageRequest.cancel();
        }
        if(null != payResultRequest && !payResultRequest.isCanceled()) {
            payResultRequest.cancel();
        }
    }


}
