// Stand-in for the custom WebRTC build (org.webrtc, with the PP* meeting classes) that is not served by any registry: plain Java, no native media engine.
package org.webrtc;

import android.content.Context;

/** A camera capturer without a camera device: it reports start and stop and switches between the enumerator's devices. */
class CameraCapturer implements CameraVideoCapturer {
    private final CameraEnumerator enumerator;
    private final CameraEventsHandler eventsHandler;
    private String deviceName;
    private CapturerObserver observer;
    private boolean capturing;

    CameraCapturer(CameraEnumerator enumerator, String deviceName, CameraEventsHandler eventsHandler) {
        this.enumerator = enumerator;
        this.deviceName = deviceName;
        this.eventsHandler = eventsHandler;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        observer = capturerObserver;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        if (eventsHandler != null) {
            eventsHandler.onCameraOpening(deviceName);
        }
        capturing = true;
        if (observer != null) {
            observer.onCapturerStarted(true);
        }
    }

    @Override
    public void stopCapture() throws InterruptedException {
        if (!capturing) {
            return;
        }
        capturing = false;
        if (observer != null) {
            observer.onCapturerStopped();
        }
        if (eventsHandler != null) {
            eventsHandler.onCameraClosed();
        }
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
    }

    @Override
    public void dispose() {
        capturing = false;
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    @Override
    public void switchCamera(CameraSwitchHandler handler) {
        String[] names = enumerator.getDeviceNames();
        if (names.length < 2) {
            if (handler != null) {
                handler.onCameraSwitchError("No camera to switch to.");
            }
            return;
        }
        int index = 0;
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(deviceName)) {
                index = i;
            }
        }
        deviceName = names[(index + 1) % names.length];
        if (handler != null) {
            handler.onCameraSwitchDone(enumerator.isFrontFacing(deviceName));
        }
    }
}
