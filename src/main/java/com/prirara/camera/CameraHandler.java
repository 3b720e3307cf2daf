package com.prirara.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.prirara.utils.Condition;
import com.prirara.utils.IEvent;

/**
 * Runs the camera commands of CameraController (CameraControlMessage codes) one by one on the
 * camera thread, through CameraHelper. Setup and release signal the waiting caller when done.
 */
public class CameraHandler extends Handler {
    private static final String TAG = "CameraHandler";

    private final Context mContext;
    private final CameraHelper mCameraHelper = CameraHelper.getInstance();
    private final Condition mNotify = new Condition();
    private SurfaceTexture mSurfaceTexture;
    private volatile boolean mCameraOpened = false;
    private volatile int mPreviewWidth;
    private volatile int mPreviewHeight;
    private IEvent mCameraEvent;
    private ICameraEvent mCameraEvent2;

    public CameraHandler(Looper looper, Context context) {
        super(looper);
        mContext = context;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case CameraControlMessage.MSG_INIT:
                mSurfaceTexture = (SurfaceTexture) msg.obj;
                break;
            case CameraControlMessage.MSG_SETUP:
                setup(msg.arg1, msg.arg2);
                mNotify.notifyX();
                break;
            case CameraControlMessage.MSG_INIT_UNDER_API19:
                if (mCameraHelper.open(mCameraHelper.getCameraIndex())) {
                    mCameraHelper.setPreviewDisplay((SurfaceHolder) msg.obj);
                    mCameraHelper.configure();
                    mCameraOpened = mCameraHelper.startPreview();
                    updatePreviewSize();
                }
                break;
            case CameraControlMessage.MSG_PREVIEW_START:
            case CameraControlMessage.MSG_RESUME:
                mCameraHelper.startPreview();
                break;
            case CameraControlMessage.MSG_PREVIEW_STOP:
            case CameraControlMessage.MSG_STOP:
                mCameraHelper.stopPreview();
                break;
            case CameraControlMessage.MSG_SWITCH:
                switchCamera();
                break;
            case CameraControlMessage.MSG_RELEASE:
                mCameraHelper.release();
                mCameraOpened = false;
                mNotify.notifyX();
                break;
            case CameraControlMessage.MSG_FLASHLIGHT:
                if (msg.arg1 == 0) {
                    mCameraHelper.flashlightOn();
                } else {
                    mCameraHelper.flashlightOff();
                }
                break;
            case CameraControlMessage.MSG_FOCUS: {
                Bundle data = msg.getData();
                mCameraHelper.focusControl(data.getInt("xpos"), data.getInt("ypos"), data.getInt("h"), data.getInt("w"));
                break;
            }
            case CameraControlMessage.MSG_PREVIEW_SETCB:
                mCameraHelper.setPreviewCall((Camera.PreviewCallback) msg.obj);
                break;
            default:
                break;
        }
    }

    private void setup(int previewWidth, int previewHeight) {
        mCameraHelper.setEventCallBack(mCameraEvent);
        if (mCameraEvent2 != null) {
            mCameraHelper.setEventCallBack2(mCameraEvent2);
        }
        int ret = mCameraHelper.setup(mSurfaceTexture, previewWidth * previewHeight);
        if (ret != 0 && ret != -2) {
            Log.e(TAG, "camera setup failed: " + ret);
            mCameraOpened = false;
            return;
        }
        mCameraHelper.configure(mCameraHelper.getPreviewSize());
        mCameraOpened = mCameraHelper.startPreview();
        updatePreviewSize();
    }

    private void switchCamera() {
        int facing = mCameraHelper.getCameraIndex() == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        mCameraHelper.stopPreview();
        mCameraHelper.release();
        mCameraHelper.setCameraIndex(facing);
        setup(mPreviewWidth, mPreviewHeight);
    }

    private void updatePreviewSize() {
        Camera.Size size = mCameraHelper.getPreviewSize();
        if (size != null) {
            mPreviewWidth = size.width;
            mPreviewHeight = size.height;
        }
    }

    /**
     * Blocks until the last setup or release has run on the camera thread.
     */
    public void waitForNotify() {
        mNotify.waitX();
    }

    public boolean IsCameraOpened() {
        return mCameraOpened;
    }

    public void setCameraIndex(int cameraIndex) {
        mCameraHelper.setCameraIndex(cameraIndex);
    }

    public int getCameraIndex() {
        return mCameraHelper.getCameraIndex();
    }

    public int getPreviewWidth() {
        return mPreviewWidth;
    }

    public int getPreviewHeight() {
        return mPreviewHeight;
    }

    public int getMaxZoom() {
        return mCameraHelper.getMaxZoom();
    }

    public void handleZoom(int zoomValue) {
        mCameraHelper.handleZoom(zoomValue);
    }

    public int getCameraOrientation() {
        return mCameraHelper.getCameraOrientation();
    }

    public void setCameraEventCallBack(IEvent event) {
        mCameraEvent = event;
        mCameraHelper.setEventCallBack(event);
    }

    public void setCameraEventCallBack2(ICameraEvent event) {
        mCameraEvent2 = event;
        mCameraHelper.setEventCallBack2(event);
    }

    public void release() {
        removeCallbacksAndMessages(null);
        mCameraHelper.release();
        mCameraOpened = false;
    }
}
