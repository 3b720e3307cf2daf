/*
 * Certificate-type codes and a lookup that turns a code into its Chinese display name. PHONE is a
 * separate verify-type value that getTypeName does not match.
 */
package com.mivaro.mobile.epa.authenticate.login.model.entity;

import android.text.TextUtils;

import com.mivaro.mobile.epa.authenticate.login.utils.StringUtils;

public class VerifyType {

    public static final String PHONE = "PHONE";
    public static final String IDCARD = "131000000010";    //身份证
    public static final String OFFICER = "131000000060";   //军官证
    public static final String HKMP = "131000000100";      // 港澳通行证
    public static final String TAIWAN = "131000000030";    // 台胞证
    public static final String HK_IDCARD = "131000000160"; // 香港身份证
    public static final String PASSPORT = "131000000050";  // 护照

    /**
     * 获取证件名称
     */
    public static String getTypeName(String type) {
        // Null or empty input gives null rather than a name.
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        // The input is checked against each code in turn; for example, "131000000050" matches
        // PASSPORT and returns 护照.
        if (StringUtils.equals(type, VerifyType.IDCARD)) {
            return "身份证";
        } else if (StringUtils.equals(type, VerifyType.OFFICER)) {
            return "军官证";
        } else if (StringUtils.equals(type, VerifyType.HKMP)) {
            return "港澳通行证";
        } else if (StringUtils.equals(type, VerifyType.TAIWAN)) {
            return "台胞证";
        } else if (StringUtils.equals(type, VerifyType.HK_IDCARD)) {
            return "香港身份证";
        } else if (StringUtils.equals(type, VerifyType.PASSPORT)) {
            return "护照";
        } else {
            // Any other non-empty code, PHONE included, falls back to 身份证, so an unknown type is
            // shown as an ID card.
            return "身份证";
        }
    }
}
