package com.telmerex.library.camera;

import android.hardware.Camera;

import java.util.List;

/**
 * Picks camera parameters for the call preview.
 */
public class CamParaUtil {
    private static CamParaUtil instance;

    public static synchronized CamParaUtil getInstance() {
        if (instance == null) {
            instance = new CamParaUtil();
        }
        return instance;
    }

    /**
     * The largest preview size the camera offers that is not above 640x480, or its current size.
     */
    public Camera.Size getCameraBestPreviewSize(Camera camera) {
        Camera.Parameters params = camera.getParameters();
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                if (s.width * s.height <= 640 * 480 && (best == null || s.width * s.height > best.width * best.height)) {
                    best = s;
                }
            }
        }
        return best != null ? best : params.getPreviewSize();
    }
}
