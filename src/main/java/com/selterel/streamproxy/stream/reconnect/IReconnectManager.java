package com.selterel.streamproxy.stream.reconnect;

import android.content.Context;

import com.selterel.streamproxy.config.StreamState;
import com.selterel.streamproxy.stream.ILzStream;

/**
 * Brings a dropped stream back: fetches a new push url and restarts streaming, reporting each
 * stage (RECONNECT, RECONNECT_SUC, RECONNECT_FAIL) to the callback.
 */
public interface IReconnectManager {
    interface Callback {
        void result(StreamState state);
    }

    void reconnect(Context context, ILzStream stream, Callback resultCallback);

    void release();
}
