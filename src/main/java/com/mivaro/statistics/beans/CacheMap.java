package com.mivaro.statistics.beans;

import java.util.LinkedHashMap;

/**
 * A map that also remembers the key of its latest put.
 */
public class CacheMap<K, V> extends LinkedHashMap<K, V> {
    public K key;

    @Override
    public V put(K k, V v) {
        key = k;
        return super.put(k, v);
    }

    @Override
    public void clear() {
        key = null;
        super.clear();
    }
}
