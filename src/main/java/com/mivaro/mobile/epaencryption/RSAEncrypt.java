package com.mivaro.mobile.epaencryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA public-key encryption towards the payment servers. The servers' public keys are settings, not
 * part of the app: setFTISPublicKey / setPassPortPublicKey, or the system properties
 * epa.ftis.publickey.prd, epa.ftis.publickey.pre, epa.passport.publickey.prd and
 * epa.passport.publickey.pre (Base64 X.509). With no key set, encryption gives null.
 */
public final class RSAEncrypt {

    private static String ftisPrd;
    private static String ftisPre;
    private static String passportPrd;
    private static String passportPre;

    private RSAEncrypt() {
    }

    public static void setFTISPublicKey(boolean isPrd, String base64Key) {
        if (isPrd) {
            ftisPrd = base64Key;
        } else {
            ftisPre = base64Key;
        }
    }

    public static void setPassPortPublicKey(boolean isPrd, String base64Key) {
        if (isPrd) {
            passportPrd = base64Key;
        } else {
            passportPre = base64Key;
        }
    }

    public static String getFTISPublicKey(boolean isPrd) {
        String key = isPrd ? ftisPrd : ftisPre;
        return key != null ? key : System.getProperty(isPrd ? "epa.ftis.publickey.prd" : "epa.ftis.publickey.pre");
    }

    public static String getPassPortPublicKey(boolean isPrd) {
        String key = isPrd ? passportPrd : passportPre;
        return key != null ? key : System.getProperty(isPrd ? "epa.passport.publickey.prd" : "epa.passport.publickey.pre");
    }

    public static String encryptByFTISPublicKey(String data, boolean isPrd) {
        return encryptByPublicKey(getFTISPublicKey(isPrd), data);
    }

    /**
     * Under a public key the caller holds (Base64 X.509) rather than the configured FTIS key.
     */
    public static String encryptByFTISPublicKey(String data, String base64PublicKey) {
        return encryptByPublicKey(base64PublicKey, data);
    }

    public static String encryptByPassPortPublicKey(String data, boolean isPrd) {
        return encryptByPublicKey(getPassPortPublicKey(isPrd), data);
    }

    /**
     * RSA/ECB/PKCS1Padding of the UTF-8 data under the Base64 X.509 public key, Base64 without line
     * breaks. Null when the key or data is missing or not usable.
     */
    public static String encryptByPublicKey(String base64PublicKey, String data) {
        if (base64PublicKey == null || base64PublicKey.isEmpty() || data == null) {
            return null;
        }
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
