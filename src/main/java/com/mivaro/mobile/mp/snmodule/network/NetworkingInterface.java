package com.mivaro.mobile.mp.snmodule.network;

/**
 * The host's part in a mini-program's HTTP requests: the user agent to send and what to do with a
 * response (e.g. log in again and resend).
 */
public interface NetworkingInterface {
    String userAgent();

    ResponseListener getResponseListener();
}
