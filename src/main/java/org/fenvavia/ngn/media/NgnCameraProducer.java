package org.fenvavia.ngn.media;

import android.hardware.Camera;
import android.view.SurfaceHolder;

/**
 * The camera of a video call: which one (front by default), opening it for preview into a
 * surface, and releasing it.
 */
public class NgnCameraProducer {
    private static Camera instance;
    private static boolean useFrontFacingCamera = true;

    public static Camera getCamera() {
        return instance;
    }

    public static int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public static boolean isFrontFacingCameraEnabled() {
        return useFrontFacingCamera;
    }

    public static void useFrontFacingCamera() {
        useFrontFacingCamera = true;
    }

    public static void useRearCamera() {
        useFrontFacingCamera = false;
    }

    private static int cameraId() {
        int wanted = useFrontFacingCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return i;
            }
        }
        return 0;
    }

    public static synchronized Camera openCamera() {
        if (instance == null) {
            instance = Camera.open(cameraId());
        }
        return instance;
    }

    /**
     * Opens the camera at the size and frame rate (as near as it allows), shows it in the holder's
     * surface and hands each frame to the callback.
     */
    public static synchronized Camera openCamera(int fps, int width, int height, SurfaceHolder holder, Camera.PreviewCallback callback) {
        Camera camera = openCamera();
        try {
            Camera.Parameters params = camera.getParameters();
            params.setPreviewSize(width, height);
            params.setPreviewFrameRate(fps);
            camera.setParameters(params);
        } catch (RuntimeException ignored) {
            // the camera keeps its own size and rate
        }
        try {
            camera.setPreviewDisplay(holder);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        camera.setPreviewCallback(callback);
        return camera;
    }

    public static synchronized void releaseCamera() {
        releaseCamera(instance);
    }

    public static synchronized void releaseCamera(Camera camera) {
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        if (camera == instance) {
            instance = null;
        }
    }

    public static void setDisplayOrientation(Camera camera, int degrees) {
        if (camera != null) {
            camera.setDisplayOrientation(degrees);
        }
    }
}
