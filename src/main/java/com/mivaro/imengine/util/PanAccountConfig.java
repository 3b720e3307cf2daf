/*
 * Keeps four account strings (token, root id, IM folder id and user id) in static fields backed by
 * a private SharedPreferences file, passing each through BasicSecurity.stringEncodeV1 on write and
 * stringDecodeV1 on read. Getters load and decode lazily on first read and cache the result.
 * Setters update the cache and write the encoded value with apply(). setAppContext must run before
 * any getter or setter, since getSharedP reads the static context.
 */
package com.mivaro.imengine.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

public class PanAccountConfig {
	private static final String TAG = "PanAccountConfig";
	
	private static final String NAME_TOKEN = "token";
	private static final String NAME_ROOT_ID = "rootId";
	private static final String NAME_IM_FOLDER_ID = "imFolderId";
	private static final String NAME_USER_ID = "userId";
	
	/**
	 * Held for the life of the process, so whatever context is passed in stays referenced.
	 */
	private static Context context;
	private static String token = null;
	private static String rootId = null;
	private static String imFolderId = null;
	private static String userId = null;
	
	private PanAccountConfig() {
	}
	
	public static String getToken() {
		// The cache is checked only for null, so once a value is loaded, later changes written to
		// the file by other code are not seen here.
		if (token == null) {
			token = BasicSecurity.stringDecodeV1(getSharedP().getString(NAME_TOKEN, ""));
		}
		return token;
	}
	
	public static void setToken(String token) {
		// Null or empty input is ignored and neither the cache nor the stored value changes, so
		// these setters cannot clear a value.
		if (!TextUtils.isEmpty(token)) {
			PanAccountConfig.token = token;
			SharedPreferences preferences = getSharedP();
			Editor editor = preferences.edit();
			editor.putString(NAME_TOKEN, BasicSecurity.stringEncodeV1(token));
			// apply() updates the in-memory preferences at once and writes to disk in the
			// background, without reporting a failure.
			editor.apply();
		}
	}
	
	public static String getRootId() {
		if (rootId == null) {
			rootId = BasicSecurity.stringDecodeV1(getSharedP().getString(NAME_ROOT_ID, ""));
		}
		return rootId;
	}
	
	public static void setRootId(String rootId) {
		if (!TextUtils.isEmpty(rootId)) {
			PanAccountConfig.rootId = rootId;
			SharedPreferences preferences = getSharedP();
			Editor editor = preferences.edit();
			editor.putString(NAME_ROOT_ID, BasicSecurity.stringEncodeV1(rootId));
			editor.apply();
		}
	}
	
	public static String getImFolderId() {
		if (imFolderId == null) {
			imFolderId = BasicSecurity.stringDecodeV1(getSharedP().getString(NAME_IM_FOLDER_ID, ""));
		}
		return imFolderId;
	}
	
	public static void setImFolderId(String imFolderId) {
		if (!TextUtils.isEmpty(imFolderId)) {
			PanAccountConfig.imFolderId = imFolderId;
			SharedPreferences preferences = getSharedP();
			Editor editor = preferences.edit();
			editor.putString(NAME_IM_FOLDER_ID, BasicSecurity.stringEncodeV1(imFolderId));
			editor.apply();
		}
	}
	
	public static String getUserId() {
		if (userId == null) {
			userId = BasicSecurity.stringDecodeV1(getSharedP().getString(NAME_USER_ID, ""));
		}
		return userId;
	}
	
	public static void setUserId(String userId) {
		if (!TextUtils.isEmpty(userId)) {
			PanAccountConfig.userId = userId;
			SharedPreferences preferences = getSharedP();
			Editor editor = preferences.edit();
			editor.putString(NAME_USER_ID, BasicSecurity.stringEncodeV1(userId));
			editor.apply();
		}
	}
	
	public static void setAppContext (Context appContext) {
		PanAccountConfig.context = appContext;
	}
	
	private static SharedPreferences getSharedP() {
		// The file name is the class tag plus a suffix, and MODE_PRIVATE limits access to this
		// app; a null context here throws NullPointerException.
		return context.getSharedPreferences(TAG + "_ENGINE", Context.MODE_PRIVATE);
	}

}
