package com.mivaro.mobile.mp.snmodule.network;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.mivaro.mobile.mp.snmodule.SBaseModule;
import java.io.IOException;
import java.util.Locale;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP requests of a mini-program (request): sent with the host's user agent; the host's response listener may resend them (e.g. after logging in again).
 */
public class NetworkingModule extends SBaseModule {

    public NetworkingModule(ReactApplicationContext reactContext, NetworkingInterface networkingInterface) {
        super(reactContext);
        this.networkingInterface = networkingInterface;
    }

    @Override
    public String getName() {
        return "SNetworking";
    }

    private final NetworkingInterface networkingInterface;
    private final OkHttpClient client = new OkHttpClient();

    @ReactMethod
    public void request(ReadableMap options, final Callback success, final Callback fail) {
        if (options == null || !options.hasKey("url")) {
            fail.invoke("request:fail url missing");
            return;
        }
        String method = options.hasKey("method") ? options.getString("method").toUpperCase(Locale.ROOT) : "GET";
        String data = options.hasKey("data") ? options.getString("data") : null;
        final Request.Builder builder = new Request.Builder();
        try {
            builder.url(options.getString("url"));
        } catch (IllegalArgumentException e) {
            fail.invoke("request:fail invalid url");
            return;
        }
        String contentType = "application/json";
        if (options.hasKey("header") && options.getMap("header") != null) {
            ReadableMap header = options.getMap("header");
            ReadableMapKeySetIterator it = header.keySetIterator();
            while (it.hasNextKey()) {
                String key = it.nextKey();
                builder.header(key, header.getString(key));
                if ("content-type".equalsIgnoreCase(key)) {
                    contentType = header.getString(key);
                }
            }
        }
        if (networkingInterface != null && networkingInterface.userAgent() != null) {
            builder.header("User-Agent", networkingInterface.userAgent());
        }
        RequestBody body = "GET".equals(method) || "HEAD".equals(method) ? null
                : RequestBody.create(MediaType.parse(contentType), data == null ? "" : data);
        builder.method(method, body);
        final Request request = builder.build();
        final Callback[] answered = {success, fail};
        final okhttp3.Callback callback = new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answered[1].invoke("request:fail " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                WritableMap map = Arguments.createMap();
                map.putInt("statusCode", response.code());
                String text;
                try {
                    text = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    answered[1].invoke("request:fail " + e.getMessage());
                    return;
                }
                map.putString("data", text);
                WritableMap headers = Arguments.createMap();
                for (String name : response.headers().names()) {
                    headers.putString(name, response.header(name));
                }
                map.putMap("header", headers);
                answered[0].invoke(map);
            }
        };
        final ResponseListener listener = networkingInterface == null ? null : networkingInterface.getResponseListener();
        final NewCall newCall = new NewCall() {
            @Override
            public Call build(Request r) {
                return client.newCall(r);
            }
        };
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response that asks for login goes to the host, which may resend the request.
                if (listener != null && response.code() == 401) {
                    listener.onResponse(request, response, callback, call, newCall);
                } else {
                    callback.onResponse(call, response);
                }
            }
        });
    }
}
