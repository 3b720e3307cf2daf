/*
 * Turns the status codes of an auth info bean into booleans. Each check compares a fixed literal
 * with one field, so a null field gives false, while a null bean throws.
 */
package com.mivaro.mobile.epa.advancedauth.Utils;

import com.mivaro.mobile.epa.advancedauth.bean.AdvancedAuthInfoBeanNew;

/**
 * 处理高级认证信息
 */
public class AdvancedAuthInfoBeanUtil {

    //判断高级认证审核中
    public static boolean isAdvancedAuthPending(AdvancedAuthInfoBeanNew infoBean) {
        return ("1".equals(infoBean.isExistsAdvanced));
    }

    //判断是否实名认证过
    public static boolean isAccountAuthed(AdvancedAuthInfoBeanNew infoBean) {
        // This check and isAccountAdvancedAuthed read the same authLevel field with different
        // literals, so they can never both be true.
        return ("01".equals(infoBean.authLevel));
    }

    //判断是否高级实名认证过
    public static boolean isAccountAdvancedAuthed(AdvancedAuthInfoBeanNew infoBean) {
        return ("02".equals(infoBean.authLevel));
    }

    /**
     * OCR识别是否认证
     */
    public static boolean isOCRAuthed(AdvancedAuthInfoBeanNew infoBean) {
        return "1".equalsIgnoreCase(infoBean.ocrStatus);
    }

    /**
     * 真人识别是否认证
     */
    public static boolean isRealityAuthed(AdvancedAuthInfoBeanNew infoBean) {
        return "1".equalsIgnoreCase(infoBean.realityStatus);
    }
}
