/*
 * Receives OkHttp WebSocket events on OkHttp's threads and re-posts them as messages to a
 * main-looper Handler, where messageCallback turns each into a SocketCallback call. Open, text,
 * closing, closed and failure events are forwarded, while binary frames are only logged. After
 * release() clears the callback and the handler, queued and new events are dropped.
 */
package com.mivaro.aivoice.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mivaro.aivoice.network.SocketContract.SocketCallback;
import com.mivaro.aivoice.util.Logger;
import com.mivaro.aivoice.text.TextBuilder;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class SpeechSocketListener extends WebSocketListener {
    public static final String TAG = "a";
    public SocketCallback listener;

    /**
     * Removing queued messages stops events that were posted but not yet delivered from reaching a
     * callback that is being replaced.
     */
    public void release() {
        Logger.debug(TAG, "release");
        this.listener = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Stays non-null until release, and every event method checks it before posting.
     */
    public Handler handler;

    private static final int MSG_ON_CONNECTED = 0x01;
    private static final int MSG_ON_MESSAGE = 0x02;
    private static final int MSG_ON_CLOSED = 0x03;
    private static final int MSG_ON_FAILURE = 0x04;

    public Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // listener is checked again on the main thread because release may clear it after a
            // message was posted.
            switch (msg.what) {
                case MSG_ON_CONNECTED:
                    if (listener != null) listener.onConnected();
                    break;
                case MSG_ON_MESSAGE:
                    if (listener != null) listener.onMessage((String) msg.obj);
                    break;
                case MSG_ON_CLOSED:
                    if (listener != null) listener.onDisconnected();
                    break;
                case MSG_ON_FAILURE:
                    if (listener != null) listener.onError((String) msg.obj);
                    break;
            }
            // Returning true marks the message handled, so the Handler does not pass it on to its
            // own handleMessage.
            return true;
        }
    };

    public SpeechSocketListener(SocketCallback listener) {
        this.listener = listener;
        // The main looper makes every SocketCallback method run on the UI thread.
        this.handler = new Handler(Looper.getMainLooper(), messageCallback);
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        Logger.debug(TAG, "onOpen");
        if (handler != null) handler.sendEmptyMessage(MSG_ON_CONNECTED);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        TextBuilder.logTagged("onMessage=", text, TAG);
        if (handler != null) handler.obtainMessage(MSG_ON_MESSAGE, text).sendToTarget();
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {

        Logger.debug(TAG, "onMessage=" + bytes);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {

        Logger.debug(TAG, "onClosing=" + code);
        if (handler != null) {
            Logger.debug(TAG, "service onClosing=" + code);
            // A close started by the server is reported as an error, not a disconnect, with the
            // code and reason joined. For example, code 1001 and reason "bye" give "service
            // Closing1001bye".
            handler.obtainMessage(MSG_ON_FAILURE, "service Closing" + code + reason).sendToTarget();

        }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {

        Logger.debug(TAG, "onClosed=" + code);
        if (handler != null) handler.obtainMessage(MSG_ON_CLOSED, code, -1, reason).sendToTarget();
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        // A null throwable yields an empty error string rather than null.
        String error = t != null ? t.toString() : "";
        TextBuilder.logTagged("onFailure=", error, TAG);
        if (handler != null) handler.obtainMessage(MSG_ON_FAILURE, error).sendToTarget();
    }
}
