/*
 * Parses a red-packet task response into public fields with getters. setProperties reads the
 * top-level code, message and server time for every response, but fills the task fields from the
 * nested responseData object only when the code is "0000"; on any other code those fields keep
 * their defaults of null or 0.
 */
package com.mivaro.mobile.epa.redpacket.model;

import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类功能描述:Task结果
 */
public class RedPacketsTaskResultInfo extends EPABean {

    public String secretCode;
    public String shareUrl;
    public String status;
    public long taskEndTime;
    public long maxGetAmount;
    public String failCode;
    public long currentTime;

    public long getCurrentTime() {
        return currentTime;
    }

    public String getTaskOrderNo() {
        return taskOrderNo;
    }

    public String taskOrderNo;

    public String getSubTaskOrderNo() {
        return subTaskOrderNo;
    }

    public String subTaskOrderNo;


    public RedPacketsTaskResultInfo(JSONObject jsonObj) {
        super(jsonObj);
    }

    public String getSecretCode() {
        return secretCode;
    }

    public long getMaxGetAmount() {
        return maxGetAmount;
    }

    public String getFailCode() {
        return failCode;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getStatus() {
        return status;
    }

    public long getTaskEndTime() {
        return taskEndTime;
    }

    @Override
    public void setProperties(JSONObject jsObj) throws JSONException {
        LogUtils.e("setProperties-->", jsObj.toString());
        // The code and message are read with getStringOrEmpty, and currentTime only when its key
        // is present, so these fields are set even on failure responses.
        mCode = this.getStringOrEmpty(jsObj, "responseCode");
        mErrorMsg = this.getStringOrEmpty(jsObj, "responseMsg");
        if (jsObj.has("currentTime"))
            currentTime = jsObj.getLong("currentTime");
        // The capitalised key "ResponseCode" is tried only when the lower-case key gave null or an
        // empty string.
        if (mCode == null || mCode.length() == 0)
            mCode = this.getStringOrEmpty(jsObj, "ResponseCode");
        if ("0000".equals(mCode)) {
            JSONObject jobj = jsObj.getJSONObject("responseData");
            // status and subTaskOrderNo are read with getString and no has check, so a "0000"
            // response lacking either key makes getString throw JSONException, and the fields
            // after that point stay unset.
            status = jobj.getString("status");
            // The remaining fields are optional: each is read only when its key exists and is not
            // JSON null, otherwise it stays null or 0.
            if (jobj.has("shareUrl") && !jobj.isNull("shareUrl"))
                shareUrl = jobj.getString("shareUrl");
            if (jobj.has("taskOrderNo") && !jobj.isNull("taskOrderNo"))
                taskOrderNo = jobj.getString("taskOrderNo");
            subTaskOrderNo = jobj.getString("subTaskOrderNo");
            if (jobj.has("secretCode") && !jobj.isNull("secretCode"))
                secretCode = jobj.getString("secretCode");
            if (jobj.has("taskEndTime") && !jobj.isNull("taskEndTime"))
                taskEndTime = jobj.getLong("taskEndTime");
            if (jobj.has("maxGetAmount") && !jobj.isNull("maxGetAmount"))
                maxGetAmount = jobj.getLong("maxGetAmount");
            if (jobj.has("failCode") && !jobj.isNull("failCode"))
                failCode = jobj.getString("failCode");
        } else {
            return;
        }

    }
}
