/*
 * Acts as a Volley HttpStack that does no transport work itself. Each performRequest call stamps
 * the request with a boot-relative start time and a fresh random UUID. It then passes the request,
 * the headers, the optional URL rewriter and the SSL socket factory to whatever implementation
 * NetworkRequestFactory returns at that moment.
 */
package com.mivaro.mobile.epa.NetworkKits.net;

import android.os.SystemClock;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import com.mivaro.mobile.epa.NetworkKits.net.network.NetworkRequestFactory;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpResponse;

public class EpaHttpUrlConnectionStack implements HttpStack {

    public final UrlRewriter urlRewriter;
    public final SSLSocketFactory sslSocketFactory;

    public interface UrlRewriter {
        public String rewriteUrl(String originalUrl);
    }

    public EpaHttpUrlConnectionStack() {
        this(null);
    }

    public EpaHttpUrlConnectionStack(UrlRewriter urlRewriter) {
        // When no factory is given, the default HTTPS socket factory is captured once, at
        // construction time.
        this(urlRewriter, HttpsURLConnection.getDefaultSSLSocketFactory());
    }

    public EpaHttpUrlConnectionStack(UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory) {
        this.urlRewriter = urlRewriter;
        this.sslSocketFactory = sslSocketFactory;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        // just get request starttime and requestid here
        long requestTime = SystemClock.elapsedRealtime();
        // A new UUID is generated on every call, so each attempt, including a Volley retry, gets
        // its own identifier.
        String uuid = UUID.randomUUID().toString();
        return NetworkRequestFactory.getNetworkRequest().request(request, additionalHeaders, requestTime, uuid, urlRewriter, sslSocketFactory);
    }
}
