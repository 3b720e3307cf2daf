package com.mivaro.oneplayer.commonutils.control.callback;

import com.mivaro.oneplayer.commonutils.control.IControlProvider;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;

/** User actions on the player control (play, pause, seek, quality switch, stop), e.g. for statistics. */
public interface IPlayerControlCallBack {
    void destroy();

    void pause();

    void play(PlayInfo playInfo, IControlProvider controlProvider);

    void resume();

    void seekTo(long msec);

    void stop();

    void switchQuality(int quality);
}
