/*
 * Retry button listener for the camera ID upload failure dialog: it reruns sendNewIdRequest with
 * the arguments kept in its IdFailHandler.
 */
package com.mivaro.mobile.epa.heshenloan.ui;

import android.view.View;

public class IdRetryClickListener implements View.OnClickListener {
    public final IdFailHandler handler;

    public IdRetryClickListener(IdFailHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        handler.activity.sendNewIdRequest(handler.reqResult, handler.uomBean);
    }
}
