package okhttp3;

import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.log.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.chromium.net.CronetEngine;

/**
 * 当 MAAGlobal.mrOpen 打开且能取到 host 对应的数据时使用 CronetMultiRequestInterceptor，否则使用 CronetInterceptor，并将调用转发给它
 */
public final class maa0011 implements CronetCallInterceptor {

    private OkHttpClient c;
    private CronetEngine b;

    private volatile CronetCallInterceptor a;
    // A cancel that comes before intercept has chosen the delegate
    private volatile boolean canceled;

    public maa0011(OkHttpClient client, CronetEngine engine) {
        this.c = client;
        this.b = engine;
    }

    @Override
    public final void readChunk(ByteBuffer byteBuffer) throws IOException {
        // Before intercept runs, a is null, so these calls do nothing (cancelRequest only records
        // the cancel for intercept) and the getters return false.
        if (a != null) {
            a.readChunk(byteBuffer);
        }
    }

    @Override
    public final void cancelRequest() {
        canceled = true;
        if (a != null) {
            a.cancelRequest();
        }
    }

    @Override
    public final boolean isRequestCanceled() {
        return a != null ? a.isRequestCanceled() : false;
    }

    @Override
    public final boolean isRequestDone() {
        return a != null ? a.isRequestDone() : false;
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
                delegate = new CronetMultiRequestInterceptor(c, b, mirrors);
            }
        } catch (Exception ex) {
            Logger.error("SDInterceptor", "init cs4mr failure");
        }

        if (delegate == null) {
            delegate = new CronetInterceptor(c, b);
        }
        a = delegate;
        if (canceled) {
            delegate.cancelRequest();
        }
        return delegate.intercept(chain);
    }
}
