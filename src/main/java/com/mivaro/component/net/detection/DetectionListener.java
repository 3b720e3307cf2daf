package com.mivaro.component.net.detection;

/** Told the network diagnosis log while it grows and when it is done. */
public interface DetectionListener {
    void OnNetDiagnoFinished(String log);

    void OnNetDiagnoUpdated(String log);
}
