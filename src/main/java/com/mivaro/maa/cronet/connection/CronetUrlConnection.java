package com.mivaro.maa.cronet.connection;

import com.mivaro.maa.cronet.HandshakeInfo;

import org.chromium.net.CronetEngine;
import org.chromium.net.CronetException;
import org.chromium.net.UploadDataProvider;
import org.chromium.net.UploadDataSink;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * An HttpURLConnection whose request runs on the Cronet engine. The body written to the output
 * stream is sent when the connection is made; the response body is read from Cronet as the input
 * stream is read.
 */
public class CronetUrlConnection extends HttpURLConnection {

    private static final Executor DIRECT = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    private final CronetEngine engine;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
    private final List<String[]> requestHeaders = new ArrayList<String[]>();
    private UrlRequest request;
    private UrlResponseInfo responseInfo;
    private IOException failure;
    private boolean finished;
    public HandshakeInfo handshakeInfo;

    private static final Object DONE = new Object();

    public CronetUrlConnection(URL url, CronetEngine engine) {
        super(url);
        this.engine = engine;
    }

    @Override
    public void setRequestProperty(String key, String value) {
        super.setRequestProperty(key, value);
        for (int i = requestHeaders.size() - 1; i >= 0; i--) {
            if (requestHeaders.get(i)[0].equalsIgnoreCase(key)) {
                requestHeaders.remove(i);
            }
        }
        requestHeaders.add(new String[]{key, value});
    }

    @Override
    public void addRequestProperty(String key, String value) {
        super.addRequestProperty(key, value);
        requestHeaders.add(new String[]{key, value});
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        if (connected) {
            throw new IllegalStateException("already connected");
        }
        setDoOutput(true);
        if ("GET".equals(method)) {
            method = "POST";
        }
        return body;
    }

    @Override
    public void connect() throws IOException {
        if (connected) {
            return;
        }
        connected = true;
        UrlRequest.Builder builder = engine.newUrlRequestBuilder(url.toString(), new Callback(), DIRECT);
        builder.setHttpMethod(method);
        for (String[] h : requestHeaders) {
            builder.addHeader(h[0], h[1]);
        }
        if (!getUseCaches()) {
            builder.disableCache();
        }
        if (body.size() > 0) {
            final byte[] data = body.toByteArray();
            builder.setUploadDataProvider(new UploadDataProvider() {
                int pos;

                @Override
                public long getLength() {
                    return data.length;
                }

                @Override
                public void read(UploadDataSink sink, ByteBuffer buffer) {
                    int n = Math.min(buffer.remaining(), data.length - pos);
                    buffer.put(data, pos, n);
                    pos += n;
                    sink.onReadSucceeded(false);
                }

                @Override
                public void rewind(UploadDataSink sink) {
                    pos = 0;
                    sink.onRewindSucceeded();
                }
            }, DIRECT);
        }
        request = builder.build();
        request.start();
        Object first = await();
        if (first instanceof IOException) {
            throw (IOException) first;
        }
    }

    private Object await() throws IOException {
        try {
            int timeout = getReadTimeout();
            Object event = timeout > 0 ? events.poll(timeout, TimeUnit.MILLISECONDS) : events.take();
            if (event == null) {
                request.cancel();
                throw new java.net.SocketTimeoutException("read timed out");
            }
            return event;
        } catch (InterruptedException e) {
            throw new java.io.InterruptedIOException();
        }
    }

    private final class Callback extends UrlRequest.Callback {
        @Override
        public void onRedirectReceived(UrlRequest r, UrlResponseInfo info, String newLocationUrl) {
            if (getInstanceFollowRedirects()) {
                r.followRedirect();
            } else {
                responseInfo = info;
                finished = true;
                events.add(info);
                r.cancel();
            }
        }

        @Override
        public void onResponseStarted(UrlRequest r, UrlResponseInfo info) {
            responseInfo = info;
            events.add(info);
        }

        @Override
        public void onReadCompleted(UrlRequest r, UrlResponseInfo info, ByteBuffer buffer) {
            buffer.flip();
            byte[] chunk = new byte[buffer.remaining()];
            buffer.get(chunk);
            events.add(chunk);
        }

        @Override
        public void onSucceeded(UrlRequest r, UrlResponseInfo info) {
            responseInfo = info;
            events.add(DONE);
        }

        @Override
        public void onFailed(UrlRequest r, UrlResponseInfo info, CronetException error) {
            failure = error;
            events.add(error);
        }

        @Override
        public void onCanceled(UrlRequest r, UrlResponseInfo info) {
            IOException e = new IOException("canceled");
            failure = e;
            events.add(e);
        }
    }

    @Override
    public InputStream getInputStream() throws IOException {
        connect();
        if (responseInfo == null) {
            throw failure != null ? failure : new IOException("no response");
        }
        if (responseInfo.getHttpStatusCode() >= 400) {
            throw new java.io.FileNotFoundException(url.toString());
        }
        return new InputStream() {
            private byte[] current;
            private int pos;

            private boolean fill() throws IOException {
                while (current == null || pos >= current.length) {
                    if (finished) {
                        return false;
                    }
                    request.read(ByteBuffer.allocateDirect(32 * 1024));
                    Object event = await();
                    if (event == DONE) {
                        finished = true;
                        return false;
                    }
                    if (event instanceof IOException) {
                        throw (IOException) event;
                    }
                    current = (byte[]) event;
                    pos = 0;
                }
                return true;
            }

            @Override
            public int read() throws IOException {
                return fill() ? current[pos++] & 0xff : -1;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                if (!fill()) {
                    return -1;
                }
                int n = Math.min(len, current.length - pos);
                System.arraycopy(current, pos, b, off, n);
                pos += n;
                return n;
            }

            @Override
            public void close() {
                if (!request.isDone()) {
                    request.cancel();
                }
            }
        };
    }

    @Override
    public int getResponseCode() throws IOException {
        connect();
        if (responseInfo == null) {
            throw failure != null ? failure : new IOException("no response");
        }
        return responseInfo.getHttpStatusCode();
    }

    @Override
    public String getResponseMessage() throws IOException {
        connect();
        return responseInfo != null ? responseInfo.getHttpStatusText() : null;
    }

    private Map<String, List<String>> headers() {
        if (responseInfo == null) {
            return Collections.emptyMap();
        }
        Map<String, List<String>> map = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
        map.putAll(responseInfo.getAllHeaders());
        return map;
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        try {
            connect();
        } catch (IOException e) {
            return Collections.emptyMap();
        }
        return Collections.unmodifiableMap(headers());
    }

    @Override
    public String getHeaderField(String name) {
        List<String> values = getHeaderFields().get(name);
        return values == null || values.isEmpty() ? null : values.get(values.size() - 1);
    }

    @Override
    public long getHeaderFieldLong(String name, long defaultValue) {
        try {
            String value = getHeaderField(name);
            return value != null ? Long.parseLong(value) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public long getContentLengthLong() {
        return getHeaderFieldLong("Content-Length", -1);
    }

    @Override
    public void setFixedLengthStreamingMode(long contentLength) {
        super.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public InputStream getErrorStream() {
        return null;
    }

    @Override
    public void disconnect() {
        if (request != null && !request.isDone()) {
            request.cancel();
        }
    }

    @Override
    public boolean usingProxy() {
        return false;
    }
}
