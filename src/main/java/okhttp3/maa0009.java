package okhttp3;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The Cronet call handle as the interceptors implement it: a reads the next chunk of the body
 * into the buffer, b cancels, c tells whether it was cancelled and d whether the request is done.
 */
public interface maa0009 extends CronetCallHandle {
    void a(ByteBuffer buffer) throws IOException;

    void b();

    boolean c();

    boolean d();

    @Override
    default void read(ByteBuffer buffer) throws IOException {
        a(buffer);
    }

    @Override
    default void cancel() {
        b();
    }

    @Override
    default boolean isCanceled() {
        return c();
    }

    @Override
    default boolean isDone() {
        return d();
    }

    @Override
    default boolean isRequesting() {
        return !c() && !d();
    }

    @Override
    default boolean isWaitingForResult() {
        return false;
    }
}
