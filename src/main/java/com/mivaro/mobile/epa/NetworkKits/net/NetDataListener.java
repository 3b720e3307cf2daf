package com.mivaro.mobile.epa.NetworkKits.net;

/**
 * Told the data of a finished network call.
 */
public interface NetDataListener<T> {
    void onUpdate(T data);
}
