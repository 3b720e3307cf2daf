/*
 * Wraps the legacy android.hardware.Camera in one process-wide instance that opens a camera,
 * applies preview and focus parameters, runs the preview and handles focus, zoom, flash and
 * capture. The usual call order is setup (or open), then configure, then startPreview, then the
 * adjustment methods, then stopPreview and release. configure must come after a camera is open
 * because getParameters returns null without one. Most adjustments read the camera's current
 * Parameters, change them and write them back, several of them under mLock. Shared state ties the
 * methods together: configure sets the focus-support flags that the focus methods check, and
 * mAutoFocusLocked blocks touch focus until onAutoFocus reports back through the IEvent callback.
 */
package com.prirara.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.prirara.utils.IEvent;
import com.prirara.utils.RecordCameraTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraHelper implements Camera.AutoFocusCallback, Camera.ErrorCallback {

    private static final String TAG = "CameraHelper";

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile CameraHelper mInstance = null;
    /**
     * Stored here and attached to the camera only inside startPreview, so it must be set before
     * the preview starts.
     */
    private Camera.PreviewCallback mCB = null;
    private Camera.Size mCameraPreviewSize;
    private Camera mCamera = null;
    private Camera.CameraInfo mCameraInfo = new Camera.CameraInfo();
    /**
     * Used as the id passed to Camera.open in setup. After setup it holds the opened camera's
     * facing value, and after open it holds the index that was found.
     */
    private int mCameraIndex = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private CameraPictureSizeComparator mCameraPictureSizeComparator = new CameraPictureSizeComparator();
    /**
     * Guards the camera against overlapping parameter changes from the methods that synchronize on
     * it.
     */
    private Object mLock = new Object();
    private Camera.Size mCameraPictureSize;
    /**
     * Set while a touch autofocus started by startTouchAutoFocus is running. It is cleared by
     * onAutoFocus, by configure, or when starting the focus throws.
     */
    private boolean mAutoFocusLocked = false;
    private boolean mIsSupportAutoFocus = false;
    private boolean mIsSupportAutoFocusContinuousPicture = false;
    /**
     * True between a successful startPreview and the next stopPreview or release, so that a second
     * startPreview call is refused.
     */
    private boolean mStartStatus;
    private IEvent mCameraEvent = null;
    private ICameraEvent mCameraEvent2 = null;
    private boolean mFlashState = false;
    private String mDetailMessage;

    /**
     * 初始化Camera所支持的照片尺寸：取第一个小于上限或比例为4:3的尺寸
     *
     * @param maxValue 尺寸上限
     */
    private void findCameraSupportValue(int maxValue) {
        // getParameters returns null when no camera is open, and the resulting exception reaches
        // the catch in setup. Sorting changes only this Parameters copy's list.
        List<Camera.Size> sizes = getParameters().getSupportedPictureSizes();
        if ((sizes == null) || sizes.isEmpty()) {
            return;
        }
        // The comparator sorts by ascending height, so the first match is the qualifying size with
        // the smallest height. For example, with 1920x1080, 640x480 and 1280x720 and maxValue
        // 1000, the sort gives 480, 720, 1080 and 640x480 is chosen. When nothing matches,
        // mCameraPictureSize keeps its previous value.
        Collections.sort(sizes, mCameraPictureSizeComparator);
        for (Camera.Size size : sizes) {
            if ((size.width < maxValue) && (size.height < maxValue)) {
                mCameraPictureSize = size;
                break;
            } else if ((float) size.width / size.height == 4.0f / 3) {
                mCameraPictureSize = size;
                break;
            }
        }
    }

    public static int setCameraDisplayOrientation(Context context, int cameraId, Camera camera) {
        return 0;
    }

    private static int[] findClosestFpsRange(int fps, List<int[]> fpsList) {
        // Preview fps ranges are expressed in thousandths of a frame per second, so 25 becomes
        // 25000.
        fps *= 1000;
        // The first range is the starting candidate even if it does not contain fps. An empty list
        // throws here, and getParameters then returns null.
        int[] closestRange = fpsList.get(0);
        int measure = Math.abs(closestRange[0] - fps) + Math.abs(closestRange[1] - fps);
        for (int[] range : fpsList) {
            // Only ranges containing fps can replace the candidate, and the smallest sum of
            // distances wins. For 25000 with [15000,15000], [15000,30000] and [25000,30000], the
            // start measure is 20000, [15000,30000] gives 15000 and [25000,30000] gives 5000, so
            // the result is [25000,30000].
            if (range[0] <= fps && range[1] >= fps) {
                int curMeasure = Math.abs(range[0] - fps) + Math.abs(range[1] - fps);
                if (curMeasure < measure) {
                    closestRange = range;
                    measure = curMeasure;
                }
            }
        }
        return closestRange;
    }

    /**
     * 获取单例模式
     */
    public static CameraHelper getInstance() {
        if (mInstance == null) {
            synchronized (CameraHelper.class) {
                if (mInstance == null) {
                    mInstance = new CameraHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Sends event 2 with the focus state in arg1: 0 for success and -1 for failure from
     * onAutoFocus, and 2 when startTouchAutoFocus refuses. Callers check mCameraEvent for null
     * first.
     */
    private void onEventFocus(int state) {
        Bundle bundle = new Bundle();
        bundle.putInt("event", 2);
        bundle.putInt("arg1", state);
        mCameraEvent.onEvent(bundle);
    }

    /**
     * 检查手机是否有前置摄像头
     *
     * @param isReset 是否重置为前置摄像头
     * @return true为有前置摄像头
     */
    public boolean checkIsSupportedFrontFacingCamera(boolean isReset) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo(); //Camera变量
            int cameraCount = Camera.getNumberOfCameras();
            for (int i = 0; i < cameraCount; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    if (isReset) {
                        // Stores the CAMERA_FACING_FRONT constant, not the loop index i.
                        mCameraIndex = Camera.CameraInfo.CAMERA_FACING_FRONT;
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 配置默认值
     *
     * @param cameraPreviewSize 预览尺寸
     */
    public void configure(Camera.Size cameraPreviewSize) {
        try {
            // Starts from the defaults that getParameters applies (fps range, NV21, flash off,
            // auto white balance and scene). The focus mode chosen below then overrides the one
            // getParameters picked.
            final Camera.Parameters parameters = getParameters();
            if (parameters == null || mCamera == null) {
                return;
            }
            synchronized (mLock) {
                //设置自动对焦
                List<String> focusModes = parameters.getSupportedFocusModes();
                for (String str : focusModes) {
                    Log.e(TAG, str);
                }
                // Continuous-picture focus is preferred over auto. startAutoFocus only runs when
                // the continuous-picture mode is the one in effect.
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    mIsSupportAutoFocusContinuousPicture = true;
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    mIsSupportAutoFocus = true;
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                } else {
                    mIsSupportAutoFocusContinuousPicture = false;
                    mIsSupportAutoFocus = false;
                }
                if (cameraPreviewSize != null) {
                    mCameraPreviewSize = cameraPreviewSize;
                    parameters.setPreviewSize(cameraPreviewSize.width, cameraPreviewSize.height);
                }
                // Because getParameters sets the flash mode to off, applying these parameters also
                // turns off any torch left on.
                mCamera.setParameters(parameters);
                mCamera.setErrorCallback(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when configuration failed or returned early, so a stale touch-focus lock never
        // survives a reconfigure.
        mAutoFocusLocked = false;
    }

    public void flashlightOff() {
        synchronized (mLock) {
            if (mCamera == null) {
                return;
            }
            final Camera.Parameters parameters = mCamera.getParameters();
            if (parameters == null) {
                return;
            }
            // A camera that reports no flash modes is left unchanged, and so is mFlashState.
            if (parameters.getSupportedFlashModes() == null) {
                return;
            }
            mFlashState = false;
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
        }
    }

    /**
     * 打开闪光灯
     */
    public void flashlightOn() {
        synchronized (mLock) {
            if (mCamera == null) {
                return;
            }
            final Camera.Parameters parameters = mCamera.getParameters();
            if (parameters == null) {
                return;
            }
            final List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes == null) {
                return;
            } else if ((flashModes.size() == 1) && flashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF)) {
                return;
            }
            mFlashState = true;
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(parameters);
        }
    }

    /**
     * 手动触发对焦区域
     *
     * @param touchX     触摸点X
     * @param touchY     触摸点Y
     * @param surfaceHeight  容器高度
     * @param surfaceWeight  容器宽度
     */
    public void focusControl(int touchX, int touchY, int surfaceHeight, int surfaceWeight) {
        try {
            if(mCamera == null){
                return;
            }
            Rect focusRect = RecordCameraTools.getFocusArea(touchX,
                    touchY,
                    surfaceHeight,
                    surfaceWeight,
                    300);

            Camera.Parameters params = mCamera.getParameters();
            List<Camera.Area> focusList = new ArrayList<>();
            // 1000 is the highest weight a Camera.Area accepts, so the single area gets full
            // priority.
            Camera.Area focusArea = new Camera.Area(focusRect, 1000);
            focusList.add(focusArea);

            if (params.getMaxNumFocusAreas() > 0) {
                params.setFocusAreas(focusList);
            }

            if (params.getMaxNumMeteringAreas() > 0) {
                params.setMeteringAreas(focusList);
            }

            // Any running autofocus is cancelled before the mode changes. autoFocus(null) gives no
            // callback, so neither mAutoFocusLocked nor the focus event is touched.
            mCamera.cancelAutoFocus();
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            mCamera.setParameters(params);
            mCamera.autoFocus(null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCameraIndex() {
        return mCameraIndex;
    }

    public Camera.CameraInfo getCameraInfo() {
        return mCameraInfo;
    }

    /**
     * Called from setup only for its log output, because the result is discarded there. It returns
     * 0 when no camera is open.
     */
    public int getCameraOrientation() {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        if (mCamera != null) {
            android.hardware.Camera.getCameraInfo(mCameraIndex, info);
            Log.e("CHKKK", "CHKKK||CameraHelper|camInfo.orientation = " + info.orientation);
            return info.orientation;
        }
        return 0;
    }

    public String getDetailMessage() {
        return mDetailMessage;
    }

    public boolean getFlashState() {
        return mFlashState;
    }

    /**
     * 获取最大缩放级别
     *
     * @return 缩放指数
     */
    public int getMaxZoom() {
        // Returns -1 when no camera is open or zoom is unsupported. handleZoom uses the
        // same test.
        synchronized (mLock) {
            if (mCamera != null) {
                final Camera.Parameters parameters = mCamera.getParameters();
                if (parameters.isZoomSupported()) {
                    return parameters.getMaxZoom();
                }
            }
            return -1;
        }
    }

    public Camera.Parameters getParameters() {
        if (mCamera == null) {
            return null;
        }
        synchronized (mLock) {
            try {
                final Camera.Parameters parameters = mCamera.getParameters();
                // Each call fetches a fresh Parameters from the camera and applies defaults to it.
                // Nothing reaches the camera until a caller passes the object to setParameters.
                final int[] closestFps = findClosestFpsRange(25, parameters.getSupportedPreviewFpsRange());
                parameters.setPreviewFpsRange(closestFps[0], closestFps[1]);
                parameters.setPreviewFormat(ImageFormat.NV21);
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
                parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
                // This default focus mode is replaced by both configure overloads, and it only
                // matters for other callers.
                if (!parameters.getSupportedFocusModes().isEmpty()) {
                    parameters.setFocusMode(parameters.getSupportedFocusModes().get(0));
                }
                return parameters;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public Camera.Size getPreviewSize() {
        return mCameraPreviewSize;
    }

    /**
     * 缩放
     */
    public void handleZoom(int zoomValue) {
        synchronized (mLock) {
            if (mCamera != null) {
                final Camera.Parameters parameters = mCamera.getParameters();
                if (parameters.isZoomSupported()) {
                    // A value above the camera's maximum is ignored, and the zoom stays where it
                    // was.
                    if (zoomValue <= parameters.getMaxZoom()) {
                        parameters.setZoom(zoomValue);
                        mCamera.setParameters(parameters);
                    }
                }
            }
        }
    }

    public boolean hasFlash() {
        try {
            if (mCamera == null) {
                return false;
            }
            final Camera.Parameters parameters = mCamera.getParameters();
            // A null current flash mode counts as having no flash, before the supported list is
            // even checked.
            if (parameters.getFlashMode() == null) {
                return false;
            }
            List<String> supportedFlashModes = parameters.getSupportedFlashModes();
            if ((supportedFlashModes == null) || (supportedFlashModes.isEmpty()) || ((supportedFlashModes.size() == 1) && supportedFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF))) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when reading the parameters throws, and in that case the method reports
        // that a flash is present.
        return true;
    }

    /**
     * 是否支持自动对焦
     * @return ture为支持
     */
    public boolean isSupportAutoFocus() {
        return mIsSupportAutoFocus || mIsSupportAutoFocusContinuousPicture;
    }

    /**
     * 是否支持闪光灯
     * @return ture为支持
     */
    public boolean isSupportedFlash() {
        synchronized (mLock) {
            if (mCamera != null) {
                final Camera.Parameters parameters = mCamera.getParameters();
                if (parameters == null) {
                    return false;
                }
                return parameters.getSupportedFlashModes() != null;
            } else {
                return false;
            }
        }
    }

    public boolean isSupportedSwitch() {
        // Camera.getNumberOfCameras exists only from API 9, so older versions report that
        // switching is not supported.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            int numCameras = android.hardware.Camera.getNumberOfCameras();
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            boolean isFront = false;
            boolean isBack = false;
            for (int i = 0; i < numCameras; i++) {
                android.hardware.Camera.getCameraInfo(i, info);
                if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    isFront = true;
                }
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    isBack = true;
                }
            }
            return isFront && isBack;
        } else {
            return false;
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Clearing the lock before reporting lets the event handler start another touch focus
        // right away.
        mAutoFocusLocked = false;
        if (mCameraEvent != null) {
            int result = 0;
            if (success == false) {
                result = -1;
            }
            onEventFocus(result);
        }
    }

    @Override
    public void onError(int error, Camera camera) {
        Log.e(TAG, "CamerHelper||onError|camera = " + camera + " error = " + error);
    }

    /**
     * 打开摄像头
     *
     * @param cameraID 摄像头朝向
     */
    public boolean open(int cameraID) {
        int numCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        int openIndex = -1;
        // If several cameras share the facing, the last one is kept. No match goes to
        // Camera.open(), and mCameraIndex then keeps its previous value.
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraID) {
                openIndex = i;
            }
        }
        try {
            if (openIndex >= 0) {
                // Unlike setup, this fills in neither mCameraInfo nor a preview target, so
                // setPreviewDisplay or a texture must be supplied before startPreview shows
                // anything.
                mCamera = Camera.open(openIndex);
            } else {
                // With no argument, Camera.open opens the first back-facing camera, or returns
                // null when there is none.
                mCamera = Camera.open();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mDetailMessage = e.getMessage();
            Log.e(TAG, "mDetailMessage:" + mDetailMessage);
            return false;
        }
        if (mCamera == null) {
            Log.e(TAG, "open camera failed!!!");
        } else {
            Log.e(TAG, "dd open camera success!!!");
        }
        if (openIndex >= 0) {
            mCameraIndex = openIndex;
        }
        return mCamera != null ? true : false;
    }

    /**
     * The preview callback mCB, the event callback mCameraEvent2 and mFlashState are kept, so a
     * later setup and startPreview reattach mCB.
     */
    public void release() {
        synchronized (mLock) {
            if (mCamera != null) {
                try {
                    mCamera.release();
                    mCamera = null;
                    // The event callback is dropped with the camera, and mStartStatus is
                    // cleared.
                    mCameraEvent = null;
                    mStartStatus = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setCameraIndex(int cameraIndex) {
        mCameraIndex = cameraIndex;
    }

    public void setDisplayOrientation(int degrees) {
        if (mCamera != null) {
            mCamera.setDisplayOrientation(degrees);
        }
    }

    public void setEventCallBack(IEvent event) {
        mCameraEvent = event;
    }

    public void setEventCallBack2(ICameraEvent event) {
        mCameraEvent2 = event;
    }

    /**
     * 摄像头原始数据回调
     **/
    public void setPreviewCall(Camera.PreviewCallback callback) {
        mCB = callback;
    }

    public void setPreviewDisplay(SurfaceHolder surfaceHolder) {
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置Camera
     *
     * @param surfaceTexture  SurfaceTexture
     * @param cameraQuertType 照片尺寸上限
     * @return 0为成功
     */
    public int setup(SurfaceTexture surfaceTexture, int cameraQuertType) {
        // Returns -2 while a camera is still held, so release must come first. The result is -1 on
        // an open or texture failure and 0 on success.
        if (mCamera != null) {
            return -2;
        } else {
            synchronized (mLock) {
                try {
                    if (Camera.getNumberOfCameras() > 0) {
                        // mCameraIndex is used directly as the camera id. With its default of
                        // CAMERA_FACING_FRONT, that is id 1.
                        mCamera = Camera.open(mCameraIndex);
                    } else {
                        mCamera = Camera.open();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mDetailMessage = e.getMessage();
                    Log.e(TAG, "mDetailMessage:" + mDetailMessage);
                    return -1;
                }
                try {
                    if (mCamera == null) {
                        Log.e(TAG, "open camera failed!!!");
                    } else {
                        Log.e(TAG, "open camera success!!!");
                    }
                    Camera.getCameraInfo(mCameraIndex, mCameraInfo);
                    mCamera.setPreviewTexture(surfaceTexture);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mCamera != null) {
                        // A camera that opened but could not take the texture is released here, so
                        // a failed setup leaves no camera held.
                        mCamera.release();
                    }
                    mCamera = null;
                    return -1;
                }
                if (mCamera == null) {
                    Log.e(TAG, "CameraHelper||setupCamera2(display)|setPreviewTexture mCamera = null");
                    return -1;
                }
                // From here on, mCameraIndex holds the facing value reported for the opened
                // camera.
                mCameraIndex = mCameraInfo.facing;
                getCameraOrientation();
                try {
                    // Failure to pick a picture size is logged but does not fail setup, and
                    // mCameraPictureSize keeps its previous value.
                    findCameraSupportValue(cameraQuertType);
                } catch (Exception e) {
                    Log.e(TAG, "CameraHelper||setupCamera2(display)|findCameraSupportValue Exception");
                    e.printStackTrace();
                }
                return 0;
            }
        }
    }

    /**
     * 启动自动对焦
     */
    public boolean startAutoFocus(Camera.AutoFocusCallback cb) {
        // Both support flags are set only by configure, so before configure runs this always
        // returns false.
        if ((mIsSupportAutoFocus || mIsSupportAutoFocusContinuousPicture) && mCamera != null) {
            try {
                // The focus mode read here is the mode last applied to the camera, and autofocus
                // only starts when that mode is continuous-picture.
                final String focusMode = mCamera.getParameters().getFocusMode();
                if (!TextUtils.isEmpty(focusMode) && focusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    mCamera.autoFocus(cb);
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean startPreview() {
        // The mStartStatus test is made before taking mLock. A second call while the preview runs
        // returns false without touching the camera.
        if (mCamera != null && !mStartStatus) {
            synchronized (mLock) {
                try {
                    mCamera.startPreview();
                    if (mCB != null) {
                        // The callback is attached after startPreview, and only when one was
                        // registered through setPreviewCall.
                        mCamera.setPreviewCallback(mCB);
                    }
                    mStartStatus = true;
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * 触摸自动对焦
     *
     * @param view  自定义View
     * @param event MotionEvent
     */
    public void startTouchAutoFocus(View view, MotionEvent event) {
        // Refused requests (no focus support, no camera, or a focus already in progress) still
        // report state 2, so the UI can react.
        if ((!mIsSupportAutoFocus && !mIsSupportAutoFocusContinuousPicture) || mCamera == null || mAutoFocusLocked) {
            if (mCameraEvent != null) {
                onEventFocus(2);
            }
            return;
        }
        try {
            mAutoFocusLocked = true;
            final Camera.Parameters parameters = mCamera.getParameters();
            // The mode stays auto after this call, so a later startAutoFocus returns false until
            // configure restores continuous-picture mode.
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            if (parameters.getMaxNumFocusAreas() > 0) {
                Rect focusArea = CameraUtils.calculateTapArea(view, event.getX(), event.getY(), 1f);
                List<Camera.Area> focusAreas = new ArrayList<>();
                focusAreas.add(new Camera.Area(focusArea, 1000));
                parameters.setFocusAreas(focusAreas);
            }
            if (parameters.getMaxNumMeteringAreas() > 0) {
                // The metering area is computed with factor 1.5 and the focus area with 1, around
                // the same tap point.
                Rect meteringArea = CameraUtils.calculateTapArea(view, event.getX(), event.getY(), 1.5f);
                List<Camera.Area> meteringAreas = new ArrayList<>();
                meteringAreas.add(new Camera.Area(meteringArea, 1000));
                parameters.setMeteringAreas(meteringAreas);
            }
            mCamera.setParameters(parameters);
            // Passing this routes the result to onAutoFocus, which clears mAutoFocusLocked and
            // reports the outcome.
            mCamera.autoFocus(this);
        } catch (Exception e) {
            e.printStackTrace();
            mAutoFocusLocked = false;
        }
    }

    public boolean stopPreview() {
        synchronized (mLock) {
            // Returns true whenever a started camera was present, even if a teardown step threw.
            // In that case mStartStatus stays true.
            if (mCamera != null && mStartStatus) {
                try {
                    mCamera.cancelAutoFocus();
                    mCamera.stopPreview();
                    // Both preview targets and the preview callback are detached, so startPreview
                    // needs a new texture or display first.
                    mCamera.setPreviewTexture(null);
                    mCamera.setPreviewDisplay(null);
                    mCamera.setPreviewCallback(null);
                    mStartStatus = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 抓拍
     */
    public void takePicture(Camera.ShutterCallback shutterCb, Camera.PictureCallback rawCallback, Camera.PictureCallback jpegCb) {
        if (mCamera != null) {
            mCamera.takePicture(shutterCb, rawCallback, jpegCb);
        }
    }

    /**
     * 配置默认值
     */
    public void configure() {
        try {
            final Camera.Parameters parameters = getParameters();
            if (parameters == null || mCamera == null) {
                return;
            }
            //设置初始默认的配置
            mCameraPreviewSize = parameters.getPreviewSize();
            mCameraPreviewSize.width = 640;
            mCameraPreviewSize.height = 360;
            parameters.setPreviewSize(640, 360);
            synchronized (mLock) {
                // Marks autofocus as supported and selects auto mode without checking the
                // supported focus modes.
                mIsSupportAutoFocus = true;
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                mCamera.setParameters(parameters);
                mCamera.setErrorCallback(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAutoFocusLocked = false;
    }
}
