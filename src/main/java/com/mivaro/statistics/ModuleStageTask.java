/*
 * Applies one timing stage to a module timing record cached by id in the service's module time
 * cache. Intermediate stages set a single start or end field. The moduleEnd stage stamps the
 * record, validates the whole timeline, queues valid records as text for upload, and puts the
 * record back into the cache. A record not found for the id stops processing with a warning.
 */
package com.mivaro.statistics;

import android.text.TextUtils;

import com.mivaro.statistics.agent.outenum.ModuleDataType;
import com.mivaro.statistics.beans.ModuleInfoBean;
import com.mivaro.statistics.beans.ModuleTimeBean;
import com.mivaro.statistics.executor.SafeRunnable;
import com.mivaro.statistics.tools.CloudyLogger;
import com.mivaro.statistics.tools.TimeUtils;
import com.mivaro.statistics.utils.DefaultValues;

public final class ModuleStageTask extends SafeRunnable {
    public final StatisticsService2 service;
    public final String id;
    public final ModuleDataType type;
    public final long time;

    public ModuleStageTask(StatisticsService2 service, String id, ModuleDataType type, long time) {
        this.service = service;
        this.id = id;
        this.type = type;
        this.time = time;
    }

    @Override
    public final void doWork() {
        // A null result is treated as an id that did not come from moduleStart, per the warning
        // below.
        ModuleTimeBean moduleInitData = StatisticsService2.getModuleTimeCache(service).addFirst(new ModuleTimeBean(id));
        if (moduleInitData == null) {
            CloudyLogger.warnWithTag("addModuleInitTimeData", "id不存在，请传入moduleStart返回的值");
            return;
        }
        switch (type) {
            case moduleEnd: {
                moduleInitData.createTime = TimeUtils.getCurrentTimestamp();
                moduleInitData.appVersion = DefaultValues.appVersion;
                moduleInitData.sdkVersion = DefaultValues.sdkVersion;
                moduleInitData.moduleInfo = ModuleInfoBean.create();
                // A negative time keeps the existing moduleEnd value instead of overwriting it.
                if (time >= 0) {
                    moduleInitData.moduleEnd = time;
                }
                // Once invalid_data is true it stays true. Example: moduleStart 100 and moduleEnd
                // 80 make it true at the second step, and the http, json and view pairs are not
                // looked at.
                boolean invalid_data = TextUtils.isEmpty(moduleInitData.moduleId) || TextUtils.isEmpty(moduleInitData.url);
                invalid_data = invalid_data ? true : moduleInitData.moduleStart > moduleInitData.moduleEnd;
                invalid_data = invalid_data ? true : moduleInitData.httpStart > moduleInitData.httpEnd;
                invalid_data = invalid_data ? true : moduleInitData.jsonStart > moduleInitData.jsonEnd;
                invalid_data = invalid_data ? true : moduleInitData.viewStart > moduleInitData.viewEnd;
                // Invalid records are only logged, not queued.
                if (invalid_data) {
                    CloudyLogger.warnWithTag("addModuleInitTimeData", "数据校验失败！(如：url为空、开始时间大于结束时间)");
                } else {
                    CloudyLogger.verboseWithTag("addModuleInitTimeData", moduleInitData.toLogString());
                    String data = moduleInitData.toString();
                    StatisticsService2.getFstQueue(service).add(data);

                    // The 101st queued string triggers "sendQueueFst", which sends the list as
                    // fst_data.
                    if (StatisticsService2.getFstQueue(service).size() > 100) {
                        service.sendQueue("sendQueueFst");
                    }
                }
                // The record is put back into the cache whether it passed validation or not.
                StatisticsService2.getModuleTimeCache(service).put(moduleInitData);
                break;
            }
            case httpStart: {
                // http and json stages go through the bean's setters, while the bean-conversion
                // stages below assign the raw time.
                moduleInitData.setHttpStart(time);
                break;
            }
            case httpEnd: {
                moduleInitData.setHttpEnd(time);
                break;
            }
            case jsonStart: {
                moduleInitData.setJsonStart(time);
                break;
            }
            case jsonEnd: {
                moduleInitData.setJsonEnd(time);
                break;
            }
            case jsonToBeanStart: {
                moduleInitData.jsonToBeanStart = time;
                break;
            }
            case jsonToBeanEnd: {
                moduleInitData.jsonToBeanEnd = time;
                break;
            }
            case viewStart: {
                // View stages ignore negative times, so an earlier valid view time is not
                // replaced.
                if (time >= 0) {
                    moduleInitData.viewStart = time;
                }
                break;
            }
            case viewEnd: {
                if (time >= 0) {
                    moduleInitData.viewEnd = time;
                }
                break;
            }
        }
    }
}
