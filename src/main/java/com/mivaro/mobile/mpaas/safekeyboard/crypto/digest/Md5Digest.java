/*
 * Chain link whose hash step returns Md5Encrypt.getMD5HexStr of the payload, without using salt.
 */
package com.mivaro.mobile.mpaas.safekeyboard.crypto.digest;

import com.mivaro.mobile.epaencryption.Md5Encrypt;

/**
 * 实现了MD5摘要算法
 */
public class Md5Digest extends ChainedDigest {

    @Override
    public String hashPayload(String payload) {
        return Md5Encrypt.getMD5HexStr(payload);
    }

}
