/*
 * Trims a mini-program error to its length limits and, unless the duplicate filter rejects it,
 * adds its JSON form to the service's mini-program queue. The queue is uploaded once it holds more
 * than 10 entries.
 */
package com.mivaro.statistics;

import com.mivaro.statistics.beans.MiniProgramErr;
import com.mivaro.statistics.executor.SafeRunnable;
import com.mivaro.statistics.tools.CloudyLogger;

public final class MiniProgramErrorTask extends SafeRunnable {
    public final StatisticsService2 service;
    public final MiniProgramErr err;

    public MiniProgramErrorTask(StatisticsService2 service, MiniProgramErr err) {
        this.service = service;
        this.err = err;
    }

    @Override
    public final void doWork() {
        // checkLength runs before the duplicate test and the JSON conversion, so both see the
        // trimmed error.
        err.checkLength();
        if (CloudytraceConfig.isMiniProgramFilterFlag() && StatisticsService2.getMiniProgramQueue(service).contains(err)) {
            CloudyLogger.warnWithTag("addMiniProgramError", "MiniProgramErr 存在重复数据: " + err.toString2());
            return;
        }
        StatisticsService2.getMiniProgramQueue(service).add(err.getJson());
        CloudyLogger.verboseWithTag("addMiniProgramError", err.toString2());
        // The 11th entry triggers "sendQueueMiniProgramError", which sends the list as
        // miniProgramError_data.
        if (StatisticsService2.getMiniProgramQueue(service).size() > 10) {
            service.sendQueue("sendQueueMiniProgramError");
        }
    }
}
