/*
 * Holds the process-wide showResetPayPwd flag, false by default, reachable directly or through its
 * static getter and setter.
 */
package com.mivaro.mobile.paysdk.kernel.utils;

/**
 * 综合辅助信息
 */
public class GlobalUtil {
    public static boolean showResetPayPwd = false;

    public static boolean isShowResetPayPwd() {
        return showResetPayPwd;
    }

    public static void setShowResetPayPwd(boolean m) {
        showResetPayPwd = m;
    }
}
