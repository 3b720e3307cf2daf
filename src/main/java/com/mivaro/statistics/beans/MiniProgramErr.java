/*
 * Holds one mini-program error report as strings, with logTime stamped when the object is built.
 * checkLength caps the two large text fields before the report is stored, and getJson and
 * toString2 give its JSON form. equals and hashCode use only the eight identifying fields. equals
 * also accepts a JSONObject in getJson's key layout, so a stored JSON record can be matched
 * against a new instance to find duplicates.
 */
package com.mivaro.statistics.beans;

import android.text.TextUtils;

import com.mivaro.statistics.tools.CloudyLogger;
import com.mivaro.statistics.tools.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class MiniProgramErr {

    //错误类型，0系统错误、1业务错误
    public static final String BIZ_ERR = "1";
    /**
     * Used as values of errorType.
     */
    public static final String SYS_ERR = "0";
    public String app;
    public String costTime;
    public String errorCode;
    public String errorDetail;
    public String errorInterface;
    public String errorType;
    public String jsSdkVersion;
    public String logTime;
    public String pageUrl;
    public String sminipExclusive;
    public String sminipId;
    public String sminipSdkVersion;
    public String subType;

    /**
     * Every field starts empty rather than null, so the JSON-based equals branch and isEmpty work
     * without null checks.
     */
    public MiniProgramErr() {
        sminipId = "";
        app = "";
        sminipSdkVersion = "";
        jsSdkVersion = "";
        pageUrl = "";
        errorType = "";
        errorDetail = "";
        errorCode = "";
        errorInterface = "";
        costTime = "";
        subType = "";
        sminipExclusive = "";
        logTime = TimeUtils.getCurrentTimestamp();
    }

    /**
     * Fields are stored exactly as given, nulls included; only logTime is generated here.
     */
    public MiniProgramErr(final String sminipId, final String app,
                          final String sminipSdkVersion, final String jsSdkVersion,
                          final String pageUrl, final String errorType,
                          final String errorDetail, final String errorCode,
                          final String errorInterface, final String costTime,
                          final String subType, final String sminipExclusive) {
        this.sminipId = sminipId;
        this.app = app;
        this.sminipSdkVersion = sminipSdkVersion;
        this.jsSdkVersion = jsSdkVersion;
        this.pageUrl = pageUrl;
        this.errorType = errorType;
        this.errorDetail = errorDetail;
        this.errorCode = errorCode;
        this.errorInterface = errorInterface;
        this.costTime = costTime;
        this.subType = subType;
        this.sminipExclusive = sminipExclusive;
        logTime = TimeUtils.getCurrentTimestamp();
    }

    /**
     * Truncation keeps the first 4000 characters of errorDetail, or 2000 of sminipExclusive, and
     * adds "...". A 5000-character detail becomes 4003 characters. Empty or null fields are
     * skipped.
     */
    public void checkLength() {
        if (!TextUtils.isEmpty(errorDetail)) {
            int errDetails = errorDetail.length();
            if (errDetails > 4000) {
                errorDetail = errorDetail.substring(0, 4000) + "...";
                CloudyLogger.warn("MiniProgramError.errDetail>4000,截断操作");
            }
        }
        if (!TextUtils.isEmpty(sminipExclusive)) {
            int sminipExclusives = sminipExclusive.length();
            if (sminipExclusives > 2000) {
                sminipExclusive = sminipExclusive.substring(0, 2000) + "...";
                CloudyLogger.warn("MiniProgramError.sminipExclusive>2000,截断操作");
            }
        }
    }

    @Override
    public boolean equals(Object err) {
        if (err instanceof MiniProgramErr) {
            MiniProgramErr error = (MiniProgramErr) err;
            // TextUtils.equals treats two nulls as equal, so null fields compare without throwing.
            return TextUtils.equals(error.getSminipId(), sminipId) && TextUtils.equals(error
                    .getSminipSdkVersion(), sminipSdkVersion) && TextUtils.equals(error
                    .getJsSdkVersion(), jsSdkVersion) && TextUtils.equals(error.getPageUrl(),
                    pageUrl) && TextUtils.equals(error.getErrorType(), errorType) &&
                    TextUtils.equals(error.getErrorDetail(), errorDetail) && TextUtils.equals
                    (error.getErrorCode(), errorCode) && TextUtils.equals(error
                    .getErrorInterface(), errorInterface);
        }
        if (err instanceof JSONObject) {
            JSONObject json = (JSONObject) err;
            // optString returns "" for a missing key, so this branch only matches when the
            // instance's fields are non-null and all eight keys agree.
            return json.optString("sminipId").equals(sminipId) &&
                    json.optString("sminipSdkVersion").equals(sminipSdkVersion) && json.optString
                    ("jsSdkVersion").equals(jsSdkVersion) && json
                    .optString("pageUrl").equals(pageUrl) && json.optString("errorType").equals
                    (errorType) && json.optString("errorDetail").equals(errorDetail) && json
                    .optString("errorCode").equals(errorCode) && json
                    .optString("errorInterface").equals(errorInterface);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that the MiniProgramErr branch of equals compares, so equal
        // instances share a hash.
        return Arrays.hashCode(new Object[]{sminipId, sminipSdkVersion, jsSdkVersion, pageUrl,
                errorType, errorDetail, errorCode, errorInterface});
    }

    public String getApp() {
        return app;
    }

    public String getCostTime() {
        return costTime;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public String getErrorInterface() {
        return errorInterface;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getJsSdkVersion() {
        return jsSdkVersion;
    }

    /**
     * Writes all thirteen fields, logTime included. With Android's org.json, putting a null value
     * removes the key instead of storing null, so null fields are left out of the JSON.
     */
    public JSONObject getJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sminipId", sminipId);
            jsonObject.put("app", app);
            jsonObject.put("sminipSdkVersion", sminipSdkVersion);
            jsonObject.put("jsSdkVersion", jsSdkVersion);
            jsonObject.put("pageUrl", pageUrl);
            jsonObject.put("errorType", errorType);
            jsonObject.put("errorDetail", errorDetail);
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("errorInterface", errorInterface);
            jsonObject.put("costTime", costTime);
            jsonObject.put("subType", subType);
            jsonObject.put("sminipExclusive", sminipExclusive);
            jsonObject.put("logTime", logTime);
        } catch (JSONException ex) {
            CloudyLogger.logException(ex);
        }
        return jsonObject;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getSminipExclusive() {
        return sminipExclusive;
    }

    public String getSminipId() {
        return sminipId;
    }

    public String getSminipSdkVersion() {
        return sminipSdkVersion;
    }

    public String getSubType() {
        return subType;
    }

    /**
     * Returns true if any one of six required fields is empty or null. pageUrl, errorDetail,
     * errorInterface, costTime, subType and sminipExclusive are not checked.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(sminipId) || TextUtils.isEmpty(app) ||
                TextUtils.isEmpty(sminipSdkVersion) || TextUtils.isEmpty(jsSdkVersion) ||
                TextUtils.isEmpty(errorType) || TextUtils.isEmpty(errorCode);
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setCostTime(final String costTime) {
        this.costTime = costTime;
    }

    public void setErrorCode(final String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorDetail(final String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public void setErrorInterface(final String errorInterface) {
        this.errorInterface = errorInterface;
    }

    public void setErrorType(final String errorType) {
        this.errorType = errorType;
    }

    public void setJsSdkVersion(final String jsSdkVersion) {
        this.jsSdkVersion = jsSdkVersion;
    }

    public void setPageUrl(final String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setSminipExclusive(final String sminipExclusive) {
        this.sminipExclusive = sminipExclusive;
    }

    public void setSminipId(final String sminipId) {
        this.sminipId = sminipId;
    }

    public void setSminipSdkVersion(final String sminipSdkVersion) {
        this.sminipSdkVersion = sminipSdkVersion;
    }

    public void setSubType(final String subType) {
        this.subType = subType;
    }

    /**
     * Gives the same text as getJson().toString().
     */
    public String toString2() {
        return getJson().toString();
    }
}
