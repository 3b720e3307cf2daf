package com.lidroid.snim.xutils.httpcapture;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One captured HTTP exchange: the request (url, method, headers, form and url parameters) and,
 * once it arrives, the response (code, headers, body).
 */
public class HttpCaptureBean {
    public String tag;
    public long time;
    public Data data = new Data();

    public static class Data {
        public RequestBean request = new RequestBean();
        public ResponseBean response;

        public static class RequestBean {
            public String url;
            public String method;
            public HeadersBean headers = new HeadersBean();
            public ParameterBean parameter = new ParameterBean();
            public UrlParameterBean urlParameter = new UrlParameterBean();

            public static class HeadersBean {
                public Map<String, String> values = new LinkedHashMap<String, String>();
            }

            public static class ParameterBean {
                public Map<String, String> values = new LinkedHashMap<String, String>();
            }

            public static class UrlParameterBean {
                public Map<String, String> values = new LinkedHashMap<String, String>();
            }
        }

        public static class ResponseBean {
            public int code;
            public String message;
            public HeadersBeanX headers = new HeadersBeanX();
            public String body;

            public static class HeadersBeanX {
                public Map<String, String> values = new LinkedHashMap<String, String>();
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        Data.RequestBean req = data.request;
        sb.append(req.method).append(' ').append(req.url).append('\n');
        for (Map.Entry<String, String> e : req.headers.values.entrySet()) {
            sb.append(e.getKey()).append(": ").append(e.getValue()).append('\n');
        }
        for (Map.Entry<String, String> e : req.parameter.values.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('\n');
        }
        if (data.response != null) {
            sb.append("-> ").append(data.response.code).append(' ').append(data.response.message).append('\n');
            if (data.response.body != null) {
                sb.append(data.response.body).append('\n');
            }
        }
        return sb.toString();
    }
}
