package com.selterel.streamproxy.stream.preLoad;

import android.content.Context;

import com.selterel.streamproxy.data.StreamSource;

/**
 * Prepares what a stream needs before it starts (resources, the push url) and hands back the
 * completed source builder.
 */
public interface IPreLoadManager {
    interface Callback {
        void result(boolean success, StreamSource.Builder builder);
    }

    void preloadAll(Context context, StreamSource.Builder sourceBuilder, Callback callback);

    void release();
}
