/*
 * Wraps one private SharedPreferences file in a process-wide singleton behind static get and put
 * methods for int, long, float, String and boolean values, plus Serializable objects, maps and
 * lists. Objects are written with Java serialization, Base64 encoded and stored as strings under
 * the same keys as plain values. Every static method goes through getInstance, which throws until
 * init has run, so init must be called first. Writes use apply, so they reach memory at once and
 * disk in the background.
 */
package tech.veldetor.meeting.kit;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * SharedPreferences封装
 */
public class StorageKit {

    /**
     * Name of the preferences file that holds every key.
     */
    private static final String DEFAULT_SP_NAME = "somo_storage_kit";
	private static StorageKit sStorageKit;
	/**
	 * Set by init only after sStorageKit is assigned; being volatile, a thread that sees true also
	 * sees the instance.
	 */
	private static volatile boolean sIsInitialized = false;

	private Context context;
    private SharedPreferences sp;
    private StorageKit(Context context){
        // Keeps the application context, so an Activity passed in is not held for the life of the
        // singleton.
        this.context = context.getApplicationContext();
        this.sp = this.context.getSharedPreferences(DEFAULT_SP_NAME, Context.MODE_PRIVATE);
    }

	public static boolean contains(@NonNull String key) {
		return getInstance().sp.contains(key);
	}

	/** int类型封装 */
    private int get(String key , int defaultValue){
        // Reading a key stored with another type, such as getInt on a String, throws
        // ClassCastException from SharedPreferences.
        return sp.getInt(key,defaultValue);
    }
    private void put(String key , int value){
        sp.edit().putInt(key, value).apply();
    }
    public static int getInt(@NonNull String key, int defaultValue) {
        return getInstance().get(key, defaultValue);
    }
    public static int getInt(@NonNull String key) {
        // Without a default, a missing int reads as -1, a long as -1L, a float as -1f, a String as
        // empty and a boolean as false.
        return getInstance().get(key, -1);
    }
    public static void putInt(@NonNull String key, int value) {
		getInstance().put(key, value);
	}

    /** long类型封装 */
    private long get(String key , long defaultValue){
        return sp.getLong(key,defaultValue);
    }
    private void put(String key , long value){
        sp.edit().putLong(key, value).apply();
    }
	public static long getLong(@NonNull String key, long defaultValue) {
		return getInstance().get(key, defaultValue);
	}
    public static long getLong(@NonNull String key) {
        return getInstance().get(key, -1L);
    }
    public static void putLong(@NonNull String key, long value) {
		getInstance().put(key, value);
	}

	/** float类型封装 */
    private float get(String key , float defaultValue){
        return sp.getFloat(key,defaultValue);
    }
    private void put(String key , float value){
        sp.edit().putFloat(key, value).apply();
    }
	public static float getFloat(@NonNull String key, float defaultValue) {
		return getInstance().get(key, defaultValue);
	}
    public static float getFloat(@NonNull String key) {
        return getInstance().get(key, -1f);
    }
    public static void putFloat(@NonNull String key, float value) {
		getInstance().put(key, value);
	}

	/** String类型封装 */
    private String get(String key , String defaultValue){
		return sp.getString(key, defaultValue);
	}
    private void put(String key , String value){
        sp.edit().putString(key, value).apply();
    }
	public static String getString(@NonNull String key, String defaultValue) {
		return getInstance().get(key, defaultValue);
	}
    public static String getString(@NonNull String key) {
        return getInstance().get(key, "");
    }
    public static void putString(@NonNull String key, String value) {
		getInstance().put(key, value);
	}

	/** boolean类型封装 */
    private boolean get(String key , boolean defaultValue){
        return sp.getBoolean(key,defaultValue);
    }
    private void put(String key , boolean value){
        sp.edit().putBoolean(key, value).apply();
    }
	public static boolean getBoolean(@NonNull String key, boolean defaultValue) {
		return getInstance().get(key, defaultValue);
	}
    public static boolean getBoolean(@NonNull String key) {
        return getInstance().get(key, false);
    }
    public static void putBoolean(@NonNull String key, boolean value) {
		getInstance().put(key, value);
	}

	/** object类型封装*/
	public static <T extends Serializable> T getObject(@NonNull String key) {
		try {
			// Because T is erased, the cast only checks Serializable here; a different concrete
			// type fails later where the caller assigns the result. Missing keys and read errors
			// give null.
			return (T) get(key);
		} catch (Exception e) {
			return null;
		}
	}
	public static <T extends Serializable> void putObject(@NonNull String key, T object) {
		try {
			// A null object stores nothing, so any earlier value under the key stays.
			put(key, object);
		} catch (Exception e) {
		}
	}

    /**
     * 反序列化
     *
     * @return Object
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private static Object get(String key) throws IOException, ClassNotFoundException {
        // Resolves to the private String overload, the only one taking null, so a missing key
        // yields null.
        String words = getInstance().get(key, null);
        if (TextUtils.isEmpty(words)) {
            return null;
        }
        // Reverses put: Base64 text back to bytes, then ObjectInputStream rebuilds the object; its
        // class must still be loadable or ClassNotFoundException is thrown.
        byte[] wordBytes = Base64.decode(words.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(wordBytes);
        ObjectInputStream ois = new ObjectInputStream(bais);
        Object object = ois.readObject();
        bais.close();
        ois.close();
        return object;
    }

    /**
     * 序列化Object
     *
     * @param object
     * @throws IOException
     */
    private static void put(String key, Object object) throws IOException {
        if (object == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);
        String words = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        baos.close();
        oos.close();
        // words is a String, so this picks the instance put(String, String) over the static
        // put(String, Object) and stores the text rather than serializing it again.
        getInstance().put(key, words);

    }

	public static <K extends Serializable, V extends Serializable> Map<K, V> getMap(@NonNull String key) {
		try {
			// Errors are printed and null returned; a missing key also gives null.
			return (Map<K, V>) get(key);
		} catch (Exception e) {
            e.printStackTrace();
		}
		return null;
	}

	public static <K extends Serializable, V extends Serializable> void putMap(@NonNull String key, @NonNull Map<K, V> value) {
		try {
			put(key, value);
		} catch (Exception e) {
            e.printStackTrace();
        }
	}

	public static <E extends Serializable> List<E> getList(@NonNull String key) {
		try {
			return (List<E>) get(key);
		} catch (Exception e) {
            e.printStackTrace();
		}
		return null;
	}

	public static void putList(@NonNull String key, @NonNull List<? extends Serializable> value) {
		try {
			put(key, value);
		} catch (Exception e) {
            e.printStackTrace();
		}
	}

    /**
     * 删除指定key
     *
     * @param key
     */
    public static void remove(@NonNull String key) {
        getInstance().sp.edit().remove(key).apply();
    }

	/**
	 * 获取实例，未初始化时抛出异常
	 * @return
	 */
	private static StorageKit getInstance() {
	    // throwException checks the flag under the class lock before sStorageKit is returned.
	    throwException();
		return sStorageKit;
	}

	/**
	 * 通过Application初始化
	 * @param context
	 */
	public static void init(Context context) {
        // Later calls are ignored, so the first context given stays in use.
        if (sIsInitialized) {
            return;
        }
		sStorageKit = new StorageKit(context);
		sIsInitialized = true;
	}

    private static synchronized void throwException() {
        if (!sIsInitialized) {
            // Unchecked RuntimeException, so callers need no try block but fail at once if init
            // was skipped.
            throw new RuntimeException("StorageKit was not initialized! " +
                    "You must call StorageKit.init(context) before using this.");
        }
    }
}
