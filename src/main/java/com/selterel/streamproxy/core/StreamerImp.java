/*
 * Abstract base for streamers that holds the shared source, options, listener and lifecycle flags,
 * with defaults that only update those flags; concrete engines implement the remaining IStreamer
 * methods.
 */
package com.selterel.streamproxy.core;

import com.selterel.streamproxy.config.BeautyType;
import com.selterel.streamproxy.data.StreamAVOptions;
import com.selterel.streamproxy.data.StreamSource;

public abstract class StreamerImp implements IStreamer {
    public static final String TAG = "StreamerImp";
    public StreamSource mStreamData;
    public StreamListener mStreamingListener;
    public StreamAVOptions mStreamAVOptions;
    /**
     * Nothing here ever sets isReady to true, so a subclass must set it for isReady() to report
     * true.
     */
    public boolean isReady = false, isPreview = false, isStarted = false,
            isPaused = false, isBack = false;
    /**
     * getFilterType returns this value unchanged until a subclass changes it.
     */
    public BeautyType filter = BeautyType.TYPE_FILTER_CLOSE;

    @Override
    public void initPreviewConfig(StreamSource streamData, StreamAVOptions streamAVOptions) {
        mStreamData = streamData;
        mStreamAVOptions = streamAVOptions;
    }

    @Override
    public boolean startPreview() {
        isPreview = true;
        return true;
    }

    @Override
    public boolean stopPreview() {
        isPreview = false;
        return false;
    }

    @Override
    public boolean pushBlack(boolean push) {
        return false;
    }

    @Override
    public boolean startStreaming(StreamSource streamData) {
        // Leaves isStarted untouched, so isStarted() stays false unless a subclass sets the flag.
        return true;
    }

    @Override
    public boolean stopStreaming() {
        isStarted = false;
        return true;
    }

    @Override
    public BeautyType getFilterType() {
        return filter;
    }

    @Override
    public boolean isReady() {
        // Example: pause, then resume, leaves isPaused false but isReady still false from pause,
        // so this returns false until the flag is set again.
        return isReady && !isPaused;
    }

    @Override
    public void pause() {
        isPaused = true;
        isReady = false;
    }

    @Override
    public void resume() {
        isPaused = false;
    }

    @Override
    public void destroy() {
        // Clears all four lifecycle flags but keeps isBack, filter, the listener and the stored
        // source and options.
        isReady = false;
        isPaused = false;
        isStarted = false;
        isPreview = false;
    }

    @Override
    public void setStreamListener(StreamListener streamingListener) {
        this.mStreamingListener = streamingListener;
    }

    @Override
    public boolean isStarted() {
        return isStarted;
    }

}
