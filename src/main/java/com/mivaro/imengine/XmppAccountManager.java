/*
 * Keeps one process-wide cached XmppAccount and mirrors it to the app's shared preferences under
 * node_login_* keys. The single instance is created lazily on the first static call, using
 * ProtocolEngine.getContext(), and it loads any stored values. Every public entry point is a
 * static synchronized method that delegates to a private instance method, so reads and writes of
 * the cache are serialized on the class lock. Writes update the cache at once and persist
 * asynchronously through apply().
 */
package com.mivaro.imengine;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;

public class XmppAccountManager {

	/**
	 * Created lazily by getInstance and never reset, so the context captured at creation is reused
	 * for every later write.
	 */
	private static XmppAccountManager sInstace;

	private Context mContext;
	private XmppAccount mAccount;

	private XmppAccountManager(Context context) {
		mContext = context;
		initXmppAccount(context);
	}

	private void initXmppAccount(Context context) {
		mAccount = new XmppAccount();
		SharedPreferences sp = SharedPreferencesManager.getAppSharedPreferences(context);
		// Missing keys give "" for strings and -1 for the port and the upload size, so a fresh
		// install loads an account that isRegistered reports as unregistered.
		mAccount.setUid(sp.getString("node_login_uid", ""));
		mAccount.setNodeToken(sp.getString("node_login_token", ""));
		mAccount.setNodeIp(sp.getString("node_login_ip", ""));
		mAccount.setNodePort(sp.getInt("node_login_port", -1));
		mAccount.setNodeDomain(sp.getString("node_login_domain", ""));
		mAccount.setMaxUploadFileSizeInMB(sp.getInt("node_login_max_upload_file_size_in_MB", -1));
		mAccount.setIappType(sp.getString("node_login_iApp_type", ""));
		mAccount.setAcSystem(sp.getString("node_login_acSystem", ""));
		mAccount.setAppIdx(sp.getString("node_login_app_Idx", ""));
		mAccount.setAppIdxName(sp.getString("node_login_app_Idx_name", ""));
	}

	/**
	 * Private, and called only from static synchronized methods, so the null check and the
	 * creation cannot race.
	 */
	private static synchronized XmppAccountManager getInstance() {
		if (sInstace == null) {
			sInstace = new XmppAccountManager(ProtocolEngine.getContext());
		}
		return sInstace;
	}

	public static synchronized XmppAccount getAccount() {
		// Returns the cached object itself. Changes a caller makes through its setters alter the
		// cache but are not written to preferences.
		return getInstance().getAccountImpl();
	}

	private XmppAccount getAccountImpl() {
		return mAccount;
	}

	public static synchronized void saveAccount(XmppAccount account) {
		// A null account is ignored and leaves both the cache and the storage as they were.
		if (account != null) {
			getInstance().saveAccountImpl(account);
		}
	}

	private void saveAccountImpl(XmppAccount account) {
		// The passed object becomes the cache directly, with no copy taken.
		mAccount = account;
		SharedPreferences sp = SharedPreferencesManager.getAppSharedPreferences(mContext);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("node_login_uid", account.getUid());
		editor.putString("node_login_token", account.getNodeToken());
		editor.putString("node_login_ip", account.getNodeIp());
		editor.putInt("node_login_port", account.getNodePort());
		editor.putString("node_login_domain", account.getNodeDomain());
		editor.putInt("node_login_max_upload_file_size_in_MB", account.getMaxUploadFileSizeInMB());
		editor.putString("node_login_iApp_type", account.getIappType());
		editor.putString("node_login_acSystem", account.getAcSystem());
		editor.putString("node_login_app_Idx", account.getAppIdx());
		editor.putString("node_login_app_Idx_name", account.getAppIdxName());
		// apply() writes in the background. The cache already holds the new values, so getAccount
		// sees them at once.
		editor.apply();
	}

	/**
	 * 更新当前账户缓存的IP和端口
	 * 
	 * @return true if the IP and port were updated
	 */
	public static synchronized boolean updateAccountIpAndPort(Context context, String ip, int port) {
		// Example: ip "" or port 0 returns false and touches neither the storage nor the cache.
		if (TextUtils.isEmpty(ip) || port <= 0) {
			return false;
		}
		return getInstance().updateAccountIpAndPortImpl(ip, port);
	}

	private boolean updateAccountIpAndPortImpl(String ip, int port) {
		SharedPreferences sp = SharedPreferencesManager.getAppSharedPreferences(mContext);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("node_login_ip", ip);
		editor.putInt("node_login_port", port);
		editor.apply();
		mAccount.setNodePort(port);
		mAccount.setNodeIp(ip);
		return true;
	}

	/** Clears the stored node login info, except the uid. */
	public static synchronized void removeAccountInfo() {
		getInstance().removeAccountInfoImpl();
	}

	/**
	 * The uid key is not removed, so the stored user id survives this call.
	 */
	private void removeAccountInfoImpl() {
		SharedPreferences preferences = SharedPreferencesManager.getAppSharedPreferences(mContext);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("node_login_token");
		editor.remove("node_login_ip");
		editor.remove("node_login_domain");
		editor.remove("node_login_port");
		editor.remove("node_login_max_upload_file_size_in_MB");
		editor.remove("node_login_iApp_type");
		editor.remove("node_login_acSystem");
		editor.remove("node_login_app_Idx");
		editor.remove("node_login_app_Idx_name");
		editor.apply();
		// Resets the cache to null strings and -1 numbers. These differ from the "" defaults a
		// fresh load gives, but TextUtils.isEmpty treats both as empty.
		mAccount.setNodeToken(null);
		mAccount.setNodeIp(null);
		mAccount.setNodePort(-1);
		mAccount.setNodeDomain(null);
		mAccount.setMaxUploadFileSizeInMB(-1);
		mAccount.setIappType(null);
		mAccount.setAcSystem(null);
		mAccount.setAppIdx(null);
		mAccount.setAppIdxName(null);
	}

	public static synchronized boolean isRegistered() {
		return getInstance().isRegisteredImpl();
	}

	private boolean isRegisteredImpl() {
		return !TextUtils.isEmpty(mAccount.getNodeToken()) && !TextUtils.isEmpty(mAccount.getNodeIp()) && -1 != mAccount.getNodePort();
	}
}
