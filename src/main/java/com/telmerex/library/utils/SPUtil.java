package com.telmerex.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every accessor uses the "foresight" file, which is the same file DaemonService reads the
 * username from.
 */
public class SPUtil {

	public static final String SETTING = "foresight"; // 设置数据sp name 通过 prefs_filename
														// 定义
	private static String USERNAME = "sp_key_username";
	
	/**
	 * 取用户name
	 * 
	 * @param context
	 * @return String
	 */
	public static String getUsername(Context context) {
		// Returns an empty string, never null, when no username has been saved.
		return getStringValue(context, USERNAME, "");
	}
	
	/**
	 * 保存accessCode用于用户是否被第三方改变检测
	 * @param context
	 * @param key
	 * @param accessCode
	 */
	public synchronized static void putAccessCode(Context context, String key, String accessCode) {
        SharedPreferences sharedPre = context.getSharedPreferences(SPUtil.SETTING, Context.MODE_PRIVATE);
        // commit writes synchronously, so the caller blocks until the value is on disk.
        sharedPre.edit().putString(key, accessCode).commit();
    }

	/**
	 * 读取accessCode用于用户是否被第三方改变检测
	 * @param context
	 * @param key
	 * @return
	 */
    public synchronized static String getAccessCode(Context context, String key) {
        SharedPreferences sharedPre = context.getSharedPreferences(SPUtil.SETTING, Context.MODE_PRIVATE);
        // Returns an empty string when no code is saved under this key.
        return sharedPre.getString(key, "");
    }
	/**
	 * 按照key 取 value
	 * 
	 * @param context
	 * @param key
	 * @param defValue
	 * @return String
	 */
	public synchronized static String getStringValue(Context context, String key,  String defValue) {
		// Mode 0 equals Context.MODE_PRIVATE, so this opens the same file the other methods use.
		SharedPreferences share = context.getSharedPreferences(   SETTING, 0);
		return share.getString(key, defValue);
	}

}
