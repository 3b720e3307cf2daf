package com.mivaro.snmessenger.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.imengine.entity.XMPPAccount;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.snmessenger.SnApp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/*
 * 本类用于管理字段版本值,并保存到当前登录用户的SharedPreferences中.
 */
public class VersionProvider {
	
	private static final long VERSION_DEFAULT_VALUE = -1;
	private static VersionProvider sSingleton = null;
	private SharedPreferences mPrefs = null;
	private HashMap<String, Long> mVersionMap = null;
	private String mAccount = null;
	
	/**
	 * The preferences and account are captured once, at creation, for the user logged in at that
	 * moment.
	 */
	private VersionProvider() {
		mVersionMap = new HashMap<String, Long>();
		mPrefs = SharedPreferencesManager.getAccountSharedPreferences(SnApp
				.getAppContext());
		mAccount = XMPPAccount.getUid(SnApp.getAppContext());
	}
	
	/**
	 * Return an singleton version provider instance
	 * 获得一个单实例的Version Provider, 账号切换后重新创建
	 *
	 */
	public static synchronized VersionProvider getInstance() {
		// The instance is rebuilt when the logged-in uid changes. Values cached in the old
		// instance but not flushed are dropped.
		if(null == sSingleton || sSingleton.accountSwitched()) {
			sSingleton = new VersionProvider();
		}
		return sSingleton;
	}
	
	private boolean accountSwitched() {
		String account = XMPPAccount.getUid(SnApp.getAppContext());
		return !TextUtils.equals(account, mAccount);
	}
	
	/**
	 * Set specified version to the in-memory cache. call flush(key)
	 * to flush an single value to disk(SharedPreference). or call
	 * flushAll to flush all datas to disk
	 * 设置指定的key值对应的version值
	 * 若需要持久化请调用flush函数
	 * 
	 * @param key	指定数据的key名称
	 * @param version 指定数据的version
	 */
	public synchronized void setVersion(String key, long version) {
		mVersionMap.put(key, version);
	}
	
	/**
	 * Return currently cached new or default original version
	 * corresponding to the specified key. if there is no value 
	 * corresponding to the key, return default value;
	 * 获取已更新的version值或默认的version值;
	 * 若指定key不存在,则返回默认值
	 * 
	 * @param key	指定数据的key名称
	 * @return	返回指定数据的version
	 */
	public synchronized long getVersion(String key) {
		if(!mVersionMap.containsKey(key)) {
			// Values load lazily from preferences and stay cached. A missing key is cached as -1,
			// so a later flush writes -1.
			mVersionMap.put(key, mPrefs.getLong(key, VERSION_DEFAULT_VALUE));
		}
		return mVersionMap.get(key);
	}
	
	/**
	 * Flush the value corresponding to specified key to 
	 * SharedPreferences.
	 * 将指定的key值对应的version值持久化,通过SharedPreferences保存
	 * 
	 * @param key	指定数据的key名称
	 */
	public synchronized void flush(String key) {
		if(!mVersionMap.containsKey(key)) {
			return;
		}
		
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putLong(key, mVersionMap.get(key));
		// apply() commits in memory at once and writes to disk asynchronously.
		editor.apply();
	}
	
	/**
	 * Flush all values to SharedPreferences.
	 * 将所有key值对应的version值持久化,通过SharedPreferences保存
	 * 
	 */
	public synchronized void flushAll() {
		// Writes every cached key, including defaults that getVersion pulled in.
		SharedPreferences.Editor editor = mPrefs.edit();
		Iterator<Map.Entry<String, Long>> it = mVersionMap.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry<String, Long> entry = it.next();
			String key = entry.getKey();
			Long value = entry.getValue();
			editor.putLong(key, value);
		}
		editor.apply();
	}
}
