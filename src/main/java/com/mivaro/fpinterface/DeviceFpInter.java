package com.mivaro.fpinterface;

/**
 * A device fingerprint that has been set up: its token identifies this device.
 */
public interface DeviceFpInter {
    String getToken();
}
