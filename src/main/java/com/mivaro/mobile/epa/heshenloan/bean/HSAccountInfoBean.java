package com.mivaro.mobile.epa.heshenloan.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account's identity state for the loan: real-name and OCR status ("1" done) and whether an
 * ID change or identity check is still pending ("1" pending). An absent key leaves its field null.
 */
public class HSAccountInfoBean extends BasicBean {
    public String realityStatus;
    public String ocrStatus;
    public String existUndoChangeIdInfoApplyFlag;
    public String existUndoIdentityVerifyApplyFlag;

    public HSAccountInfoBean(JSONObject jsonData) {
        super(jsonData);
    }

    @Override
    public void setProperties(JSONObject jsonData) throws JSONException {
        super.setProperties(jsonData);
        if (jsonData.has("realityStatus")) {
            realityStatus = jsonData.getString("realityStatus");
        }
        if (jsonData.has("ocrStatus")) {
            ocrStatus = jsonData.getString("ocrStatus");
        }
        if (jsonData.has("existUndoChangeIdInfoApplyFlag")) {
            existUndoChangeIdInfoApplyFlag = jsonData.getString("existUndoChangeIdInfoApplyFlag");
        }
        if (jsonData.has("existUndoIdentityVerifyApplyFlag")) {
            existUndoIdentityVerifyApplyFlag = jsonData.getString("existUndoIdentityVerifyApplyFlag");
        }
    }
}
