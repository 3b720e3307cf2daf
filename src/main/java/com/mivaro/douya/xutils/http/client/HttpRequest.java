package com.mivaro.douya.xutils.http.client;

import com.mivaro.douya.xutils.http.RequestParams;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicHeader;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

import java.net.URI;

/**
 * One request of any method, built from a URL and RequestParams: query parameters are appended to
 * the URL, headers are added, and the body (for methods that carry one) comes from the params.
 */
public class HttpRequest extends HttpEntityEnclosingRequestBase {

    public enum HttpMethod {
        GET("GET"), POST("POST"), PUT("PUT"), HEAD("HEAD"), MOVE("MOVE"), COPY("COPY"),
        DELETE("DELETE"), OPTIONS("OPTIONS"), TRACE("TRACE"), CONNECT("CONNECT");

        private final String value;

        HttpMethod(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    private final HttpMethod method;

    public HttpRequest(HttpMethod method, String url, RequestParams params) {
        this.method = method;
        String target = url;
        if (params != null && !params.getQueryStringParams().isEmpty()) {
            String query = URLEncodedUtils.format(params.getQueryStringParams(), params.getCharset());
            target = url + (url.contains("?") ? "&" : "?") + query;
        }
        setURI(URI.create(target));
        if (params != null) {
            for (BasicHeader header : params.getHeaders()) {
                addHeader(header);
            }
            if (method == HttpMethod.POST || method == HttpMethod.PUT) {
                setEntity(params.getEntity());
            }
        }
    }

    @Override
    public String getMethod() {
        return method.toString();
    }
}
