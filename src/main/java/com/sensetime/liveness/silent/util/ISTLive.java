package com.sensetime.liveness.silent.util;

/**
 * Given to STLiveProxy.toSTLive by the caller of the liveness check.
 */
public interface ISTLive {
    /**
     * The liveness check passed; the live photo is in STLiveProxy.getImagesLive().
     */
    void confirm();
}
