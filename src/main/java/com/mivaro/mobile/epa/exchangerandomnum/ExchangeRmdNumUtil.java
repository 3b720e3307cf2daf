package com.mivaro.mobile.epa.exchangerandomnum;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.NetworkKits.net.other.DeviceInfoUtil;
import com.mivaro.mobile.epa.exchangerandomnum.connector.ExchangeRmdNumInterface;
import com.mivaro.mobile.epa.exchangerandomnum.model.AccountInfo;
import com.mivaro.mobile.epa.exchangerandomnum.util.ExchangeAccountCache;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.apache.http.client.CookieStore;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Exchanges a fresh random number with the payment server so that the host's signed-in user gets a
 * payment session, and keeps the account that the server returns.
 *
 * The random pass goes to EpaEncrypt, and the reply decides the result: "0000" is SUCCESS with the
 * account, a code that asks for a logon is NEED_LOGON, and anything else, a network error included,
 * is FAIL with the message.
 */
public class ExchangeRmdNumUtil {
    private static final String TAG = "ExchangeRmdNumUtil";
    private static final String SERVICE = "exchangeRandomNum";

    /** Which host app asks for the exchange. */
    public enum SourceType {
        SN_ANDROID, EPP_ANDROID, SDK_ANDROID, OTHER_ANDROID, EBUY_ANDROID, PPSPORTS_ANDROID, RHWALLET, SNJR;

        /** The text sent to the servers: the constant's name, e.g. "SN_ANDROID". */
        public String getResult() {
            return name();
        }

        /** The source with that text; null for an unknown or null text. */
        public static SourceType fromString(String text) {
            for (SourceType type : values()) {
                if (type.name().equals(text)) {
                    return type;
                }
            }
            return null;
        }
    }

    /** Outcome of an exchange. */
    public enum ExchangeRmdNumResult {
        SUCCESS, FAIL, NEED_LOGON,
        /** The account's open authorisation is no longer bound. */
        OPEN_AUTH_UNBIND
    }

    /** Told the outcome, the account (on SUCCESS) and the server's message. */
    public interface ExchangeRmdNumListener {
        void callBack(ExchangeRmdNumResult result, ExchangeRmdNumInterface account, String message);
    }

    public static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static void setNetEv(Environment_Config.NetType netType) {
        Environment_Config.mNetType = netType;
    }

    /** The cached account; an empty one is made and kept when there is none, so setters stick. */
    public static AccountInfo getUser() {
        if (ExchangeAccountCache.currentAccount == null) {
            ExchangeAccountCache.currentAccount = new AccountInfo();
        }
        return ExchangeAccountCache.currentAccount;
    }

    /** Forgets the cached account (logout); getUser() then answers an empty account. */
    public static void clearUser() {
        ExchangeAccountCache.clearCurrentAccount();
    }

    /** Keeps the account of a logon reply (the whole reply or its "accountInfo"). */
    public static void setUserInfo(JSONObject json) {
        ExchangeAccountCache.saveAccount(json);
    }

    /** Merges an update of the same account into the cached one. */
    public static void updateUserInfo(JSONObject json) {
        ExchangeAccountCache.mergeAccount(json);
    }

    public static void exchangeRmdNum(String partnerCode, SourceType sourceType, String version, String token,
                                      Context context, CookieStore cookieStore,
                                      final ExchangeRmdNumListener listener) {
        ExchangeAccountCache.exchangeListener = listener;
        // A session that is still the one the cached account was fetched with needs no exchange.
        if (cookieStore != null && !ExchangeAccountCache.isSessionTokenChanged(cookieStore)) {
            deliver(listener, ExchangeRmdNumResult.SUCCESS, ExchangeAccountCache.getCurrentAccount(), null);
            return;
        }
        final String randomPass = EpaEncrypt.createRandomPass();
        EpaEncrypt.setRandomPass(randomPass);
        JSONObject params = new JSONObject();
        try {
            params.put("randomPwd", randomPass);
            params.put("partnerCode", partnerCode == null ? "" : partnerCode);
            params.put("sourceType", sourceType == null ? SourceType.SN_ANDROID.name() : sourceType.name());
            params.put("version", version == null ? "" : version);
            params.put("token", token == null ? "" : token);
            if (context != null) {
                params.put("deviceId", DeviceInfoUtil.getDeviceId(context));
                params.put("clientType", ExchangeAccountCache.getClientType(context));
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        ArrayList<BasicNameValuePair> query = new ArrayList<>();
        query.add(new BasicNameValuePair("service", SERVICE));
        query.add(new BasicNameValuePair("data", params.toString()));
        String url = Environment_Config.getInstance().fitsHttpsUrl + "snloginc/" + SERVICE + ".do?"
                + URLEncodedUtils.format(query, "UTF-8");
        final CookieStore store = cookieStore;
        NetworkBeanRequest request = new NetworkBeanRequest(Request.Method.POST, url, params.toString(),
                new Response.Listener<NetworkBean>() {
                    @Override
                    public void onResponse(NetworkBean bean) {
                        String code = bean == null ? null : bean.getResponseCode();
                        if ("0000".equals(code)) {
                            ExchangeAccountCache.saveAccount(bean.result);
                            ExchangeAccountCache.setSessionToken(store);
                            deliver(listener, ExchangeRmdNumResult.SUCCESS, ExchangeAccountCache.getCurrentAccount(),
                                    bean.getResponseMsg());
                        } else if (isLogonCode(code)) {
                            deliver(listener, ExchangeRmdNumResult.NEED_LOGON, null, bean.getResponseMsg());
                        } else {
                            deliver(listener, ExchangeRmdNumResult.FAIL, null, bean == null ? null : bean.getResponseMsg());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.e(TAG, "exchange failed: " + error);
                        deliver(listener, ExchangeRmdNumResult.FAIL, null, VolleyErrorHelper.getMessage(error));
                    }
                });
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    /** Codes by which the server asks the user to log on again. */
    static boolean isLogonCode(String code) {
        return !TextUtils.isEmpty(code) && (code.equals("5015") || code.equalsIgnoreCase("needLogon")
                || code.equals("RSP_NEED_LOGON"));
    }

    private static void deliver(ExchangeRmdNumListener listener, ExchangeRmdNumResult result,
                               ExchangeRmdNumInterface account, String message) {
        if (listener != null) {
            listener.callBack(result, account, message);
        }
    }
}
