/*
 * Sets all request, parse and bean-conversion timestamps of a cached module timing record in one
 * call, each passed through TimeUtils.correctTime first. Unlike the moduleEnd stage of
 * ModuleStageTask, it neither puts the record back into the cache nor queues it. A later moduleEnd
 * call does that. When no record matches the id, it only logs a warning.
 */
package com.mivaro.statistics;

import com.mivaro.statistics.beans.ModuleTimeBean;
import com.mivaro.statistics.executor.SafeRunnable;
import com.mivaro.statistics.tools.CloudyLogger;
import com.mivaro.statistics.tools.TimeUtils;

public final class ModuleTimeTask extends SafeRunnable {
    public final StatisticsService2 service;
    public final String id;
    public final long requestStart;
    public final long requestEnd;
    public final long parseStart;
    public final long parseEnd;
    public final long beanStart;
    public final long beanEnd;

    public ModuleTimeTask(StatisticsService2 service, String id, long requestStart, long requestEnd, long parseStart, long parseEnd, long beanStart, long beanEnd) {
        this.service = service;
        this.id = id;
        this.requestStart = requestStart;
        this.requestEnd = requestEnd;
        this.parseStart = parseStart;
        this.parseEnd = parseEnd;
        this.beanStart = beanStart;
        this.beanEnd = beanEnd;
    }

    @Override
    public final void doWork() {
        ModuleTimeBean moduleInitData = StatisticsService2.getModuleTimeCache(service).addFirst(new ModuleTimeBean(id));
        if (moduleInitData != null) {
            // The http and json pairs use setters, while jsonToBeanStart and jsonToBeanEnd are
            // assigned directly after correction.
            moduleInitData.setHttpStart(TimeUtils.correctTime(requestStart));
            moduleInitData.setHttpEnd(TimeUtils.correctTime(requestEnd));
            moduleInitData.setJsonStart(TimeUtils.correctTime(parseStart));
            moduleInitData.setJsonEnd(TimeUtils.correctTime(parseEnd));
            moduleInitData.jsonToBeanStart = TimeUtils.correctTime(beanStart);
            moduleInitData.jsonToBeanEnd = TimeUtils.correctTime(beanEnd);
            CloudyLogger.verboseWithTag("setModuleTime", moduleInitData.toLogString());
        } else {
            CloudyLogger.warnWithTag("setModuleTime", "id不存在，请传入moduleStart返回的值");
        }
    }
}
