/*
 * Builds a fresh HttpUtils client for a single request. It applies the given connect and read
 * timeouts and turns off the client's own redirect following in favour of IMHttpRedirectHandler.
 * It sets browser-compatible cookies, HTTP/1.1 and UTF-8 content, and copies any stored cookie for
 * the URI onto the request parameters.
 */
package com.mivaro.facedetectmanager.http.executor;

import android.text.TextUtils;

import com.mivaro.douya.xutils.HttpUtils;
import com.mivaro.douya.xutils.http.RequestParams;
import com.mivaro.facedetectmanager.manager.CookieManagerWrapper;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

public class HttpConfig {

    public static HttpUtils configHttpUtils(String uri, RequestParams params, int connectionTimeout, int soTimeout, int retryCount) {
        HttpUtils http = new HttpUtils();
        http.configTimeout(connectionTimeout);
        http.configSoTimeout(soTimeout);
        HttpClient client = http.getHttpClient();
        HttpParams client_params = client.getParams();
        // Automatic redirects are off here; redirects go through IMHttpRedirectHandler, set below,
        // which carries cookies over to the Location target.
        HttpClientParams.setRedirecting(client_params, false);
        HttpClientParams.setCookiePolicy(client_params, CookiePolicy.BROWSER_COMPATIBILITY);
        // Allow circular redirects
        client_params.setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, Boolean.TRUE);
        client_params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        client_params.setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "utf-8");
        // A count of zero or less leaves the library's retry setting untouched.
        if (retryCount > 0)
            http.configRequestRetryCount(retryCount);
        http.configHttpRedirectHandler(new IMHttpRedirectHandler());
        String cookie = CookieManagerWrapper.getCookie(uri);
        // The cookie header is added only when a params object exists to carry it; with null
        // params the stored cookie is not sent.
        if (!TextUtils.isEmpty(cookie) && params != null) {
            params.addHeader("Cookie", cookie);
        }
        return http;
    }
}
