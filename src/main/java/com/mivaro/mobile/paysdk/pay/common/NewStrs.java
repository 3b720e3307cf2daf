package com.mivaro.mobile.paysdk.pay.common;

/**
 * Shared state of one cashier session. SDKDEFAULTMODULE is the page the cashier opened on: 1001
 * when it opened on the channel list itself (so the list has no back arrow), otherwise the index of
 * the pay mode it opened with.
 */
public class NewStrs {

    public static final int DEFAULT_MODULE = -1;

    public static int SDKDEFAULTMODULE = DEFAULT_MODULE;

    /**
     * Forgets the session's state when the cashier is left.
     */
    public static void clearnStatic() {
        SDKDEFAULTMODULE = DEFAULT_MODULE;
    }
}
