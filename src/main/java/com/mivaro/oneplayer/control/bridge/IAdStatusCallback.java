package com.mivaro.oneplayer.control.bridge;

import com.mivaro.oneplayer.control.bridge.adModel.AdClickMsg;
import com.mivaro.oneplayer.control.bridge.adModel.AdCountDownMsg;

/** Advert events of one advert slot (pre, mid, pause or end) for the host app. */
public interface IAdStatusCallback {
    /** The advert is loading (request sent or media preparing). */
    void onAdLoading();

    void onAdStarted();

    void onAdCountDown(AdCountDownMsg msg);

    void onAdFinished();

    void onAdError(int what, int extra);

    void onClickAd(AdClickMsg msg);
}
