/*
 * Sends the grab request for one red packet task as a queued Volley request to the grabHongbao
 * endpoint. The parsed EPABean goes to the caller's listener, and network errors go to this
 * helper's own onErrorResponse.
 */
package com.mivaro.mobile.epa.redpacket.net;

import com.android.volley.Response;
import com.mivaro.mobile.epa.NetworkKits.net.EpaBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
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
import org.json.JSONObject;

/**
 * 抢红包接口
 */
public class RobRedPacketsNetDataHelper extends RedPacketsBaseNetHelper {

    /**
     * 抢单的接口
     *
     * @param taskOrderNo  抢单的orderNo
     */
    public void robRedPacket(String taskOrderNo, Response.Listener<EPABean> successCallback) {
        try {
            List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
            valuePairs.add(new BasicNameValuePair("service", "grabHongbao"));

            Map<String, String> params = new HashMap<String, String>();
            // The JSON holds userAlias, taskOrderNo and version, and the whole of it is encrypted
            // with pbeLocalEncrypt before being added as the data query parameter.
            params.put("userAlias", EPAModule.getIntance(null).getAccount_interface().getLogonId());
            params.put("taskOrderNo", taskOrderNo);
            params.put("version", MyRedPacketsConfig.getMyRedPacketsConfig().EPA_VersionName);
            String data = EpaEncrypt.pbeLocalEncrypt(new JSONObject(params).toString());
            valuePairs.add(new BasicNameValuePair("data", data));

            String url = buildUrl(Environment_Config.getInstance().ftisUrl, "hbTaskSaloon/grabHongbao.do?", valuePairs);
            // Method 0 is Volley's GET, so every parameter travels in the URL built above; the
            // body argument is null.
            EpaBeanRequest request = new EpaBeanRequest(0, url, null, successCallback, this);
            VolleyRequestController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            // Any exception while building, such as from the account lookup or the encryption, is
            // only logged; no request is queued and successCallback is never called.
            LogUtils.logException(e);
        }
    }
}
