/*
 * Requests QR code content strings from the server, either a transfer code for an account or a
 * collection code with amount and remark. Both query methods build a URL on ftisUrl with a service
 * parameter and an encrypted data parameter, then queue a PaymentNetworkRequest. Its reply goes to
 * mQRCodeStringListener and its errors go to this object's empty onErrorResponse. That listener
 * wraps the reply's result JSON in a QRCodeStringBean and passes it to queryListener, which must
 * be set before replies arrive or they are dropped. A request uses whichever response listener the
 * field holds when the request is built.
 */
package com.mivaro.mobile.epa.paymentcode.collectmoney.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.NetDataHelper;
import com.mivaro.mobile.epa.NetworkKits.net.NetDataListener;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.paymentcode.collectmoney.model.QRCodeStringBean;
import com.mivaro.mobile.epa.paymentcode.network.PaymentNetworkRequest;
import com.mivaro.mobile.epa.paymentcode.utils.PaymentCodeCommonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class QRCodeNetDataHelper extends NetDataHelper {

    /**
     * 获取二维码字符串回调
     */
    public Response.Listener<NetworkBean> mQRCodeStringListener = new Response.Listener<NetworkBean>() {

        @Override
        public void onResponse(NetworkBean result) {
            if (result == null || result.result == null) {
                return;
            }
            if (queryListener != null){
                QRCodeStringBean bean = new QRCodeStringBean(result.result);
                queryListener.onUpdate(bean);
            }
        }
    };
    /**
     * Null until set; being public, it can also be assigned directly.
     */
    public NetDataListener<QRCodeStringBean> queryListener;

    /**
     * 根据参数请求二维码字符串
     */
    public void queryQRCodeString(final String accountNo) {
        // When offline this returns silently, whereas queryQRCodeStringNew shows a toast.
        if(!PaymentCodeCommonUtil.INSTANCE.isNetConnected()) {
            return;
        }
        PaymentNetworkRequest request = null;

        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(Environment_Config.getInstance().ftisUrl).append("qrCode/createQRCodeContent.do?");
        List<NameValuePair> param = new ArrayList<>();
        param.add(new BasicNameValuePair("service", "createTransferQRCode"));
        // The plaintext before encryption is form-style "accountNo=<value>", not JSON.
        String str = "accountNo=" + accountNo;
        LogUtils.d(str);
        String encodeAccountNo = EpaEncrypt.pbeLocalEncrypt(str);
        try {
            // The encrypted text is URL-encoded here and encoded again when the query string is
            // formatted below, so it is percent-encoded twice. If this encoding fails, the data
            // parameter is left out and the request is still sent.
            param.add(new BasicNameValuePair("data", URLEncoder.encode(encodeAccountNo, "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(e);
        }
        urlBuffer.append(URLEncodedUtils.format(param, "UTF-8"));
        // Passing this as the error listener routes network errors to the empty onErrorResponse.
        request = new PaymentNetworkRequest(urlBuffer.toString(), mQRCodeStringListener, this);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * 获取收款二维码
     * @param accountNo
     * @param amount
     * @param content
     */
    public void queryQRCodeStringNew(final String accountNo, final String amount, final String content) {
        if(!PaymentCodeCommonUtil.INSTANCE.isNetConnected()) {
            ToastUtil.showMessage("网络未连接");
            return;
        }

        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(Environment_Config.getInstance().ftisUrl).append("qrCode/createQRCodeContent.do?");
        List<NameValuePair> param = new ArrayList<>();
        List<NameValuePair> data = new ArrayList<>();
        // Same endpoint as queryQRCodeString, told apart by the service value.
        param.add(new BasicNameValuePair("service", "makeCollectionCode"));

        try {
            data.add(new BasicNameValuePair("accountNo", accountNo));
            data.add(new BasicNameValuePair("amount", amount));
            data.add(new BasicNameValuePair("remark", content));
            data.add(new BasicNameValuePair("goodsType", "310022"));
            // With accountNo "A1", amount "10.00" and remark "hi", this yields
            // "accountNo=A1&amount=10.00&remark=hi&goodsType=310022", which is encrypted whole and
            // then URL-encoded once by the format call below.
            String encodeParam = URLEncodedUtils.format(data, "UTF-8");
            String encodeAccountNo = EpaEncrypt.pbeLocalEncrypt(encodeParam);
            param.add(new BasicNameValuePair("data", encodeAccountNo));
            urlBuffer.append(URLEncodedUtils.format(param, "UTF-8"));
            PaymentNetworkRequest request = new PaymentNetworkRequest(urlBuffer.toString(), mQRCodeStringListener, this);
            VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
        } catch (Exception e) {
            // Any exception while encoding, encrypting or queueing is only logged, and no request
            // is sent.
            LogUtils.logException(e);
        }
    }

    public void setQRCoderqueryListener(NetDataListener<QRCodeStringBean> queryListener){
        this.queryListener = queryListener;
    }

    /**
     * Only requests built after this call use the new listener; requests already queued keep the
     * old one.
     */
    public void setmQRCodeStringListener(Response.Listener<NetworkBean> mQRCodeStringListener) {
        this.mQRCodeStringListener = mQRCodeStringListener;
    }

    /**
     * Empty, so network errors from both queries are dropped and queryListener is never told of
     * them.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
