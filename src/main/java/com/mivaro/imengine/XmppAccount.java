/*
 * Holds the node login details for an account and builds an instance from the account server's
 * JSON reply. parse throws an IMException with code -2 when the reply's success flag is false.
 * Otherwise it copies each JSON field through the setters into a new instance. XmppAccountManager
 * saves these same fields to shared preferences and restores them on start.
 */
package com.mivaro.imengine;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在这里存储，如果上次登录的用户信息
 */
public class XmppAccount {

	/**
	 * Expected string values of mAcSystem: its field comment gives "1" for the personal system and
	 * "2" for the enterprise one.
	 */
	public static final String ACCOUNT_SYSTEM_VALUE_DOUYA = "1";
	public static final String ACCOUNT_SYSTEM_VALUE_ENTERPRISE = "2";

	/** 当前登录的用户id */
	private String mUid;
	/** 当前登录的用户的用户token */
	private String mNodeToken;
	/** 当前登录的数据节点IP */
	private String mNodeIp;
	/** 当前登录的数据节点端口号 */
	private int mNodePort = -1;
	/** 当前登录的数据节点开放域名 */
	private String mNodeDomain;
	/** 当前登录的数据节点所支持的文件最大上传[MB] */
	private int mMaxUploadFileSizeInMB;
	/** iApp的类型 */
	private String mIappType; 
	/** 账号属于的系统：个人版==1，企业版==2 */
	private String mAcSystem;
	/** 账号企业版部门ID */
	private String mAppIdx;
	/** 账号企业版部门名称 */
	private String mAppIdxName;
	
	public String getUid() {
		return mUid;
	}

	public void setUid(String uid) {
		this.mUid = uid;
	}

	public String getNodeToken() {
		return mNodeToken;
	}

	public void setNodeToken(String nodeToken) {
		this.mNodeToken = nodeToken;
	}

	public String getNodeIp() {
		return mNodeIp;
	}

	public void setNodeIp(String nodeIp) {
		this.mNodeIp = nodeIp;
	}

	/**
	 * Returns -1 until a port is set, because the field starts at -1. XmppAccountManager treats -1
	 * as not registered.
	 */
	public int getNodePort() {
		return mNodePort;
	}

	public void setNodePort(int nodePort) {
		this.mNodePort = nodePort;
	}
	
	public String getNodeDomain() {
		return mNodeDomain;
	}

	public void setNodeDomain(String nodeDomain) {
		mNodeDomain = nodeDomain;
	}
	
	/**
	 * Defaults to 0 here, unlike the -1 that XmppAccountManager loads when the preference is
	 * missing.
	 */
	public int getMaxUploadFileSizeInMB() {
		return mMaxUploadFileSizeInMB;
	}

	public void setMaxUploadFileSizeInMB(int maxUploadFileSizeInMB) {
		mMaxUploadFileSizeInMB = maxUploadFileSizeInMB;
	}
	
	public String getIappType() {
		return mIappType;
	}

	public void setIappType(String iappType) {
		mIappType = iappType;
	}

	public String getAcSystem() {
		return mAcSystem;
	}

	public void setAcSystem(String acSystem) {
		mAcSystem = acSystem;
	}
	
	public String getAppIdx() {
		return mAppIdx;
	}

	public void setAppIdx(String appIdx) {
		mAppIdx = appIdx;
	}

	public String getAppIdxName() {
		return mAppIdxName;
	}

	public void setAppIdxName(String appIdxName) {
		mAppIdxName = appIdxName;
	}

	/**
	 * Parses the JSON string the account server returns.
	 * 
	 * @param jsonStr
	 *            the string account server return.
	 * @param ctx
	 *            context used to load the error message.
	 * @return XmppAccount object, or null if jsonStr is null.
	 */
	public static synchronized XmppAccount parse(String jsonStr, Context ctx) throws JSONException, IMException {
		// A null string gives null rather than an exception, so callers must check the result.
		if (jsonStr == null) {
			return null;
		}

		XmppAccount account = null;
		// Malformed text throws JSONException. getBoolean also throws if "success" is missing or
		// is not a boolean.
		JSONObject jsonObject = new JSONObject(jsonStr);
		boolean success = jsonObject.getBoolean("success");

		if (!success) {
			// The message comes from the app resources, so ctx must be non-null on this path.
			String msg = ctx.getString(R.string.account_server_response_error);
			throw new IMException(msg, -2);
		} else {
			if (account == null) {
				account = new XmppAccount();
			}
			// "port" is read with getInt, so a missing port throws JSONException. The other fields
			// use opt getters and fall back to an empty string or to 0 when absent.
			account.setNodePort(jsonObject.getInt("port"));
			account.setUid(jsonObject.optString("uid"));
			account.setNodeToken(jsonObject.optString("token"));
			account.setNodeIp(jsonObject.optString("ip"));
			account.setNodeDomain(jsonObject.optString("domain"));
			account.setMaxUploadFileSizeInMB(jsonObject.optInt("maxUploadFileSizeInMB"));
			account.setIappType(jsonObject.optString("iappType"));
			account.setAcSystem(jsonObject.optString("acSystem"));
			account.setAppIdx(jsonObject.optString("appIdx"));
			account.setAppIdxName(jsonObject.optString("appIdxName"));
		}

		return account;
	}
}
