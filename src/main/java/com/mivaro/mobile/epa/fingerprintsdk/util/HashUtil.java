package com.mivaro.mobile.epa.fingerprintsdk.util;

import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;

/**
 * The digest that the payment password is sent as: MD5 in hex, as the other password checks send it.
 */
public class HashUtil {

    public static String hash(String text) {
        return EpaEncrypt.getMD5Str(text);
    }
}
