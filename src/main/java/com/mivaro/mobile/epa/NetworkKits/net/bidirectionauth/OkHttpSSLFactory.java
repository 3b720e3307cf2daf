package com.mivaro.mobile.epa.NetworkKits.net.bidirectionauth;

import android.content.Context;

import javax.net.ssl.SSLSocketFactory;

/**
 * The SSL socket factory that the OkHttp client of the network kit uses: the kit's shared context.
 */
public class OkHttpSSLFactory {

    public static SSLSocketFactory getSocketFactory(Context context) {
        return HttpClientSslHelper.getSocketFactory(context != null ? context.getResources() : null);
    }
}
