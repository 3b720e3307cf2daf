package com.mivaro.snmessenger.friendcircle.ui.smallvideo;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The live picture of the short video recorder: shows the camera's preview, turned upright for the
 * screen, as soon as both the camera is set and the surface exists; the recorder records from the
 * same camera onto this surface.
 */
public class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback {

    private Camera mCamera;
    private int mCameraId;
    private boolean mHasSurface;

    public CameraPreviewView(Context context) {
        this(context, null);
    }

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setCamera(Camera camera, int cameraId) {
        mCamera = camera;
        mCameraId = cameraId;
        if (mHasSurface) {
            startPreview();
        }
    }

    public Camera getCamera() {
        return mCamera;
    }

    public int getCameraId() {
        return mCameraId;
    }

    private void startPreview() {
        if (mCamera == null) {
            return;
        }
        Activity activity = findActivity(getContext());
        if (activity != null) {
            CameraHelper.setCameraDisplayOrientation(activity, mCameraId, mCamera);
        }
        try {
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            // No preview on this surface; the screen stays dark.
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (RuntimeException e) {
                // Already released by the screen.
            }
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
