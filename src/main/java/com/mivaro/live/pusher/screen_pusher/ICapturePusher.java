package com.mivaro.live.pusher.screen_pusher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.projection.MediaProjectionManager;

import com.mivaro.live.pusher.entity.LiveApiEntity;
import com.selterel.streamproxy.data.StreamAVOptions;
import com.selterel.streamproxy.data.StreamSource;
import com.selterel.streamproxy.stream.ComStreamListener;
import com.selterel.streamproxy.stream.LzStreamProxy;

/**
 * Pushes the captured screen as a live stream and drives the live room API around it.
 */
public interface ICapturePusher {
    void initPreviewConfig(StreamSource source);

    void startStreaming(String url);

    void stopStreaming();

    void destroy();

    void streamProxy(LzStreamProxy proxy);

    boolean mute(boolean mute);

    boolean updateImage(String imageName, Bitmap bitmap, int... position);

    boolean picMask(boolean show);

    void startLiveApi(LiveApiEntity entity, Object liveInfo);

    void stopLiveApi(int liveType, LiveApiEntity entity, Object liveInfo);

    boolean isHardCodec();

    boolean isApiStarted();

    boolean isRecordStarted();

    void setStreamListener(ComStreamListener streamListener);

    /**
     * The answer to the screen-capture permission prompt.
     */
    void onScreenCaptureResult(MediaProjectionManager mediaProjectionManager, int resultCode, Intent data);

    void sendStreamStatusLog(int type, StreamAVOptions avOptions);
}
