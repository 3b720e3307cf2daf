package com.zalnera.sdk.carrieroperator.status;

/** State of a mobile-data playback confirmation. */
public abstract class ConfirmStatus {
    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
