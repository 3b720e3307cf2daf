package com.sensetime.sample.common.idcard.util;

/**
 * Given to STIDCardProxy.toSTID by the caller of the ID-card scan.
 */
public interface ISTIDCancel {
    /**
     * The user left the scan without a result.
     */
    void cancel();
}
