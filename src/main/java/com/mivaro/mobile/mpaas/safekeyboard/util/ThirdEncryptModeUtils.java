package com.mivaro.mobile.mpaas.safekeyboard.util;

/**
 * How the input is digested before it is sent, as DigestFactory.compute and
 * SNSafeEditText.getEncodeData read the type: 1 MD5 with prefix and suffix, 2 keyed with the
 * public key, 3 MD5 then keyed, 4 the input itself.
 */
public enum ThirdEncryptModeUtils {
    MD5(1),
    RSA(2),
    MD5_RSA(3),
    ORIGINAL(4);

    private final int type;

    ThirdEncryptModeUtils(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
