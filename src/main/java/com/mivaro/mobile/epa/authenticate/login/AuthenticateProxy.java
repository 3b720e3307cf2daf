/*
 * Static entry point for the login module: login and authorization calls are passed straight to
 * AuthLoginManager, and the class holds two process-wide flags that callers set and read. The
 * flags live in static fields, so one setter call changes them for every later caller in the
 * process. The register and channel sources are written directly into AuthLoginManager's static
 * fields.
 */
package com.mivaro.mobile.epa.authenticate.login;

import android.content.Context;

import com.mivaro.mobile.epa.authenticate.login.manager.AuthLoginManager;

import java.util.HashMap;

public class AuthenticateProxy {

    /**
     * Mutable static flags with no synchronisation, shared by all callers and kept until changed
     * or the process ends.
     */
    public static boolean silentRegister = true;
    public static boolean needOuterAuthPage = true;

    public static void loginWithCallback(Context context, HashMap extras, AuthCallback callback) {
        AuthLoginManager.authenticate(context, extras, callback);
    }

    /**
     * When needAuthorize is true only authorize runs, so extras and callback are ignored on that
     * path.
     */
    public static void authenticate(Context context, HashMap extras, AuthCallback callback, boolean needAuthorize) {
        if (needAuthorize){
            authorize(context);
        } else {
            loginWithCallback(context, extras, callback);
        }
    }

    public static void authorize(Context context) {
        AuthLoginManager.authorization(context);
    }

    /**
     * 是否需要外部认证页面
     */
    public static boolean isNeedOuterAuthPage() {
        return needOuterAuthPage;
    }

    public static boolean isSilentRegister() {
        return silentRegister;
    }

    public static void setNeedOuterAuthPage(boolean needOuterAuthPage) {
        AuthenticateProxy.needOuterAuthPage = needOuterAuthPage;
    }

    /**
     * Writes both values into AuthLoginManager's static fields; nothing else in this class reads
     * them back.
     */
    public static void setRegisterAndChannelSource(String registerSource, String channelSource) {
        AuthLoginManager.registerSource = registerSource;
        AuthLoginManager.channelSource = channelSource;
    }

    public static void setSilentRegister(boolean flag) {
        silentRegister = flag;
    }

    /**
     * The three methods are the outcomes a login caller can receive: success, failure with a code
     * and message, or a URL to open.
     */
    public interface AuthCallback {
        void onSuccess();
        void onFailure(String code, String message);
        void onOpenUrl(String url);
    }

}
