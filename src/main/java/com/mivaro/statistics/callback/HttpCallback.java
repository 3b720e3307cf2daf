package com.mivaro.statistics.callback;

public interface HttpCallback {
    void onSuccess(String result);

    /**
     * statusCode is the HTTP status when the server answered, else 0; error is what failed.
     */
    void onFailure(int statusCode, Throwable error);
}
