/*
 * Connects the camera preview to a GLSurfaceView renderer. On the first surface change it creates
 * an external texture, wraps it in a SurfaceTexture, opens the camera onto it through
 * CameraController, and configures GLDrawer2D with the real preview size, orientation and camera
 * index. Each onDrawFrame latches the newest camera image and draws it. When a data callback is
 * set, it also shares the current EGL context and passes on the texture id, transform matrix and
 * timestamp. Camera preview byte frames go to face detection and a render event. Controller switch
 * events are applied partly at once and partly in the next draw, and most other public methods
 * forward to the controller or the drawer.
 */
package com.prirara.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Bundle;

import com.prirara.utils.IEvent;
import com.plu.jkcracker.gpuimagefilterforandroid.PluAdjusterVisitor;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CameraRender implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener,
        ICameraEvent, Camera.PreviewCallback {

    private static final String TAG = "CameraRender";

    private GLDrawer2D mDrawer;
    private CameraController mCameraController;

    private Context mContext;
    private ICameraData mCameraDataCallback;
    private IFrameAvailable mFrameAvailableCallback;
    /**
     * Holds the result of setupCamera. While false, onDrawFrame draws nothing and the next
     * onSurfaceChanged runs the full texture and camera setup again; initCamera resets it to
     * false.
     */
    private boolean mCameraCreateFlag;
    private IEvent mCameraEvent;
    private GLSurfaceView mGlSurfaceView;

    private SurfaceTexture mSurfaceTexture;
    /**
     * Stays -1 until onSurfaceChanged creates the first camera texture.
     */
    private int mOutTextureId = -1;

    /**
     * Set after setup or by setSurfaceChanged. onDrawFrame keeps calling updateSharedContext each
     * frame while this is true, and clears it only once that call returns 0.
     */
    private boolean mSurfaceChanged = false;

    /**
     * Refilled from SurfaceTexture.getTransformMatrix on every drawn frame and passed both to the
     * drawer and to the data callback.
     */
    private final float[] mStMatrix = new float[16];
    private final float[] mMvpMatrix = new float[16];

    /**
     * Set in onEvent and cleared in onDrawFrame, so the drawer's source size is refreshed from the
     * controller inside the next draw call.
     */
    private boolean mSwitchedCamera = false;

    /**
     * Gates both the EGL context sharing and the handleCameraData hand-off in onDrawFrame; drawing
     * to the screen continues either way.
     */
    private boolean isCameraSourceEnable;

    private int mRecordWidth;
    private int mRecordHeight;

    private int mExpectedCameraPreviewWidth;

    private int mExpectedCameraPreviewHeight;

    private int mSurfaceWidth;

    private int mSurfaceHeight;

    private IEvent mRenderEvent;

    /**
     * Does not open the camera, which waits for onSurfaceChanged. It registers this renderer for
     * controller events through onEvent and starts with camera pushing enabled.
     */
    public CameraRender(Context context, int width, int height, int drawMode) {
        super();
        mContext = context;
        mExpectedCameraPreviewWidth = width;
        mExpectedCameraPreviewHeight = height;
        mCameraController = new CameraController(mContext);
        mCameraController.setCameraEventCallBack2(this);
        mDrawer = new GLDrawer2D(drawMode);
        mDrawer.setContext(mContext);
        isCameraSourceEnable = true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The camera SurfaceTexture is bound to an external OES texture, so setup fails early with
        // an exception when the GL extension list lacks that support.
        final String extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
        if (!extensions.contains("OES_EGL_image_external"))
            throw new RuntimeException("This system does not support OES_EGL_image_external.");
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

        // First successful pass: the full setup of texture, SurfaceTexture, camera and drawer.
        if (!mCameraCreateFlag) {
            mSurfaceWidth = width;
            mSurfaceHeight = height;
            GLES20.glViewport(0, 0, width, height);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            mCameraController.setPreviewCallback(this);
            mDrawer.setDrawerCallback(mRenderEvent);

            int texture = mDrawer.initTexture4Camera();

            // When setup runs again, for example after initCamera cleared the flag, the previous
            // SurfaceTexture and its texture are freed before the new ones replace them.
            if (mSurfaceTexture != null) {
                mSurfaceTexture.release();
                mDrawer.deleteTex(mOutTextureId);
            }
            mSurfaceTexture = new SurfaceTexture(texture);
            mSurfaceTexture.setOnFrameAvailableListener(this);
            // mFrameAvailableCallback is used without a null check, so setCameraRendererCallBack
            // must be called before the first surface change.
            mFrameAvailableCallback.setOnFrameAvailableListener(mSurfaceTexture);
            mOutTextureId = texture;
            // The camera gets the SurfaceTexture before setupCamera picks sizes from the surface
            // and expected preview dimensions; a false result leaves the flag unset so the next
            // surface change retries.
            mCameraController.initCamera(mSurfaceTexture);
            mCameraCreateFlag = mCameraController.setupCamera(
                    width,
                    height,
                    mExpectedCameraPreviewWidth,
                    mExpectedCameraPreviewHeight);
            // The surface size is the drawer's input size, while the source size is the preview
            // size the controller actually chose, which can differ from the expected width and
            // height.
            mDrawer.setInputSize(width, height);
            mDrawer.init(0);
            mDrawer.setCameraID(mCameraController.getCameraIndex());
            mDrawer.setOrientation(mCameraController.getCameraOrientation());
            mDrawer.setSourceSize(mCameraController.getPreviewWidth(),
                    mCameraController.getPreviewHeight());
            mSurfaceChanged = true;
        } else {

            // Later surface changes keep the existing texture and camera and only update the
            // viewport and the drawer's sizes.
            if (mDrawer == null || mCameraController == null) {
                return;
            }

            GLES20.glViewport(0, 0, width, height);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            mDrawer.setInputSize(width, height);
            mDrawer.setSourceSize(mCameraController.getPreviewWidth(),
                    mCameraController.getPreviewHeight());
        }
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        try {
            if (!mCameraCreateFlag) {
                return;
            }

            if (mSwitchedCamera) {
                mSwitchedCamera = false;
                mDrawer.setSourceSize(mCameraController.getPreviewWidth(),
                        mCameraController.getPreviewHeight());
            }

            if (mSurfaceTexture != null) {
                // updateTexImage must come before getTransformMatrix, because the matrix describes
                // the image just latched; both need the GL context that is current during
                // onDrawFrame.
                mSurfaceTexture.updateTexImage();
                mSurfaceTexture.getTransformMatrix(mStMatrix);

            }

            mDrawer.draw(mOutTextureId, mStMatrix);

            if (mCameraDataCallback != null) {

                if (mSurfaceChanged && isCameraSourceEnable) {
                    int ret;
                    // On API levels above 18 the current EGL14 context is handed over. Otherwise
                    // ret is 0, which clears mSurfaceChanged at once without any call.
                    if (Build.VERSION.SDK_INT > 18) {
                        ret = mCameraDataCallback.updateSharedContext(EGL14.eglGetCurrentContext());
                    } else {
                        ret = 0;
                    }

                    mSurfaceChanged = ret != 0;
                }

                // The timestamp belongs to the image latched by updateTexImage above, so it
                // matches the texture and matrix passed with it.
                if (mSurfaceTexture != null && isCameraSourceEnable) {
                    mCameraDataCallback
                            .handleCameraData(mOutTextureId,
                                    mStMatrix,
                                    mSurfaceTexture.getTimestamp());
                }
            }

        } catch (Exception e) {
            // An exception skips the rest of this frame only; the render loop keeps calling
            // onDrawFrame.
            e.printStackTrace();
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {

    }

    /**
     * Replaces the controller and clears the create flag, so the next onSurfaceChanged reopens the
     * camera and re-registers the preview callback. The stored camera event callback carries over
     * to the new controller.
     */
    public void initCamera() {
        mCameraController = new CameraController(mContext);
        mCameraController.setCameraEventCallBack(mCameraEvent);
        mCameraController.setCameraEventCallBack2(this);
        mCameraCreateFlag = false;
    }

    public void setCameraEventCallBack(IEvent event) {
        mCameraEvent = event;
        // Also stored, so initCamera can apply it to a replacement controller.
        mCameraController.setCameraEventCallBack(mCameraEvent);
    }

    /**
     * 闪光灯控制
     */
    public void flashlightControl(boolean turn) {
        mCameraController.flashlightControl(turn);
    }

    public void touchToFocus(int x, int y, int width, int height) {
        if (mCameraController != null) {
            mCameraController.touchToFocus(x, y, width, height);
        }
    }

    public void setDefaultCameraIndex(int index) {
        mCameraController.setCameraIndex(index);
    }

    public void pushYUVFrame(byte[] data, int width, int height, int ow, int oh, float centerX, float centerY, float posX, float posY) {
        if (mDrawer != null) {
            mDrawer.pushYUVFrame(data, width, height, ow, oh, centerX, centerY, posX, posY);
        }
    }

    public void pushYUVFrame(byte[] ydata, byte[] udata, byte[] vdata, int width, int height, int rotMode) {
        if (mDrawer != null) {
            mDrawer.pushYUVFrame(ydata, udata, vdata, width, height, rotMode);
        }
    }

    public void handleZoom(int currZoom) {
        if (mCameraController != null) {
            mCameraController.handleZoom(currZoom);
        }
    }

    /**
     * Zooms inside the drawer on the texture, unlike handleZoom, which asks the camera itself.
     */
    public void handleZoomByTexture(int currZoom) {
        mDrawer.handleZoom(currZoom);
    }

    public void switchCamera() {
        if (mCameraController != null) {
            mCameraController.switchCamera();
        }
    }

    public int getMaxZoom() {
        if (mCameraController != null) {
            return mCameraController.getMaxZoom();
        }
        // Returns -1 when there is no controller, for example after destory.
        return -1;
    }

    public void resumeCamera() {
        if (mCameraController != null) {
            mCameraController.resumeCamera();
        }
    }

    public void stopCamera() {
        if (mCameraController != null) {
            mCameraController.stopCamera();
        }
    }

    public void setCameraDataCallback(ICameraData callback) {
        mCameraDataCallback = callback;
    }

    public void destroySurfaceFilter() {
        if (mCameraDataCallback != null) {
            mCameraDataCallback.destroySharedContext();
        }
    }

    /**
     * Only the SurfaceTexture is released; the create flag stays set, so onDrawFrame still draws
     * but skips the texture update.
     */
    public void onDestroyed() {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
        }
        mSurfaceTexture = null;
    }

    public void setCameraRendererCallBack(IFrameAvailable callback) {
        mFrameAvailableCallback = callback;
    }

    public void setSurfaceView(GLSurfaceView view) {
        mGlSurfaceView = view;
    }

    public void setSurfaceChanged() {
        mSurfaceChanged = true;
    }

    public void onPause() {
    }

    public void deleteGLResource(GLSurfaceView view) {
        // Deleting GL filters and textures needs the renderer's GL context, so the work is queued
        // onto the GLSurfaceView's render thread.
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                mDrawer.releaseGPUImageFilters();
                mDrawer.deleteTex();
            }
        });
    }

    public void onResume() {
    }

    private void updateViewport() {
        int videoWidth = mSurfaceWidth;
        int videoHeight = mSurfaceHeight;
        GLES20.glViewport(0, 0, videoWidth, videoHeight);
        double previewWidth = mSurfaceWidth;
        double previewHeight = mSurfaceHeight;
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (previewWidth != 0 && previewHeight != 0) {
            Matrix.setIdentityM(mMvpMatrix, 0);
            double previewRatio = previewWidth / previewHeight;
            if (videoWidth / (double) videoHeight > previewRatio) {
                int width = (int) (previewRatio * videoHeight);
                GLES20.glViewport((videoWidth - width) / 2, 0, width, videoHeight);
            } else {
                int height = (int) (videoWidth / previewRatio);
                GLES20.glViewport(0, (videoHeight - height) / 2, videoWidth, height);
            }

            mDrawer.setMatrix(mMvpMatrix, 0);
        }
    }

    public void cameraPushEnable(boolean isEnable) {
        isCameraSourceEnable = isEnable;
    }

    public void createSurfaceFilter(int drawMode) {
        mDrawer.createSurfaceFilter(drawMode);
    }

    public void deleteSurfaceFilter() {
        mDrawer.deleteSurfaceFilter();
    }

    public void updateMirrorFilter(boolean isMirror) {
        mDrawer.updateMirrorFilter(isMirror);
    }

    /**
     * The event code is ignored. Orientation and camera index go to the drawer at once, while the
     * source size is deferred to the next onDrawFrame through mSwitchedCamera.
     */
    @Override
    public void onEvent(int event) {
        if (mCameraController == null || mDrawer == null) {
            return;
        }
        mDrawer.setOrientation(mCameraController.getCameraOrientation());
        mDrawer.setCameraID(mCameraController.getCameraIndex());
        mSwitchedCamera = true;
    }

    @Override
    public void onPreviewFrame(byte[] rgba, Camera camera) {

        try {
            // Each non-null preview frame goes to face detection first and is then forwarded
            // unchanged in a Bundle, if a render event callback is set.
            if (mDrawer != null && mCameraController != null && rgba != null) {
                mDrawer.detectFace(rgba);
                if (mRenderEvent != null) {
                    Bundle data = new Bundle();
                    data.putInt("event", 310);
                    data.putByteArray("rgba", rgba);
                    // The size and orientation are read from the controller when the callback
                    // runs, not taken from the Camera argument.
                    data.putInt("imgW", mCameraController.getPreviewWidth());
                    data.putInt("imgH", mCameraController.getPreviewHeight());
                    data.putInt("rotation", mCameraController.getCameraOrientation());
                    mRenderEvent.onEvent(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateMirror(boolean isUpdate, int mirrorMode) {
        mDrawer.updateMirror(isUpdate, mirrorMode);
    }

    public void addImageFilter(String key, int displayOrientation, int rotation, boolean forceUpdate) {
        mDrawer.addImageFilter(key, displayOrientation, rotation, forceUpdate);
    }

    public void removeImageFilter(String key) {
        mDrawer.removeImageFilter(key);
    }

    public void setParam(String key, ArrayList<PluAdjusterVisitor> visitors) {
        mDrawer.setParam(key, visitors);
    }

    public void updateImageFilter(String key, Bitmap bitmap) {
        mDrawer.updateImageFilter(key, bitmap);
    }

    public void setParam(int type, int value) {
        mDrawer.setParam(type, value);
    }

    public void updateImageFilter(String key, String str) {
        mDrawer.updateImageFilter(key, str);
    }

    public void draw2Surface(Bitmap bitmap) {
        mDrawer.draw2Surface(bitmap);
    }

    public void updateImageFilter(String key, String path, String s1) {
        mDrawer.updateImageFilter(key, path, s1);
    }

    /**
     * Returns the drawer's result code unchanged, as privacyMode and pause below do.
     */
    public int readBufferPixelToBitmap() {
        return mDrawer.readBufferPixelToBitmap();
    }

    public int privacyMode(boolean isOpen) {
        return mDrawer.privacyMode(isOpen);
    }

    public int pause(boolean isPause) {
        return mDrawer.pause(isPause);
    }

    public void enableMixStream(boolean isEnable, int zOrder) {
        if (mDrawer != null) {
            mDrawer.enableMixStream(isEnable, zOrder);
        }
    }

    /**
     * The encoder size becomes the drawer's output size, separate from the surface input size and
     * the camera source size.
     */
    public void setEncoderSize(int width, int height) {
        mDrawer.setOutputSize(width, height);
    }

    public void draw2Surface() {
        mDrawer.draw2Surface(0, null);
    }

    public void destory() {
        // After this the controller is null, so the null-checked methods do nothing and getMaxZoom
        // returns -1.
        mCameraController.release();
        mCameraController = null;
        mDrawer.release("videoclip");
    }

    public void setRenderEventCallback(IEvent event) {
        mRenderEvent = event;
    }

    public void setVertex4Surface(int vertex, boolean isSurface) {
        mDrawer.setVertex4Surface(vertex, isSurface);
    }

}
