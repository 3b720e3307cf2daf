/*
 * Opens a camera by handing straight off to the legacy Camera.open() call.
 */
package com.mivaro.snmessenger.quickresponsecode.camera.open;

import android.hardware.Camera;

public final class DefaultOpenCameraInterface implements OpenCameraInterface {
    @Override
    public Camera open() {
        return Camera.open();
    }
}
