package com.mivaro.maa.cronet;

import android.content.Context;

import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.log.Logger;

import org.chromium.net.CronetEngine;
import org.chromium.net.RequestFinishedInfo;
import org.chromium.net.UrlResponseInfo;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.CronetDispatcher;

/**
 * The one Cronet engine of the app and the dispatcher of its calls. get() is null until an engine
 * could be built; callers then stay on OkHttp.
 */
public final class CronetInstance {

    private static volatile CronetEngine engine;
    private static volatile MetricListener metricListener;
    private static final CronetDispatcher DISPATCHER = new CronetDispatcher();
    private static final Executor LISTENER_EXECUTOR = Executors.newSingleThreadExecutor();

    public static CronetEngine get() {
        return engine;
    }

    public static CronetDispatcher dispatcher() {
        return DISPATCHER;
    }

    /**
     * Builds the engine once; finished requests are reported to the listener. Throws when the
     * engine cannot be built.
     */
    public static synchronized CronetEngine initEngine(Context context, final MetricListener listener) {
        if (engine != null) {
            return engine;
        }
        metricListener = listener;
        CronetEngine built = new CronetEngine.Builder(context.getApplicationContext())
                .enableHttp2(true)
                .enableQuic(MAAGlobal.quicOpen)
                .build();
        if (listener != null) {
            built.addRequestFinishedListener(new RequestFinishedInfo.Listener(LISTENER_EXECUTOR) {
                @Override
                public void onRequestFinished(RequestFinishedInfo requestInfo) {
                    listener.onRequestFinished(requestInfo);
                }
            });
        }
        engine = built;
        return built;
    }

    /**
     * Reports a request whose body was never read to the end (e.g. dropped after a timeout).
     */
    public static void handReportRequestFinished(long receivedTime, long requestTime, String url, String reportId,
                                                 String reason, UrlResponseInfo info) {
        Logger.info("CronetInstance", "request not finished by reading: %s id=%s received=%d requested=%d reason=%s status=%d",
                url, reportId, receivedTime, requestTime, reason, info != null ? info.getHttpStatusCode() : -1);
    }

    private CronetInstance() {
    }
}
