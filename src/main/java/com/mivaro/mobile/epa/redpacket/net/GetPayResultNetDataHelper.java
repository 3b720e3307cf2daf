/*
 * Queries the pay server for the order info of one sub-task order. getResult builds a GET URL from
 * a service name and a data parameter holding the order number and app version, queues an
 * EpaBeanRequest, and delivers the parsed bean to the caller's listener, while errors go to this
 * helper's inherited onErrorResponse.
 */
package com.mivaro.mobile.epa.redpacket.net;

import com.android.volley.Request;
import com.android.volley.Response;
import com.mivaro.mobile.epa.NetworkKits.net.EpaBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.redpacket.model.MyRedPacketsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取支付结果
 */
public class GetPayResultNetDataHelper extends RedPacketsBaseNetHelper {

    /**
     * Any exception while building the URL or queueing is logged and swallowed, so the callback is
     * never called in that case.
     */
    public void getResult(String SubTaskOrderNo , final Response.Listener<EPABean> callBack){

        try {
            //拼接请求URL
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            //服务名
            nameValuePairs.add(new BasicNameValuePair("service", "query_order_info_by_no"));
            //业务入参
            Map<String, String> query_order_info = new HashMap<String, String>();
            query_order_info.put("subTaskOrderNo", SubTaskOrderNo);
            query_order_info.put("version", MyRedPacketsConfig.getMyRedPacketsConfig().EPA_VersionName);
            // buildDataParam turns the map into the single data value, so adding a business
            // parameter means adding a map entry, not a new name-value pair.
            nameValuePairs.add(new BasicNameValuePair("data", buildDataParam(query_order_info)));

            String query_balance_url = "hbTask/queryOrderInfoBySubTaskOrderNo.do?";
            // The pay.server setting points this fixed address at this machine.
            query_balance_url = buildUrl(Environment_Config.atPayServer("http://203.0.113.10:8080/phonepad/"), query_balance_url, nameValuePairs);
            EpaBeanRequest queryBlanaceRequest = new EpaBeanRequest(Request.Method.GET, query_balance_url, null,callBack,GetPayResultNetDataHelper.this);
            VolleyRequestController.getInstance().addToRequestQueue(queryBlanaceRequest);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }
}
