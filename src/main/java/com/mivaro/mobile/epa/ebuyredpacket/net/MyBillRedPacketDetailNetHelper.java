/*
 * Sends the order-bill detail query for one business order of the current user. It hands the
 * resulting EPABean, or null on a network error, to whichever NetDataListener is set. The request
 * uses the instance-level listeners, which read callbackListener when the reply arrives. So
 * setCallbackListener must be called before then, and a later call redirects results of requests
 * already in flight.
 */
package com.mivaro.mobile.epa.ebuyredpacket.net;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.EpaBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.NetDataHelper;
import com.mivaro.mobile.epa.NetworkKits.net.NetDataListener;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.ebuyredpacket.utils.EbuyRedPacketUtil;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class MyBillRedPacketDetailNetHelper extends NetDataHelper{
    /**
     * May be null; both listeners then drop the result.
     */
    public NetDataListener<EPABean> callbackListener;
    // 服务器返回结果的监听器
    public Response.Listener<EPABean> successListener = new Response.Listener<EPABean>() {

        @Override
        public void onResponse(EPABean response) {

            if (callbackListener != null) {
                callbackListener.onUpdate(response);
            }
        }
    };

    // 服务器返回错误的监听器
    public Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {

            // Shows the error text before the listener runs. The null tells the listener the
            // request failed.
            ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
            if (callbackListener != null) {
                callbackListener.onUpdate(null);
            }
        }
    };

    /**
     * Overrides the base handler with no action; the query below reports errors through
     * errorListener instead.
     */
    @Override
    public void onErrorResponse(VolleyError arg0) {

    }

    public void requestMyBillRedPacketDetailInfo(String busOrderNo,String busType) {
        // 服务名称
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("service", "query_hb_order_bill_details"));
        // 构建listpairs
        List<NameValuePair> listPairs = new ArrayList<NameValuePair>();
        // If reading the account number or building data throws, the exception is only logged. The
        // request is still sent, carrying just the service pair.
        try {
            listPairs.add(new BasicNameValuePair("userNo",
                    ExchangeRmdNumUtil.getUser().getAccountNo()));
            listPairs.add(new BasicNameValuePair("businessOrderNo", busOrderNo));
            listPairs.add(new BasicNameValuePair("businessType", busType));
            // The three fields are form-encoded in UTF-8 as
            // userNo=..&businessOrderNo=..&businessType=... That string is passed through
            // pbeLocalEncrypt and sent as the single data value.
            String data = EpaEncrypt.pbeLocalEncrypt(URLEncodedUtils.format(listPairs,
                    "UTF-8"));
            pairs.add(new BasicNameValuePair("data", data));
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        String url=Environment_Config.getInstance().ftisUrl+"hbTaskSaloon/queryHbOrderBillDetails.do";
        EpaBeanRequest bbeanRequest = new EpaBeanRequest(url, pairs,
                successListener, errorListener);
        Log.i("rpdetail",bbeanRequest.getUrl());
        // The request goes through EbuyRedPacketUtil.handleRequest before it is queued without
        // cache, with this helper as the second argument.
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
                EbuyRedPacketUtil.handleRequest(bbeanRequest), this);
    }


    public void setCallbackListener(NetDataListener<EPABean> callbackListener) {
        this.callbackListener = callbackListener;
    }
}
