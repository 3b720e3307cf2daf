/*
 * Builds and queues the red-packet publish requests and the pay-result query. Each is a POST whose
 * body is a JSON object sent through RedPacketsBeanRequest. The two publish methods fill a HashMap
 * with the packet fields and sign a fixed-order key=value string of those fields with
 * EncryptUtil.getSHAByString. They then add the digest as signKey and serialize the map.
 * Caller-supplied listeners receive the EPABean or the Volley error, while any exception during
 * building is logged and no request is queued, so neither listener is called; a shared static
 * instance is created when the class loads.
 */
package com.mivaro.mobile.epa.redpacket.net;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.NetDataListener;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.redpacket.config.AccountNoConfig;
import com.mivaro.mobile.epa.redpacket.config.RedPacketsNetConfig;
import com.mivaro.mobile.epa.redpacket.fragment.GroupRedPacketsPublishFragment;
import com.mivaro.mobile.epa.redpacket.fragment.SingleRedPacketsPublishFragment;
import com.mivaro.mobile.epa.redpacket.utils.EncryptUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Function:群红包发布接口   <br/>
 */
public class GroupRedPacketsPublishNetDataHelper extends RedPacketsBaseNetHelper {
    public static GroupRedPacketsPublishNetDataHelper instance = new GroupRedPacketsPublishNetDataHelper();
    public NetDataListener<EPABean> callbackListener;

    public void setCallbackListener(NetDataListener<EPABean> callbackListener) {
        this.callbackListener = callbackListener;
    }


    /**
     * Sends {"taskOrderNo": taskOrderNo} to NEW_GET_HB_RESULT through the four-argument
     * RedPacketsBeanRequest constructor. That makes it a POST with a JSON content type, plus the
     * sdkversion and accountNo headers when an SDK version is configured.
     */
    public void getPayResult(String taskOrderNo, Response.Listener<EPABean> listener, Response.ErrorListener l) {
        try {
            String url = RedPacketsNetConfig.NEW_GET_HB_RESULT;
            Map<String, String> map = new HashMap<String, String>();
            map.put("taskOrderNo", taskOrderNo);
            String body = new JSONObject(map).toString();
            Log.e("getResult request == ", body);

            RedPacketsBeanRequest request = new RedPacketsBeanRequest(url,
                    listener, l, body);
            // The request is queued here; if building the body or the request threw, control has
            // already jumped to the catch and nothing is sent.
            VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
                    request, this);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
    }

    //发送红包
    public void publishGroupRedPackets(GroupRedPacketsPublishFragment.PublishRedPackets data,
                                       Response.Listener<EPABean> listener, Response.ErrorListener l) {
        // Publishes a group packet: hbNum comes from the caller, objectType is "1", and the body
        // also carries accountNo. A null field in data is stored as a null map value and appended
        // to the signed string as the text "null".
        try {
            String url = RedPacketsNetConfig.NEW_PUBLISH_GROUP_HB_URL;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            Map<String, String> nvps = new HashMap<String, String>();
            nvps.put("hbAmount", data.money);
            Log.e("sendObject", data.sendObject);
            nvps.put("hbType", data.type);
            nvps.put("hbNum", data.num);
            // String.valueOf turns channelType into text so it can sit in the String map and in
            // the signed string the same way as the other fields.
            nvps.put("channelType", String.valueOf(data.channelType));//群
            Log.e("sendObject", "################   " + data.sendObject);
            nvps.put("sendObject", data.sendObject);//群ID，私聊是用户alias
            nvps.put("objectType", "1");//1 群红包 2 私聊
            nvps.put("deviceType", "200");
            nvps.put("deviceNo", "200");
            nvps.put("remark", data.theme);
            nvps.put("headImage", data.headImage);//红包主题图片
            nvps.put("userName", data.userName);
            nvps.put("senderUserId", data.senderUserId);
            // hbAmount, hbType, hbNum channelType, sendObject, objectType, deviceType, deviceNo, remark, headImage, userName, senderUserId 参数拼成的key=val拼接
            String signKey = new StringBuffer()
                    .append("hbAmount=").append(nvps.get("hbAmount"))
                    .append("&hbType=").append(nvps.get("hbType"))
                    .append("&hbNum=").append(nvps.get("hbNum"))
                    .append("&channelType=").append(nvps.get("channelType"))
                    .append("&sendObject=").append(nvps.get("sendObject"))
                    .append("&objectType=").append(nvps.get("objectType"))
                    .append("&deviceType=").append(nvps.get("deviceType"))
                    .append("&deviceNo=").append(nvps.get("deviceNo"))
                    .append("&remark=").append(nvps.get("remark"))
                    .append("&headImage=").append(nvps.get("headImage"))
                    .append("&userName=").append(nvps.get("userName"))
                    .append("&senderUserId=").append(nvps.get("senderUserId"))
                    .toString();
            // The signed string lists twelve fields in a fixed order that does not depend on
            // HashMap iteration order, e.g. "hbAmount=5.00&hbType=1&hbNum=3&channelType=...".
            // Reordering the appends or changing any value changes the digest, and signKey itself
            // is put only after the string is built, so it is not part of it.
            nvps.put("signKey", EncryptUtil.getSHAByString(signKey));
            // accountNo is added after signing, so it travels in the body but is not covered by
            // signKey.
            nvps.put("accountNo", AccountNoConfig.ACCOUNT_NO);
            // The JSON key order follows the HashMap and need not match the order used for the
            // signed string.
            String body = new JSONObject(nvps).toString();

            RedPacketsBeanRequest request = new RedPacketsBeanRequest(url,
                    listener, l, body);
            VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
                    request, this);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    //发送单个红包
    public void publishSingleRedPackets(SingleRedPacketsPublishFragment.SingleRedPackets data,
                                        Response.Listener<EPABean> listener, Response.ErrorListener l) {
        // Publishes a one-to-one packet to the same endpoint as the group method, with hbNum fixed
        // at "1" and objectType "2". The signed fields and their order are identical to
        // publishGroupRedPackets.
        try {
            String url = RedPacketsNetConfig.NEW_PUBLISH_GROUP_HB_URL;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            Map<String, String> nvps = new HashMap<String, String>();
            nvps.put("hbAmount", data.money);
            nvps.put("hbType", data.type);
            // Because hbNum is the literal "1", the signed string always contains "&hbNum=1" for
            // this method whatever data holds.
            nvps.put("hbNum", "1");
            nvps.put("channelType", String.valueOf(data.channelType));//私聊
            Log.e("sendObject", "################   " + data.sendObject);
            nvps.put("sendObject", data.sendObject);//群ID，私聊是用户alias
            nvps.put("objectType", "2");//1 群红包 2 私聊
            nvps.put("deviceType", "200");
            nvps.put("deviceNo", "200");
            nvps.put("remark", data.theme);
            nvps.put("headImage", data.headImage);//红包主题图片
            nvps.put("userName", data.userName);
            nvps.put("senderUserId", data.senderUserId);
            // hbAmount, hbType, hbNum channelType, sendObject, objectType, deviceType, deviceNo, remark, headImage, userName, senderUserId 参数拼成的key=val拼接
            String signKey = new StringBuffer()
                    .append("hbAmount=").append(nvps.get("hbAmount"))
                    .append("&hbType=").append(nvps.get("hbType"))
                    .append("&hbNum=").append(nvps.get("hbNum"))
                    .append("&channelType=").append(nvps.get("channelType"))
                    .append("&sendObject=").append(nvps.get("sendObject"))
                    .append("&objectType=").append(nvps.get("objectType"))
                    .append("&deviceType=").append(nvps.get("deviceType"))
                    .append("&deviceNo=").append(nvps.get("deviceNo"))
                    .append("&remark=").append(nvps.get("remark"))
                    .append("&headImage=").append(nvps.get("headImage"))
                    .append("&userName=").append(nvps.get("userName"))
                    .append("&senderUserId=").append(nvps.get("senderUserId"))
                    .toString();
            //签名时
            nvps.put("signKey", EncryptUtil.getSHAByString(signKey));
            // No accountNo is put into nvps here, so the body holds the twelve signed fields plus
            // signKey.
            String body = new JSONObject(nvps).toString();


            RedPacketsBeanRequest request = new RedPacketsBeanRequest(url,
                    listener, l, body);
            VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
                    request, this);
        } catch (Exception e) {
            // Any exception while building is logged and swallowed; the caller's listeners are
            // then never invoked.
            LogUtils.logException(e);
        }
    }

}
