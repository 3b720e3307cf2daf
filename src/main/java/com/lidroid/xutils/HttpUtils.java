package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * xUtils 2's HTTP client over Apache HttpClient: synchronous requests answer a ResponseStream,
 * asynchronous ones (send, download) run on a small pool and report to a RequestCallBack.
 * Defaults: 15 s timeouts, 3 retries, 3 threads, UTF-8.
 */
@SuppressWarnings("deprecation")
public class HttpUtils {
    public static final int DEFAULT_TIMEOUT = 15 * 1000;
    public static final int DEFAULT_RETRY_TIMES = 3;
    public static final int DEFAULT_POOL_SIZE = 3;

    private final DefaultHttpClient httpClient;
    private String responseTextCharset = "UTF-8";
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(DEFAULT_POOL_SIZE, DEFAULT_POOL_SIZE,
            30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public HttpUtils() {
        this(DEFAULT_TIMEOUT, null);
    }

    public HttpUtils(int connTimeout) {
        this(connTimeout, null);
    }

    public HttpUtils(String userAgent) {
        this(DEFAULT_TIMEOUT, userAgent);
    }

    public HttpUtils(int connTimeout, String userAgent) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, connTimeout);
        HttpConnectionParams.setSoTimeout(params, connTimeout);
        HttpConnectionParams.setTcpNoDelay(params, true);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        if (userAgent != null) {
            HttpProtocolParams.setUserAgent(params, userAgent);
        }
        HttpClientParams.setRedirecting(params, true);
        PoolingClientConnectionManager manager = new PoolingClientConnectionManager();
        manager.setMaxTotal(10);
        manager.setDefaultMaxPerRoute(10);
        httpClient = new DefaultHttpClient(manager, params);
        httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(DEFAULT_RETRY_TIMES, true));
        executor.allowCoreThreadTimeOut(true);
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public HttpUtils configResponseTextCharset(String charset) {
        if (charset != null && !charset.isEmpty()) {
            this.responseTextCharset = charset;
        }
        return this;
    }

    public HttpUtils configCookieStore(CookieStore cookieStore) {
        httpClient.setCookieStore(cookieStore);
        return this;
    }

    public HttpUtils configUserAgent(String userAgent) {
        HttpProtocolParams.setUserAgent(httpClient.getParams(), userAgent);
        return this;
    }

    public HttpUtils configTimeout(int timeout) {
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
        return this;
    }

    public HttpUtils configRequestRetryCount(int count) {
        httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(count, true));
        return this;
    }

    public HttpUtils configRequestThreadPoolSize(int size) {
        if (size > 0) {
            if (size >= executor.getCorePoolSize()) {
                executor.setMaximumPoolSize(size);
                executor.setCorePoolSize(size);
            } else {
                executor.setCorePoolSize(size);
                executor.setMaximumPoolSize(size);
            }
        }
        return this;
    }

    // ---- asynchronous

    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        if (url == null) {
            throw new IllegalArgumentException("url may not be null");
        }
        HttpRequest request = new HttpRequest(method, url);
        request.setRequestParams(params);
        HttpHandler<T> handler = new HttpHandler<T>(httpClient, request, charsetOf(params), callBack);
        submit(handler);
        return handler;
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callback) {
        return download(HttpMethod.GET, url, target, null, false, false, callback);
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, RequestCallBack<File> callback) {
        return download(HttpMethod.GET, url, target, null, autoResume, false, callback);
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        return download(HttpMethod.GET, url, target, null, autoResume, autoRename, callback);
    }

    public HttpHandler<File> download(String url, String target, RequestParams params, RequestCallBack<File> callback) {
        return download(HttpMethod.GET, url, target, params, false, false, callback);
    }

    public HttpHandler<File> download(HttpMethod method, String url, String target, RequestParams params,
                                      boolean autoResume, boolean autoRename, RequestCallBack<File> callback) {
        if (url == null || target == null) {
            throw new IllegalArgumentException("url and target may not be null");
        }
        HttpRequest request = new HttpRequest(method, url);
        request.setRequestParams(params);
        HttpHandler<File> handler = new HttpHandler<File>(httpClient, request, charsetOf(params), callback,
                target, autoResume, autoRename);
        submit(handler);
        return handler;
    }

    private void submit(HttpHandler<?> handler) {
        handler.setFuture(executor.submit(handler));
    }

    // ---- synchronous

    public ResponseStream sendSync(HttpMethod method, String url) throws HttpException {
        return sendSync(method, url, null);
    }

    public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
        if (url == null) {
            throw new HttpException("url may not be null");
        }
        HttpRequest request = new HttpRequest(method, url);
        request.setRequestParams(params);
        try {
            HttpResponse response = httpClient.execute(request);
            int status = response.getStatusLine().getStatusCode();
            if (status >= 400) {
                org.apache.http.util.EntityUtils.consumeQuietly(response.getEntity());
                throw new HttpException(status, response.getStatusLine().getReasonPhrase());
            }
            return new ResponseStream(response, charsetOf(params), url, method.toString());
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    private String charsetOf(RequestParams params) {
        return params != null && params.getCharset() != null ? params.getCharset() : responseTextCharset;
    }
}
