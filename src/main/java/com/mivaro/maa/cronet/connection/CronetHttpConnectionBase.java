package com.mivaro.maa.cronet.connection;

import com.mivaro.maa.cronet.HandshakeInfo;

import java.net.HttpURLConnection;
import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * An HttpsURLConnection that hands every call to the connection it wraps; the TLS facts come from
 * the subclass's handshake info.
 */
public abstract class CronetHttpConnectionBase extends HttpsURLConnection {

    protected final HttpURLConnection delegate;

    protected CronetHttpConnectionBase(HttpURLConnection delegate) {
        super(delegate.getURL());
        this.delegate = delegate;
    }

    public abstract HandshakeInfo getConnectionInfo();

    @Override
    public String getCipherSuite() {
        HandshakeInfo info = getConnectionInfo();
        if (info == null) {
            throw new IllegalStateException("connection has not yet been established");
        }
        return info.cipherSuite;
    }

    @Override
    public Certificate[] getLocalCertificates() {
        HandshakeInfo info = getConnectionInfo();
        if (info == null) {
            throw new IllegalStateException("connection has not yet been established");
        }
        return info.localCertificates;
    }

    @Override
    public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
        HandshakeInfo info = getConnectionInfo();
        if (info == null) {
            throw new IllegalStateException("connection has not yet been established");
        }
        if (info.peerCertificates == null) {
            throw new SSLPeerUnverifiedException("no peer certificates");
        }
        return info.peerCertificates;
    }

    @Override
    public void connect() throws java.io.IOException {
        delegate.connect();
    }

    @Override
    public void disconnect() {
        delegate.disconnect();
    }

    @Override
    public java.io.InputStream getErrorStream() {
        return delegate.getErrorStream();
    }

    @Override
    public String getRequestMethod() {
        return delegate.getRequestMethod();
    }

    @Override
    public int getResponseCode() throws java.io.IOException {
        return delegate.getResponseCode();
    }

    @Override
    public String getResponseMessage() throws java.io.IOException {
        return delegate.getResponseMessage();
    }

    @Override
    public void setRequestMethod(String method) throws java.net.ProtocolException {
        delegate.setRequestMethod(method);
    }

    @Override
    public boolean usingProxy() {
        return delegate.usingProxy();
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return delegate.getInstanceFollowRedirects();
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        delegate.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public boolean getAllowUserInteraction() {
        return delegate.getAllowUserInteraction();
    }

    @Override
    public Object getContent() throws java.io.IOException {
        return delegate.getContent();
    }

    @Override
    public String getContentEncoding() {
        return delegate.getContentEncoding();
    }

    @Override
    public int getContentLength() {
        return delegate.getContentLength();
    }

    @Override
    public String getContentType() {
        return delegate.getContentType();
    }

    @Override
    public long getDate() {
        return delegate.getDate();
    }

    @Override
    public boolean getDefaultUseCaches() {
        return delegate.getDefaultUseCaches();
    }

    @Override
    public boolean getDoInput() {
        return delegate.getDoInput();
    }

    @Override
    public boolean getDoOutput() {
        return delegate.getDoOutput();
    }

    @Override
    public long getExpiration() {
        return delegate.getExpiration();
    }

    @Override
    public String getHeaderField(int pos) {
        return delegate.getHeaderField(pos);
    }

    @Override
    public java.util.Map<String, java.util.List<String>> getHeaderFields() {
        return delegate.getHeaderFields();
    }

    @Override
    public java.util.Map<String, java.util.List<String>> getRequestProperties() {
        return delegate.getRequestProperties();
    }

    @Override
    public void addRequestProperty(String field, String newValue) {
        delegate.addRequestProperty(field, newValue);
    }

    @Override
    public String getHeaderField(String key) {
        return delegate.getHeaderField(key);
    }

    @Override
    public long getHeaderFieldDate(String field, long defaultValue) {
        return delegate.getHeaderFieldDate(field, defaultValue);
    }

    @Override
    public int getHeaderFieldInt(String field, int defaultValue) {
        return delegate.getHeaderFieldInt(field, defaultValue);
    }

    @Override
    public String getHeaderFieldKey(int position) {
        return delegate.getHeaderFieldKey(position);
    }

    @Override
    public long getIfModifiedSince() {
        return delegate.getIfModifiedSince();
    }

    @Override
    public java.io.InputStream getInputStream() throws java.io.IOException {
        return delegate.getInputStream();
    }

    @Override
    public long getLastModified() {
        return delegate.getLastModified();
    }

    @Override
    public java.io.OutputStream getOutputStream() throws java.io.IOException {
        return delegate.getOutputStream();
    }

    @Override
    public java.security.Permission getPermission() throws java.io.IOException {
        return delegate.getPermission();
    }

    @Override
    public String getRequestProperty(String field) {
        return delegate.getRequestProperty(field);
    }

    @Override
    public java.net.URL getURL() {
        return delegate.getURL();
    }

    @Override
    public boolean getUseCaches() {
        return delegate.getUseCaches();
    }

    @Override
    public void setAllowUserInteraction(boolean newValue) {
        delegate.setAllowUserInteraction(newValue);
    }

    @Override
    public void setDefaultUseCaches(boolean newValue) {
        delegate.setDefaultUseCaches(newValue);
    }

    @Override
    public void setDoInput(boolean newValue) {
        delegate.setDoInput(newValue);
    }

    @Override
    public void setDoOutput(boolean newValue) {
        delegate.setDoOutput(newValue);
    }

    @Override
    public void setIfModifiedSince(long newValue) {
        delegate.setIfModifiedSince(newValue);
    }

    @Override
    public void setRequestProperty(String field, String newValue) {
        delegate.setRequestProperty(field, newValue);
    }

    @Override
    public void setUseCaches(boolean newValue) {
        delegate.setUseCaches(newValue);
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        delegate.setConnectTimeout(timeoutMillis);
    }

    @Override
    public int getConnectTimeout() {
        return delegate.getConnectTimeout();
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        delegate.setReadTimeout(timeoutMillis);
    }

    @Override
    public int getReadTimeout() {
        return delegate.getReadTimeout();
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        delegate.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setChunkedStreamingMode(int chunkLength) {
        delegate.setChunkedStreamingMode(chunkLength);
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
