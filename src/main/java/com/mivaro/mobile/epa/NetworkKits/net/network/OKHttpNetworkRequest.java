/*
 * Runs one Volley request through the shared OkHttp client and returns the result as an Apache
 * HttpResponse. request merges the headers and lets the URL rewriter change or block the URL. It
 * then builds the OkHttp request with applyRequestBody, executes it through OKHttpClientManager,
 * and wraps the status line, the body (through toHttpEntity) and the headers. Along the way it may
 * pass the response Date header to SyncServerTimeUtil. It follows 301 and 302 redirects by calling
 * itself until the time since retryStartTime reaches the request timeout.
 */
package com.mivaro.mobile.epa.NetworkKits.net.network;

import android.os.SystemClock;

import com.android.volley.AuthFailureError;
import com.mivaro.mobile.epa.NetworkKits.net.EpaHttpUrlConnectionStack;
import com.mivaro.mobile.epa.NetworkKits.net.other.LogUtils;
import com.mivaro.mobile.epa.kits.utils.StringUtil;
import com.mivaro.mobile.epa.NetworkKits.net.util.SyncServerTimeUtil;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public class OKHttpNetworkRequest implements NetworkRequest {

    @Override
    public HttpResponse request(com.android.volley.Request<?> request, Map<String, String> additionalHeaders, final long retryStartTime,
                                String boundary, EpaHttpUrlConnectionStack.UrlRewriter mUrlRewriter, SSLSocketFactory mSslSocketFactory) throws IOException, AuthFailureError {
        // The URL is read from the Volley request on every call, including redirect recursions, so
        // a redirect target only takes effect through the rewriter passed to the recursive call.
        String url = request.getUrl();
        // Headers are layered in putAll order: common headers, then uniqueFlag and networkType,
        // then the request's own headers, then additionalHeaders. A later layer overwrites an
        // earlier value under the same key.
        HashMap<String, String> map = new HashMap<>(16);
        //添加通用请求头
        Map<String, String> tcpipHeader = RequestHeaderFactory.getInstance().buildCommonHeaders();
        map.putAll(tcpipHeader);
        String uniqueFlag = "uniqueFlag";
        // The boundary argument travels as the uniqueFlag header, not in the body.
        map.put(uniqueFlag, boundary);

        String networkType = networkType();
        map.put("networkType", networkType);
        map.putAll(request.getHeaders());
        map.putAll(additionalHeaders);

        // A null rewrite result means the URL is refused, so the request fails with IOException
        // before anything is sent.
        if (mUrlRewriter != null) {
            String rewritten = mUrlRewriter.rewriteUrl(url);
            if (rewritten == null) {
                throw new IOException("URL blocked by rewriter: " + url);
            }
            url = rewritten;
        }

        //构造Request
        Request.Builder okRequestBuilder = new Request.Builder().url(url);
        Headers headers = Headers.of(map);
        okRequestBuilder.headers(headers);
        //构造RequestBody
        applyRequestBody(okRequestBuilder, request);
        okhttp3.Request okRequest = okRequestBuilder.build();
        //返回Response
        Response okResponse = OKHttpClientManager.getInstance().excute(okRequest);
        // A null response from the client manager becomes an IOException, so callers see one
        // failure type.
        if (okResponse == null) {
            throw new IOException("当前网络不佳，请稍后再试(OKHTTP-2)");
        }

        int responseCode = okResponse.code();
        if (responseCode == -1) {
            // -1 means the response code could not be retrieved.
            // Signal to the caller that something was wrong with the connection.
            throw new IOException("当前网络不佳，请稍后再试(OKHTTP-1)");
        }
        final Protocol okProtocol = okResponse.protocol();
        LogUtils.i("EpaOkHttpStack", "okProtocol:" + okProtocol.toString());
        // OkHttp's protocol text, such as http/1.1 or h2, becomes the protocol name, with a fixed
        // version of 1.1, because the Apache status line needs a name plus major and minor
        // numbers.
        BasicStatusLine responseStatus = new BasicStatusLine(new ProtocolVersion(okProtocol.toString(), 1, 1),
                okResponse.code(), okResponse.message());
        HttpResponse response = new BasicHttpResponse(responseStatus);

        // The body stream is attached before any redirect is followed. On a redirect the OkHttp
        // response is closed and this entity is dropped with it.
        HttpEntity entity = toHttpEntity(okResponse);
        response.setEntity(entity);
        Map<String, List<String>> responseHeaders = okResponse.headers().toMultimap();
        // Server time is synced only when SyncServerTimeUtil asks for it. The lowercase name is
        // tried first, then the capitalised one, and only the first Date value is used.
        if (SyncServerTimeUtil.isNeedSync() && (responseHeaders != null)) {
            List<String> dateList = responseHeaders.get("Date".toLowerCase());
            if (dateList == null || dateList.isEmpty()) {
                dateList = responseHeaders.get("Date");
            }
            if ((dateList != null) && (!dateList.isEmpty())) {
                SyncServerTimeUtil.setServerTime(dateList.get(0), url);
            }
        }

        // A zero or negative request timeout falls back to 15000 ms. Example: with timeout 0 and a
        // first attempt started 10000 ms ago, 10000 < 15000, so a 302 is still followed. At 15000
        // ms or later the 3xx response is returned as it is.
        int timeoutMS = request.getTimeoutMs() <= 0 ? 15000 : request.getTimeoutMs();
        if ((301 == responseCode || 302 == responseCode) && SystemClock.elapsedRealtime() - retryStartTime < timeoutMS) {
            List<String> locations = null;

            // Location is looked up by its lowercase name, then its capitalised one. An empty or
            // absent value leaves the redirect unfollowed, and the 3xx response is returned.
            if (responseHeaders.containsKey("location")) {
                locations = responseHeaders.get("location");
            } else if (responseHeaders.containsKey("Location")) {
                locations = responseHeaders.get("Location");
            }
            String location = "";

            if ((null != locations) && !locations.isEmpty()) {
                location = locations.get(0);
            }
            if (!StringUtil.isEmptyOrNull(location)) {
                // A relative location is resolved against the URL just requested.
                location = new URL(new URL(url), location).toString();
                LogUtils.i("OKHttpNetworkRequest", "setRedirectUrl:" + location);
                // The current response is closed before recursing. retryStartTime is passed on
                // unchanged, so the time limit covers the whole redirect chain.
                okResponse.close();
                return request(request, additionalHeaders, retryStartTime, boundary,
                        HttpUrlConnectionNetworkRequest.redirectTo(location, mUrlRewriter), mSslSocketFactory);
            }
        }

        Headers okHeaders = okResponse.headers();
        if (okHeaders != null) {
            // Only the first value of each header name is copied, so repeated headers such as
            // several Set-Cookie lines reach the caller as one.
            for (String name : okHeaders.names()) {
                response.addHeader(new org.apache.http.message.BasicHeader(name, okResponse.headers(name).get(0)));
            }
        }
        return response;
    }

    /**
     * Maps the Volley method onto the OkHttp builder. DEPRECATED_GET_OR_POST becomes a POST when
     * getBody is non-null and a GET otherwise. POST, PUT and DELETE always carry a body, and when
     * getBody is null that body is empty, with the request's content type. Any other method code,
     * such as HEAD or PATCH, throws IllegalStateException.
     */
    public final void applyRequestBody(okhttp3.Request.Builder builder, com.android.volley.Request<?> request) throws IOException, AuthFailureError {
        int method = request.getMethod();
        switch (method) {
            case com.android.volley.Request.Method.DEPRECATED_GET_OR_POST:
                if (request.getBody() != null) {
                    builder.addHeader("Content-Type", request.getBodyContentType());
                    builder.post(RequestBody.create(MediaType.parse(request.getBodyContentType()), request.getBody()));
                } else {
                    builder.get();
                }
                return;
            case com.android.volley.Request.Method.GET:
                builder.get();
                return;

            case com.android.volley.Request.Method.POST:
                byte[] body = request.getBody();
                builder.addHeader("Content-Type", request.getBodyContentType());
                MediaType mediaType = MediaType.parse(request.getBodyContentType());
                RequestBody requestBody = (body != null) ?
                        RequestBody.create(mediaType, request.getBody()) : RequestBody.create(mediaType, "".getBytes());
                builder.post(requestBody);
                return;
            case com.android.volley.Request.Method.PUT:
                body = request.getBody();
                builder.addHeader("Content-Type", request.getBodyContentType());
                mediaType = MediaType.parse(request.getBodyContentType());
                requestBody = (body != null) ?
                        RequestBody.create(mediaType, request.getBody()) : RequestBody.create(mediaType, "".getBytes());
                builder.put(requestBody);
                return;
            case com.android.volley.Request.Method.DELETE:
                body = request.getBody();
                builder.addHeader("Content-Type", request.getBodyContentType());
                mediaType = MediaType.parse(request.getBodyContentType());
                requestBody = (body != null) ?
                        RequestBody.create(mediaType, request.getBody()) : RequestBody.create(mediaType, "".getBytes());
                builder.delete(requestBody);
                return;
            default:
                throw new IllegalStateException("Unknown method type.");
        }

    }

    /**
     * Wraps the OkHttp body without reading it: the entity holds the live byte stream, so the
     * caller must consume or close it. The length is whatever OkHttp reports, -1 when unknown.
     * With no media type, both encoding and type become empty strings; otherwise the encoding is
     * the charset name when the type declares one.
     */
    public final HttpEntity toHttpEntity(Response response) {
        ResponseBody body = response.body();
        BasicHttpEntity entity = new BasicHttpEntity();
        entity.setContent(body.byteStream());
        entity.setContentLength(body.contentLength());
        MediaType mediaType = body.contentType();
        if (mediaType == null) {
            entity.setContentEncoding("");
            entity.setContentType("");
        } else {
            Charset charset = mediaType.charset();
            String encoding = ((charset != null) ? charset.toString() : "");
            entity.setContentEncoding(encoding);
            entity.setContentType(mediaType.toString());
        }
        return entity;
    }

    @Override
    public String networkType() {
        return "OKHttp";
    }
}
