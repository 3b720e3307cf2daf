/*
 * Holds process-wide in-memory buffers of collected monitoring data and pushes them toward upload.
 * An HTTP entry is created when monitoring is on or its URL is sampled. It is then finished with
 * an end time and an optional exception, and recorded into the error list, the general list, or
 * both. Once a list passes its size limit, StatisticsService2.sendQueue is asked to send that
 * queue. Each list is guarded by locking on the list itself.
 */
package com.mivaro.statistics.queue;

import android.text.TextUtils;
import android.webkit.WebView;

import com.mivaro.statistics.MAAService;
import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.beans.AjaxData;
import com.mivaro.statistics.beans.EventEntry;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.beans.JsonEntry;
import com.mivaro.statistics.beans.PageBundle;
import com.mivaro.statistics.tools.CloudyLogger;
import com.mivaro.statistics.tools.JSWebViewClient;
import com.mivaro.statistics.tools.TimeUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 发送队列
 */
public final class SendQueues {


    // 系统信息
    public final static List<HttpInformationEntry> sysInfoList = new ArrayList<>();
    // 网络请求错误记录
    public final static List<HttpInformationEntry> httpErrorList = new ArrayList<>();
    // Web页面
    public final static List<PageBundle> pageBundles = new ArrayList<>();
    // WebView Js的Error
    public final static List<JSONObject> webViewErrors = new ArrayList<>();
    // 自定义事件
    public final static List<EventEntry> eventEntries = new ArrayList<>();
    // Ajax请求
    public final static List<AjaxData> ajaxEntries = new ArrayList<>();
    // WebView及其JSWebViewClient
    public final static WeakHashMap<WebView, JSWebViewClient> webViewClients = new WeakHashMap<>();
    public final static Map<Integer, HttpInformationEntry> entriesById = new ConcurrentHashMap<>();


    /**
     * 添加WebViewError，超过10条时触发发送
     */
    public static void addWebViewError(JsonEntry entry) {
        // Nothing is buffered until the service reports that it is ready to collect.
        if (!StatisticsService2.getInstance().isReadyToCollect()) {
            return;
        }
        synchronized (SendQueues.webViewErrors) {
            SendQueues.webViewErrors.add(entry.toJson());
            // Fires on the 11th buffered error, and again on every add while the list still holds
            // more than 10.
            if (SendQueues.webViewErrors.size() > 10) {
                StatisticsService2.getInstance().sendQueue("sendQueueWebViewError");
            }
        }
    }

    /**
     * 记录一条信息
     */
    public static synchronized void recordHttpEntry(HttpInformationEntry e) {
        if (e == null) {
            return;
        }
        // HTTP stats are reported before the readiness check, so they count even when the entry is
        // not buffered.
        MAAService.statHttp(e.getStatusCode(), e.getExceptionCode(), e.getTotalTime());
        if (!StatisticsService2.getInstance().isReadyToCollect()) {
            return;
        }
        // One entry can land in both lists if it is an exception flagged for the error list and
        // also flagged for the HTTP list.
        if (e.isAddToErrorList() && e.isException()) {
            CloudyLogger.verbose("addHttpErrorData", e.toString());
            synchronized (SendQueues.httpErrorList) {
                SendQueues.httpErrorList.add(e);
                // The 51st buffered error entry triggers the error queue; in the same way, the
                // 101st sysInfoList entry below triggers the sysInfo queue.
                if (SendQueues.httpErrorList.size() > 50) {
                    StatisticsService2.getInstance().sendQueue("sendQueueHttpAllError");
                }
            }
        }
        if (e.isAddToHttpList()) {
            CloudyLogger.verbose("addHttpData", e.toString());
            synchronized (SendQueues.sysInfoList) {
                SendQueues.sysInfoList.add(e);

                if (SendQueues.sysInfoList.size() > 100) {
                    StatisticsService2.getInstance().sendQueue("sendQueueSysInfo");
                }


            }
        }

    }

    /**
     * 完成某个url任务
     */
    public static void finish(HttpInformationEntry e) {
        finishWithError(e, null);
    }

    /**
     * 完成某个url任务
     *
     * @param e         任务信息，已结束时直接返回
     * @param throwable 异常，可为null
     */
    public static void finishWithError(HttpInformationEntry e, Throwable throwable) {
        if (e.isEnd()) {
            return;
        }
        e.setEndTime(TimeUtils.getCorrectedTime());
        if (throwable != null) {
            TimeUtils.setExceptionInfo(e, throwable);
        }
        HttpInformationEntry.removeEntry();
        // When reportError returns true, the entry is not recorded into any list.
        if (TimeUtils.reportError(e)) {
            return;
        }
        recordHttpEntry(e);
    }

    /**
     * 拼接协议、主机（netHost为空时取url的主机）和路径
     */
    public static String buildUrlKey(URL url, String netHost) {
        if (url == null) {
            return "";
        }
        return url.getProtocol() + "://" + (TextUtils.isEmpty(netHost) ? url.getHost() : netHost) + url.getPath();
    }

    public static HttpInformationEntry createEntry(String key) {
        if (!StatisticsService2.getInstance().isReadyToCollect()) {
            return null;
        }

        HttpInformationEntry entry = null;
        if (StatisticsService2.getInstance().getCloudConfig().httpMonitorEnabled) {
            entry = new HttpInformationEntry();
        }
        // Sampling creates an entry only when monitoring did not. The result is null when neither
        // applies, so callers must handle null.
        if (TimeUtils.isUrlSampled(key) && (entry == null)) {
            entry = new HttpInformationEntry();
        }

        return entry;
    }

}
