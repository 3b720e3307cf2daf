/*
 * Asks for the count of red-packet tasks that have reached a given status with a GET to
 * queryTaskStatusReachCount. Its data parameter is built from queryType and the configured
 * version. The caller's listener receives the response, and Volley errors go to the inherited
 * onErrorResponse because the helper registers itself as the error listener.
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
 *
 * @category 红包总数据接口
 */
public class RedPacketsCountNetDataHelper extends RedPacketsBaseNetHelper {

    /**
     * 获取红包信息的数量
     * @param queryType 查询状态：1：抢红包任务待分发 2：抢红包任务中 3：待确认领取结果的抢红包任务 4：成功完成的抢红包任务
     * @param listener 回调方法
     */
    public void getRedPacketsNumber(String queryType, Response.Listener<EPABean> listener) {
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("service", "query_task_status_reach_count"));
            Map<String,String> map = new HashMap<String, String>();
            // queryType is passed through as given, without checking it against the documented
            // values.
            map.put("queryType", queryType);
            map.put("version", MyRedPacketsConfig.getMyRedPacketsConfig().EPA_VersionName);
            params.add(new BasicNameValuePair("data", buildDataParam(map)));
            String url = buildRequestUrl(Environment_Config.getInstance().ftisUrl, "hbTaskSaloon/queryTaskStatusReachCount.do?", params);
            EpaBeanRequest request = new EpaBeanRequest(
                    Request.Method.GET, url, null, listener, this);
            VolleyRequestController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            // On any exception while building, the request is not queued and the listener is never
            // called.
            LogUtils.logException(e);
        }
    }
}
