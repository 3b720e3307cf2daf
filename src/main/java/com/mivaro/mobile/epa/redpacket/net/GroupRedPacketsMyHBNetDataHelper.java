/*
 * Queries the NEW_MY_RECEIVE_REDPACKETS and NEW_MY_SEND_REDPACKETS lists, each with its own
 * callback field. Both queries serialise their parameters to a JSON string and queue a
 * RedPacketsBeanRequest with a listener for that list, but they share one error listener. Success
 * delivers the bean, a null response delivers null, a failure while building the request delivers
 * null to that query's callback, and a network error delivers a bean with response code "88888".
 */
package com.mivaro.mobile.epa.redpacket.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.NetDataListener;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.redpacket.config.RedPacketsNetConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GroupRedPacketsMyHBNetDataHelper extends RedPacketsBaseNetHelper {

    /**
     * Each field is replaced on every call of its query and stays set afterwards, so later errors
     * still reach it.
     */
    public NetDataListener<EPABean> receiveCallback;
    public NetDataListener<EPABean> sendCallback;

    /**
     * Same handling as errorListener below: a fresh bean coded "88888" goes to every callback that
     * is set.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        LogUtils.e("MyHBNetDataHelper" , "onErrorResponse = "+error.getMessage());
        EPABean bean = new EPABean();
        bean.setResponseCode("88888");
        if (null != receiveCallback)
            receiveCallback.onUpdate(bean);
        if (null != sendCallback)
            sendCallback.onUpdate(bean);
    }


    public Response.Listener<EPABean> receiveResponseListener = new Response.Listener<EPABean>() {

        @Override
        public void onResponse(EPABean response) {

            LogUtils.e("MyHBNetDataHelper" , "requestMyReceiveObserver");
            if (null == receiveCallback) {
                return;
            }
            if (null == response) {


                receiveCallback.onUpdate(null);
                return;
            }
            LogUtils.e("MyHBNetDataHelper", "response = " + response.toString());

            receiveCallback.onUpdate(response);

        }
    };

    public Response.Listener<EPABean> sendResponseListener = new Response.Listener<EPABean>() {

        @Override
        public void onResponse(EPABean response) {

            if (null == sendCallback) {
                return;
            }
            if (null == response) {


                sendCallback.onUpdate(null);
                return;
            }
            sendCallback.onUpdate(response);




        }
    };
    /**
     * Shared by both queries, so an error in either one is reported to both callbacks once both
     * have been set; callers must check the code "88888" rather than assume the error is theirs.
     */
    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
			LogUtils.e("MyHBNetDataHelper" , "errorListener = "+error.getMessage());

            EPABean bean = new EPABean();
            bean.setResponseCode("88888");
            if (null != receiveCallback)
                receiveCallback.onUpdate(bean);
            if (null != sendCallback)
                sendCallback.onUpdate(bean);
        }
    };

    /**
     * Parameters go into a string map under the keys year, status, pageNo, pageSize and
     * channelType, with numbers converted by String.valueOf, and the map is serialised as one JSON
     * string for the request.
     */
    public void queryMyReceiveHB(int queryType, String year, int pageNo, int pagerCount, int currentPage, NetDataListener<EPABean> callBack) {
        receiveCallback = callBack;

        String requestString = RedPacketsNetConfig.NEW_MY_RECEIVE_REDPACKETS;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("year", year);
            params.put("status", String.valueOf(pageNo));
            params.put("pageNo", String.valueOf(pagerCount));
            params.put("pageSize" , String.valueOf(currentPage));
            params.put("channelType" , String.valueOf(queryType));
            String paramsEncrypt = new JSONObject(params).toString();
            LogUtils.e("MyHBNetDataHelper" , "queryMyReceiveHB requestString = "+ paramsEncrypt);

            RedPacketsBeanRequest request = new RedPacketsBeanRequest(requestString, receiveResponseListener, this.errorListener, paramsEncrypt);

            VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);

        } catch (Exception e) {
            // An exception here means no request was queued, so the callback gets null instead of
            // the "88888" bean.
            if (null != receiveCallback)
                receiveCallback.onUpdate(null);
            e.printStackTrace();

        }

    }

    /**
     * Builds the same parameter set as queryMyReceiveHB but against the send-list URL, with
     * sendResponseListener receiving the result.
     */
    public void queryMySendHB(int queryType, String year, int pageNo, int pagerCount, int currentPage, NetDataListener<EPABean> callBack) {

        sendCallback = callBack;

        String requestString = RedPacketsNetConfig.NEW_MY_SEND_REDPACKETS;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("year", year);
            params.put("status", String.valueOf(pageNo));
            params.put("pageNo", String.valueOf(pagerCount));
            params.put("pageSize" , String.valueOf(currentPage));
            params.put("channelType" , String.valueOf(queryType));
            String paramsEncrypt = new JSONObject(params).toString();
            LogUtils.e("MyHBNetDataHelper" , "queryMySendHB requestString = "+ paramsEncrypt);

            RedPacketsBeanRequest request = new RedPacketsBeanRequest(requestString, sendResponseListener, this.errorListener, paramsEncrypt);

            VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
        } catch (Exception e) {
            // As in the receive query, a build failure is reported as null to sendCallback only.
            if (null != sendCallback)
                sendCallback.onUpdate(null);
            e.printStackTrace();

        }

    }

}
