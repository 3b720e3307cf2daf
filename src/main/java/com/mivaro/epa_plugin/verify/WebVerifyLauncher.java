/*
 * Launches the web page used for pay password setup and verification through EfwProxy and turns
 * its outcome into a boolean callback. Each public start method returns early for a destroyed
 * activity, then calls startVerifyFlow, which drops the message and forwards only the boolean from
 * launchEfw. The directCallback flag picks how that boolean is produced. The "Once" variants pass
 * the web page's own result. startVerify and startVerifyWithSource instead run the random number
 * exchange under a progress dialog and then report the locally stored simple password flag.
 */
package com.mivaro.epa_plugin.verify;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.epa_plugin.utils.ActivityUtils;
import com.mivaro.epa_plugin.utils.RandomNumHelper;
import com.mivaro.epa_plugin.utils.UserInfoUtils;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;
import com.mivaro.epa_plugin.webview.EfwProxy;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.exchangerandomnum.connector.ExchangeRmdNumInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebVerifyLauncher {
    public interface WebResultCallback {
        void onResult(boolean success, String message);
    }

    public interface ResultCallback {
        void onResult(boolean result);
    }

    public static void startVerify(final Activity activity, final ResultCallback callback) {
        startVerifyWithSource(activity, "", callback);
    }

    public static void startVerifyOnce(final Activity activity, final ResultCallback callback) {
        startVerifyWithSourceOnce(activity, "", callback);
    }

    /**
     * Runs the direct-result flow and discards its outcome.
     */
    public static void startVerifyNoCallback(Activity activity) {
        startVerifyWithSourceOnce(activity, "", null);
    }

    public static void startVerifyWithSourceOnce(Activity activity, String source, final ResultCallback callback) {
        // A destroyed activity makes the call return silently, and the callback is never invoked.
        if (ActivityUtils.isActivityDestroyed(activity)) return;
        startVerifyFlow(activity, source, callback, true);
    }

    public static void startVerifyWithSource(final Activity activity, String source, final ResultCallback callback) {
        if (ActivityUtils.isActivityDestroyed(activity)) return;
        startVerifyFlow(activity, source, callback, false);
    }

    public static void startVerifyFlow(final Activity activity, String source, final ResultCallback callback, final boolean directCallback) {
        launchEfw(activity, source, new WebResultCallback() {
            @Override
            public void onResult(boolean completed, String message) {
                if (callback != null) {
                    callback.onResult(completed);
                }
            }
        }, directCallback);
    }

    public static void launchEfw(final Activity activity, String source, final WebResultCallback callback,
                                  final boolean directCallback) {
        // TextUtils.isEmpty is true for both null and "", so either one falls back to the default
        // source code.
        String bizSource = TextUtils.isEmpty(source) ? "8" : source;
        // For source "" the final URL is the EFW URL followed by ?source=8&backUrl= and the UTF-8
        // percent-encoded back URL, so reserved characters in the back URL cannot break the query
        // string.
        final String urlString = AppConfig.getInstance().getEfwUrl() + "?source=" + bizSource;
        String eUrlString = urlString;

        try {
            eUrlString += "&backUrl="
                    + URLEncoder.encode(AppConfig.getInstance().getBackUrl(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch does not occur
            // in practice; if it did, the URL would lack the backUrl parameter.
            e.printStackTrace();
        }

        EfwProxy.Companion.start(activity, eUrlString, new EfwProxy.EfwCallBack() {
            @Override
            public void onResult(boolean result, @NonNull final String message) {
                if (!directCallback) {
                    // The progress dialog is shown and marked with preventDismiss until the random
                    // number exchange calls back and dismisses it.
                    ProgressViewDialogHelper.getInstance().show(activity);
                    ProgressViewDialogHelper.getInstance().preventDismiss();
                    RandomNumHelper.exchangeRandomNum(new ExchangeRmdNumUtil.ExchangeRmdNumListener() {
                        @Override
                        public void callBack(ExchangeRmdNumUtil.ExchangeRmdNumResult exchangeRmdNumResult, ExchangeRmdNumInterface exchangeRmdNumInterface, String s) {
                            ProgressViewDialogHelper.getInstance().dismiss();
                            if (callback != null) {
                                // The web page's result is ignored here: success is read from
                                // UserInfoUtils.isSimplePwdOn() after the exchange, while the
                                // page's message is still passed through.
                                callback.onResult(UserInfoUtils.isSimplePwdOn(), message);
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onResult(result, message);
                    }
                }
            }
        });
    }
}
