package com.mivaro.mobile.epa.report;

/**
 * One key and value of a record; the value is a string, a number, a boolean or null.
 */
public class Kv {
    public final String key;
    public final Object value;

    public Kv(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
