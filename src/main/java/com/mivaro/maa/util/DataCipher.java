package com.mivaro.maa.util;

/**
 * Turns the stored upload settings into their usable form. The settings are kept as they are
 * stored here.
 */
public final class DataCipher {

    public static String transform(String value) {
        return value;
    }

    private DataCipher() {
    }
}
