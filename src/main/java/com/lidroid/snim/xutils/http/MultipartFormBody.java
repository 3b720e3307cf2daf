/*
 * Builds a multipart/form-data request body from files and wraps it so that each chunk OkHttp
 * writes is reported to an optional progress listener. The Builder collects file parts into an
 * OkHttp MultipartBody, and build() wraps the result. When OkHttp calls writeTo, the wrapped body
 * writes through a counting sink, which passes the running byte total, the total length and a done
 * flag to the listener. Length and content type come straight from the wrapped body.
 */
package com.lidroid.snim.xutils.http;

import com.lidroid.snim.xutils.util.MimeTypeUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class MultipartFormBody extends RequestBody {
    private static final MediaType CONTENT_TYPE = MultipartBody.FORM;
    private RequestBody mRequestBody;
    private ProgressListener mProgressListener;

    public MultipartFormBody(RequestBody requestBody, ProgressListener progressListener) {
        mRequestBody = requestBody;
        mProgressListener = progressListener;
    }

    /**
     * contentLength() inside write resolves to the enclosing body's method, since ForwardingSink
     * declares none; the anonymous class's field of the same name only caches its result.
     */
    private Sink sink(Sink sink) {
        return new ForwardingSink(sink) {
            public long bytesWritten = 0L;
            public long contentLength = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The total is fetched on the first write and is fetched again on each write while
                // it is still 0. An unknown length of -1 is kept, so the done flag never becomes
                // true in that case. For a 300-byte body written as 200 and then 100 bytes, the
                // listener gets (200, 300, false) and then (300, 300, true).
                if (contentLength == 0L) {
                    contentLength = contentLength();
                }

                bytesWritten += byteCount;
                if (mProgressListener != null) {
                    mProgressListener.onLoading(bytesWritten, contentLength, bytesWritten == contentLength);
                }
            }
        };
    }

    @Override
    public long contentLength() throws IOException {
        return mRequestBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    public RequestBody getRequestBody() {
        return mRequestBody;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        try {
            // Counting happens when the buffer pushes data into the counting sink, and the flush
            // pushes the remainder so that the final progress call fires.
            BufferedSink bufferedSink = Okio.buffer(sink(sink));
            mRequestBody.writeTo(bufferedSink);
            bufferedSink.flush();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public static final class Builder {
        private MultipartBody.Builder builder = new MultipartBody.Builder().setType(CONTENT_TYPE);
        private ProgressListener progressListener;

        /**
         * A null name or a missing file is rejected up front. The file name is URL-encoded as
         * UTF-8 and used as the part's filename, and that encoded name also picks the MIME type.
         */
        public Builder addFormDataPart(String name, File file) {
            Objects.requireNonNull(name, "name == null");
            if (file == null || !file.exists()) {
                throw new NullPointerException("file == null or file is not exists");
            }
            String encodeFileName;
            try {
                encodeFileName = URLEncoder.encode(file.getName(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                encodeFileName = file.getName();
            }
            builder.addFormDataPart(name,
                    encodeFileName,
                    RequestBody.create(MediaType.parse(MimeTypeUtils.getMimeType(encodeFileName)), file));
            return this;
        }

        public Builder addProgressListener(ProgressListener listener) {
            progressListener = listener;
            return this;
        }

        public MultipartFormBody build() {
            return new MultipartFormBody(builder.build(), progressListener);
        }
    }

    public interface ProgressListener {
        /**
         * 写入进度
         *
         * @param byteWrite     已写入数目
         * @param contentLength 总数
         * @param over          是否写完
         */
        void onLoading(long byteWrite, long contentLength, boolean over);
    }
}
