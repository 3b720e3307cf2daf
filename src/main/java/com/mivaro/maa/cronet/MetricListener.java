package com.mivaro.maa.cronet;

import org.chromium.net.RequestFinishedInfo;

/**
 * Told about every request the Cronet engine finished.
 */
public interface MetricListener {
    void onRequestFinished(RequestFinishedInfo info);
}
