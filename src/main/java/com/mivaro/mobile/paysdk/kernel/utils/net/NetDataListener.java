package com.mivaro.mobile.paysdk.kernel.utils.net;

/**
 * Told the data of a finished cashier request (null when it failed before any data came).
 */
public interface NetDataListener<T> {
    void onUpdate(T data);
}
