package com.mivaro.mobile.epa.snbankocr.model;

import org.json.JSONObject;

/**
 * The code and message of an OCR server reply ("" when absent).
 */
public class ResultParser {

    private final String responseCode;
    private final String responseMsg;

    public ResultParser(JSONObject result) {
        responseCode = result == null ? "" : result.optString("responseCode", "");
        responseMsg = result == null ? "" : result.optString("responseMsg", "");
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }
}
