/*
 * Queues network diagnostics for failed requests and runs them one at a time on a background
 * thread. addTask turns an entry's host, exception code and network type into an id and drops it
 * if that id was queued within the last 30 minutes. Otherwise it enqueues a NetCheckTask and
 * starts a worker if none is alive. The worker drains the queue, and each task writes DNS and ping
 * results onto its entry and then passes it on by runtime type. addTask and clearThread lock the
 * instance to share netCheckThread and lastCheckTimes, while the worker polls the thread-safe
 * queue without the lock.
 */
package com.mivaro.statistics.netcheck;

import android.text.TextUtils;

import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.beans.ExceptionEntry;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.beans.JsonEntry;
import com.mivaro.statistics.beans.NetTraceEntry;
import com.mivaro.statistics.crypto.HashUtils;
import com.mivaro.statistics.executor.SafeRunnable;
import com.mivaro.statistics.queue.SendQueues;
import com.mivaro.statistics.tools.CloudyLogger;
import com.mivaro.statistics.tools.TimeUtils;
import com.mivaro.statistics.utils.DeviceUtils2;
import com.mivaro.statistics.utils.StringUtils2;

import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 网络检测任务调度
 */
public class NetCheck {
    public String tag = NetCheck.class.getSimpleName();
    public static NetCheck instance;
    public NetCheckThread netCheckThread;

    /**
     * Capacity matches the size check in addTask. That check and the offer run under one lock and
     * only the worker removes items, so the offer cannot fail for lack of room.
     */
    public final LinkedBlockingQueue<NetCheckTask> taskQueue = new LinkedBlockingQueue<>(100);
    // 每个任务id最近一次检测的时间
    public final HashMap<String, String> lastCheckTimes = new HashMap<>();

    /**
     * Created lazily; synchronized so concurrent first calls get one instance.
     */
    public static synchronized NetCheck getInstance() {
        if (instance == null) {
            instance = new NetCheck();
        }
        return instance;
    }

    /**
     * Returns false for a null entry, a full queue, an empty host, a repeat inside the interval,
     * or any exception such as a malformed URL; true once queued.
     */
    public final synchronized boolean addTask(ExceptionEntry httpInfo) {
        if (httpInfo == null) {
            return false;
        }

        if (taskQueue.size() >= 100) {
            return false;
        }

        try {
            URL url = new URL(httpInfo.getRequestHostUrl());
            String host = url.getHost();

            if (TextUtils.isEmpty(host)) {
                CloudyLogger.warn(tag, "host is empty");
                return false;
            }
            // The same host, code and network type give the same id. A different code or network
            // type for host example.com gets its own 30-minute window.
            String id = HashUtils.hash(host + httpInfo.getExceptionCode() +
                    DeviceUtils2.getNetworkType(StatisticsService2.getContext()));
            String lastCheckTime = lastCheckTimes.get(id);

            if (!TextUtils.isEmpty(lastCheckTime) && !httpInfo.ignoreInterval()) {
                long currTime = TimeUtils.getCorrectedTime();
                long last = StringUtils2.toLong(lastCheckTime);
                // 30 minutes is 1,800,000 ms: a check at T rejects a new entry at T+10 min and
                // accepts one at T+31 min. Entries whose ignoreInterval is true skip this.
                if (currTime - last < 1000 * 60 * 30) {
                    CloudyLogger.warn(tag, "task taskQueue repeat: " + host);
                    return false;
                }
            }

            taskQueue.offer(new NetCheckTask(id, httpInfo, host));
            // The time is recorded when the task is queued, not when it runs.
            lastCheckTimes.put(id, String.valueOf(TimeUtils.getCorrectedTime()));
            if (netCheckThread == null || !netCheckThread.isAlive()) {
                netCheckThread = new NetCheckThread();
                netCheckThread.start();
                CloudyLogger.verbose(tag, "create thread!");
            }
            CloudyLogger.verbose(tag, "Task Check...");
        } catch (Throwable t) {
            CloudyLogger.logExceptionWithTag(tag, t);
            return false;
        }
        return true;
    }

    /**
     * 执行检测任务的线程
     */
    public final class NetCheckThread extends Thread {

        public NetCheckThread() {
            super("statistics:NetCheck");
        }

        @Override
        public final void run() {
            try {
                NetCheckTask task;
                // poll does not block, so the thread ends once the queue is empty instead of
                // waiting for more work.
                while ((task = taskQueue.poll()) != null) {
                    CloudyLogger.verbose(tag, "task Thread run size: " + taskQueue.size());
                    task.run();
                }
            } catch (Exception e) {
                CloudyLogger.logExceptionWithTag(tag, e);
            }
            // Also reached after an exception stops the loop; clearThread then starts a worker for
            // any tasks left.
            clearThread();
            CloudyLogger.verbose(tag, "task Thread complete...");
        }
    }

    /**
     * The lock covers this case: addTask saw this thread still alive and did not start one. If
     * tasks arrived after the last poll, a new worker starts here.
     */
    private synchronized void clearThread() {
        netCheckThread = null;
        if (!taskQueue.isEmpty()) {
            netCheckThread = new NetCheckThread();
            netCheckThread.start();
        }
    }

    public final class NetCheckTask extends SafeRunnable {
        public String taskId;
        public String host;
        public ExceptionEntry info;

        public NetCheckTask(String id, ExceptionEntry info, String host) {
            this.taskId = id;
            this.host = host;
            this.info = info;
        }

        @Override
        public final void doWork() {
            try {
                long startTime = TimeUtils.getCorrectedTime();
                ArrayList<InetAddress> ipList = new ArrayList<>();
                if (DnsUtils.instance == null) {
                    DnsUtils.instance = new DnsUtils();
                }
                String dnsVal = DnsUtils.diagnoseDns(host, ipList);
                info.setDnsValue(dnsVal);

                if (PingUtils.instance == null) {
                    PingUtils.instance = new PingUtils();
                }
                // Ping targets the host name, not the addresses gathered in ipList.
                String pingVal = PingUtils.ping(host);
                info.setPingValue(pingVal.trim());
                info.setTraceRouteValue("");

                long taskTime = TimeUtils.getCorrectedTime() - startTime;

                CloudyLogger.verbose(tag, "net check task time: " + taskTime + "ms, id: " + taskId);
                CloudyLogger.verbose(tag, "\nDnsValue ===>>" + info.getDnsValue());
                CloudyLogger.verbose(tag, "\nPingValue===>>" + info.getPingValue());
            } catch (Throwable e) {
                // 检测失败时仍然上报原始数据
            }

            // Reached whether or not the diagnosis succeeded. Types are tested in this order, and
            // an entry matching none of them is not sent here.
            if (info instanceof HttpInformationEntry) {
                SendQueues.recordHttpEntry((HttpInformationEntry) info);
            } else if (info instanceof JsonEntry) {
                SendQueues.addWebViewError((JsonEntry) info);
            } else if (info instanceof NetTraceEntry) {
                NetTraceEntry webViewError = (NetTraceEntry) info;
                // The category becomes the sub-key under "info" for a map of url, ping, dns,
                // tracert and code values.
                String subKey =webViewError.category;
                Map<String, String> tempMap = new HashMap<>();
                tempMap.put("url", ((NetTraceEntry) info).getRequestHostUrl());
                tempMap.put("ping", ((NetTraceEntry) info).getPingValue());
                tempMap.put("dns", ((NetTraceEntry) info).getDnsValue());
                tempMap.put("tracert", ((NetTraceEntry) info).traceRouteValue);
                tempMap.put("code", ((NetTraceEntry) info).getExceptionCode());
                CloudytraceStatisticsProcessor.setCustomData("info",subKey,tempMap);
            }
        }
    }
}
