package com.mivaro.sastatistics.http;

import android.content.Context;

/** The process-wide transport of the SDK. */
public class HttpClient2 extends HttpRequest2 {
    private static HttpClient2 instance;

    public static synchronized HttpClient2 getInstance(Context context) {
        if (instance == null) {
            instance = new HttpClient2();
        }
        return instance;
    }
}
