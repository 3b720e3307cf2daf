/*
 * Asks the server for its current time and reports the outcome through one NetDataListener. A
 * successful EPABean is passed to onUpdate, and any Volley error becomes onUpdate(null).
 */
package com.mivaro.mobile.epa.redpacket.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.EpaBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.NetDataListener;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.kits.common.Environment_Config;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/***
 * 抢红包服务器同步时间接口
 */
public class SycTimeNetDataHelper extends RedPacketsBaseNetHelper {

    //请求回调监听
    public NetDataListener<EPABean> callbackListener;

    /**
     * Reads callbackListener when the response arrives, so a listener set after the request was
     * sent still receives the answer; with none set, the response is dropped.
     */
    public Response.Listener<EPABean> successListener = new Response.Listener<EPABean>() {
        @Override
        public void onResponse(EPABean response) {
            if (null != callbackListener) {
                callbackListener.onUpdate(response);
            }
        }
    };

    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (null != callbackListener) {
                // Null tells the listener the sync failed; it carries no error detail.
                callbackListener.onUpdate(null);
            }
        }
    };


    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
    }

    /***
     * 请求系统时间的接口
     */
    public void requestSystemTime() {
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("service", "syncServerTime"));
        // No query string is appended here; the service pair is passed to EpaBeanRequest as its
        // parameter list instead.
        String url =Environment_Config.getInstance().ftisUrl + "hbTaskSaloon/syncServerTime.do";
        EpaBeanRequest request = new EpaBeanRequest(url, valuePairs, successListener, errorListener);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * 设置回调接口
     */
    public void setCallbackListener(NetDataListener<EPABean> callbackListener) {
        this.callbackListener = callbackListener;
    }
}
