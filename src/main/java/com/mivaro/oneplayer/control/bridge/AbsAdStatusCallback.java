package com.mivaro.oneplayer.control.bridge;

import com.mivaro.oneplayer.control.bridge.adModel.AdClickMsg;
import com.mivaro.oneplayer.control.bridge.adModel.AdCountDownMsg;

/** {@link IAdStatusCallback} that ignores every event; override only what is needed. */
public abstract class AbsAdStatusCallback implements IAdStatusCallback {
    @Override
    public void onAdLoading() {
    }

    @Override
    public void onAdStarted() {
    }

    @Override
    public void onAdCountDown(AdCountDownMsg msg) {
    }

    @Override
    public void onAdFinished() {
    }

    @Override
    public void onAdError(int what, int extra) {
    }

    @Override
    public void onClickAd(AdClickMsg msg) {
    }
}
