package com.mivaro.snmessenger.session.videorecord;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mivaro.imengine.util.LogX;

import java.io.IOException;
import java.util.Collections;

/**
 * Surface that shows the camera's preview while a video is recorded. The preview starts when the
 * surface is made and stops when it goes.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = CameraPreview.class.getSimpleName();

    private final Camera mCamera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        getHolder().addCallback(this);
    }

    /**
     * Focuses the camera on the area around a touch on the preview (view coordinates). Cameras
     * without focus areas keep their own focus.
     */
    public void focusOnTouch(float x, float y) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            if (parameters.getMaxNumFocusAreas() <= 0) {
                return;
            }
            // the camera's area space runs from -1000 to 1000 on both axes
            int centerX = (int) (x / getWidth() * 2000 - 1000);
            int centerY = (int) (y / getHeight() * 2000 - 1000);
            int half = 100;
            Rect area = new Rect(Math.max(-1000, centerX - half), Math.max(-1000, centerY - half),
                    Math.min(1000, centerX + half), Math.min(1000, centerY + half));
            mCamera.cancelAutoFocus();
            parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            mCamera.setParameters(parameters);
            mCamera.autoFocus(null);
        } catch (RuntimeException e) {
            LogX.e(TAG, e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            LogX.e(TAG, e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null) {
            return;
        }
        try {
            mCamera.stopPreview();
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            LogX.e(TAG, e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            mCamera.stopPreview();
        } catch (RuntimeException e) {
            LogX.e(TAG, e);
        }
    }
}
