package com.mivaro.oneplayer.commonutils.playerapi;

import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;

/** Events of a base player ({@link AbsBasePlayerController}). */
public interface PlayerListener {
    void onPrepared();

    /** @return true when the info was handled */
    boolean onInfo(int what, int extra);

    /** @return true when the error was handled */
    boolean onError(ErrMsg errMsg);

    void onVideoSizeChanged(int width, int height);

    void onSeekComplete();

    void onCompletion();

    void onStateChange(int playState);

    /** Buffer fill in percent; ignored unless overridden. */
    default void onBufferingUpdate(int percent) {
    }
}
