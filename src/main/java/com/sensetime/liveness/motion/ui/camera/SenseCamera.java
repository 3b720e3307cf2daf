package com.sensetime.liveness.motion.ui.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The camera of the liveness screen: opens the camera facing the requested way, picks the
 * supported preview size nearest to the requested one and hands every preview frame on.
 */
public class SenseCamera {

    public static final int CAMERA_FACING_BACK = 0;
    public static final int CAMERA_FACING_FRONT = 1;

    private final Context context;
    private int facing = CAMERA_FACING_BACK;
    private int requestedWidth = 640;
    private int requestedHeight = 480;
    private Camera camera;
    private Camera.Size previewSize;
    private int rotationDegrees;
    private Camera.PreviewCallback previewCallback;

    private SenseCamera(Context context) {
        this.context = context.getApplicationContext();
    }

    public int getFacing() {
        return facing;
    }

    public Camera.Size getPreviewSize() {
        return previewSize;
    }

    /**
     * How far the frames are turned against the screen.
     */
    public int getRotationDegrees() {
        return rotationDegrees;
    }

    public void setOnPreviewFrameCallback(Camera.PreviewCallback callback) {
        previewCallback = callback;
        if (camera != null) {
            camera.setPreviewCallback(callback);
        }
    }

    /**
     * Opens the camera and starts the preview on the holder's surface.
     */
    public synchronized SenseCamera start(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return this;
        }
        int cameraId = findCamera(facing == CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
        camera = Camera.open(cameraId);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        rotationDegrees = info.orientation;
        Camera.Parameters parameters = camera.getParameters();
        previewSize = nearestSize(parameters.getSupportedPreviewSizes());
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            camera.setParameters(parameters);
        } else {
            previewSize = parameters.getPreviewSize();
        }
        camera.setDisplayOrientation(facing == CAMERA_FACING_FRONT ? (360 - rotationDegrees) % 360 : rotationDegrees);
        camera.setPreviewDisplay(holder);
        camera.setPreviewCallback(previewCallback);
        camera.startPreview();
        return this;
    }

    public synchronized void stop() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void release() {
        stop();
        previewCallback = null;
    }

    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    private Camera.Size nearestSize(List<Camera.Size> sizes) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int diff = Math.abs(size.width - requestedWidth) + Math.abs(size.height - requestedHeight);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    public static class Builder {
        private final SenseCamera camera;

        public Builder(Context context) {
            camera = new SenseCamera(context);
        }

        /**
         * 1 for the front camera, 0 for the back one.
         */
        public Builder setFacing(int facing) {
            camera.facing = facing;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            camera.requestedWidth = width;
            camera.requestedHeight = height;
            return this;
        }

        public SenseCamera build() {
            return camera;
        }
    }
}
