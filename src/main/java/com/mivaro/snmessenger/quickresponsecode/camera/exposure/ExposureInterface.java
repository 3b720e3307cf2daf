package com.mivaro.snmessenger.quickresponsecode.camera.exposure;

import android.hardware.Camera;

/**
 * Sets the scanner camera's exposure in its parameters, locked or not.
 */
public interface ExposureInterface {
    void setExposure(Camera.Parameters parameters, boolean lock);
}
