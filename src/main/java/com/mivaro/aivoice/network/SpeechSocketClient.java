/*
 * Wraps an OkHttp WebSocket to one URL with a small state machine. connect moves IDLE to
 * CONNECTING, the open event moves it to CONNECTED, and close, disconnect or error return it to
 * IDLE. Events from a fresh SpeechSocketListener pass through innerCallback, which updates the
 * state under the instance lock before forwarding to the caller's callback. Text can be sent only
 * while CONNECTED.
 */
package com.mivaro.aivoice.network;

import com.mivaro.aivoice.util.Logger;
import com.mivaro.aivoice.text.TextBuilder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

public class SpeechSocketClient implements SocketContract {
    private static final String TAG = "com.mivaro.aivoice.d.f";

    public SpeechSocketListener socketListener;
    public String url;

    public SocketCallback callback;
    public ConnectionState state = ConnectionState.IDLE;
    public WebSocket webSocket;
    public OkHttpClient client;

    /**
     * Its methods run on the main thread, because the listener posts every event through a
     * main-looper Handler. State is changed before forwarding, so the outer callback already sees
     * the new state.
     */
    public SocketCallback innerCallback = new SocketCallback() {
        @Override
        public void onConnected() {
            Logger.debug(getTag(), "onConnected");
            synchronized (SpeechSocketClient.this) {
                state = ConnectionState.CONNECTED;
            }
            if (callback != null) callback.onConnected();
        }

        @Override
        public void onMessage(String text) {
            if (callback != null) callback.onMessage(text);
        }

        @Override
        public void onDisconnected() {
            Logger.debug(getTag(), "onDisConnected");
            synchronized (SpeechSocketClient.this) {
                state = ConnectionState.IDLE;
            }
            if (callback != null) callback.onDisconnected();
        }

        @Override
        public void onError(String error) {
            synchronized (SpeechSocketClient.this) {
                state = ConnectionState.IDLE;
            }
            if (callback != null) callback.onError(error);
        }
    };

    /**
     * client must be set in the options before connect, because connect calls it without a null
     * check.
     */
    public SpeechSocketClient(SpeechSocketClient.SocketOptions options) {
        this.url = options.url;
        this.callback = options.callback;
        this.client = options.client;
    }

    public synchronized void connect() {
        Logger.debug(TAG, "start connect");
        // A second connect while CONNECTING or CONNECTED is ignored, so a caller must close first
        // to reconnect.
        if (state != ConnectionState.IDLE) return;
        state = ConnectionState.CONNECTING;

        Logger.debug(TAG, TextBuilder.newBuilder("url=").append(url).toString());
        Request request = new Request.Builder().url(url).build();

        // Releasing the old listener drops its callback and queued messages, so late events from a
        // previous socket cannot change the state of the new one.
        if (socketListener != null) {
            socketListener.release();
            socketListener = null;
        }
        socketListener = new SpeechSocketListener(innerCallback);

        if (webSocket != null) {
            // 1000 is the WebSocket protocol's normal-closure code.
            webSocket.close(1000, null);
        }
        webSocket = client.newWebSocket(request, socketListener);
    }

    public static String getTag() {
        return "f";
    }

    public synchronized void close() {
        Logger.debug("f", "close");
        if (socketListener != null) {
            socketListener.release();
            socketListener = null;
        }
        if (webSocket != null) {
            webSocket.close(1000, null);
            webSocket = null;
        }
        // The listener is released before this point, so no onDisconnected reaches the caller
        // after an explicit close.
        state = ConnectionState.IDLE;
    }

    public  synchronized boolean sendMessage(String text) {
        // Returns false instead of queueing when not CONNECTED or text is null. Otherwise it
        // returns WebSocket.send's result, which is false if the socket is closing or its outgoing
        // buffer is full.
        if (webSocket == null || state != ConnectionState.CONNECTED || text == null) return false;

        TextBuilder.logTagged("sendMessage=", text, TAG);

        return webSocket.send(text);
    }

    public static class SocketOptions {
        public String url;
        public SocketCallback callback;
        public OkHttpClient client;

        public SocketOptions(String url) {
            this.url = url;
        }
    }
}
