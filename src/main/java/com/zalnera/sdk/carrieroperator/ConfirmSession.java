package com.zalnera.sdk.carrieroperator;

import com.zalnera.sdk.carrieroperator.model.CarrierParams;
import com.zalnera.sdk.carrieroperator.status.ConfirmContinueStatus;
import com.zalnera.sdk.carrieroperator.status.ConfirmStatus;
import com.zalnera.sdk.carrieroperator.status.ConfirmStopStatus;

/**
 * One mobile-data confirmation. It starts with the status the carrier check gave; the host UI
 * answers a choice with {@link #confirm(boolean, int)}, which reports Continue or Stop to the
 * callback.
 */
public class ConfirmSession {
    private final CarrierParams params;
    private volatile ConfirmStatus currentStatus;
    private volatile boolean released;

    ConfirmSession(CarrierParams params, ConfirmStatus initial) {
        this.params = params;
        this.currentStatus = initial;
    }

    public ConfirmStatus getCurrentStatus() {
        return currentStatus;
    }

    public CarrierParams getParams() {
        return params;
    }

    public boolean isReleased() {
        return released;
    }

    void release() {
        released = true;
    }

    /** The user's answer: play on at ft, or stop. Ignored once the session is released. */
    public void confirm(boolean play, int ft) {
        if (released) {
            return;
        }
        currentStatus = play ? new ConfirmContinueStatus(ft) : new ConfirmStopStatus();
        if (play && params.confirmType == ConfirmType.GLOBAL) {
            CarrierSDK.getInstance(params.context).setMobilePlayAllowed(true);
        }
        if (params.callback != null) {
            params.callback.onStatusChanged(true, currentStatus, false);
        }
    }
}
