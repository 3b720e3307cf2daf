package com.mivaro.mobile.paysdk.kernel.utils;

import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;

/**
 * Network helpers of the payment SDK's requests.
 */
public class ZLNetworkUtil {

    /**
     * A new store holding a copy of the base store's cookies (none when the base is null), so that a
     * flow's own cookies do not reach the others.
     */
    public static CookieStore createCookieStore(CookieStore base) {
        BasicCookieStore store = new BasicCookieStore();
        if (base != null && base.getCookies() != null) {
            for (Cookie cookie : base.getCookies()) {
                store.addCookie(cookie);
            }
        }
        return store;
    }

    /**
     * The system's user agent with the SDK's marks, as the SDK's web pages send it.
     */
    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return (agent == null ? "" : agent) + ";ClientType/Android;SNYifubao/" + KernelConfig.BUILDER_VERSION;
    }
}
