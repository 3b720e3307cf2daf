package com.mivaro.fpinterface;

/** Receives the device fingerprint token asked for with DeviceFpInter.getToken(callback). */
public interface FpTokenCallback {
    void onSuccess(String token);

    void onFail(String message);
}
