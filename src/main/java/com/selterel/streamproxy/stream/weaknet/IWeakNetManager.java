package com.selterel.streamproxy.stream.weaknet;

import com.selterel.streamproxy.data.StreamAVOptions;
import com.selterel.streamproxy.stream.LzStreamListener;

/**
 * Watches a stream's quality reports and tells the listener when the network turns weak and when
 * it recovers.
 */
public interface IWeakNetManager {
    void disposeWeakNet(boolean isFpsLow, StreamAVOptions streamOptions, LzStreamListener streamListener);

    boolean isWeakNet();

    void release();
}
