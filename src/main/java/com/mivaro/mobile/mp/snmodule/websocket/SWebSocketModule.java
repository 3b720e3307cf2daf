package com.mivaro.mobile.mp.snmodule.websocket;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.mivaro.mobile.mp.snmodule.SBaseModule;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * WebSocket connections of a mini-program, each under the id JS gives; JS hears onOpen, onMessage, onClose and onError with the id.
 */
public class SWebSocketModule extends SBaseModule {

    public SWebSocketModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SWebSocketModule";
    }

    private final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();
    private final OkHttpClient client = new OkHttpClient();

    @ReactMethod
    public void connectSocket(final String id, String url, ReadableMap header, Callback success, Callback fail) {
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(url);
        } catch (IllegalArgumentException e) {
            fail.invoke("connectSocket:fail invalid url");
            return;
        }
        if (header != null) {
            ReadableMapKeySetIterator it = header.keySetIterator();
            while (it.hasNextKey()) {
                String key = it.nextKey();
                builder.addHeader(key, header.getString(key));
            }
        }
        WebSocketListener listener = new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                if (isReplaced(id, webSocket)) return;
                sendEventToJs("onOpen", event(id, null));
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (isReplaced(id, webSocket)) return;
                sendEventToJs("onMessage", event(id, text));
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                if (isReplaced(id, webSocket)) return;
                sockets.remove(id, webSocket);
                sendEventToJs("onClose", event(id, reason));
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (isReplaced(id, webSocket)) return;
                sockets.remove(id, webSocket);
                sendEventToJs("onError", event(id, t.getMessage()));
            }
        };
        WebSocket previous;
        // Held until the new socket is in the map, so its first callbacks see it there.
        synchronized (sockets) {
            previous = sockets.put(id, client.newWebSocket(builder.build(), listener));
        }
        if (previous != null) {
            previous.close(1000, null);
        }
        success.invoke("connectSocket:ok");
    }

    @ReactMethod
    public void sendSocketMessage(String id, String data, Callback success, Callback fail) {
        WebSocket socket = sockets.get(id);
        if (socket == null || !socket.send(data)) {
            fail.invoke("sendSocketMessage:fail");
            return;
        }
        success.invoke("sendSocketMessage:ok");
    }

    @ReactMethod
    public void closeSocket(String id, int code, String reason, Callback success, Callback fail) {
        WebSocket socket = sockets.remove(id);
        if (socket == null) {
            fail.invoke("closeSocket:fail");
            return;
        }
        socket.close(code == 0 ? 1000 : code, reason);
        success.invoke("closeSocket:ok");
    }

    /**
     * A socket whose id a later connectSocket took over tells JS nothing more.
     */
    private boolean isReplaced(String id, WebSocket webSocket) {
        synchronized (sockets) {
            WebSocket current = sockets.get(id);
            return current != null && current != webSocket;
        }
    }

    private static WritableMap event(String id, String data) {
        WritableMap map = Arguments.createMap();
        map.putString("id", id);
        if (data != null) {
            map.putString("data", data);
        }
        return map;
    }
}
