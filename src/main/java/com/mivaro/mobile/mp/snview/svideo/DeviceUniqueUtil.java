package com.mivaro.mobile.mp.snview.svideo;

import java.util.UUID;

/**
 * An id of this install, sent to the player service as its device id. It is made once per run from
 * a random UUID (no hardware id is read).
 */
public class DeviceUniqueUtil {
    private static String serial;

    public static synchronized String getUniqueSerialNumber() {
        if (serial == null) {
            serial = UUID.randomUUID().toString().replace("-", "");
        }
        return serial;
    }
}
