/*
 * Persists statistics data as strings and booleans in one private SharedPreferences file, named
 * after the processor class and shared by callers through a lazily created singleton. Reads go
 * through getStringOr or getBoolean. Writes go through saveString, disable or remove, and each
 * puts on the single shared editor and then calls commit at once. The append operations join the
 * old and new values with the "#@#" separator. When the store was built without a context, getters
 * return their defaults and writes only log.
 */
package com.mivaro.msastatistics.tools;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.mivaro.msastatistics.MSAStatisticsProcessor;

/**
 * 本地缓存操作类
 * 
 */
public class CacheStore {
	public final static String prefsName = MSAStatisticsProcessor.class
			.getCanonicalName();

	/**
	 * Both stay null when the constructor receives a null context, so every accessor checks editor
	 * for null before touching either.
	 */
	public SharedPreferences prefs;
	public SharedPreferences.Editor editor;

	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully built store;
	 * the context passed on the first call decides the store, and later arguments are ignored.
	 */
	public static volatile CacheStore instance = null;

	public CacheStore(Context context) {
		if (context != null) {
			prefs = context.getSharedPreferences(prefsName,
					Context.MODE_PRIVATE);
			editor = prefs.edit();
		}
	}

	public static CacheStore getInstance(Context paramContext) {
		if (instance == null) {
			synchronized (CacheStore.class) {
				if (instance == null) {
					instance = new CacheStore(paramContext);

				}
			}
		}
		return instance;
	}

	/**
	 * 用于追加本地缓存
	 * 
	 * @param whichContainer
	 *            本地数据存放位置的key
	 * @param currentCacheValue
	 *            已存值，是原先存储位置上的value
	 * @param value
	 *            需要添加的数据
	 * @return 以规定格式返回追加后的值，以追加前的值没有的情况下，直接返回追加的数据替代之
	 */
	public static String appendCacheValue(String whichContainer,
			String currentCacheValue, String value) {

		StringBuffer logSb = new StringBuffer();

		StringBuffer cacheValue = new StringBuffer();

		// An empty or null current value yields the new value alone, so "a" and "b" become "a#@#b"
		// while "" and "b" become "b"; this method writes nothing to storage.
		if (currentCacheValue != null && !currentCacheValue.equals("")) {
			cacheValue.append(currentCacheValue);
			cacheValue.append("#@#");
		}
		cacheValue.append(value);

		String cacheValueInfo = cacheValue.toString();

		logSb.delete(0, logSb.length());
		logSb.append("save cache append key:").append(whichContainer)
				.append('=').append(cacheValueInfo);

		String cacheValueInfo1 = cacheValue.toString();

		StatisticsLog.debug(logSb.toString());

		return cacheValueInfo1;
	}

	/**
	 * 根据key提取本地数据
	 * 
	 * @return 返回该key所对应的value
	 */
	public final String getValue(String key) {
		String value = getStringOr(key, "");

		StringBuffer logSb = new StringBuffer();
		logSb.append("get key:").append(key).append('=').append(value);

		StatisticsLog.debug(logSb.toString());

		return value;
	}

	/**
	 * 向本地已有的数据追加数据
	 * 
	 * @param whichContainer
	 *            需要追加的key
	 * @param value
	 *            需要追加的数据
	 */
	public final void appendValue(String whichContainer, String value) {
		// A missing key reads as "", so the first append stores the value without a leading
		// separator.
		String prvious = getStringOr(whichContainer, "");

		StringBuffer logSb = new StringBuffer();

		StringBuffer cacheValue = new StringBuffer();

		if (!TextUtils.isEmpty(prvious)) {
			cacheValue.append(prvious);
			cacheValue.append("#@#");
			cacheValue.append(value);

			value = cacheValue.toString();
		}

		logSb.delete(0, logSb.length());
		logSb.append("save append key:").append(whichContainer).append('=')
				.append(value);

		StatisticsLog.debug(logSb.toString());

		saveString(whichContainer, value);
	}

	// apply for sdk >= 9, commit for sdk < 9
	@TargetApi(9)
	public final void commit() {
		if (editor == null) {
			StatisticsLog.debug("Settings are null");
			return;
		}

		// From API 9 on, apply writes to disk asynchronously; older platforms lack apply and use
		// the synchronous commit.
		if (Build.VERSION.SDK_INT >= 9) {
			editor.apply();
		} else {
			editor.commit();
		}
	}

	/**
	 * 根据key移除本地存储数据
	 */
	public final void remove(String whichContainer) {

		StringBuffer logSb = new StringBuffer();
		logSb.append("remove key:").append(whichContainer);

		StatisticsLog.debug(logSb.toString());

		if (editor == null) {
			StatisticsLog.debug("Settings are null");
			return;
		} else {
			editor.remove(whichContainer);
			commit();
		}
	}

	/**
	 * 根据key覆盖之前存储的值
	 */
	public final void overwrite(String whichContainer, String value) {
		StringBuffer logSb = new StringBuffer();
		logSb.append("save cover key:").append(whichContainer).append('=')
				.append(value);

		StatisticsLog.debug(logSb.toString());
		saveString(whichContainer, value);
	}

	/**
	 * Any exception from the lookup, such as the key holding a non-string value, is swallowed and
	 * the default is returned.
	 */
	public final String getStringOr(String key, String defaultValue) {
		if (editor == null) {
			StatisticsLog.debug("Settings are null");
			return defaultValue;
		} else {
			try {
				return prefs.getString(key.toString(), defaultValue);
			} catch (Exception e) {
				e.printStackTrace();
				return defaultValue;
			}
		}
	}

	/**
	 * Missing keys and an absent store both read as true, so a flag counts as enabled until
	 * disable writes false for it.
	 */
	public final boolean getBoolean(String key) {
		if (editor == null) {
			StatisticsLog.debug("Settings are null");
			return true;
		} else {
			try {
				return prefs.getBoolean(key.toString(), true);
			} catch (Exception e) {
				e.printStackTrace();
				return true;
			}
		}
	}

	/**
	 * Returns false only when no store exists; otherwise the value is put and committed
	 * immediately.
	 */
	public final boolean saveString(String key, String value) {
		if (editor == null) {
			StatisticsLog.debug("Settings are null");
			return false;
		} else {
			editor.putString(key.toString(), value);
			commit();
		}
		return true;
	}

	public final void disable(String key) {
		if (editor == null) {
			StatisticsLog.debug("Settings are null");
			return;
		} else {
			editor.putBoolean(key, false);
			commit();
		}
	}
}
