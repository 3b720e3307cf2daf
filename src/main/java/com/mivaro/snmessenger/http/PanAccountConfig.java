/*
 * Holds a token, root ID, IM folder ID and user ID in static fields and keeps each in the
 * account's shared preferences, encoded with BasicSecurity.stringEncodeV1. Each getter loads its
 * value from preferences on first use, and the three ID getters call GetCloudAccountInfo when
 * their value is still empty. Setters ignore null or empty input, so they cannot clear a stored
 * value.
 */
package com.mivaro.snmessenger.http;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.BasicSecurity;
import com.mivaro.snmessenger.SnApp;

public class PanAccountConfig {
	private static String token = null;
	private static String rootId = null;
	private static String imFolderId = null;
	private static String userId = null;

	private PanAccountConfig() {

	}

	public static String getToken() {
		// Preferences are read only while the cached field is null; after that the cached value is
		// returned.
		if (token == null) {
			token = BasicSecurity.stringDecodeV1(getSharedP().getString("pan_account_token", ""));
		}
		return token;
	}

	public static void setToken(String moken) {
		if (!TextUtils.isEmpty(moken)) {
			token = moken;
			final SharedPreferences p = getSharedP();
			final SharedPreferences.Editor e = p.edit();
			e.putString("pan_account_token", BasicSecurity.stringEncodeV1(moken));
			// apply() writes in the background, but the static field already holds the new value,
			// so readers in this process see it at once.
			e.apply();
		}
	}

	public static String getRootId() {
		if (rootId == null) {
			rootId = BasicSecurity.stringDecodeV1(getSharedP().getString("pan_account_root_id", ""));
		}
		
		// The result of getAccountInfo is not read here. The field returned below holds a new ID
		// only if that call stored one through setRootId.
		if (TextUtils.isEmpty(rootId)) {
			final GetCloudAccountInfo info = new GetCloudAccountInfo();
			info.getAccountInfo();
		}
		
		return rootId;
	}

	public static void setRootId(String rootId) {
		if (!TextUtils.isEmpty(rootId)) {
			PanAccountConfig.rootId = rootId;
			final SharedPreferences p = getSharedP();
			final SharedPreferences.Editor e = p.edit();
			e.putString("pan_account_root_id", BasicSecurity.stringEncodeV1(rootId));
			e.apply();
		}
	}

	public static String getImFolderId() {
		if (imFolderId == null) {
			imFolderId = BasicSecurity.stringDecodeV1(getSharedP().getString("pan_account_im_folder_id", ""));
		}
		
		// Same lookup as in getRootId; a new value shows up only if the call stores it through
		// setImFolderId.
		if (TextUtils.isEmpty(imFolderId)) {
			final GetCloudAccountInfo info = new GetCloudAccountInfo();
			info.getAccountInfo();
		}
		
		return imFolderId;
	}

	public static void setImFolderId(String threadId) {
		if (!TextUtils.isEmpty(threadId)) {
			imFolderId = threadId;
			final SharedPreferences p = getSharedP();
			final SharedPreferences.Editor e = p.edit();
			e.putString("pan_account_im_folder_id", BasicSecurity.stringEncodeV1(threadId));
			e.apply();
		}
	}

	public static String getUserId() {
		if (userId == null) {
			userId = BasicSecurity.stringDecodeV1(getSharedP().getString("pan_account_user_id", ""));
		}
		
		// Same lookup as in getRootId; a new value shows up only if the call stores it through
		// setUserId.
		if (TextUtils.isEmpty(userId)) {
			final GetCloudAccountInfo info = new GetCloudAccountInfo();
			info.getAccountInfo();
		}
		
		return userId;
	}

	public static void setUserId(String memberId) {
		if (!TextUtils.isEmpty(memberId)) {
			userId = memberId;
			final SharedPreferences p = getSharedP();
			final SharedPreferences.Editor e = p.edit();
			e.putString("pan_account_user_id", BasicSecurity.stringEncodeV1(memberId));
			e.apply();
		}
	}
	
	/**
	 * Account-scoped preferences from SharedPreferencesManager for the app context, shared by all
	 * getters and setters above.
	 */
	private static SharedPreferences getSharedP() {
		return SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext());
	}
}
