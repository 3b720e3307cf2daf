/*
 * Checks whether a long main-thread stall has become a system ANR and uploads a text report if so.
 * AdrAnrMonitor calls startAnrScan once a message has run past 5 seconds; it starts a thread that
 * polls ActivityManager every 500 ms for this package's process in the NOT_RESPONDING state. The
 * poll ends when that ANR is found, which builds and queues a report, or when scanning is cleared
 * by the reset that scheduleReset posts as the next measure starts. If no ANR was found, the
 * MonitorRecord AdrAnrMonitor left as pendingRecord is run instead. The static flags and
 * pendingRecord are the only state these paths share.
 */
package com.mivaro.statistics.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.beans.AnrData;
import com.mivaro.statistics.beans.MonitorRecord;
import com.mivaro.statistics.executor.SafeRunnable;
import com.mivaro.statistics.executor.ThreadPools;
import com.mivaro.statistics.upload.SendDataTask;
import com.mivaro.statistics.utils.RuntimeInfo;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ANR数据采集
 */
@SuppressWarnings("all")
public final class AnrCatcher {
    /**
     * Set when a scan starts and cleared only by resetScanning; startAnrScan does nothing while it
     * is set, and the poll loop runs until it is cleared.
     */
    public static volatile boolean scanning;
    /**
     * False from the start of a scan until scheduleReset has queued its reset, so repeated measure
     * starts queue only one reset task.
     */
    public static volatile boolean idle = true;
    /**
     * Set from the main thread through setPendingRecord and read on the poll thread; cleared after
     * an ANR is found or after the record has been run.
     */
    public static MonitorRecord pendingRecord;

    public static void setPendingRecord(MonitorRecord record) {
        pendingRecord = record;
    }

    public static void scheduleReset() {
        if (!idle) {
            idle = true;
            StatisticsService2.getInstance();
            // The reset runs 2000 ms later on the work handler, so the poll thread keeps checking
            // for that long after the next message starts.
            StatisticsService2.getWorkHandler().postDelayed(new SafeRunnable() {
                @Override
                public final void doWork() {
                    resetScanning();
                }
            }, 2000);
        }
    }

    public static synchronized void startAnrScan() {
        if (!scanning) {
            scanning = true;
            idle = false;
            // The stack info is taken now, on the calling sampler thread, from the samples
            // gathered so far, and is carried into the report if the poll thread later finds the
            // ANR.
            final String processKey = TimeUtils.getAnrThreadInfo(AdrAnrMonitor.getInstance().getExtraKey());
            ThreadPools.runInNewThread(new SafeRunnable() {
                @Override
                public final void doWork() {
                CloudyLogger.warnWithTag("CatchAnrUnits", "扫描ANR进程...");
                final String currentProcess = StatisticsService2.getContext().getPackageName();
                ActivityManager am = (ActivityManager)StatisticsService2.getContext().getSystemService(Context.ACTIVITY_SERVICE);
                // Returning here leaves scanning set until the reset posted by scheduleReset
                // clears it.
                if (am == null) {
                    CloudyLogger.errorWithTag("CatchAnrUnits","ActivityManager is null");
                    return;
                }
                while (isScanning()) {
                    try {
                        // Sleeps before each check, so the first check comes 500 ms after the scan
                        // starts; an interrupt only cuts the wait short.
                        Thread.sleep(500L);
                    } catch (InterruptedException ie) {
                    }
                    List<ActivityManager.ProcessErrorStateInfo> processErrorList = am.getProcessesInErrorState();
                    if (processErrorList != null) {
                        for (ActivityManager.ProcessErrorStateInfo info : processErrorList) {
                            // Only the process whose name equals the package name matches;
                            // processes running under a suffixed name are not matched.
                            if ((info.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) && (info.processName.equals(currentProcess))) {
                                CloudyLogger.errorWithTag("CatchAnrUnits","发现ANR进程！添加到ANR队列");
                                reportAnr(info, processKey);
                                TimeUtils.markNormalExit();
                                // Clearing the pending record keeps the same stall from also being
                                // sent as an ordinary record.
                                clearPending();
                                return;
                            }
                        }
                    }
                }
                CloudyLogger.warnWithTag("CatchAnrUnits","未发现ANR进程！");
                // Reached only after scanning has been reset; the pending record is run directly
                // on this poll thread rather than posted to the work handler.
                if (getPendingRecord() != null) {
                    getPendingRecord().run();
                    clearPending();
                }
                }
            });
        }
    }

    public static MonitorRecord clearPending() {
        return pendingRecord = null;
    }

    public static MonitorRecord getPendingRecord() {
        return pendingRecord;
    }

    public static boolean isScanning() {
        return scanning;
    }

    public static boolean resetScanning() {
        return scanning = false;
    }

    /**
     * 上报ANR数据
     *
     * @param errorState ANR进程信息
     * @param processKey 主线程堆栈信息
     */
    public static void reportAnr(ActivityManager.ProcessErrorStateInfo errorState, String processKey) {
        StringBuilder head = new StringBuilder(32).append("----- pid ").append(errorState.pid)
                .append(" at ").append(TimeUtils.getCurrentTimeString()).append(" -----");
        StringBuilder tail = new StringBuilder().append("----- end ").append(errorState.pid).append(" -----");
        StringBuilder deviceInfo = new StringBuilder();
        // 采集设备信息
        try {
            // Reads every declared field of Build by reflection with a null receiver; a field
            // whose read fails or whose value is null throws, and the inner catch skips just that
            // field.
            Field[] deviceFields = Build.class.getDeclaredFields();
            deviceInfo.append("--DEVICE INFO--").append("\n");
            for (Field field : deviceFields) {
                try {
                    field.setAccessible(true);
                    String value = field.get(null).toString();
                    deviceInfo.append(field.getName());
                    deviceInfo.append("=");
                    deviceInfo.append(value);
                    deviceInfo.append("\n");
                } catch (Exception ex) {
                }
            }
        } catch (Exception ex) {
        }
        // 采集运行时信息
        RuntimeInfo.refresh();
        StringBuilder runtimeInfo = new StringBuilder()
                .append("--RUNTIME INFO--").append("\n")
                .append("sysCpuRate=").append(RuntimeInfo.sysCpuRate).append("%").append("\n")
                .append("appCpuRate=").append(RuntimeInfo.appCpuRate).append("%").append("\n")
                .append("sysTotalMemory=").append(RuntimeInfo.sysTotalMemory).append(" KB").append("\n")
                .append("sysAvailableMemory=").append(RuntimeInfo.sysAvailableMemory).append(" KB").append("\n")
                .append("appMaxAvailableMemory=").append(RuntimeInfo.appMaxAvailableMemory).append(" KB").append("\n")
                .append("appUsedMemory=").append(RuntimeInfo.appUsedMemory).append(" KB").append("\n")
                .append("sysAvailableDisk=").append(RuntimeInfo.sysAvailableDisk).append(" KB").append("\n");
        try {
            // Report layout: head line with pid and time, the system's long message, the device
            // and runtime blocks, the stack info, then the end line.
            String content = new StringBuilder(256)
                    .append(head.toString()).append("\n")
                    .append(errorState.longMsg).append("\n")
                    .append(deviceInfo).append("\n")
                    .append(runtimeInfo).append("\n")
                    .append(processKey).append("\n")
                    .append(tail.toString()).append("\n")
                    .toString();
            AnrData anrData = new AnrData();
            anrData.timestamp = TimeUtils.getCurrentTimestamp();
            anrData.content = content;
            Map<String, Object> _params = new HashMap<>();
            StatisticsService2.getInstance();
            _params.put("sys_data", StatisticsService2.getSysInfo().toString());
            _params.put("anr_data", anrData.toString());
            // Stored under the sendQueueAnr queue name and then sent at once by a SendDataTask on
            // the HTTP pool instead of waiting for a batch.
            EventSender.store("sendQueueAnr", _params);
            ThreadPools.getHttpPool().execute(new SendDataTask("sendQueueAnr"));
        } catch (Exception ex) {
            CloudyLogger.logExceptionWithTag("CatchAnrUnits", ex);
        }
    }
}
