package com.mivaro.mobile.paysdk.kernel.scap.utils;

import org.bouncycastle.crypto.digests.SM3Digest;

import java.io.IOException;

/**
 * The SM3 digest (32 bytes) used for certificate signing, over BouncyCastle.
 */
public class SM3 {

    private SM3() {
    }

    public static byte[] hash(byte[] data) throws IOException {
        if (data == null) {
            throw new IOException("no data to digest");
        }
        SM3Digest digest = new SM3Digest();
        digest.update(data, 0, data.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return out;
    }
}
