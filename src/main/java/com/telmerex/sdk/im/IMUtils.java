package com.telmerex.sdk.im;

/**
 * Checks of the IM requests.
 */
public class IMUtils {

    /**
     * An 11-digit mainland mobile number starting with 1.
     */
    public static boolean isMobile(String number) {
        return number != null && number.matches("1\\d{10}");
    }
}
