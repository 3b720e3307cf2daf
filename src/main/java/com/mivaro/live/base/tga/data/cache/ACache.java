package com.mivaro.live.base.tga.data.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;

import org.json.JSONArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A small disk cache: one file per key (named by the key's hash) in the app's cache folder
 * "ACache". A value saved with a lifetime (seconds) carries "<saveTimeMs>-<seconds> " in front of
 * its bytes and reads as missing, and is deleted, once that time has passed.
 */
public class ACache {
    public static final int TIME_HOUR = 60 * 60;
    public static final int TIME_DAY = TIME_HOUR * 24;

    private static final ConcurrentHashMap<String, ACache> INSTANCES = new ConcurrentHashMap<>();
    private static final char SEPARATOR = ' ';
    private static final Gson GSON = new Gson();

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static ACache get(Context context) {
        return get(new File(context.getCacheDir(), "ACache"));
    }

    public static ACache get(File dir) {
        String key = dir.getAbsolutePath();
        ACache cache = INSTANCES.get(key);
        if (cache == null) {
            cache = new ACache(dir);
            ACache old = INSTANCES.putIfAbsent(key, cache);
            if (old != null) {
                cache = old;
            }
        }
        return cache;
    }

    private File file(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }

    private synchronized void write(String key, byte[] data, int saveTime) {
        byte[] out = data;
        if (saveTime > 0) {
            byte[] head = (System.currentTimeMillis() + "-" + saveTime + SEPARATOR).getBytes(StandardCharsets.UTF_8);
            out = new byte[head.length + data.length];
            System.arraycopy(head, 0, out, 0, head.length);
            System.arraycopy(data, 0, out, head.length, data.length);
        }
        try (FileOutputStream fos = new FileOutputStream(file(key))) {
            fos.write(out);
        } catch (IOException ignored) {
        }
    }

    private synchronized byte[] read(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        byte[] data;
        try (FileInputStream fis = new FileInputStream(f)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = fis.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            data = bos.toByteArray();
        } catch (IOException e) {
            return null;
        }
        int sep = headEnd(data);
        if (sep < 0) {
            return data;
        }
        String[] head = new String(data, 0, sep, StandardCharsets.UTF_8).split("-");
        long saved = Long.parseLong(head[0]);
        long seconds = Long.parseLong(head[1]);
        if (System.currentTimeMillis() > saved + seconds * 1000) {
            f.delete();
            return null;
        }
        byte[] value = new byte[data.length - sep - 1];
        System.arraycopy(data, sep + 1, value, 0, value.length);
        return value;
    }

    /**
     * Index of the separator after a "<digits>-<digits>" head, or -1 when the data has none.
     */
    private static int headEnd(byte[] data) {
        boolean dash = false;
        for (int i = 0; i < data.length && i < 40; i++) {
            byte b = data[i];
            if (b == SEPARATOR) {
                return dash && i > 2 ? i : -1;
            }
            if (b == '-' && i > 0 && !dash) {
                dash = true;
            } else if (b < '0' || b > '9') {
                return -1;
            }
        }
        return -1;
    }

    public void put(String key, String value) {
        put(key, value, -1);
    }

    public void put(String key, String value, int saveTime) {
        if (value == null) {
            remove(key);
            return;
        }
        write(key, value.getBytes(StandardCharsets.UTF_8), saveTime);
    }

    public void put(String key, JSONArray value, int saveTime) {
        put(key, value == null ? null : value.toString(), saveTime);
    }

    public void put(String key, Serializable value) {
        put(key, value, -1);
    }

    public void put(String key, Serializable value, int saveTime) {
        if (value == null) {
            remove(key);
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            oos.close();
            write(key, bos.toByteArray(), saveTime);
        } catch (IOException ignored) {
        }
    }

    public void put(String key, Bitmap bitmap) {
        if (bitmap == null) {
            remove(key);
            return;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        write(key, bos.toByteArray(), -1);
    }

    public void putAsGson(String key, Object value) {
        putAsGson(key, value, -1);
    }

    public void putAsGson(String key, Object value, int saveTime) {
        put(key, value == null ? null : GSON.toJson(value), saveTime);
    }

    public String getAsString(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public String getAsString(String key, String defaultValue) {
        String value = getAsString(key);
        return value == null ? defaultValue : value;
    }

    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return ois.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public Object getAsObject(String key, Object defaultValue) {
        Object value = getAsObject(key);
        return value == null ? defaultValue : value;
    }

    public Bitmap getAsBitmap(String key) {
        byte[] data = read(key);
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public <T> T getAsGson(String key, Class<T> type) {
        String json = getAsString(key);
        try {
            return json == null ? null : GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public <T> T getAsGson(String key, Type type) {
        String json = getAsString(key);
        try {
            return json == null ? null : GSON.<T>fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        return file(key).delete();
    }

    public synchronized void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
