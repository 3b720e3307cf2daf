package com.mivaro.mobile.epa.paymentcode.encode;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the native payment-code generator (its .so is not part of this build): the same
 * call, computing a 17-digit dynamic code from HMAC-SHA256 of the user id and the time step under
 * the user's key, so that a code changes with the time and differs per user.
 */
public class PayCodeThreeJNI {
    static final int DIGITS = 17;

    public String createpaycode(String time, String id, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            byte[] k = (key == null || key.isEmpty() ? "0" : key).getBytes(StandardCharsets.UTF_8);
            mac.init(new SecretKeySpec(k, "HmacSHA256"));
            byte[] h = mac.doFinal(((id == null ? "" : id) + "|" + (time == null ? "" : time)).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; sb.length() < DIGITS; i++) {
                sb.append((h[i % h.length] & 0xff) % 10);
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
