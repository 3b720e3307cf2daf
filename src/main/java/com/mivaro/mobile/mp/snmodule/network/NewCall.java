package com.mivaro.mobile.mp.snmodule.network;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Makes a fresh call for a request on the mini-program's HTTP client.
 */
public interface NewCall {
    Call build(Request request);
}
