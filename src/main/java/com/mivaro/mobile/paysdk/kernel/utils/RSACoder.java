package com.mivaro.mobile.paysdk.kernel.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the cashier servers' public keys: the one-time passwords and request data of the SDK are
 * encrypted with it before they are sent.
 */
public class RSACoder {
    private static final String KEY_ALGORITHM = "RSA";
    private static final String CIPHER = "RSA/ECB/PKCS1Padding";
    /** PKCS#1 v1.5 padding takes 11 bytes of each block. */
    private static final int PADDING = 11;

    /**
     * Encrypts the UTF-8 bytes of data with the Base64 X.509 public key, block by block (as many
     * blocks as the key size needs), and returns the result in Base64 without line breaks.
     */
    public static String encryptByPublicKey(String data, String key) throws Exception {
        byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
        PublicKey publicKey = KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        int block = ((RSAPublicKey) publicKey).getModulus().bitLength() / 8 - PADDING;
        byte[] input = data.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < input.length; offset += block) {
            out.write(cipher.doFinal(input, offset, Math.min(block, input.length - offset)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
