package com.selterel.streamproxy.stream;

import com.selterel.streamproxy.stream.api.IStreamPushApi;
import com.selterel.streamproxy.stream.preLoad.IPreLoadManager;
import com.selterel.streamproxy.stream.reconnect.IReconnectManager;
import com.selterel.streamproxy.stream.weaknet.IWeakNetManager;

/**
 * Supplies a stream's helpers; any of them may be null, and the stream then does without it.
 */
public interface LzStreamProxy {
    IPreLoadManager createPreLoadManager();

    IReconnectManager createReconnectManager();

    IStreamPushApi createStreamPushApi();

    IWeakNetManager createWeakNetManager();
}
