/*
 * Persists the XMPP node login settings in the app's shared preferences and rebuilds them as an
 * XMPPAccount. Writers either store every field of an account or only the node address and port.
 * Removal clears all keys except the uid, and isRegistered checks that a token, address and port
 * are stored. Every method is synchronized on the single instance, so calls made through this
 * class run one at a time.
 */
package com.mivaro.imengine;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.imengine.entity.XMPPAccount;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;

public class XMPPAccountProvider {
    private Context mContext;
    private static XMPPAccountProvider mInstance = null;

    protected XMPPAccountProvider(Context context) {
        this.mContext = context;
    }

    /**
     * Only the context of the first call is kept.
     */
    public static synchronized XMPPAccountProvider getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new XMPPAccountProvider(context);
        }
        return mInstance;
    }

    // 从SharedPreferences中读取用户信息
    public synchronized XMPPAccount getAccountInfo() {
        // Missing keys give empty strings for uid, address, domain and token, port 0, upload size
        // -1 and null for the four app fields, so these values mean unset.
        SharedPreferences mSharedPrefs = SharedPreferencesManager.getAppSharedPreferences(mContext);
        XMPPAccount account = new XMPPAccount();
        account.private_setUid(mSharedPrefs.getString("node_login_uid", ""));
        account.setNodeIp(mSharedPrefs.getString("node_login_ip", ""));
        account.setNodePort(mSharedPrefs.getInt("node_login_port", 0));
        account.setNodeDomain(mSharedPrefs.getString("node_login_domain", ""));
        account.private_setNodeToken(mSharedPrefs.getString("node_login_token", ""));
        account.setMaxUploadFileSizeInMB(mSharedPrefs.getInt("node_login_max_upload_file_size_in_MB", -1));
        account.setIappType(mSharedPrefs.getString("node_login_iApp_type", null));
        account.setAcSystem(mSharedPrefs.getString("node_login_acSystem", null));
        account.setAppIdx(mSharedPrefs.getString("node_login_app_Idx", null));
        account.setAppIdxName(mSharedPrefs.getString("node_login_app_Idx_name", null));
        return account;
    }

    /**
     * Writes all ten keys in one edit; a null account writes nothing and returns false.
     */
    public synchronized boolean updateAccountInfo(XMPPAccount account) {
        boolean result = true;

        if (account != null) {
            SharedPreferences mSharedPrefs = SharedPreferencesManager.getAppSharedPreferences(mContext);
            SharedPreferences.Editor editor = mSharedPrefs.edit();

            editor.putString("node_login_uid", account.private_getUid());
            editor.putString("node_login_token", account.private_getNodeToken());
            editor.putString("node_login_ip", account.getNodeIp());
            editor.putString("node_login_domain", account.getNodeDomain());
            editor.putInt("node_login_port", account.getNodePort());
            editor.putInt("node_login_max_upload_file_size_in_MB", account.getMaxUploadFileSizeInMB());
            editor.putString("node_login_iApp_type", account.getIappType());
            editor.putString("node_login_acSystem", account.getAcSystem());
            editor.putString("node_login_app_Idx", account.getAppIdx());
            editor.putString("node_login_app_Idx_name", account.getAppIdxName());
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the returned result does not reflect the disk write.
            editor.apply();

        } else {
            result = false;
            
        }
        
        return result;
    }

    /**
     * Rewrites only address and port and keeps the token and other fields; an empty address or a
     * port of zero or less returns false without writing, e.g. ("", p) or (ip, 0).
     */
    public synchronized boolean updateAccountInfo(String nodeip, int nodePort) {
        boolean result = true;
        if (TextUtils.isEmpty(nodeip) || nodePort <= 0) {
            result = false;
        } else {
            SharedPreferences mSharedPrefs = SharedPreferencesManager.getAppSharedPreferences(mContext);
            SharedPreferences.Editor editor = mSharedPrefs.edit();
            editor.putString("node_login_ip", nodeip);
            editor.putInt("node_login_port", nodePort);
            editor.apply();
           
        }
        
        return result;
    }

    /**
     * Removes nine keys; node_login_uid stays, so getAccountInfo still returns the last uid
     * afterwards. Always returns true.
     */
    public synchronized boolean removeAccountInfo() {
        boolean result = true;
        SharedPreferences mSharedPrefs = SharedPreferencesManager.getAppSharedPreferences(mContext);
        SharedPreferences.Editor editor = mSharedPrefs.edit();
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
        return result;
    }

    public synchronized boolean isRegistered() {
        boolean result = true;

        SharedPreferences mSharedPrefs = SharedPreferencesManager.getAppSharedPreferences(mContext);
        // The port is read with default -1 so only a missing key fails that test; an empty token
        // or address also yields false.
        if (TextUtils.isEmpty(mSharedPrefs.getString("node_login_token", ""))
                || TextUtils.isEmpty(mSharedPrefs.getString("node_login_ip", "")) || -1 == mSharedPrefs.getInt("node_login_port", -1)) {
            result = false;
        }

        return result;
    }

}
