/*
 * Claims a red packet for the logged-in user with a GET to the grantHongbao endpoint. Its data
 * parameter is built from the user's logon id as userAlias, the task order number and the
 * configured version. The caller's listener gets the response, and Volley errors go to the
 * inherited onErrorResponse since the helper itself is the error listener.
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

public class ReceiveRedPacketsNetDataHelper extends RedPacketsBaseNetHelper {
    /**
     * 领取红包任务
     * @param taskOrderNo
     * @param listener
     */
    public void receiveRedPacket(String taskOrderNo, Response.Listener<EPABean> listener) {
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("service", "grant_hongbao"));
            Map<String,String> map = new HashMap<String, String>();
            Account_Interface accountInterface = EPAModule.getIntance(null).getAccount_interface();
            // Read at call time from the account module, so the alias belongs to whoever is logged
            // in when the request is built.
            String userAlias = accountInterface.getLogonId();
            map.put("userAlias", userAlias);
            map.put("taskOrderNo", taskOrderNo);map.put("version", MyRedPacketsConfig.getMyRedPacketsConfig().EPA_VersionName);
            // The map holds three entries here, userAlias, taskOrderNo and version, and
            // buildDataParam turns them into the single data value.
            params.add(new BasicNameValuePair("data", buildDataParam(map)));
            String url = buildRequestUrl(Environment_Config.getInstance().ftisUrl, "hbTaskSaloon/grantHongbao.do?", params);
            EpaBeanRequest request = new EpaBeanRequest(
                    Request.Method.GET, url, null, listener, this);
            VolleyRequestController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            // Exceptions while building are logged and no request is queued; the listener is then
            // never called.
            LogUtils.logException(e);
        }
    }
}
