/*
 * Keeps a shared string key-value map, filled through chained config calls on INSTANCE.
 */
package com.mivaro.live.base.tga.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MdConfig {

    public final static MdConfig INSTANCE = new MdConfig();

    public static MdConfig instance() {
        return INSTANCE;
    }

    public final Map<String, String> values;

    public MdConfig() {
        values = new HashMap<>();
    }

    public MdConfig config(String key, String value) {
        // Null or empty keys are skipped; null values are stored, and get returns null for them
        // and for absent keys.
        if (!TextUtils.isEmpty(key)) {
            values.put(key, value);
        }
        return this;
    }

    public String get(String key) {
        return values.get(key);
    }
}
