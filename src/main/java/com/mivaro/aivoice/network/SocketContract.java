/*
 * Declares the connection states a socket client moves through and the callbacks that report its
 * events.
 */
package com.mivaro.aivoice.network;

public interface SocketContract {
    enum ConnectionState {
        IDLE,
        CONNECTING,
        CONNECTED
    }

    interface SocketCallback {
        void onConnected();

        void onMessage(String text);

        void onDisconnected();

        void onError(String error);
    }
}
