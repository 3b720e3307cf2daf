/*
 * Watches the main thread's message loop for long-running messages by installing a Printer as the
 * main Looper's message logger. Looper calls that printer once before and once after dispatching
 * each message, so the first call starts a measure and the second ends it. While a measure runs, a
 * task on a private HandlerThread samples the main-thread stack into extraInfo, first after
 * config.adrThreshold ms and then every 52 ms, and starts AnrCatcher's process scan once 5000 ms
 * have passed. When a measure ends past the ADR threshold, a MonitorRecord is either posted to the
 * statistics work handler or, past 5000 ms with ANR enabled, held as AnrCatcher's pending record.
 */
package com.mivaro.statistics.tools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Printer;

import androidx.annotation.UiThread;

import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.beans.CacheMap;
import com.mivaro.statistics.beans.MonitorEvent;
import com.mivaro.statistics.beans.MonitorRecord;
import com.mivaro.statistics.codec.StringCodec;
import com.mivaro.statistics.config.CloudConfig;
import com.mivaro.statistics.executor.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

/**
 * ADR/ANR监控
 */
@SuppressWarnings("all")
public final class AdrAnrMonitor {
    public static AdrAnrMonitor instance;
    public static final List<MonitorEvent> eventQueue = new ArrayList<>();
    /**
     * Created by the constructor and handed to the main Looper by start(), which calls
     * getInstance() first so the printer exists before it is installed.
     */
    public static MessageLogger messagePrinter;
    /**
     * Both flags are read again from TimeUtils on each start(); isAdrTimeout and isAnrTimeout
     * return false while their flag is off, so a disabled kind never produces a record.
     */
    public static boolean adrEnabled = false;
    public static boolean anrEnabled = false;
    /**
     * 是否监控中
     */
    public static volatile boolean monitoring = false;
    /**
     * 监控中采集主线程堆栈的间隔毫秒数（约3帧）
     */
    public final long frameIntervalMs = 52;
    /**
     * 判断ANR的毫秒数（5000毫秒，即5秒）
     */
    public final long anrThresholdMs = 5000;
    public CloudConfig config;
    /**
     * Main-thread stack samples for the current measure, keyed by the encoded first element that
     * TimeUtils.getMainThreadStack() returns; cleared by each startMonitoring.
     */
    public final CacheMap<String, String> extraInfo = new CacheMap<>();
    /**
     * 监控开始时间
     */
    public long startTime = 0L;
    /**
     * Counts the measures started, so a check that ran across a restart does not post a second one.
     */
    public int measure = 0;
    /**
     * 监控的时长
     */
    public long elapsedMs = 0L;
    /**
     * Runs on monitorHandler's thread. It reads measure before sampling, so if the watched message
     * ends and a new one starts during this run, the check below sees a changed count and leaves
     * rescheduling to the new measure's own post.
     */
    public SafeRunnable frameCheckTask = new SafeRunnable() {
        @Override
        public final void doWork() {
            final int begun = measure;
            AdrAnrMonitor.recordProcessInfo(AdrAnrMonitor.this);
            if (AdrAnrMonitor.isAnrEnabled()) {
                // Wall time since startTime is used here; calling getElapsed() would fix its
                // cached value mid-measure, and the end-of-message checks in println would then
                // see that early figure.
                long elapsedMs = System.currentTimeMillis() - startTime;
                if (elapsedMs > 5000) {
                    AnrCatcher.startAnrScan();
                }
            }
            synchronized (AdrAnrMonitor.class) {
                // A measure restarted while this ran has posted its own check already.
                if (AdrAnrMonitor.isMonitoring() && measure == begun) {
                    // Repeats every frameIntervalMs (52 ms) for as long as the same message is
                    // still running; cancelCheck removes any pending post.
                    monitorHandler.postDelayed(frameCheckTask, frameIntervalMs);
                }
            }
        }
    };
    public Handler monitorHandler;

    public AdrAnrMonitor() {
        // Sampling runs on this dedicated thread rather than on the main thread it measures. The
        // cloud config is read only here, so adrThreshold is taken from the service at
        // construction.
        HandlerThread handlerThread = new HandlerThread("statistics:AdrMonitor");
        handlerThread.start();
        monitorHandler = new Handler(handlerThread.getLooper());
        messagePrinter = new MessageLogger();
        this.config = StatisticsService2.getInstance().getCloudConfig();
    }

    public static AdrAnrMonitor getInstance() {
        if (instance == null) {
            synchronized (AdrAnrMonitor.class) {
                if (instance == null) {
                    instance = new AdrAnrMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * 开启监控
     */
    public static void start() {
        // Does nothing while a measure is running or before the service is ready to collect; if
        // neither ADR nor ANR is enabled, no monitor is created and no printer is installed.
        if (!monitoring && StatisticsService2.getInstance().isReadyToCollect()) {
            adrEnabled = TimeUtils.shouldCatchAdrUnits();
            anrEnabled = TimeUtils.isHttpMonitorEnabled();
            if (adrEnabled || anrEnabled) {
                getInstance();
                if (adrEnabled && anrEnabled) {
                    CloudyLogger.verboseWithTag("CatchAdrUnits", "ADR,ANR Monitor Start!");
                } else if  (adrEnabled) {
                    CloudyLogger.verboseWithTag("CatchAdrUnits", "ADR Monitor Start!");
                } else if (anrEnabled) {
                    CloudyLogger.verboseWithTag("CatchAdrUnits", "ANR Monitor Start!");
                }
                // From here each main-thread message causes two println calls; the first measure
                // starts on the first of them, not here.
                Looper.getMainLooper().setMessageLogging(messagePrinter);
            }
        }
    }

    /**
     * 关闭监控
     */
    public static void stop() {
        if (monitoring) {
            CloudyLogger.verboseWithTag("CatchAdrUnits", "ADR/ANR Monitor Stop!");
            // Clearing the Looper's logger stops println from being called, so no further measure
            // starts or ends.
            Looper.getMainLooper().setMessageLogging((Printer) null);
        }
    }

    /**
     * 主线程消息监控
     */
    public final class MessageLogger implements Printer {
        @Override
        public final void println(String msg) {
            // monitoring true means this call follows a dispatched message; false means a message
            // is about to be dispatched.
            if (isMonitoring()) {
                cancelCheck(AdrAnrMonitor.this);
                // Example with adrThreshold 1000 and both kinds enabled: a 1200 ms message gives a
                // record of 72 frames (1200 / 16.6 = 72.3) posted to the work handler; a 6000 ms
                // one is parked with AnrCatcher instead. With ADR disabled no record is made at
                // all.
                if (isAdrTimeout(AdrAnrMonitor.this)) {
                    MonitorRecord monitorRecord = new MonitorRecord(elapsedOf(AdrAnrMonitor.this),
                            getFrameCount(AdrAnrMonitor.this), getExtraKey());
                    if (isAnrTimeout(AdrAnrMonitor.this)) {
                        AnrCatcher.setPendingRecord(monitorRecord);
                    } else {
                        StatisticsService2.getInstance();
                        StatisticsService2.getWorkHandler().post(monitorRecord);
                    }
                }
            } else {
                startMonitoring(AdrAnrMonitor.this);
            }
        }
    }

    public static boolean isMonitoring() {
        return monitoring;
    }

    public static boolean isAnrEnabled() {
        return anrEnabled;
    }

    public static long getStartTime(AdrAnrMonitor instance) {
        return instance.startTime;
    }

    public static SafeRunnable getFrameCheckTask(AdrAnrMonitor instance) {
        return instance.frameCheckTask;
    }

    public static Handler getMonitorHandler(AdrAnrMonitor instance) {
        return instance.monitorHandler;
    }

    /**
     * 开始监控
     */
    public static synchronized void startMonitoring(AdrAnrMonitor instance) {
        // Static synchronized, so it holds the same class lock as cancelCheck and the sampling
        // task's reschedule. Resets the per-measure state: new startTime, bumped measure, cleared
        // cached elapsed and samples. The first sample waits adrThreshold ms, so messages shorter
        // than that are never sampled.
        if (!monitoring) {
            monitoring = true;
            instance.startTime = System.currentTimeMillis();
            instance.measure++;
            instance.elapsedMs = 0;
            instance.extraInfo.clear();
            // Lets any scan left from an earlier measure end two seconds after this message
            // starts.
            AnrCatcher.scheduleReset();
            instance.monitorHandler.postDelayed(instance.frameCheckTask, instance.config.adrThreshold);
        }
    }

    /**
     * 取消检查
     */
    public static void cancelCheck(AdrAnrMonitor instance) {
        synchronized (AdrAnrMonitor.class) {
            // Only the first call after a start clears monitoring; removeCallbacks drops a pending
            // sample but cannot stop one already running, which is what the measure check in
            // frameCheckTask handles.
            if (monitoring) {
                monitoring = false;
                instance.monitorHandler.removeCallbacks(instance.frameCheckTask);
            }
        }
    }

    /**
     * 获取监控的总共卡住的毫秒数
     */
    public final long getElapsed() {
        // Computed once per measure and cached, so the several checks in println agree on one
        // value; stays 0 before any measure has started.
        if (elapsedMs == 0 && startTime != 0) {
            elapsedMs = System.currentTimeMillis() - startTime;
        }
        return elapsedMs;
    }

    public static long elapsedOf(AdrAnrMonitor instance) {
        return instance.getElapsed();
    }

    /**
     * 获取主线程消息消耗的总帧数
     */
    public static int getFrameCount(AdrAnrMonitor instance) {
        // 16.6 ms is one frame at 60 fps; e.g. 500 ms gives 30 frames (30.12 truncated).
        return (int) (instance.getElapsed() / 16.6f);
    }

    @UiThread
    public final String getExtraKey() {
        return extraInfo.key;
    }

    /**
     * 记录stack
     */
    public static void recordProcessInfo(AdrAnrMonitor instance) {
        try {
            // A null result means nothing is recorded for this tick; any exception is logged and
            // swallowed, so the repeating task keeps its schedule.
            String[] ret = TimeUtils.getMainThreadStack();
            if (ret == null) {
                return;
            }
            instance.extraInfo.put(StringCodec.encode(ret[0]), ret[1]);
        } catch (Throwable t) {
            CloudyLogger.logExceptionWithTag("CatchAdrUnits", t);
        }
    }

    /**
     * adr是否达到阈值
     */
    public static boolean isAdrTimeout(AdrAnrMonitor instance) {
        return adrEnabled && instance.getElapsed() > instance.config.adrThreshold;
    }

    /**
     * anr是否达到阈值
     */
    public static boolean isAnrTimeout(AdrAnrMonitor instance) {
        // Uses the literal 5000 ms, equal to anrThresholdMs, for the ANR cut-off.
        return anrEnabled && instance.getElapsed() > 5000L;
    }
}
