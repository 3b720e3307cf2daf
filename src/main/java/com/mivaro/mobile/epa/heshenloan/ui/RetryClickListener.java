/*
 * Retry button listener for the liveness upload failure dialog: it reruns sendAuthRequest on the
 * stored activity with the stored UomBean.
 */
package com.mivaro.mobile.epa.heshenloan.ui;

import android.view.View;

public class RetryClickListener implements View.OnClickListener {
    public final AuthFailHandler handler;

    public RetryClickListener(AuthFailHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        handler.activity.sendAuthRequest(handler.uomBean);
    }
}
