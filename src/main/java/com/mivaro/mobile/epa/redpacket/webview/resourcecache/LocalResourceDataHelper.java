/*
 * Builds the two static resource endpoints from the configured base URL and sends GET requests,
 * through the shared Volley queue without caching, for either the resource list or one resource's
 * details. Both requests share the listener field and the same success and error handlers. Those
 * handlers reduce every outcome to one onUpdate call, carrying either a bean with error code "0"
 * or null.
 */
package com.mivaro.mobile.epa.redpacket.webview.resourcecache;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.EpaBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.NetDataHelper;
import com.mivaro.mobile.epa.NetworkKits.net.NetDataListener;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.redpacket.config.ConfigNetwork;

/**
 * 静态资源网络请求帮助类
 */
public class LocalResourceDataHelper extends NetDataHelper {
    /**
     * 静态资源列表地址
     */
    public String sourceListUrl = "";

    /**
     * Base of the detail URL; buildDetailUrl appends the id, the version and a fixed suffix to it.
     */
    public String sourceDetailUrlPrefix = "";

    /**
     * 数据回调
     */
    public NetDataListener<EPABean> listener;

    public LocalResourceDataHelper() {
        sourceListUrl = ConfigNetwork.getConfigNetwork().staticResourceUrl + "queryMaxVersionListByAppid_1_11.html";
        sourceDetailUrlPrefix = ConfigNetwork.getConfigNetwork().staticResourceUrl + "getStaticResByAppid_";
    }

    public final String buildDetailUrl(int sourceId, int version){

        // For sourceId 12 and version 3 this yields the prefix followed by "12_3_1_11.html".
        String url = sourceDetailUrlPrefix + String.valueOf(sourceId)+"_"+String.valueOf(version)+"_1_11.html";

        return url;
    }

    public void getSourceDetail(NetDataListener<EPABean> callback, int sourceId, int version) {

        String url = buildDetailUrl(sourceId,version);
        // The callback replaces the shared listener field, so whichever callback was set last
        // receives the next response of either request.
        listener = callback;
        EpaBeanRequest request = new EpaBeanRequest(Request.Method.GET, url, null,
                successListener, errorListener);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * 获取静态资源列表
     */
    public void getSourceList(NetDataListener<EPABean> callback) {
        listener = callback;
        EpaBeanRequest request = new EpaBeanRequest(Request.Method.GET, sourceListUrl, null,
                successListener, errorListener);
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    /**
     * 以kit统一格式返回的成功回调
     */
    public Response.Listener<EPABean> successListener = new Response.Listener<EPABean>() {

        @Override
        public void onResponse(EPABean epaBean) {
            if (listener != null) {
                if (epaBean == null) {
                    listener.onUpdate(null);
                } else if ("0".equals(epaBean.getErrorCode())) {
                    listener.onUpdate(epaBean);
                } else {
                    listener.onUpdate(null);
                }
            }
        }
    };

    /**
     * 以kit统一格式返回的错误回调
     */
    public Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            if (listener != null) {
                listener.onUpdate(null);
            }
        }
    };

    /**
     * Empty override; the requests built here pass errorListener to receive their failures.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
