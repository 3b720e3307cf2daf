/*
 * Cancel button listener for the camera ID upload failure dialog: it closes the STIDCardProxy
 * flow, passing the application instance as the context.
 */
package com.mivaro.mobile.epa.heshenloan.ui;

import android.view.View;

import com.sensetime.sample.common.idcard.util.STIDCardProxy;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;

public class IdCancelClickListener implements View.OnClickListener {
    public final IdFailHandler handler;

    public IdCancelClickListener(IdFailHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        STIDCardProxy.getInstance().close(EpaKitsApplication.getInstance());
    }
}
