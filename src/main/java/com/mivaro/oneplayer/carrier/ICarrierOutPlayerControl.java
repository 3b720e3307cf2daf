package com.mivaro.oneplayer.carrier;

public interface ICarrierOutPlayerControl {
    void carrierComplete();

    boolean disableCarrierCheck();

    boolean netChangeResponse();

    void playCarrierFt(int ft);

    void stop();
}
