/*
 * Opens a web page built from the configured auth page URL, the value 8 and an encoded return URL,
 * and runs a random-number exchange once that page reports back. The exchange starts whatever
 * result or message the page returns. A progress dialog stays up while the exchange runs, and the
 * listener is only ever called with true, after a successful exchange.
 */
package com.mivaro.epa_plugin.account.auth;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.epa_plugin.utils.RandomNumHelper;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;
import com.mivaro.epa_plugin.webview.EfwProxy;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.exchangerandomnum.connector.ExchangeRmdNumInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 启动H5页面(url-8)
 * 页面返回 -> 刷新随机数 -> 回调
 */
public class EfwAuthLauncher {

    public interface AuthCompletionListener {
        void onCompleted(boolean success);
    }

    public static void launchEfwAuth(final Activity activity, final AuthCompletionListener listener) {
        // Appends 8 and an empty backUrl key; the encoded return URL is added on the next line.
        String urlRandomNum = AppConfig.getInstance().getAuthPageUrl() + "8&backUrl=";
        try {
            // UTF-8 is always supported in Java, so the empty catch is not expected to run; if it
            // did, the URL would end in "backUrl=".
            urlRandomNum += URLEncoder.encode(AppConfig.getInstance().getBackUrl(), "utf-8");//回退url
        } catch (UnsupportedEncodingException e) {
        }
        EfwProxy.Companion.start(activity, urlRandomNum, new EfwProxy.EfwCallBack() {
            @Override
            public void onResult(boolean result, @NonNull String message) {
                ProgressViewDialogHelper.getInstance().show(activity);
                // Keeps the dialog from being closed while the exchange runs; the callback below
                // dismisses it.
                ProgressViewDialogHelper.getInstance().preventDismiss();
                RandomNumHelper.exchangeRandomNum(new ExchangeRmdNumUtil.ExchangeRmdNumListener() {
                    @Override
                    public void callBack(ExchangeRmdNumUtil.ExchangeRmdNumResult exchangeRmdNumResult, ExchangeRmdNumInterface exchangeRmdNumInterface, String s) {
                        ProgressViewDialogHelper.getInstance().dismiss();
                        // On a failed exchange or a null listener nothing is called, so the caller
                        // gets no callback at all.
                        if (null != listener && exchangeRmdNumResult == ExchangeRmdNumUtil.ExchangeRmdNumResult.SUCCESS) {
                            listener.onCompleted(true);
                        }
                    }
                });
            }
        });
    }

}
