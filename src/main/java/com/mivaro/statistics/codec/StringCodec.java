package com.mivaro.statistics.codec;

import android.util.Base64;

import java.nio.charset.Charset;

public final class StringCodec {

    /**
     * URL-safe Base64 of the UTF-8 bytes, without padding or line breaks.
     */
    public static String encode(String s) {
        if (s == null) {
            return "";
        }
        return Base64.encodeToString(s.getBytes(Charset.forName("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private StringCodec() {
    }
}
