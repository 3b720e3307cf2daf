/*
 * Supplies a fixed user agent and a response listener that swaps each intercepted response for the
 * result of re-sending its request. The listener drops the incoming response and resends the
 * original request through newCall. If that succeeds it resends once more, and only that final
 * response, or the first failure along the way, reaches the caller's callback. Enqueue callbacks
 * run on OkHttp's background threads, so the caller's callback does too.
 */
package com.mivaro.snmessenger.miniprogram;

import com.mivaro.imengine.util.LogX;
import com.mivaro.mobile.mp.snmodule.network.AbstractNetworking;
import com.mivaro.mobile.mp.snmodule.network.NewCall;
import com.mivaro.mobile.mp.snmodule.network.ResponseListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkingImpl extends AbstractNetworking {
    @Override
    public String userAgent() {
        return "SMINIP";
    }

    @Override
    public ResponseListener getResponseListener() {
        // The incoming response is closed and originCall is not used; the caller's callback gets
        // only the outcome of the later calls.
        return new ResponseListener() {
            @Override
            public void onResponse(Request originRequest, Response response,
                                   final Callback callback, final Call originCall, final NewCall newCall) throws IOException {
                // Closing releases the body and connection of the discarded response; OkHttp needs
                // this for every response that is not handed on.
                response.close();
                // Re-sends the original request twice in a row before reporting the result
                newCall.build(originRequest).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogX.d("SRequest", "login fail ：" + e.getMessage());
                        // A failure on the first resend ends the chain here, and the second resend
                        // is never issued.
                        callback.onFailure(call, e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogX.d("SRequest", "second request success：" + response.toString());
                        response.close();
                        newCall.build(originRequest).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                LogX.d("SRequest", "three requests failed：" + e.getMessage());
                                callback.onFailure(call, e);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                LogX.d("SRequest", "three requests success：" + response.toString());
                                // This response is passed on unclosed, so the receiving callback
                                // owns it and must close it.
                                callback.onResponse(call, response);
                            }
                        });
                    }
                });
            }
        };
    }
}
