/*
 * Implements the exposure interface as a no-op: setExposure never touches the parameters and
 * ignores the lock flag.
 */
package com.mivaro.snmessenger.quickresponsecode.camera.exposure;

import android.hardware.Camera;

public final class DefaultExposureInterface implements ExposureInterface {
    @Override
    public void setExposure(Camera.Parameters parameters, boolean lock) {
    }
}
