/*
 * Parses a newer auth info response. The inherited constructor calls this setProperties, which
 * copies ocrStatus, realityStatus, authLevel, isExistsAdvanced and specifiedSourceFlag as raw
 * strings when present. Interpreting them is left to callers such as AdvancedAuthInfoBeanUtil.
 */
package com.mivaro.mobile.epa.advancedauth.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高级认证信息
 */
public class AdvancedAuthInfoBeanNew extends BasicBean {

    public String ocrStatus;
    public String realityStatus;
    public String authLevel;
    public String specifiedSourceFlag;

    /**
     * 是否存在审核中的高级认证，"1"为存在
     */
    public String isExistsAdvanced;

    /**
     * No field here has an initializer, so the values set by setProperties inside super() survive
     * and no re-read is needed.
     */
    public AdvancedAuthInfoBeanNew(JSONObject jsonObjectData) {
        super(jsonObjectData);
    }

    @Override
    public void setProperties(JSONObject jsonObjectData) throws JSONException {
        super.setProperties(jsonObjectData);
        if (jsonObjectData.has("ocrStatus")){
            ocrStatus = jsonObjectData.getString("ocrStatus");
        }
        if (jsonObjectData.has("realityStatus")){
            realityStatus = jsonObjectData.getString("realityStatus");
        }
        if (jsonObjectData.has("authLevel")){
            authLevel = jsonObjectData.getString("authLevel");
        }
        if (jsonObjectData.has("isExistsAdvanced")){
            isExistsAdvanced = jsonObjectData.getString("isExistsAdvanced");
        }
        if (jsonObjectData.has("specifiedSourceFlag")){
            specifiedSourceFlag = jsonObjectData.getString("specifiedSourceFlag");
        }
    }

    /**
     * Returns true unless specifiedSourceFlag is exactly "1", so a missing flag gives true.
     */
    public boolean isNeedPageFinish() {
        return !"1".equals(specifiedSourceFlag);
    }
}
