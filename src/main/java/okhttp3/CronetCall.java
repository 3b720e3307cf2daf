/*
 * Runs one HTTP request through the client's application interceptors, a bridge interceptor, a
 * cache interceptor, the network interceptors and finally a Cronet-backed server interceptor. It
 * runs either synchronously in execute() or on an executor thread through AsyncCall. Both paths
 * use the executed flag to allow a single run, enter the AsyncTimeout before building the chain,
 * and tell the dispatcher the call finished when done. When the deadline passes, timedOut cancels
 * the call, which forwards to the server interceptor created for this run. timeoutExit then turns
 * the resulting IOException into an InterruptedIOException "timeout". Cancellation is checked
 * before the chain is built and again after it returns.
 */
package okhttp3;

import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.cronet.CronetInstance;
import com.mivaro.maa.log.Logger;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import okhttp3.cronet.internal.http.BridgeInterceptor;
import okhttp3.cronet.internal.http.CronetCallChain;
import okhttp3.internal.NamedRunnable;
import okhttp3.internal.Util;
import okhttp3.internal.cache.CacheInterceptor;

import okio.AsyncTimeout;
import okio.Timeout;

import org.chromium.net.CronetEngine;

/**
 * Call that runs OkHttp-style interceptors with CronetServerInterceptor last. Each instance runs
 * once; clone() gives a fresh one.
 */
public class CronetCall implements Call {
    private final static String TAG = "CronetCall";
    private CronetEngine cronetClient;
    public final AsyncTimeout timeout;
    public OkHttpClient okhttpClient;
    public Request originalRequest;
    /**
     * Created fresh by each getResponseWithInterceptorChain run; while it is still null, cancel()
     * can only set the flag.
     */
    private CronetCallHandle serverInterceptor;
    /**
     * Written by cancel() from the caller or from the timeout watchdog, and read at the start and
     * end of the chain run.
     */
    private boolean isCanceled;
    private boolean executed;

    public CronetCall(CronetEngine cronetClient, OkHttpClient okhttpClient, Request originalRequest) {
        this.cronetClient = cronetClient;
        this.okhttpClient = okhttpClient;
        this.originalRequest = originalRequest;
        this.timeout = new AsyncTimeout() {
            @Override
            public void timedOut() {
                Logger.log(TAG, "call timeout, url: %s", originalRequest.url());
                CronetCall.this.cancel();
            }
        };
        int callTimeout = okhttpClient.callTimeoutMillis();
        // Without a client call timeout, QUIC domains use the global QUIC total timeout.
        if (callTimeout == 0) {
            try {
                // Only the exact host string is looked up in the domain set. Any exception while
                // reading the global QUIC settings leaves callTimeout at 0.
                if (MAAGlobal.quicOpen && MAAGlobal.quicTotalTimeoutMs > 0
                        && Collections.unmodifiableSet(MAAGlobal.quicDomainSet).contains(originalRequest.url().host())) {
                    callTimeout = MAAGlobal.quicTotalTimeoutMs;
                    Logger.log(TAG, "quic callTimeout: %d, url: %s", callTimeout, originalRequest.url());
                }
            } catch (Exception e) {
                // ignore
            }
        }
        // A value of 0 gives the AsyncTimeout no deadline, so timedOut never fires for this call.
        timeout.timeout(callTimeout, TimeUnit.MILLISECONDS);
    }

    /**
     * Factory that clone() also uses; besides building the call, it asks the client's event
     * listener factory for a listener for it.
     */
    public static Call newRealCall(CronetEngine cronetClient, OkHttpClient okhttpClient, Request originalRequest) {
        CronetCall call = new CronetCall(cronetClient, okhttpClient, originalRequest);
        call.okhttpClient.eventListenerFactory().create(call);
        return call;
    }

    @Override
    public Request request() {
        return originalRequest;
    }

    @Override
    public Response execute() throws IOException {
        // The flag is checked and set under the call's lock, so two threads cannot both start the
        // same call.
        synchronized (this) {
            if (executed) throw new IllegalStateException("Already Executed");
            executed = true;
        }
        // The deadline starts here, so it covers dispatcher registration and the whole interceptor
        // chain.
        timeout.enter();
        try {
            CronetInstance.dispatcher().addSyncCall(this);
            Response result = getResponseWithInterceptorChain();
            // A null result from the chain is reported the same way as a cancellation.
            if (result == null) {
                throw new IOException("Canceled");
            }
            return result;
        } catch (IOException e) {
            // If the deadline had passed, the thrown error becomes an
            // InterruptedIOException("timeout") that wraps the original.
            e = timeoutExit(e);
            throw e;
        } finally {
            // Runs after success or failure, so the dispatcher is told the call ended even after a
            // timeout or cancel.
            CronetInstance.dispatcher().finishSyncCall(this);
        }
    }

    @Override
    public void enqueue(Callback responseCallback) {
        synchronized (this) {
            if (executed) throw new IllegalStateException("Already Executed");
            executed = true;
        }
        CronetDispatcher dispatcher = CronetInstance.dispatcher();
        AsyncCall call = new AsyncCall(responseCallback);
        // readyAsyncCalls is only touched here while the dispatcher's lock is held;
        // promoteAndExecute is called after the lock is released.
        synchronized (dispatcher) {
            dispatcher.readyAsyncCalls.add(call);
        }
        dispatcher.promoteAndExecute();
    }


    @Override
    public void cancel() {
        isCanceled = true;
        // If no chain has started yet, only the flag is set, and getResponseWithInterceptorChain
        // then throws before building one.
        if (serverInterceptor != null) {
            Logger.log(TAG, "user cancel %s", originalRequest.url());
            serverInterceptor.cancel();
        }
    }

    @Override
    public boolean isExecuted() {
        return executed;
    }

    @Override
    public boolean isCanceled() {
        return isCanceled;
    }

    /**
     * Interceptor order is: client interceptors, bridge (cookies), cache, network interceptors,
     * then the Cronet server interceptor, which must be last because it performs the exchange.
     */
    public Response getResponseWithInterceptorChain() throws IOException {
        if (isCanceled) throw new IOException("Canceled");
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.addAll(okhttpClient.interceptors());
        interceptors.add(new BridgeInterceptor(okhttpClient.cookieJar()));
        interceptors.add(new CacheInterceptor(okhttpClient.internalCache()));
        interceptors.addAll(okhttpClient.networkInterceptors());
        // A new server interceptor is made for each run and kept in the field so cancel() can
        // reach the exchange in flight.
        serverInterceptor = new CronetServerInterceptor(okhttpClient, cronetClient);
        interceptors.add(serverInterceptor);
        CronetCallChain chain = new CronetCallChain(interceptors, 0, originalRequest, this,
                okhttpClient.connectTimeoutMillis(),
                okhttpClient.readTimeoutMillis(),
                okhttpClient.writeTimeoutMillis());
        Response result = chain.proceed(originalRequest);
        // A cancel during the exchange can still produce a response; its body is closed and the
        // run fails as Canceled.
        if (serverInterceptor.isCanceled()) {
            Util.closeQuietly(result);
            throw new IOException("Canceled");
        }
        return result;
    }

    /**
     * Runnable that carries an enqueued call to an executor thread and signals at most one of
     * onResponse or onFailure.
     */
    public final class AsyncCall extends NamedRunnable {
        private final Callback responseCallback;

        public AsyncCall(Callback responseCallback) {
            super("CronetAC %s", redactedUrl());
            this.responseCallback = responseCallback;
        }

        public final CronetCall get() {
            return CronetCall.this;
        }

        /**
         * If the executor rejects the task, execute() will never run, so the callback gets
         * onFailure at once and the dispatcher is told the call finished.
         */
        public final void executeOn(ExecutorService executorService) {
            boolean success = false;
            try {
                executorService.execute(this);
                success = true;
            } catch (RejectedExecutionException e) {
                InterruptedIOException ioException = new InterruptedIOException("executor rejected");
                ioException.initCause(e);
                responseCallback.onFailure(CronetCall.this, ioException);
            } finally {
                if (!success) {
                    CronetInstance.dispatcher().finishAsyncCall(this);
                }
            }
        }

        @Override
        public final void execute() {
            boolean signalledCallback = false;
            timeout.enter();
            try {
                Response response = getResponseWithInterceptorChain();
                // Set before onResponse, so an IOException thrown by the callback itself is not
                // also reported through onFailure.
                signalledCallback = true;
                responseCallback.onResponse(CronetCall.this, response);
            } catch (IOException e) {
                e = timeoutExit(e);
                // Do not signal the callback twice!
                if (!signalledCallback) {
                    responseCallback.onFailure(CronetCall.this, e);
                }
            } finally {
                CronetInstance.dispatcher().finishAsyncCall(this);
            }
        }

        public final String host() {
            return CronetCall.this.originalRequest.url().host();
        }

        public final Request request() {
            return CronetCall.this.originalRequest;
        }
    }

    public String redactedUrl() {
        return originalRequest.url().redact();
    }

    /**
     * Builds a new call with the same engine, client and request; it starts unexecuted and
     * uncanceled, with its own timeout.
     */
    @Override
    public Call clone() {
        return CronetCall.newRealCall(cronetClient, okhttpClient, originalRequest);
    }

    @Override
    public Timeout timeout() {
        return timeout;
    }

    /**
     * exit() reports whether the deadline passed while the timeout was entered. If it did, this
     * returns a new InterruptedIOException with cause attached; otherwise it returns cause
     * unchanged, which may be null.
     */
    @Nullable
    public IOException timeoutExit(@Nullable IOException cause) {
        if (!timeout.exit()) return cause;

        InterruptedIOException e = new InterruptedIOException("timeout");
        if (cause != null) {
            e.initCause(cause);
        }
        return e;
    }

}
