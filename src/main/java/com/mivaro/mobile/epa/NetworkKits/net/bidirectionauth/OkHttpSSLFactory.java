package com.mivaro.mobile.epa.NetworkKits.net.bidirectionauth;

import android.content.Context;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The SSL socket factory that the OkHttp client of the network kit uses: the kit's shared context.
 */
public class OkHttpSSLFactory {

    public static SSLSocketFactory getSocketFactory(Context context) {
        return HttpClientSslHelper.getSocketFactory(context != null ? context.getResources() : null);
    }

    public static X509TrustManager getTrustManager(Context context) {
        return HttpClientSslHelper.getTrustManager(context != null ? context.getResources() : null);
    }
}
