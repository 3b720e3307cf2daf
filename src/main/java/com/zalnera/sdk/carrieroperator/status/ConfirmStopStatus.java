package com.zalnera.sdk.carrieroperator.status;

/** The user declined playback over mobile data. */
public class ConfirmStopStatus extends ConfirmStatus {
}
