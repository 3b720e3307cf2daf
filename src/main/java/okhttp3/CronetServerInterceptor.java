package okhttp3;

import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.log.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.chromium.net.CronetEngine;

/**
 * 当 MAAGlobal.mrOpen 打开且能取到 host 对应的数据时使用 CronetMultiRequestInterceptor，否则使用 CronetInterceptor，并将调用转发给它
 */
public final class CronetServerInterceptor implements CronetCallInterceptor {

    private OkHttpClient client;
    private CronetEngine engine;

    private volatile CronetCallInterceptor current;
    // A cancel that comes before intercept has chosen the delegate
    private volatile boolean canceled;

    public CronetServerInterceptor(OkHttpClient client, CronetEngine engine) {
        this.client = client;
        this.engine = engine;
    }

    @Override
    public final void readChunk(ByteBuffer byteBuffer) throws IOException {
        // Before intercept runs, current is null, so these calls do nothing (cancelRequest only
        // records the cancel for intercept) and the getters return false.
        if (current != null) {
            current.readChunk(byteBuffer);
        }
    }

    @Override
    public final void cancelRequest() {
        canceled = true;
        if (current != null) {
            current.cancelRequest();
        }
    }

    @Override
    public final boolean isRequestCanceled() {
        return current != null ? current.isRequestCanceled() : false;
    }

    @Override
    public final boolean isRequestDone() {
        return current != null ? current.isRequestDone() : false;
    }

    /**
     * The delegate is chosen for each request from its host.
     */
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        CronetCallInterceptor delegate = null;
        try {
            String mirrors[][];
            if (MAAGlobal.mrOpen) {
                org.chromium.net.maa0001.a();
                mirrors = org.chromium.net.maa0001.b(chain.request().url().host());
            } else {
                mirrors = null;
            }
            if(mirrors != null) {
                delegate = new CronetMultiRequestInterceptor(client, engine, mirrors);
            }
        } catch (Exception ex) {
            Logger.error("SDInterceptor", "init cs4mr failure");
        }

        if (delegate == null) {
            delegate = new CronetInterceptor(client, engine);
        }
        current = delegate;
        if (canceled) {
            delegate.cancelRequest();
        }
        return delegate.intercept(chain);
    }
}
