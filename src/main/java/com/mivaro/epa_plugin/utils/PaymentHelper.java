/*
 * Connects this plugin to the payment SDKs. It passes the HTTP session cookies to three cashier
 * SDKs, forwards a device fingerprint token to the payment kernel, and runs the recharge flow,
 * turning its result codes into calls on a small callback interface. Every SDK call is wrapped in
 * a catch of Throwable, so no failure from an SDK reaches the caller. Only the cookie sync records
 * its outcome, in cookieSynced.
 */
package com.mivaro.epa_plugin.utils;

import android.app.Activity;
import android.os.Bundle;

import com.mivaro.epa_plugin.R;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.rechargepaysdk.pay.CashierInterface;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;

import java.util.Map;

import org.apache.http.client.CookieStore;

/**
 * Discription: 支付辅助
 */
public class PaymentHelper {

    // 最近的cookie是否同步进入payment
    public static boolean cookieSynced = true;

    /**
     * 设置所需的Cookies
     * @param cookies HttpClient的CookieStore
     */
    public static void syncCookies(CookieStore cookies) {
        // 传递到payment
        try {
            // The three setCookies calls run in this order. If one throws, the later ones are
            // skipped and cookieSynced becomes false, even though the earlier SDKs already hold
            // the cookies.
            CashierApplication.setCookies(cookies);
            com.mivaro.mobile.transfersdk.pay.CashierApplication.setCookies(cookies);
            com.mivaro.mobile.rechargepaysdk.pay.CashierApplication.setCookies(cookies);
            cookieSynced = true;
        } catch (Throwable  e) {
            Logger.logInfo("");
            cookieSynced = false;
        }
    }

    /**
     * Any failure is logged and swallowed, so the caller gets no signal that the token was not
     * stored.
     */
    public static void saveDfpToken(String token) {
        try {
             PayKernelApplication.setDfpToken(token);
        } catch (Throwable e) {
            Logger.logInfo("");
        }
    }

    /**
     * 充值流程
     */
    public static void recharge2(final Activity activity, Bundle params, final PaymentCallback callback) {
        try {
            // The listener goes on the shared SDK singleton before recharge starts, so results
            // reach this call's callback. Each later recharge call replaces it.
            SNRechargePay.getInstance().setCashierInterface(new CashierInterface() {
                @Override
                public void onCashierUpdate(SNRechargePay.SDKResult result, Map<String, Object> stringObjectMap) {
                    // Results that arrive after the activity is no longer valid are dropped, so
                    // the callback may never be called.
                    if (ActivityUtils.isActivityInvalid(activity)) {
                        return;
                    }
                    switch (result) {
                        case SUCCESS:
                            callback.onSuccess();
                            break;
                        case FAILURE:
                            callback.onFailure(activity.getString(R.string.payment_failure));
                            break;
                        case ABORT:
                            callback.onAbort(activity.getString(R.string.operation_has_been_cancelled));
                            break;
                        case NEEDLOGON:
                            callback.onLogonRequired();
                            break;
                        // Any other result code leaves the callback uncalled.
                        default:
                            break;
                    }
                }
            });
            SNRechargePay.getInstance().recharge(params, activity);
        } catch (Throwable e) {
            callback.onFailure(activity.getString(R.string.payment_failure));
        }
    }

    /**
     * Failure and abort carry a message already taken from the plugin's string resources. Success
     * and logon-required carry nothing.
     */
    public interface PaymentCallback {

        void onSuccess();

        void onFailure(String message);

        void onLogonRequired();

        void onAbort(String message);

    }
}
