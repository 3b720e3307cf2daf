/*
 * Holds process-wide plugin settings and host callbacks in static fields, which the host writes
 * through the setters and the plugin reads through the getters, with no locking. Several string
 * getters turn null into an empty string, storing it for channelSource and appVersion.
 * getFusionListener and getAuthFusionListener install do-nothing listeners when none is set. By
 * contrast, getLoginAccount2, the token getters and isLoggedIn read the fields directly and fall
 * back to empty or false. setContext, setFusionListener(Context, ...) and setAuthLoginListener all
 * write context, so the last of these calls wins.
 */
package com.mivaro.epa_plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

public class EpaPluginConfig {
    /**
     * 主App的Context
     */
    public static Context context;
    /**
     * 主App的Application
     */
    public static Application application;
    /**
     * 渠道字段
     */
    public static String channelSource;
    /**
     * 调试模式标识
     */
    public static boolean debugMode;
    /**
     * Set by setTestEnv and read by isTestEnv; false until set.
     */
    public static boolean testEnv;
    /**
     * Null until setAppVersion runs; getAppVersion then returns an empty string and stores it.
     */
    public static String appVersion;
    /**
     * 初始化完成标识
     */
    public static boolean initialized;
    /**
     * 渠道数据源
     */
    public static HashMap<String, String> channelExtras = new HashMap<>();
    /**
     * 自动登录开关
     */
    public static boolean autoLogin = false;
    /**
     * H5页面加载完成前显示加载动画
     */
    public static boolean showLoading = false;
    /**
     * H5页面回显刷新
     */
    public static boolean needRefresh = false;
    /**
     * 日志开关
     */
    public static boolean logEnabled = false;
    /**
     * H5内隐藏标题
     */
    public static boolean hideTitle = false;
    /**
     * H5页面全屏模式
     */
    public static boolean fullScreen = false;
    /**
     * H5自动旋转开关,默认关闭
     */
    public static boolean autoRotate = false;
    /**
     * 主App所需数据
     */
    public static Bundle launchBundle;
    /**
     * Reached only through getRedPacketBundle and setRedPacketBundle; passing null clears it.
     */
    private static Bundle redPacketBundle;
    /**
     * 登录信息侧所需接口
     */
    public static EPAFusionProxy.EPAFusionListener fusionListener;
    /**
     * 授权登录侧接口
     */
    public static EPAFusionProxy.EPAFusionByAuthLoginListener authLoginListener;
    /**
     * 签约侧接口
     */
    public static EPAFusionProxy.EPAFusionSignListener signListener;
    /**
     * Unlike the fusion and auth listeners, no default is created, so getJsResultCallback returns
     * null until this is set.
     */
    public static EPAFusionProxy.JSFuntionResultCallBack jsResultCallback;

    /*************************************
     * init
     ***********************************/

    public static void setFusionListener(Context context, EPAFusionProxy.EPAFusionListener fusionListener) {
        // Also replaces the shared context, overriding any earlier value from setContext or
        // setAuthLoginListener.
        EpaPluginConfig.context = context;
        EpaPluginConfig.fusionListener = fusionListener;
    }

    /**
     * 获取登录账号
     */
    public static String getLoginAccount2() {
        // Asks the listener twice, once to test and once to return. No listener, or a null or
        // empty account, yields an empty string. The field is read directly, so this never
        // installs the default listener.
        if (fusionListener != null && !TextUtils.isEmpty(fusionListener.getLoginAccount())) {
            return fusionListener.getLoginAccount();
        }
        return "";
    }

    /**
     * 获取登录fpToken
     */
    public static String getFusionFPToken() {
        // Same pattern as getLoginAccount2, applied to the fusion listener's token.
        if (fusionListener != null && !TextUtils.isEmpty(fusionListener.getFPToken())) {
            return fusionListener.getFPToken();
        }
        return "";
    }

    /**
     * 获取登录fpToken
     */
    public static String getAuthFPToken() {
        // Reads authLoginListener directly, so without one it yields an empty string instead of
        // installing the default from getAuthFusionListener.
        if (authLoginListener != null && !TextUtils.isEmpty(authLoginListener.getFPToken())) {
            return authLoginListener.getFPToken();
        }
        return "";
    }

    public static Context getContext() {
        // Null until one of the setters that write context has run.
        return context;
    }

    public static Application getApplication() {
        return application;
    }

    public static String getChannelSource() {
        // The empty string is stored back, so later reads skip this check until
        // setChannelSource(String) writes null again.
        if (channelSource == null) {
            channelSource = "";
        }
        return channelSource;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static String getAppVersion() {
        if (appVersion == null) {
            appVersion = "";
        }
        return appVersion;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isTestEnv() {
        return testEnv;
    }

    public static HashMap<String, String> getChannelExtras() {
        // Returns the stored map itself, so changes made by a caller affect every later reader.
        return channelExtras;
    }

    /**
     * The red envelope that a chat asked the wallet to open after login (myWalletIMRedPacketDetail);
     * null when none is waiting.
     */
    public static Bundle getRedPacketBundle() {
        return redPacketBundle;
    }

    public static void setRedPacketBundle(Bundle bundle) {
        redPacketBundle = bundle;
    }

    public static Bundle getLaunchBundle() {
        return launchBundle;
    }

    public static boolean isAutoLogin() {
        return autoLogin;
    }

    public static boolean isShowLoading() {
        return showLoading;
    }

    public static boolean isNeedRefresh() {
        return needRefresh;
    }

    public static boolean isHideTitle() {
        return hideTitle;
    }

    public static boolean isFullScreen() {
        return fullScreen;
    }

    public static boolean isAutoRotate() {
        return autoRotate;
    }

    public static EPAFusionProxy.EPAFusionListener getFusionListener() {
        // Installs and keeps a listener whose methods do nothing and report logged-out state,
        // empty strings and an empty Bundle, so callers never get null. Once it is installed the
        // field is non-null, so isLoggedIn uses it and returns false until setFusionListener
        // replaces it.
        if (fusionListener == null) {
            fusionListener = new EPAFusionProxy.EPAFusionListener() {
                @Override
                public void callPageRoute(String key) {
                }

                @Override
                public void callExternalLogin(EPAFusionProxy.EPAExternalLoginListener listener) {
                }

                @Override
                public boolean getLoginStatus() {
                    return false;
                }

                @Override
                public String getLoginAccount() {
                    return "";
                }

                @Override
                public void callExternalShare(Context context, int sharemode, String sharegroup, String title, String url, Bitmap bitmap) {

                }

                @Override
                public void callExternalShareImage(Context context, String shareAction, String shareId, String memberId, String shareMainTitle, EPAFusionProxy.EPAExternalShareListener shareListener) {

                }

                @Override
                public void callExternalSharePopupWindow(Context context, String shareAction, String shareId, String memberId, String shareMainTitle, String shareType, int shareCommon, EPAFusionProxy.EPAExternalShareListener shareListener) {

                }

                @Override
                public String getFPToken() {
                    return "";
                }

                @Override
                public void callExternalScan(Activity activity, int requestCode, boolean scanIsAgain) {

                }

                @Override
                public Bundle getLocationInfo() {
                    return new Bundle();
                }
            };
        }
        return fusionListener;
    }
    /**
     * 合作方侧事件接口
     */
    public static EPAFusionProxy.EPAFusionByAuthLoginListener getAuthFusionListener() {
        // The same lazy default for the authorization listener: an empty token, an empty Bundle
        // and calls that do nothing. It stays until setAuthLoginListener replaces it.
        if (authLoginListener == null) {
            authLoginListener = new EPAFusionProxy.EPAFusionByAuthLoginListener() {
                @Override
                public String getFPToken() {
                    return "";
                }

                @Override
                public void callExternalFunction(Context ctx, String funName, String needLogin) {

                }

                @Override
                public Bundle getLocationInfo() {
                    return new Bundle();
                }

                @Override
                public void callExternalShare(Context context, int sharemode, String sharegroup, String title, String url, Bitmap bitmap) {

                }

                @Override
                public void callExternalSharePopupWindow(Context context, String shareAction, String shareId, String memberId, String shareMainTitle, String shareType, int shareCommon, EPAFusionProxy.EPAExternalShareListener shareListener) {

                }
            };
        }
        return authLoginListener;
    }
    public static EPAFusionProxy.EPAFusionSignListener getSignListener() {
        // No default here; this is null until setSignListener is called.
        return signListener;
    }

    public static EPAFusionProxy.JSFuntionResultCallBack getJsResultCallback() {
        return jsResultCallback;
    }

    /*************************************
     * set
     ***********************************/
    public static void setShowLoading(boolean isShow) {
        EpaPluginConfig.showLoading = isShow;
    }

    public static void setNeedRefresh(boolean isNeedRefresh) {
        EpaPluginConfig.needRefresh = isNeedRefresh;
    }

    public static void setHideTitle(boolean hide) {
        EpaPluginConfig.hideTitle = hide;
    }

    public static void setAutoRotate(boolean autoRotate) {
        EpaPluginConfig.autoRotate = autoRotate;
    }

    public static void setAuthLoginListener(Context context, EPAFusionProxy.EPAFusionByAuthLoginListener loginListener) {
        // Also replaces the shared context, like setFusionListener(Context, ...).
        EpaPluginConfig.context = context;
        EpaPluginConfig.authLoginListener = loginListener;
    }

    public static void setAppVersion(String version) {
        appVersion = version;
    }

    public static void setTestEnv(boolean testEnv) {
        EpaPluginConfig.testEnv = testEnv;
    }

    public static void setAutoLogin(boolean autoLogin) {
        EpaPluginConfig.autoLogin = autoLogin;
    }

    public static void setInitialized(boolean initialized) {
        EpaPluginConfig.initialized = initialized;
    }

    public static void setLogEnabled(boolean logEnabled) {
        EpaPluginConfig.logEnabled = logEnabled;
    }

    public static void setFullScreen(boolean fullScreen) {
        EpaPluginConfig.fullScreen = fullScreen;
    }

    public static boolean isLoggedIn() {
        // False when no listener is stored. Otherwise it is the listener's own status, which is
        // false for the default from getFusionListener.
        if (null != fusionListener) {
            return fusionListener.getLoginStatus();
        }
        return false;
    }

    public static void setSignListener(EPAFusionProxy.EPAFusionSignListener signListener) {
        EpaPluginConfig.signListener = signListener;
    }

    /*************************************
     * init
     ***********************************/
    public static void setContext(Context context) {
        EpaPluginConfig.context = context;
    }


    public static void setApplication(Application application) {
        EpaPluginConfig.application = application;
    }

    public static void setChannelSource(EPAFusionProxy.EPAFusionSourceType channelSource) {
        // A null type leaves the previous value in place; otherwise the type's toString() form is
        // stored.
        if (channelSource == null) {
            return;
        }
        EpaPluginConfig.channelSource = channelSource.toString();
    }

    /**
     * 直接设置channelSource
     */
    public static void setChannelSource(String channelSource) {
        // Accepts null, which getChannelSource later turns into an empty string.
        EpaPluginConfig.channelSource = channelSource;
    }

    public static void setDebugMode(boolean debugMode) {
        EpaPluginConfig.debugMode = debugMode;
    }

    public static void setChannelExtras(HashMap<String, String> channelExtras) {
        // Writes the current channelSource into the caller's map under the key channelSource, then
        // keeps that same map, so setChannelSource has to come first. For example, after
        // setChannelSource("app") the map gains channelSource=app, while before any such call the
        // value put is null. A null map throws NullPointerException.
        channelExtras.put("channelSource", channelSource);
        EpaPluginConfig.channelExtras = channelExtras;
    }

    public static void setLaunchBundle(Bundle launchBundle) {
        EpaPluginConfig.launchBundle = launchBundle;
    }


    /**
     * 合作方混合侧事件接口
     */

    public static void setFusionListener(EPAFusionProxy.EPAFusionListener fusionListener) {
        // Leaves context unchanged, unlike the two-argument overload.
        EpaPluginConfig.fusionListener = fusionListener;
    }

    public static void setJsResultCallback(EPAFusionProxy.JSFuntionResultCallBack jsResultCallback) {
        EpaPluginConfig.jsResultCallback = jsResultCallback;
    }

}
