/*
 * Sends the accept and grab requests for a red packet and routes each reply to one of three
 * listener fields set by the screen. Both accept methods post a signed JSON body through a Volley
 * RedPacketsBeanRequest queued with addToRequestQueueWithoutCache, and they report through
 * chaiCallbackListener. Grabbing goes either through RedpacketsHttpUrlConnection, which maps its
 * string result to an EPABean, or through a queued Volley request. Both grab routes report through
 * grabCallbackListener. The authorize listener pair forwards to authroizeCallbackListener.
 */
package com.mivaro.mobile.epa.redpacket.net;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.NetDataListener;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.redpacket.config.AccountNoConfig;
import com.mivaro.mobile.epa.redpacket.config.RedPacketsNetConfig;
import com.mivaro.mobile.epa.redpacket.utils.EncryptUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

/**
 * Filename: RedPacketsOpenNetDataHelper.java
 */
@SuppressWarnings("rawtypes")
public class RedPacketsOpenNetDataHelper extends RedPacketsBaseNetHelper {

    /**
     * Gets authorize results, or null after a failed authorize request.
     */
    public NetDataListener<EPABean> authroizeCallbackListener;

    /**
     * Gets results from both grab methods; null marks a failure or a "FALIURE_GOTO_PASSPORT"
     * result.
     */
    public NetDataListener<EPABean> grabCallbackListener;
    /**
     * Gets results from acceptRedPackets and acceptRedPacketsNEW; null marks a failed request.
     */
    public NetDataListener<EPABean> chaiCallbackListener;

    /**
     * 授权红包
     */

    public Response.Listener<EPABean> authroizeResponseListener = new Response.Listener<EPABean>() {
        // Logs a fixed tag and forwards the response when a listener is set.
        @Override
        public void onResponse(EPABean response) {
            Log.e("AuthoRizeResponse", "response");
            if (authroizeCallbackListener != null) {
                authroizeCallbackListener.onUpdate(response);
            }
        }
    };

    /**
     * Unlike the accept and grab error listeners, this one also shows the error as a toast before
     * passing null on.
     */
    public Response.ErrorListener authroizeErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e("AuthoRizeError", "error");
            ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
            if (authroizeCallbackListener != null) {
                authroizeCallbackListener.onUpdate(null);
            }
        }
    };

    public void setAuthroizeCallbackListener(
            NetDataListener<EPABean> authroizeCallbackListener) {
        this.authroizeCallbackListener = authroizeCallbackListener;
    }

    /**
     * 接受红包
     *
     * @param taskOrderNo
     */
    public void acceptRedPackets(String taskOrderNo, String name, String headImage) {
        RedPacketsBeanRequest beanRequest = null;
        Map<String, Object> datas = new HashMap<String, Object>();
        // Stays empty if the JSON cannot be built, and the request below is then sent with an
        // empty body.
        String dataStr = "";
        try {
            LogUtils.e("taskOrderNo  =====       ", taskOrderNo);
            // With an empty order number none of the fields is added, and the body sent is "{}".
            if (!TextUtils.isEmpty(taskOrderNo)) {
                datas.put("taskOrderNo", taskOrderNo);
                datas.put("headImage", headImage);
                datas.put("userName", name);
                StringBuffer sign = new StringBuffer();
                // The signed text joins three fields in a fixed order, e.g.
                // "taskOrderNo=A1&headImage=h.png&userName=u1". A null head image or name is
                // appended as "null", and accountNo is left out of the signature.
                sign.append("taskOrderNo=").append((String) datas.get("taskOrderNo")).append("&headImage=").append((String) datas.get("headImage")).append("&userName=").append((String) datas.get("userName"));
                datas.put("signKey", EncryptUtil.getSHAByString(sign.toString()));
                datas.put("accountNo", AccountNoConfig.ACCOUNT_NO);
            }
            String tempStr = new JSONObject(datas).toString();
            dataStr = tempStr;
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        // The URL comes straight from RedPacketsNetConfig, with no base prefix added here.
        String url = RedPacketsNetConfig.CHAI_REDPACKETS;
        beanRequest = new RedPacketsBeanRequest(url,
                chaiResponseListener, chaiErrorListener, dataStr);

        // Cookies are only logged by name, under the home helper's tag, and do not change the
        // request.
        List<Cookie> cookies = VolleyRequestController.getInstance().getCookieStore().getCookies();
        for (Cookie cookie : cookies) {
            LogUtils.d("RedPacketsHomeNetDataHelper", cookie.getName());

        }
        // Once queued, the reply arrives at chaiResponseListener or chaiErrorListener.
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(beanRequest, this);
    }

    /**
     * Builds the same body and signature as acceptRedPackets, plus reciverUserID and sendObject
     * (the replacePhone argument). Neither extra field is signed, and the request is posted to
     * NEW_CHAI_REDPACKETS.
     */
    public void acceptRedPacketsNEW(String taskOrderNo, String replacePhone, String userID, String name, String headImage) {
        RedPacketsBeanRequest beanRequest = null;
        Map<String, Object> datas = new HashMap<String, Object>();
        String dataStr = "";
        try {
            LogUtils.e("taskOrderNo  =====       ", taskOrderNo);
            if (!TextUtils.isEmpty(taskOrderNo)) {
                datas.put("taskOrderNo", taskOrderNo);
                datas.put("headImage", headImage);
                datas.put("userName", name);
                datas.put("reciverUserID", userID);
                datas.put("sendObject", replacePhone);
                StringBuffer sign = new StringBuffer();
                sign.append("taskOrderNo=").append((String) datas.get("taskOrderNo")).append("&headImage=").append((String) datas.get("headImage")).append("&userName=").append((String) datas.get("userName"));
                datas.put("signKey", EncryptUtil.getSHAByString(sign.toString()));
                datas.put("accountNo", AccountNoConfig.ACCOUNT_NO);
            }
            String tempStr = new JSONObject(datas).toString();
            dataStr = tempStr;
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        String url = RedPacketsNetConfig.NEW_CHAI_REDPACKETS;
        beanRequest = new RedPacketsBeanRequest(url,
                chaiResponseListener, chaiErrorListener, dataStr);

        List<Cookie> cookies = VolleyRequestController.getInstance().getCookieStore().getCookies();
        for (Cookie cookie : cookies) {
            LogUtils.d("RedPacketsHomeNetDataHelper", cookie.getName());

        }
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(beanRequest, this);
    }

    /**
     * Shared by both accept methods, so the callback alone does not show which of them replied.
     */
    public Response.Listener<EPABean> chaiResponseListener = new Response.Listener<EPABean>() {
        @Override
        public void onResponse(EPABean response) {
            if (chaiCallbackListener != null) {
                chaiCallbackListener.onUpdate(response);
            }
        }
    };

    /**
     * Passes null without a toast, leaving any message to the caller.
     */
    public Response.ErrorListener chaiErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (chaiCallbackListener != null) {
                chaiCallbackListener.onUpdate(null);
            }
        }
    };

    public void setChaiCallbackListener(NetDataListener<EPABean> chaiCallbackListener) {
        this.chaiCallbackListener = chaiCallbackListener;
    }

    // 抢红包
    public Response.Listener<EPABean> grabResponseListener = new Response.Listener<EPABean>() {
        @Override
        public void onResponse(EPABean response) {
            if (grabCallbackListener != null) {
                grabCallbackListener.onUpdate(response);
            }
        }
    };

    /**
     * Used by grabRedPacketsWithOutAuthroizeNEW; it passes null on failure.
     */
    public Response.ErrorListener grabErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (grabCallbackListener != null) {
                grabCallbackListener.onUpdate(null);
            }
        }
    };

    /**
     * 抢红包
     *
     * @param taskOrderNo
     */
    public void grabRedPacketsWithOutAuthroize(String taskOrderNo, String name, String headImage,
                                               final Response.ErrorListener errorListener) {
        // Builds the same signed body as acceptRedPackets, including accountNo.
        Map<String, Object> datas = new HashMap<String, Object>();
        String dataStr = "";
        try {
            LogUtils.e("taskOrderNo  =====       ", taskOrderNo);
            if (!TextUtils.isEmpty(taskOrderNo)) {
                datas.put("taskOrderNo", taskOrderNo);
                datas.put("headImage", headImage);
                datas.put("userName", name);
                StringBuffer sign = new StringBuffer();
                sign.append("taskOrderNo=").append((String) datas.get("taskOrderNo")).append("&headImage=").append((String) datas.get("headImage")).append("&userName=").append((String) datas.get("userName"));
                datas.put("signKey", EncryptUtil.getSHAByString(sign.toString()));
                datas.put("accountNo", AccountNoConfig.ACCOUNT_NO);
            }
            String tempStr = new JSONObject(datas).toString();
            dataStr = tempStr;
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        // The result string is checked in order. Empty text or "FALIURE_MESSAGE" reaches the
        // caller's errorListener with a null error, and "FALIURE_GOTO_PASSPORT" gives
        // grabCallbackListener null. Any other text is parsed as JSON into an EPABean, and a parse
        // failure again goes to errorListener.
        RedpacketsHttpUrlConnection connection = new RedpacketsHttpUrlConnection(RedPacketsNetConfig.QIANG_REDPACKETS, false, new RedpacketsHttpUrlConnection.LoginCallback() {

            @Override
            public void callback(String result) {
                if (TextUtils.isEmpty(result)) {
                    errorListener.onErrorResponse(null);
                    Log.e("result", result);
                } else if ("FALIURE_MESSAGE".equals(result)) {
                    errorListener.onErrorResponse(null);
                } else if ("FALIURE_GOTO_PASSPORT".equals(result)) {
                    grabCallbackListener.onUpdate(null);
                } else {
                    try {
                        Log.e("json", result);
                        JSONObject jsonBody = new JSONObject(result);
                        EPABean bean = new EPABean(jsonBody);
                        grabCallbackListener.onUpdate(bean);
                    } catch (Exception e) {
                        errorListener.onErrorResponse(null);
                    }
                }
            }
        });
        // Starts the connection with the body; the callback above runs once a result string is
        // ready.
        connection.execute(dataStr);
    }

    /**
     * 抢新红包
     *
     * @param taskOrderNo
     */
    public void grabRedPacketsWithOutAuthroizeNEW(String taskOrderNo, String userID, String name, String headImage) {
        // Everything, including queuing, sits in one try, so a failure while building the body
        // means no request is sent and no listener is called.
        try {
            RedPacketsBeanRequest beanRequest = null;
            Map<String, Object> datas = new HashMap<String, Object>();
            LogUtils.e("taskOrderNo  =====       ", taskOrderNo);
            if (!TextUtils.isEmpty(taskOrderNo)) {
                datas.put("taskOrderNo", taskOrderNo);
                datas.put("headImage", headImage);
                datas.put("userName", name);
                // Adds reciverUserID but, unlike the other signed bodies here, no accountNo. The
                // signature still covers only the order number, head image and name.
                datas.put("reciverUserID", userID);
                StringBuffer sign = new StringBuffer();
                sign.append("taskOrderNo=").append((String) datas.get("taskOrderNo")).append("&headImage=").append((String) datas.get("headImage")).append("&userName=").append((String) datas.get("userName"));
                datas.put("signKey", EncryptUtil.getSHAByString(sign.toString()));
            }
            String tempStr = new JSONObject(datas).toString();
            String dataStr = tempStr;
            beanRequest = new RedPacketsBeanRequest(RedPacketsNetConfig.NEW_QIANG_REDPACKETS,
                    grabResponseListener, grabErrorListener, dataStr);
            // Uses the plain queue method rather than addToRequestQueueWithoutCache, and the reply
            // goes to grabResponseListener or grabErrorListener.
            VolleyRequestController.getInstance().addToRequestQueue(beanRequest);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public void setGrabCallbackListener(NetDataListener<EPABean> grabCallbackListener) {
        this.grabCallbackListener = grabCallbackListener;
    }

}
