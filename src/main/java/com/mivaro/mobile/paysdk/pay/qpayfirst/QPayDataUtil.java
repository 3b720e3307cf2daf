package com.mivaro.mobile.paysdk.pay.qpayfirst;

/**
 * Static process-wide flag. It is null until set and stays set until overwritten.
 */
public class QPayDataUtil {
    /**
     * 设置本次支付操作是否是 OCR 动作
     */
    public static void setIsOCR(String isOCR) {
        QPayDataUtil.ocrFlag = isOCR;
    }

    /**
     * 获取本次支付操作是否是 OCR 动作
     */
    public static String getIsOCR() {
        return ocrFlag;
    }

    /**
     * 标记当前是否是 OCR 页面
     */
    public static String ocrFlag;
}
