/*
 * Checks a red-packet consumption password with the server in two forms, normal and simple, which
 * differ only in the pwdType sent and in how the password is prepared. Both post service
 * validatePassWordYg to the redPacketYiGou endpoint with a JSON body passed through
 * pbeLocalEncrypt. Both hand the reply to handleCheckResult, which turns it into one of three
 * callback outcomes. One outcome asks the caller to continue with SMS verification, using an id
 * taken from the reply.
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
import com.mivaro.mobile.epa.ebuyredpacket.bean.NewRedPacketVerifyPwdBean;
import com.mivaro.mobile.epa.ebuyredpacket.utils.EbuyRedPacketUtil;
import com.mivaro.mobile.epa.kits.common.Environment_Config;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：验证红包消费密码
 */
public class NewRedPacketPwdCheckNetHelper extends NetDataHelper {

    /**
     * checkNeedSms carries the reply's redPacketSmgYgValidateId value. This is the same key that
     * NewRedPacketSmsCheckNetHelper.verifySmsCodeReq sends with the typed code.
     */
    public interface checkPwdCallBack{
        void checkSuccess();
        void checkNeedSms(String smsVerifyId);//返回消费验证id
        void checkFailed(String errorCode, String errorMsg);
    }

    /**
     * Sends pwdType 2 with the password as given, plus the validate id, consumption number and
     * account type. A JSONException is ignored and the request still goes out.
     */
    public void checkNormalPwdReq(String passWord,String validateId,String consumNo, String payType,final checkPwdCallBack callBack){
        String url= Environment_Config.getInstance().ftisUrl+"redPacketYg/redPacketYiGou.do";
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("service", "validatePassWordYg"));
        // 构建listpairs
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("pwdType","2");
            jsonObject.put("passWord",passWord);
            jsonObject.put("consumeYgValidateId",validateId);
            jsonObject.put("consumeNo",consumNo);
            jsonObject.put("faresAccountType",payType);
        } catch (JSONException e) {
        }
        String data= EpaEncrypt.pbeLocalEncrypt(jsonObject.toString());
        pairs.add(new BasicNameValuePair("data", data));
        EpaBeanRequest bbeanRequest = new EpaBeanRequest(url, pairs, new Response.Listener<EPABean>() {
            @Override
            public void onResponse(EPABean epaBean) {
                handleCheckResult(epaBean, callBack);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (callBack!=null)callBack.checkFailed("",VolleyErrorHelper.getMessage(volleyError));
            }
        });
        VolleyRequestController.getInstance().addToRequestQueue(EbuyRedPacketUtil.handleRequest(bbeanRequest));
    }

    /**
     * Same request as checkNormalPwdReq, except that pwdType is 1 and the password is passed
     * through EpaEncrypt.getMD5Str before it goes into the JSON.
     */
    public void checkSimplePwdReq(String passWord,String validateId,String consumNo, String payType,final checkPwdCallBack callBack){
        String url= Environment_Config.getInstance().ftisUrl+"redPacketYg/redPacketYiGou.do";
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("service", "validatePassWordYg"));
        // 构建listpairs
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("pwdType","1");
            jsonObject.put("passWord", EpaEncrypt.getMD5Str(passWord));
            jsonObject.put("consumeYgValidateId",validateId);
            jsonObject.put("consumeNo",consumNo);
            jsonObject.put("faresAccountType",payType);
        } catch (JSONException e) {
        }
        String data= EpaEncrypt.pbeLocalEncrypt(jsonObject.toString());
        pairs.add(new BasicNameValuePair("data", data));
        EpaBeanRequest bbeanRequest = new EpaBeanRequest(url, pairs, new Response.Listener<EPABean>() {
            @Override
            public void onResponse(EPABean epaBean) {
                handleCheckResult(epaBean,callBack);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (callBack!=null)callBack.checkFailed("",VolleyErrorHelper.getMessage(volleyError));
            }
        });
        VolleyRequestController.getInstance().addToRequestQueue(EbuyRedPacketUtil.handleRequest(bbeanRequest));
    }

    /**
     * Outcomes are checked in order. A null bean or missing JSON data gives ("", "no_data"), and
     * "0000" gives checkSuccess. "A003" reads the SMS validate id from the data and calls
     * checkNeedSms. Any other code, for example "E200", calls checkFailed with the server's code
     * and message. A null callback drops every outcome.
     */
    public final void handleCheckResult(EPABean epaBean, checkPwdCallBack callBack){
        if (epaBean!=null&&epaBean.getJSONObjectData()!=null){
            if ("0000".equals(epaBean.getResponseCode())){
                if (callBack!=null)callBack.checkSuccess();
            }else if ("A003".equals(epaBean.getResponseCode())){
                if (callBack!=null){
                    JSONObject jsonObject = epaBean.getJSONObjectData();
                    if (jsonObject != null) {
                        // NewRedPacketVerifyPwdBean parses the data object, but only its
                        // redPacketSmgYgValidateId field is used, and it is passed on as is.
                        String verifyId = new NewRedPacketVerifyPwdBean(jsonObject).redPacketSmgYgValidateId;
                        callBack.checkNeedSms(verifyId);
                    }else {
                        callBack.checkFailed("", "no_data");
                    }
                }
            }else {
                if (callBack!=null)callBack.checkFailed(epaBean.getResponseCode(), epaBean.getResponseMsg());
            }
        }else {
            if (callBack!=null)callBack.checkFailed("","no_data");
        }
    }

    /**
     * Overrides the base handler with no action; both requests use their own error listeners.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {

    }
}
