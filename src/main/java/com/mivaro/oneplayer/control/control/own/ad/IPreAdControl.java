package com.mivaro.oneplayer.control.control.own.ad;

import com.mivaro.oneplayer.ad.IAdBridge;
import com.mivaro.oneplayer.ad.IOutPlayerController;
import com.mivaro.oneplayer.ad.common.AdParam;
import com.mivaro.oneplayer.commonutils.adssasupport.AdSsaInfo;
import com.mivaro.oneplayer.commonutils.control.callback.IAdCallBack;
import java.util.List;

/** Control of the pre-roll advert slot, which may run before or in parallel with the main video request. */
public interface IPreAdControl extends IAdControl {
    void changeScreenType(int screenType);

    boolean continueAd();

    IAdBridge createBridge();

    IOutPlayerController createPlayerController(AdPlayerController.OutCallback callback);

    List<IAdCallBack> getAdCallBacks();

    AdSsaInfo getAdSsaInfo();

    int getAdType();

    void onStop();

    void releasePlayer();

    void start(AdParam adParam, AdListener listener);

    void stop(int hint);
}
