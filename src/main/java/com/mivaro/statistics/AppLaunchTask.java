/*
 * Records an app launch measurement in the shared launch queue and uploads that queue once it
 * grows past 100 entries.
 */
package com.mivaro.statistics;

import com.mivaro.statistics.agent.outenum.AppLaunchType;
import com.mivaro.statistics.beans.AcsDataBean;
import com.mivaro.statistics.executor.SafeRunnable;
import com.mivaro.statistics.tools.CloudyLogger;
import com.mivaro.statistics.tools.TimeUtils;

public final class AppLaunchTask extends SafeRunnable {
    public final StatisticsService2 service;
    public final String page;
    public final long launchTime;
    public final AppLaunchType appLaunchType;

    public AppLaunchTask(StatisticsService2 service, String page, long launchTime, AppLaunchType appLaunchType) {
        this.service = service;
        this.page = page;
        this.launchTime = launchTime;
        this.appLaunchType = appLaunchType;
    }

    @Override
    public final void doWork() {
        // The record is stamped with the time this task runs, not the caller's time; launchTime
        // and appLaunchType are stored as given.
        AcsDataBean mData = new AcsDataBean(TimeUtils.getCurrentTimestamp(), page, launchTime, appLaunchType);
        StatisticsService2.getAcsQueue(service).add(mData);
        CloudyLogger.verboseWithTag("setAppLaunchTime",
                "AcsData{logTime='" + mData.logTime + "', page='" + mData.page + "', launchTime=" + mData.launchTime
                + ", appLaunchType=" + mData.appLaunchType + "}");
        // The check is strictly greater than 100, so the 101st queued record triggers the upload;
        // sendQueue("sendQueueAcs") packs the whole queue as acs_data.
        if (StatisticsService2.getAcsQueue(service).size() > 100) {
            service.sendQueue("sendQueueAcs");
        }
    }
}
