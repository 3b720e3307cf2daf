/*
 * Builds paged red-packet task hall queries and sends them as GET requests on the shared Volley
 * queue. Each of the three query methods stores its listener in the shared field and adds a
 * service name and a data parameter to the query. It then builds the URL from the ftis base URL
 * plus an endpoint path and queues an EpaBeanRequest with this helper as the error listener. Two
 * methods turn their map into JSON, encrypt it with pbeLocalEncrypt and URL-encode it; the third
 * hands the map to buildDataParam. Successful responses go straight to the listener passed in,
 * while failures pass through onErrorResponse, which reports null to the stored listener.
 */
package com.mivaro.mobile.epa.redpacket.net;

import com.android.volley.Request;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 红包任务大厅net数据层
 */
public class TaskHallListNetDataHelper extends RedPacketsBaseNetHelper {

    /**
     * Every query method sets this just before queuing its request, and onErrorResponse reads it.
     * When several calls overlap, an error from any of them is delivered to the listener of the
     * most recent call.
     */
    public Response.Listener<EPABean> listener;

    /**
     * 收到的红包任务接口
     *
     * @param filterType
     * @param queryType
     * @param currentPage
     * @param pageNum
     * @param lastDataTimeStamp
     * @param queryPriority
     * @param listener
     */
    public void getHallMyListByPage(MyRedPacketsConfig.FilterType filterType, String queryType, String currentPage,
                                    String pageNum, String lastDataTimeStamp, String queryPriority,
                                    Response.Listener<EPABean> listener) {
        try {
            this.listener = listener;
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The service name travels as its own plain parameter beside the encrypted data.
            nameValuePairs.add(new BasicNameValuePair("service", "query_task_info_by_page_my"));//指定接口名称
            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("pageNum", pageNum);
            map1.put("currentPage", currentPage);
            map1.put("queryType", queryType);
            map1.put("queryTaskStatus", filterType.getType());
            // The version is read from the shared config singleton at call time rather than passed
            // in by the caller.
            map1.put("version", MyRedPacketsConfig.getMyRedPacketsConfig().EPA_VersionName);
            map1.put("lastDataTimeStamp", lastDataTimeStamp);
            map1.put("queryPriority", queryPriority);
            // The map holds only strings, so every value, including the page numbers and the
            // timestamp, is sent as a JSON string.
            JSONObject jsonObject = new JSONObject(map1);
            String dataStr = EpaEncrypt.pbeLocalEncrypt(jsonObject.toString());

            // The encrypted text is URL-encoded as UTF-8 so that characters reserved in URLs
            // survive inside the query string.
            nameValuePairs.add(new BasicNameValuePair("data", URLEncoder.encode(dataStr, "UTF-8")));
            // All three endpoints share the same ftis base URL; only the path and the service name
            // differ between them.
            String requestUrl = buildRequestUrl(Environment_Config.getInstance().ftisUrl,
                    "hbTaskSaloon/queryTaskInfoByPageMy.do?", nameValuePairs);
            // GET with a null body: the passed listener receives successes, and this helper is
            // passed last so that its onErrorResponse can turn failures into a null response.
            EpaBeanRequest request = new EpaBeanRequest(Request.Method.GET, requestUrl, null, listener, this);
            VolleyRequestController.getInstance().addToRequestQueue(request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other two queries, this one sends userNo inside the data and leaves building the
     * data value to buildDataParam instead of encrypting it here.
     */
    public void getListByPage(String queryType, String currentPage,
                              String pageNum, Response.Listener<EPABean> listener) {
        try {
            this.listener = listener;
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("service", "query_task_info_by_page"));//指定接口名称
            Map<String, String> map1 = new HashMap<String, String>();
            // The user number is taken from the account held by the EPAModule instance.
            map1.put("userNo", EPAModule.getIntance(null).getAccount_interface().getName());
            map1.put("pageNum", pageNum);
            map1.put("currentPage", currentPage);
            map1.put("queryType", queryType);
            nameValuePairs.add(new BasicNameValuePair("data", buildDataParam(map1)));
            String requestUrl = buildRequestUrl(Environment_Config.getInstance().ftisUrl,
                    "hbTaskSaloon/queryTaskInfoByPage.do?", nameValuePairs);
            EpaBeanRequest request = new EpaBeanRequest(Request.Method.GET, requestUrl, null, listener, this);
            VolleyRequestController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * 可抢红包任务接口
     *
     * @param qeuryType
     * @param sortType
     * @param taskType
     * @param lastDataSortValue
     * @param lastDatOrderNo
     * @param pageNum
     * @param currentPage
     * @param queryTime
     * @param listener
     */
    public void getUnjoinListByPage(MyRedPacketsConfig.QueryType qeuryType, MyRedPacketsConfig.SortType sortType, MyRedPacketsConfig.TaskType taskType, String lastDataSortValue, String lastDatOrderNo,
                                    String pageNum, String currentPage, String queryTime, Response.Listener<EPABean> listener) {
        try {
            this.listener = listener;
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // Besides the page numbers, the last item's sort value and order number are sent, and
            // each enum argument is sent as its getType() string.
            nameValuePairs.add(new BasicNameValuePair("service", "query_task_info_by_page_not_my"));//指定接口名称
            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("pageNum", pageNum);
            map1.put("currentPage", currentPage);
            map1.put("lastDataSortValue", lastDataSortValue);
            // The parameter lastDatOrderNo is sent under the key lastDataOrderNo.
            map1.put("lastDataOrderNo", lastDatOrderNo);
            map1.put("queryTaskType", qeuryType.getType());
            map1.put("hbType", taskType.getType());
            map1.put("sortType", sortType.getType());
            map1.put("queryTime", queryTime);
            map1.put("version", MyRedPacketsConfig.getMyRedPacketsConfig().EPA_VersionName);
            JSONObject jsonObject = new JSONObject(map1);
            String dataStr = EpaEncrypt.pbeLocalEncrypt(jsonObject.toString());
            nameValuePairs.add(new BasicNameValuePair("data", URLEncoder.encode(dataStr, "UTF-8")));

            String requestUrl = buildRequestUrl(Environment_Config.getInstance().ftisUrl,
                    "hbTaskSaloon/queryTaskInfoByPageNotMy.do?", nameValuePairs);
            EpaBeanRequest request = new EpaBeanRequest(Request.Method.GET, requestUrl, null, listener, this);
            VolleyRequestController.getInstance().addToRequestQueue(request);
        } catch (UnsupportedEncodingException e) {
            LogUtils.logException(e);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The base handler runs first, and then the stored listener receives null, so every
        // listener has to treat a null bean as a failed request.
        super.onErrorResponse(error);
        if (null != listener) {
            listener.onResponse(null);
        }
    }
}
