/*
 * Queues Volley GET requests for a red packet task's detail and for one page of its participant
 * list, each against its own hbTaskSaloon path under ftisUrl. Each method stores its success
 * listener in detailListener, builds a service name plus an encrypted JSON data parameter, and
 * passes this helper as the error listener. On a network error, onErrorResponse runs the base
 * handling and then calls detailListener with null, so callers must treat a null EPABean as
 * failure.
 */
package com.mivaro.mobile.epa.redpacket.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.EpaBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.accountmodule.accountdagger.EPAModule;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.redpacket.model.MyRedPacketsConfig;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Detail(任务详情页面接口)
 */
public class TaskDetailNetDataHelper extends RedPacketsBaseNetHelper {

    /**
     * Shared by getDetail, getNewDetail and getNewDetailList, so the last caller's listener
     * receives errors.
     */
    public Response.Listener<EPABean> detailListener;

    /**
     * 原版详情接口
     */
    public void getDetail(String taskOrderNo, Response.Listener<EPABean> successCallback) {
        try {
            detailListener = successCallback;
            List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
            // Same service name as getNewDetail; the two differ in endpoint path and in how data
            // is built.
            valuePairs.add(new BasicNameValuePair("service", "query_task_detail_by_task_order_no_new"));

            Map<String, String> params = new HashMap<String, String>();
            params.put("taskOrderNo", taskOrderNo);
            params.put("userAlias", EPAModule.getIntance(null).getAccount_interface().getLogonId());
            params.put("channelNo", "EPP_ANDROID");
            params.put("version", MyRedPacketsConfig.getMyRedPacketsConfig().EPA_VersionName);

            // Unlike the two newer methods, data here comes from the base class's buildDataParam
            // rather than a direct encrypt and URL-encode.
            String data = buildDataParam(params);
            valuePairs.add(new BasicNameValuePair("data", data));
            String url = buildUrl(Environment_Config.getInstance().ftisUrl, "hbTaskSaloon/queryTaskDetailByTaskOrderNo.do?", valuePairs);
            // Method 0 is GET; success goes straight to successCallback and errors go to
            // onErrorResponse below.
            EpaBeanRequest request = new EpaBeanRequest(0, url, null, successCallback, this);
            VolleyRequestController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            // Exceptions while building are only logged, so the caller gets neither a result nor a
            // null.
            LogUtils.logException(e);
        }

    }

    /**
     * Detail详情页面
     *
     * @param taskOrderNo      任务单号
     */
    public void getNewDetail(String taskOrderNo, Response.Listener<EPABean> successCallback) {
        try {
            // Overwrites any listener stored by an earlier call, whether or not that request has
            // finished.
            detailListener = successCallback;
            List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
            valuePairs.add(new BasicNameValuePair("service", "query_task_detail_by_task_order_no_new"));

            Map<String, String> params = new HashMap<String, String>();
            params.put("taskOrderNo", taskOrderNo);
            params.put("userAlias", EPAModule.getIntance(null).getAccount_interface().getLogonId());
            params.put("channelNo", "EPP_ANDROID");
            params.put("version", MyRedPacketsConfig.getMyRedPacketsConfig().EPA_VersionName);

            String data = EpaEncrypt.pbeLocalEncrypt(new JSONObject(params).toString());
            // The encrypted text is URL-encoded before buildUrl joins it into the query string.
            valuePairs.add(new BasicNameValuePair("data", URLEncoder.encode(data, "UTF-8")));
            String url = buildUrl(Environment_Config.getInstance().ftisUrl, "hbTaskSaloon/queryTaskDetailByTaskOrderNoNew.do?", valuePairs);
            EpaBeanRequest request = new EpaBeanRequest(0, url, null, successCallback, this);
            VolleyRequestController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }


    /**
     * Detail详情页面用户列表
     *
     * @param queryCenterId 查询时间
     * @param taskOrderNo 任务单号
     * @param pageNum     一次下载页面容量
     * @param currentPage 当前页数
     */
    public void getNewDetailList(String queryCenterId,String taskOrderNo, String pageNum, String currentPage, Response.Listener<EPABean> successCallback) {
        try {
            detailListener = successCallback;
            List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
            valuePairs.add(new BasicNameValuePair("service", "query_sub_task_list_by_task_order_no_new"));

            Map<String, String> params = new HashMap<String, String>();
            // No userAlias is sent for the list; queryCenterId travels as queryTime, and pageNum
            // and currentPage are passed as the strings given.
            params.put("taskOrderNo", taskOrderNo);
            params.put("channelNo", "EPP_ANDROID");
            params.put("queryTime", queryCenterId);
            params.put("pageNum", pageNum);
            params.put("currentPage", currentPage);
            params.put("version", MyRedPacketsConfig.getMyRedPacketsConfig().EPA_VersionName);

            String data = EpaEncrypt.pbeLocalEncrypt(new JSONObject(params).toString());
            valuePairs.add(new BasicNameValuePair("data", URLEncoder.encode(data, "UTF-8")));
            String url = buildUrl(Environment_Config.getInstance().ftisUrl, "hbTaskSaloon/querySubTaskListByTaskOrderNoNew.do?", valuePairs);
            EpaBeanRequest request = new EpaBeanRequest(0, url, null, successCallback, this);
            VolleyRequestController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The base handling runs before the listener is told, so the null EPABean arrives only
        // after it finishes; with no listener stored, only the base handling happens.
        super.onErrorResponse(error);
        if (detailListener != null) {
            detailListener.onResponse(null);
        }
    }
}
