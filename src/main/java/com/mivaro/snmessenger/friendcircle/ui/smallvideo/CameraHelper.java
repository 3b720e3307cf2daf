package com.mivaro.snmessenger.friendcircle.ui.smallvideo;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

/**
 * Camera helpers of the short video recorder: the back camera (or the first one), its preview
 * turned to match the screen, and the preview size that suits a short video (the smallest size
 * at least 480 pixels high, else the largest there is).
 */
public final class CameraHelper {

    private static final int MIN_VIDEO_HEIGHT = 480;

    private CameraHelper() {
    }

    /** The back camera's id, or 0 (the first camera) when there is no back camera. */
    public static int getDefaultCameraID() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return 0;
    }

    /** Opens the camera, or null when it cannot be had (in use, missing, not allowed). */
    public static Camera getCameraInstance(int cameraId) {
        try {
            return Camera.open(cameraId);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Turns the camera's preview so that it stands upright on the screen as it is held now. */
    public static int setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        if (camera != null) {
            camera.setDisplayOrientation(result);
        }
        return result;
    }

    /** The preview size to record from (see the class comment). */
    public static Camera.Size getCameraPreviewSizeForVideo(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
        if (sizes == null || sizes.isEmpty()) {
            sizes = parameters.getSupportedPreviewSizes();
        }
        Camera.Size best = null;
        Camera.Size largest = null;
        for (Camera.Size size : sizes) {
            int height = Math.min(size.width, size.height);
            if (largest == null || size.width * size.height > largest.width * largest.height) {
                largest = size;
            }
            if (height >= MIN_VIDEO_HEIGHT && (best == null || size.width * size.height < best.width * best.height)) {
                best = size;
            }
        }
        return best != null ? best : (largest != null ? largest : parameters.getPreviewSize());
    }
}
