/*
 * Watches each response for a 302 status with a Location header. When it finds one, it posts the
 * request URL and that location to a listener on the main thread, and returns the response
 * unchanged.
 */
package com.selterel.livenet.interceptor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.selterel.utils.android.PluLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RedirectInterceptor implements Interceptor {

    public Handler handler;
    public OnRedirectInterceptor listener;

    public interface OnRedirectInterceptor {
        void onLocation(String url, String location);
    }

    public RedirectInterceptor(OnRedirectInterceptor listener) {
        this.listener = listener;
        // Bound to the main looper, so onLocation runs on the UI thread whatever thread intercept
        // runs on.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                String url = data.getString("url");
                String location = data.getString("Location");
                // The listener is read when the message is delivered, so a null listener at that
                // time drops the message.
                if (RedirectInterceptor.this.listener != null) {
                    RedirectInterceptor.this.listener.onLocation(url, location);
                }
            }
        };
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The URL is captured before proceeding, so the message carries the requested address next
        // to the redirect target.
        String url = request.url().toString();
        Response response1 = chain.proceed(request);
        // Only status 302 is checked, so other redirect codes pass through without a message.
        if (response1.code() == 302) {
            String location = response1.header("Location");
            if (!TextUtils.isEmpty(location)) {
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("Location", location);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }
        PluLog.d("response code=" + response1.code() + "|" + url);
        return response1;
    }
}
