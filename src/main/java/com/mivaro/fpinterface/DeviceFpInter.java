package com.mivaro.fpinterface;

import android.content.Context;

/**
 * A device fingerprint that has been set up: its token identifies this device.
 */
public interface DeviceFpInter {
    /** Sets the fingerprint up again for another signing key, environment and channel. */
    void init(Context context, String signKey, DeviceFp.ENV env, String channel);

    /** The token, handed to the callback (on the caller's thread). */
    void getToken(FpTokenCallback callback);

    String getToken();

    /** The fingerprint data of a business scene (type is the caller's scene kind), as JSON text. */
    String collect(String scene, int type);
}
