/*
 * Does the per-tick batching queued by LoopSendTask. Every bucket first advances its timer. A
 * bucket ready to upload yields its memory data, plus a batch of failed rows when that data was
 * non-empty. A bucket that is not uploading but is due for disk insert moves its memory events to
 * disk. SysData is fetched lazily once per run and shared, and all uploads go out in one
 * uploadBizDataList call.
 */
package com.mivaro.sastatistics.tools;

import com.mivaro.sastatistics.tools.entity.AbsBizData;
import com.mivaro.sastatistics.tools.entity.SysData;
import com.mivaro.sastatistics.tools.entity.UploadData;

import java.util.ArrayList;
import java.util.List;

public final class TimingUploadTask implements Runnable {

    private final StatisticsService2 service;

    public TimingUploadTask(StatisticsService2 service) {
        this.service = service;
    }

    @Override
    public void run() {
        List<UploadData> dataList = new ArrayList<>();
        SysData data = null;
        for (AbsBizData item : StatisticsService2.getConfig(service).getBizDataMap()) {
            // increase timing
            item.timingIncrease();
            if (item.isUpload()) {
                if (null == data) {
                    data = StatisticsService2.getSysInfo(service).getSysData();
                }
                UploadData uploadData = StatisticsService2.toUploadData(data, item);
                // Failed rows are retried only alongside fresh data; an empty bucket returns null
                // and skips them.
                if (uploadData != null) {
                    dataList.add(uploadData);
                    uploadData = item.selectUploadFailDataGroupBySysData(item.getMaxSize());
                    if (uploadData != null) {
                        dataList.add(uploadData);
                    }
                }
                continue;
            }
            if (item.isInsertDisk()) {
                if (null == data) {
                    data = StatisticsService2.getSysInfo(service).getSysData();
                }
                List<AbsBizData.Info> list = item.getMemoryBizInfoList();
                // The list is cleared only when the insert succeeds, so a failed insert keeps the
                // events in memory.
                if (item.insertDisk(item.getType(), data, list)) {
                    list.clear();
                }
            }
        }
        StatisticsService2.uploadBizDataList(service, dataList);
    }
}
