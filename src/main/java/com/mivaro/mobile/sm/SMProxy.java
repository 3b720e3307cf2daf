package com.mivaro.mobile.sm;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.ParametersWithRandom;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * The national (SM2/SM3/SM4) algorithms over BouncyCastle. Keys and IVs are 16-byte strings or
 * their 32-digit hex form; SM2 public keys are hex (04 || X || Y, or X || Y). Results are hex
 * (SM2 in C1C3C2 order). Any failure gives null.
 */
public final class SMProxy {

    private SMProxy() {
    }

    public static String SM4EncryptData(String key, String iv, String transformation, String data) {
        if (data == null) {
            return null;
        }
        byte[] out = sm4(true, key, iv, transformation, data.getBytes(StandardCharsets.UTF_8));
        return out == null ? null : toHex(out);
    }

    public static String SM4DecryptData(String key, String iv, String transformation, String hexData) {
        if (hexData == null) {
            return null;
        }
        try {
            byte[] out = sm4(false, key, iv, transformation, fromHex(hexData));
            return out == null ? null : new String(out, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String SM2EncryptData(String publicKeyHex, String data) {
        return data == null ? null : SM2EncryptData(publicKeyHex, data.getBytes(StandardCharsets.UTF_8));
    }

    public static String SM2EncryptData(String publicKeyHex, byte[] data) {
        if (publicKeyHex == null || publicKeyHex.isEmpty() || data == null) {
            return null;
        }
        try {
            X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
            ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
            String hex = publicKeyHex.length() == 128 ? "04" + publicKeyHex : publicKeyHex;
            ECPublicKeyParameters key = new ECPublicKeyParameters(curve.getCurve().decodePoint(fromHex(hex)), domain);
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(true, new ParametersWithRandom(key, new SecureRandom()));
            return toHex(engine.processBlock(data, 0, data.length));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * HMAC-SM3 of the UTF-8 data under the key, as lowercase hex.
     */
    public static String SM3Hmac(String data, String key) {
        if (data == null || key == null) {
            return null;
        }
        HMac mac = new HMac(new SM3Digest());
        mac.init(new KeyParameter(keyBytes(key)));
        byte[] in = data.getBytes(StandardCharsets.UTF_8);
        mac.update(in, 0, in.length);
        byte[] out = new byte[mac.getMacSize()];
        mac.doFinal(out, 0);
        return toHex(out);
    }

    private static byte[] sm4(boolean encrypt, String key, String iv, String transformation, byte[] in) {
        if (key == null) {
            return null;
        }
        try {
            boolean ecb = transformation != null && transformation.toUpperCase().contains("/ECB/");
            BufferedBlockCipher cipher = ecb
                    ? new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding())
                    : new PaddedBufferedBlockCipher(new CBCBlockCipher(new SM4Engine()), new PKCS7Padding());
            KeyParameter k = new KeyParameter(keyBytes(key));
            cipher.init(encrypt, ecb ? k : new ParametersWithIV(k, keyBytes(iv == null ? "" : iv)));
            byte[] out = new byte[cipher.getOutputSize(in.length)];
            int n = cipher.processBytes(in, 0, in.length, out, 0);
            n += cipher.doFinal(out, n);
            byte[] result = new byte[n];
            System.arraycopy(out, 0, result, 0, n);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 32 hex digits stand for 16 bytes; anything else is taken as UTF-8, cut or zero-filled to 16.
     */
    private static byte[] keyBytes(String key) {
        if (key.length() == 32 && key.matches("[0-9a-fA-F]+")) {
            return fromHex(key);
        }
        byte[] raw = key.getBytes(StandardCharsets.UTF_8);
        byte[] k = new byte[16];
        System.arraycopy(raw, 0, k, 0, Math.min(raw.length, 16));
        return k;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    private static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex");
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
