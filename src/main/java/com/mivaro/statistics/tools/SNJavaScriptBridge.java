/*
 * Receives performance and error data pushed from page JavaScript and turns it into upload queue
 * entries. Each call is ignored until the statistics service is ready to collect. JS errors and
 * failing Ajax requests go straight into the shared SendQueues lists, and a send is requested once
 * those pass 100 and 50 entries. Page timing, resource timing and sampled Ajax timing are instead
 * held per referer in three maps, and onSaveResult moves one referer's data into a PageBundle,
 * requesting a send once the bundle queue holds more than 150 items. Pipe-separated timing strings
 * are copied by position only when the field count matches exactly.
 */
package com.mivaro.statistics.tools;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.beans.AjaxData;
import com.mivaro.statistics.beans.EventEntry;
import com.mivaro.statistics.beans.PageBundle;
import com.mivaro.statistics.beans.PageData;
import com.mivaro.statistics.beans.ResData;
import com.mivaro.statistics.queue.SendQueues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 供H5调用的统计数据上报接口，按referer缓存页面、资源和异步请求数据，
 * 统一由H5最后调用onSaveResult接口再进行处理
 */
@SuppressWarnings("all")
public class SNJavaScriptBridge{
    /**
     * Stamped onto every record this bridge builds.
     */
    public final String appKey;
    /**
     * Per-referer caches: page data keeps only the latest push, while the resource and Ajax lists
     * grow until onSaveResult removes them.
     */
    public HashMap<String, PageData> pageDataCache = new HashMap<>();
    public HashMap<String, ArrayList<AjaxData>> ajaxDataCache = new HashMap<>();
    public HashMap<String, ArrayList<ResData>> resDataCache = new HashMap<>();

    public SNJavaScriptBridge(String appKey){
        this.appKey = appKey;
    }

    /**
     * 页面调试日志
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void logDebug(String msg) {
        // The other handlers log through this method as well, so their debug output is dropped in
        // the same not-ready state.
        if (!StatisticsService2.getInstance().isReadyToCollect()) {
            return;
        }
        CloudyLogger.debug(msg);
    }

    /**
     * 收集JS错误的接口
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void onCollectJsError(String referer, String message, String resourceURL, String lineNo, String colNo, String type, String objectLiteral) {
        // An empty referer or a service not ready drops the error with nothing queued.
        if (!StatisticsService2.getInstance().isReadyToCollect() ||
                TextUtils.isEmpty(referer)) {
            return;
        }
        EventEntry entry = new EventEntry(TimeUtils.getCurrentTimestamp(), type,
                referer, appKey, message, lineNo, colNo, resourceURL, objectLiteral);
        logDebug("wv_jserror: " + entry);
        // The list is shared through SendQueues, so the add and the size check happen under its
        // lock; e.g. the add that brings it to 101 entries requests sendQueueJsError, and each
        // later add does too until the list shrinks.
        synchronized (SendQueues.eventEntries) {
            SendQueues.eventEntries.add(entry);
            if (SendQueues.eventEntries.size() > 100) {
                //超过100条后统一发送
            	StatisticsService2.getInstance().sendQueue("sendQueueJsError");
            }
        }
    }

    /**
     * @param referer  请求发起来源 referer
     * @param url      请求链接url
     * @param timingData  以|分隔的7项数据
     * @param isSampling  采样数据是否符合当前配置开关
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void onPushAjaxData(String referer, String url, String timingData,boolean isSampling) {

        if (!StatisticsService2.getInstance().isReadyToCollect() || TextUtils.isEmpty(timingData) ||
                TextUtils.isEmpty(referer)) {
            return;
        }
        AjaxData ajaxData = new AjaxData();

        ajaxData.timestamp = TimeUtils.getCurrentTimestamp();
        ajaxData.url = TimeUtils.normalizeUrl(url);
        ajaxData.referer = referer;
        ajaxData.appKey =  appKey;
        if (timingData != null) {
            // The -1 limit keeps trailing empty fields, so "u|1|2|3|4|500|" still yields 7 values
            // with an empty last one; any other count leaves the parsed fields unset.
            String[] vals = timingData.split("\\|", -1);
            if (vals.length == 7) {
                ajaxData.requestUrl = TimeUtils.normalizeUrl(vals[0]);
                ajaxData.timing1 = vals[1];
                ajaxData.timing2 = vals[2];
                ajaxData.timing3 = vals[3];
                ajaxData.timing4 = vals[4];
                ajaxData.httpStatusCode = vals[5];
                ajaxData.timing6 = vals[6];
            }
        }
        CloudyLogger.warn("timingData" + timingData);
        CloudyLogger.debug("ajaxData isSampling >>>== " + isSampling);
        // isSampling only decides whether the request is cached for the page bundle; the error
        // check below runs either way.
        if (isSampling) {
            //逻辑的采样成功，才放到Cache中
            if (ajaxDataCache.get(referer) == null) {
                ajaxDataCache.put(referer, new ArrayList<AjaxData>());
            }
            ajaxDataCache.get(referer).add(ajaxData);
        }
        //所有的错误数据均会添加到发送队列中
        try {
            // A missing or non-numeric status, as when the count was not 7, throws here and is
            // only logged, so such a request is never queued as an error. With ajaxSample on, 404
            // or 0 is queued; 200 or 304 is not.
            int errorStatus = Integer.valueOf(ajaxData.httpStatusCode);
            boolean isAjaxSample = StatisticsService2.getInstance().getCloudConfig().ajaxSample;
            // 出现错误的情况下，要上报ajax
            if (isAjaxSample &&  ((errorStatus >= 400) || errorStatus < 200)){
                synchronized (SendQueues.ajaxEntries) {
                    SendQueues.ajaxEntries.add(ajaxData);
                    // The add that reaches 51 entries requests sendQueueAjaxError.
                    if (SendQueues.ajaxEntries.size() > 50) {
                        StatisticsService2.getInstance().sendQueue("sendQueueAjaxError");
                    }
                    CloudyLogger.debug("mAjaxErrorData.size() ==" + SendQueues.ajaxEntries.size());
                }
            }
        } catch (Exception e) {
            CloudyLogger.debug("ajaxData.getHttpStatusCode() >>> " + ajaxData.httpStatusCode);
        }
        CloudyLogger.debug("wv_ajax_data: " + ajaxData);
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void onPushPageData(String referer, String url, String timingData) {
        if (TextUtils.isEmpty(timingData) || TextUtils.isEmpty(referer) ||
                !StatisticsService2.getInstance().isReadyToCollect()) {
            return;
        }
        PageData pageData = new PageData();
        pageData.timestamp = TimeUtils.getCurrentTimestamp();
        pageData.url = TimeUtils.normalizeUrl(url);
        pageData.referer = referer;
        pageData.appKey =  appKey;
        if (timingData != null) {
            String[] vals = timingData.split("\\|", -1);
            // With any other count the record keeps only timestamp, url, referer and appKey but is
            // still cached.
            if (vals.length == 22) {
                pageData.ts = vals[0];
                pageData.seq = vals[1];
                pageData.bc = vals[2];
                pageData.ti = vals[3];
                pageData.ho = vals[4];
                pageData.hd = vals[5];
                pageData.rd = vals[6];
                pageData.ds = vals[7];
                pageData.dc = vals[8];
                pageData.ac = vals[9];
                pageData.dl = vals[10];
                pageData.dp = vals[11];
                pageData.ress = vals[12];
                pageData.so = vals[13];
                pageData.sd = vals[14];
                pageData.scc = vals[15];
                pageData.nt = vals[16];
                pageData.rt = vals[17];
                pageData.svid = vals[18];
                pageData.pt = vals[19];
                pageData.dt = vals[20];
                pageData.vs = vals[21];
            }
        }
        // Replaces any earlier page data for this referer, so only the last push before
        // onSaveResult is bundled.
        pageDataCache.put(referer, pageData);
        logDebug("wv_page_data: " + pageData);
    }

    /**
     * @param resData
     *         资源性能数据，各条之间以$^$分割，条内各项以|分割
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void onPushResData(String referer, String url, String resData) {
        if (TextUtils.isEmpty(resData) || TextUtils.isEmpty(referer) ||
                !StatisticsService2.getInstance().isReadyToCollect()) {
            return;
        }
        String ts = TimeUtils.getCurrentTimestamp();
        // Splits on the literal $^$ separator; with no limit, trailing empty entries are dropped,
        // but an empty entry in the middle still yields a record with no timings.
        String[] resDataSet = resData.split("\\$\\^\\$");
        ArrayList<ResData> tempDataSet = new ArrayList<>();
        for (int index = 0; index < resDataSet.length; index ++) {
            ResData reszData = new ResData();
            reszData.timestamp = ts;
            reszData.url = TimeUtils.normalizeUrl(url);
            reszData.appKey = appKey;
            reszData.referer = referer;
            String data = resDataSet[index];
            if (data != null) {
                String[] vals = data.split("\\|", -1);
                // Entries with any other field count are still added, carrying only the common
                // fields.
                if (vals.length == 17) {
                    reszData.timing0 = vals[0];
                    reszData.timing1 = vals[1];
                    reszData.timing2 = vals[2];
                    reszData.timing3 = vals[3];
                    reszData.timing4 = vals[4];
                    reszData.timing5 = vals[5];
                    reszData.timing6 = vals[6];
                    reszData.timing7 = vals[7];
                    reszData.timing8 = vals[8];
                    reszData.timing9 = vals[9];
                    reszData.timing10 = vals[10];
                    reszData.timing11 = vals[11];
                    reszData.timing12 = vals[12];
                    reszData.timing13 = vals[13];
                    reszData.timing14 = vals[14];
                    reszData.timing15 = vals[15];
                    reszData.timing16 = vals[16];
                }
            }
            tempDataSet.add(reszData);
        }
        // Appends to a list already cached for this referer, so several pushes before onSaveResult
        // accumulate.
        if (resDataCache.get(referer) == null) {
            resDataCache.put(referer, tempDataSet);
        } else {
            resDataCache.get(referer).addAll(tempDataSet);
        }
        CloudyLogger.debug("wv_res_data size: " + tempDataSet.size());
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void onSaveResult(String referer) {
        if (!StatisticsService2.getInstance().isReadyToCollect() ||
                TextUtils.isEmpty(referer)) {
            return;
        }
        PageData pageData = pageDataCache.get(referer);
        // Without page data nothing is sent, and any resource or Ajax data for this referer stays
        // cached for a later save.
        if (pageData == null) {
            return;
        }
        PageBundle pageBundle = new PageBundle();
        pageBundle.pageData = pageData;
        pageDataCache.remove(referer);
        ArrayList<ResData> resDataSet = resDataCache.get(referer);
        if (resDataSet != null && resDataSet.size() > 0) {
            if (pageBundle.resources == null) {
                pageBundle.resources = new ArrayList<>();
            }
            // Resources are copied into the bundle's own list, while the Ajax list below is handed
            // over as it is; both entries are then removed from their caches.
            pageBundle.resources.addAll(resDataSet);
            resDataCache.remove(referer);
        }
        List<AjaxData> ajaxDataSet = ajaxDataCache.get(referer);
        if (ajaxDataSet != null && ajaxDataSet.size() > 0) {
            pageBundle.ajaxRequests = ajaxDataSet;
            ajaxDataCache.remove(referer);
        }
        synchronized (SendQueues.pageBundles) {
            SendQueues.pageBundles.add(pageBundle);
            // Counts the whole queue, not just this bundle: 1 for page data plus each resource and
            // Ajax entry. A bundle with 10 resources and 3 requests adds 14, and the send is
            // requested once the total exceeds 150.
            int sum = 0, size = SendQueues.pageBundles.size();
            for (int index = 0; index < size; index ++) {
                PageBundle bundle = SendQueues.pageBundles.get(index);
                int count = bundle.pageData != null ? 1 : 0;
                if (bundle.resources != null) {
                    count += bundle.resources.size();
                }
                if (bundle.ajaxRequests != null) {
                    count += bundle.ajaxRequests.size();
                }
                sum += count;
            }
            if (sum > 150) {
                //WebView超过一定的量直接发送
            	StatisticsService2.getInstance().sendQueue("sendQueueWebView");
            }
        }
    }
}
