package com.mivaro.sastatistics.http;

/** Told whether an immediately sent event reached the server. */
public interface SendResultCallback {
    void sendResultCallback(boolean success, String sequenceNum);
}
