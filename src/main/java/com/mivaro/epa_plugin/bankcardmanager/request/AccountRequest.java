/*
 * Sends the two wealth-account calls through the shared Volley request controller and routes each
 * reply to its own stored callback. queryAccount sends plain parameters, and its reply is wrapped
 * in an AccountInfoBean2 before it reaches callback. openAccount encrypts the account details into
 * a single data parameter and passes the raw reply to secondCallback, which may stay null.
 * Failures of the query show a toast through errorListener; openAccount leaves failures to the
 * listener this class inherits.
 */
package com.mivaro.epa_plugin.bankcardmanager.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.epa_plugin.bankcardmanager.bean.AccountInfoBean2;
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
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;
import com.mivaro.epa_plugin.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AccountRequest extends BaseVolleyListener {

    /**
     * Receives queryAccount replies, which already carry an AccountInfoBean2 as their data; set it
     * with setCallback before querying.
     */
    public ResponseCallback<ResponseBean2> callback;

    public ResponseCallback<ResponseBean2> secondCallback;


    public Response.Listener<ResponseBean2> accountListener = new Response.Listener<ResponseBean2>() {
        @Override
        public void onResponse(ResponseBean2 response) {
            // A null response is dropped silently here, unlike openAccountListener, which shows a
            // network-unavailable toast.
            if (response == null) return;
            JSONObject json = response.getJson();
            Logger.logDebug("account status json data:", json.toString());

            // The raw JSON is parsed into an AccountInfoBean2 and stored back into the same
            // response, so the callback gets both the envelope and the typed data.
            AccountInfoBean2 info = new AccountInfoBean2(json);
            response.setData(info);
            callback.onResponse(response);
        }
    };

    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Closes any progress dialog the caller opened, so it does not stay up after a failed
            // query, then shows a message derived from the Volley error.
            ProgressViewDialogHelper.getInstance().dismiss();
            ToastUtils.show(NetErrorMessages.getErrorMessage(error));
        }
    };


    public Response.Listener<ResponseBean2> openAccountListener = new Response.Listener<ResponseBean2>() {
        @Override
        public void onResponse(ResponseBean2 response) {
            if (response == null) {
                ToastUtils.show("您的网络不可用，请检查下您的网络状况吧！");
                return;
            }
            if (secondCallback != null) {
                secondCallback.onResponse(response);
            }
        }
    };

    public void setCallback(ResponseCallback<ResponseBean2> callback) {
        this.callback = callback;
    }

    public void setSecondCallback(ResponseCallback<ResponseBean2> secondCallback) {
        this.secondCallback = secondCallback;
    }

    public void queryAccount(String companyId) {

        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("service", "bof_mobile_query_account"));
        list.add(new BasicNameValuePair("partner", "EPP-MOBILE"));
        list.add(new BasicNameValuePair("companyId", companyId));
        // accountNo is read from UserInfoUtils at call time rather than passed in.
        list.add(new BasicNameValuePair("accountNo", UserInfoUtils.getAccountNo2()));

        StringBuffer sb = new StringBuffer(AppConfig.getInstance().purseBaseUrl).append("purseAppdataHandleCommon.do");
        PluginRequest re = new PluginRequest(sb.toString(), list, accountListener, errorListener);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(re, this);

    }


    /**
     * 开通理财帐户
     */
    public void openAccount() {

        List<NameValuePair> param = new ArrayList<>();
        param.add(new BasicNameValuePair("service", "bof_mobile_shortcut_open_account"));

        // The account fields are joined into a query-style string, for example
        // partner=EPP-MOBILE&accountNo=…&accountName=…, which is encrypted as a whole and sent as
        // the single data parameter beside the plain service name.
        StringBuffer sb = new StringBuffer();
        sb.append("partner=").append("EPP-MOBILE");
        sb.append("&accountNo=" + UserInfoUtils.getAccountNo2());
        sb.append("&accountName=" + UserInfoUtils.getLogonId2());

        StringBuffer param_sb = new StringBuffer(AppConfig.getInstance().fundBaseUrl).append("doubleFund.do");
        String encryptData = CryptoUtils.encrypt(sb.toString());
        param.add(new BasicNameValuePair("data", encryptData));

        // this, inherited from BaseVolleyListener, serves as the error listener, so
        // errorListener's toast is not used for this call.
        PluginRequest re = new PluginRequest(param_sb.toString(), param, openAccountListener, this);

        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(re, this);

    }

}
