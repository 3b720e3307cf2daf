/*
 * Copies identity verification fields from one JSON object into public string fields, with the
 * constructor delegating to parse.
 */
package com.mivaro.epa_plugin.assets.info;

import org.json.JSONObject;

public class IdVerifyInfo {

    public String idValidDateBegin;
    public String idValidDateEnd;
    public String idLongTerm;
    public String userNo;
    public String appSerialNo;
    public String auditType;
    public String status;
    public String realityStatus;
    public String realityVerifyType;
    public String realityApplySerialNo;
    public String realityAuditTime;
    public String lastUpdatedTime;//最近一次更新时间

    public IdVerifyInfo(JSONObject idInfo) {
        parse(idInfo);
    }

    /**
     * Dates, times and status codes stay as raw strings with no format check or conversion; a
     * missing key yields an empty string, and a null object throws a NullPointerException.
     */
    public void parse(JSONObject item){
        idValidDateBegin = item.optString("idValidDateBegin");
        idValidDateEnd = item.optString("idValidDateEnd");
        idLongTerm = item.optString("idLongTerm");
        userNo = item.optString("userNo");
        appSerialNo = item.optString("appSerialNo");
        auditType = item.optString("auditType");
        status = item.optString("status");
        realityStatus = item.optString("realityStatus");
        realityVerifyType = item.optString("realityVerifyType");
        realityApplySerialNo = item.optString("realityApplySerialNo");
        realityAuditTime = item.optString("realityAuditTime");
        lastUpdatedTime = item.optString("lastUpdatedTime");
    }
}
