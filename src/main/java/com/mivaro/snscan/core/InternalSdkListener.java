package com.mivaro.snscan.core;

public interface InternalSdkListener {
    /**
     * 0 when the engine is ready; any other value is an error.
     */
    void onInitResponse(int errorCode);
}
