/*
 * Wraps an HttpURLConnection so that each request is timed and recorded in an
 * HttpInformationEntry, while the wrapped connection does all the real work. Methods that can
 * trigger network I/O first call onRequestStart, and any exception they raise goes to onRequestEnd
 * before it is rethrown; disconnect records a normal end. onRequestStart fills the entry only
 * while its host URL is still empty, and onRequestEnd returns early once the entry reports it has
 * ended. TracedHttpsURLConnection uses the same two static hooks.
 */
package com.mivaro.statistics.tools;

import android.os.Build;
import android.text.TextUtils;

import com.mivaro.statistics.MAAService;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.queue.SendQueues;
import com.mivaro.statistics.utils.StringUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.util.List;
import java.util.Map;

final public class TracedHttpURLConnection extends HttpURLConnection {

    /**
     * Delegate that performs the actual request. Every overridden accessor reads from and writes
     * to this delegate rather than the superclass fields.
     */
    public HttpURLConnection connection;
    /**
     * Per-request record, filled by onRequestStart, handed to CountingInputStream and completed by
     * onRequestEnd.
     */
    public HttpInformationEntry entry;

    public TracedHttpURLConnection(HttpURLConnection connection, HttpInformationEntry entry) {
        // The superclass needs a URL, which is taken from the delegate, so connection must not be
        // null.
        super(connection.getURL());
        this.connection = connection;
        this.entry = entry;
    }

    @Override
    public void addRequestProperty(String field, String newValue) {
        connection.addRequestProperty(field, newValue);
    }

    @Override
    public void connect() throws IOException {
        try {
            // The start is recorded before the delegate connects. An exception goes to
            // onRequestEnd and is then rethrown unchanged.
            onRequestStart(this.connection, this.entry);
            connection.connect();
        } catch (Exception e) {
            onRequestEnd(this.connection, this.entry, e);
            throw e;
        }
    }

    @Override
    public void disconnect() {
        // the request end is recorded before the underlying connection is closed
        try {
            // With a null exception, onRequestEnd reads the content length, status code and
            // headers from the delegate.
            onRequestEnd(this.connection, this.entry, null);
            connection.disconnect();
        } catch (Exception e) {
            // If recording or disconnecting throws, onRequestEnd is called a second time, now with
            // the exception; it returns at once if the entry already reports its end.
            onRequestEnd(this.connection, this.entry, e);
            throw e;
        }
    }

    @Override
    public boolean getAllowUserInteraction() {
        return connection.getAllowUserInteraction();
    }

    @Override
    public int getConnectTimeout() {
        return connection.getConnectTimeout();
    }

    @Override
    public Object getContent() throws IOException {
        try {
            onRequestStart(this.connection, this.entry);
            return connection.getContent();
        } catch (Exception e) {
            onRequestEnd(this.connection, this.entry, e);
            throw e;
        }
    }

    @Override
    public String getContentEncoding() {
        return connection.getContentEncoding();
    }

    @Override
    public int getContentLength() {
        return connection.getContentLength();
    }

    @Override
    public String getContentType() {
        return connection.getContentType();
    }

    @Override
    public long getDate() {
        try {
            // getDate records no start, but a failure here still finishes the entry with the
            // exception.
            return connection.getDate();
        } catch (Exception e) {
            onRequestEnd(this.connection, this.entry, e);
            throw e;
        }
    }

    @Override
    public boolean getDefaultUseCaches() {
        return connection.getDefaultUseCaches();
    }

    @Override
    public boolean getDoInput() {
        return connection.getDoInput();
    }

    @Override
    public boolean getDoOutput() {
        return connection.getDoOutput();
    }

    @Override
    public InputStream getErrorStream() {
        try {
            return connection.getErrorStream();
        } catch (Exception e) {
            onRequestEnd(this.connection, this.entry, e);
            throw e;
        }
    }

    @Override
    public long getExpiration() {
        return connection.getExpiration();
    }

    @Override
    public String getHeaderField(int pos) {
        return connection.getHeaderField(pos);
    }

    @Override
    public long getHeaderFieldDate(String field, long defaultValue) {
        return connection.getHeaderFieldDate(field, defaultValue);
    }

    @Override
    public int getHeaderFieldInt(String field, int defaultValue) {
        return connection.getHeaderFieldInt(field, defaultValue);
    }

    @Override
    public String getHeaderFieldKey(int posn) {
        return connection.getHeaderFieldKey(posn);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return connection.getHeaderFields();
    }

    @Override
    public long getIfModifiedSince() {
        return connection.getIfModifiedSince();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        try {
            onRequestStart(this.connection, this.entry);
            // The returned stream wraps the delegate's input stream together with the same entry.
            return new CountingInputStream(connection.getInputStream(), entry);
        } catch (Exception e) {
            onRequestEnd(this.connection, this.entry, e);
            throw e;
        }
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return connection.getInstanceFollowRedirects();
    }

    @Override
    public long getLastModified() {
        return connection.getLastModified();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        try {
            onRequestStart(this.connection, this.entry);
            return connection.getOutputStream();
        } catch (Exception e) {
            onRequestEnd(this.connection, this.entry, e);
            throw e;
        }
    }

    @Override
    public Permission getPermission() throws IOException {
        return connection.getPermission();
    }

    @Override
    public int getReadTimeout() {
        return connection.getReadTimeout();
    }

    @Override
    public String getRequestMethod() {
        return connection.getRequestMethod();
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return connection.getRequestProperties();
    }

    @Override
    public String getRequestProperty(String field) {
        return connection.getRequestProperty(field);
    }

    @Override
    public int getResponseCode() throws IOException {
        try {
            onRequestStart(this.connection, this.entry);
            return connection.getResponseCode();
        } catch (Exception e) {
            onRequestEnd(this.connection, this.entry, e);
            throw e;
        }
    }

    @Override
    public String getResponseMessage() throws IOException {
        try {
            onRequestStart(this.connection, this.entry);
            return connection.getResponseMessage();
        } catch (Exception e) {
            onRequestEnd(this.connection, this.entry, e);
            throw e;
        }
    }

    @Override
    public URL getURL() {
        return connection.getURL();
    }

    @Override
    public boolean getUseCaches() {
        return connection.getUseCaches();
    }

    @Override
    public void setAllowUserInteraction(boolean newValue) {
        connection.setAllowUserInteraction(newValue);
    }

    @Override
    public void setChunkedStreamingMode(int chunkLength) {
        connection.setChunkedStreamingMode(chunkLength);
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        connection.setConnectTimeout(timeoutMillis);
    }

    @Override
    public void setDefaultUseCaches(boolean newValue) {
        connection.setDefaultUseCaches(newValue);
    }

    @Override
    public void setDoInput(boolean newValue) {
        connection.setDoInput(newValue);
    }

    @Override
    public void setDoOutput(boolean newValue) {
        connection.setDoOutput(newValue);
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        connection.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setIfModifiedSince(long newValue) {
        connection.setIfModifiedSince(newValue);
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        connection.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        connection.setReadTimeout(timeoutMillis);
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        connection.setRequestMethod(method);
    }

    @Override
    public void setRequestProperty(String field, String newValue) {
        connection.setRequestProperty(field, newValue);
    }

    @Override
    public void setUseCaches(boolean newValue) {
        connection.setUseCaches(newValue);
    }

    @Override
    public String toString() {
        return connection.toString();
    }

    @Override
    public boolean usingProxy() {
        return connection.usingProxy();
    }

    @Override
    public String getHeaderField(String key) {
        return connection.getHeaderField(key);
    }

    @Override
    public void setFixedLengthStreamingMode(long contentLength) {
        // Below KITKAT the long overload is not forwarded, and the call leaves the delegate
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            connection.setFixedLengthStreamingMode(contentLength);
        }
    }

    @Override
    public Object getContent(@SuppressWarnings("rawtypes") Class[] types) throws IOException {
        try {
            onRequestStart(this.connection, this.entry);
            return connection.getContent(types);
        } catch (Exception e) {
            onRequestEnd(this.connection, this.entry, e);
            throw e;
        }
    }

    /**
     * Stamps the start time, then records the host key, trace id, request headers, page URL and
     * server addresses. It returns at once for a null connection or entry, or when the entry
     * already has a host URL, so only the first I/O method of a request sets the start time.
     */
    public static void onRequestStart(HttpURLConnection connection, HttpInformationEntry entry) {
        if (connection == null || entry == null) {
            return;
        }
        // an entry with a host url has already been started
        if (!TextUtils.isEmpty(entry.getRequestHostUrl())) {
            return;
        }
        try {
            // The start time is stamped first, before the header reads and the host lookup below.
            entry.setStartTime(TimeUtils.getCorrectedTime());
            URL url = connection.getURL();
            // When the custom host header is present, it is combined with the URL to build the
            // key.
            String host = connection.getRequestProperty("cloudyTraceHeaderHost");
            entry.setRequestHostUrl(SendQueues.buildUrlKey(url, host));

            String traceId = connection.getRequestProperty("snTraceId");
            entry.setHiro_trace_id(StringUtils2.parseTraceId(traceId));

            // The trace-type header is set only for entries added to the HTTP list. It is set
            // before the headers are copied, so it appears in the recorded request head.
            if (entry.isAddToHttpList()) {
                connection.setRequestProperty("snTraceType", "SDK");
            }
            entry.setRequestHead(TimeUtils.joinHeaders(connection.getRequestProperties()));

            // An empty or missing page source leaves the entry's page URL as it was.
            String page_source = connection.getRequestProperty("sn_page_source");
            if (!TextUtils.isEmpty(page_source)) {
                entry.setPageUrl(page_source);
            }
            try {
                // getAllByName resolves the host on the calling thread and can block before the
                // request itself starts.
                InetAddress[] addresses = InetAddress.getAllByName(url.getHost());
                TimeUtils.setServerIp(addresses, entry);
            } catch (Exception e) {
                // host lookup failures are ignored
            }
        } catch (Exception e) {
            // An Exception here is logged and not rethrown, so the caller's I/O call goes on.
            CloudyLogger.logException(e);
        }
    }

    /**
     * Completes the entry. On a normal end (null e) it first copies the content length, status
     * code and response headers from the connection. In both cases it then hands the entry and the
     * exception to SendQueues.finishWithError.
     */
    public static void onRequestEnd(HttpURLConnection connection, HttpInformationEntry entry, Exception e) {
        if (connection == null || entry == null) {
            return;
        }
        // Prevents a second report for an entry that already reports its end.
        if (entry.isEnd()) {
            return;
        }

        if (e == null) {
            try {
                int contentLength = connection.getContentLength();
                // A length of zero or -1 (unknown) leaves the entry's response length unchanged.
                if (contentLength > 0) {
                    entry.setResponseLength(contentLength);
                }
                // If getResponseCode or the header read throws, the remaining fields stay unset,
                // and the entry is still finished below.
                entry.setStatusCode(Integer.toString(connection.getResponseCode()));
                entry.setResponseHead(TimeUtils.joinHeaders(connection.getHeaderFields()));
            } catch (Exception e2) {
                CloudyLogger.error("HttpURLConnection.getResponseCode() IOException");
            }
        }
        SendQueues.finishWithError(entry, e);
        // MAAService.tryCheckHttpMaaByException is called only when the given connection is itself
        // a TracedHttpURLConnection.
        if (connection instanceof TracedHttpURLConnection) {
            MAAService.tryCheckHttpMaaByException(entry);
        }
    }
}
