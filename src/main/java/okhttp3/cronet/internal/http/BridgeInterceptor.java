package okhttp3.cronet.internal.http;

import java.io.IOException;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Turns the application request into a network request (content headers, host, cookies, user
 * agent, gzip) and the network response back, as OkHttp's own bridge does.
 */
public final class BridgeInterceptor implements Interceptor {
    private final okhttp3.internal.http.BridgeInterceptor delegate;

    public BridgeInterceptor(CookieJar cookieJar) {
        this.delegate = new okhttp3.internal.http.BridgeInterceptor(cookieJar);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }
}
