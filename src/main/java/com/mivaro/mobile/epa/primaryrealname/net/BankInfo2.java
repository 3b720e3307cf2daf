package com.mivaro.mobile.epa.primaryrealname.net;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A row of the supported-bank list: either a letter header (category set) or a bank with its
 * logo and limits per payment and per day. lastInGroup marks a group's last bank.
 */
public class BankInfo2 implements Serializable {
    public String category;
    public String bankName;
    public String logoUrl;
    public String singleLimit;
    public String dailyLimit;
    public boolean lastInGroup;

    /** A letter header row. */
    public BankInfo2(String category) {
        this.category = category;
    }

    /** A bank row; missing keys become "". */
    public BankInfo2(JSONObject src) {
        if (src == null) {
            return;
        }
        bankName = src.optString("bankName");
        logoUrl = src.optString("logoUrl");
        singleLimit = src.optString("singleLimit");
        dailyLimit = src.optString("dailyLimit");
    }
}
