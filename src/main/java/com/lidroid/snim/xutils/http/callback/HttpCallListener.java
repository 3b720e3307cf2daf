/*
 * Callback contract for an HTTP call: a transfer flag, a response hook and a redirect decision.
 */
package com.lidroid.snim.xutils.http.callback;

import com.lidroid.snim.xutils.http.HttpResponse;

public interface HttpCallListener {
    boolean isTransfer();

    void response(HttpResponse response);

    boolean redirect(HttpResponse response);
}
