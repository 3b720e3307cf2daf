/*
 * Sends a payment password check to the server and reports the outcome to the view. verifyPayment
 * MD5-hashes the password and packs it with the type, scene and action into the encrypted data
 * query parameter, then queues a Volley request. Replies go through dispatchResponse, which treats
 * code "0000" as success. The latest request is kept so that stop can cancel it.
 */
package com.mivaro.mobile.epa.verifypayment.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.verifypayment.contract.VerifyPaymentStatusContract;
import com.mivaro.mobile.epa.verifypayment.model.VpBasicBean;
import com.mivaro.mobile.epa.verifypayment.model.VpVerifyBean;
import com.mivaro.mobile.epa.verifypayment.net.RequestParams;
import com.mivaro.mobile.epa.verifypayment.util.VpParamUtils;

public class VerifyPaymentPresenter implements VerifyPaymentStatusContract.IPresenter {

    /**
     * Resolved once per presenter from the basic FTIS2 server address in Environment_Config, so an
     * environment change made later does not reach an existing presenter.
     */
    public String url = Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.basic) + "paymentPwd/verifyPaymentPwd";

    public VerifyPaymentStatusContract.IView view;
    /**
     * Only the most recent request is held; calling verifyPayment again replaces it, so stop
     * cancels just that one.
     */
    public NetworkBeanRequest request;

    public VerifyPaymentPresenter(VerifyPaymentStatusContract.IView view) {
        this.view = view;
    }

    @Override
    public void stop() {
        // Skips requests that are already cancelled; a null field means nothing has been sent yet.
        if (this.request != null && !this.request.isCanceled()) {
            this.request.cancel();
        }
    }

    @Override
    public void verifyPayment(String passWord, String scene, String action) {
        RequestParams requestParams = new RequestParams();
        // The password leaves only as its MD5 digest, and pwdType is always "1".
        String requestUrl = VpParamUtils.buildUrl(url, requestParams.put("pwdType", "1").put("passWord", EpaEncrypt.getMD5Str(passWord)).put("scene", scene).put("action", action));
        LogUtils.d("apricot url = ", url);
        request = new NetworkBeanRequest(requestUrl, new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean response) {
                dispatchResponse(response, view);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("onErrorResponse:" + error.toString());
                // A network failure reports an empty code and a fixed message, while a server
                // failure carries the server's code when the server sends one.
                view.onVerifyRequestFailure("", "无法连接到服务器,请检查你的网络或稍后重试！");
            }
        });
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * 分发网络请求的结果
     */
    public final void dispatchResponse(NetworkBean response, VerifyPaymentStatusContract.IView callback) {
        // A missing view or response is only logged; neither callback fires, so the view gets no
        // result.
        if (callback == null) {
            LogUtils.e("onErrorResponse: No correct callback!");
            return;
        }
        if (response == null) {
            LogUtils.e("onErrorResponse: No correct response!");
            return;
        }

        // 网络请求成功，但是不知道结果是成功或失败
        VpBasicBean vpBasicBean = new VpBasicBean(response.result);
        // Any code other than "0000", including null when the reply has no code key, goes to
        // onVerifyRequestFailure with whatever code and message were parsed.
        if ("0000".equals(vpBasicBean.getResponseCode())) {
            //验密成功
            VpVerifyBean bean = new VpVerifyBean(vpBasicBean.getJSONObjectData());
            callback.onVerifyRequestSuccess(bean);
        } else {
            callback.onVerifyRequestFailure(vpBasicBean.getResponseCode(), vpBasicBean.getResponseMsg());
        }

    }
}
