package com.mivaro.easypromotion;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.mivaro.easypromotion.douyinapi.DouYinEntryActivity;

import org.json.JSONObject;

/**
 * The Douyin red-packet promotion: remembers per employee whether Douyin authorized the app, and
 * runs the authorization a promotion page asks for. The page hears the outcome through its
 * JavaScript function {@code dyAuthCallback(json)}; when Douyin cannot be asked, the page's error
 * url is opened instead.
 */
public final class DyRedHelper {
    public static SharedPreferences sharedPreferences;
    private static String employeeNo = "";

    private DyRedHelper() {
    }

    /** Opens the promotion's preferences; an empty employee number keeps the one stored before. */
    public static void init(Context context, String employeeNumber) {
        if (context == null) {
            return;
        }
        sharedPreferences = context.getApplicationContext()
                .getSharedPreferences(DyRedConfig.SP_NAME, Context.MODE_PRIVATE);
        if (!TextUtils.isEmpty(employeeNumber)) {
            employeeNo = employeeNumber;
            sharedPreferences.edit().putString(DyRedConfig.KEY_EMPLOYEE_NO, employeeNumber).apply();
        } else {
            employeeNo = sharedPreferences.getString(DyRedConfig.KEY_EMPLOYEE_NO, "");
        }
        DouYinOpenApiFactory.init(new DouYinOpenConfig(DyRedConfig.CLIENT_KEY));
    }

    public static String getEmployeeNo() {
        return employeeNo == null ? "" : employeeNo;
    }

    /** Whether Douyin authorized the app for the current employee. */
    public static boolean isAuthed() {
        return sharedPreferences != null
                && sharedPreferences.getBoolean(DyRedConfig.KEY_ISAUTHED + getEmployeeNo(), false);
    }

    /**
     * Asks Douyin to authorize the app (state carries openId); the page gets
     * {"authCode","scope","openId","osType"} on success. Without a usable Douyin app, errorUrl
     * is loaded in the page.
     */
    public static void openDyAuthorize(final Activity activity, final String errorUrl, final String osType,
                                       final String openId, final WebView webView) {
        if (activity == null) {
            return;
        }
        if (sharedPreferences == null) {
            init(activity, "");
        }
        DouYinEntryActivity.setDouYinAuthSuccessCallback(new DouYinEntryActivity.DouYinAuthSuccessCallback() {
            @Override
            public void onSuccess(String authCode, String scope) {
                if (webView == null) {
                    return;
                }
                JSONObject result = new JSONObject();
                try {
                    result.put("authCode", authCode);
                    result.put("scope", scope);
                    result.put("openId", openId);
                    result.put("osType", osType);
                } catch (Exception ignored) {
                }
                final String js = "javascript:window.dyAuthCallback && window.dyAuthCallback(" + result + ")";
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(js);
                    }
                });
            }
        });
        DouYinOpenApi api = DouYinOpenApiFactory.create(activity);
        boolean started = false;
        if (!TextUtils.isEmpty(DyRedConfig.CLIENT_KEY) && api.isAppInstalled() && api.isAppSupportAuthorization()) {
            Authorization.Request request = new Authorization.Request();
            request.scope = DyRedConfig.AUTH_SCOPE;
            request.state = openId;
            request.callerLocalEntry = DouYinEntryActivity.class.getName();
            started = api.authorize(request);
        }
        if (!started && webView != null && !TextUtils.isEmpty(errorUrl)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(errorUrl);
                }
            });
        }
    }
}
