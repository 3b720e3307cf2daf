/*
 * Chain link whose hash step passes salt as the key and the payload to RsaUtil.encrypt, returning
 * its result.
 */
package com.mivaro.mobile.mpaas.safekeyboard.crypto.digest;

import com.mivaro.mobile.mpaas.safekeyboard.util.RsaUtil;

/**
 * 以salt作为密钥，通过RsaUtil处理内容的摘要环节
 */
public class KeyedDigest extends ChainedDigest {

    @Override
    public String hashPayload(String payload) {
        return RsaUtil.encrypt(salt, payload);
    }
}
