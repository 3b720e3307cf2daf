package okhttp3;

import java.io.IOException;
import java.nio.ByteBuffer;

import okio.Buffer;

import org.chromium.net.UploadDataProvider;
import org.chromium.net.UploadDataSink;

/**
 *  用于提交Post数据的UploadProvider
 */
public final class maa0010 extends UploadDataProvider {

    public RequestBody a;

    private ByteBuffer b; // 缓存的请求体，rewind 时会用到

    public maa0010(RequestBody requestBody) {
        this.a = requestBody;
    }

    @Override
    public long getLength() throws IOException {
        // Both branches report the same size. After the first read, the cached buffer's limit is
        // used instead of asking the body again.
        return b == null ?
            a.contentLength() : b.limit();
    }

    @Override
    public void read(UploadDataSink uploadDataSink, ByteBuffer byteBuffer) throws IOException {
        if (!byteBuffer.hasRemaining()) {
            throw new IllegalStateException("Cronet passed a buffer with no bytes remaining");
        }

        if (b == null) {
            //如果有必要，先解析请求体得到缓存 b
            Buffer buffer = new Buffer();
            a.writeTo(buffer);
            // The whole body is serialized into memory once. The slice starts at position 0, so
            // rewind can reset the position to 0.
            b = ByteBuffer.wrap(buffer.readByteArray()).slice();
        }

        // When the body is larger than the space left, the limit is narrowed so that put() fills
        // the sink without overflow. The rest stays for the next read.
        if (byteBuffer.remaining() >= b.remaining()) {
            byteBuffer.put(b);
        } else {
            //当处理内容过大时候，需要重复读取，每次都取byteBuffer的容量
            int originalLimit = b.limit();
            ((java.nio.Buffer) b).limit(b.position() + byteBuffer.remaining());
            byteBuffer.put(b);
            ((java.nio.Buffer) b).limit(originalLimit);
        }

        // For a body of unknown length, true marks the final chunk once the cache is drained.
        uploadDataSink.onReadSucceeded(a.contentLength() == -1 && !b.hasRemaining());
    }

    @Override
    public void rewind(UploadDataSink uploadDataSink) throws IOException {
        // A rewind before the first read has nothing to reset. The next read serializes the body
        // from the start.
        if (b != null) {
            ((java.nio.Buffer) b).position(0);
        }
        uploadDataSink.onRewindSucceeded();
    }
}
