/*
 * Sets up the secure keyboard SDK by fetching and storing a public key from a server. A caller
 * fills a Builder (context, base URL, error callback, optional header, log level, title, logo) and
 * calls init(), which builds an instance and runs applyBuilderConfig. That method validates the
 * input, copies the Builder values into static fields shared by every instance, reports when the
 * app is debuggable, and queues a Volley request. On success the decrypted key goes into the
 * static publicKey, and isInitialize turns true once it is non-empty.
 */
package com.mivaro.mobile.mpaas.safekeyboard;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.NetKitApplication;
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.symencrypt.AESEncrypt;
import com.mivaro.mobile.mpaas.safekeyboard.antidebug.AntiDebugUtil;
import com.mivaro.mobile.mpaas.safekeyboard.callback.OnReceiveKeyboardError;
import com.mivaro.mobile.mpaas.safekeyboard.util.ErrorReporter;
import com.mivaro.mobile.mpaas.safekeyboard.util.DebugLogger;
import com.mivaro.mobile.mpaas.safekeyboard.util.AppVersionUtil;

import java.util.Map;

import org.json.JSONException;

public class SNSafeKeyboard {

    /**
     * The static fields hold one global configuration, so each applyBuilderConfig call overwrites
     * the values from the one before.
     */
    public static int logLevel;

    public static int logoImageResId;

    public static OnReceiveKeyboardError onReceiveKeyboardError;

    public static String publicKey;

    public static String title;

    /**
     * Counts the requests sent by this instance. It is never reset, so one instance gets three
     * attempts in total.
     */
    public int retryCount;

    public Builder builder;

    static {
        // A failed native load is only logged, so the class still loads and the Java paths keep
        // working.
        try {
            System.loadLibrary("native-lib");
        } catch (UnsatisfiedLinkError e) {
            Log.w("SNSafeKeyboard", e.getMessage() + ". Load so failed.");
        }
    }


    public SNSafeKeyboard(Builder mBuilder) {
        builder = mBuilder;
    }

    public static String getCachedPublicKey() {
        return publicKey;
    }

    public static String setPublicKey(String mPublicKey) {
        publicKey = mPublicKey;
        return mPublicKey;
    }

    public static int getRetryCount(SNSafeKeyboard keyboard) {
        return keyboard.retryCount;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static int getLogoImageResID() {
        return logoImageResId;
    }

    public static OnReceiveKeyboardError getOnReceiveKeyboardError() {
        return onReceiveKeyboardError;
    }

    /**
     * 获取当前公钥
     **/
    public static String getPublicKey() {
        return publicKey;
    }

    // 获取当前已初始化的由客户设置的标题
    public static String getTitle() {
        return title;
    }

    /**
     * 获取当前SDK的初始化状态
     *
     * @return 当返回true 时表示已完成初始化。 为false 时则未初始化完成，请重新初始化。
     */

    public static boolean isInitialize() {
        // Turns true only after a response has been decrypted into a non-empty key. An empty
        // decryption result overwrites the key and makes this false again.
        return !TextUtils.isEmpty(publicKey);
    }

    // 进行SDK初始化


    public static Builder with(@NonNull Context context, @NonNull String url, @Nullable OnReceiveKeyboardError onReceiveKeyboardError) {
        return new Builder(context, url, onReceiveKeyboardError);
    }

    public static void retryRequest(SNSafeKeyboard keyboard, String baseUrl, Map<String, String> headers, Context context) {
        keyboard.requestPublicKey(baseUrl, headers, context);
    }

    @RequiresApi(api = Build.VERSION_CODES.DONUT)
    public final void requestPublicKey(final String baseUrl, final Map<String, String> headers, final Context context) {
        // The count goes up before each send, so the error listener sees 1 after the first
        // attempt. On repeated errors the sequence is 1 then retry, 2 then retry, and at 3 the
        // failure is reported, which makes three requests in total.
        retryCount++;

        DebugLogger.logInfo("SNSafeKeyboard", context.getApplicationInfo().packageName);

        StringBuffer requestUrl = new StringBuffer(baseUrl);
        // Gives a URL of the form baseUrl + "/getSecureKeyBoardPublicKey?version=" + the app
        // version. A trailing slash in baseUrl would produce a double slash.
        requestUrl.append("/getSecureKeyBoardPublicKey").append("?version=").append(AppVersionUtil.getVersion(context));

        DebugLogger.logDebug("MyTEst", "requestUrl: " + requestUrl.toString());

        NetworkBeanRequest request = new NetworkBeanRequest(requestUrl.toString(),
                new Response.Listener<NetworkBean>() {
                    @Override
                    public void onResponse(NetworkBean response) {
                        // Only the "0000" response code counts as success. Any other code shows
                        // the server message as a toast and reports it under "UNKOWN" without
                        // retrying.
                        if ("0000".equals(response.getResponseCode())) {
                            try {
                                // Reads the hex string in the result's responseData field and
                                // AES-decrypts it into the shared key. A missing field makes
                                // getString throw JSONException, which is reported as "0001".
                                setPublicKey(AESEncrypt.decryptHex("AES_KEY_PLACEHOLDER", response.getResult().getString("responseData")));
                                // Checks the stored value after the decryption, so an empty result
                                // is reported as "0002".
                                if (TextUtils.isEmpty(getCachedPublicKey())) {
                                    ErrorReporter.reportError("0002", "公钥解密失败");
                                }
                            } catch (JSONException e) {
                                DebugLogger.logException(e);
                                ErrorReporter.reportError("0001", "密钥交换失败");
                            }
                        } else {
                            Toast.makeText(context, response.getResponseMsg(), Toast.LENGTH_SHORT).show();
                            ErrorReporter.reportError("UNKOWN", response.getResponseMsg());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Only transport-level Volley errors reach this listener. Each retry reuses the
                // same URL, headers and context.
                if (getRetryCount(SNSafeKeyboard.this) < 3) {
                    retryRequest(SNSafeKeyboard.this, baseUrl, headers, context);
                } else
                    ErrorReporter.reportError("0001", "密钥交换失败");
            }
        });
        request.setHeaders(headers);
        VolleyRequestController.getInstance().addToRequestQueue(request);

    }


    public final void applyBuilderConfig() {
        String url = Builder.getUrl(builder);
        // Checks run before any state changes, so a rejected call leaves the earlier static
        // configuration untouched.
        if (TextUtils.isEmpty(url)) throw new IllegalArgumentException("url不能为空");

        // A null context also fails instanceof, so an Activity context and a missing context both
        // throw here.
        if (!(Builder.getContext(builder) instanceof Application)) {
            throw new IllegalArgumentException("content is not an instance of application");
        }

        // The network kit gets the Application context before requestPublicKey queues the request.
        NetKitApplication.getInstance().setContext((Application) Builder.getContext(builder));
        //保存必要信息

        logLevel = Builder.getLogLevel(builder);
        title = Builder.getTitle(builder);
        logoImageResId = Builder.getLogoImageResId(builder);
        SNSafeKeyboard.onReceiveKeyboardError = Builder.getErrorReceiver(builder);
        // A debuggable app only triggers a "0009" report. Initialization still goes on and sends
        // the request.
        if (AntiDebugUtil.isDebuggable(Builder.getContext(builder))) {
            DebugLogger.logInfo("SNSafeKeyboard", "FLAG_DEBUGGABLE");
            ErrorReporter.reportError("0009", "调试状态");
        }
        //创建Request

        requestPublicKey(Builder.getUrl(builder), Builder.getHeader(builder), Builder.getContext(builder));
    }

    public static void invokeApplyConfig(SNSafeKeyboard keyboard) {
        keyboard.applyBuilderConfig();
    }

    public static class Builder {
        public String url;
        public Context context;
        public int logLevel;
        public String title;
        public int logoImageResId;
        public OnReceiveKeyboardError errorReceiver;
        /**
         * Stays null unless setHeader is called, and is then passed unchanged to the request.
         */
        public Map<String, String> header;


        public Builder(@NonNull Context context, @NonNull String url, @Nullable OnReceiveKeyboardError onReceiveKeyboardError) {
            this.context = context;
            this.url = url;
            this.errorReceiver = onReceiveKeyboardError;
        }

        public static String getUrl(Builder builder) {
            return builder.url;
        }

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static int getLogLevel(Builder builder) {
            return builder.logLevel;
        }

        public static String getTitle(Builder builder) {
            return builder.title;
        }

        public static int getLogoImageResId(Builder builder) {
            return builder.logoImageResId;
        }

        public static OnReceiveKeyboardError getErrorReceiver(Builder builder) {
            return builder.errorReceiver;
        }

        public static Map getHeader(Builder builder) {
            return builder.header;
        }

        /**
         * Each call makes a new instance whose retry count starts at zero.
         */
        public final SNSafeKeyboard build() {
            return new SNSafeKeyboard(this);
        }

        /**
         * Builds a new instance, validates the configuration and starts the key request. Errors
         * arrive later through ErrorReporter, not as a return value.
         */
        public void init() {
            SNSafeKeyboard.invokeApplyConfig(build());
        }

        public Builder setHeader(Map<String, String> header) {
            this.header = header;
            return this;
        }

        public Builder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder setLogoImageResID(int logoImageResId) {
            this.logoImageResId = logoImageResId;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }

}
