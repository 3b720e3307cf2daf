/*
 * Sends three requests to the payment server for a receive-money QR code: closing the code's
 * session, polling pending payment status, and reporting a failed payment. Each method puts its
 * arguments into a JSON object, encrypts it with EpaEncrypt.pbeLocalEncrypt and appends it as the
 * data query parameter. It then queues a PaymentNetworkRequest on the shared Volley controller.
 * Only the status query reads the reply, handing the caller's NetCallBack either a parsed
 * CollectMoneyPayStatus or a failure. The other two set no listeners. The methods share no state
 * and can be called in any order.
 */
package com.mivaro.mobile.epa.paymentcode.collectmoney.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.NetDataHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.paymentcode.collectmoney.model.CollectMoneyPayStatus;
import com.mivaro.mobile.epa.paymentcode.collectmoney.tool.NetCallBack;
import com.mivaro.mobile.epa.paymentcode.network.PaymentNetworkRequest;

import org.json.JSONObject;

/**
 * 二维码
 */
public class CollectMoneyQrCodePresenter extends NetDataHelper {

    /**
     * 通知接口关闭二维码交易
     * @param receiverNo 二维码接收方用户号
     */
    public void exitQrCodePayment(String receiverNo) {
        // If building or encrypting the JSON throws, data stays empty and the request is still
        // sent with nothing after the "?".
        String url, data = "";
        try {
            JSONObject json = new JSONObject();
            json.put("receUserNo", receiverNo);
            data = "data="+ EpaEncrypt.pbeLocalEncrypt(json.toString());
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        url = Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.trade) + "receiptCode/exitReceiver?" + data;
        // Null listeners mean neither the reply nor any error of this request is observed.
        PaymentNetworkRequest request = new PaymentNetworkRequest(url, null, null);
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }


    /**
     * 查询对应二维码(收款码)记录状态
     * @param callback 返回结果
     */
    public void getPayStatusList(String oid, final NetCallBack<CollectMoneyPayStatus> callback) {
        String url, data = "";
        try {
            JSONObject json = new JSONObject();
            // The oid argument is sent under the key "version".
            json.put("version", oid);
            data = "data=" + EpaEncrypt.pbeLocalEncrypt(json.toString());
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        url = Environment_Config.getInstance().getFTIS2Url(true, Environment_Config.FTIS2ServerName.trade) + "receiptCode/getPendingPayment?" + data;
        PaymentNetworkRequest request = new PaymentNetworkRequest(url, new Response.Listener<NetworkBean>() {
            @Override
            public void onResponse(NetworkBean networkBean) {
                // The local codes -0x01 (no bean), -0x02 (no result JSON) and -0x03 (exception
                // below) let callers tell client-side failures apart from server response codes.
                if (networkBean == null) {
                    callback.onFailure("-0x01", null);
                    return;
                }

                JSONObject result = networkBean.result;
                if (result == null) {
                    callback.onFailure("-0x02", null);
                    return;
                }

                try {
                    // Only response code "0000" counts as success; any other code is passed on
                    // with the server's message.
                    if ("0000".equals(networkBean.getResponseCode())) {
                        CollectMoneyPayStatus payStatus = new CollectMoneyPayStatus(result);
                        callback.onSuccess(payStatus);
                    } else {
                        callback.onFailure(networkBean.getResponseCode(), networkBean.getResponseMsg());
                    }
                } catch (Exception e) {
                    // An exception thrown inside callback.onSuccess also lands here, so a callback
                    // can receive onSuccess and then onFailure for the same reply.
                    callback.onFailure("-0x03", null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors report a null code; the message is empty when Volley supplies
                // no error object.
                callback.onFailure(null, error != null ? error.getMessage() : "");
            }
        });
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }


    /**
     * 用户支付失败通知
     * @param payerUserNo 付款方用户号
     * @param payingNo 交易流水号
     * @param receiverNo 收款方用户号
     */
    public void setFailedPayment(String payerUserNo, String payingNo, String receiverNo) {
        String url, data = "";
        try {
            JSONObject json = new JSONObject();
            json.put("payerUserNo", payerUserNo);
            json.put("payingNo", payingNo);
            json.put("receUserNo", receiverNo);
            data = "data=" + EpaEncrypt.pbeLocalEncrypt(json.toString());
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        // Unlike the other two requests, this one uses ftisUrl with a service query parameter, so
        // data is joined with "&" rather than directly after "?".
        url = Environment_Config.getInstance().ftisUrl + "paymentOrder/collectionCode.do?service=failPayment&" + data;
        PaymentNetworkRequest request = new PaymentNetworkRequest(url, null, null);
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    /**
     * Does nothing; no request in this class passes this object as its error listener.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {

    }
}
