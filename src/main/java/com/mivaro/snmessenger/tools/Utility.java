package com.mivaro.snmessenger.tools;

import android.hardware.Camera;

import java.util.UUID;

/**
 * Camera availability and unique ids.
 */
public final class Utility {

    private Utility() {
    }

    /**
     * Whether the camera can be opened now (it may be denied or held by another app).
     */
    @SuppressWarnings("deprecation")
    public static boolean isCameraCanUse() {
        Camera camera = null;
        try {
            camera = Camera.open();
            if (camera == null) {
                return false;
            }
            camera.setParameters(camera.getParameters());
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
