package com.mivaro.epa.keystore;

/**
 * Keys of the national (SM) algorithms. The token is the per-session SM4 key that
 * SNFEncryptProxy.setRandomPwd sets. The fixed SM4 IV, the SM3 HMAC key and the server's SM2
 * public key are settings, not part of the app: the setters, or the system properties
 * epa.sm4.fixedkey, epa.sm3.key and epa.sm2.publickey.
 */
public final class CryptoKeys {

    private static String token;
    private static String fixedKey;
    private static String iv;
    private static String key;

    private CryptoKeys() {
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String value) {
        token = value;
    }

    public static String getFixedKey() {
        return fixedKey != null ? fixedKey : System.getProperty("epa.sm4.fixedkey");
    }

    public static void setFixedKey(String value) {
        fixedKey = value;
    }

    public static String getIv() {
        return iv != null ? iv : System.getProperty("epa.sm3.key");
    }

    public static void setIv(String value) {
        iv = value;
    }

    public static String getKey() {
        return key != null ? key : System.getProperty("epa.sm2.publickey");
    }

    public static void setKey(String value) {
        key = value;
    }
}
