package com.mivaro.live.pusher.screen_pusher.service;

import com.selterel.base.mvp.bindservice.IActivityView;
import com.selterel.streamproxy.config.StreamState;
import com.selterel.streamproxy.data.StreamAVOptions;

/**
 * The screen bound to the capture service: it hears the stream state and the audio/video status.
 */
public interface ICaptureActView extends IActivityView {
    void onStateChanged(StreamState state, StreamAVOptions options);

    void notifyStreamAVStatus(StreamAVOptions options);
}
