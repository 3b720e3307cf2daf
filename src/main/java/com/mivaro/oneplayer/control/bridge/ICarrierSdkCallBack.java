package com.mivaro.oneplayer.control.bridge;

import com.zalnera.sdk.carrieroperator.status.ConfirmStatus;

/** Mobile-data confirmation statuses for the host app (to show or hide its prompt). */
public interface ICarrierSdkCallBack {
    void onStatusChanged(ConfirmStatus status);
}
