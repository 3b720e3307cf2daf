/*
 * Packages a log file upload request and hands it to the service's executor. When run, it combines
 * the current system info with the caller's data into a package info string. It then builds a
 * LogFileBean stamped with the current time and the caller's upload and delete flags. Finally it
 * submits a LogUploadTask carrying that bean and the caller's listener.
 */
package com.mivaro.statistics;

import com.mivaro.statistics.beans.LogFileBean;
import com.mivaro.statistics.executor.SafeRunnable;
import com.mivaro.statistics.upload.LogUploadTask;
import com.mivaro.statistics.tools.CloudyLogger;
import com.mivaro.statistics.tools.TimeUtils;

public final class UploadLogTask extends SafeRunnable {
    public final StatisticsService2 service;
    public final Object data;
    public final String filePath;
    public final boolean isSendImmediately;
    public final boolean isDeleteLogSourceFile;
    public final boolean isStructured;
    public final boolean isSDKLog;
    public final CloudytraceLogFileUploadListener callback;

    public UploadLogTask(StatisticsService2 service, Object data, String filePath, boolean isSendImmediately, boolean isDeleteLogSourceFile, CloudytraceLogFileUploadListener callback) {
        this.service = service;
        this.data = data;
        this.filePath = filePath;
        this.isSendImmediately = isSendImmediately;
        this.isDeleteLogSourceFile = isDeleteLogSourceFile;
        // This constructor fixes isStructured to true and isSDKLog to false; callers cannot set
        // either.
        this.isStructured = true;
        this.isSDKLog = false;
        this.callback = callback;
    }

    @Override
    public final void doWork() {
        String packageInfo = TimeUtils.buildQueryString(StatisticsService2.getSysInfo(), data);
        LogFileBean logFile = new LogFileBean(TimeUtils.getCurrentTimestamp(), filePath,
                packageInfo, isSendImmediately, isDeleteLogSourceFile, isStructured, isSDKLog);
        CloudyLogger.verboseWithTag("addUploadLogFile",
                "LogFileData{logTime='" + logFile.logTime + "', logPath='" + logFile.logPath + "', logZipPath='" + logFile.logZipPath
                + "', packageInfo='" + logFile.packageInfo + "', isSendImmediately=" + logFile.isSendImmediately
                + ", isDeleteLogSourceFile=" + logFile.isDeleteLogSourceFile + ", isStructured=" + logFile.isStructured
                + ", isSDKLog=" + logFile.isSDKLog + "}");
        // The upload runs on the shared executor, not on the thread running this task, and the
        // callback goes with it to LogUploadTask.
        StatisticsService2.getExecutor(service).execute(new LogUploadTask(logFile, callback));
    }
}
