/*
 * Queries a month's red-packet statistics and pages through the user's history records as GET
 * requests to hbTaskSaloon endpoints. Each carries a service name and a data parameter built from
 * a map that includes the configured version. The page query remembers its listener in
 * pageListener so this class's onErrorResponse can answer it with null on failure. The statistics
 * query uses a separate anonymous error listener and leaves pageListener alone.
 */
package com.mivaro.mobile.epa.redpacket.net;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
 * 我的红包接口
 *
 */
public class MyRedPacketsInfoNetDataHelper extends RedPacketsBaseNetHelper {
    /**
     * Holds the listener of the most recent getListByPage call; each call replaces it, so an error
     * on an earlier page request is reported to the newer listener.
     */
    public Response.Listener<EPABean> pageListener;

    public void getStatics(String month, Response.Listener<EPABean> listener) {
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("service", "query_user_hongbao_statistics_details"));
            Map<String,String> map = new HashMap<String, String>();
            map.put("queryTime", month);
            map.put("version", MyRedPacketsConfig.getMyRedPacketsConfig().EPA_VersionName);
            params.add(new BasicNameValuePair("data", buildDataParam(map)));
            String url = buildRequestUrl(Environment_Config.getInstance().ftisUrl, "hbTaskSaloon/queryUserHongbaoStatisticsDetails.do?", params);
            EpaBeanRequest request = new EpaBeanRequest(
                    Request.Method.GET, url, null, listener, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Only the base error handling runs here, so the statistics listener
                            // gets no callback on error. Routing through this class's override
                            // instead would fire pageListener with null.
                            MyRedPacketsInfoNetDataHelper.super.onErrorResponse(error);
                        }
                    });
            VolleyRequestController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }


    /**
     * Fetches one page of history filtered by status and month; page and num are passed through as
     * strings. With no try/catch here, an exception while building propagates to the caller.
     */
    public void getListByPage(String status, String month, String page, String num, Response.Listener<EPABean> listener) {
        // Stored before the request is queued so onErrorResponse can reach this call's listener.
        this.pageListener = listener;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("service", "query_user_history_record_details"));
        Map<String,String> map = new HashMap<String, String>();
        map.put("queryTime", month);
        map.put("currentPage", page);
        map.put("pageNum", num);
        map.put("taskStatus", status);
        map.put("version", MyRedPacketsConfig.getMyRedPacketsConfig().EPA_VersionName);
        params.add(new BasicNameValuePair("data", buildDataParam(map)));

        String url = buildRequestUrl(Environment_Config.getInstance().ftisUrl, "hbTaskSaloon/queryUserHistoryRecordDetails.do?", params);
        EpaBeanRequest request = new EpaBeanRequest(
                Request.Method.GET, url, null, listener, this);
        VolleyRequestController.getInstance().addToRequestQueue(request);

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        // pageListener stays null until the first getListByPage call. Otherwise the page caller is
        // told of the failure by a null EPABean and must handle null.
        if (pageListener != null) {
            pageListener.onResponse(null);
        }
    }
}
