/*
 * Base of a digest chain: each link wraps its subclass hash in an optional prefix and suffix and
 * hands the result to next, so the last link produces the output.
 */
package com.mivaro.mobile.mpaas.safekeyboard.crypto.digest;

import android.text.TextUtils;

/**
 * 链式摘要算法合集
 */
public abstract class ChainedDigest {


    /**
     * Read by KeyedDigest as its key.
     */
    public String salt;
    public String prefix;
    public String suffix;
    public ChainedDigest next;

    public String digest(String source) {
        StringBuilder sb = new StringBuilder();
        // A null or empty prefix or suffix is skipped, so a link without them passes on just
        // hashPayload(source).
        if (!TextUtils.isEmpty(prefix)) {
            sb.append(prefix);
        }
        sb.append(hashPayload(source));
        if (!TextUtils.isEmpty(suffix)) {
            sb.append(suffix);
        }
        if (next != null) {
            return next.digest(sb.toString());
        } else {
            return sb.toString();
        }
    }


    /**
     * 对文本内容执行摘要算法
     *
     * @param payload 待摘要文本
     * @return 摘要结果
     */
    public abstract String hashPayload(String payload);
}
