/*
 * Starts bank-card web pages through EfwProxy in three ways: for a result with a request code, as
 * a plain launch, or with a source tag and a callback. All three URLs come from AppConfig's
 * bank-card URL, except the plain launch, which can be sent to pendingUrl instead.
 */
package com.mivaro.epa_plugin.bankcardmanager;

import android.app.Activity;
import android.text.TextUtils;

import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.epa_plugin.webview.EfwProxy;

public class BankCardLauncher {

    /**
     * Empty by default; when set, startBankCard opens this URL in place of the default bank-card
     * entry.
     */
    public static String pendingUrl = "";

	public static void startBankCardForResult(Activity hostActivity, int requestCode) {
        EfwProxy.Companion.startForResult(
                hostActivity, AppConfig.getInstance().getBankCardUrl(), requestCode);
    }

	public static void startBankCard(Activity hostActivity) {
        // Any non-empty pendingUrl wins; only an empty one falls back to EfwProxy.startBankCard
        // with 0.
        if (TextUtils.isEmpty(pendingUrl )) {
            EfwProxy.Companion.startBankCard(hostActivity, 0);
        } else {
            EfwProxy.Companion.start(hostActivity, pendingUrl);
        }

    }

    /**
     * Appends "&source=" plus source to the configured URL as given, so that URL must already
     * carry a query string; for example, source "wallet" gives "...&source=wallet".
     */
    public static void startBankCardWithSource(Activity hostActivity,String source, final LaunchCallback callback) {
        EfwProxy.Companion.start(
                hostActivity,
                AppConfig.getInstance().getBankCardUrl()+"&source="+source,
                new EfwProxy.EfwCallBack() {
                    @Override
                    public void onResult(boolean isSuccess, @org.jetbrains.annotations.NotNull String msg) {

                        // Passes the web flow's result straight on; callback is only dereferenced
                        // when the result arrives, so a null one fails at that point.
                        callback.onResult2(isSuccess, msg);
                    }
                }
        );
    }

    public interface LaunchCallback{
        public void onResult2(boolean isSuccess, String msg);
    }
}
