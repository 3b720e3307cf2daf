package com.mivaro.mobile.paysdk.kernel.utils;

/**
 * The cashier gateways' RSA public keys (Base64 X.509), for production and test, per use: request
 * data, payment password, and the GF gateway. No key ships with the SDK: the host sets the keys of
 * the servers it talks to before the SDK's network config is built; until then they are null and
 * encryption with them fails (the request goes out without the encrypted field).
 */
public class RSAKey {

    private static String prdPublicKey;
    private static String prdPwdPublicKey;
    private static String prdGfPublicKey;
    private static String testPublicKey;
    private static String testPwdPublicKey;
    private static String testGfPublicKey;

    public static String getPrdPublicKey() {
        return prdPublicKey;
    }

    public static void setPrdPublicKey(String key) {
        prdPublicKey = key;
    }

    public static String getPrdPwdPublicKey() {
        return prdPwdPublicKey;
    }

    public static void setPrdPwdPublicKey(String key) {
        prdPwdPublicKey = key;
    }

    public static String getPrdGfPublicKey() {
        return prdGfPublicKey;
    }

    public static void setPrdGfPublicKey(String key) {
        prdGfPublicKey = key;
    }

    public static String getTestPublicKey() {
        return testPublicKey;
    }

    public static void setTestPublicKey(String key) {
        testPublicKey = key;
    }

    public static String getTestPwdPublicKey() {
        return testPwdPublicKey;
    }

    public static void setTestPwdPublicKey(String key) {
        testPwdPublicKey = key;
    }

    public static String getTestGfPublicKey() {
        return testGfPublicKey;
    }

    public static void setTestGfPublicKey(String key) {
        testGfPublicKey = key;
    }
}
