/*
 * Drives the SMS step of a red-packet consumption: one request asks the server to send a code, and
 * another submits the code the user typed. Both post to the shared redPacketYiGou endpoint. The
 * send uses service sendValidateSmgYg with no data, and the check uses service validateSmgYg with
 * a JSON body passed through pbeLocalEncrypt. Replies pass through a result handler that reports
 * one success or failure to the matching callback.
 */
package com.mivaro.mobile.epa.ebuyredpacket.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.EpaBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.NetDataHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.ebuyredpacket.utils.EbuyRedPacketUtil;
import com.mivaro.mobile.epa.kits.common.Environment_Config;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：短信验证码获取/校验
 */
public class NewRedPacketSmsCheckNetHelper extends NetDataHelper {

    /**
     * Failures carry an empty code for network errors and missing data; otherwise they carry the
     * server's code and message.
     */
    public interface getSmsCodeCallBack{
        void getSmsSuccess();
        void getSmsFailed(String errorCode, String errorMsg);
    }

    public interface verifySmsCodeCallBack{
        void verifySmsSuccess();
        void verifySmsFailed(String errorCode, String errorMsg);
    }


    /**
     * Only the service pair is sent; no user, order or id field goes with this request.
     */
    public void getSmsCodeReq(final getSmsCodeCallBack callBack){
        String url= Environment_Config.getInstance().ftisUrl+"redPacketYg/redPacketYiGou.do";
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("service", "sendValidateSmgYg"));
        EpaBeanRequest bbeanRequest = new EpaBeanRequest(url, pairs, new Response.Listener<EPABean>() {
            @Override
            public void onResponse(EPABean epaBean) {
                handleSmsCodeResult(epaBean, callBack);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (callBack!=null)callBack.getSmsFailed("",VolleyErrorHelper.getMessage(volleyError));
            }
        });
        VolleyRequestController.getInstance().addToRequestQueue(EbuyRedPacketUtil.handleRequest(bbeanRequest));
    }

    /**
     * verifyId goes under redPacketSmgYgValidateId, the key whose value
     * NewRedPacketPwdCheckNetHelper reports through checkNeedSms. A JSONException is ignored and
     * the request is still sent.
     */
    public void verifySmsCodeReq(String verifyId,String authcode,String consumeNo,final verifySmsCodeCallBack callBack){
        String url= Environment_Config.getInstance().ftisUrl+"redPacketYg/redPacketYiGou.do";
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("service", "validateSmgYg"));
        // 构建listpairs
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("code",authcode);
            jsonObject.put("redPacketSmgYgValidateId",verifyId);
            jsonObject.put("consumeNo",consumeNo);
        } catch (JSONException e) {
        }
        String data= EpaEncrypt.pbeLocalEncrypt(jsonObject.toString());
        pairs.add(new BasicNameValuePair("data", data));
        EpaBeanRequest bbeanRequest = new EpaBeanRequest(url, pairs, new Response.Listener<EPABean>() {
            @Override
            public void onResponse(EPABean epaBean) {
                handleVerifySmsResult(epaBean, callBack);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (callBack!=null)callBack.verifySmsFailed("",VolleyErrorHelper.getMessage(volleyError));
            }
        });
        VolleyRequestController.getInstance().addToRequestQueue(EbuyRedPacketUtil.handleRequest(bbeanRequest));
    }

    /**
     * Success needs both JSON data and code "0000". A "0000" reply without data still reports ("",
     * "no_data"), and any other code, for example "E300", passes on the server's code and message.
     */
    public final void handleSmsCodeResult(EPABean epaBean, getSmsCodeCallBack callBack){
        if (epaBean!=null&&epaBean.getJSONObjectData()!=null){
            if ("0000".equals(epaBean.getResponseCode())){
                if (callBack!=null)callBack.getSmsSuccess();
            }else {
                if (callBack!=null)callBack.getSmsFailed(epaBean.getResponseCode(), epaBean.getResponseMsg());
            }
        }else {
            if (callBack!=null)callBack.getSmsFailed("","no_data");
        }
    }

    /**
     * Follows the same rules as handleSmsCodeResult but reports through the verify callback; a
     * null callback drops the result.
     */
    public final void handleVerifySmsResult(EPABean epaBean, verifySmsCodeCallBack callBack){
        if (epaBean!=null&&epaBean.getJSONObjectData()!=null){
            if ("0000".equals(epaBean.getResponseCode())){
                if (callBack!=null)callBack.verifySmsSuccess();
            }else {
                if (callBack!=null)callBack.verifySmsFailed(epaBean.getResponseCode(), epaBean.getResponseMsg());
            }
        }else {
            if (callBack!=null)callBack.verifySmsFailed("","no_data");
        }
    }

    /**
     * Overrides the base handler with no action; both requests use their own error listeners.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {

    }
}
