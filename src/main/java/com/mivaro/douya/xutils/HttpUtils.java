package com.mivaro.douya.xutils;

import com.mivaro.douya.xutils.exception.HttpException;
import com.mivaro.douya.xutils.http.RequestParams;
import com.mivaro.douya.xutils.http.ResponseStream;
import com.mivaro.douya.xutils.http.callback.HttpRedirectHandler;
import com.mivaro.douya.xutils.http.client.HttpRequest;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.IOException;

/**
 * Sends requests through one Apache HttpClient. A reply below 300 is returned as a
 * ResponseStream; a redirect is followed through the redirect handler, if one is set; any other
 * status, or an I/O failure, is thrown as HttpException.
 */
public class HttpUtils {

    public static final int DEFAULT_CONN_TIMEOUT = 15000;
    public static final int DEFAULT_RETRY_TIMES = 3;
    private static final int MAX_REDIRECTS = 10;

    private final DefaultHttpClient httpClient;
    private HttpRedirectHandler httpRedirectHandler;

    public HttpUtils() {
        this(DEFAULT_CONN_TIMEOUT);
    }

    public HttpUtils(int connTimeout) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, connTimeout);
        HttpConnectionParams.setSoTimeout(params, connTimeout);
        httpClient = new DefaultHttpClient(params);
        httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(DEFAULT_RETRY_TIMES, true));
    }

    public HttpClient getHttpClient() {
        return httpClient;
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

    public HttpUtils configHttpRedirectHandler(HttpRedirectHandler httpRedirectHandler) {
        this.httpRedirectHandler = httpRedirectHandler;
        return this;
    }

    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        String charset = params != null ? params.getCharset() : "UTF-8";
        HttpRequestBase request = new HttpRequest(method, url, params);
        try {
            for (int redirects = 0; ; redirects++) {
                HttpResponse response = httpClient.execute(request);
                int status = response.getStatusLine().getStatusCode();
                if (status < 300) {
                    return new ResponseStream(response, request.getURI().toString(), charset);
                }
                boolean redirect = status == HttpStatus.SC_MOVED_PERMANENTLY || status == HttpStatus.SC_MOVED_TEMPORARILY
                        || status == HttpStatus.SC_SEE_OTHER || status == HttpStatus.SC_TEMPORARY_REDIRECT;
                if (redirect && httpRedirectHandler != null && redirects < MAX_REDIRECTS) {
                    HttpRequestBase next = httpRedirectHandler.getDirectRequest(response);
                    if (next != null) {
                        if (response.getEntity() != null) {
                            response.getEntity().consumeContent();
                        }
                        request = next;
                        continue;
                    }
                }
                String reason = response.getStatusLine().getReasonPhrase();
                if (response.getEntity() != null) {
                    response.getEntity().consumeContent();
                }
                throw new HttpException(status, reason);
            }
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }
}
