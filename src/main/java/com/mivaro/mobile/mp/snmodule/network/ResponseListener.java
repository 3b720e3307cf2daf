package com.mivaro.mobile.mp.snmodule.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sees a mini-program request's response before the caller does; it may resend the request through
 * newCall and must finally answer the caller's callback.
 */
public interface ResponseListener {
    void onResponse(Request originalRequest, Response response, Callback callback, Call originalCall, NewCall newCall) throws IOException;
}
