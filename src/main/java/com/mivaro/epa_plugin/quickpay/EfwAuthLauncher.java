/*
 * Opens the real-name authentication web page through EfwProxy and reports whether it succeeded.
 * startAuth builds the page URL. On a successful return it keeps a progress dialog up during a
 * random-number exchange and then calls back with true; on a failed return it calls back with
 * false at once. startAuthWithCompletion reduces the result to a boolean, and startAuthSimple
 * ignores it.
 */
package com.mivaro.epa_plugin.quickpay;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.mivaro.epa_plugin.EpaPluginConfig;
import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.epa_plugin.utils.RandomNumHelper;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;
import com.mivaro.epa_plugin.webview.EfwProxy;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.exchangerandomnum.connector.ExchangeRmdNumInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EfwAuthLauncher {

    public interface AuthResultCallback {
        void onAuthResult(boolean success, String message);
    }

    public interface CompletionCallback {
        void onCompleted(boolean success);
    }

    public static void startAuth(final Activity activity, String authSourceNo, final AuthResultCallback callback) {
        // An empty source number falls back to the app version, then to 53.
        if (TextUtils.isEmpty(authSourceNo)) {
            authSourceNo = EpaPluginConfig.getAppVersion();
        }
        if (TextUtils.isEmpty(authSourceNo)) {
            authSourceNo = "53";
        }
        String url = AppConfig.getInstance().getRealNameUrl() + authSourceNo + "&backUrl=";
        // Java always supports the utf-8 charset, so the catch is not expected to run; if it did,
        // url would end with an empty backUrl.
        try {
            url += URLEncoder.encode(AppConfig.getInstance().getAuthBackUrl(), "utf-8");
        } catch (UnsupportedEncodingException e) {
        }

        EfwProxy.Companion.start(activity, url, new EfwProxy.EfwCallBack() {
            @Override
            public void onResult(boolean success, @NonNull String message) {

                // The page's message is passed on unchanged in both branches. On success it is
                // delivered only after the random-number exchange finishes and the dialog is
                // dismissed.
                if (success) {
                    ProgressViewDialogHelper.getInstance().show(activity);
                    ProgressViewDialogHelper.getInstance().preventDismiss();
                    RandomNumHelper.exchangeRandomNum(new ExchangeRmdNumUtil.ExchangeRmdNumListener() {
                        @Override
                        public void callBack(ExchangeRmdNumUtil.ExchangeRmdNumResult result, ExchangeRmdNumInterface exchangeRmdNumInterface, String uuid) {
                            ProgressViewDialogHelper.getInstance().dismiss();
                            if (callback != null) {
                                callback.onAuthResult(true, message);
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onAuthResult(false, message);
                    }
                }
            }
        });
    }

    public static void startAuthWithCompletion(final Activity activity, String authSourceNo, final CompletionCallback completionCallback) {
        startAuth(activity, authSourceNo, new AuthResultCallback() {
            @Override
            public void onAuthResult(boolean success, String message) {
                // completionCallback is called without a null check, so callers must pass a
                // non-null one.
                completionCallback.onCompleted(success);
            }
        });
    }

    /**
     * Runs the same flow with a callback that does nothing; the random-number exchange on success
     * still happens.
     */
    public static void startAuthSimple(final Activity activity, String authSourceNo) {
        startAuth(activity, authSourceNo, new AuthResultCallback() {
            @Override
            public void onAuthResult(boolean success, String message) {

            }
        });
    }
}
