/*
 * One row of the stored event table: generated id, type code, upload status, and the event and
 * system-data JSON. AbsBizData builds these when persisting events and reads them back when
 * reloading failed uploads.
 */
package com.mivaro.sastatistics.tools.entity;

/**
 * 数据库表中bizData对应的实体
 */
public class BizDbDataEntity {
    /**
     * Filled in after insert; AbsBizData copies it into Info.logId so rows can later be deleted or
     * updated by id.
     */
    public long logId;
    //日志类型
    public int logType;
    //上传结果的状态，0表示未上传，1表示上传失败
    public int logUploadStatus = 0;
    //日志业务数据json字符串
    public String logBizContent;

    /**
     * JSON of the system data, identical for every row inserted in one batch. The reload path
     * groups rows by this exact string.
     */
    public String logSysContent;


    public BizDbDataEntity() {}


    public BizDbDataEntity(long logId) {
        this.logId = logId;
    }

    /**
     * Status stays 0 unless setLogUploadStatus changes it.
     */
    public BizDbDataEntity(int logType, String logBizContent, String logSysContent) {
        this.logType = logType;
        this.logBizContent = logBizContent;
        this.logSysContent = logSysContent;
    }

    public String getLogBizContent() {
        return logBizContent;
    }

    public long getLogId() {
        return logId;
    }

    public String getLogSysContent() {
        return logSysContent;
    }

    public int getLogType() {
        return logType;
    }

    public int getLogUploadStatus() {
        return logUploadStatus;
    }

    /**
     * Builds a readable summary that leaves out the id and the system content.
     */
    public String insertLog() {
        return "logType=" + logType + ",logBizContent=" + logBizContent;
    }

    public void setLogBizContent(String logBizContent) {
        this.logBizContent = logBizContent;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public void setLogSysContent(String logSysContent) {
        this.logSysContent = logSysContent;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public void setLogUploadStatus(int logUploadStatus) {
        this.logUploadStatus = logUploadStatus;
    }
}
