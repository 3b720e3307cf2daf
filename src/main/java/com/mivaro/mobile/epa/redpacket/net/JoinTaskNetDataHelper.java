/*
 * Asks that the current account join an automatic group red-packet grab task with a GET request.
 * Its query carries a service name and a data parameter built from the task order number, the
 * account's name and logon id, and the configured version. Responses go to the caller's listener,
 * and Volley errors go to the inherited onErrorResponse because the helper passes itself as the
 * error listener.
 */
package com.mivaro.mobile.epa.redpacket.net;

import com.android.volley.Request;
import com.android.volley.Response;
import com.mivaro.mobile.epa.NetworkKits.net.EpaBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.accountmodule.accountdagger.Account_Interface;
import com.mivaro.mobile.epa.accountmodule.accountdagger.EPAModule;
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
 * @category 参与自动抢群红包任务接口
 */
public class JoinTaskNetDataHelper extends RedPacketsBaseNetHelper {
    /**
     * 参与自动抢群红包任务
     * @param taskOrderNo
     * @param listener
     */
    public void joinTask(String taskOrderNo, Response.Listener<EPABean> listener) {
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("service", "hb_partake_task"));
            Map<String,String> map = new HashMap<String, String>();
            // The account is read on each call, so the partake name and alias reflect whoever is
            // logged in when the request is built.
            Account_Interface accountInterface = EPAModule.getIntance(null).getAccount_interface();
            map.put("taskOrderNo", taskOrderNo);
            map.put("channelNo", "EPP_ANDROID");
            map.put("partakeUserName", accountInterface.getName());
            map.put("partakeUserAlias", accountInterface.getLogonId());
            map.put("version", MyRedPacketsConfig.getMyRedPacketsConfig().EPA_VersionName);
            params.add(new BasicNameValuePair("data", buildDataParam(map)));
            // The relative path ends in "?" and buildRequestUrl receives both the service and data
            // pairs for the query.
            String url = buildRequestUrl(Environment_Config.getInstance().ftisUrl, "hbTask/partakeTask.do?", params);
            EpaBeanRequest request = new EpaBeanRequest(
                    Request.Method.GET, url, null, listener, this);
            VolleyRequestController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            // Any exception while building is logged and no request is queued, so the listener is
            // never called.
            LogUtils.logException(e);
        }

    }
}
