package com.mivaro.oneplayer.carrier;

import com.zalnera.sdk.carrieroperator.status.ConfirmStatus;

/** Told about each carrier confirmation status that reaches the player (not Loading). */
public interface ICarrierCallBack {
    void onStatusChanged(ConfirmStatus status);
}
