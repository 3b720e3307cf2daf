/*
 * Builds one performance sample, stamped with the current time, and appends it to the service's
 * perf queue. The 101st queued sample triggers an upload of "sendQueueSysInfo". That queue name is
 * the one buildQueueData packs as perf_data, together with the sys, run, http and time data.
 */
package com.mivaro.statistics;

import com.mivaro.statistics.beans.PerfDataBean;
import com.mivaro.statistics.executor.SafeRunnable;
import com.mivaro.statistics.tools.CloudyLogger;
import com.mivaro.statistics.tools.TimeUtils;

public final class PerfDataTask extends SafeRunnable {
    public final StatisticsService2 service;
    public final String name;
    public final String signalStrength;
    public final String usageTime;
    public final String requestctlongth;
    public final String responsectlongth;

    public PerfDataTask(StatisticsService2 service, String name, String signalStrength, String usageTime, String requestctlongth, String responsectlongth) {
        this.service = service;
        this.name = name;
        this.signalStrength = signalStrength;
        this.usageTime = usageTime;
        this.requestctlongth = requestctlongth;
        this.responsectlongth = responsectlongth;
    }

    @Override
    public final void doWork() {
        // Values are kept as the strings the caller passed. Only createTime is produced here, at
        // the moment the task runs.
        PerfDataBean data = new PerfDataBean(TimeUtils.getCurrentTimestamp(), name, signalStrength, usageTime, requestctlongth, responsectlongth);
        StatisticsService2.getPerfQueue(service).add(data);
        CloudyLogger.verboseWithTag("addPerfData",
                "PerfData{createTime='" + data.createTime + "', name='" + data.name + "', sinalStrength='" + data.signalStrength
                + "', usageTime='" + data.usageTime + "', requestctlongth='" + data.requestctlongth + "', responsectlongth='"
                + data.responsectlongth + "'}");
        if (StatisticsService2.getPerfQueue(service).size() > 100) {
            service.sendQueue("sendQueueSysInfo");
        }
    }
}
