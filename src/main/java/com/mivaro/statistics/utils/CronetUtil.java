/*
 * Builds OkHttp calls that run over a Cronet engine when one can be had, and turns each finished
 * Cronet request into an HttpInformationEntry for the statistics queue. newCall uses the shared
 * engine or creates it lazily through initCronetEngine, which installs a metric listener; Cronet
 * then calls SyncMetricToEntry once per finished request. That method copies the attached request
 * stat, timing metrics, attempted IPs, status, filtered headers, protocol, redirects and error
 * into the entry, then queues it via SendQueues. One failed initialization stops all later
 * attempts.
 */
package com.mivaro.statistics.utils;

import android.text.TextUtils;

import com.mivaro.maa.cronet.CronetInstance;
import com.mivaro.maa.cronet.MetricListener;
import com.mivaro.statistics.MAAService;
import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.queue.SendQueues;
import com.mivaro.statistics.tools.CloudyLogger;
import com.mivaro.statistics.tools.TimeUtils;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.CronetCall;
import okhttp3.CronetExceptionUtil;
import okhttp3.CronetRequestStat;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.chromium.net.CronetEngine;
import org.chromium.net.RequestFinishedInfo;
import org.chromium.net.UrlResponseInfo;

/**
 * <p>Package com.mivaro.statistics.utils </p>
 * <p>Description: Cronet 请求创建与请求性能数据采集</p>
 */
public final class CronetUtil {

    public static final String TAG = "CronetUtil";
    public static final Lock initLock = new ReentrantLock();
    /**
     * Header names dropped from the recorded request and response heads. Names are matched
     * ignoring case.
     */
    public static final List<String> filteredHeaders = Arrays.asList("Host", "Cookie",
            "Set-Cookie", "Set-Cookie2", "hiro_trace_id", "snTraceId", "snTraceType", "sn_page_source");
    /**
     * Negotiated protocols counted as plain HTTP/1.x or unknown. Any other value is recorded under
     * "protocol".
     */
    public static final List<String> normalProtocols = Arrays.asList("http/1.1",
            "HTTP/1.1", "unknown", "", "http/1.0", "HTTP/1.0");

    /**
     * Once set by a throwing initialization, initCronetEngine returns null at once for the rest of
     * the process.
     */
    public static boolean initFailedFlag = false; // 初始化失败后不再尝试

    public static CronetEngine initCronetEngine() {
        // tryLock makes a caller that finds another initialization in progress get null
        // immediately instead of waiting. newCall then falls back to plain OkHttp unless
        // onlyCronet is set.
        if (StatisticsService2.getContext() != null && !initFailedFlag && initLock.tryLock()) {
            CronetEngine cronetEngine = null;
            try {
                // Cronet calls this listener for each finished request. Exceptions from
                // SyncMetricToEntry are logged here so they stay out of Cronet's callback thread.
                cronetEngine = CronetInstance.initEngine(StatisticsService2.getContext(), new MetricListener() {
                    @Override
                    public final void onRequestFinished(RequestFinishedInfo info) {
                        try {
                            SyncMetricToEntry(info);
                        } catch (Exception e) {
                            CloudyLogger.logException(e);
                        }
                    }
                });
            } catch (Throwable t) {
                CloudyLogger.logThrowable(TAG, t, true);
                initFailedFlag = true; // 初始化失败后不再尝试
            } finally {
                initLock.unlock();
            }
            if (cronetEngine != null) {
                return cronetEngine;
            }
        }
        return null;
    }

    /**
     * Returns null only when no engine is available and onlyCronet is true, so such callers must
     * handle null.
     */
    public static Call newCall(OkHttpClient client, Request request, boolean onlyCronet) {
        // An existing engine is reused; initialization runs only while get() still returns null.
        CronetEngine cronetEngine = CronetInstance.get();
        if (cronetEngine == null) {
            long ts = System.currentTimeMillis();
            cronetEngine = initCronetEngine();
            CloudyLogger.verboseWithTag(TAG, "initCronetEngine = " + (System.currentTimeMillis() - ts) + "ms");
        }
        if (cronetEngine != null) {
            return CronetCall.newRealCall(cronetEngine, client, request);
        }
        return onlyCronet ? null : client.newCall(request);
    }

    public static void SyncMetricToEntry(RequestFinishedInfo info) {
        // Metrics are dropped until the statistics service reports it is ready to collect.
        if (!StatisticsService2.getInstance().isReadyToCollect()) {
            return;
        }
        if (info.getFinishedReason() == RequestFinishedInfo.CANCELED) {
            CloudyLogger.infoWithTag(TAG, "cronet cancel not collect it, " + info.getUrl());
            return;
        }
        CronetRequestStat cronetRequestStat = null;
        // The first CronetRequestStat annotation supplies trace id, collection flag, page id and
        // extension values. Requests without one are not recorded.
        for (Object obj : info.getAnnotations()) {
            if (obj instanceof CronetRequestStat) {
                cronetRequestStat = (CronetRequestStat) obj;
                break;
            }
        }
        if (cronetRequestStat == null) { // 没有stat则不收集
            CloudyLogger.infoWithTag(TAG, "cronet stat is null, not collect it, " + info.getUrl());
            return;
        }

        HttpInformationEntry entry = new HttpInformationEntry();
        entry.setHiro_trace_id(cronetRequestStat.traceId());
        entry.setAddToHttpList(cronetRequestStat.httpCollect());
        if (!TextUtils.isEmpty(cronetRequestStat.pageId())) {
            entry.setPageUrl(cronetRequestStat.pageId());
        }
        // Milliseconds to move the recorded start earlier. It stays 0 unless the extension has
        // addST equal to "1" in any case and a numeric delayST. Example: delayST "120" with a
        // corrected request start of 1000 gives a start time of 880.
        long totalTime = 0;
        Map<String, String> extension = cronetRequestStat.extension();
        if (extension != null) {
            boolean addST = "1".equalsIgnoreCase(extension.get("addST"));
            for (String k : extension.keySet()) {
                // Null keys or values and the addST switch itself are skipped. Every other pair,
                // delayST included, is copied into the trace-route extras. A non-numeric delayST
                // leaves totalTime at 0.
                if (k == null || extension.get(k) == null || "addST".equalsIgnoreCase(k)) {
                    continue;
                }
                entry.addTraceRouteOther(k, extension.get(k));
                if (addST && "delayST".equalsIgnoreCase(k)) {
                    try {
                        totalTime = Long.valueOf(extension.get(k));
                    } catch (NumberFormatException e) {
                        //ignore
                    }
                }
            }
        }
        entry.setRequestHostUrl(info.getUrl());

        // Every timestamp passes through getDateTime, so a phase Cronet did not report is stored
        // as 0. First-package time spans from send end to response start, and remaining-package
        // time from response start to request end. The received byte count here can be replaced by
        // Content-Length in fillHeaderInfo.
        RequestFinishedInfo.Metrics metrics = info.getMetrics();
        if (metrics != null) {
            entry.setResponseLength(metrics.getReceivedByteCount());
            entry.setStartTime(getDateTime(metrics.getRequestStart()) - totalTime);
            entry.setDnsStart(getDateTime(metrics.getDnsStart()));
            entry.setDnsEnd(getDateTime(metrics.getDnsEnd()));
            entry.setConnectStart(getDateTime(metrics.getConnectStart()));
            entry.setConnectEnd(getDateTime(metrics.getConnectEnd()));
            entry.setSecureConnStart(getDateTime(metrics.getSslStart()));
            entry.setSecureConnEnd(getDateTime(metrics.getSslEnd()));
            entry.setSendStart(getDateTime(metrics.getSendingStart()));
            entry.setSendEnd(getDateTime(metrics.getSendingEnd()));
            entry.setFirstPkgStart(entry.getSendEnd());
            entry.setFirstPkgEnd(getDateTime(metrics.getResponseStart()));
            entry.setRemainingPkgStart(getDateTime(metrics.getResponseStart()));
            entry.setRemainingPkgEnd(getDateTime(metrics.getRequestEnd()));
            entry.setEndTime(getDateTime(metrics.getRequestEnd()));
            entry.addTraceRouteOther("reused", metrics.getSocketReused() ? 1 : 0);
        } else {
            // Without metrics only the end time is set, to the corrected current time.
            entry.setEndTime(getDateTime(new Date()));
        }

        String connIp = info.getConnIp();
        String[] attemptIps = info.getAttemptIps();
        // IPs are numbered from 1 in attempt order, and the first becomes the server IP. A single
        // IP records nothing more. Otherwise the last is connIp on success and each other one
        // connFailN. Example: [a, b, c] succeeded gives serverIP a, connFail1 a, connFail2 b,
        // connIp c. Empty entries are skipped but still use a number, and only numbers 1 to 9 are
        // recorded.
        if (attemptIps != null && attemptIps.length > 0) {
            int ipIndex = 1;
            for (String ip : attemptIps) {
                if (ipIndex < 10 && !TextUtils.isEmpty(ip)) {
                    if (ipIndex == 1) {
                        entry.setServerIP(ip);
                    }
                    if (attemptIps.length == 1) {
                        break;
                    }
                    if (ipIndex == attemptIps.length && info.getFinishedReason() == RequestFinishedInfo.SUCCEEDED) {
                        entry.addTraceRouteOther("connIp", ip);
                    } else {
                        entry.addTraceRouteOther("connFail" + ipIndex, ip);
                    }
                }
                ipIndex++;
            }
        } else if (connIp != null) {
            entry.setServerIP(connIp);
        }
        MAAService.setMaaFast(entry);

        UrlResponseInfo urlResponseInfo = info.getResponseInfo();
        if (urlResponseInfo != null) {
            entry.setStatusCode("" + urlResponseInfo.getHttpStatusCode());
            fillHeaderInfo(urlResponseInfo, entry);

            if (!normalProtocols.contains(urlResponseInfo.getNegotiatedProtocol())) {
                entry.addTraceRouteOther("protocol", urlResponseInfo.getNegotiatedProtocol());
            }

            // The chain's first element is the original URL. Up to five later targets are recorded
            // as redirect1 to redirect5, each cut to at most 50 characters.
            if (urlResponseInfo.getUrlChain() != null && urlResponseInfo.getUrlChain().size() > 1) {
                List<String> urls = Collections.unmodifiableList(urlResponseInfo.getUrlChain());
                // 第一个是原始地址，从第二个开始记录跳转地址
                for (int index = 1; index < urls.size() && index <= 5; index++) {
                    String u = urls.get(index);
                    if (!TextUtils.isEmpty(u)) {
                        entry.addTraceRouteOther("redirect" + index, u.substring(0, Math.min(50, u.length())));
                    }
                }
            }
        }

        // Extra values reported for the request are copied into the trace-route extras unchanged.
        Map<String, Object> extReportMap = info.getExtReportMap();
        if (extReportMap != null && extReportMap.size() > 0) {
            for (String k : extReportMap.keySet()) {
                entry.addTraceRouteOther(k, extReportMap.get(k));
            }
        }

        // The Cronet error, converted to an IOException, fills the entry's error fields through
        // TimeUtils.
        IOException exception = CronetExceptionUtil.toException(info.getException());
        if (exception != null) {
            TimeUtils.setExceptionInfo(entry, exception);
        } else if (info.getFinishedReason() == RequestFinishedInfo.CANCELED) {
            TimeUtils.setExceptionInfo(entry, new IOException("Canceled"));
        }
        // The entry is queued when the request was canceled or when TimeUtils.reportError returns
        // false for it.
        if (info.getFinishedReason() == RequestFinishedInfo.CANCELED || !TimeUtils.reportError(entry)) {
            SendQueues.recordHttpEntry(entry);
        }
    }

    /**
     * Null maps to 0; any other date is passed through TimeUtils.correctTime.
     */
    public static long getDateTime(Date date) {
        return date == null ? 0 : TimeUtils.correctTime(date.getTime());
    }

    /**
     * A request header cloudyTraceHeaderHost replaces the URL key with one built from the response
     * URL and the header's first value; a malformed URL keeps the earlier key. The heads are
     * stored as the string form of the filtered maps, which is "null" when a map is absent. A
     * parsable Content-Length overrides the byte count from metrics.
     */
    public static void fillHeaderInfo(UrlResponseInfo urlResponseInfo, HttpInformationEntry entry) {
        Map<String, List<String>> allReqHeaders = urlResponseInfo.getAllReqHeaders();
        Map<String, List<String>> allRespHeaders = urlResponseInfo.getAllHeaders();
        List<String> userHostList = allReqHeaders != null ? allReqHeaders.get("cloudyTraceHeaderHost") : null;
        if (userHostList != null) {
            try {
                entry.setRequestHostUrl(SendQueues.buildUrlKey(new URL(urlResponseInfo.getUrl()),
                        userHostList.get(0)));
            } catch (Exception e) {
            }
        }

        entry.setRequestHead("" + filterHeaders(allReqHeaders));
        entry.setResponseHead("" + filterHeaders(allRespHeaders));
        try {
            if (allRespHeaders != null && allRespHeaders.get("Content-Length") != null) {
                entry.setResponseLength(Long.valueOf(allRespHeaders.get("Content-Length").get(0)));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns a new map without the names in filteredHeaders, or null for null input. The value
     * lists are the input's own lists, not copies.
     */
    public static Map<String, List<String>> filterHeaders(Map<String, List<String>> headers) {
        if (headers == null) {
            return null;
        }
        Map<String, List<String>> copy = new HashMap<String, List<String>>();
        for (String k : headers.keySet()) {
            if (!isFilteredHeader(k)) {
                copy.put(k, headers.get(k));
            }
        }
        return copy;
    }

    /**
     * Case-insensitive linear match, so "cookie" and "COOKIE" are both dropped. A null key matches
     * no name.
     */
    private static boolean isFilteredHeader(String k) {
        for (String name : filteredHeaders) {
            if (name.equalsIgnoreCase(k)) {
                return true;
            }
        }
        return false;
    }

}
