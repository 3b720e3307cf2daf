// Stand-in for the custom WebRTC build (org.webrtc, with the PP* meeting classes) that is not served by any registry: plain Java, no native media engine.
package org.webrtc;

import android.hardware.Camera;

/** Lists the cameras that android.hardware.Camera reports, named "Camera N, Facing front|back". */
public class Camera1Enumerator implements CameraEnumerator {
    private final boolean captureToTexture;

    public Camera1Enumerator() {
        this(true);
    }

    public Camera1Enumerator(boolean captureToTexture) {
        this.captureToTexture = captureToTexture;
    }

    @Override
    public String[] getDeviceNames() {
        int count = Camera.getNumberOfCameras();
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            names[i] = "Camera " + i + ", Facing " + (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back");
        }
        return names;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return deviceName != null && deviceName.endsWith("front");
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        return deviceName != null && deviceName.endsWith("back");
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new CameraCapturer(this, deviceName, eventsHandler);
    }
}
