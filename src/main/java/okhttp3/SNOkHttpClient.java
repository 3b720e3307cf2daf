/*
 * An OkHttpClient whose newCall chooses, per request, between a Cronet call from MAAService and
 * the normal OkHttp call. It falls back to OkHttp when MAA is off, when the speed-up value is
 * neither 1 nor 0, or when no Cronet call is created. Its Builder wraps an OkHttpClient.Builder
 * and forwards each setting. On build it adds SNInterceptor once, installs MaaProxySelector and
 * SNEventListener.FACTORY, and returns an SNOkHttpClient. newBuilder3 leads to such a builder,
 * while newBuilder yields a plain OkHttpClient.Builder.
 */
package okhttp3;

import androidx.annotation.Nullable;

import com.mivaro.statistics.MAAService;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.queue.SendQueues;
import com.mivaro.statistics.tools.CloudyLogger;
import com.mivaro.statistics.tools.MaaProxySelector;
import com.mivaro.statistics.tools.SNEventListener;

import java.net.Proxy;
import java.net.ProxySelector;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.cache.InternalCache;

/**
 * 接入MAA的OkHttpClient
 */
public class SNOkHttpClient extends OkHttpClient {

    /**
     * Uses OkHttpClient defaults; none of the Builder's interceptor, proxy selector or listener
     * setup is applied.
     */
    public SNOkHttpClient() {
    }

    @Deprecated
    @Override
    public OkHttpClient.Builder newBuilder() {
        // Only logs an error; the returned builder builds a plain OkHttpClient without the MAA
        // interceptor, proxy selector or listener.
        CloudyLogger.errorWithTag("SNOkHttpClient", "newBuilder() can't create SNOkHttpClient.Builder,please use newBuilder3()", new Object[0]);
        return super.newBuilder();
    }

    public Builder newBuilder3() {
        // Copies this client's settings into a new wrapping Builder, and build then applies the
        // MAA setup again.
        return new Builder(this);
    }

    @Override
    public Call newCall(Request request) {
        // With MAA off, every request goes straight to OkHttp.
        if (!MAAService.isMAAUse()) {
            return super.newCall(request);
        }
        // 1: 走Cronet, 0: 走OkHttp; Cronet创建失败时回落到OkHttp
        Call call = null;
        // Example: 1 tries a Cronet call, 0 takes OkHttp and marks its statistics entry, and any
        // other value, such as 2, falls through to OkHttp unmarked.
        int maaSpeedUp = MAAService.getMaaSpeedUp(request.url().url());
        if (maaSpeedUp == 1) {
            call = MAAService.newCronetCall(this, request, true);
        } else if (maaSpeedUp == 0) {
            Call okHttpCall = super.newCall(request);
            // The statistics entry is looked up by the call's hashCode; when none is found, the
            // call is returned unmarked.
            HttpInformationEntry httpInformationEntry = SendQueues.entriesById.get(okHttpCall.hashCode());
            if (httpInformationEntry != null) {
                httpInformationEntry.setMaaFast(maaSpeedUp);
            }
            return okHttpCall;
        }
        // A null Cronet call, or a speed-up value other than 0 and 1, ends here with an OkHttp
        // call.
        if (call == null) {
            return super.newCall(request);
        }
        return call;
    }

    public SNOkHttpClient(OkHttpClient.Builder builder) {
        // Used by Builder.build, which has already applied the MAA setup to the builder.
        super(builder);
    }

    public static final class Builder {

        /**
         * All settings live in this wrapped builder until build.
         */
        private OkHttpClient.Builder builder;

        public Builder() {
            builder = new OkHttpClient.Builder();
        }

        /**
         * Starts from the given client's settings, including any SNInterceptor it holds; build
         * removes that before adding it again.
         */
        public Builder(OkHttpClient okHttpClient) {
            builder = new OkHttpClient.Builder(okHttpClient);
        }

        public final SNOkHttpClient.Builder addInterceptor(Interceptor interceptor) {
            builder.addInterceptor(interceptor);
            return this;
        }

        public final SNOkHttpClient.Builder addNetworkInterceptor(Interceptor interceptor) {
            builder.addNetworkInterceptor(interceptor);
            return this;
        }

        public final SNOkHttpClient.Builder authenticator(Authenticator authenticator) {
            builder.authenticator(authenticator);
            return this;
        }

        public final SNOkHttpClient build() {
            // Removing an inherited SNInterceptor first keeps it from being doubled. It is then
            // added at the end of the interceptor list, after the caller's interceptors.
            if (builder.interceptors().contains(SNInterceptor.getInstance()))
                builder.interceptors().remove(SNInterceptor.getInstance());
            // These settings replace any proxy selector, event listener or listener factory set
            // earlier on this builder.
            builder.proxySelector(MaaProxySelector.getInstance()).addInterceptor(SNInterceptor.getInstance()).eventListenerFactory(SNEventListener.FACTORY);
            return new SNOkHttpClient(builder);
        }

        public final SNOkHttpClient.Builder cache(@Nullable Cache cache) {
            builder.cache(cache);
            return this;
        }

        public final SNOkHttpClient.Builder callTimeout(long l, TimeUnit timeUnit) {
            builder.callTimeout(l, timeUnit);
            return this;
        }

        public final SNOkHttpClient.Builder certificatePinner(CertificatePinner certificatePinner) {
            builder.certificatePinner(certificatePinner);
            return this;
        }

        public final SNOkHttpClient.Builder connectTimeout(long l, TimeUnit timeUnit) {
            builder.connectTimeout(l, timeUnit);
            return this;
        }

        public final SNOkHttpClient.Builder connectionPool(ConnectionPool connectionPool) {
            builder.connectionPool(connectionPool);
            return this;
        }

        public final SNOkHttpClient.Builder connectionSpecs(List<ConnectionSpec> list) {
            builder.connectionSpecs(list);
            return this;
        }

        public final SNOkHttpClient.Builder cookieJar(CookieJar cookieJar) {
            builder.cookieJar(cookieJar);
            return this;
        }

        public final SNOkHttpClient.Builder dispatcher(Dispatcher dispatcher) {
            builder.dispatcher(dispatcher);
            return this;
        }

        public final SNOkHttpClient.Builder dns(Dns dns) {
            builder.dns(dns);
            return this;
        }

        /**
         * Replaced at build, which installs SNEventListener.FACTORY as the listener factory.
         */
        public final SNOkHttpClient.Builder eventListener(EventListener eventListener) {
            builder.eventListener(eventListener);
            return this;
        }

        /**
         * Replaced at build by SNEventListener.FACTORY.
         */
        public final SNOkHttpClient.Builder eventListenerFactory(EventListener.Factory factory) {
            builder.eventListenerFactory(factory);
            return this;
        }

        public final SNOkHttpClient.Builder followRedirects(boolean z) {
            builder.followRedirects(z);
            return this;
        }

        public final SNOkHttpClient.Builder followSslRedirects(boolean z) {
            builder.followSslRedirects(z);
            return this;
        }

        public final SNOkHttpClient.Builder hostnameVerifier(HostnameVerifier hostnameVerifier) {
            builder.hostnameVerifier(hostnameVerifier);
            return this;
        }

        public final List<Interceptor> interceptors() {
            // Returns the wrapped builder's own list, so changes to it affect the built client.
            return builder.interceptors;
        }

        public final List<Interceptor> networkInterceptors() {
            return builder.networkInterceptors;
        }

        public final SNOkHttpClient.Builder pingInterval(long l, TimeUnit timeUnit) {
            builder.pingInterval(l, timeUnit);
            return this;
        }

        public final SNOkHttpClient.Builder protocols(List<Protocol> list) {
            builder.protocols(list);
            return this;
        }

        /**
         * An explicit proxy set here is used by OkHttp instead of the selector installed at build.
         */
        public final SNOkHttpClient.Builder proxy(@Nullable Proxy proxy) {
            builder.proxy(proxy);
            return this;
        }

        public final SNOkHttpClient.Builder proxyAuthenticator(Authenticator authenticator) {
            builder.proxyAuthenticator(authenticator);
            return this;
        }

        /**
         * Replaced at build by MaaProxySelector.
         */
        public final SNOkHttpClient.Builder proxySelector(ProxySelector proxySelector) {
            builder.proxySelector(proxySelector);
            return this;
        }

        public final SNOkHttpClient.Builder readTimeout(long l, TimeUnit timeUnit) {
            builder.readTimeout(l, timeUnit);
            return this;
        }

        public final SNOkHttpClient.Builder retryOnConnectionFailure(boolean z) {
            builder.retryOnConnectionFailure(z);
            return this;
        }

        /**
         * Unlike the other setters, this returns nothing, so it cannot be chained.
         */
        public final void setInternalCache(@Nullable InternalCache internalCache) {
            builder.setInternalCache(internalCache);
        }

        public final SNOkHttpClient.Builder socketFactory(SocketFactory socketFactory) {
            builder.socketFactory(socketFactory);
            return this;
        }

        public final SNOkHttpClient.Builder sslSocketFactory(SSLSocketFactory sSLSocketFactory) {
            builder.sslSocketFactory(sSLSocketFactory);
            return this;
        }

        public final SNOkHttpClient.Builder writeTimeout(long l, TimeUnit timeUnit) {
            builder.writeTimeout(l, timeUnit);
            return this;
        }

        public final SNOkHttpClient.Builder callTimeout(Duration duration) {
            builder.callTimeout(duration);
            return this;
        }

        public final SNOkHttpClient.Builder connectTimeout(Duration duration) {
            builder.connectTimeout(duration);
            return this;
        }

        public final SNOkHttpClient.Builder pingInterval(Duration duration) {
            builder.pingInterval(duration);
            return this;
        }

        public final SNOkHttpClient.Builder readTimeout(Duration duration) {
            builder.readTimeout(duration);
            return this;
        }

        /**
         * Supplies the trust manager together with the socket factory, unlike the single-argument
         * overload.
         */
        public final SNOkHttpClient.Builder sslSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager x509TrustManager) {
            builder.sslSocketFactory(sslSocketFactory, x509TrustManager);
            return this;
        }

        public final SNOkHttpClient.Builder writeTimeout(Duration duration) {
            builder.writeTimeout(duration);
            return this;
        }
    }
}
