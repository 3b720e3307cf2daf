/*
 * Feeds a RequestBody to Cronet as upload data. The first read writes the whole body into an
 * in-memory ByteBuffer. Each read then copies as much as fits into Cronet's buffer and advances
 * the cache's position. rewind resets that position so the same bytes can be sent again.
 */
package okhttp3;

import java.io.IOException;
import java.nio.ByteBuffer;

import okio.Buffer;

import org.chromium.net.UploadDataProvider;
import org.chromium.net.UploadDataSink;

/**
 *  用于提交Post数据的UploadProvider
 */
public final class RequestBodyUploadProvider extends UploadDataProvider {

    public RequestBody requestBody;

    private ByteBuffer cachedBody; // 缓存的请求体，rewind 时会用到

    public RequestBodyUploadProvider(RequestBody requestBody) {
        this.requestBody = requestBody;
    }

    @Override
    public long getLength() throws IOException {
        // Before the first read this returns the declared length, which may be -1. After that it
        // returns the number of cached bytes.
        return cachedBody == null ?
            requestBody.contentLength() : cachedBody.limit();
    }

    @Override
    public void read(UploadDataSink uploadDataSink, ByteBuffer byteBuffer) throws IOException {
        if (!byteBuffer.hasRemaining()) {
            throw new IllegalStateException("Cronet passed a buffer with no bytes remaining");
        }

        if (cachedBody == null) {
            //如果有必要，先解析请求体得到缓存 cachedBody
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            cachedBody = ByteBuffer.wrap(buffer.readByteArray()).slice();
        }

        // Example: with 10000 bytes left and 4096 free, the limit is lowered to position+4096, so
        // put copies exactly 4096 bytes. The original limit is then restored.
        if (byteBuffer.remaining() >= cachedBody.remaining()) {
            byteBuffer.put(cachedBody);
        } else {
            //当处理内容过大时候，需要重复读取，每次都取byteBuffer的容量
            int originalLimit = cachedBody.limit();
            ((java.nio.Buffer) cachedBody).limit(cachedBody.position() + byteBuffer.remaining());
            byteBuffer.put(cachedBody);
            ((java.nio.Buffer) cachedBody).limit(originalLimit);
        }

        // For a body of unknown length, true marks the final chunk once the cache is drained.
        uploadDataSink.onReadSucceeded(requestBody.contentLength() == -1 && !cachedBody.hasRemaining());
    }

    @Override
    public void rewind(UploadDataSink uploadDataSink) throws IOException {
        // A rewind before any read has nothing to reset, and the body is written out on the next
        // read.
        if (cachedBody != null) {
            ((java.nio.Buffer) cachedBody).position(0);
        }
        uploadDataSink.onRewindSucceeded();
    }
}
