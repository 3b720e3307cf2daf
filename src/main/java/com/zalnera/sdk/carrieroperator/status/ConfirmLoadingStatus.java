package com.zalnera.sdk.carrieroperator.status;

/** The carrier check is still running. */
public class ConfirmLoadingStatus extends ConfirmStatus {
}
