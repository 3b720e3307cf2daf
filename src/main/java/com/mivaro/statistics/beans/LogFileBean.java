package com.mivaro.statistics.beans;

/**
 * A log file waiting to be uploaded, and how to upload it.
 */
public class LogFileBean {
    public String logTime;
    public String logPath;
    public String logZipPath;
    public String packageInfo;
    public boolean isSendImmediately;
    public boolean isDeleteLogSourceFile;
    public boolean isStructured;
    public boolean isSDKLog;

    public LogFileBean() {
    }

    public LogFileBean(String logTime, String logPath, String packageInfo, boolean isSendImmediately, boolean isDeleteLogSourceFile, boolean isStructured, boolean isSDKLog) {
        this.logTime = logTime;
        this.logPath = logPath;
        this.packageInfo = packageInfo;
        this.isSendImmediately = isSendImmediately;
        this.isDeleteLogSourceFile = isDeleteLogSourceFile;
        this.isStructured = isStructured;
        this.isSDKLog = isSDKLog;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    public org.json.JSONObject toJson() {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("logTime", logTime);
            json.put("logPath", logPath);
            json.put("logZipPath", logZipPath);
            json.put("packageInfo", packageInfo);
            json.put("isSendImmediately", isSendImmediately);
            json.put("isDeleteLogSourceFile", isDeleteLogSourceFile);
            json.put("isStructured", isStructured);
            json.put("isSDKLog", isSDKLog);
        } catch (org.json.JSONException ignored) {
        }
        return json;
    }
}
