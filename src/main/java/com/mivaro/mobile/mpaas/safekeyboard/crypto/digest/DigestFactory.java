/*
 * Builds a ChainedDigest for a numeric tag and runs it once on source.
 */
package com.mivaro.mobile.mpaas.safekeyboard.crypto.digest;

/**
 * 摘要工厂，可以通过该方法生成不同的摘要算法组合
 */
public class DigestFactory {


    /**
     * 按照给出的算法标识、内容、前缀字段、后缀字段、密钥，组合生成相应的摘要算法。现有算法标识：
     * 1: 对内容执行MD5算法，并在结果前后添加字段
     * 2: 使用密钥执行keyed算法
     * 3: 先执行MD5算法（结果前后添加字段），再对其结果执行keyed算法
     *
     * @param algorithmTag 算法标识
     * @param source       待执行摘要算法的原始内容
     * @param prefix       前缀字段
     * @param suffix       后缀字段
     * @param rsaKey       密钥
     * @return 执行摘要算法后产生的内容，算法标识未知时返回原始内容
     */
    public static String compute(int algorithmTag, String source, String prefix, String suffix, String
            rsaKey) {
        ChainedDigest digest = null;
        ChainedDigest md5Digest;
        switch (algorithmTag) {
            case 1:
                md5Digest = new Md5Digest();
                md5Digest.prefix = prefix;
                md5Digest.suffix = suffix;
                digest = md5Digest;
                break;
            // Tag 2 sets no prefix or suffix, so the prefix and suffix arguments are ignored and
            // the result is the keyed output for source alone.
            case 2:
                ChainedDigest keyedDigest = new KeyedDigest();
                keyedDigest.salt = rsaKey;
                digest = keyedDigest;
                break;
            case 3:
                ChainedDigest kDigest = new KeyedDigest();
                kDigest.salt = rsaKey;
                md5Digest = new Md5Digest();
                md5Digest.prefix = prefix;
                md5Digest.suffix = suffix;
                // Chains MD5 into the keyed step: with prefix "p", suffix "s" and source "x", the
                // keyed step receives "p" + the MD5 result of "x" + "s".
                md5Digest.next = kDigest;
                digest = md5Digest;
                break;
        }
        // Any tag other than 1, 2 or 3 leaves digest null, so for example tag 0 returns source
        // unchanged.
        if (digest == null) {
            return source;
        } else {
            return digest.digest(source);
        }
    }

}
