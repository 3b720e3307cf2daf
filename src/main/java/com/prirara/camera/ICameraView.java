package com.prirara.camera;

import android.os.Bundle;

import com.prirara.utils.IEvent;

/**
 * The camera preview view as the media track drives it.
 */
public interface ICameraView {
    void setupSurfaceView(int defaultCameraIndex, IEvent cameraEvent, IEvent renderEvent);

    void setCameraDataCallback(ICameraData dataCallback);

    /**
     * Numbered commands of the render pipeline (surface size, rotation, filters...), with their
     * arguments in param.
     */
    void control(int command, Bundle param);

    void onResume();

    void onPause();

    void onDestroy();
}
