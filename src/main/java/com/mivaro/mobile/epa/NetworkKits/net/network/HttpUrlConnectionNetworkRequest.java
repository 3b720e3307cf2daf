/*
 * Sends one Volley request over HttpURLConnection and turns the reply into an Apache HttpResponse.
 * request() merges headers, optionally rewrites the URL, adds stored cookies and opens a
 * connection through prepareConnection; applyRequestMethod then sets the verb and writes any body.
 * Once the status is read, cookies and the server Date are recorded. A 301 or 302 is followed by
 * calling request() again with a redirectTo rewriter while the request's time budget lasts;
 * otherwise the status, body entity and first value of each header are returned. Handshake
 * failures are reported through the NetKit callback, with a second report when
 * isCertificateExpired matches.
 */
package com.mivaro.mobile.epa.NetworkKits.net.network;

import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.mivaro.mobile.epa.NetworkKits.net.EpaHttpUrlConnectionStack;
import com.mivaro.mobile.epa.NetworkKits.net.NetKitApplication;
import com.mivaro.mobile.epa.NetworkKits.net.other.LogUtils;
import com.mivaro.mobile.epa.NetworkKits.net.other.NetkitConfig;
import com.mivaro.mobile.epa.NetworkKits.net.other.TimeUtil;
import com.mivaro.mobile.epa.NetworkKits.net.util.CookieUtil;
import com.mivaro.mobile.epa.NetworkKits.net.util.EpaHttpUrlConnection;
import com.mivaro.mobile.epa.NetworkKits.net.util.SyncServerTimeUtil;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public class HttpUrlConnectionNetworkRequest implements NetworkRequest {

    /**
     * Writes the request's body, if it has one, and sets its Content-Type; a null body leaves the
     * connection without output. Opening the output stream sends the request line and headers, so
     * every addRequestProperty call must come before this, which is why request() adds headers
     * before applyRequestMethod.
     */
    public static void writeRequestBody(HttpURLConnection httpUrlConnection, Request<?> request)
            throws IOException, AuthFailureError {
        byte[] body = request.getBody();
        if (body != null) {
            String bodyContentType = request.getBodyContentType();
            httpUrlConnection.setDoOutput(true);
            // A chunk length of 0 selects the default chunk size, so the body is streamed without
            // Content-Length; only a request that writes a body streams (a connection in streaming
            // mode would ask a GET for a body too). It must be set before connecting.
            httpUrlConnection.setChunkedStreamingMode(0);
            httpUrlConnection.addRequestProperty("Content-Type", bodyContentType);
            DataOutputStream out = new DataOutputStream(httpUrlConnection.getOutputStream());
            out.write(body);
            out.flush();
            out.close();
        }
    }

    /**
     * Wraps the response body in an entity without reading it. The content length is -1 when the
     * server sent no Content-Length.
     */
    public static HttpEntity createHttpEntity(final HttpURLConnection httpUrlConnection) {
        BasicHttpEntity entity = new BasicHttpEntity();
        InputStream responseStream;
        try {
            responseStream = httpUrlConnection.getInputStream();
        } catch (IOException e) {
            // getInputStream throws for error statuses (400 and up), so the error stream is used
            // instead; it can be null when the server sent no body, leaving the entity with null
            // content.
            responseStream = httpUrlConnection.getErrorStream();
        }
        entity.setContent(responseStream);
        entity.setContentLength(httpUrlConnection.getContentLength());
        entity.setContentEncoding(httpUrlConnection.getContentEncoding());
        entity.setContentType(httpUrlConnection.getContentType());
        return entity;
    }

    /**
     * Maps Volley's method constant to the HTTP verb. Only PUT and POST write a body, through
     * writeRequestBody, and any other unknown constant throws IllegalStateException.
     */
    public static void applyRequestMethod(HttpURLConnection httpURLConnection, Request<?> request)
            throws IOException, AuthFailureError {
        switch (request.getMethod()) {
            case Request.Method.GET:
                httpURLConnection.setRequestMethod("GET");
                break;
            case Request.Method.DELETE:
                httpURLConnection.setRequestMethod("DELETE");
                break;
            case Request.Method.PUT:
                httpURLConnection.setRequestMethod("PUT");
                writeRequestBody(httpURLConnection, request);
                break;
            case Request.Method.POST:
                httpURLConnection.setRequestMethod("POST");
                writeRequestBody(httpURLConnection, request);
                break;
            // The legacy mode posts only when getPostBody returns a body; with none the method is
            // never set, so the connection keeps its default GET. Unlike writeRequestBody, no
            // chunked streaming mode is set here.
            case Request.Method.DEPRECATED_GET_OR_POST:
                byte[] postBody = request.getPostBody();
                if (postBody != null) {
                    String postBodyContentType = request.getPostBodyContentType();
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.addRequestProperty("Content-Type", postBodyContentType);
                    DataOutputStream out = new DataOutputStream(httpURLConnection.getOutputStream());
                    out.write(postBody);
                    out.flush();
                    out.close();
                }
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * 判断证书是否过期
     *
     * @param sslException SSL异常
     * @return 是true, 否则false
     */
    public final boolean isCertificateExpired(SSLHandshakeException sslException) {
        // Only the direct cause and, for a CertificateException, that exception's own cause are
        // examined. Classes are compared by exact name, so subclasses do not match. A
        // not-yet-valid exception counts only when wrapped in a CertificateException; as a direct
        // cause it returns false.
        if (sslException == null) {
            return false;
        }

        java.lang.Throwable ex = sslException.getCause();
        if (ex == null || ex.getClass() == null) {
            return false;
        }

        if (java.security.cert.CertificateExpiredException.class.getName().equals(
                ex.getClass().getName())
                || javax.security.cert.CertificateExpiredException.class.getName().equals(
                ex.getClass().getName())) {
            return true;
        } else if (java.security.cert.CertificateException.class.getName().equals(
                ex.getClass().getName())
                || javax.security.cert.CertificateException.class.getName().equals(
                ex.getClass().getName())) {
            Throwable cause = ex.getCause();
            if (cause == null || cause.getClass() == null) {
                return false;
            }
            if (java.security.cert.CertificateExpiredException.class.getName().equals(
                    cause.getClass().getName())
                    || javax.security.cert.CertificateExpiredException.class.getName().equals(
                    cause.getClass().getName())
                    || java.security.cert.CertificateNotYetValidException.class.getName().equals(
                    cause.getClass().getName())
                    || javax.security.cert.CertificateNotYetValidException.class.getName().equals(
                    cause.getClass().getName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Routes through the configured proxy only when it is an HTTP proxy; a SOCKS proxy or no proxy
     * opens the URL without one. Both paths go through SNInstrumentation.
     */
    public HttpURLConnection createConnection(URL url) throws IOException {
        Proxy proxy = EpaHttpUrlConnection.getProxy();
        if (proxy != null && proxy.type() == Proxy.Type.HTTP) {
            return (HttpURLConnection) SNInstrumentation.openConnection(url, proxy);
        } else {
            return (HttpURLConnection) SNInstrumentation.openConnection(url);
        }
    }

    /**
     * Opens and configures a connection without sending anything. The connect timeout is fixed at
     * 15000 ms. The read timeout is the request's own (2500 for getTimeoutMs() 2500), or 15000
     * when that is zero or negative. A null from createConnection becomes an IOException.
     */
    public final HttpURLConnection prepareConnection(URL url, Request<?> request, SSLSocketFactory sslSocketFactory) throws IOException {
        HttpURLConnection mConnection = createConnection(url);

        if (mConnection == null) {
            throw new IOException("HttpURLConnection is null");
        }
        final String host = url.getHost();
        mConnection.setConnectTimeout(15000);
        mConnection.setReadTimeout(request.getTimeoutMs() > 0 ? request.getTimeoutMs() : 15000);
        mConnection.setUseCaches(false);
        mConnection.setDoInput(true);
        // use caller-provided custom SslSocketFactory, if any, for HTTPS
        if ("https".equals(url.getProtocol()) && sslSocketFactory != null) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) mConnection;
            httpsURLConnection.setSSLSocketFactory(sslSocketFactory);
            httpsURLConnection.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // 优先使用请求URL中的host做校验
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(!TextUtils.isEmpty(host) ? host : hostname, session);
                }
            });
        }

        // Redirects are handled by request() itself, which follows only 301 and 302 and runs each
        // hop through the URL rewriter, cookie store and header merging again.
        mConnection.setInstanceFollowRedirects(false);
        return mConnection;
    }

    /**
     * A rewriter that sends the request to a redirect's location instead of its own URL, passing that
     * location through the caller's rewriter (if any).
     */
    static EpaHttpUrlConnectionStack.UrlRewriter redirectTo(final String location,
                                                            final EpaHttpUrlConnectionStack.UrlRewriter urlRewriter) {
        // The URL handed to rewriteUrl is ignored. The result is the saved location, or what
        // urlRewriter makes of it, and may be null, which request() treats as a blocked URL.
        return new EpaHttpUrlConnectionStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return urlRewriter != null ? urlRewriter.rewriteUrl(location) : location;
            }
        };
    }

    @Override
    public HttpResponse request(Request<?> request,
                                Map<String, String> sendCookies,
                                long startTime, String uniqueFlag,
                                EpaHttpUrlConnectionStack.UrlRewriter urlRewriter,
                                SSLSocketFactory sslSocketFactory) throws IOException, AuthFailureError {
        // Header precedence follows the putAll order: common headers, then uniqueFlag and
        // networkType, then the request's headers, then sendCookies, each overwriting same-named
        // keys from before. A stored Cookie value added below overwrites them all.
        String originalRequestUrl = request.getUrl();
        final Map<String, String> headersMap = new HashMap<>();
        headersMap.putAll(RequestHeaderFactory.getInstance().buildCommonHeaders());
        headersMap.put("uniqueFlag", uniqueFlag);
        headersMap.put("networkType", networkType());
        headersMap.putAll(request.getHeaders());
        headersMap.putAll(sendCookies);
        String requestUrl;
        // A rewriter returning null aborts the call with an IOException before any connection is
        // opened.
        if (urlRewriter != null) {
            String rewritten = urlRewriter.rewriteUrl(originalRequestUrl);
            if (rewritten == null) {
                throw new IOException("URL blocked by rewriter: " + originalRequestUrl);
            }
            requestUrl = rewritten;
        } else {
            requestUrl = originalRequestUrl;
        }

        LogUtils.i("HttpUrlConnectionNetworkRequest", "CookieHandler.getDefault() == null ? " + (CookieHandler.getDefault() == null));
        // The app's own cookie string is added only when no JVM-wide CookieHandler is installed;
        // java.net connections consult an installed default handler themselves.
        if (CookieHandler.getDefault() == null) {
            String cookieStoreStr = EpaHttpUrlConnection.getCookieStoreStr(requestUrl);
            if (!TextUtils.isEmpty(cookieStoreStr)) {
                LogUtils.d("HttpUrlConnectionNetworkRequest", "getCookieStoreStr length: " + cookieStoreStr.length());
                headersMap.put("Cookie", cookieStoreStr);
            }
        }
        HttpURLConnection connection = prepareConnection(new URL(requestUrl), request, sslSocketFactory);
        for (String headerName : headersMap.keySet()) {
            connection.addRequestProperty(headerName, headersMap.get(headerName));
        }
        // For GET and DELETE nothing has been sent yet; getResponseCode below connects and sends
        // the request.
        applyRequestMethod(connection, request);

        // 默认为 HTTP/1.1
        ProtocolVersion protocolVersion = new ProtocolVersion("HTTP", 1, 1);
        //获取返回
        int responseCode = 0;
        try {
            responseCode = connection.getResponseCode();
        } catch (IOException e1) {
            LogUtils.e("HttpUrlConnectionNetworkRequest", "IOException", e1);
            // Only handshake failures are reported. Every IOException disconnects the connection
            // and is rethrown unchanged.
            if (e1 instanceof SSLHandshakeException) {
                NetKitApplication.INetKitCallback clientCallback = NetkitConfig.getConfigNetwork().getNetKitCallback();
                if (clientCallback != null) {
                    clientCallback.onMsgUpdate("NET_LOG_MODE", "SSLHandshakeException time:" + TimeUtil.currentTime());
                }
                // 判断是ssl异常
                LogUtils.logException(e1);
                boolean isCertid = isCertificateExpired((SSLHandshakeException) e1);
                LogUtils.i("HttpUrlConnectionNetworkRequest", "isCertificateExpired:" + isCertid);
                if (isCertid) {
                    if (clientCallback != null) {
                        clientCallback.onMsgUpdate("NET_SSL_MODE", "SSLHandshakeException");
                    }
                }
            }
            connection.disconnect();
            throw e1;
        }

        if (responseCode == -1) {
            // -1 is returned by getResponseCode() if the response code could not be retrieved.
            // Signal to the caller that something was wrong with the connection.
            connection.disconnect();
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }

        // The connection caches the status, so calling getResponseCode again sends no second
        // request.
        BasicStatusLine responseStatus = new BasicStatusLine(protocolVersion,
                connection.getResponseCode(), connection.getResponseMessage());
        BasicHttpResponse response = new BasicHttpResponse(responseStatus);
        // The entity keeps the live stream, so the connection stays open on the normal return path
        // and the body is read later.
        response.setEntity(createHttpEntity(connection));
        // The iterator is taken now but consumed only after the redirect check, so a followed
        // redirect discards it.
        Iterator<Map.Entry<String, List<String>>> headerItr =
                connection.getHeaderFields().entrySet().iterator();

        // Both CookieUtil and, below, the EpaHttpUrlConnection store record cookies from every
        // response, including a redirect, before that redirect is followed.
        CookieUtil.getInstance().put(requestUrl, connection.getHeaderFields());

        // 保存Cookie
        List<String> cookies_ = connection.getHeaderFields().get("Set-Cookie");
        if (cookies_ != null && cookies_.size() > 0) {
            EpaHttpUrlConnection.createOrUpdateCookieStore(cookies_, requestUrl);
        }

        // server time
        if (SyncServerTimeUtil.isNeedSync()) {
            List<String> datef = connection.getHeaderFields().get("Date");
            if (datef != null && !datef.isEmpty()) {
                SyncServerTimeUtil.setServerTime(datef.get(0), requestUrl);
            }
        }

        // 跳转如果超过timeout，直接返回当前响应
        int timeout = request.getTimeoutMs() <= 0 ? 15000 : request.getTimeoutMs();
        //如果重定向的状态码是302，或者301
        if ((responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP)
                && (SystemClock.elapsedRealtime() - startTime) < timeout) {
            // A 301 or 302 with a missing or empty Location falls through and is returned as an
            // ordinary response, as are other 3xx codes such as 303 or 307.
            List<String> locations = connection.getHeaderFields().get("Location");
            if (locations != null && !locations.isEmpty() && !TextUtils.isEmpty(locations.get(0))) {
                // Takes the first Location value as the redirect target, resolved against the request URL.
                String location = new URL(new URL(requestUrl), locations.get(0)).toString();
                if (response.getEntity().isStreaming()) {
                    response.getEntity().getContent().close();
                }
                connection.disconnect();
                // 跳向新的地址 (the redirect target takes the request's URL's place, through the rewriter)
                return request(request, sendCookies, startTime, uniqueFlag, redirectTo(location, urlRewriter), sslSocketFactory);
            }
        }

        // Only headers with a non-null key are copied; the null key holds the status line. Each
        // header contributes only its first value, so repeated headers such as several Set-Cookie
        // lines appear once.
        while (headerItr.hasNext()) {
            Map.Entry<String, List<String>> header = headerItr.next();
            if (header.getKey() != null) {
                BasicHeader h = new BasicHeader(header.getKey(), header.getValue().get(0));
                response.addHeader(h);
            }
        }
        return response;
    }

    /**
     * Sent as the networkType request header on every call made by request().
     */
    @Override
    public String networkType() {
        return "HttpUrlConnection";
    }
}
