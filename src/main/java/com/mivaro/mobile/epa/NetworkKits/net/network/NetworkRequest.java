package com.mivaro.mobile.epa.NetworkKits.net.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.mivaro.mobile.epa.NetworkKits.net.EpaHttpUrlConnectionStack;

import java.io.IOException;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpResponse;

/**
 * One way of sending a Volley request (HttpURLConnection or OkHttp); NetworkRequestFactory picks it.
 */
public interface NetworkRequest {

    /**
     * Sends the request with the common headers, the given extra headers and the request id, following
     * 301/302 redirects while startTime is within the request's timeout.
     */
    HttpResponse request(Request<?> request, Map<String, String> additionalHeaders, long startTime,
                         String uniqueFlag, EpaHttpUrlConnectionStack.UrlRewriter urlRewriter,
                         SSLSocketFactory sslSocketFactory) throws IOException, AuthFailureError;

    /**
     * Name sent in the networkType header.
     */
    String networkType();
}
