/*
 * Sends the quick-payment card binding calls: a card BIN check, the signing SMS request and the
 * signing submission. Each call builds a JSON payload, encrypts it into a single data parameter,
 * URL-encodes it with the service name into the query string and queues a GET through the shared
 * controller. Replies go through createListener, which dismisses the progress dialog, shows a
 * toast on a null reply, sends response code 5015 to the Handler stored by checkCardBin, and
 * otherwise forwards the reply to the caller's callback. One shared instance is created lazily, so
 * the handler and cardCallback set on it persist across calls.
 */
package com.mivaro.epa_plugin.quickpay;

import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.epa_plugin.quickpay.model.CardBindParams;
import com.mivaro.epa_plugin.quickpay.model.CardHolderInfo;
import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.epa_plugin.net.BaseVolleyListener;
import com.mivaro.epa_plugin.net.PluginRequest;
import com.mivaro.epa_plugin.net.ResponseCallback;
import com.mivaro.epa_plugin.net.VolleyRequestController;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.utils.CryptoUtils;
import com.mivaro.epa_plugin.utils.DeviceUtils2;
import com.mivaro.epa_plugin.utils.ToastUtils;
import com.mivaro.epa_plugin.utils.UserInfoUtils;
import com.mivaro.epa_plugin.utils.cert.CertTypeUtils;
import com.mivaro.epa_plugin.utils.custom_view.AppInfoHelper;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class QuickPayService extends BaseVolleyListener {

    /**
     * Supplies certNo for sendSignSms, so setCardCallback must be called before that method.
     */
    public CardHolderInfo cardCallback;

    public static QuickPayService instance;

    /**
     * Set only by checkCardBin and used by every listener that createListener builds, so a 5015
     * reply to a later sendSignSms or submitSign goes to the handler from the most recent BIN
     * check.
     */
    public Handler handler;

    /**
     * Read once in the constructor, so the shared instance keeps the quick-pay base URL that was
     * current when it was first created.
     */
    public String baseUrl;

    public QuickPayService() {
        super();
        baseUrl = AppConfig.getInstance().quickPayBaseUrl;
    }

    public static QuickPayService getInstance() {
        // Created on the first call and reused afterwards.
        if (instance == null) {
            instance = new QuickPayService();
        }
        return instance;
    }


    public final Response.Listener<ResponseBean2> createListener(final ResponseCallback<ResponseBean2> callback) {
        Response.Listener<ResponseBean2> listener = new Response.Listener<ResponseBean2>() {
            @Override
            public void onResponse(ResponseBean2 response) {
                ProgressViewDialogHelper.getInstance().dismiss();
                if (response == null) {
                    ToastUtils.show("您的网络不可用，请检查下您的网络状况吧！");
                    return;
                }
                // A 5015 reply reaches the handler as an empty message whose what is -1, and the
                // caller's callback is not invoked for it.
                if ("5015".equals(response.getResponseCode())) {
                    handler.sendEmptyMessage(-1);
                } else {
                    if (callback != null) {
                        callback.onResponse(response);
                    }
                }
            }
        };
        return listener;
    }

    public void setCardCallback(CardHolderInfo cardCallback) {
        this.cardCallback = cardCallback;
    }

    /**
     * 获取银行卡信息
     *
     * @param cardNo        卡号
     * @param businessType  业务类型
     * @param callback      回调
     */
    @SneakyThrows
    public void checkCardBin(String cardNo, String businessType, ResponseCallback<ResponseBean2> callback, Handler handler) {
        // Stores the handler for createListener before sending. Lombok's @SneakyThrows lets a
        // JSONException from put escape unchecked.
        this.handler = handler;
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("service", "quickpayCheckCardBin"));
        JSONObject json = new JSONObject();
        json.put("cardNo", cardNo);
        json.put("bussinessType", (businessType));
        list.add(new BasicNameValuePair("data", CryptoUtils.encrypt(json.toString())));

        // For example, with the service quickpayCheckCardBin and an encrypted data value, the URL
        // becomes baseUrl +
        // quickpayService/quickpayBankCard.do?service=quickpayCheckCardBin&data=<encoded>, and
        // URLEncodedUtils escapes any reserved characters in the ciphertext.
        String url = new StringBuffer(baseUrl)
                .append("quickpayService/quickpayBankCard.do?")
                .append(URLEncodedUtils.format(list, "UTF-8"))
                .toString();
        // No body is passed, so everything travels in the query string. These calls use
        // addToRequestQueue, unlike the WithoutCache variant used in the bankcardmanager requests.
        PluginRequest re = new PluginRequest(Request.Method.GET, url, null, createListener(callback), this);
        VolleyRequestController.getInstance().addToRequestQueue(re);
    }


    /**
     * 发送签约短信验证码
     */
    @SneakyThrows
    public void sendSignSms(CardBindParams authInfo, String mobileNo,
                               ResponseCallback<ResponseBean2> callback, String expYear, String expMonth) {

        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("service", "quickpaySignSendMsg"));
        JSONObject json = new JSONObject();
        // Card fields come from authInfo, the certificate type from the stored user's ID type via
        // CertTypeUtils, and certNo from cardCallback; currency is always CNY.
        json.put("cardNo", (authInfo.cardNo));
        json.put("payChannelCode", (authInfo.payChannelCode));
        json.put("rcsCode", (authInfo.rcsCode));
        json.put("payTypeCode", (authInfo.payTypeCode));
        json.put("providerCode", (authInfo.providerCode));
        json.put("cardType", (authInfo.cardType));
        json.put("cardHolderName", (authInfo.cardHolderName));
        json.put("certType", CertTypeUtils.toCertType(UserInfoUtils.getIdType2()));
        json.put("certNo", (cardCallback.certNo));
        json.put("cvv", (authInfo.cvv));
        json.put("mobileNo", (mobileNo));
        json.put("expYear", (expYear));
        json.put("expMonth", (expMonth));
        json.put("currency", ("CNY"));
        list.add(new BasicNameValuePair("data", CryptoUtils.encrypt(json.toString())));

        String url = new StringBuffer(baseUrl)
                .append("quickpayService/quickpayBankCard.do?")
                .append(URLEncodedUtils.format(list, "UTF-8"))
                .toString();
        PluginRequest re = new PluginRequest(Request.Method.GET, url, null, createListener(callback), this);
        VolleyRequestController.getInstance().addToRequestQueue(re);

    }


    /**
     * 提交签约 短信验证码
     */
    @SneakyThrows
    public void submitSign(String smsCode, String quitToken, String smsSessionId, boolean isReadAuth,
                              String authSourceNo, String markupData, ResponseCallback<ResponseBean2> callback, String businessType, boolean isOCR) {


        // An empty authSourceNo defaults to 53, the same final fallback that EfwAuthLauncher uses.
        if (TextUtils.isEmpty(authSourceNo)) {
            authSourceNo = "53";
        }

        List<NameValuePair> list = new ArrayList<>();

        list.add(new BasicNameValuePair("service", "quickpaySignSubmit"));

        JSONObject json = new JSONObject();

        // smsSessionId is sent only when it is non-null, and markupData is sent as tunnelData only
        // when it is non-empty.
        if (smsSessionId != null) {
            json.put("smsSessionId", (smsSessionId));
        }

        json.put("phoneCode", (smsCode));
        // The quitToken argument is sent under the key quickAuthId.
        json.put("quickAuthId", (quitToken));
        json.put("isRealAuth", "0");
        // The device and environment fields below are read at call time from DeviceUtils2 and
        // AppInfoHelper and go into the same encrypted payload.
        json.put("deviceId", DeviceUtils2.getDeviceId(EpaPluginConfig.getContext()));
        json.put("platFormCode", ("02"));
        json.put("terminal", ("13"));
        json.put("bussinessType", (businessType));
        json.put("authSourceNo", authSourceNo);
        json.put("terminalNo", ("45"));
        if (!TextUtils.isEmpty(markupData)) {
            json.put("tunnelData", markupData);
        }
        json.put("DeviceSysVersion", DeviceUtils2.getOsVersion());
        json.put("city", AppInfoHelper.getCity());
        json.put("devAlias", DeviceUtils2.getModel());
        json.put("imei", AppInfoHelper.getImsi());
        // isOCR is sent as the string 1 or 0.
        json.put("isOCR", isOCR ? "1" : "0");
        json.put("isRoot", AppInfoHelper.isRooted());
        json.put("mobNum", AppInfoHelper.getPhoneNumber());
        json.put("province", AppInfoHelper.getProvince());
        json.put("ssid", AppInfoHelper.getWifiSsid());
        json.put("wmac", DeviceUtils2.getWifiBssid());

        String encrypt = CryptoUtils.encrypt(json.toString());
        list.add(new BasicNameValuePair("data", encrypt));

        String url = new StringBuffer(baseUrl)
                .append("quickpayService/quickpayBankCard.do?")
                .append(URLEncodedUtils.format(list, "UTF-8"))
                .toString();
        PluginRequest re = new PluginRequest(Request.Method.GET, url, null, createListener(callback), this);

        VolleyRequestController.getInstance().addToRequestQueue(re);
    }
}
