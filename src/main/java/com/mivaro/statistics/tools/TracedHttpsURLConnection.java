/*
 * HTTPS counterpart of TracedHttpURLConnection: it wraps an HttpsURLConnection, forwards calls to
 * it and records the request in an HttpInformationEntry through that class's static onRequestStart
 * and onRequestEnd. Methods that can trigger I/O record a start first and pass any exception to
 * onRequestEnd before rethrowing it; disconnect records a normal end while the delegate still
 * holds its response. getServerCertificates and getPeerPrincipal also finish the entry when they
 * throw, while the other TLS getters and setters are plain forwards.
 */
package com.mivaro.statistics.tools;

import android.os.Build;

import com.mivaro.statistics.beans.HttpInformationEntry;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.security.Principal;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

public final class TracedHttpsURLConnection extends HttpsURLConnection {

    @Override
    public void addRequestProperty(String field, String newValue) {
        connection.addRequestProperty(field, newValue);
    }

    @Override
    public void connect() throws IOException {
        try {
            // onRequestStart returns early once the host URL is set, so calling connect after
            // another traced method does not reset the start time.
            TracedHttpURLConnection.onRequestStart(this.connection, this.entry);
            connection.connect();
        } catch (Exception e) {
            TracedHttpURLConnection.onRequestEnd(this.connection, this.entry, e);
            throw e;
        }
    }

    @Override
    public void disconnect() {
        // the request end is recorded before the underlying connection is closed
        try {
            // onRequestEnd reads the status code, content length and response headers from the
            // delegate on this path.
            TracedHttpURLConnection.onRequestEnd(this.connection, this.entry, null);
            connection.disconnect();
        } catch (Exception e) {
            // A failure in recording or disconnecting reaches onRequestEnd a second time, now with
            // the exception; the entry's isEnd check decides whether it is reported again.
            TracedHttpURLConnection.onRequestEnd(this.connection, this.entry, e);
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
            TracedHttpURLConnection.onRequestStart(this.connection, this.entry);
            // The delegate reads the body itself, without the CountingInputStream wrapper that
            // getInputStream adds.
            return connection.getContent();
        } catch (Exception e) {
            TracedHttpURLConnection.onRequestEnd(this.connection, this.entry, e);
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
            // Reading the date records no start, but an exception still finishes the entry.
            return connection.getDate();
        } catch (Exception e) {
            TracedHttpURLConnection.onRequestEnd(this.connection, this.entry, e);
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
            // getErrorStream declares no checked exception, so only runtime exceptions reach this
            // handler.
            return connection.getErrorStream();
        } catch (Exception e) {
            TracedHttpURLConnection.onRequestEnd(this.connection, this.entry, e);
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
            TracedHttpURLConnection.onRequestStart(this.connection, this.entry);
            // Wrapping the stream in CountingInputStream hands the entry to the stream returned to
            // the caller.
            return new CountingInputStream(connection.getInputStream(), entry);
        } catch (Exception e) {
            TracedHttpURLConnection.onRequestEnd(this.connection, this.entry, e);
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
            TracedHttpURLConnection.onRequestStart(this.connection, this.entry);
            // The request body stream is returned unwrapped, so nothing written to it passes
            // through the entry here.
            return connection.getOutputStream();
        } catch (Exception e) {
            TracedHttpURLConnection.onRequestEnd(this.connection, this.entry, e);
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
            // As with the other I/O methods, the first of them called on a request stamps the
            // start time, and a failure finishes the entry.
            TracedHttpURLConnection.onRequestStart(this.connection, this.entry);
            return connection.getResponseCode();
        } catch (Exception e) {
            TracedHttpURLConnection.onRequestEnd(this.connection, this.entry, e);
            throw e;
        }
    }

    @Override
    public String getResponseMessage() throws IOException {
        try {
            TracedHttpURLConnection.onRequestStart(this.connection, this.entry);
            return connection.getResponseMessage();
        } catch (Exception e) {
            TracedHttpURLConnection.onRequestEnd(this.connection, this.entry, e);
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
    public String getCipherSuite() {
        return connection.getCipherSuite();
    }

    @Override
    public void setFixedLengthStreamingMode(long contentLength) {
        // On SDK levels below KITKAT the long length is dropped, and the delegate's streaming mode
        // is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            connection.setFixedLengthStreamingMode(contentLength);
        }
    }

    @Override
    public Object getContent(@SuppressWarnings("rawtypes") Class[] types) throws IOException {
        try {
            TracedHttpURLConnection.onRequestStart(this.connection, this.entry);
            return connection.getContent(types);
        } catch (Exception e) {
            TracedHttpURLConnection.onRequestEnd(this.connection, this.entry, e);
            throw e;
        }
    }

    /**
     * Delegate that receives every forwarded call, including TLS settings such as the hostname
     * verifier and socket factory.
     */
    public HttpsURLConnection connection;
    /**
     * Shared with the static hooks in TracedHttpURLConnection; if it is null, those hooks return
     * without doing anything.
     */
    public HttpInformationEntry entry;

    @Override
    public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
        try {
            // The delegate can throw SSLPeerUnverifiedException or a runtime exception here;
            // either one finishes the entry before it is rethrown.
            return connection.getServerCertificates();
        } catch (Exception e) {
            TracedHttpURLConnection.onRequestEnd(this.connection, this.entry, e);
            throw e;
        }
    }

    public TracedHttpsURLConnection(HttpsURLConnection connection, HttpInformationEntry entry) {
        // The URL comes from the delegate, so a null connection fails here with a
        // NullPointerException.
        super(connection.getURL());
        this.connection = connection;
        this.entry = entry;
    }

    @Override
    public Principal getPeerPrincipal()
            throws SSLPeerUnverifiedException {
        try {
            // As with getServerCertificates, a failure here finishes the entry with the exception
            // before it is rethrown.
            return connection.getPeerPrincipal();
        } catch (Exception e) {
            TracedHttpURLConnection.onRequestEnd(this.connection, this.entry, e);
            throw e;
        }
    }

    @Override
    public Principal getLocalPrincipal() {
        return connection.getLocalPrincipal();
    }

    @Override
    public Certificate[] getLocalCertificates() {
        return connection.getLocalCertificates();
    }

    @Override
    public void setHostnameVerifier(HostnameVerifier v) {
        // These TLS setters go straight to the delegate and record nothing on the entry.
        connection.setHostnameVerifier(v);
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        return connection.getHostnameVerifier();
    }

    @Override
    public void setSSLSocketFactory(SSLSocketFactory sf) {
        // Like the verifier, the socket factory is applied only to the delegate, which is the
        // connection that opens the socket.
        connection.setSSLSocketFactory(sf);
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        return connection.getSSLSocketFactory();
    }
}
