package okhttp3;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The Cronet call handle as the interceptors implement it: readChunk reads the next chunk of the
 * body into the buffer, cancelRequest cancels, isRequestCanceled tells whether it was cancelled
 * and isRequestDone whether the request is done.
 */
public interface CronetCallInterceptor extends CronetCallHandle {
    void readChunk(ByteBuffer buffer) throws IOException;

    void cancelRequest();

    boolean isRequestCanceled();

    boolean isRequestDone();

    @Override
    default void read(ByteBuffer buffer) throws IOException {
        readChunk(buffer);
    }

    @Override
    default void cancel() {
        cancelRequest();
    }

    @Override
    default boolean isCanceled() {
        return isRequestCanceled();
    }

    @Override
    default boolean isDone() {
        return isRequestDone();
    }

    @Override
    default boolean isRequesting() {
        return !isRequestCanceled() && !isRequestDone();
    }

    @Override
    default boolean isWaitingForResult() {
        return false;
    }
}
