/*
 * Checks that a Bundle holds non-null values for every given key.
 */
package com.mivaro.mobile.epa.authenticate.login.utils;

import android.os.Bundle;

public class BundleUtils {

    /**
     * 检查所有 key 是否都存在，bundle 或 keys 为 null 时返回 false
     */
    public static boolean hasKey(Bundle b, String... keys) {

        if (null == b || keys == null) {
            return false;
        }

        // Gives the same result as the loop for a single key. A key mapped to null counts as
        // missing. An empty keys array skips the loop and returns true.
        if (keys.length == 1) {
            return null != b.get(keys[0]);
        }

        for (String key : keys) {
            if (null == b.get(key)) {
                return false;
            }
        }

        return true;
    }
}
