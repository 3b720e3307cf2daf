package com.mivaro.mobile.mp.snmodule.customapi;

/**
 * Answer of a host-defined API: a result code (1 is success) and its data.
 */
public interface SCustomApiCallback {
    void invoke(int code, Object data);
}
