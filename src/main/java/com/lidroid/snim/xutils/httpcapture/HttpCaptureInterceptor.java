/*
 * OkHttp interceptor that records requests and responses while HttpCaptureManager has recording
 * on. intercept tags and saves the outgoing request, lets the chain run, then peeks at the
 * response body and saves a decoded copy. With recording off, both steps return their input
 * unchanged. The flag is read separately for the request and the response, so switching it during
 * a call can record only one side.
 */
package com.lidroid.snim.xutils.httpcapture;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.jetbrains.annotations.NotNull;

public class HttpCaptureInterceptor implements Interceptor {
    /**
     * 102400 bytes, the amount the body source is asked to buffer before the copy is taken.
     */
    private static final int BODY_BYTE_COUNT_LIMIT = 1024 * 100;
    private HttpCaptureDataConvert mConvert;

    public HttpCaptureInterceptor() {
    }

    public HttpCaptureInterceptor(HttpCaptureDataConvert convert) {
        mConvert = convert;
    }

    private Request request(Request request) {
        if (!HttpCaptureManager.getInstance().isEnableActivityFloatView()) {
            return request;
        }
        // The tag is the incoming request's hash code, sent as a real header. The tagged request,
        // not the original, is the one passed down the chain.
        request = request.newBuilder().addHeader("REQUEST_TAG", request.hashCode() + "").build();
        HttpCaptureRecordIO.saveRequest(request, mConvert);
        return request;
    }

    private Response response(Response response) {
        if (!HttpCaptureManager.getInstance().isEnableActivityFloatView()) {
            return response;
        }
        //  服务其尽可能多的字节保存到缓冲区中。
        try {
            ResponseBody responseBody = response.body();
            BufferedSource source = responseBody.source();
            source.request(HttpCaptureInterceptor.BODY_BYTE_COUNT_LIMIT);
            Buffer buffer = source.buffer();

            Charset charset = Charset.forName("UTF-8");
            MediaType mediaType = responseBody.contentType();
            if (mediaType != null) {
                charset = mediaType.charset(charset);
            }

            // Reading a clone leaves the source buffer intact, so downstream code can still read
            // the full body. For a body longer than the buffered bytes, only that prefix is saved.
            String body = buffer.clone().readString(charset);

            Response build = response.newBuilder().build();
            HttpCaptureRecordIO.saveResponse(body, build, mConvert);
        } catch (Exception e) {
            // capture failures must not affect the actual response
        }

        return response;
    }

    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {
        return response(chain.proceed(request(chain.request())));
    }
}
