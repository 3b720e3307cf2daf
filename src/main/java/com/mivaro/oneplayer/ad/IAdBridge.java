package com.mivaro.oneplayer.ad;

import android.content.Context;
import android.view.ViewGroup;
import com.mivaro.oneplayer.ad.common.AdParam;
import com.mivaro.oneplayer.commonutils.adssasupport.AdSsaInfo;

/** One advert slot as the control drives it: start with the host's player and info, pause, resume, skip, stop. */
public interface IAdBridge {
    void changeScreenType(int dir);

    boolean continueAd();

    void destroy(int errCode);

    AdSsaInfo getAdSsaInfo();

    ViewGroup getAdView();

    boolean isAdFinish();

    boolean isAdPaused();

    boolean isAvailable();

    boolean needDispatchNextClickEvent(boolean fromCountDownClick, int viewCoordinateY);

    void pause();

    void prepare();

    void resume();

    void skipAd();

    void start(Context context, AdParam adParam, IOutAction outAction, IOutPlayerController outplayer, IOutInfoProvider infoProvider);

    void stop(int errCode);
}
