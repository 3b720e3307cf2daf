package okhttp3;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The last interceptor of a Cronet call: it runs the request on Cronet and is asked for more body
 * data while the response is read.
 */
public interface CronetCallHandle extends Interceptor {
    void read(ByteBuffer buffer) throws IOException;

    void cancel();

    boolean isCanceled();

    boolean isDone();

    /**
     * True while the request is under way (neither cancelled nor done).
     */
    boolean isRequesting();

    /**
     * True while a read is outstanding and its result has not arrived.
     */
    boolean isWaitingForResult();
}
