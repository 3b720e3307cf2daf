package com.mivaro.mobile.epa.heshenloan.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ID card that the loan's identity check read: number and validity, and whether the check
 * was accepted (verifyApplySuccess "true"). An absent key leaves its field null.
 */
public class IdCardBeanNew extends BasicBean {
    public String idNo;
    public String certValidityStart;
    public String certValidityEnd;
    public String verifyApplySuccess;

    public IdCardBeanNew(JSONObject jsonData) {
        super(jsonData);
    }

    @Override
    public void setProperties(JSONObject jsonData) throws JSONException {
        super.setProperties(jsonData);
        if (jsonData.has("idNo")) {
            idNo = jsonData.getString("idNo");
        }
        if (jsonData.has("certValidityStart")) {
            certValidityStart = jsonData.getString("certValidityStart");
        }
        if (jsonData.has("certValidityEnd")) {
            certValidityEnd = jsonData.getString("certValidityEnd");
        }
        if (jsonData.has("verifyApplySuccess")) {
            verifyApplySuccess = jsonData.getString("verifyApplySuccess");
        }
    }
}
