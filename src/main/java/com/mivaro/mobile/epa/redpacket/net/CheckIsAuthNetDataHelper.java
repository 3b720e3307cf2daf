/*
 * Sends the request at RedPacketsNetConfig.NEW_CHECK_IS_AUTH and hands the outcome to a listener.
 * requestCheckIsAuth queues a RedPacketsBeanRequest; a response goes to the listener unchanged,
 * while an error shows a toast and delivers null, so callers treat null as failure.
 */
package com.mivaro.mobile.epa.redpacket.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.NetDataListener;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.redpacket.config.RedPacketsNetConfig;
import com.mivaro.mobile.epa.redpacket.utils.ToastUtil;

public class CheckIsAuthNetDataHelper extends RedPacketsBaseNetHelper {


    public NetDataListener<EPABean> listener;


    /**
     * The listener is read when the callback fires, not when the request is built, so
     * setCheckIsAuthListener may be called before the response arrives; with no listener the
     * result is dropped.
     */
    public void requestCheckIsAuth() {
        String requestString = RedPacketsNetConfig.NEW_CHECK_IS_AUTH;

        LogUtils.e("requestCheckIsAuth" , RedPacketsNetConfig.NEW_CHECK_IS_AUTH);
        RedPacketsBeanRequest request = new RedPacketsBeanRequest(requestString,
                new Response.Listener<EPABean>() {
                    @Override
                    public void onResponse(EPABean response) {
                        if (null != listener)
                            listener.onUpdate(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The toast needs the inherited context and is skipped when it is null; the
                // listener is still notified.
                if (null != context) {
                    ToastUtil.showMessage(context, VolleyErrorHelper.getMessage(error));
                }
                if (null != listener)
                    listener.onUpdate(null);
            }
        });
        VolleyRequestController.getInstance().addToRequestQueue(request);
    }

    public void setCheckIsAuthListener(NetDataListener<EPABean> listener) {
        this.listener = listener;
    }
}
