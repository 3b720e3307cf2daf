/*
 * Runs an OkHttp call over Cronet: intercept hands the request to a MultiRequestDelegate, then
 * blocks the calling thread in a TaskLoop until a Cronet callback on RequestCallback schedules
 * resumeTask, which stops the loop. The callbacks write the shared fields responseInfo, exception,
 * responded and canceled, and intercept reads them after the loop returns to either throw or build
 * an OkHttp Response. That Response carries a protocol derived from Cronet's negotiated protocol,
 * lenient headers, an optional TLS Handshake and a body streamed through CronetBodyStream. Body
 * bytes arrive later, when readChunk issues a Cronet read and runs the loop again until
 * onReadCompleted or a terminal callback resumes it.
 */
package okhttp3;

import android.text.TextUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.cronet.internal.http.CronetCallChain;
import okhttp3.internal.Internal;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

import org.chromium.net.CronetEngine;
import org.chromium.net.CronetException;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

import com.mivaro.maa.log.Logger;

/**
 * 拦截器-Cronet模式
 */
public final class CronetMultiRequestInterceptor implements CronetCallInterceptor {
  /**
   * 外部调用的CallChain
   */
  public CronetCallChain chain;
  /** 请求引擎 */
  private final CronetEngine engine;
  /** 请求管理器(代理请求) */
  private final MultiRequestDelegate requestManager;
  /** 流式任务执行器 */
  private final TaskLoop executor;
  /** 流式执行流接口 */
  private final CronetBodyStream bodyStream;
  /** 客户端配置 */
  private final OkHttpClient client;
  /** 请求url */
  private String url;
  /** 实际响应内容 */
  private UrlResponseInfo responseInfo;
  /** 请求异常 */
  private IOException exception;
  /** 链路取消 */
  private volatile boolean canceled;
  /** 响应状态标识(根据回调状态设置,不代表实际的响应状态) */
  private boolean responded;
  /** 请求trace信息 */
  private String traceId;
  /** 是否请求过 */
  public volatile boolean started = false;
  /** 请求开始时间 */
  private long startTime = 0;

  /**
   * 构造方法
   */
  public CronetMultiRequestInterceptor(OkHttpClient client, CronetEngine engine,
    String[][] ipPorts) {
    this.client = client;
    this.engine = engine;
    // The delegate owns the Cronet requests for the given ipPorts; it is keyed by callback, and
    // bestCallback selects the one used for reads and status checks.
    this.requestManager = new MultiRequestDelegate(engine, ipPorts);
    this.executor = new TaskLoop();
    // The body stream holds a reference back to this interceptor, so the response body and the
    // request share one instance.
    this.bodyStream = new CronetBodyStream(this);
  }

  /**
   * Runs the request inside the chain. The request is started at most once per instance, and
   * executor.runLoop() runs until a callback hands resumeTask over through schedule(). Outcome order: an
   * error recorded by fail wins, then a missing response counts as a cancel, else a Response is
   * built.
   */
  @Override
  public final Response intercept(Interceptor.Chain chain) throws IOException {
    this.chain = (CronetCallChain) chain;

    url = chain.request().url().toString();
    traceId = chain.request().header("snTraceId");
    startTime = System.currentTimeMillis();

    final Request request = chain.request();

    // LOOP: 阻塞并执行请求,直到请求完成或取消
    loop: {
      // If an earlier callback already set responded, the interceptor skips issuing a request and
      // goes straight to evaluating the stored outcome.
      if (responded) {
        break loop;
      }

      final OkHttpClient client = this.client;

      // The started flag keeps a second pass from issuing the request again. It is set only after
      // requestManager.triggerRequest(0) returns.
      if (!started) {
        if (canceled) {
          throw new IOException("Canceled");
        }
        /**
         * 若尚未请求，则需要发起请求
         */
        RequestCallback callback = new RequestCallback();
        requestManager.client = client;
        requestManager.request = request;
        requestManager.currentRequest = callback;
        requestManager.triggerRequest(0);
        started = true;
        // cancelRequest only cancels delegates once started is true, so a cancel that arrived
        // during triggerRequest is replayed here after the flag is set.
        if (canceled) {
          cancelRequest();
        }
      }

      // 运行循环
      executor.runLoop();
    }

    // The loop can return without any callback having marked a response or failure; that state is
    // treated as an error rather than a cancel.
    if (!responded) {
      throw new IllegalStateException("No response.");
    }

    // 回调已返回异常
    if (exception != null) {
      throw exception;
    }

    // 取消请求
    if (responseInfo == null) {
      // No exception and no response info means no callback delivered a result, for example when
      // onCanceled ran with null info after a redirect path did not apply.
      throw new IOException("Canceled");
    }

    // ::获取请求结果
    if (responseInfo == null) {
      // request canceled.
      return null;
    }

    return buildResponse(chain.request(), responseInfo);
  }

  /**
   * Marks the chain canceled. Once the request has started, cancel() is called on every delegate in
   * requestManager.requestsByCallback, unless requestManager.canceled is set.
   */
  @Override
  public final void cancelRequest() {
    canceled = true;
    if (started) {
      if (!requestManager.canceled) {
        for (CronetRequestMeta delegate : requestManager.requestsByCallback.values()) {
          delegate.cancel();
        }
      }
    }
  }

  @Override
  public final boolean isRequestCanceled() {
    return this.canceled;
  }

  @Override
  public final boolean isRequestDone() {
    // Only the delegate under bestCallback is consulted; with no best key, no delegate or no
    // UrlRequest the call reports not done.
    if (requestManager.bestCallback != null) {
      CronetRequestMeta delegate = requestManager.requestsByCallback.get(requestManager.bestCallback);
      if (delegate != null) {
        UrlRequest urlRequest = delegate.request;
        if (urlRequest != null) {
          return urlRequest.isDone();
        }
      }
    }
    return false;
  }

  /**
   * Reads into output only when the current delegate's cancelable flag is set. The executor then
   * runs again, so onReadCompleted can schedule resumeTask. A current key with no delegate is an error.
   */
  @Override
  public final void readChunk(ByteBuffer output) throws IOException {
    if (requestManager.bestCallback != null) {
      CronetRequestMeta delegate = requestManager.requestsByCallback.get(requestManager.bestCallback);
      if (delegate == null) {
        throw new IOException("invalid getMoreData state");
      }
      if (delegate.cancelable) {
        delegate.request.read(output);
      }
    } else {
      // With no selected delegate nothing is read, but the loop still runs below and waits for
      // some callback to call schedule().
      Logger.log("CronetMRDelegate", "callback dismiss");
    }
    // Blocks until a callback's schedule() stops the executor, so readChunk returns only after
    // onReadCompleted or a terminal callback.
    executor.runLoop();
  }

  public final String getUrl() {
    // After a response exists, its URL (the final one after any followed redirects) is preferred
    // over the URL of the original request.
    return (responseInfo != null) ? responseInfo.getUrl() : url;
  }

  ////////////////////////private method start//////////////////////////.<br>
  /**
   * 根据回调构造响应体
   * @param origRequest 原始请求,用于填充Request
   * @param responseInfo 回调响应信息
   * @return 最终结果
   */
  private Response buildResponse(Request origRequest, UrlResponseInfo responseInfo) throws IOException {
    Response.Builder responseBuilder = new Response.Builder();

    // Response
    responseBuilder.request(origRequest);
    Protocol protocol = Protocol.HTTP_1_1;
    try {
      String negotiatedProtocol = responseInfo.getNegotiatedProtocol();
      // Empty or "unknown" stays HTTP/1.1; a value such as "http/2+quic/46" contains "quic" and
      // maps to QUIC; "h2" goes through Protocol.get and gives HTTP_2.
      if (TextUtils.isEmpty(negotiatedProtocol) || "unknown".equalsIgnoreCase(negotiatedProtocol)) {
        protocol = Protocol.HTTP_1_1;
      } else if (negotiatedProtocol.toLowerCase().contains("quic")) {
        protocol = Protocol.QUIC;
      } else {
        protocol = Protocol.get(negotiatedProtocol);
      }
    } catch (Exception e) {
      // Protocol.get throws for names it does not know; the protocol then remains HTTP/1.1 and the
      // failure is only logged.
      Logger.log("CSMRInterceptor", "getNegotiatedProtocol not instance okhttp3.Protocol: %s", responseInfo.getNegotiatedProtocol());
    }
    responseBuilder.protocol(protocol);
    responseBuilder.code(responseInfo.getHttpStatusCode());
    responseBuilder.message(responseInfo.getHttpStatusText());
    responseBuilder.sentRequestAtMillis(startTime);
    responseBuilder.receivedResponseAtMillis(System.currentTimeMillis());

    // Response Heads
    Headers headers = buildHeaders(responseInfo.getAllHeaders());
    responseBuilder.headers(headers);
    // Response Body Length
    long bodyLength = -1L;
    if (headers.get("Content-Length") != null) {
      try {
        // A non-numeric value such as "abc" makes parsing throw, leaving bodyLength at -1.
        bodyLength = Long.valueOf(headers.get("Content-Length"));
        if (bodyStream != null) {
          bodyStream.contentLength = bodyLength;
        }
      } catch (Exception ignored) {
      }
      // Runs on both paths, so after a parse failure the stream's length is still set, to -1;
      // without any Content-Length header the stream's length is not touched.
      if (bodyStream != null) {
        bodyStream.contentLength = bodyLength;
      }
    }

    // Handshake
    if (origRequest.url().isHttps()) {
      // Certificate or TLS parsing failures are rethrown as IOException carrying only the original
      // message, so callers see them like network errors.
      try {
        responseBuilder.handshake(buildHandshake(responseInfo));
      } catch (Exception e) {
        throw new IOException(e.getMessage());
      }
    }

    // Response Body
    final long finalBodyLength = bodyLength;
    ResponseBody body = new ResponseBody() {
      final CronetBodyStream source = bodyStream;
      final String contentType = headers.get("Content-Type");
      // The Okio buffer is created once per body, so every source() call returns the same buffered
      // reader over the shared body stream.
      final BufferedSource buffer = Okio.buffer(Okio.source(source));
      final long contentLength = finalBodyLength;

      @Override
      public long contentLength() {
        return contentLength;
      }

      @Override
      public MediaType contentType() {
        // The Content-Type header is parsed again on each call; a missing header yields a null
        // media type.
        return (contentType == null ? null : MediaType.parse(contentType));
      }

      @Override
      public BufferedSource source() {
        return buffer;
      }
    };
    responseBuilder.body(body);

    // Response Final
    Response response = responseBuilder.build();

    return response;
  }
  /**
   * 创建ssl.handshake，主要是安全证书获取
   */
  private static Handshake buildHandshake(UrlResponseInfo info) throws Exception {
    // SETUP: TlsVersion
    String protocol = info.getTlsVersion();
    // Any TLS version string not listed below, including null, leaves the default of SSL 3.0.
    TlsVersion tlsVersion = TlsVersion.SSL_3_0;

    if ("SSL 3.0".equals(protocol)) {
      tlsVersion = TlsVersion.SSL_3_0;
    } else if ("TLS 1.0".equals(protocol)) {
      tlsVersion = TlsVersion.TLS_1_0;
    } else if ("TLS 1.1".equals(protocol)) {
      tlsVersion = TlsVersion.TLS_1_1;
    } else if ("TLS 1.2".equals(protocol)) {
      tlsVersion = TlsVersion.TLS_1_2;
    } else if ("TLS 1.3".equals(protocol)) {
      tlsVersion = TlsVersion.TLS_1_3;
    }

    // SETUP: CipherSuite
    CipherSuite cipherSuite = CipherSuite.forJavaName(info.getCipherSuite());

    // SETUP: PeerCertificates
    List<Certificate> localCertArray = new ArrayList<>();
    List<Certificate> serverCertArray = new ArrayList<>();
    // Each certificate from Cronet is a byte array decoded as X.509; a null array from Cronet
    // yields an empty list rather than an error.
    CertificateFactory factory = CertificateFactory.getInstance("X.509");
    if (info.getPeerCertificates() != null) {
      for (byte[] cert : info.getPeerCertificates()) {
        Buffer buffer = new Buffer();
        buffer.write(ByteString.of(cert));
        Certificate item = factory.generateCertificate(buffer.inputStream());
        serverCertArray.add(item);
      }
    }
    // SETUP: LocalCertificates
    if (info.getLocalCertificates() != null) {
      for (byte[] cert : info.getLocalCertificates()) {
        Buffer buffer = new Buffer();
        buffer.write(ByteString.of(cert));
        Certificate item = factory.generateCertificate(buffer.inputStream());
        localCertArray.add(item);
      }
    }

    // SETUP: Handshake
    return Handshake.get(tlsVersion, cipherSuite, serverCertArray, localCertArray);
  }
  /**
   * 构造响应头,跳过名称为空的条目
   */
  private static Headers buildHeaders(Map<String,List<String>> map) {
    Headers.Builder headersBuilder = new Headers.Builder();
    for (Map.Entry<String,List<String>> entry : map.entrySet()) {
      String name = entry.getKey();
      // Entries with a null name are dropped; each value of a repeated header is added separately,
      // in list order.
      if (name == null) {
        continue;
      }
      List<String> values = entry.getValue();
      for (String value : values) {
        // addLenient accepts names and values that strict header validation would reject, so
        // unusual server headers do not abort the response.
        Internal.instance.addLenient(headersBuilder, name, value);
      }
    }
    return headersBuilder.build();
  }
  ////////////////////////private method end//////////////////////////.<br>

  ////////////////////////Inner class start//////////////////////////.<br>
  /**
   * Cronet请求回调
   */
  public final class RequestCallback extends UrlRequest.Callback {
    /**
     * Set when a redirect is not followed and the request is canceled on purpose, so the later
     * onCanceled callback is ignored.
     */
    private boolean redirected = false;
    /**
     * ** 关键 **<br>
     * 阻塞式请求需要这个调用才能继续线程触发后续操作
     */
    public Runnable resumeTask = new Runnable() {
      @Override
      public void run() {
        // Stopping the executor is what lets the pending runLoop in intercept or readChunk return.
        executor.stop();
      }
    };

    @Override
    public void onRedirectReceived(UrlRequest urlRequest, UrlResponseInfo urlResponseInfo, String newLocationUrl) {
      Logger.log("CSMRInterceptor", "onRedirectReceived, code=%d, url:%s, newUrl:%s",
        urlResponseInfo.getHttpStatusCode(), urlResponseInfo.getUrl(), newLocationUrl);

      // 1.优先处理内部转发逻辑
      try {
        URL newUrl = new URL(newLocationUrl);
        URL currentURL = new URL(urlResponseInfo.getUrl());
        boolean protocolGoodMatch = newUrl.getProtocol().equals(currentURL.getProtocol());
        // Only same-scheme redirects are followed: http to http needs followRedirects, https to
        // https needs followSslRedirects; for example, http to https is never followed here.
        if (client.followRedirects() && protocolGoodMatch && "http".equalsIgnoreCase(currentURL.getProtocol())) {
          urlRequest.followRedirect();
          return;
        }
        if (client.followSslRedirects() && protocolGoodMatch && "https".equalsIgnoreCase(currentURL.getProtocol())) {
          urlRequest.followRedirect();
          return;
        }
      } catch (MalformedURLException e) {
        // 不处理
      }

      // 2.缓存本次响应,然后通知结束
      responseInfo = urlResponseInfo;
      // The 3xx response info is kept and returned to the caller as the response, since fail(null)
      // records no exception.
      urlRequest.cancel();
      redirected = true;

      ((CronetCall) chain.call()).timeoutExit(null);
      fail(null);
    }
    @Override
    public void onResponseStarted(UrlRequest urlRequest, UrlResponseInfo urlResponseInfo) {
      Logger.log("CSMRInterceptor",
        "onResponseStarted: code=%d, protocol=%s, wasCache=%b, url=%s",
        urlResponseInfo.getHttpStatusCode(), urlResponseInfo.getNegotiatedProtocol(),
        urlResponseInfo.wasCached(), urlResponseInfo.getUrl());

      // Set mark
      responseInfo = urlResponseInfo;
      // Marking responded and resuming here lets intercept return the Response while the body is
      // still streaming; later reads go through readChunk.
      responded = true;
      schedule();

      if (bodyStream != null) {
        bodyStream.begin(startTime, CronetMultiRequestInterceptor.this.getUrl(), traceId, urlResponseInfo);
      }
    }
    @Override
    public void onReadCompleted(UrlRequest request, UrlResponseInfo info, ByteBuffer byteBuffer) {
      // Set mark
      responseInfo = info;

      // Resumes the runLoop inside readChunk once Cronet has filled the buffer passed to read.
      schedule();

      if (bodyStream != null) {
        bodyStream.release();
      }
    }
    @Override
    public void onSucceeded(UrlRequest request, UrlResponseInfo info) {
      Logger.log("CSMRInterceptor", "onSucceeded, url: %s", info.getUrl());

      // Set mark
      responseInfo = info;
      ((CronetCall) chain.call()).timeoutExit(null);
      // A null exception here means success: intercept will build a Response from the stored info.
      fail(null);
    }
    @Override
    public void onCanceled(UrlRequest request, UrlResponseInfo info) {
      // 若因3xx跳转而取消，则无需重复处理
      if (redirected) {
        Logger.log("CSMRInterceptor", "because 3xx to onCanceled, %s", CronetMultiRequestInterceptor.this.getUrl());
        return;
      }

      // Set mark
      canceled = true;
      responseInfo = info;

      Logger.log("CSMRInterceptor", "onCanceled%s, url: %s",
        (info != null ? "-withResp" : ""),
        CronetMultiRequestInterceptor.this.getUrl());
      IOException out = new IOException("Canceled");
      ((CronetCall) chain.call()).timeoutExit(null);
      fail(out);
    }
    @Override
    public void onFailed(UrlRequest request, UrlResponseInfo info, CronetException error) {
      responseInfo = info;

      // errors.
      if (error == null) {
        throw new IllegalStateException("Exception cannot be null in onFailed.");
      }

      // 记录原因
      Logger.log("CSMRInterceptor", "onFailed, url:%s, err: %s", CronetMultiRequestInterceptor.this.getUrl(), error.getMessage());
      IOException out = CronetExceptionUtil.toException(error);

      // The converted exception passes through timeoutExit, and its return value, which may
      // differ, is what gets recorded.
      out = ((CronetCall) chain.call()).timeoutExit(out);

      fail(out);
    }

    /**
     * 回调失败状态
     * @param e 异常
     */
    private void fail(IOException e) {
      // Every terminal path goes through here: the exception, or null, is passed to the body
      // stream as well as stored, and responded is set even on failure.
      exception = e;
      if (bodyStream != null) {
        bodyStream.fail(e);
      }
      responded = true;
      schedule();
    }

    /** 触发框架继续进行 */
    private void schedule() {
      // Hands resumeTask to the executor, which ends whichever runLoop is currently blocking.
      executor.execute(resumeTask);
    }
  }
  ////////////////////////Inner class end///////////////////////////.<br>
}
