package com.mivaro.oneplayer.control.control.own.ad;

import com.mivaro.oneplayer.ad.IAdBridge;
import com.mivaro.oneplayer.ad.IOutPlayerController;
import com.mivaro.oneplayer.ad.common.AdParam;
import com.mivaro.oneplayer.commonutils.control.callback.IAdCallBack;
import java.util.List;

/** Control of the end-roll advert slot. */
public interface IEndAdControl extends IAdControl {
    void cancelTimer();

    boolean continueAd();

    IAdBridge createBridge();

    IOutPlayerController createPlayerController(AdPlayerController.OutCallback callback);

    void endAd();

    List<IAdCallBack> getAdCallBacks();

    int getAdType();

    boolean hasPlayed();

    void onAdPlayerPrepared(boolean isStart);

    void prepareAd();

    void releasePlayer();

    void start(AdParam param, AdListener listener);
}
