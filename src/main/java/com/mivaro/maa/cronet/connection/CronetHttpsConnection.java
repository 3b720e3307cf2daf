/*
 * Exposes an HTTPS-style URL connection backed by Cronet by forwarding work to one
 * CronetUrlConnection delegate. That delegate is handed to the base class and also kept here, so
 * both layers act on the same instance. Handshake details and long-valued header and length
 * queries come straight from it. Hostname-verifier and SSL-socket-factory accessors have no effect
 * beyond logging a warning.
 */
package com.mivaro.maa.cronet.connection;

import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.mivaro.maa.cronet.HandshakeInfo;

import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import org.chromium.net.CronetEngine;

public final class CronetHttpsConnection extends CronetHttpConnectionBase {

    /**
     * Same object the base class received, kept so the overrides below can reach handshakeInfo and
     * the long-valued accessors.
     */
    private final CronetUrlConnection delegate;

    public CronetHttpsConnection(URL url, CronetEngine engine) {
        // Builds the delegate once and chains to the private constructor so base and subclass
        // share it.
        this(new CronetUrlConnection(url, engine));
    }

    //return the handshake info held by the delegate
    @Override
    public final HandshakeInfo getConnectionInfo() {
        return delegate.handshakeInfo;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public final long getContentLengthLong() {
        return delegate.getContentLengthLong();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public final long getHeaderFieldLong(String key, long defaultValue) {
        return delegate.getHeaderFieldLong(key, defaultValue);
    }

    //Returns null, not supported.
    @Override
    public final HostnameVerifier getHostnameVerifier() {
        Log.w("MAAHttpsURLConnection","getHostnameVerifier is not supported by MAAHttpsURLConnection");
        // Callers get null instead of an exception, so they must check before use.
        return null;
    }

    //Returns null, not supported.
    @Override
    public final SSLSocketFactory getSSLSocketFactory() {
        Log.w("MAAHttpsURLConnection","getSSLSocketFactory is not supported by MAAHttpsURLConnection");
        return null;
    }

    //Only logs a warning, not supported.
    @Override
    public final void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        Log.w("MAAHttpsURLConnection","setHostnameVerifier is not supported by MAAHttpsURLConnection");
    }

    //Only logs a warning, not supported.
    @Override
    public final void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        Log.w("MAAHttpsURLConnection","setSSLSocketFactory is not supported by MAAHttpsURLConnection");
    }

    private CronetHttpsConnection(CronetUrlConnection delegate_) {
        super(delegate_);
        // Set after super so both references point to one delegate.
        delegate = delegate_;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT )
    public final void setFixedLengthStreamingMode(long chunkLength) {
        // The delegate receives the length value unchanged.
        delegate.setFixedLengthStreamingMode(chunkLength);
    }
}
