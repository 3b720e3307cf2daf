/*
 * Wraps the HTTP calls of the withdraw flow: bank card list, tip dialogs, the amount check, the
 * quick-pay withdraw submission, limits and fees, account level and OCR status, and device risk
 * checks. Most methods put a JSON payload through CryptoUtils into a "data" query parameter, build
 * the URL from AppConfig or Environment_Config, and queue a PluginRequest on the shared
 * VolleyRequestController. Some methods return results to a listener the caller passes in. The
 * card list, amount check and withdraw calls instead use listener fields on this object, which
 * forward to callback fields. Those callbacks must be set with the setters before the reply
 * arrives, because they are read only at response time.
 */
package com.mivaro.epa_plugin.assets.withdraw;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.epa_plugin.login.LoginController;
import com.mivaro.epa_plugin.net.BaseVolleyListener;
import com.mivaro.epa_plugin.net.NetErrorMessages;
import com.mivaro.epa_plugin.net.PluginRequest;
import com.mivaro.epa_plugin.net.ResponseCallback;
import com.mivaro.epa_plugin.net.VolleyRequestController;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.utils.CryptoUtils;
import com.mivaro.epa_plugin.utils.Logger;
import com.mivaro.epa_plugin.utils.ToastUtils;
import com.mivaro.epa_plugin.utils.UserInfoUtils;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现相关接口
 */
public class WithdrawApi extends BaseVolleyListener {

    /**
     * bankCardListener forwards to this callback only when the response code is "0000".
     * bankCardErrorListener sends it null on a transport failure.
     */
    public ResponseCallback<ResponseBean2> bankCardListCallback;   // 银行卡列表
    /**
     * Read only by tipsListener, which forwards to it only when the response code is "0000".
     */
    public ResponseCallback<ResponseBean2> tipsCallback;           // 查询弹窗提示文案

    /**
     * Gets tips callback.
     *
     * @return the tips callback
     */


    public static ResponseCallback getTipsCallback(WithdrawApi withdrawApi) {
        // The getter is static and takes the instance explicitly, so the anonymous listeners can
        // call it with WithdrawApi.this. It returns a raw ResponseCallback.
        return withdrawApi.tipsCallback;
    }
    /**
     * Receives every non-null reply to a withdraw submission, whatever its response code, so the
     * receiver must check the code itself.
     */
    public ResponseCallback<ResponseBean2> withdrawCallback;       // 提交提现

    /**
     * Gets withdraw callback.
     *
     * @return the withdraw callback
     */


    public static ResponseCallback getWithdrawCallback(WithdrawApi withdrawApi) {
        return withdrawApi.withdrawCallback;
    }
    /**
     * Receives every non-null reply to checkBeforeWithdraw, or null after a transport failure.
     */
    public ResponseCallback<ResponseBean2> checkCallback;// 提交提现检验金额

    /**
     * Gets check callback.
     *
     * @return the check callback
     */


    public static ResponseCallback getCheckCallback(WithdrawApi withdrawApi) {
        return withdrawApi.checkCallback;
    }

    /**
     * 设置银行卡列表回调
     *
     * @param callback 银行卡列表回调
     */
    public void setBankCardListCallback(ResponseCallback<ResponseBean2> callback) {
        bankCardListCallback = callback;
    }

    /**
     * 设置弹窗提示文案回调
     *
     * @param callback 弹窗提示文案回调
     */
    public void setTipsCallback(ResponseCallback<ResponseBean2> callback) {
        tipsCallback = callback;
    }

    /**
     * 设置快捷支付提现回调
     *
     * @param callback 快捷支付提现回调
     */
    public void setWithdrawCallback(ResponseCallback<ResponseBean2> callback) {
        withdrawCallback = callback;
    }


    /**
     * 设置提现检验金额回调
     *
     * @param callback 提现检验金额回调
     */
    public void setCheckCallback(ResponseCallback<ResponseBean2> callback) {
        checkCallback = callback;
    }

    /**
     * 获取绑卡列表
     */
    public void queryBankCardList() {
        // The payload is an empty JSON object. Its cipher text goes into the query string without
        // URL-encoding, and the reply goes through bankCardListener to bankCardListCallback.
        JSONObject data = new JSONObject();
        String param = "data=" + CryptoUtils.encrypt(data.toString());
        String url = AppConfig.getInstance().withdrawUrl + "queryWithdrawBankCardList?" + param;
        // The plaintext payload and the full request URL are both logged.
        Logger.logInfo("queryWithdrawBankCardList == data=" + data.toString());
        Logger.logInfo("queryWithdrawBankCardList", url);
        PluginRequest request = new PluginRequest(PluginRequest.Method.GET, url, null
                , bankCardListener, bankCardErrorListener);
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    /**
     * 查询弹窗提示文案接口
     *
     * @param listener 返回
     */
    public void queryDialogTips(Response.Listener<ResponseBean2> listener) {
        // The caller's listener receives the reply directly, with no response-code check. Failures
        // go to this object as error listener, so they are handled by the behaviour inherited from
        // BaseVolleyListener.
        JSONObject data = new JSONObject();
        String str = "data=" + CryptoUtils.encrypt(data.toString());
        String baseurl = AppConfig.getInstance().withdrawUrl;
        StringBuilder sb = new StringBuilder(baseurl);
        sb.append("queryDialogTips?");
        sb.append(str);
        Logger.logInfo("queryDialogTips", sb.toString());
        PluginRequest request = new PluginRequest(PluginRequest.Method.GET, sb.toString(), null, listener, this);
        VolleyRequestController.getInstance().addToRequestQueue(request);

    }

    /**
     * The query carries an empty data parameter. A reply goes straight to callback, and a failure
     * goes to errorCallback.
     */
    public void queryUnauditedOcrIdCard(Response.Listener<ResponseBean2> callback, final Response.ErrorListener errorCallback) {
        JSONObject data = new JSONObject();
        String baseurl = AppConfig.getInstance().accountUrl;
        StringBuilder sb = new StringBuilder(baseurl);
        sb.append("advancedRealAuth/queryOcrIdCardUnauditedApply?");
        sb.append("data=");
        Logger.logInfo("openUserLevelByUserNo", sb.toString());
        // The wrapping error listener checks errorCallback for null, so callers may pass null and
        // failures are then ignored.
        PluginRequest request = new PluginRequest(PluginRequest.Method.GET, sb.toString(), null, callback, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorCallback != null) {
                    errorCallback.onErrorResponse(error);
                }
            }
        });
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    /**
     * 快捷支付提现接口
     *
     * @param bundle 接口所需参数封装
     */
    public void submitQuickpayWithdraw(Bundle bundle) {
        // 接口参数
        JSONObject data = new JSONObject();
        // Bundle.getString returns null for a missing key, and org.json's put with a null value
        // removes the key. Absent bundle entries are therefore left out of the payload rather than
        // sent as null. If put throws partway, the keys already added are kept and the request is
        // still sent.
        try {
            data.put("payAmount", bundle.getString("payAmount"));
            data.put("withdrawAmount", bundle.getString("withdrawAmount"));
            data.put("poundageAmount", bundle.getString("poundageAmount"));
            data.put("userName", bundle.getString("userName"));
            data.put("userAlias", bundle.getString("userAlias"));
            data.put("remark", bundle.getString("remark"));
            data.put("cardNo", bundle.getString("cardNo"));
            data.put("bankName", bundle.getString("bankName"));
            data.put("bankCode", bundle.getString("bankCode"));
            data.put("cardHolderName", bundle.getString("cardHolderName"));
            // 指纹付相关参数
            data.put("appToken", LoginController.getInstance().getDeviceInfo());
            data.put("passwordType", bundle.getString("passwordType"));
            data.put("password", bundle.getString("password"));
            data.put("cellPhoneNo", bundle.getString("cellPhoneNo"));
            data.put("terminalType", "EPP_ANDROID");
            data.put("ifaaDeviceId", bundle.getString("ifaaDeviceId"));
            data.put("outBizNo", bundle.getString("outBizNo"));
            data.put("message", bundle.getString("message"));
            data.put("iffaVersion", bundle.getString("iffaVersion"));
            data.put("deviceId", bundle.getString("deviceId"));
            data.put("fpTerminalType", bundle.getString("fpTerminalType"));
            data.put("appId", bundle.getString("appId"));
            data.put("needUpdateAuthdata", bundle.getString("needUpdateAuthdata"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Here the JSON is URL-encoded first and the result is then encrypted. The cipher text
            // itself goes into the URL as is. UTF-8 is a charset every Java platform must support,
            // so the catch below does not fire for it.
            String param = "data=" + CryptoUtils.encrypt(URLEncoder.encode(data.toString(), "UTF-8"));
            String url = AppConfig.getInstance().withdrawUrl + "quickpayWithdrawEmsSubmit?" + param;
            // 参数含密码，不输出明文
            Logger.logInfo("quickpayWithdrawEmsSubmit");
            // Successful replies go through withdrawListener to withdrawCallback. Failures go to
            // the error handling inherited from BaseVolleyListener.
            PluginRequest request = new PluginRequest(
                    PluginRequest.Method.GET, url, null, withdrawListener, this);
            VolleyRequestController.getInstance().addToRequestQueue(request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭弹窗提示文案接口
     *
     * @param listener 返回
     * @param noticeId 弹窗的id
     */
    public void closeDialogTips(Response.Listener<ResponseBean2> listener, String noticeId) {
        JSONObject data = new JSONObject();
        // A null noticeId leaves the key out, so the encrypted payload is then just the empty
        // object.
        try {
            data.put("noticeId", noticeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String str = "data=" + CryptoUtils.encrypt(data.toString());
        String baseurl = AppConfig.getInstance().withdrawUrl;
        StringBuilder sb = new StringBuilder(baseurl);
        sb.append("closeDialogTips?");
        sb.append(str);
        Logger.logInfo("closeDialogTips", sb.toString());
        PluginRequest request = new PluginRequest(PluginRequest.Method.GET, sb.toString(), null, listener, this);
        VolleyRequestController.getInstance().addToRequestQueue(request);

    }

    /**
     * The same empty-data GET pattern as queryUnauditedOcrIdCard, against the account service. A
     * reply goes to callback, and a failure goes to errorCallback if it is non-null.
     */
    public void queryUserAuthAndLevel(Response.Listener<ResponseBean2> callback, final Response.ErrorListener errorCallback) {
        JSONObject data = new JSONObject();
        String baseurl = AppConfig.getInstance().accountUrl;
        StringBuilder sb = new StringBuilder(baseurl);
        sb.append("queryAccountBasicInfo/queryUserAuthAndLevelByUserNo?");
        sb.append("data=");
        Logger.logInfo("queryUserAuthAndLevelByUserNo", sb.toString());
        PluginRequest request = new PluginRequest(PluginRequest.Method.GET, sb.toString(), null, callback, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorCallback != null) {
                    errorCallback.onErrorResponse(error);
                }
            }
        });
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    /**
     * 提现检验金额接口
     *
     * @param cardNo         银行卡号
     * @param withdrawAmount 提现金额
     * @param bankCode       银行名称code
     */
    public void checkBeforeWithdraw(String cardNo, String withdrawAmount, String bankCode) {
        // The three arguments are sent under their own names. The reply goes through checkListener
        // and checkErrorListener to checkCallback, so setCheckCallback must be called before the
        // reply arrives. Only the endpoint name is logged, not the payload.
        JSONObject data = new JSONObject();
        try {
            data.put("cardNo", cardNo);
            data.put("withdrawAmount", withdrawAmount);
            data.put("bankCode", bankCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String param = "data=" + CryptoUtils.encrypt(data.toString());
        String url = AppConfig.getInstance().withdrawUrl + "quickpayCheckBeforeWithdraw?" + param;
        Logger.logInfo("quickpayCheckBeforeWithdraw");
        PluginRequest request = new PluginRequest(PluginRequest.Method.GET, url, null
                , checkListener, checkErrorListener);
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    /**
     * 查询提现限额
     */
    public void queryWithdrawLimitAmount(Response.Listener<ResponseBean2> listener) {
        // The reply goes straight to the caller's listener, not through limitListener. The payload
        // is an encrypted empty object.
        JSONObject data = new JSONObject();
        String param = "data=" + CryptoUtils.encrypt(data.toString());
        String url = AppConfig.getInstance().withdrawUrl + "queryWithdrawLimitAmount?" + param;
        Logger.logInfo("queryWithdrawLimitAmount == data=" + data.toString());
        Logger.logInfo("queryWithdrawLimitAmount", url);
        PluginRequest request = new PluginRequest(PluginRequest.Method.GET, url, null
                , listener, this);
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    /**
     * 查询银行提现额度和费率
     */
    public void queryQuotaAndBankFeeRate(Response.Listener<ResponseBean2> listener, String bankCode) {
        // A null bankCode is dropped from the payload by put. The reply goes straight to the
        // caller's listener with no response-code check.
        JSONObject data = new JSONObject();
        try {
            data.put("bankCode", bankCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String str = "data=" + CryptoUtils.encrypt(data.toString());
        String baseurl = AppConfig.getInstance().withdrawUrl;
        StringBuilder sb = new StringBuilder(baseurl);
        sb.append("queryQuotaAndBankFeeRate?");
        sb.append(str);
        Logger.logInfo("queryQuotaAndBankFeeRate", sb.toString());
        PluginRequest request = new PluginRequest(PluginRequest.Method.GET, sb.toString(), null, listener, this);
        VolleyRequestController.getInstance().addToRequestQueue(request);

    }

    /**
     * 计算提现费率
     */
    public void calculateWithdrawFeeDetail(Response.Listener<ResponseBean2> listener, String withdrawAmount, String bankCode) {
        // Both amounts are sent as the caller's strings, without any parsing here. A null argument
        // leaves its key out of the payload.
        JSONObject data = new JSONObject();
        try {
            data.put("withdrawAmount", withdrawAmount);
            data.put("bankCode", bankCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String str = "data=" + CryptoUtils.encrypt(data.toString());
        String baseurl = AppConfig.getInstance().withdrawUrl;
        StringBuilder sb = new StringBuilder(baseurl);
        sb.append("calculateWithdrawFeeDetail?");
        sb.append(str);
        Logger.logInfo("calculateWithdrawFeeDetail", sb.toString());
        PluginRequest request = new PluginRequest(PluginRequest.Method.GET, sb.toString(), null, listener, this);
        VolleyRequestController.getInstance().addToRequestQueue(request);

    }


    /**
     * 开通用户等级
     */
    public void queryOpenUserLevel(Context context, Response.Listener<ResponseBean2> callback, final Response.ErrorListener errorCallback) {
        JSONObject data = new JSONObject();
        // The second element of the returned array is sent as wifiMac. The array must hold at
        // least two entries, since an out-of-range index throws an exception that the
        // JSONException catch does not handle.
        String[] info = DeviceInfoUtil.getWifiSSIDAndBSSIDByWebview(context, true);
        try {
            data.put("wifiMac", info[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This payload is the plain JSON text, not passed through CryptoUtils or URL-encoded. The
        // full URL with it is logged below.
        String str = "data=" + data.toString();
        String baseurl = AppConfig.getInstance().accountUrl;
        StringBuilder sb = new StringBuilder(baseurl);
        sb.append("userService/openUserLevelByUserNo?");
        sb.append(str);
        Logger.logInfo("openUserLevelByUserNo", sb.toString());
        PluginRequest request = new PluginRequest(PluginRequest.Method.GET, sb.toString(), null, callback, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorCallback != null) {
                    errorCallback.onErrorResponse(error);
                }
            }
        });
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    /**
     * 查询ocr主动认证的状态
     */
    public void queryOcrIdCardStatus(Response.Listener<ResponseBean2> callback, final Response.ErrorListener errorCallback) {
        // The query carries an empty data parameter. A reply goes to callback, and a failure goes
        // to errorCallback if it is non-null.
        JSONObject data = new JSONObject();
        String baseurl = AppConfig.getInstance().accountUrl;
        StringBuilder sb = new StringBuilder(baseurl);
        sb.append("advancedRealAuth/queryOcrIdCardStatusByUserNo?");
        sb.append("data=");
        Logger.logInfo("queryOcrIdCardStatusByUserNo", sb.toString());
        PluginRequest request = new PluginRequest(PluginRequest.Method.GET, sb.toString(), null, callback, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorCallback != null) {
                    errorCallback.onErrorResponse(error);
                }
            }
        });
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    /**
     * 提现检测
     */
    public void detectAndRegister(Context context, String outBizNo, String withDrawAmount, String receiverName, String receiver
            , String bankId, Response.Listener<ResponseBean2> callback, final Response.ErrorListener errorCallback) {
        // The arguments are renamed on the wire: withDrawAmount becomes payAmount, outBizNo
        // becomes quickPayId, receiver becomes receiverCardNo and bankId becomes bankName. userNo,
        // appToken and deviceId are filled in from the current login and device, and terminal is
        // fixed.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("terminal", "13");
            jsonObject.put("userNo", UserInfoUtils.getAccountNo2());
            jsonObject.put("payAmount", withDrawAmount);
            jsonObject.put("quickPayId", outBizNo);
            jsonObject.put("appToken", LoginController.getInstance().getDeviceInfo());
            jsonObject.put("deviceId", DeviceInfoUtil.getPhoneIMEI(context));
            jsonObject.put("receiverName", receiverName);
            jsonObject.put("receiverCardNo", receiver);
            jsonObject.put("bankName", bankId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("data", CryptoUtils.encrypt(jsonObject.toString())));
        // The base address comes from Environment_Config's trade server rather than AppConfig. The
        // encrypted data is handed to buildUrl without URL-encoding first, and the POST request
        // carries no separate body.
        String url = buildUrl(Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.trade) + "eppsswgs/"
                , "detectAndRegister.do?", list);
        PluginRequest request = new PluginRequest(PluginRequest.Method.POST, url, null, callback, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorCallback != null) {
                    errorCallback.onErrorResponse(error);
                }
            }
        });
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    /**
     * 校验token
     */
    public void validateToken(String token, String accountNo, Response.Listener<ResponseBean2> callback, final Response.ErrorListener errorCallback) {
        // accountNo is sent as serialNumber, while userNo is always taken from UserInfoUtils
        // rather than from the arguments. The request is sent to the same trade server path as
        // detectAndRegister.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("serialNumber", accountNo);
            jsonObject.put("token", token);
            jsonObject.put("userNo", UserInfoUtils.getAccountNo2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("data", CryptoUtils.encrypt(jsonObject.toString())));
        String url = buildUrl(Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.trade) + "eppsswgs/"
                , "validateToken.do?", list);
        PluginRequest request = new PluginRequest(PluginRequest.Method.POST, url, null, callback, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorCallback != null) {
                    errorCallback.onErrorResponse(error);
                }
            }
        });
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    /**
     * 快捷支付提现接口
     */
    public Response.Listener<ResponseBean2> withdrawListener = new Response.Listener<ResponseBean2>() {
        // A null reply shows a fixed network-error toast and stops there. Any other reply, even
        // one with a failure code, goes to withdrawCallback unchanged.
        @Override
        public void onResponse(ResponseBean2 response) {
            // 提现接口
            if (response == null) {
                ToastUtils.showMessage("网络异常");
                return;
            } else {
                if (getWithdrawCallback(WithdrawApi.this) != null) {
                    getWithdrawCallback(WithdrawApi.this).onResult(response);
                }
            }
        }
    };

    /**
     * 查询绑定银行卡
     */
    public Response.Listener<ResponseBean2> bankCardListener = new Response.Listener<ResponseBean2>() {
        // Unlike withdrawListener, this listener filters replies. Any code other than "0000" shows
        // the server's responseMsg as a toast and stops, so bankCardListCallback only ever sees
        // "0000" replies or, from the error listener, null.
        @Override
        public void onResponse(ResponseBean2 response) {
            if (response == null) {
                ToastUtils.showMessage("网络异常");
                return;
            } else {
                if (!"0000".equals(response.getResponseCode())) {
                    ToastUtils.showMessage(response.getResponseMsg());
                    return;
                }
                if (getBankCardListCallback(WithdrawApi.this) != null) {
                    getBankCardListCallback(WithdrawApi.this).onResult(response);
                }
            }
        }
    };

    /**
     * The toast text comes from NetErrorMessages for the given VolleyError. The callback is then
     * told of the failure with null.
     */
    public Response.ErrorListener bankCardErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ToastUtils.showMessage(NetErrorMessages.getErrorMessage(error));
            if (getBankCardListCallback(WithdrawApi.this) != null) {
                getBankCardListCallback(WithdrawApi.this).onResult(null);
            }
        }
    };

    /**
     * Uses the same filtering as bankCardListener. A null reply shows the network toast, a code
     * other than "0000" shows the server message, and only a "0000" reply reaches tipsCallback.
     */
    public Response.Listener<ResponseBean2> tipsListener = new Response.Listener<ResponseBean2>() {
        @Override
        public void onResponse(ResponseBean2 response) {
            if (response == null) {
                ToastUtils.showMessage("网络异常");
                return;
            } else {
                if (!"0000".equals(response.getResponseCode())) {
                    ToastUtils.showMessage(response.getResponseMsg());
                    return;
                }
                if (getTipsCallback(WithdrawApi.this) != null) {
                    getTipsCallback(WithdrawApi.this).onResult(response);
                }
            }
        }
    };

    /**
     * Forwards any non-null reply to limitCallback without checking the response code.
     */
    public Response.Listener<ResponseBean2> limitListener = new Response.Listener<ResponseBean2>() {
        @Override
        public void onResponse(ResponseBean2 response) {
            if (response == null) {
                ToastUtils.showMessage("网络异常");
                return;
            } else {
                if (getLimitCallback(WithdrawApi.this) != null) {
                    getLimitCallback(WithdrawApi.this).onResult(response);
                }
            }
        }
    };

    /**
     * Forwards any non-null reply to feeCallback without checking the response code. A null reply
     * only shows the network toast.
     */
    public Response.Listener<ResponseBean2> feeListener = new Response.Listener<ResponseBean2>() {
        @Override
        public void onResponse(ResponseBean2 response) {
            if (response == null) {
                ToastUtils.showMessage("网络异常");
                return;
            } else {
                if (getFeeCallback(WithdrawApi.this) != null) {
                    getFeeCallback(WithdrawApi.this).onResult(response);
                }
            }
        }
    };

    /**
     * Static like the other getters, so the anonymous listeners can reach the instance field
     * through WithdrawApi.this.
     */
    public static ResponseCallback getLimitCallback(WithdrawApi withdrawApi) {
        return withdrawApi.limitCallback;
    }

    public static ResponseCallback getFeeCallback(WithdrawApi withdrawApi) {
        return withdrawApi.feeCallback;
    }

    /**
     * There is no setter for these two fields here, so they are assigned directly as public
     * fields.
     */
    public ResponseCallback<ResponseBean2> limitCallback;
    public ResponseCallback<ResponseBean2> feeCallback;

    /**
     * A reply with a code other than "0000" shows the server message and does not reach
     * quotaCallback.
     */
    public Response.Listener<ResponseBean2> quotaListener = new Response.Listener<ResponseBean2>() {
        @Override
        public void onResponse(ResponseBean2 response) {
            if (response == null) {
                ToastUtils.showMessage("网络异常");
                return;
            } else {
                if (!"0000".equals(response.getResponseCode())) {
                    ToastUtils.showMessage(response.getResponseMsg());
                    return;
                }
                if (getQuotaCallback(WithdrawApi.this) != null) {
                    getQuotaCallback(WithdrawApi.this).onResult(response);
                }
            }
        }
    };

    /**
     * Gets quota callback.
     *
     * @return the quota callback
     */


    public static ResponseCallback getQuotaCallback(WithdrawApi withdrawApi) {
        return withdrawApi.quotaCallback;
    }

    /**
     * Public, and assigned directly, since no setter for it is given.
     */
    public ResponseCallback<ResponseBean2> quotaCallback;

    public static ResponseCallback getBankCardListCallback(WithdrawApi withdrawApi) {
        return withdrawApi.bankCardListCallback;
    }

    /**
     * 检测提现金额
     */
    public Response.Listener<ResponseBean2> checkListener = new Response.Listener<ResponseBean2>() {
        // Passes any non-null reply to checkCallback, whatever its code. A null reply shows the
        // network toast and the callback is not called.
        @Override
        public void onResponse(ResponseBean2 response) {
            if (response == null) {
                ToastUtils.showMessage("网络异常");
                return;
            } else {
                if (getCheckCallback(WithdrawApi.this) != null) {
                    getCheckCallback(WithdrawApi.this).onResult(response);
                }
            }
        }
    };
    /**
     * Shows the message NetErrorMessages derives from the error, then reports the failure to
     * checkCallback as null. The callback therefore has to handle a null result.
     */
    public Response.ErrorListener checkErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ToastUtils.showMessage(NetErrorMessages.getErrorMessage(error));
            if (getCheckCallback(WithdrawApi.this) != null) {
                getCheckCallback(WithdrawApi.this).onResult(null);
            }
        }
    };
}
