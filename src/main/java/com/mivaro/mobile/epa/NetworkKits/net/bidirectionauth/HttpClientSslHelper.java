package com.mivaro.mobile.epa.NetworkKits.net.bidirectionauth;

import android.content.res.Resources;

import com.mivaro.mobile.epa.NetworkKits.net.other.LogUtils;

import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS set-up of the network kit: one SSL context whose trust managers are the platform's, made once
 * (NetKitApplication.setEnv) and shared by HttpURLConnection and OkHttp. No client certificate ships with
 * the app, so the context presents none; server certificates are checked as the platform checks them.
 */
public class HttpClientSslHelper {

    private static SSLContext sslContext;
    private static X509TrustManager trustManager;

    public static synchronized void init(Resources resources) {
        if (sslContext != null) {
            return;
        }
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            sslContext = context;
            for (TrustManager manager : tmf.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public static synchronized SSLSocketFactory getSocketFactory(Resources resources) {
        init(resources);
        return sslContext != null ? sslContext.getSocketFactory() : HttpsURLConnection.getDefaultSSLSocketFactory();
    }

    /** The platform trust manager of the shared context, which OkHttp is given with its socket factory. */
    public static synchronized X509TrustManager getTrustManager(Resources resources) {
        init(resources);
        return trustManager;
    }
}
