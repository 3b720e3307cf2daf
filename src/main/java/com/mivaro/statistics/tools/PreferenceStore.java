package com.mivaro.statistics.tools;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's key-value store (SharedPreferences "cloudytrace"). Writes through submit run on one
 * background thread in order.
 */
public class PreferenceStore {

    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();

    public final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        this.prefs = context.getSharedPreferences("cloudytrace", Context.MODE_PRIVATE);
    }

    public static void submit(Runnable task) {
        WRITER.execute(task);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /**
     * Stores every value as text.
     */
    public void putAll(ContentValues values) {
        if (values == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Object> e : values.valueSet()) {
            editor.putString(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
        }
        editor.apply();
    }

    public void putValues(ContentValues values) {
        putAll(values);
    }

    /**
     * Like putAll, written before returning.
     */
    public void save(ContentValues values) {
        if (values == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Object> e : values.valueSet()) {
            editor.putString(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
        }
        editor.commit();
    }
}
