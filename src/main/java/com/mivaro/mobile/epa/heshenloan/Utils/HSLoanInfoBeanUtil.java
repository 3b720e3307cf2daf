/*
 * Turns account status flags into booleans, each true only when its flag string is "1".
 */
package com.mivaro.mobile.epa.heshenloan.Utils;

import com.mivaro.mobile.epa.heshenloan.bean.HSAccountInfoBean;

public class HSLoanInfoBeanUtil {


    /**
     * 是否存在未处理的变更证件申请
     */
    public static boolean isUndoChangeIdExist(HSAccountInfoBean bean) {
        // A null flag gives false; the bean itself must not be null.
        return "1".equals(bean.existUndoChangeIdInfoApplyFlag);
    }

    /**
     * 是否实名
     */
    public static boolean isRealityAuthed(HSAccountInfoBean bean) {
        // Case-insensitive here and in isOCRAuthed, while the two apply-flag checks match exactly.
        return "1".equalsIgnoreCase(bean.realityStatus);
    }

    /**
     * ocr授权
     */
    public static boolean isOCRAuthed(HSAccountInfoBean bean) {
        return "1".equalsIgnoreCase(bean.ocrStatus);
    }

    /**
     * 是否实名处于审核中
     */
    public static boolean isUndoIdentifyApplyPending(HSAccountInfoBean bean) {
        return "1".equals(bean.existUndoIdentityVerifyApplyFlag);
    }
}
