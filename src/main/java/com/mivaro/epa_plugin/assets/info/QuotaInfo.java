/*
 * Holds quota and fee rate values from one JSON object as strings, filled by parse from the
 * constructor.
 */
package com.mivaro.epa_plugin.assets.info;

import org.json.JSONObject;

public class QuotaInfo {

    public String surplusBaseQuota;    // 剩余基础配额
    public String surplusRigthsQuota;    // 剩余权益配额
    public String bankFeeRate;    // 银行手续费费率
    public String userType;    // 客户类型
    public String initialBaseQuota;    // 初始基础配额
    public String totalQuota;    // 总配额

    public QuotaInfo(JSONObject quotaInfo) {
            parse(quotaInfo);
    }

    /**
     * No numeric parsing happens here, so any arithmetic on values such as totalQuota or
     * bankFeeRate needs its own conversion; absent keys become empty strings.
     */
    public void parse(JSONObject item){
            surplusBaseQuota = item.optString("surplusBaseQuota");
            surplusRigthsQuota = item.optString("surplusRigthsQuota");
            bankFeeRate = item.optString("bankFeeRate");
            userType = item.optString("userType");
            initialBaseQuota = item.optString("initialBaseQuota");
            totalQuota = item.optString("totalQuota");
        }
    }
