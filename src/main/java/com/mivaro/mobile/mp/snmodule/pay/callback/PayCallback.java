package com.mivaro.mobile.mp.snmodule.pay.callback;

/**
 * Told by the host's pay implementation how a mini-program payment ended.
 */
public interface PayCallback {
    void success();

    void cancel();

    void fail(String errorMsg);
}
