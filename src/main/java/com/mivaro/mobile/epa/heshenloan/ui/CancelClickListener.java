/*
 * Cancel button listener for the liveness upload failure dialog: it closes the STLiveProxy flow,
 * passing the application instance as the context.
 */
package com.mivaro.mobile.epa.heshenloan.ui;

import android.view.View;

import com.sensetime.liveness.silent.util.STLiveProxy;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;

public class CancelClickListener implements View.OnClickListener {
    public final AuthFailHandler handler;

    public CancelClickListener(AuthFailHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        STLiveProxy.getInstance().close(EpaKitsApplication.getInstance());
    }
}
