package okhttp3;

import android.text.TextUtils;

import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.log.Logger;
import com.mivaro.maa.upload.ConfigManager;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.internal.Internal;
import okhttp3.internal.http.HttpMethod;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

import org.chromium.net.CronetEngine;
import org.chromium.net.CronetException;
import org.chromium.net.ExperimentalUrlRequest;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

/**
 * 通过 Cronet 执行请求，并将结果转换为 OkHttp 的 Response
 */
public final class maa0008 implements CronetCallInterceptor {

    private final OkHttpClient k;
    private final CronetEngine g;

    // 是否已取消
    private volatile boolean i;
    // 是否已结束等待（收到响应头或请求结束）
    private boolean j;
    // 请求失败时的异常
    private IOException d;
    // 当前的拦截链
    public okhttp3.cronet.internal.http.CronetCallChain a;

    // 请求 URL
    private String l;
    // 是否已发起 Cronet 请求
    public volatile boolean b = false;

    // 最近一次回调得到的响应信息
    private UrlResponseInfo c;

    // Cronet 请求
    private UrlRequest f;
    // 回调执行器：a() 循环执行任务，b() 结束循环
    private final TaskLoop h;
    // 响应体的输入流
    private CronetBodyStream e;

    // snTraceId 请求头
    private String m;
    // 请求开始时间
    private long n = 0;

    public maa0008(OkHttpClient client, CronetEngine cronetEngine) {
        this.k = client;
        this.g = cronetEngine;
        this.h = new TaskLoop();
        e = new CronetBodyStream(this);
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        this.a = (okhttp3.cronet.internal.http.CronetCallChain) chain;
        l = chain.request().url().toString();
        m = chain.request().header("snTraceId");
        n = System.currentTimeMillis();

        Request request = chain.request();
        // Once j is set, no new request is built and only the stored result is used. The flag b
        // makes sure the Cronet request is started at most once.
        if(!j) {
            if(!b) {
                UrlRequest.Builder builder = g.newUrlRequestBuilder(
                    request.url().url().toString(), new maa0000(), h);
                String ip = "";
                String host;
                if (MAAGlobal.httpdns) {
                    try {
                        org.chromium.net.maa0001.a();
                        String[] ips = org.chromium.net.maa0001.a(request.url().host());
                        // An array with fewer than two entries holds no address besides the
                        // trailing entry, so no resolve list is set and the host is resolved as
                        // usual.
                        if(ips != null && ips.length >= 2) {
                            // 第一项为 host，其后为解析出的 IP；最后一项作为 hdns 标记
                            host = request.url().host();
                            // The row holds ips.length slots: the host first, then every entry of
                            // ips except the last one. For example, ips {ip1, ip2, tag} gives the
                            // row {host, ip1, ip2}, and tag becomes the "hdns" annotation value.
                            String[][] resolveIP = new String[1][ips.length];
                            resolveIP[0][0] = host;
                            for (int i = 0; i < ips.length - 1; i++) {
                                resolveIP[0][i + 1] = ips[i];
                            }
                            ip = ips[ips.length - 1];
                            Logger.debug("CSInterceptor", "setHttpDNSResolveIPs %s", Arrays.asList(resolveIP[0]));
                            builder.setHttpDNSResolveIPs(resolveIP);
                        }
                    } catch(Exception ex2) {
                        Logger.debug("CSInterceptor", "setHttpDNSResolveIPs failure", ex2);
                    }
                }

                Request.Builder requestBuilder = request.newBuilder();
                if (builder instanceof ExperimentalUrlRequest.Builder) {
                    String traceid = request.header("snTraceId");
                    String sourecid = request.header("sn_page_source");
                    String category = request.header("snTraceType");
                    Map<String, String> map = new HashMap();
                    // The "method" annotation is only added for non-GET requests.
                    if (!requestBuilder.method.equals("GET")) {
                        map.put("method", requestBuilder.method);
                    }
                    if (!TextUtils.isEmpty(ip)) {
                        map.put("hdns", ip);
                    }
                    String cfgMode = ConfigManager.getInstance().getStrategyVersion();
                    if (!TextUtils.isEmpty(cfgMode)) {
                        map.put("cfgMode", cfgMode);
                    }
                    ((ExperimentalUrlRequest.Builder) builder).addRequestAnnotation(
                            CronetRequestStat.create(traceid, category, sourecid, map));
                }
                // The caller's Accept-Encoding is removed so that it is not copied onto the Cronet
                // request by the header copy below.
                if (request.header("Accept-Encoding") != null) {
                    requestBuilder.removeHeader("Accept-Encoding");
                }

                Request realRequest = requestBuilder.build();
                boolean isBodyRequest = HttpMethod.permitsRequestBody(realRequest.method());
                if (isBodyRequest) {
                    if (realRequest.body() != null) {
                        // Upload callbacks run on the same executor h as the response callbacks.
                        builder.setUploadDataProvider(
                                new RequestBodyUploadProvider(realRequest.body()), h);
                    }
                    // This default is added for any method that permits a body, even when the body
                    // is null.
                    if (realRequest.header("Content-Type") == null) {
                        builder.addHeader("Content-Type", "application/x-www-form-urlencoded");
                    }
                }
                a(a(), realRequest.headers(), builder);

                if (realRequest.cacheControl().noCache()) {
                    builder.disableCache();
                }
                builder.setHttpMethod(realRequest.method());

                if(MAAGlobal.perReqTimeoutOpen) {
                    Logger.debug("CSInterceptor", "setTimeout conn: %d, read:%d, write:%d", k.connectTimeout, k.readTimeout, k.writeTimeout);
                    builder.setTimeout(k.connectTimeout, k.readTimeout, k.writeTimeout);
                }

                f = builder.build();
                f.start();
                // The flag is set only after start(), so cancelRequest() and isRequestDone() touch f only once it exists.
                b = true;
                if (i) {
                    f.cancel();
                }
            }
            // 在当前线程执行回调，直到收到响应头或请求结束
            h.runLoop();
        }

        // The callback loop has returned without any callback marking the wait as ended.
        if (!j) {
            throw new IllegalStateException("No response.");
        }

        // A recorded failure wins over any response info. No info and no error is reported as a
        // cancel.
        if (d != null) {
            throw d;
        } else if (c == null) {
            throw new IOException("Canceled");
        }

        if (c == null) {
            return null;
        }
        return a(chain.request(), this.c);
    }

    @Override
    public final void cancelRequest() {
        // The flag is set even before the request has started. Cancel is only sent to Cronet once
        // f exists.
        i = true;
        if(b && f != null) {
            Logger.debug("CSInterceptor", "execute request.cancel()");
            f.cancel();
        }
    }

    @Override
    public final boolean isRequestCanceled() {
        return i;
    }

    @Override
    public final boolean isRequestDone(){
        // This returns false until the request has been started.
        return b && f != null ? f.isDone() : false;
    }

    public final class maa0000 extends UrlRequest.Callback {

        maa0000() {
        }

        @Override
        public final void onRedirectReceived(UrlRequest request, UrlResponseInfo info, String newLocationUrl) {
            Logger.debug("CSInterceptor", "onRedirectReceived, code=%d, url:%s, newUrl:%s", info.getHttpStatusCode(), info.getUrl(), newLocationUrl);
            try {
                URL url = new URL(newLocationUrl);
                URL last = new URL(info.getUrl());
                boolean isSameProtocol = url.getProtocol().equals(last.getProtocol());
                // The new location must use the same scheme as the current URL, so an
                // http-to-https redirect is never followed here. An https redirect also needs the
                // secure-redirect switch.
                if(maa0008.this.k.followRedirects() && isSameProtocol && "http".equalsIgnoreCase(last.getProtocol())) {
                    maa0008.this.f.followRedirect();
                    return;
                } else if(maa0008.this.k.followRedirects() && maa0008.this.k.followSslRedirects() && isSameProtocol && "https".equalsIgnoreCase(last.getProtocol())) {
                    maa0008.this.f.followRedirect();
                    return;
                }
            } catch(MalformedURLException ex1) {
            }

            // For a redirect that is not followed, the redirect info itself becomes the response
            // and the transfer is stopped.
            maa0008.this.c = info;
            maa0008.this.f.cancel();

            ((CronetCall) maa0008.this.a.call()).timeoutExit(null);

            // This ends the wait with no error, so intercept builds a Response from the 3xx info
            // stored above.
            a(null);
        }

        @Override
        public final void onResponseStarted(UrlRequest request, UrlResponseInfo info) {
            Logger.debug("CSInterceptor", "onResponseStarted: code=%d, protocol=%s, wasCache=%b, connIp=%s, url=%s",
                    info.getHttpStatusCode(), info.getNegotiatedProtocol(),
                    info.wasCached(), info.getConnIp(), info.getUrl());

            // Setting j and ending the loop lets intercept return as soon as headers arrive. The
            // body is read later through e.
            maa0008.this.c = info;
            maa0008.this.j = true;
            maa0008.this.h.stop();
            if(maa0008.this.e != null)
                maa0008.this.e.begin(maa0008.this.n, maa0008.this.a(), maa0008.this.m, info);
        }

        @Override
        public final void onReadCompleted(UrlRequest request, UrlResponseInfo info, ByteBuffer byteBuffer) {
            maa0008.this.c = info;
            // This ends the loop that readChunk(ByteBuffer) entered after asking for the next chunk.
            maa0008.this.h.stop();
            if(maa0008.this.e != null)
                maa0008.this.e.release();
        }

        @Override
        public final void onSucceeded(UrlRequest request, UrlResponseInfo urlResponse) {
            Logger.debug("CSInterceptor", "onSucceeded, url: %s", urlResponse.getUrl());
            maa0008.this.c = urlResponse;

            ((CronetCall) maa0008.this.a.call()).timeoutExit(null);

            a(null);
        }

        @Override
        public final void onFailed(UrlRequest request, UrlResponseInfo info, CronetException cronetException) {
            maa0008.this.c = info;
            if (cronetException == null) {
                throw new IllegalStateException("Exception cannot be null in onFailed.");
            }
            Logger.debug("CSInterceptor", "onFailed, url:%s, err: %s", maa0008.this.a(), cronetException.getMessage());

            // timeoutExit may return a different exception, and its result is the one stored.
            IOException ex = ((CronetCall) maa0008.this.a.call()).timeoutExit(CronetExceptionUtil.toException(cronetException));
            a(ex);
        }

        @Override
        public final void onCanceled(UrlRequest request, UrlResponseInfo info) {
            // This also runs after this class cancels the request itself, so isRequestCanceled() reports true
            // after a redirect that was not followed.
            maa0008.this.i = true;
            maa0008.this.c = info;
            Logger.debug("CSInterceptor", "onCanceled%s, url: %s", info != null ? "-withResp" : "", maa0008.this.a());

            ((CronetCall) maa0008.this.a.call()).timeoutExit(null);

            a(new IOException("Canceled"));
        }

        // 记录异常（可为 null），通知响应体流，并结束等待
        private void a(IOException ex){
            maa0008.this.d = ex;
            if(maa0008.this.e != null) maa0008.this.e.fail(ex);

            maa0008.this.j = true;

            maa0008.this.h.stop();
        }
    }

    /**
     * The URL of the latest response info is used, which reflects followed redirects. Before any
     * callback, the original request URL is returned.
     */
    public final String a() {
        if (c != null)
            return c.getUrl();
        return l;
    }

    //-------------- ↑↑↑↑ 重写 cronet 请求和响应事件 ↑↑↑↑ ---------------

    //------ 与响应 Response 相关的解析处理 ↓↓↓↓ -------
    private static void a(String url, Headers headers, UrlRequest.Builder requestBuilder) {
        // Repeated Cookie headers are merged into one, joined with "; ". For example, "a=1" and
        // "b=2" become "a=1; b=2". Cookie2 is merged the same way. Other headers are copied one by
        // one, and duplicates are kept.
        StringBuilder cookie = new StringBuilder();
        StringBuilder cookie2 = new StringBuilder();
        int i, size = headers.size();
        String name, value;
        for (i = 0; i < size; i++) {
            name = headers.name(i);
            value = headers.value(i);
            if ("Cookie".equalsIgnoreCase(name)) {
                if (cookie.length() > 0) {
                    cookie.append("; ");
                }
                cookie.append(value);
            } else if ("Cookie2".equalsIgnoreCase(name)) {
                if (cookie2.length() > 0) {
                    cookie2.append("; ");
                }
                cookie2.append(value);
            } else {
                requestBuilder.addHeader(name, value);
            }
        }
        if (cookie.length() > 0) {
            requestBuilder.addHeader("Cookie", cookie.toString());
        }
        if (cookie2.length() > 0) {
            requestBuilder.addHeader("Cookie2", cookie2.toString());
        }

        Logger.debug("CSInterceptor", "url:%s, traceId: %s", url, headers.get("snTraceId"));
    }

    private Response a(Request request, UrlResponseInfo info) throws IOException {
        final long contentLength;
        final String contentType;
        final Response.Builder builder = new Response.Builder();
        builder.request(request);
        // HTTP/1.1 is kept when the protocol is empty, "unknown", or a name Protocol.get rejects.
        // Any name containing "quic" maps to QUIC.
        Protocol p = Protocol.HTTP_1_1;
        try {
            String pl = info.getNegotiatedProtocol();
            if (!TextUtils.isEmpty(pl) && !"unknown".equalsIgnoreCase(pl)) {
                if(pl.toLowerCase().contains("quic")){
                    p = Protocol.QUIC;
                } else {
                    p = Protocol.get(pl);
                }
            }
        } catch (Exception e) {
            Logger.debug("CSInterceptor", "getNegotiatedProtocol not instance okhttp3.Protocol: %s", info.getNegotiatedProtocol());
        }
        builder.protocol(p);
        builder.code(info.getHttpStatusCode());
        builder.message(info.getHttpStatusText());
        // The sent time is the moment intercept was entered, not when Cronet actually sent the
        // request.
        builder.sentRequestAtMillis(n);
        builder.receivedResponseAtMillis(System.currentTimeMillis());

        final Headers headers = a(info.getAllHeaders());
        builder.headers(headers);
        // The value -1 means unknown length. An unparsable Content-Length keeps -1 and is not
        // passed to e.
        long length = -1;
        if (headers.get("Content-Length") != null) {
            try {
                length = Long.valueOf(headers.get("Content-Length"));
                if (e != null) {
                    e.contentLength = length;
                }
            } catch (Exception ex) {
            }
        }

        contentLength = length;
        if (request.url().isHttps()) {
            try {
                // Any certificate or cipher parsing error becomes an IOException that carries only
                // the message.
                builder.handshake(a(info));
            } catch (Exception ex) {
                throw new IOException(ex.getMessage());
            }
        }

        contentType = headers.get("Content-Type");
        // The body streams from e, which pulls further chunks from Cronet on demand.
        final BufferedSource source = Okio.buffer(Okio.source(e));
        ResponseBody body = new ResponseBody() {
            @Override
            public MediaType contentType() {
                return contentType == null ? null : MediaType.parse(contentType);
            }

            @Override
            public long contentLength() {
                return contentLength;
            }

            @Override
            public BufferedSource source() {
                return source;
            }
        };

        builder.body(body);
        return builder.build();
    }

    private static Handshake a(UrlResponseInfo info) throws Exception {
        String tlsVersion = info.getTlsVersion();
        final TlsVersion version;
        // "SSL 3.0" and any unrecognised version string both map to SSL_3_0.
        if (!"SSL 3.0".equals(tlsVersion)) {
            if ("TLS 1.0".equals(tlsVersion)) {
                version = TlsVersion.TLS_1_0;
            } else if ("TLS 1.1".equals(tlsVersion)) {
                version = TlsVersion.TLS_1_1;
            } else if ("TLS 1.2".equals(tlsVersion)) {
                version = TlsVersion.TLS_1_2;
            } else if ("TLS 1.3".equals(tlsVersion)) {
                version = TlsVersion.TLS_1_3;
            } else {
                version = TlsVersion.SSL_3_0;
            }
        } else {
            version = TlsVersion.SSL_3_0;
        }

        final CipherSuite cipherSuite = CipherSuite.forJavaName(info.getCipherSuite());
        final List<Certificate> peerCertificates = new ArrayList<>();
        final List<Certificate> localCertificates = new ArrayList<>();

        // Each byte array is parsed as one certificate, and the order given by Cronet is kept.
        CertificateFactory cf = CertificateFactory.getInstance("X.509");

        if (info.getPeerCertificates() != null) {
            for (byte[] bytes : info.getPeerCertificates()) {
                Buffer buffer = new Buffer();
                buffer.write(ByteString.of(bytes));
                peerCertificates.add(cf.generateCertificate(buffer.inputStream()));
            }
        }

        if (info.getLocalCertificates() != null) {
            for (byte[] bytes : info.getLocalCertificates()) {
                Buffer buffer = new Buffer();
                buffer.write(ByteString.of(bytes));
                localCertificates.add(cf.generateCertificate(buffer.inputStream()));
            }
        }
        return Handshake.get(version, cipherSuite, peerCertificates, localCertificates);
    }

    private static Headers a(Map<String, List<String>> map) {
        Headers.Builder headersBuilder = new Headers.Builder();
        Set<Map.Entry<String, List<String>>> entries = map.entrySet();
        for (Map.Entry<String, List<String>> entry : entries) {
            String key = entry.getKey();
            // Entries with a null key are skipped. addLenient accepts values that strict header
            // checks would reject.
            if (key != null) {
                for (String value : entry.getValue()) {
                    Internal.instance.addLenient(headersBuilder, key, value);
                }
            }
        }
        return headersBuilder.build();
    }

    @Override
    public final void readChunk(ByteBuffer byteBuffer) throws IOException {
        // This requests the next chunk, then runs callbacks on this thread until the read
        // completes or the request ends.
        f.read(byteBuffer);
        h.runLoop();
    }
}
