package com.sensetime.liveness.motion.ui.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Shows a SenseCamera's preview: the camera starts once both start() has been called and the
 * surface exists, and stops with stop() or when the surface goes.
 */
public class SenseCameraPreview extends FrameLayout implements SurfaceHolder.Callback {

    private static final String TAG = "SenseCameraPreview";

    private final SurfaceView surfaceView;
    private SenseCamera camera;
    private boolean surfaceAvailable;
    private boolean startRequested;

    public SenseCameraPreview(Context context) {
        this(context, null);
    }

    public SenseCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void start(SenseCamera senseCamera) throws IOException {
        camera = senseCamera;
        startRequested = senseCamera != null;
        startIfReady();
    }

    public void stop() {
        startRequested = false;
        if (camera != null) {
            camera.stop();
        }
    }

    public void release() {
        stop();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    private void startIfReady() throws IOException {
        if (startRequested && surfaceAvailable && camera != null) {
            camera.start(surfaceView.getHolder());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceAvailable = true;
        try {
            startIfReady();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "could not start the camera", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceAvailable = false;
        if (camera != null) {
            camera.stop();
        }
    }
}
