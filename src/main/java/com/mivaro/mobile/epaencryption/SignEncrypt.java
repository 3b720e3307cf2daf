package com.mivaro.mobile.epaencryption;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class SignEncrypt {

    private SignEncrypt() {
    }

    /**
     * MAC of content under the given algorithm (e.g. "HmacSHA256"), keyed by the environment's text
     * ("PRD", "PRE", ...), as lowercase hex. Returns null when content or key is missing or the
     * algorithm is unknown.
     */
    public static String signWithHmac(String algorithm, String content, String env) {
        if (content == null || env == null || env.isEmpty()) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(env.getBytes(StandardCharsets.UTF_8), algorithm));
            return Hex.encode(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }
}
