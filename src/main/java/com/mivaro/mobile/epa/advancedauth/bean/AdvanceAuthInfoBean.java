/*
 * Parses an auth info JSON response into typed fields. BasicBean's constructor calls the
 * overridden setProperties, which reads each key only when it is present and turns "1"-coded flags
 * into booleans. The constructor then re-reads isCertValidityEnd, since its field initializer runs
 * after the super constructor. Absent keys leave strings null, booleans false and
 * isCertValidityEnd at -2.
 */
package com.mivaro.mobile.epa.advancedauth.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高级认证信息
 */
public class AdvanceAuthInfoBean extends BasicBean {

    public String authLevel;
    public String idInfoReliable;
    public String certValidityEnd;
    public boolean isExistsUncheckRemainApply;
    public boolean isExistApply;
    public boolean isExistAdvanced;

    //证件是否过期标识，未返回时为-2
    public int isCertValidityEnd = -2;

    public AdvanceAuthInfoBean(JSONObject jsonObjectData) {
        super(jsonObjectData);
        // 字段初始化在父类构造之后执行，会覆盖已解析的值，这里重新读取
        if (jsonObjectData != null && jsonObjectData.has("isCertValidityEnd")) {
            try {
                isCertValidityEnd = Integer.parseInt(jsonObjectData.optString("isCertValidityEnd"));
            } catch (NumberFormatException e) {
                //如果取不到值则不做处理
            }
        }

    }

    @Override
    public void setProperties(JSONObject jsonObjectData) throws JSONException {
        super.setProperties(jsonObjectData);
        // A non-integer value is ignored and leaves isCertValidityEnd unchanged.
        if (jsonObjectData.has("isCertValidityEnd")) {
            try {
                isCertValidityEnd = Integer.parseInt(jsonObjectData.getString("isCertValidityEnd"));
            } catch (NumberFormatException e) {
                //如果取不到值则不做处理
            }
        }
        if (jsonObjectData.has("authLevel")){
            authLevel = jsonObjectData.getString("authLevel");
        }
        if (jsonObjectData.has("certValidityEnd")){
            certValidityEnd = jsonObjectData.getString("certValidityEnd");
        }
        if (jsonObjectData.has("isExistsUncheckRemainApply")){
            // Any value other than the string "1", such as "0" or "true", gives false. The two
            // flags below follow the same rule.
            isExistsUncheckRemainApply = "1".equals(jsonObjectData.getString("isExistsUncheckRemainApply"));
        }
        if (jsonObjectData.has("isExistsApply")){
            // The JSON key is isExistsApply, and its value is read into the field isExistApply.
            isExistApply = "1".equals(jsonObjectData.getString("isExistsApply"));
        }
        if (jsonObjectData.has("isExistsAdvanced")){
            isExistAdvanced = "1".equals(jsonObjectData.getString("isExistsAdvanced"));
        }
        if (jsonObjectData.has("idInfoReliable")) {
            idInfoReliable = jsonObjectData.getString("idInfoReliable");
        }
    }

    public int getIsCertValidityEnd() {
        return isCertValidityEnd;
    }

    public String getCertValidityEnd() {
        return certValidityEnd;
    }

    public String getIdInfoReliable() {
        return idInfoReliable;
    }

    public String getAuthLevel() {
        return authLevel;
    }

    public boolean isExistAdavanced(){
        return isExistAdvanced;
    }

    public boolean isExistApply(){
        return isExistApply;
    }

    public boolean isExistsUncheckRemainApply() {
        return isExistsUncheckRemainApply;
    }
}
