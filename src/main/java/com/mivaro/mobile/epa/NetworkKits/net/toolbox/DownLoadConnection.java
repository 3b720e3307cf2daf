/*
 * Performs one download request over HttpURLConnection, opened at construction through
 * SNInstrumentation, either directly or through the HTTP proxy reported by EpaHttpUrlConnection.
 * getResponseContent sets timeouts, TLS and extra headers, lets writeRequest set the method and
 * send any POST body, then reads the status. On 301 or 302 it swaps url and connection for the
 * Location target and starts over. Callers construct an instance, call getResponseContent, read
 * the stream and the header, length and url accessors, and finish with closeConnect.
 */
package com.mivaro.mobile.epa.NetworkKits.net.toolbox;

import android.text.TextUtils;

import com.mivaro.mobile.epa.NetworkKits.net.util.EpaHttpUrlConnection;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

/**
 * 下载用的网络连接
 */
public class DownLoadConnection {

    /**
     * Replaced on each redirect, so the accessors called after getResponseContent report the last
     * response; null when the constructor got an empty url.
     */
    public HttpURLConnection connection;
    /**
     * Holds the target of the current connection; its protocol decides whether the HTTPS setup
     * runs.
     */
    public URL url;
    /**
     * Captured once as the platform default and reused for every https hop, including hops after
     * redirects.
     */
    public SSLSocketFactory sslSocketFactory;

    public enum Method {
        GET("GET"), POST("POST");
        /**
         * Matches the constant name; writeRequest switches on the constant, not on this text.
         */
        public String text;

        Method(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Only a proxy of type HTTP is used; a null proxy or any other type means a direct connection.
     */
    public HttpURLConnection openConnection(URL url) throws IOException {
        Proxy proxy = EpaHttpUrlConnection.getProxy();
        if (proxy != null && proxy.type() == Proxy.Type.HTTP) {
            return (HttpURLConnection) SNInstrumentation.openConnection(url, proxy);
        } else {
            return (HttpURLConnection) SNInstrumentation.openConnection(url);
        }
    }

    /**
     * Create an {@link HttpURLConnection} for the specified {@code url}.
     */
    public DownLoadConnection(String url) throws IOException {
        // An empty or null url leaves every field null, so getResponseContent returns null and the
        // accessors fall back to empty values.
        if (!TextUtils.isEmpty(url)) {
            this.url = new URL(url);
            connection = openConnection(this.url);
            sslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        }

    }

    /**
     * Opens an {@link InputStream} for the response data. Follows 301/302
     * redirects and returns null if the final response code is not 200.
     *
     * @param httpMethod  httpMethod
     * @param cookies     cookies
     * @param timeoutMs   timeoutMs
     * @param requestBody requestBody
     * @param contentType contentType
     * @return InputStream
     * @throws IOException when connection occur exception
     */
    public InputStream getResponseContent(Method httpMethod, Map<String, String> cookies,
                                          int timeoutMs, String requestBody, String contentType) throws IOException {
        InputStream inputStream = null;
        // Returns before any network work when construction got no url or no method was passed.
        if (connection == null || httpMethod == null) {
            return null;
        }
        // A timeout of zero or less falls back to 15000 ms. It applies to both connect and read.
        connection.setConnectTimeout(timeoutMs > 0 ? timeoutMs : DEFAULT_TIMEOUT_MS);
        connection.setReadTimeout(timeoutMs > 0 ? timeoutMs : DEFAULT_TIMEOUT_MS);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setInstanceFollowRedirects(true);
        // Checked on the current url, so after a redirect from http to https the new connection
        // gets the TLS setup; the cast holds because an https URL opens an HttpsURLConnection.
        if ("https".equals(url.getProtocol())) {
            if (sslSocketFactory != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
                ((HttpsURLConnection) connection).setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // The check runs against the hostname argument, which is the host
                        // actually contacted, including after a redirect.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
            }
        }
        // Each entry becomes a request header named by its key, so {"Cookie": "a=1"} sends
        // "Cookie: a=1"; addRequestProperty adds rather than replaces, so a header already set
        // gets a second value.
        if (cookies != null && !cookies.isEmpty()) {
            Set<String> keys = cookies.keySet();
            for (String key : keys) {
                connection.addRequestProperty(key, cookies.get(key));
            }
        }

        // Runs after all headers are set, because writing a POST body starts the request and
        // headers can no longer change.
        writeRequest(httpMethod, requestBody, contentType);
        int rc = connection.getResponseCode();
        // The platform reports -1 when the response is not valid HTTP.
        if (rc == -1) {
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        if (rc == HttpURLConnection.HTTP_MOVED_TEMP || rc == HttpURLConnection.HTTP_MOVED_PERM) {  //重定向
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            List<String> locationHeader = headerFields.get("Location");
            String location = locationHeader.get(0);
            this.url = new URL(location);
            connection.disconnect();
            connection = openConnection(url);
            return getResponseContent(httpMethod, cookies, timeoutMs, requestBody, contentType);
        }
        // Any other code, such as 206 or 404, leaves the stream null, and the connection stays
        // open until closeConnect.
        if (rc == HttpURLConnection.HTTP_OK) {
            inputStream = connection.getInputStream();
        }
        return inputStream;
    }

    private static final String PROTOCOL_CHARSET = "UTF-8";
    /**
     * Resolves to "application/x-www-form-urlencoded; charset=UTF-8", used when a POST body comes
     * without a content type.
     */
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/x-www-form-urlencoded; charset=%s", PROTOCOL_CHARSET);
    /**
     * The Content-Type header
     */
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final int DEFAULT_TIMEOUT_MS = 15000;

    /**
     * Sets the request method and, for POST, writes the request body.
     *
     * @param method      method post/get
     * @param RequestBody 请求体数据
     * @param contentType contentType
     * @throws IOException IOException
     */
    public final void writeRequest(Method method, String RequestBody, String contentType) throws IOException {
        if (connection == null || method == null) {
            return;
        }
        // Only GET and POST exist, so the default branch is reached only if constants are added.
        switch (method) {
            case GET:
                connection.setRequestMethod("GET");
                break;
            case POST:
                connection.setRequestMethod("POST");
                // A POST with an empty or null body sets the method but sends no body and no
                // Content-Type.
                if (!TextUtils.isEmpty(RequestBody)) {
                    // Encoded as UTF-8, which matches the charset named in the default
                    // Content-Type.
                    byte[] requestBodyContent = RequestBody.getBytes("UTF-8");
                    connection.setDoOutput(true);
                    if (!TextUtils.isEmpty(contentType)) {
                        connection.addRequestProperty(HEADER_CONTENT_TYPE, contentType);
                    } else {
                        connection.addRequestProperty(HEADER_CONTENT_TYPE, PROTOCOL_CONTENT_TYPE);
                    }
                    // Closing the stream here finishes the body before getResponseContent asks for
                    // the status.
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    out.write(requestBodyContent);
                    out.flush();
                    out.close();
                }

                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }


    /**
     * 关闭连接
     */
    public void closeConnect() {
        // Does nothing when no connection exists; after redirects it closes only the latest
        // connection, since earlier ones were already disconnected.
        if (connection != null) {
            connection.disconnect();
        }
    }


    public Map<String, List<String>> getHeaderFields() {
        if (connection != null) {
            return connection.getHeaderFields();
        } else {
            return new HashMap<String, List<String>>();
        }
    }

    /**
     * The platform gives -1 when the length is unknown; 0 comes back only when no connection
     * exists.
     */
    public int getContentLength() {
        if (connection != null) {
            return connection.getContentLength();
        } else {
            return 0;
        }
    }

    /**
     * Returns the url current at the time of the call, which may have changed after a
     * redirect.
     */
    public static URL getUrl(DownLoadConnection connection) {
        // Reads the field directly, so a null argument throws NullPointerException, and the result
        // is null when the constructor got an empty url.
        return connection.url;
    }


}
