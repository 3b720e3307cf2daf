package com.mivaro.sastatistics.http;

import java.net.URLDecoder;
import java.net.URLEncoder;

/** URL (UTF-8) encoding of page names and urls in the reports; null becomes "". */
public final class StringCodec {
    private StringCodec() {
    }

    public static String encode(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    public static String decode(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
