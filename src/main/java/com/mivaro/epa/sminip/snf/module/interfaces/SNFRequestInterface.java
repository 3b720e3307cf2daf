package com.mivaro.epa.sminip.snf.module.interfaces;

import com.android.volley.Request;
import com.android.volley.Response;
import com.facebook.react.bridge.Callback;

/**
 * How the host app builds a mini-program's network request: the request itself, and the listeners
 * that hand its reply or its error back to the page's callbacks.
 */
public interface SNFRequestInterface<T> {

    Request<T> buildRequest(int method, String url, Response.Listener<T> listener,
            Response.ErrorListener errorListener, String requestBody, boolean autoLogin);

    Response.Listener<T> buildSuccessResponseListener(Callback onSuccess, Callback onFail);

    Response.ErrorListener buildFailResponseListener(Callback onSuccess, Callback onFail);
}
