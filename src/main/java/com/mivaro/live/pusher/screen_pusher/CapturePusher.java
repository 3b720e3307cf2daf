/*
 * Wraps one LzStream, created in the constructor, and forwards most calls straight to it. It adds
 * three things on top. The last mute request is kept in the muted field and applied again whenever
 * the stream reports a successful reconnect. setStreamListener turns a ComStreamListener into an
 * LzStreamListener, dropping events while no listener is given. The live API start and stop calls
 * become silent no-ops when the stream has no API proxy.
 */
package com.mivaro.live.pusher.screen_pusher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.projection.MediaProjectionManager;

import com.selterel.streamproxy.config.StreamState;
import com.selterel.streamproxy.data.CustomVideoSource;
import com.selterel.streamproxy.data.StreamAVOptions;
import com.selterel.streamproxy.data.StreamSource;
import com.selterel.streamproxy.stream.ComStreamListener;
import com.selterel.streamproxy.stream.LzStream;
import com.selterel.streamproxy.stream.LzStreamListener;
import com.selterel.streamproxy.stream.LzStreamProxy;
import com.mivaro.live.pusher.entity.LiveApiEntity;

public class CapturePusher implements ICapturePusher {

    public Context context;
    public LzStream liveStream;
    /**
     * Holds the value last passed to mute(), starting unmuted, so the listener can restore it
     * after a reconnect.
     */
    public boolean muted = false;

    public CapturePusher(Context context) {
        this.context = context;
        // Built eagerly, so every forwarding method can call into the stream without first
        // checking that it exists.
        liveStream = new LzStream(context);
    }

    @Override public void initPreviewConfig(StreamSource source) {
        liveStream.initPreviewConfig(source);
    }

    @Override public void startStreaming(String url) {
        liveStream.startStreaming(url);
    }

    @Override public void stopStreaming() {
        liveStream.stopStreaming();
    }

    @Override public void destroy() {
        liveStream.destroy();
    }

    @Override public void streamProxy(LzStreamProxy proxy) {
        liveStream.streamProxy(proxy);
    }

    @Override public boolean mute(boolean mute) {
        // The flag is set before delegating and kept even if liveStream.mute returns false, so a
        // mute that fails now is still applied on the next reconnect.
        muted = mute;
        return liveStream.mute(mute);
    }

    @Override public boolean updateImage(String imageName, Bitmap bitmap, int... position) {
        return liveStream.updateImage(imageName, bitmap, position);
    }

    @Override public boolean picMask(boolean show) {
        return liveStream.picMask(show);
    }

    @Override public void startLiveApi(LiveApiEntity entity, Object liveInfo) {
        // If no API proxy exists yet, the call simply returns and the caller gets no signal that
        // nothing started.
        if (liveStream == null || liveStream.getStreamApiProxy() == null) {
            return;
        }
        liveStream.getStreamApiProxy().startApi(entity, liveInfo);
    }

    @Override public void stopLiveApi(int liveType, LiveApiEntity entity, Object liveInfo) {
        if (liveStream == null || liveStream.getStreamApiProxy() == null) {
            return;
        }
        liveStream.getStreamApiProxy().stopApi(liveType, entity, liveInfo);
    }

    @Override public boolean isHardCodec() {
        // Yields false instead of throwing when either the stream or its source is missing.
        return liveStream != null && liveStream.getStreamSource() != null && liveStream.getStreamSource()
                .isHardCodec();
    }

    @Override public boolean isApiStarted() {
        return liveStream != null &&
                liveStream.getStreamApiProxy() != null
                && liveStream.getStreamApiProxy().isApiStarted();
    }

    @Override public boolean isRecordStarted() {
        return liveStream.isStarted();
    }

    @Override
    public void setStreamListener(final ComStreamListener streamListener) {
        // A null streamListener is accepted: events are then dropped, but the re-mute on reconnect
        // still runs because it sits outside the null check.
        liveStream.setStreamListener(new LzStreamListener() {

            @Override public void notifyStreamAVStatus(StreamAVOptions avOptions) {
                if (streamListener != null) {
                    streamListener.notifyStreamAVStatus(avOptions);
                }
            }

            @Override public void onStateChanged(StreamState streamState, StreamAVOptions avOptions) {
                if (streamListener != null) {
                    streamListener.onStateChanged(streamState, avOptions);
                }
                // Goes through this class's own mute(), which writes the same value back to muted
                // and forwards it to the stream. For example, after mute(true) and a reconnect,
                // the new connection is muted again.
                if (streamState == StreamState.RECONNECT_SUC) {
                    //重连成功后重新设置静音状态
                    mute(muted);
                }
            }

            @Override public void onVideoFrame(byte[] buf, int length, int width, int height) {
                if (streamListener != null) {
                    streamListener.onVideoFrame(buf, length, width, height);
                }
            }

            @Override public void onVideoFrame(int texId, int width, int height, float[] trans) {
                if (streamListener != null) {
                    streamListener.onVideoFrame(texId, width, height, trans);
                }
            }

            // Hands the source back unchanged, so no custom texture processing is applied.
            @Override public CustomVideoSource onTextureCustomProcess(CustomVideoSource source) {
                return source;
            }
        });
    }

    @Override
    public void onScreenCaptureResult(MediaProjectionManager mediaProjectionManager, int resultCode, Intent data) {
        if (liveStream != null) {
            liveStream.onScreenCaptureResult(mediaProjectionManager, resultCode, data);
        }
    }

    /**
     * Both arguments are ignored, so status reports passed in here go nowhere.
     */
    @Override public void sendStreamStatusLog(int type, StreamAVOptions avOptions) {
        //屏幕直播暂时不需要统计直播质量与性能
    }
}
