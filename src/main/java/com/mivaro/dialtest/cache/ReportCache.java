/*
 * Sends statistics payloads and keeps a persisted copy of pending ones. Page records are wrapped
 * with the device's common fields and sent at once. add stores a payload in a size-bounded LRU
 * map, prefixed with an expiry time in milliseconds, and mirrors the whole map to preferences on
 * each change. load restores that mirror once, then resends unexpired entries and drops expired
 * ones. Every public method is static synchronized on the class, so they run one at a time.
 */
package com.mivaro.dialtest.cache;

import android.text.TextUtils;
import android.util.LruCache;

import com.mivaro.dialtest.device.DeviceInfo2;
import com.mivaro.dialtest.record.RequestRecord;
import com.mivaro.dialtest.f.HttpUtil2;
import com.mivaro.dialtest.g.JsonUtil2;
import com.mivaro.dialtest.g.LogUtil;
import com.mivaro.dialtest.g.PrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件说明：上报缓存队列
 */

public class ReportCache {
    public static final String TAG = "";
    public static final LruCache<String, String> cache;
    public static final ArrayList<RequestRecord> pageRecords;
    /**
     * True until the first load; that call restores entries from preferences, and later calls go
     * straight to the resend pass.
     */
    public static boolean loaded = true;

    static {
        // The 2 MiB capacity is measured in sizeOf units, so eviction tracks approximate bytes
        // rather than entry count.
        cache = new LruCache<String, String>(2 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, String value) {
                return entrySize(value);
            }

            private int entrySize(String value) {
                // Counts two bytes per char plus 40 bytes of overhead; a 1,000-char value weighs
                // 2,040.
                return 20 + value.length() * 2 + 20;
            }
        };

        pageRecords = new ArrayList<>();
    }

    /**
     * Uploads the list right away and then clears it, so records are not held between calls.
     */
    public synchronized static void addPageRecord(RequestRecord requestRecord) {
        pageRecords.add(requestRecord);
        uploadPages();
        pageRecords.clear();
    }

    public static synchronized void uploadPages() {
        JSONObject json = new JSONObject();
        try {
            json.put("common", DeviceInfo2.getInstance().toJsonObject());
            JSONArray jLogs = new JSONArray();
            for (RequestRecord rl : pageRecords) {
                jLogs.put(rl.toJson());
            }
            json.put("pages", jLogs);
        } catch (JSONException e) {
            LogUtil.debug(TAG, "" + e.getMessage());
        }
        if (!TextUtils.isEmpty(json.toString())) {
            HttpUtil2.uploadStats(json.toString(), false);
        }
    }

    public static synchronized void add(String json) {
        if (TextUtils.isEmpty(json)) return;
        // The key is the payload's hashCode, so adding identical text again is ignored, as is any
        // payload whose hash matches an entry already stored.
        String key = String.valueOf(json.hashCode());
        String l = cache.get(key);
        if (TextUtils.isEmpty(l)) {
            LogUtil.debug(TAG, "add data: " + key, new Object[0]);
            // Prefixes the expiry, which is now plus 7,200,000 ms (two hours); at
            // 1,700,000,000,000 the stored value starts with 1700007200000.
            cache.put(key, (System.currentTimeMillis() + 2 * 60 * 60 * 1000) + json);
            // Rewrites the whole map to preferences after every add, so the persisted copy follows
            // the cache.
            PrefsUtil.putString("cache_data", JsonUtil2.toJsonString(cache.snapshot()));
        } else {
            LogUtil.debug(TAG, "has data: " + key);
        }
    }



    public static synchronized void remove2(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // Needs the same text that was added, because the key is recomputed from its hashCode.
        cache.remove(String.valueOf(json.hashCode()));
        PrefsUtil.putString("cache_data", JsonUtil2.toJsonString(cache.snapshot()));
    }




    /**
     * 首次调用时从磁盘恢复缓存，之后上报未过期的数据并移除过期数据
     */
    public synchronized static void load() {
        try {
            if (loaded) {
                // Cleared before any early return, so an empty or unreadable store is not read
                // again; later calls only resend.
                loaded = false;
                String cacheString = PrefsUtil.getString("cache_data", null);
                if (TextUtils.isEmpty(cacheString)) {
                    return;
                }
                JSONArray jsonArray = JsonUtil2.parseArray(cacheString);
                if (jsonArray == null || jsonArray.length() == 0) {
                    return;
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each stored item is expected to look like "{key=value}": the braces are
                    // stripped and the text is split at the first '='. For example, "{123=abc}"
                    // gives key "123" and value "abc".
                    String s = jsonArray.getString(i);
                    if (!TextUtils.isEmpty(s) && !"{}".equals(s)) {
                        s = s.substring(1, s.length() - 1);
                        int index = s.indexOf('=');
                        // Skips items with no '=' or with an empty key.
                        if (index > 0) {
                            cache.put(s.substring(0, index), s.substring(index + 1));
                        }
                    }
                }
            }
            // Iterates over a copy so that removing expired entries does not disturb the loop.
            HashMap<String, String> copy = new HashMap<>(cache.snapshot());
            Set<Map.Entry<String, String>> entries = copy.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String json = entry.getValue();
                // Entries still due are re-uploaded but left in the cache; expired ones are
                // removed only from memory, and preferences are rewritten on the next add or
                // remove2.
                if (System.currentTimeMillis() <= Long.parseLong(json.substring(0, 13))) {
                    HttpUtil2.uploadStats(json.substring(13), true);
                } else {
                    cache.remove(entry.getKey());
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "", e);
        }
    }
}
