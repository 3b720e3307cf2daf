/*
 * Issues the network calls of the primary real-name flow and turns each reply into calls on a
 * small callback interface. Each request method builds its parameters, attaches the UomBean and
 * queues the request. The success listener hands the reply to a static dispatch method, which
 * forwards to a public final parse method on the same presenter. Every parser reports a null reply
 * or null result as onError("no_data") and treats responseCode "0000" as success. The CardInfo
 * from checkCardBin and the quickAuthId and smsSessionId from sendQuickSignMsg match the inputs of
 * submitQuickSignAndActiveRealAuth, which on success stores user data in RealNameConfig.
 */
package com.mivaro.mobile.epa.primaryrealname.presenter;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean;
import com.mivaro.mobile.epa.exchangerandomnum.connector.ExchangeRmdNumInterface;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.primaryrealname.PrimaryRealNameProxy;
import com.mivaro.mobile.epa.primaryrealname.base.ActivityHolder;
import com.mivaro.mobile.epa.primaryrealname.net.CardInfoResponse;
import com.mivaro.mobile.epa.primaryrealname.net.CardInfoResponse.CardInfo;
import com.mivaro.mobile.epa.primaryrealname.net.PayPwdValidateParams;
import com.mivaro.mobile.epa.primaryrealname.net.PrimaryRealNameRequest;
import com.mivaro.mobile.epa.primaryrealname.net.SnBankStatusResponse;
import com.mivaro.mobile.epa.primaryrealname.util.RealNameConfig;
import com.mivaro.mobile.epa.primaryrealname.util.RequestParamsUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初级实名认证相关请求业务协调类
 */
public class MainQueryPresenter extends ActivityHolder {

    /**
     * Stores the activity in the inherited field that every request in this presenter receives as
     * its context.
     */
    public MainQueryPresenter(Activity context) {
        super.activity = context;
    }

    /**
     * 获取银行图标请求
     *
     * @param successLis
     * @param uomBean
     */
    public void queryAdvert(final AdvertCallback successLis, UomBean uomBean) {

        // The service name and the JSON data travel as query parameters, URL-encoded as UTF-8 and
        // appended after "getAdvertNew.do?".
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("service", "queryAdvertView"));
        JSONObject jsonData = new JSONObject();
        // channel defaults to "1" and becomes "2" only when the configured source result equals
        // that of SourceType.SN_ANDROID.
        String channel = "1";

        if (PrimaryRealNameProxy.SourceType.SN_ANDROID.getResult().equals(
                RealNameConfig.getSourceResult())) {

            channel = "2";
        }

        try {
            jsonData.put("channel", channel);
            // Only the priAuthSNBankIcon type is requested, which is the same key that
            // parseAdvertResponse later reads from the first advert.
            jsonData.put("types", "priAuthSNBankIcon");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.add(new BasicNameValuePair("data", jsonData.toString()));

        StringBuilder urlBuff = new StringBuilder(Environment_Config
                .getInstance().getFTIS2Url(
                        true,
                        Environment_Config.FTIS2ServerName.basic)).append(
                "advert/getAdvertNew.do?")
                .append(URLEncodedUtils.format(params, HTTP.UTF_8));
        // The success listener routes through dispatchAdvertResponse, while network errors go
        // straight to onError with VolleyErrorHelper's message.
        NetworkBeanRequest request = new PrimaryRealNameRequest(activity,
                urlBuff.toString(), new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean netResult) {
                dispatchAdvertResponse(MainQueryPresenter.this, netResult, successLis);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (successLis != null) {
                    successLis.onError(VolleyErrorHelper.getMessage(volleyError));
                }
            }
        });
        request.setUomObject(uomBean);
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    /**
     * Static bridge for the listener; it forwards to the instance parser of the given presenter,
     * which must be non-null.
     */
    public static void dispatchAdvertResponse(MainQueryPresenter presenter, NetworkBean netResult, AdvertCallback callback) {
        presenter.parseAdvertResponse(netResult, callback);
    }

    /**
     * Reads only the first advert and the first entry of its priAuthSNBankIcon array. For example,
     * adverts [{"priAuthSNBankIcon":[{"bimage":"a.png"}]}] yields onSuccess("a.png"). An empty or
     * missing adverts array, or a first advert without icon entries, yields onSuccess(null). A
     * code other than "0000" yields onError with responseMsg.
     */
    public final void parseAdvertResponse(NetworkBean netResult, AdvertCallback callback) {
        if (netResult != null && netResult.result != null) {
            LogUtils.i("PrnMainQueryPresenter", "onAdQueryResponse=" + netResult.result.toString());
            JSONObject resObj = netResult.result;
            if ("0000".equals(resObj.optString("responseCode"))) {
                JSONArray advertArr = resObj.optJSONArray("adverts");
                if (advertArr != null && advertArr.length() > 0) {
                    String url = null;
                    JSONObject picObj = advertArr.optJSONObject(0);
                    JSONArray urlArray = picObj.optJSONArray("priAuthSNBankIcon");
                    if (urlArray != null && urlArray.length() > 0) {
                        // optString returns an empty string when bimage is absent, so the callback
                        // can receive "" as well as null.
                        url = urlArray.optJSONObject(0).optString("bimage");
                    }
                    if (callback != null) {
                        callback.onSuccess(url);
                    }
                } else if (callback != null) {
                    callback.onSuccess(null);
                }
            } else {
                if (callback != null) {
                    callback.onError(resObj.optString("responseMsg"));
                }
            }
        } else {
            if (callback != null) {
                callback.onError("no_data");
            }
        }
    }

    /**
     * 校验银行卡信息请求
     *
     * @param cardNum
     *            银行卡号
     * @param successLis
     * @param uomBean
     */
    public void checkCardBin(String cardNum, final CardBinCallback successLis,
                             UomBean uomBean) {
        // The card number goes into the JSON body together with a fixed business type.
        JSONObject param = new JSONObject();
        try {
            param.put("cardNo", cardNum);
            param.put("bussinessType", "quickpay");


        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringBuffer urlBuff = new StringBuffer(Environment_Config.getInstance()
                .getFTIS2Url(true, Environment_Config.FTIS2ServerName.trade))
                .append("quickPayService/")
                .append("quickPayCheckCardBin?");

        // The body comes from RequestParamsUtil.buildParams applied to the JSON text, as with the
        // other requests here that carry a body.
        NetworkBeanRequest request = new PrimaryRealNameRequest(activity,
                urlBuff.toString(), RequestParamsUtil.buildParams(param
                .toString()), new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean netResult) {
                dispatchBankCardResponse(MainQueryPresenter.this, netResult, successLis);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (successLis != null) {
                    successLis.onError(VolleyErrorHelper.getMessage(volleyError));
                }
            }
        });
        request.setUomObject(uomBean);
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    /**
     * Static bridge for the listener; it forwards to the given presenter's parseBankCardResponse.
     */
    public static void dispatchBankCardResponse(MainQueryPresenter presenter, NetworkBean netResult, CardBinCallback callback) {
        presenter.parseBankCardResponse(netResult, callback);
    }

    /**
     * There are three outcomes. "0000" passes the CardInfo parsed by CardInfoResponse to
     * onSuccess. "A256" or "A257" passes responseMsg to onAcceptedWithMessage. Any other code
     * passes responseMsg to onError.
     */
    public final void parseBankCardResponse(NetworkBean netResult, CardBinCallback callback) {
        if (netResult != null && netResult.result != null) {
            LogUtils.i("PrnMainQueryPresenter", "onBankCardInfoQueryResponse=" + netResult.result.toString());
            CardInfoResponse response = new CardInfoResponse(netResult.result);
            if ("0000".equals(response.responseCode)) {
                if (callback != null) {
                    callback.onSuccess(response.cardInfo);
                }
            } else if ("A256".equals(response.responseCode) || "A257".equals(response.responseCode)) {
                if (callback != null) {
                    callback.onAcceptedWithMessage(response.responseMsg);
                }
            } else {
                if (callback != null) {
                    callback.onError(response.responseMsg);
                }
            }
        } else {
            if (callback != null) {
                callback.onError("no_data");
            }
        }
    }

    /**
     * 获取短信验证码
     *
     * @param cardInfo
     * @param phoneNumber
     * @param userName
     * @param idNo
     * @param successLis
     * @param uomBean
     */
    public void sendQuickSignMsg(CardInfo cardInfo, String phoneNumber, String userName, String idNo, final SmsCodeCallback successLis, UomBean uomBean) {
        // cardInfo must be non-null because its fields are read directly into the body; certType
        // and currency are fixed literals.
        JSONObject param = new JSONObject();

        try {
            param.put("cardNo", cardInfo.cardId);
            param.put("payChannelCode", cardInfo.payChannelCode);
            param.put("rcsCode", cardInfo.rcsCode);
            param.put("payTypeCode", cardInfo.payTypeCode);
            param.put("providerCode", cardInfo.providerCode);
            param.put("cardType", cardInfo.cardType);
            param.put("cardHolderName", userName);
            param.put("certType", "01");
            param.put("certNo", idNo);
            param.put("cvv", cardInfo.cardStatus);
            param.put("mobileNo", phoneNumber);
            param.put("expYear", cardInfo.bankAlias);
            param.put("expMonth", cardInfo.bankLevel);
            param.put("currency", "CNY");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Like checkCardBin, this call goes to the trade server's quickPayService path.
        StringBuffer urlBuff = new StringBuffer(Environment_Config.getInstance()
                .getFTIS2Url(true, Environment_Config.FTIS2ServerName.trade))
                .append("quickPayService/")
                .append("sendQuickSignMsg?");

        NetworkBeanRequest request = new PrimaryRealNameRequest(activity,
                urlBuff.toString(), RequestParamsUtil.buildParams(param
                .toString()), new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean netResult) {
                dispatchSmsCodeResponse(MainQueryPresenter.this, netResult, successLis);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (successLis != null) {
                    successLis.onError(VolleyErrorHelper.getMessage(volleyError));
                }
            }
        });

        request.setUomObject(uomBean);
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    /**
     * Static bridge for the listener; it forwards to the given presenter's parseSmsCodeResponse.
     */
    public static void dispatchSmsCodeResponse(MainQueryPresenter presenter, NetworkBean netResult, SmsCodeCallback callback) {
        presenter.parseSmsCodeResponse(netResult, callback);
    }

    /**
     * On "0000", onSuccess runs only when a callback exists and the reply has quickAuthId;
     * smsSessionId is optional and falls back to "". If quickAuthId is missing, getString throws,
     * the exception is only logged and no callback method runs.
     */
    public final void parseSmsCodeResponse(NetworkBean netResult, SmsCodeCallback callback) {
        if (netResult != null && netResult.result != null) {
            LogUtils.i("PrnMainQueryPresenter", "onGetSmsCodeResponse=" + netResult.result.toString());
            JSONObject resObj = netResult.result;
            if ("0000".equals(resObj.optString("responseCode"))) {
                if (callback != null) {
                    try {
                        String quickAuthId = resObj.getString("quickAuthId");
                        String smsSessionId = "";
                        if (resObj.has("smsSessionId")) {
                            smsSessionId = resObj.getString("smsSessionId");
                        }
                        callback.onSuccess(quickAuthId, smsSessionId);
                    } catch (JSONException e) {
                        LogUtils.e(e.toString());
                    }
                }
            } else {
                if (callback != null) {
                    callback.onError(resObj.optString("responseMsg"));
                }
            }
        } else {
            if (callback != null) {
                callback.onError("no_data");
            }
        }
    }

    /**
     * 快捷签约开关请求
     * @param listener
     * @param uomBean
     */
    public void submitQuickPaySignSwitch(final QuickPaySwitchCallback listener, UomBean uomBean) {
        // Sends no parameters beyond what the request itself and the attached UomBean carry.
        StringBuffer urlBuff = new StringBuffer(Environment_Config.getInstance()
                .getFTIS2Url(true, Environment_Config.FTIS2ServerName.basic))
                .append("realAuthService/")
                .append("quickpaySignSubmitSwitch");

        NetworkBeanRequest request = new PrimaryRealNameRequest(activity,
                urlBuff.toString(), new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean netResult) {
                dispatchQuickPaySwitchResponse(MainQueryPresenter.this, netResult, listener);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (listener != null) {
                    listener.onError(VolleyErrorHelper.getMessage(volleyError));
                }
            }
        });
        request.setUomObject(uomBean);
        // Queued under its own tag with a false flag, rather than through the single-argument
        // addToRequestQueue.
        VolleyRequestController.getInstance().addToRequestQueue(request,"sendQuickPaySignSubmitSwitchRequest",false);

    }

    /**
     * Static bridge for the listener; it forwards to the given presenter's
     * parseQuickPaySwitchResponse.
     */
    public static void dispatchQuickPaySwitchResponse(MainQueryPresenter presenter, NetworkBean netResult, QuickPaySwitchCallback callback) {
        presenter.parseQuickPaySwitchResponse(netResult, callback);
    }

    /**
     * On "0000" the whole result object is wrapped in SnBankStatusResponse for the caller;
     * otherwise onError gets responseMsg.
     */
    public final void parseQuickPaySwitchResponse(NetworkBean netResult, QuickPaySwitchCallback callback) {
        if (netResult != null && netResult.result != null) {
            LogUtils.i("PrnMainQueryPresenter", "onQuickPaySignSubmitSwitchResponse=" + netResult.result.toString());
            JSONObject resObj = netResult.result;
            if ("0000".equals(resObj.optString("responseCode"))) {
                if (callback != null) {
                    callback.onSuccess(new SnBankStatusResponse(resObj));
                }
            } else {
                if (callback != null) {
                    callback.onError(resObj.optString("responseMsg"));
                }
            }

        } else {
            if (callback != null) {
                callback.onError("no_data");
            }

        }
    }

    /**
     * 注册支付密码
     *
     * @param pwd
     * @param openJotPay
     * @param successLis
     * @param uomBean
     */
    public void registerSimplePaymentPassword(String pwd, boolean openJotPay, final SimplePasswordCallback successLis, UomBean uomBean, boolean isHttps) {
        JSONObject param = new JSONObject();

        try {
            // With isHttps the password is URL-encoded; without it only its MD5 digest from
            // EpaEncrypt is sent. The endpoint chosen below follows the same flag, so encoding and
            // path must change together.
            param.put("paymentSimplepwd", isHttps ? URLEncoder.encode(pwd) : EpaEncrypt.getMD5Str(pwd));
            param.put("source", RealNameConfig.getSourceResult());
            // openJotPay is sent as "1" when true and as an empty string when false, never as a
            // JSON boolean.
            param.put("openJotPay", openJotPay ? "1" : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        StringBuffer urlBuff;
        // Both branches use the trade server; only the path differs, with the Secure path paired
        // with the URL-encoded password.
        if (isHttps) {
            urlBuff = new StringBuffer(Environment_Config.getInstance()
                    .getFTIS2Url(true, Environment_Config.FTIS2ServerName.trade))
                    .append("realAuth/registSimplePaymentPasswordSecure?");
        } else {
            urlBuff = new StringBuffer(Environment_Config.getInstance()
                    .getFTIS2Url(true, Environment_Config.FTIS2ServerName.trade))
                    .append("realAuth/registSimplePaymentPassword?");
        }

        NetworkBeanRequest request = new PrimaryRealNameRequest(activity,
                urlBuff.toString(), RequestParamsUtil.buildParams(param
                .toString()), new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean netResult) {
                dispatchRegisterPasswordResponse(MainQueryPresenter.this, netResult, successLis);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (successLis != null) {
                    successLis.onError(VolleyErrorHelper.getMessage(volleyError));
                }
            }
        });
        request.setUomObject(uomBean);
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    /**
     * Static bridge for the listener; it forwards to the given presenter's
     * parseRegisterPasswordResponse.
     */
    public static void dispatchRegisterPasswordResponse(MainQueryPresenter presenter, NetworkBean netResult, SimplePasswordCallback callback) {
        presenter.parseRegisterPasswordResponse(netResult, callback);
    }

    /**
     * On "0000" the raw result object goes to onSuccess, which leaves field extraction to the
     * caller; otherwise onError gets responseMsg.
     */
    public final void parseRegisterPasswordResponse(NetworkBean netResult, SimplePasswordCallback callback) {
        if (netResult != null && netResult.result != null) {
            LogUtils.i("PrnMainQueryPresenter", "onRegisterSimplePaymentPasswordResponse=" + netResult.result.toString());
            JSONObject resObj = netResult.result;
            if ("0000".equals(resObj.optString("responseCode"))) {
                if (callback != null) {
                    callback.onSuccess(resObj);
                }

            } else {
                if (callback != null) {
                    callback.onError(resObj.optString("responseMsg"));
                }
            }

        } else {
            if (callback != null) {
                callback.onError("no_data");
            }
        }
    }

    /**
     * Combines the SMS code with the quickAuthId and smsSessionId returned by sendQuickSignMsg and
     * with the card fields of the CardInfo from checkCardBin. cardInfo must be non-null because
     * its fields are read directly.
     */
    public void submitQuickSignAndActiveRealAuth(String mobile, CardInfo cardInfo, String quickAuthId, String smsSessionId, String name, String idNo, String smsCode, final ActiveRealAuthCallback callback, UomBean uomBean) {
        JSONObject param = new JSONObject();

        try {
            param.put("appName", "android");
            param.put("phoneCode", smsCode);
            param.put("terminalType", "45");
            param.put("quickAuthId", quickAuthId);
            param.put("smsSessionId", smsSessionId);
            param.put("sceneSource", RealNameConfig.getSourceResult());
            param.put("bindMobile", mobile);
            param.put("userName", name);
            param.put("idNo", idNo);
            param.put("certType", "131000000010");
            param.put("bankCardNo", cardInfo.cardId);
            param.put("cardType", cardInfo.cardType);
            param.put("bankAbbr", cardInfo.bankName);
            param.put("bankCode", cardInfo.bankCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If filling param throws, the exception is only printed, so the body still holds whatever
        // keys were added before the failure.
        String json = RequestParamsUtil.buildParams(param.toString());
        // Unlike the card and SMS calls, this one goes to the basic server's userService path.
        StringBuffer urlBuff = new StringBuffer(Environment_Config.getInstance()
                .getFTIS2Url(true, Environment_Config.FTIS2ServerName.basic))
                .append("userService/")
                .append("submitQuickSignAndActiveRealAuth?");

        NetworkBeanRequest request = new PrimaryRealNameRequest(activity,
                urlBuff.toString(), json, new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean netResult) {
                dispatchActiveRealAuthResponse(MainQueryPresenter.this, netResult, callback);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (callback != null) {
                    callback.onError(VolleyErrorHelper.getMessage(volleyError));
                }
            }
        });
        request.setUomObject(uomBean);
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    /**
     * Static bridge for the listener; it forwards to the given presenter's
     * parseActiveRealAuthResponse.
     */
    public static void dispatchActiveRealAuthResponse(MainQueryPresenter presenter, NetworkBean netResult, ActiveRealAuthCallback callback) {
        presenter.parseActiveRealAuthResponse(netResult, callback);
    }

    /**
     * The codes are checked in order. "0000" stores a PayPwdValidateParams built from the result
     * in RealNameConfig and then calls onSuccess, but only when a callback is given. "7603"
     * updates the user-info provider and calls onInfoComplete. "A725" calls onRetryRequired, and
     * anything else calls onError with responseMsg.
     */
    public final void parseActiveRealAuthResponse(NetworkBean netResult, ActiveRealAuthCallback callback) {
        if (netResult != null && netResult.result != null) {
            LogUtils.i("PrnMainQueryPresenter", "onSubmitQuickSignAndActiveRealAuthResponse=" + netResult.result.toString());
            JSONObject resObj = netResult.result;
            if ("0000".equals(resObj.optString("responseCode"))) {
                if (callback != null) {
                    RealNameConfig.setUserInfoData(new PayPwdValidateParams(resObj));
                    callback.onSuccess(resObj);
                }
            } else if ("7603".equals(resObj.optString("responseCode"))) {
                // For 7603 the provider, when set, gets setCompleteInfo(true) and
                // setExistRemainPIC(false), and RealNameConfig is marked as requiring logon; this
                // happens even without a callback.
                if (RealNameConfig.getUserInfoProvider() != null) {
                    ExchangeRmdNumInterface numInterface = RealNameConfig.getUserInfoProvider();
                    numInterface.setCompleteInfo(true);
                    numInterface.setExistRemainPIC(false);
                    RealNameConfig.setLogonRequired(true);
                }
                if (callback != null) {
                    callback.onInfoComplete();
                }
            } else if ("A725".equals(netResult.getResponseCode())) {
                if (callback != null) {
                    callback.onRetryRequired();
                }
            } else {
                if (callback != null) {
                    callback.onError(resObj.optString("responseMsg"));
                }
            }

        } else {
            if (callback != null) {
                callback.onError("no_data");
            }
        }
    }




    /**
     * onSuccess may receive null or "" when no icon is found; onError gets a server message,
     * "no_data" or a transport message.
     */
    public interface AdvertCallback {
        void onSuccess(String imgUrl);

        void onError(String error);
    }

    /**
     * onAcceptedWithMessage covers the A256 and A257 codes, which are handled apart from both
     * success and error.
     */
    public interface CardBinCallback {
        void onSuccess(CardInfo cardInfo);

        void onError(String error);

        void onAcceptedWithMessage(String msg);
    }

    /**
     * smsSessionId is an empty string when the reply lacks that field.
     */
    public interface SmsCodeCallback {
        void onSuccess(String quickAuthId, String smsSessionId);

        void onError(String error);
    }

    /**
     * onSuccess receives the whole "0000" result wrapped in SnBankStatusResponse.
     */
    public interface QuickPaySwitchCallback {
        void onSuccess(SnBankStatusResponse statusRsp);

        void onError(String error);
    }

    /**
     * onSuccess receives the raw "0000" result object unchanged.
     */
    public interface SimplePasswordCallback {
        void onSuccess(JSONObject resData);

        void onError(String error);
    }

    /**
     * onInfoComplete maps to code 7603 and onRetryRequired to A725; onSuccess receives the raw
     * result after the user data has been stored.
     */
    public interface ActiveRealAuthCallback {
        void onInfoComplete();

        void onError(String error);

        void onSuccess(JSONObject resData);

        void onRetryRequired();
    }

}
