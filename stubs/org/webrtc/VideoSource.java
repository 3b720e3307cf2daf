// Stand-in for the custom WebRTC build (org.webrtc, with the PP* meeting classes) that is not served by any registry: plain Java, no native media engine.
package org.webrtc;

import java.util.concurrent.CopyOnWriteArrayList;

/** Passes captured frames on to the sinks of the tracks made from it, after the output format is applied. */
public class VideoSource extends MediaSource {
    private final boolean isScreencast;
    final CopyOnWriteArrayList<VideoSink> sinks = new CopyOnWriteArrayList<>();
    private int outputWidth;
    private int outputHeight;
    private int outputFps;
    private boolean started;

    private final CapturerObserver capturerObserver = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
            started = success;
        }

        @Override
        public void onCapturerStopped() {
            started = false;
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            for (VideoSink sink : sinks) {
                sink.onFrame(frame);
            }
        }
    };

    VideoSource(boolean isScreencast) {
        this.isScreencast = isScreencast;
    }

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isScreencast() {
        return isScreencast;
    }

    public void adaptOutputFormat(int width, int height, int fps) {
        outputWidth = width;
        outputHeight = height;
        outputFps = fps;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public int getOutputFps() {
        return outputFps;
    }

    @Override
    public void dispose() {
        sinks.clear();
        super.dispose();
    }
}
