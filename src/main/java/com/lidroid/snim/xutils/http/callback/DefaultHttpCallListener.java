/*
 * No-op HttpCallListener that reports no transfer, ignores responses and returns false for every
 * redirect; subclasses override only what they need.
 */
package com.lidroid.snim.xutils.http.callback;

import com.lidroid.snim.xutils.http.HttpResponse;

public class DefaultHttpCallListener implements HttpCallListener {
    @Override
    public boolean isTransfer() {
        return false;
    }

    @Override
    public void response(HttpResponse response) {

    }

    @Override
    public boolean redirect(HttpResponse response) {
        return false;
    }
}
