package com.mivaro.oneplayer.utils.playerkernel.sdk;

/** Events of the kernel's video view. */
public interface VideoViewListener {
    void OnSeekComplete();

    void onBufferingUpdate(int percent);

    void onCompletion();

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onPrepared();

    void onVideoSizeChanged(int width, int height);
}
