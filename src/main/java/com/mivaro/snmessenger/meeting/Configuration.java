/*
 * Process-wide switch, true until set, written through setServerSupportMucReceipts and read
 * through supportReceipts.
 */
package com.mivaro.snmessenger.meeting;

public class Configuration {

    /**
     * 服务器端是否支持群消息回执功能
     */
    private static boolean mSupportReceipts = true;

    public static void setServerSupportMucReceipts(boolean yes) {
        mSupportReceipts = yes;
    }

    public static boolean supportReceipts() {
        return mSupportReceipts;
    }

}
