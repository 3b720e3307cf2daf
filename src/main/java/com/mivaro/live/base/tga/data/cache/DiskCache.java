package com.mivaro.live.base.tga.data.cache;

import android.content.Context;
import android.graphics.Bitmap;
import java.io.Serializable;
import java.lang.reflect.Type;
import org.json.JSONArray;

/**
 * Values kept in files on disk, optionally with a lifetime in seconds.
 */
public interface DiskCache {
    void clear();

    void clearData(String key);

    Bitmap getAsBitmap(String key);

    <T> T getAsGson(String key, Class<T> type);

    Object getAsObject(String key, Object defaultValue);

    String getAsString(String key);

    void put(String key, Serializable value);

    void putAsGson(String key, Object value);

    <T> T getAsGson(String key, Type type);

    Object getAsObject(String key);

    String getAsString(String key, String defaultValue);

    void put(String key, Serializable value, int saveTime);

    void putAsGson(String key, Object value, int saveTime);

    void put(String key, JSONArray value, int saveTime);

    boolean getBoolean(Context context, String key, boolean defaultValue);

    boolean getBoolean(String key);

    void put(String key, Bitmap bitmap);

    void put(String key, String value);

    void put(String key, String value, int saveTime);
}
