/*
 * Fetches one page of red-packet details. The page number and query time are packed into JSON,
 * passed through pbeLocalEncrypt and posted with service queryHbDetails to the shared
 * redPacketYiGou endpoint. Each reply goes through handleDetailListResult, which turns it into one
 * success or failure call on the caller's callback. Network errors give a failure with an empty
 * code.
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
import com.mivaro.mobile.epa.ebuyredpacket.bean.NewRedPacketDetailBean;
import com.mivaro.mobile.epa.ebuyredpacket.utils.EbuyRedPacketUtil;
import com.mivaro.mobile.epa.kits.common.Environment_Config;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：新红包详情列表
 */
public class NewRedPacketDetailListNetHelper extends NetDataHelper {

    /**
     * Callers get either a parsed NewRedPacketDetailBean or an error code and message. The code is
     * empty for network errors and for missing data.
     */
    public interface getDetailListCallBack{
        void getDetailListSuccess(NewRedPacketDetailBean detailListBean);
        void getDetailListFailed(String errorCode, String errorMsg);
    }

    public void getDetailListReq(String page,String queryTime,final getDetailListCallBack callBack){
        String url= Environment_Config.getInstance().ftisUrl+"redPacketYg/redPacketYiGou.do";
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("service", "queryHbDetails"));
        // 构建listpairs
        JSONObject jsonObject=new JSONObject();
        // Both values are sent as strings exactly as given. A JSONException here is ignored and
        // the request still goes out.
        try {
            jsonObject.put("page",page);
            jsonObject.put("queryTime",queryTime);
        } catch (JSONException e) {
        }
        String data= EpaEncrypt.pbeLocalEncrypt(jsonObject.toString());
        pairs.add(new BasicNameValuePair("data", data));
        EpaBeanRequest bbeanRequest = new EpaBeanRequest(url, pairs, new Response.Listener<EPABean>() {
            @Override
            public void onResponse(EPABean epaBean) {
                handleDetailListResult(epaBean, callBack);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (callBack!=null)callBack.getDetailListFailed("",VolleyErrorHelper.getMessage(volleyError));
            }
        });
        VolleyRequestController.getInstance().addToRequestQueue(EbuyRedPacketUtil.handleRequest(bbeanRequest));
    }

    /**
     * Data presence is checked before the response code, so a null bean or a bean without a JSON
     * object yields ("", "no_data") whatever its code. With data, "0000" builds the bean and
     * reports success, and any other code, say "E100", is passed on with the server's message. A
     * null callback drops every outcome.
     */
    public final void handleDetailListResult(EPABean packetsBean, getDetailListCallBack callBack) {
        if (packetsBean!=null&&packetsBean.getJSONObjectData()!=null){
            if ("0000".equals(packetsBean.getResponseCode())){
                if (callBack!=null){
                    JSONObject jsonObject = packetsBean.getJSONObjectData();
                    if (jsonObject != null) {
                        callBack.getDetailListSuccess(new NewRedPacketDetailBean(jsonObject));
                    }else {
                        callBack.getDetailListFailed("", "no_data");
                    }
                }
            }else {
                if (callBack!=null)callBack.getDetailListFailed(packetsBean.getResponseCode(), packetsBean.getResponseMsg());
            }
        }else {
            if (callBack!=null)callBack.getDetailListFailed("","no_data");
        }
    }

    /**
     * Overrides the base handler with no action; the request above uses its own error listener.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {

    }
}
