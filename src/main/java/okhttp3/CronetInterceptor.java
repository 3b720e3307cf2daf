/*
 * Runs an OkHttp request on a Cronet engine and turns the Cronet result into an OkHttp Response.
 * intercept builds and starts one UrlRequest, then runs Cronet callbacks on the calling thread
 * through the TaskLoop executor until RequestCallback sets responded. That happens when response
 * headers arrive, or on success, failure, cancel or a redirect that is not followed. The callbacks
 * share responseInfo, exception and responded with intercept, and they feed bodyStream. readChunk
 * asks Cronet for more body data and runs the loop again. A cancel can come from another thread
 * before or after the start, and both orders are handled.
 */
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
public final class CronetInterceptor implements CronetCallInterceptor {

    /**
     * Supplies the redirect policy and, when per-request timeouts are on, the connect, read and
     * write timeouts.
     */
    private final OkHttpClient client;
    private final CronetEngine engine;

    // 是否已取消
    private volatile boolean canceled;
    // 是否已结束等待（收到响应头或请求结束）
    private boolean responded;
    // 请求失败时的异常
    private IOException exception;
    // 当前的拦截链
    public okhttp3.cronet.internal.http.CronetCallChain chain;

    // 请求 URL
    private String url;
    // 是否已发起 Cronet 请求
    public volatile boolean started = false;

    // 最近一次回调得到的响应信息
    private UrlResponseInfo responseInfo;

    // Cronet 请求
    private UrlRequest urlRequest;
    // 回调执行器：runLoop() 循环执行任务，stop() 结束循环
    private final TaskLoop executor;
    // 响应体的输入流
    private CronetBodyStream bodyStream;

    // snTraceId 请求头
    private String traceId;
    // 请求开始时间
    private long startTime = 0;

    /**
     * One instance serves one request. The executor and bodyStream are created here, and
     * bodyStream is given this instance.
     */
    public CronetInterceptor(OkHttpClient client, CronetEngine cronetEngine) {
        this.client = client;
        this.engine = cronetEngine;
        this.executor = new TaskLoop();
        bodyStream = new CronetBodyStream(this);
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        // The chain must be a CronetCallChain, or this cast throws. The callbacks later cast
        // chain.call() to CronetCall.
        this.chain = (okhttp3.cronet.internal.http.CronetCallChain) chain;
        url = chain.request().url().toString();
        traceId = chain.request().header("snTraceId");
        // startTime becomes the response's sentRequestAtMillis and is passed to bodyStream.begin.
        startTime = System.currentTimeMillis();

        Request request = chain.request();
        // Once responded is set, no new request is built and only the stored result is used. The
        // flag started makes sure the Cronet request is started at most once.
        if(!responded) {
            if(!started) {
                UrlRequest.Builder builder = engine.newUrlRequestBuilder(
                    request.url().url().toString(), new RequestCallback(), executor);
                // ip stays empty unless the HTTPDNS lookup returns at least two entries. Only a
                // non-empty ip is added as the hdns annotation.
                String ip = "";
                String host;
                if (MAAGlobal.httpdns) {
                    try {
                        org.chromium.net.maa0001.a();
                        String[] ips = org.chromium.net.maa0001.a(request.url().host());
                        // With fewer than two entries, no resolve list is set and there is no hdns
                        // mark. Example: entries {"a","b","c"} give the resolve row {host,"a","b"}
                        // and ip "c".
                        if(ips != null && ips.length >= 2) {
                            // 第一项为 host，其后为解析出的 IP；最后一项作为 hdns 标记
                            host = request.url().host();
                            // The row is as long as ips because host fills the slot freed by
                            // leaving out the last entry.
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

                // requestBuilder is used to read the method and to drop Accept-Encoding. The
                // headers actually sent come from realRequest through copyHeaders.
                Request.Builder requestBuilder = request.newBuilder();
                // Annotations are added only for the experimental builder type. The map gets
                // method only for non-GET requests, hdns only when ip is non-empty, and cfgMode
                // only when a strategy version exists. Example: a POST with no HTTPDNS answer
                // gives {method=POST}, plus cfgMode if one is set.
                if (builder instanceof ExperimentalUrlRequest.Builder) {
                    String traceid = request.header("snTraceId");
                    String sourecid = request.header("sn_page_source");
                    String category = request.header("snTraceType");
                    Map<String, String> map = new HashMap();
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
                // Removing the header here keeps the caller's Accept-Encoding out of the headers
                // copied to Cronet below.
                if (request.header("Accept-Encoding") != null) {
                    requestBuilder.removeHeader("Accept-Encoding");
                }

                Request realRequest = requestBuilder.build();
                // Only methods that allow a body get an upload provider and a default
                // Content-Type. For other methods any body is ignored.
                boolean isBodyRequest = HttpMethod.permitsRequestBody(realRequest.method());
                if (isBodyRequest) {
                    if (realRequest.body() != null) {
                        // Upload callbacks run on the same executor as the response callbacks.
                        builder.setUploadDataProvider(
                                new RequestBodyUploadProvider(realRequest.body()), executor);
                    }
                    // The default Content-Type goes straight onto the Cronet builder. It is not in
                    // realRequest.headers(), so copyHeaders does not add it a second time.
                    if (realRequest.header("Content-Type") == null) {
                        builder.addHeader("Content-Type", "application/x-www-form-urlencoded");
                    }
                }
                // Before any callback has run, getUrl() returns the request URL. copyHeaders uses
                // it only for logging.
                copyHeaders(getUrl(), realRequest.headers(), builder);

                // A no-cache request skips Cronet's cache.
                if (realRequest.cacheControl().noCache()) {
                    builder.disableCache();
                }
                builder.setHttpMethod(realRequest.method());

                // The client's timeout values are passed to Cronet only when the per-request
                // timeout switch is on.
                if(MAAGlobal.perReqTimeoutOpen) {
                    Logger.debug("CSInterceptor", "setTimeout conn: %d, read:%d, write:%d", client.connectTimeout, client.readTimeout, client.writeTimeout);
                    builder.setTimeout(client.connectTimeout, client.readTimeout, client.writeTimeout);
                }

                urlRequest = builder.build();
                urlRequest.start();
                // The flag is set only after start(), so cancelRequest() and isRequestDone() touch
                // urlRequest only once it exists.
                started = true;
                // Covers a cancelRequest that ran before started was set. That call only set
                // canceled, so the cancel is sent to Cronet here.
                if (canceled) {
                    urlRequest.cancel();
                }
            }
            // 在当前线程执行回调，直到收到响应头或请求结束
            executor.runLoop();
        }

        // responded is still false only if runLoop returned before any callback set it.
        if (!responded) {
            throw new IllegalStateException("No response.");
        }

        // A recorded exception takes priority. Example: after onSucceeded, exception is null and
        // responseInfo is set, so a response is built. After an unfollowed redirect, fail(null)
        // leaves the 3xx info, so the response carries the redirect status.
        if (exception != null) {
            throw exception;
        } else if (responseInfo == null) {
            throw new IOException("Canceled");
        }

        if (responseInfo == null) {
            return null;
        }
        return buildResponse(chain.request(), this.responseInfo);
    }

    @Override
    public final void cancelRequest() {
        // The flag is set even before the request has started. Cancel is only sent to Cronet once
        // urlRequest exists.
        canceled = true;
        if(started && urlRequest != null) {
            Logger.debug("CSInterceptor", "execute request.cancel()");
            urlRequest.cancel();
        }
    }

    @Override
    public final boolean isRequestCanceled() {
        return canceled;
    }

    @Override
    public final boolean isRequestDone(){
        // Returns false until the request has been started.
        return started && urlRequest != null ? urlRequest.isDone() : false;
    }

    /**
     * The callbacks are posted to executor, so they run inside runLoop on the thread that called
     * intercept or readChunk, and that is where they update the outer fields.
     */
    public final class RequestCallback extends UrlRequest.Callback {

        RequestCallback() {
        }

        @Override
        public final void onRedirectReceived(UrlRequest request, UrlResponseInfo info, String newLocationUrl) {
            Logger.debug("CSInterceptor", "onRedirectReceived, code=%d, url:%s, newUrl:%s", info.getHttpStatusCode(), info.getUrl(), newLocationUrl);
            try {
                // A malformed URL skips both follow checks and ends the request the same way as a
                // redirect that is not followed.
                URL url = new URL(newLocationUrl);
                URL last = new URL(info.getUrl());
                boolean isSameProtocol = url.getProtocol().equals(last.getProtocol());
                // The new location must use the same scheme as the current URL, so an
                // http-to-https redirect is never followed here. An https redirect also needs the
                // secure-redirect switch.
                if(CronetInterceptor.this.client.followRedirects() && isSameProtocol && "http".equalsIgnoreCase(last.getProtocol())) {
                    CronetInterceptor.this.urlRequest.followRedirect();
                    return;
                } else if(CronetInterceptor.this.client.followRedirects() && CronetInterceptor.this.client.followSslRedirects() && isSameProtocol && "https".equalsIgnoreCase(last.getProtocol())) {
                    CronetInterceptor.this.urlRequest.followRedirect();
                    return;
                }
            } catch(MalformedURLException ex1) {
            }

            // For a redirect that is not followed, the redirect's info is kept, Cronet is
            // cancelled, and the call ends with no exception. intercept then returns a response
            // with that redirect status.
            CronetInterceptor.this.responseInfo = info;
            CronetInterceptor.this.urlRequest.cancel();

            ((CronetCall) CronetInterceptor.this.chain.call()).timeoutExit(null);

            fail(null);
        }

        @Override
        public final void onResponseStarted(UrlRequest request, UrlResponseInfo info) {
            Logger.debug("CSInterceptor", "onResponseStarted: code=%d, protocol=%s, wasCache=%b, connIp=%s, url=%s",
                    info.getHttpStatusCode(), info.getNegotiatedProtocol(),
                    info.wasCached(), info.getConnIp(), info.getUrl());

            // Setting responded and ending the loop lets intercept return as soon as headers
            // arrive. The body is read later through bodyStream.
            CronetInterceptor.this.responseInfo = info;
            CronetInterceptor.this.responded = true;
            CronetInterceptor.this.executor.stop();
            // begin receives the start time, the current URL, the trace id and the header info
            // before any body read.
            if(CronetInterceptor.this.bodyStream != null)
                CronetInterceptor.this.bodyStream.begin(CronetInterceptor.this.startTime, CronetInterceptor.this.getUrl(), CronetInterceptor.this.traceId, info);
        }

        @Override
        public final void onReadCompleted(UrlRequest request, UrlResponseInfo info, ByteBuffer byteBuffer) {
            CronetInterceptor.this.responseInfo = info;
            // This ends the loop that readChunk(ByteBuffer) entered after asking for the next chunk.
            CronetInterceptor.this.executor.stop();
            // Tells bodyStream that the read it asked for has finished.
            if(CronetInterceptor.this.bodyStream != null)
                CronetInterceptor.this.bodyStream.release();
        }

        @Override
        public final void onSucceeded(UrlRequest request, UrlResponseInfo urlResponse) {
            Logger.debug("CSInterceptor", "onSucceeded, url: %s", urlResponse.getUrl());
            // A success after the headers only records the final info. fail(null) then ends any
            // read loop that is waiting and passes a null exception to bodyStream.
            CronetInterceptor.this.responseInfo = urlResponse;

            ((CronetCall) CronetInterceptor.this.chain.call()).timeoutExit(null);

            fail(null);
        }

        @Override
        public final void onFailed(UrlRequest request, UrlResponseInfo info, CronetException cronetException) {
            CronetInterceptor.this.responseInfo = info;
            if (cronetException == null) {
                throw new IllegalStateException("Exception cannot be null in onFailed.");
            }
            Logger.debug("CSInterceptor", "onFailed, url:%s, err: %s", CronetInterceptor.this.getUrl(), cronetException.getMessage());

            // timeoutExit receives the converted Cronet exception. The IOException it returns is
            // what intercept rethrows and what bodyStream receives.
            IOException ex = ((CronetCall) CronetInterceptor.this.chain.call()).timeoutExit(CronetExceptionUtil.toException(cronetException));
            fail(ex);
        }

        @Override
        public final void onCanceled(UrlRequest request, UrlResponseInfo info) {
            // This also runs after this class cancels the request itself, so isRequestCanceled() reports true
            // after a redirect that was not followed.
            CronetInterceptor.this.canceled = true;
            CronetInterceptor.this.responseInfo = info;
            Logger.debug("CSInterceptor", "onCanceled%s, url: %s", info != null ? "-withResp" : "", CronetInterceptor.this.getUrl());

            ((CronetCall) CronetInterceptor.this.chain.call()).timeoutExit(null);

            // Because exception is set here, intercept throws even when info is non-null.
            fail(new IOException("Canceled"));
        }

        // 记录异常（可为 null），通知响应体流，并结束等待
        private void fail(IOException ex){
            // This is the shared end path for the callbacks that finish the request. responded is
            // set before stop(), so intercept sees the final state once runLoop returns.
            CronetInterceptor.this.exception = ex;
            if(CronetInterceptor.this.bodyStream != null) CronetInterceptor.this.bodyStream.fail(ex);

            CronetInterceptor.this.responded = true;

            CronetInterceptor.this.executor.stop();
        }
    }

    /**
     * After any callback, returns the URL Cronet reports, which reflects any redirects that were
     * followed. Before that, it returns the original request URL.
     */
    public final String getUrl() {
        if (responseInfo != null)
            return responseInfo.getUrl();
        return url;
    }

    //-------------- ↑↑↑↑ 重写 cronet 请求和响应事件 ↑↑↑↑ ---------------

    //------ 与响应 Response 相关的解析处理 ↓↓↓↓ -------
    private static void copyHeaders(String url, Headers headers, UrlRequest.Builder requestBuilder) {
        // Repeated Cookie headers are joined into one, and so are Cookie2 headers. Example: Cookie
        // a=1 and Cookie b=2 become Cookie a=1; b=2. All other headers are added in their original
        // order, including repeats.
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

    /**
     * Maps the Cronet response info onto an OkHttp Response whose body reads from the shared
     * bodyStream.
     */
    private Response buildResponse(Request request, UrlResponseInfo info) throws IOException {
        final long contentLength;
        final String contentType;
        final Response.Builder builder = new Response.Builder();
        builder.request(request);
        // HTTP/1.1 is kept for an empty or "unknown" protocol string, or for one that Protocol.get
        // rejects. Any name containing quic maps to QUIC, and others such as h2 go through
        // Protocol.get.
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
        builder.sentRequestAtMillis(startTime);
        builder.receivedResponseAtMillis(System.currentTimeMillis());

        // Headers are added leniently, so values that OkHttp's strict checks would reject are
        // kept.
        final Headers headers = buildHeaders(info.getAllHeaders());
        builder.headers(headers);
        // The value -1 means unknown length. An unparsable Content-Length keeps -1 and is not
        // passed to bodyStream.
        long length = -1;
        if (headers.get("Content-Length") != null) {
            try {
                // Example: "1024" sets both length and bodyStream.contentLength to 1024. "abc"
                // throws here, which leaves both untouched.
                length = Long.valueOf(headers.get("Content-Length"));
                if (bodyStream != null) {
                    bodyStream.contentLength = length;
                }
            } catch (Exception ex) {
            }
        }

        contentLength = length;
        // Only https requests get a handshake. Any failure while building it is rethrown as an
        // IOException with the same message.
        if (request.url().isHttps()) {
            try {
                builder.handshake(buildHandshake(info));
            } catch (Exception ex) {
                throw new IOException(ex.getMessage());
            }
        }

        contentType = headers.get("Content-Type");
        // The body streams from bodyStream, which pulls further chunks from Cronet on demand.
        final BufferedSource source = Okio.buffer(Okio.source(bodyStream));
        // source is created once, so every call to source() returns the same buffered reader over
        // bodyStream.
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

    /**
     * Maps the names SSL 3.0 and TLS 1.0 to 1.3 to their TlsVersion, and any other string,
     * including null, to SSL_3_0. Peer and local certificates arrive as byte arrays, and each is
     * parsed with an X.509 CertificateFactory. A parse failure throws, and buildResponse turns it
     * into an IOException.
     */
    private static Handshake buildHandshake(UrlResponseInfo info) throws Exception {
        String tlsVersion = info.getTlsVersion();
        final TlsVersion version;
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

    /**
     * Flattens Cronet's map of names to value lists into Headers, adding one entry per value in
     * the map's iteration order. Entries with a null key are skipped.
     */
    private static Headers buildHeaders(Map<String, List<String>> map) {
        Headers.Builder headersBuilder = new Headers.Builder();
        Set<Map.Entry<String, List<String>>> entries = map.entrySet();
        for (Map.Entry<String, List<String>> entry : entries) {
            String key = entry.getKey();
            if (key != null) {
                for (String value : entry.getValue()) {
                    Internal.instance.addLenient(headersBuilder, key, value);
                }
            }
        }
        return headersBuilder.build();
    }

    /**
     * Asks Cronet to fill byteBuffer, then runs the callbacks on this thread until onReadCompleted
     * or a final callback stops the loop. urlRequest is used directly, so the request must already
     * have started.
     */
    @Override
    public final void readChunk(ByteBuffer byteBuffer) throws IOException {
        urlRequest.read(byteBuffer);
        executor.runLoop();
    }
}
