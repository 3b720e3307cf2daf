/*
 * Turns one business error report into a BusiErrorBean and checks it before queuing. Empty
 * optional fields get defaults, and the report is dropped if a required field is empty. An
 * overlong errDetail is truncated. When filtering is on, reports with status "3" are compared
 * against a rolling window of recent errors kept on the service. The bean then goes to either the
 * JSON or the text business queue, chosen by the cloud config, and that queue is uploaded once it
 * holds more than 10 items.
 */
package com.mivaro.statistics;

import android.text.TextUtils;

import com.mivaro.statistics.beans.BusiErrorBean;
import com.mivaro.statistics.executor.SafeRunnable;
import com.mivaro.statistics.tools.CloudyLogger;
import com.mivaro.statistics.tools.TimeUtils;

public final class BusiErrorTask extends SafeRunnable {
    public final StatisticsService2 service;
    public final String module;
    public final String activityName;
    public final String errInterface;
    public final String errCode;
    public final String errDetail;
    public final String cost;
    public final String status;
    public final String hiro_trace_id;
    public final String errType;

    public BusiErrorTask(StatisticsService2 service, String module, String activityName, String errInterface, String errCode, String errDetail, String cost, String status, String hiro_trace_id, String errType) {
        this.service = service;
        this.module = module;
        this.activityName = activityName;
        this.errInterface = errInterface;
        this.errCode = errCode;
        this.errDetail = errDetail;
        this.cost = cost;
        this.status = status;
        this.hiro_trace_id = hiro_trace_id;
        this.errType = errType;
    }

    @Override
    public final void doWork() {
        BusiErrorBean data = new BusiErrorBean();
        data.createTime = TimeUtils.getCurrentTimestamp();
        data.module = module;
        data.activityName = activityName;
        data.errInterface = ("".equals(errInterface) || TextUtils.isEmpty(errInterface) ? "" : errInterface);
        data.errCode = errCode;
        data.errDetail = errDetail;
        // An empty or null cost becomes "0"; errInterface and traceId become "" instead.
        data.cost = ("".equals(cost) || TextUtils.isEmpty(cost) ? "0" : cost);
        data.status = status;
        data.traceId = ("".equals(hiro_trace_id) || TextUtils.isEmpty(hiro_trace_id) ? "" : hiro_trace_id);
        data.errType = errType;
        // module, activityName, status and errType are required, and the report is dropped if any
        // one is null or empty. errCode, errDetail and cost may be empty.
        if (TextUtils.isEmpty(data.module) || TextUtils.isEmpty(data.activityName) || TextUtils.isEmpty(data.status) || TextUtils.isEmpty(data.errType)) {
            CloudyLogger.warnWithTag("addBusiExceptionData", "业务数据添加失败，必填字段为空！");
            return;
        }
        // Keeps the first 4000 characters and appends "...", so a 5000-character detail becomes
        // 4003 characters.
        if (!TextUtils.isEmpty(data.errDetail) && data.errDetail.length() > 4000) {
            data.errDetail = data.errDetail.substring(0, 4000) + "...";
            CloudyLogger.warn("BusinessErrorData.errDetail>4000,截断操作");
        }
        // The status "3" test reads the task field, which is the same value copied into
        // data.status. The duplicate test uses BusiErrorBean.equals against each entry in the
        // window.
        if (CloudytraceConfig.isBusiErrorFilterFlag() && status.equals("3")) {
            boolean exist = false;
            for (int i = 0; i < StatisticsService2.getRecentBusiErrors(service).size(); i++) {
                if (StatisticsService2.getRecentBusiErrors(service).get(i).equals(data)) {
                    exist = true;
                    break;
                }
            }
            if (exist) {
                CloudyLogger.warnWithTag("addBusiExceptionData", "自定义异常类型重复，忽略添加！");
                return;
            }
            // Drops the oldest entry before adding once the window holds 20, so the window never
            // exceeds 20. It only feeds this duplicate check and is never uploaded.
            if (StatisticsService2.getRecentBusiErrors(service).size() >= 20) {
                StatisticsService2.getRecentBusiErrors(service).remove(0);
            }
            StatisticsService2.getRecentBusiErrors(service).add(data);
        }
        CloudyLogger.verboseWithTag("addBusiExceptionData",
                "BusinessErrorData{createTime='" + data.createTime + "', module='" + data.module + "', activityName='" + data.activityName
                + "', errInterface='" + data.errInterface + "', errCode='" + data.errCode + "', errDetail='" + data.errDetail + "', cost='" + data.cost
                + "', status='" + data.status + "', hiro_trace_id='" + data.traceId + "', errType='" + data.errType + "', exclusive='" + data.exclusive
                + "'}");
        // useJsonBusi picks the queue. JSON beans are sent under "sendQueueBusiJson" and text rows
        // under "sendQueueBusi". In both cases the 11th queued item triggers the upload.
        if (service.getCloudConfig().useJsonBusi) {
            StatisticsService2.getBusinessJsonQueue(service).add(data.toJson());
            if (StatisticsService2.getBusinessJsonQueue(service).size() > 10) {
                service.sendQueue("sendQueueBusiJson");
            }
        } else {
            StatisticsService2.getBusinessQueue(service).add(data.toString());
            if (StatisticsService2.getBusinessQueue(service).size() > 10) {
                service.sendQueue("sendQueueBusi");
            }
        }
    }
}
