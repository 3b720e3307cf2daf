package com.zalnera.sdk.carrieroperator;

import com.zalnera.sdk.carrieroperator.status.ConfirmStatus;

/** Receives the statuses of a confirmation session. */
public abstract class OnePlayerStatusCallback {
    /**
     * @param isNet    the status came from the user's answer rather than the carrier check
     * @param status   the new status
     * @param isOnline the status was caused by a network change
     */
    public abstract void onStatusChanged(boolean isNet, ConfirmStatus status, boolean isOnline);

    public void onStatusChanged(boolean isNet, ConfirmStatus status) {
        onStatusChanged(isNet, status, false);
    }
}
