package com.lidroid.snim.xutils.httpcapture;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps the latest captured exchanges in memory (newest last, at most MAX_RECORDS), matched by
 * the REQUEST_TAG header that the interceptor adds.
 */
public final class HttpCaptureRecordIO {

    public static final int MAX_RECORDS = 200;

    private static final LinkedHashMap<String, HttpCaptureBean> records = new LinkedHashMap<String, HttpCaptureBean>();

    public static void saveRequest(Request request, HttpCaptureDataConvert convert) {
        HttpCaptureBean bean = new HttpCaptureBean();
        bean.tag = request.header("REQUEST_TAG");
        bean.time = System.currentTimeMillis();
        HttpCaptureBean.Data.RequestBean req = bean.data.request;
        req.method = request.method();
        req.url = convert != null ? convert.requestUrl(request.url().toString()) : request.url().toString();
        for (String name : request.headers().names()) {
            req.headers.values.put(name, request.header(name));
        }
        HttpUrl url = request.url();
        for (String name : url.queryParameterNames()) {
            req.urlParameter.values.put(name, url.queryParameter(name));
        }
        if (request.body() instanceof FormBody) {
            FormBody form = (FormBody) request.body();
            for (int i = 0; i < form.size(); i++) {
                req.parameter.values.put(form.name(i), form.value(i));
            }
        }
        if (convert != null) {
            req.headers = convert.requestHeaders(req.headers);
            req.parameter = convert.requestParameters(req.parameter);
            req.urlParameter = convert.requestUrlParameters(req.urlParameter);
        }
        synchronized (records) {
            records.put(bean.tag != null ? bean.tag : String.valueOf(bean.time), bean);
            while (records.size() > MAX_RECORDS) {
                records.remove(records.keySet().iterator().next());
            }
        }
    }

    public static void saveResponse(String body, Response response, HttpCaptureDataConvert convert) {
        String tag = response.request().header("REQUEST_TAG");
        HttpCaptureBean bean;
        synchronized (records) {
            bean = tag != null ? records.get(tag) : null;
        }
        if (bean == null) {
            return;
        }
        HttpCaptureBean.Data.ResponseBean resp = new HttpCaptureBean.Data.ResponseBean();
        resp.code = response.code();
        resp.message = response.message();
        for (String name : response.headers().names()) {
            resp.headers.values.put(name, response.header(name));
        }
        resp.body = body;
        if (convert != null) {
            resp.headers = convert.responseHeaders(resp.headers);
            resp.body = convert.responseBody(resp.body);
        }
        bean.data.response = resp;
    }

    public static List<HttpCaptureBean> getRecords() {
        synchronized (records) {
            return new ArrayList<HttpCaptureBean>(records.values());
        }
    }

    public static void clear() {
        synchronized (records) {
            records.clear();
        }
    }

    private HttpCaptureRecordIO() {
    }
}
