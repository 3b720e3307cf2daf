/*
 * Carries IM login details from the account server: node address, port, domain, token and uid,
 * plus device and app descriptors. parse builds an instance from the server's JSON reply, and the
 * instance can be passed between components through a Parcel. The static getters read stored
 * values from shared preferences rather than from any instance. So the private_ instance accessors
 * and the static ones of similar name answer different questions: what this reply held versus what
 * is stored.
 */
package com.mivaro.imengine.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.IMException;
import com.mivaro.imengine.R;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * xmpp租户信息
 */
public class XMPPAccount implements Parcelable {

	/**
	 * 客户端资源标识
	 */
	public static final String mResource = "mobile";

    /**
     * 豆芽 ac类型：1
     */
    public static final String ACCOUNT_SYSTEM_VALUE_DOUYA = "1";

    /**
     * 企业 ac类型：2
     */
    public static final String ACCOUNT_SYSTEM_VALUE_ENTERPRISE = "2";

	@SuppressWarnings("unused")
	private static final String TAG = XMPPAccount.class.getSimpleName();

	private String mErrorCode = "";
	private String mUid = "";
	private String mNodeToken = "";
	private String mNodeIp = "";
	/**
	 * -1 marks a port that neither parse nor a Parcel restore has filled yet.
	 */
	private int mNodePort = -1;
	private String mNodeDomain = "";

	/**
	 * 设备的唯一ID
	 */
	private String mDeviceID;
	/**
	 * 设备类型描述
	 */
	private String mDeviceDes;

    /**
     * 最大的上传文件大小（MB）
     */
    private int mMaxUploadFileSizeInMB;

    /**
     * iapp类型
     */
    private String mIappType;
    /**
     * ac类型
     */
    private String mAcSystem;

    /**
     * appidx
     */
    private String mAppIdx;
    /**
     * app name
     */
    private String mAppIdxName;

	/**
	 * Leaves every field at its initializer; device ID, device description and the app descriptors
	 * stay null, and the upload limit stays 0, until set.
	 */
	public XMPPAccount() {

	}
	
	public int describeContents() {
		return 0;
	}

	/**
	 * 保存信息到Parcel
	 * 
	 * @param dest
	 * @param flags
	 */
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must mirror the private Parcel constructor. mErrorCode is not among the
		// written fields, so a restored account holds its initial value "".
		dest.writeString(mUid);
		dest.writeString(mNodeToken);
		dest.writeString(mNodeIp);
		dest.writeInt(mNodePort);
		dest.writeString(mNodeDomain);

		dest.writeString(mDeviceID);
		dest.writeString(mDeviceDes);

        dest.writeInt(mMaxUploadFileSizeInMB);
        dest.writeString(mIappType);
        dest.writeString(mAcSystem);

        dest.writeString(mAppIdx);
        dest.writeString(mAppIdxName);
	}

	/**
	 * 从Parcel重建租户信息
	 * 
	 * @param in
	 */
	private XMPPAccount(Parcel in) {
		mUid = in.readString();
		mNodeToken = in.readString();
		mNodeIp = in.readString();
		mNodePort = in.readInt();
		mNodeDomain = in.readString();

		mDeviceID = in.readString();
		mDeviceDes = in.readString();

        mMaxUploadFileSizeInMB = in.readInt();

        mIappType = in.readString();
        mAcSystem = in.readString();

        mAppIdx = in.readString();
        mAppIdxName = in.readString();
	}

	// 重建租户信息
	public static final Parcelable.Creator<XMPPAccount> CREATOR = new Parcelable.Creator<XMPPAccount>() {

		@Override
		public XMPPAccount createFromParcel(Parcel source) {
			return new XMPPAccount(source);
		}

		@Override
		public XMPPAccount[] newArray(int size) {
			return new XMPPAccount[size];
		}
	};

    public String getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(String errorCode) {
        mErrorCode = errorCode;
    }

	/** -----------------------------------mUid------------------------------- */

	public String private_getUid() {
		return mUid;
	}

	public void private_setUid(String Uid) {
		this.mUid = Uid;
	}

	/**
	 * Reads the stored login uid from the app preferences, returning "" when none is stored; it
	 * never looks at an instance's mUid.
	 */
	public static String getUid(Context context) {
		return SharedPreferencesManager.getAppSharedPreferences(context)
				.getString("node_login_uid", "");
	}
	
	/**
	 * The SASL mechanism of the last XMPP login (BindUtils.SASL_MECHANISM_*), kept in the
	 * "authInfo" preferences; null when none is stored.
	 */
	public static String getMechanismUse(Context context) {
		return context.getSharedPreferences(BindUtils.SHARED_NAME_AUTHINFO, Context.MODE_PRIVATE)
				.getString(BindUtils.SHARED_KEY_MECHANISM, null);
	}

	/**
	 * The password of the IM server login: the node token that the connection logs in with,
	 * as stored in app preferences; "" when nothing is stored.
	 */
	public static String getPwd(Context context) {
		return getNodeToken(context);
	}

	/** -----------------------------------mNodeToken------------------------------- */
	public static String getNodeToken(Context context) {
		// Reads the stored token under "node_login_token", "" when absent; getPwd returns this
		// same value.
		return SharedPreferencesManager.getAppSharedPreferences(context)
				.getString("node_login_token", "");
	}
	

	public String private_getNodeToken() {
		return mNodeToken;
	}

	public void private_setNodeToken(String NodeToken) {
		this.mNodeToken = NodeToken;
	}

	/** -----------------------------------mNodeIp------------------------------- */
	public String getNodeIp() {
		return mNodeIp;
	}
	
	public void setNodeIp(String nodeip) {
		this.mNodeIp = nodeip;
	}


	/** -----------------------------------mNodePort------------------------------- */
	public int getNodePort() {
		return mNodePort;
	}

	public void setNodePort(int nodeport) {
		this.mNodePort = nodeport;
	}

	/** -----------------------------------mDomain------------------------------- */
	public String getNodeDomain() {
		return mNodeDomain;
	}

	public void setNodeDomain(String domain) {
		this.mNodeDomain = domain;
	}

	/**
	 * 完成对XMPPAccount类的生成
	 * 
	 * @param jsonString
	 * @return iMAccount
	 * @throws JSONException
	 */
	public static XMPPAccount parse(String jsonString, Context context)
			throws JSONException, IMException {
		// A null reply yields null rather than an exception, so callers must check the result.
		if (jsonString == null) {
			return null;
		}
		JSONObject loginRespObject = new JSONObject(jsonString);
		// getBoolean throws JSONException when "success" is missing or not readable as a boolean.
		// A false value becomes an IMException with code -2 and the localized server-error
		// message.
		boolean response = loginRespObject.getBoolean("success");
		if (!response) {
			String errMsg = context
					.getString(R.string.account_server_response_error);
			throw new IMException(errMsg, -2);
		}
		XMPPAccount iMAccount = new XMPPAccount();
		// Port is the one required value: getInt throws JSONException if "port" is missing or not
		// numeric. The optString and optInt reads below fall back to "" and 0 instead.
		iMAccount.mNodePort = loginRespObject.getInt("port");
		iMAccount.mUid = loginRespObject.optString("uid");
		iMAccount.mNodeToken = loginRespObject.optString("token");
		iMAccount.mNodeIp = loginRespObject.optString("ip");
		iMAccount.mNodeDomain = loginRespObject.optString("domain");
        iMAccount.mMaxUploadFileSizeInMB = loginRespObject.optInt("maxUploadFileSizeInMB");
        iMAccount.mIappType = loginRespObject.optString("iappType");
        iMAccount.mAcSystem = loginRespObject.optString("acSystem");
        iMAccount.mAppIdx = loginRespObject.optString("appIdx");
        iMAccount.mAppIdxName = loginRespObject.optString("appIdxName");

		// The device ID and description are not in the reply and stay null until their setters
		// run; parse writes nothing to preferences.
		return iMAccount;
	}

	public String getDeviceID() {
		return mDeviceID;
	}

	public void setDeviceID(String deviceID) {
		this.mDeviceID = deviceID;
	}

	public String getDeviceDes() {
		return mDeviceDes;
	}

	public void setDeviceDes(String deviceDes) {
		this.mDeviceDes = deviceDes;
	}

    public int getMaxUploadFileSizeInMB() {
        return mMaxUploadFileSizeInMB;
    }

    public String getIappType() {
        return mIappType;
    }

    public String getAcSystem() {
        return mAcSystem;
    }

    public String getAppIdx() {
        return mAppIdx;
    }

    public String getAppIdxName() {
        return mAppIdxName;
    }

    public void setMaxUploadFileSizeInMB(int maxUploadFileSizeInMB) {
        this.mMaxUploadFileSizeInMB = maxUploadFileSizeInMB;
    }

    public void setIappType(String iappType) {
        this.mIappType = iappType;
    }

    public void setAcSystem(String acSystem) {
        this.mAcSystem = acSystem;
    }

    public void setAppIdx(String appIdx) {
        mAppIdx = appIdx;
    }

    public void setAppIdxName(String appIdxName) {
        mAppIdxName = appIdxName;
    }
}
