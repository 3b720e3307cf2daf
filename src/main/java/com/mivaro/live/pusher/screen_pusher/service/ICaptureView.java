package com.mivaro.live.pusher.screen_pusher.service;

import com.selterel.base.mvp.bindservice.IServiceView;

/**
 * The capture service as its screen sees it: start and stop the screen capture.
 */
public interface ICaptureView<IAV extends ICaptureActView> extends IServiceView<IAV> {
    void startCapture();

    void stopCapture();
}
