/*
 * Holds the network kit's settings in a shared instance that getConfigNetwork creates on first
 * use, next to static constants for login detection, encoding and timeouts. On first read, the
 * keystore password getters decrypt fixed strings through StringEncryption and then keep the
 * results in their fields. The callback lives in a static field, so setting it through any
 * instance changes what every instance returns.
 */
package com.mivaro.mobile.epa.NetworkKits.net.other;

import android.text.TextUtils;

import com.android.volley.VolleyLog;
import com.mivaro.mobile.epa.NetworkKits.net.NetKitApplication;
import com.mivaro.mobile.epaencryption.StringEncryption;

public class NetkitConfig {
    public static NetkitConfig instance;
    public static NetKitApplication.INetKitCallback callback;
    public static final String LOGIN_TAG = "epa_login";
    public static final String NEEDLOGON = "5015"; // 需要登录
    public static final String ENCODE = "UTF-8";
    /**
     * Both timeouts are in milliseconds: 1000 * 15 gives 15000 ms, that is 15 seconds.
     */
    public static final int CONNECT_TIME_OUT = 1000 * 15;
    public static final int SO_TIME_OUT = 1000 * 15;
    /**
     * Copied from VolleyLog.DEBUG once, when the class loads; later changes to VolleyLog.DEBUG are
     * not seen here.
     */
    public static boolean DEBUG = VolleyLog.DEBUG;//日志打印
    public String servletUrlSit = "https://b2csit.store.example/webapp/wcs/stores/servlet/";
    public String servletUrlPre = "https://b2cpre.store.example/webapp/wcs/stores/servlet/";
    public String servletUrlPrd = "https://www.store.example/webapp/wcs/stores/servlet/";
    public String lotteryCookieSyncUrl;
    public String keyStorePwd = "";
    public String keyStorePwdPrd = "";
    public boolean agreeDevicePermission = false; //用户同意获取设备权限

    /**
     * Creates the shared instance lazily; because instance is public and non-final, callers can
     * also assign it directly.
     */
    public static NetkitConfig getConfigNetwork() {
        if (instance == null) {
            instance = new NetkitConfig();
        }
        return instance;
    }

    public String getKeyStorePwd() {
        // TextUtils.isEmpty treats null and "" alike, so the decrypt runs on every call until it
        // yields a non-empty value; a non-empty preset value is returned unchanged.
        if (TextUtils.isEmpty(keyStorePwd)) {
            keyStorePwd = StringEncryption.stringDecrypt("4frNfEQhBquekbbW0iQRAw==");
        }
        return keyStorePwd;
    }

    public String getKeyStorePwdPrd() {
        // Same lazy rule as getKeyStorePwd, with its own encrypted string and field.
        if (TextUtils.isEmpty(keyStorePwdPrd)) {
            keyStorePwdPrd = StringEncryption.stringDecrypt("/SRZt4uYvradGA684znl5A==");
        }
        return keyStorePwdPrd;
    }

    public NetKitApplication.INetKitCallback getNetKitCallback() {
        return NetkitConfig.callback;
    }

    public boolean isAgreeDevicePermission() {
        return agreeDevicePermission;
    }

    public void setAgreeDevicePermission(boolean agreeDevicePermission) {
        this.agreeDevicePermission = agreeDevicePermission;
    }

    /**
     * 设置网络回调
     *
     * @param gHttpCallback 回调
     */
    public void setNetKitCallback(NetKitApplication.INetKitCallback gHttpCallback) {
        // Static assignment: the callback is shared by all NetkitConfig instances, not just this
        // one.
        NetkitConfig.callback = gHttpCallback;
    }
}
