package com.mivaro.mobile.rechargepaysdk.pay;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;

import org.apache.http.client.CookieStore;

/**
 * The host's login cookies for this cashier, which runs on the pay kernel: they are kept for
 * getCookies and handed to the kernel that sends its requests.
 */
public class CashierApplication {

    private static CookieStore payCookieStore;

    public static CookieStore getCookies() {
        return payCookieStore;
    }

    public static void setCookies(CookieStore cookies) {
        payCookieStore = cookies;
        PayKernelApplication.setCookies(cookies);
    }
}
