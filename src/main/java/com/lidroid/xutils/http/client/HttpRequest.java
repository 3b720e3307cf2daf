package com.lidroid.xutils.http.client;

import com.lidroid.xutils.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.utils.URIBuilder;

import java.net.URI;

/** One request of HttpUtils: any method, with the headers, query and body of its RequestParams. */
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

    public HttpRequest(HttpMethod method, String uri) {
        this.method = method;
        setURI(URI.create(uri));
    }

    public HttpRequest(HttpMethod method, URI uri) {
        this.method = method;
        setURI(uri);
    }

    /** Adds the params' headers and query parameters, and their body unless the method has none. */
    public void setRequestParams(RequestParams params) {
        if (params == null) {
            return;
        }
        for (Header header : params.getHeaders()) {
            if (params.isOverwrite(header)) {
                setHeader(header);
            } else {
                addHeader(header);
            }
        }
        if (!params.getQueryStringParams().isEmpty()) {
            try {
                URIBuilder builder = new URIBuilder(getURI());
                for (NameValuePair pair : params.getQueryStringParams()) {
                    builder.addParameter(pair.getName(), pair.getValue());
                }
                setURI(builder.build());
            } catch (Exception e) {
                throw new IllegalArgumentException("bad uri " + getURI(), e);
            }
        }
        if (method != HttpMethod.GET && method != HttpMethod.HEAD) {
            HttpEntity entity = params.getEntity();
            if (entity != null) {
                setEntity(entity);
            }
        }
    }

    @Override
    public String getMethod() {
        return method.toString();
    }
}
