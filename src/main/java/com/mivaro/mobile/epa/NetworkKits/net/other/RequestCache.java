/*
 * Keeps up to twenty string values in a Hashtable with per-entry expiry times, and uses a
 * LinkedList of keys in insertion order to choose which entry to evict. Each put stamps its entry
 * with the current ttl and then resets ttl to ten minutes, so setTtlLong or setTtlShort must be
 * called right before the put they should affect. get removes an expired entry only when it looks
 * that entry up.
 */
package com.mivaro.mobile.epa.NetworkKits.net.other;

import java.util.Hashtable;
import java.util.LinkedList;

/**
 * 用HashTable 实现缓存功能.
 */
@Deprecated
public class RequestCache {

    public LinkedList<String> keys;
    public Hashtable<String, CacheEntry> entries;
    public long ttl;
    /**
     * Upper bound on the length of the keys list; once it is exceeded, the oldest inserted key is
     * dropped.
     */
    private static final int maxTs = 20;

    //缓存实体类
    public static class CacheEntry {
        public long expireTime;
        public String value;

        public CacheEntry(String key, long ttl) {
            // Absolute expiry in epoch millis: a ttl of 30000 at now = 1000 gives 31000, and
            // isExpired turns true only after that instant.
            this.expireTime = ttl + System.currentTimeMillis();
            value = key;
        }

        public boolean isExpired() {
            long now = System.currentTimeMillis();
            return now > this.expireTime;
        }
    }

    public RequestCache() {
        this.entries = new Hashtable<>();
        this.keys = new LinkedList<>();
        this.ttl = 10 * 60 * 1000;                   //10分钟
    }

    //返回 value
    public String get(String key) {

        CacheEntry ce = entries.get(key);

        if (ce != null) {
            if (ce.isExpired()) {
                keys.remove(key);
                entries.remove(key);
            } else {
                return ce.value;
            }
        }
        return null;
    }

    //放置(key, value)并设置默认时间
    public void put(String key, String value) {
        keys.add(key);

        // With 20 keys present, adding a 21st polls the head (oldest) key and removes its entry
        // before the new entry is stored.
        if (keys.size() > maxTs) {
            String rk = keys.poll();
            entries.remove(rk);
        }
        entries.put(key, new CacheEntry(value, ttl));
        setTtlDefalt();
    }

    //设置更长时间  --> 一小时
    public void setTtlLong() {
        ttl = 60 * 60 * 1000;
    }

    //设置默认时间 --> 10分钟
    public void setTtlDefalt() {
        ttl = 10 * 60 * 1000;
    }

    //设置更短时间 --> 30秒
    public void setTtlShort() {
        ttl = 30 * 1000;
    }

}
