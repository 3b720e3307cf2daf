/*
 * Wraps one private SharedPreferences file, named after StatisticsProcessor's canonical class
 * name, as a process-wide singleton. A single Editor is created with the instance and kept for its
 * life. put and removeDeferred only stage changes in it, and these reach storage when a later
 * commit, commitValue, remove or addToList calls commit. Reads and writes choose the typed
 * SharedPreferences call from the value's runtime type, supporting String, Boolean, Float, Long
 * and Integer. addToList stores lists as JSON text through JSONUtil.
 */
package com.mivaro.sastatistics.tools;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.mivaro.sastatistics.StatisticsProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PreferenceHelper {
    public static PreferenceHelper instance;
    public android.content.SharedPreferences.Editor editor;
    public SharedPreferences prefs;
    public static final String processorName = StatisticsProcessor.class.getCanonicalName();
    public static final Object lock = new Object();

    public PreferenceHelper(Context context) {
        prefs = context.getSharedPreferences(processorName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Creation is guarded by lock so concurrent first calls build one instance. The application
     * context is taken so the static instance does not keep the caller's context, and later calls
     * ignore the context argument.
     */
    public static PreferenceHelper getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                Context appContext = context.getApplicationContext();
                instance = new PreferenceHelper(appContext);
            }
        }

        return instance;
    }

    /**
     * Stages the value without writing; SharedPreferences reads see it only after commit runs.
     */
    public final <T> void put(String key, T value) {
        putValue(key, value, false);
    }

    /**
     * The default's runtime type picks the getter, e.g. getValue("n", 0L) calls getLong; a default
     * of any other type, or null, is returned without reading. A key stored with a type other than
     * the default's makes the SharedPreferences getter throw ClassCastException.
     */
    public final <T> T getValue(String key, T defaultValue) {
        if (this.prefs == null) {
            StatisticsLogger.warn("SPreferences", "Settings is NULL");
            return defaultValue;
        } else {
            if (defaultValue instanceof String) {
                String strValue = prefs.getString(key, (String) defaultValue);
                defaultValue = (T) strValue;
            } else if (defaultValue instanceof Boolean) {
                boolean boolValue = this.prefs.getBoolean(key, (Boolean) defaultValue);
                defaultValue = (T) (Boolean.valueOf(boolValue));

            } else if (defaultValue instanceof Float) {
                float floatValue = this.prefs.getFloat(key, (Float) defaultValue);
                defaultValue = (T) (Float.valueOf(floatValue));
            } else if (defaultValue instanceof Long) {
                long longValue = this.prefs.getLong(key, (Long) defaultValue);
                defaultValue = (T) (Long.valueOf(longValue));
            } else if (defaultValue instanceof Integer) {
                int intValue = this.prefs.getInt(key, (Integer) defaultValue);
                defaultValue = (T) (Integer.valueOf(intValue));
            }

            StatisticsLogger.debug("SPreferences", "get key: " + key + "=" + defaultValue);
            return defaultValue;
        }
    }

    /**
     * A value of an unsupported type, such as Double or null, stages nothing, but it is still
     * logged and, with commit true, still triggers commit.
     */
    public final <T> void putValue(String key, T value, boolean commit) {
        if (this.editor == null) {
            StatisticsLogger.warn("SPreferences", "Settings Editor is NULL");
        } else {
            if (value instanceof String) {
                this.editor.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                this.editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                this.editor.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                this.editor.putLong(key, (Long) value);
            } else if (value instanceof Integer) {
                this.editor.putInt(key, (Integer) value);
            }

            StatisticsLogger.debug("SPreferences", "save cover key :" + key + "=" + value);
            if (commit) {
                this.commit();
            }

        }
    }

    public final <T> void commitValue(String key, T value) {
        this.putValue(key, value, true);
    }

    public final void remove(String key) {
        if (this.editor == null) {
            StatisticsLogger.warn("SPreferences", "Settings Editor is NULL");
        } else {
            this.editor.remove(key);
            StatisticsLogger.debug("SPreferences", "remove key:" + key);
            this.commit();
        }
    }

    /**
     * Reads the stored JSON array, appends value and writes the whole list back with commit.
     * Example: stored "[1,2]" with value 3 becomes "[1,2,3]". If the key is absent or its text is
     * not a JSON array of cls, the list starts empty, so the stored text is replaced by a
     * one-element list.
     */
    public final <T> void addToList(String key, T value, Class<T> cls) {
        String preValue = this.getValue(key, "");
        List<T> arrayList = JSONUtil.fromJsonList(preValue, cls);
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        arrayList.add(value);
        String result = JSONUtil.toJson(arrayList);
        if (!TextUtils.isEmpty(result)) {
            this.putValue(key, result, true);
        }
    }

    /**
     * Stages the removal only; unlike remove, it needs a later commit to take effect.
     */
    public final void removeDeferred(String key) {
        if (this.editor == null) {
            StatisticsLogger.warn("SPreferences", "Settings Editor is NULL");
        } else {
            this.editor.remove(key);
            StatisticsLogger.debug("SPreferences", "remove editor key:" + key);
        }
    }

    /**
     * Writes every change staged in the shared editor. apply updates memory at once and writes to
     * disk in the background, while commit below API 9 writes synchronously.
     */
    @TargetApi(9)
    public final void commit() {
        if (this.editor == null) {
            StatisticsLogger.warn("SPreferences", "Settings Editor is NULL");
        } else {
            if (Build.VERSION.SDK_INT >= 9) {
                this.editor.apply();
            } else {
                this.editor.commit();
            }
        }
    }

    public final Map<String, ?> getAll() {

        return this.prefs.getAll();

    }
}
