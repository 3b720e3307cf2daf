package com.selterel.streamproxy.stream.api;

/**
 * The live room API around a stream: start and stop the live (E is the room entity, S and T the
 * start and stop callbacks) and fetch a new push url (O).
 */
public interface IStreamPushApi<E, O, S, T> {
    void startApi(E entity, S startCallback);

    void stopApi(int type, E entity, T stopCallback);

    boolean isApiStarted();

    O getUpStreamApi();

    void release();
}
