/*
 * Fetches the configuration at RedPacketsNetConfig.CONFIG_QUERY_URL and passes the result to one
 * callback. queryRedPacketsConfig stores the callback in the shared listener field and queues the
 * request through addToRequestQueueWithoutCache; a response reaches the listener as is, and any
 * error reaches it as null.
 */
package com.mivaro.mobile.epa.redpacket.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.NetDataListener;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.redpacket.config.RedPacketsNetConfig;

public class GroupRedPacketsConfigNetDataHelper extends RedPacketsBaseNetHelper {

    /**
     * Overwritten by every query, so if two queries overlap, both results go to the latest
     * callback.
     */
    public NetDataListener<EPABean> listener;


    /**
     * Reports failure as null, the same as errorListener below.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        if (null != listener)
            listener.onUpdate(null);
    }



    public Response.Listener<EPABean> responseListener = new Response.Listener<EPABean>() {

        @Override
        public void onResponse(EPABean response) {

            LogUtils.e("ConfigNetDataHelper" , "requestMyReceiveObserver");
            if (null == listener) {
                return;
            }
            // A null response is passed on as null as well, so the callback cannot tell it apart
            // from a failed request.
            if (null == response) {


                listener.onUpdate(null);
                return;
            }
            LogUtils.e("ConfigNetDataHelper", "response = " + response.toString());

            listener.onUpdate(response);

        }
    };

    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            if (null != listener)
                listener.onUpdate(null);
        }
    };

    public void queryRedPacketsConfig( NetDataListener<EPABean> callBack) {
        listener = callBack;

        String requestString = RedPacketsNetConfig.CONFIG_QUERY_URL;
        LogUtils.e("ConfigNetDataHelper" , "url = "+ requestString);

        RedPacketsBeanRequest request = new RedPacketsBeanRequest(requestString, responseListener, this.errorListener);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);

    }


}
