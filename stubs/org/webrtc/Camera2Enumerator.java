// Stand-in for the custom WebRTC build (org.webrtc, with the PP* meeting classes) that is not served by any registry: plain Java, no native media engine.
package org.webrtc;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

/** Lists the cameras that CameraManager reports. */
public class Camera2Enumerator implements CameraEnumerator {
    private final CameraManager cameraManager;

    public Camera2Enumerator(Context context) {
        this.cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    public static boolean isSupported(Context context) {
        if (Build.VERSION.SDK_INT < 21 || context == null) {
            return false;
        }
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            return manager != null && manager.getCameraIdList().length > 0;
        } catch (CameraAccessException | RuntimeException e) {
            return false;
        }
    }

    @Override
    public String[] getDeviceNames() {
        try {
            return cameraManager.getCameraIdList();
        } catch (CameraAccessException | RuntimeException e) {
            return new String[0];
        }
    }

    private Integer facing(String deviceName) {
        try {
            return cameraManager.getCameraCharacteristics(deviceName).get(CameraCharacteristics.LENS_FACING);
        } catch (CameraAccessException | RuntimeException e) {
            return null;
        }
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        Integer f = facing(deviceName);
        return f != null && f == CameraCharacteristics.LENS_FACING_FRONT;
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        Integer f = facing(deviceName);
        return f != null && f == CameraCharacteristics.LENS_FACING_BACK;
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new CameraCapturer(this, deviceName, eventsHandler);
    }
}
