/*
 * Keeps the logged-in user id and a logout flag in the "linkuslibraryuser" preferences, using a
 * lazily created singleton that also caches the id in memory. All public methods are synchronized
 * on the instance, so reads and writes of the id and the flag are serialized. The preferences
 * handle is opened on first use from the LinkApplication context.
 */
package com.telmerex.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telmerex.sdk.LinkApplication;
import com.telmerex.sdk.aouth.Connection;

/**
 * 用户信息
 */
public class UserInfo {
	private static UserInfo instance;
	private final String SP_NAME = "linkuslibraryuser";
	private final String SP_KEY_USERID = "library_userid";
	private final String SP_KEY_LOGOUT = "library_logout";
	private SharedPreferences sp;
	private String userId;//目前登录的用户id

	private UserInfo() {
	}

	public static UserInfo getInstance() {
		if (instance == null) {
			instance = new UserInfo();
		}
		return instance;
	}

	/**
	 * 保存userId
	 */
	public synchronized void setUserId(String userId) {
		print("setUserId," + this.userId + "/" + userId);
		//不保存空字符串
		if(!TextUtils.isEmpty(userId)) {
			//不重复保存相同字符串
			if (this.userId == null || !this.userId.equals(userId)) {
				this.userId = userId;

				SharedPreferences.Editor se = getSP().edit();
				se.putString(SP_KEY_USERID, userId);
				boolean res = se.commit();
				print("保存userId" + (res ? "成功" : "失败"));
			}
		}
	}

	/**
	 * 取目前sp中存在的userId
	 */
	public synchronized String getUserId() {
		// The stored id is loaded only while the cache is empty; if nothing is stored, the empty
		// default is returned and reread on the next call.
		if (TextUtils.isEmpty(userId)) {
			userId = getSP().getString(SP_KEY_USERID, "");
		}
		print("getUserId:" + userId);
		return userId;
	}

	/**
	 * 保存注销状态
	 */
	public synchronized void logout(boolean isLogout){
		print("logout:"+isLogout);
		SharedPreferences.Editor se = getSP().edit();
		se.putBoolean(SP_KEY_LOGOUT, isLogout);
		boolean res = se.commit();
		print(res?"保存注销状态成功":"保存注销状态失败");
	}

	/**
	 * 是否已经被注销了
	 */
	public synchronized boolean isLogout(){
		// Returns false when no logout state has ever been saved.
		boolean isLogout=getSP().getBoolean(SP_KEY_LOGOUT,false);
		print("是否被注销了:" + isLogout);
		return isLogout;
	}

	private SharedPreferences getSP() {
		if (sp == null) {
			Context context = LinkApplication.getContext();
			sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		return sp;
	}

	private void print(String content) {
		Connection.getInstance().print("UserInfo", content);
	}
}
