package com.mivaro.oneplayer.control.control.own.ad;

import com.mivaro.oneplayer.ad.IMidAdBridge;
import com.mivaro.oneplayer.ad.IOutPlayerController;
import com.mivaro.oneplayer.ad.common.AdParam;
import com.mivaro.oneplayer.commonutils.control.callback.IAdCallBack;
import java.util.List;

/** Control of the mid-roll advert slot. */
public interface IMidAdControl extends IAdControl {
    void attachAdView();

    void cancelTimer();

    IMidAdBridge createBridge();

    IOutPlayerController createPlayerController(AdPlayerController.OutCallback callback);

    void endAd();

    List<IAdCallBack> getAdCallBacks();

    int getAdType();

    void releasePlayer();

    void removeAdView();

    void setSeekByUser(boolean seekByUser);

    void start(AdParam param, AdListener listener);
}
