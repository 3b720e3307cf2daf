package com.mivaro.snmessenger.quickresponsecode.camera.open;

import android.hardware.Camera;

/**
 * Opens the camera that the scanner previews from; null when there is none.
 */
public interface OpenCameraInterface {
    Camera open();
}
