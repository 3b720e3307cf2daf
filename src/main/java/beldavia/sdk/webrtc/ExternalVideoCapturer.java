/*
 * Lets application code push its own VideoFrames into a WebRTC video source. initialize stores the
 * source's observer, startCapture and stopCapture toggle a flag and notify it, and deliverFrame
 * forwards a frame only while that flag is set.
 */
package beldavia.sdk.webrtc;

import android.content.Context;

import org.webrtc.CapturerObserver;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;

/**
 * 外部视频源采集器，将外部传入的视频帧转发给观察者
 */
public class ExternalVideoCapturer implements VideoCapturer {
    public CapturerObserver observer;
    public boolean capturing = false;

    /**
     * 采集中时将视频帧转发给观察者
     *
     * @param frame VideoFrame
     */
    public void deliverFrame(VideoFrame frame) {
        if (observer != null && capturing) {
            observer.onFrameCaptured(frame);
        }
    }

    /**
     * Format changes are ignored; frames keep whatever size the caller supplies.
     */
    @Override
    public void changeCaptureFormat(int i, int i1, int i2) {

    }

    @Override
    public void dispose() {
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        observer = capturerObserver;
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    /**
     * Width, height and frame rate are ignored, and the observer is always told that starting
     * succeeded.
     */
    @Override
    public void startCapture(int i, int i1, int i2) {
        if (observer != null) {
            observer.onCapturerStarted(true);
        }
        capturing = true;
    }

    @Override
    public void stopCapture() {
        if (observer != null) {
            observer.onCapturerStopped();
        }
        capturing = false;
    }
}
