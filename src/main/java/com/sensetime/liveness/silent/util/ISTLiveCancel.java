package com.sensetime.liveness.silent.util;

/**
 * Given to STLiveProxy.toSTLive by the caller of the liveness check.
 */
public interface ISTLiveCancel {
    /**
     * The user left the liveness check without a result.
     */
    void cancel();
}
