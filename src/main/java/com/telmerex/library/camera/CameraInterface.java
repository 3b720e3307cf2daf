/*
 * Keeps one shared wrapper around the front-facing camera that NgnCameraProducer opens.
 * doOpenCamera opens it and reports the result through CamOpenOverCallback. doStartPreview
 * configures parameters through initCamera, attaches a SurfaceHolder and starts the preview.
 * doStopCamera stops the preview and drops the camera reference. isPreviewing tracks whether a
 * preview is running, and mFrameSize keeps the pixel count of the first preview size applied.
 * While mCamera is null, doStartPreview does nothing, so doOpenCamera must succeed first.
 */
package com.telmerex.library.camera;

import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import com.telmerex.sdk.LinkApplication;
import com.telmerex.sdk.aouth.Connection;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.fenvavia.ngn.media.NgnCameraProducer;

public class CameraInterface {
    private static final String TAG = "yanzi";
    private Camera mCamera;
    private boolean isPreviewing = false;
    private static CameraInterface mCameraInterface;
    private CamOpenOverCallback mCamOpenOverCallback;
    private int MIN_SIZE_NORMAL = 720;
    /**
     * Width times height of the first preview size set. Later size choices do not change it.
     */
    private int mFrameSize = 0;
    private CameraSizeComparator sizeComparator = new CameraSizeComparator();

    /**
     * Orders sizes by width alone, smallest first. Sizes with equal widths compare as equal, and
     * Collections.sort is stable, so their original order is kept.
     */
    public class CameraSizeComparator implements Comparator<Camera.Size> {
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.width == rhs.width) {
                return 0;
            } else if (lhs.width > rhs.width) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    private CameraInterface() {
    }

    /**
     * Creates the instance on first use. Synchronizing makes concurrent first calls share one
     * object.
     */
    public static synchronized CameraInterface getInstance() {
        if (mCameraInterface == null) {
            mCameraInterface = new CameraInterface();
        }
        return mCameraInterface;
    }

    private void print(String con) {
        Connection.getInstance().print(TAG, con);
    }

    public void doOpenCamera(CamOpenOverCallback callback) {
        // The callback is stored so that a later setPreviewDisplay failure in doStartPreview can
        // also report openFailed.
        mCamOpenOverCallback = callback;
        print("Camera open....");
        if (NgnCameraProducer.getCamera() != null) {
            print("NgnCameraProducer.getCamera() != null");
        }
        NgnCameraProducer.useFrontFacingCamera();
        mCamera = NgnCameraProducer.openCamera();
        if (null != mCamera) {
            // The callback runs synchronously on the caller's thread, before this method returns.
            callback.cameraHasOpened();
        } else {
            print("open error");
            callback.openFailed();
        }
        print("Camera open over....");
    }

    public void doStartPreview(SurfaceHolder holder, float previewRate) {
        print("doStartPreview...");
        // When a preview is already running, this call stops it and starts it again on the given
        // holder.
        if (isPreviewing) {
            // Stops the running preview and calls itself once. With isPreviewing now false, the
            // second call takes the else branch and starts the preview afresh.
            mCamera.stopPreview();
            isPreviewing = false;
            doStartPreview(holder, previewRate);
            return;
        }else {
            if (mCamera != null) {
                // Passes 0 whatever previewRate was given. Parameters are applied before the
                // display is attached and the preview starts.
                initCamera(0);
                try {
                    mCamera.setPreviewDisplay(holder);
                    mCamera.startPreview();
                    isPreviewing = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    // The failure leaves isPreviewing false and is reported only if a callback is
                    // still stored.
                    if (mCamOpenOverCallback != null) {
                        mCamOpenOverCallback.openFailed();
                    }
                }
            }

        }
    }

    public void doStopCamera() {
        if (null != mCamera) {
            // Removes the frame callback before stopping the preview. The callback field is
            // cleared even when no camera was open.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            isPreviewing = false;
            mCamera = null;
        }
        mCamOpenOverCallback = null;
    }

    /**
     * Picks the preview size with getSuitableSize for the screen's width/height ratio. It then
     * sets 20 fps, uses continuous-picture focus when supported, and rotates the display by 90
     * degrees.
     */
    private void initCamera1() {
        if (mCamera != null) {
            Log.w(TAG, "initCamera");
            DisplayMetrics diaplayMetrics = LinkApplication.getContext().getResources()
                    .getDisplayMetrics();
            float rate = 1.0f * diaplayMetrics.widthPixels / diaplayMetrics.heightPixels;
            Camera.Parameters parameters = mCamera.getParameters();
            // Only the first call records the frame size. Later calls apply a new size but keep
            // the earlier pixel count.
            if (mFrameSize <= 0) {
                Camera.Size bestSize = getSuitableSize(parameters, rate);
                parameters.setPreviewSize(bestSize.width, bestSize.height);
                mFrameSize = bestSize.width * bestSize.height;
            } else {
                Camera.Size bestSize = getSuitableSize(parameters, rate);
                parameters.setPreviewSize(bestSize.width, bestSize.height);
            }
            Log.e(TAG, "preview size : width:" + parameters.getPreviewSize().width + "; height:"
                    + parameters.getPreviewSize().height);
            parameters.setRecordingHint(true);
            parameters.setPreviewFrameRate(20);
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mCamera.setParameters(parameters);
            mCamera.cancelAutoFocus();
            mCamera.setDisplayOrientation(90);// 设置PreviewDisplay的方向，效果就是将捕获的画面旋转多少度显示
        }
    }

    /**
     * Sorts the supported sizes by width and returns the first with width at least 720 whose
     * height/width is within 0.03 of rate. For example, a screen of 1080 by 1920 gives rate
     * 0.5625, which matches 1280x720. When rate is exactly 1.0, it instead looks for the first 4:3
     * size at least 320 wide.
     */
    private Camera.Size getSuitableSize(Camera.Parameters parameters, float rate) {
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        Collections.sort(supportedPreviewSizes, sizeComparator);
        int index = 0;
        if (rate != 1.0f) {
            for (Camera.Size s : supportedPreviewSizes) {
                Log.e(TAG, s.height + ", " + s.width);
                if (s.width >= MIN_SIZE_NORMAL) {// default:720
                    if (equalRate(s, rate)) {
                        Log.i(TAG, "PictureSize : w = " + s.width + "h = " + s.height);
                        break;
                    }
                }
                index++;
            }

        } else {
            for (Camera.Size s : supportedPreviewSizes) {
                if (s.width >= 320) {
                    if (equalRate(s, 0.75f)) {
                        Log.i(TAG, "PictureSize : w = " + s.width + "h = " + s.height);
                        break;
                    }
                }
                index++;
            }

        }
        // When no size matched, the loop ran off the end, and the smallest-width size is used
        // instead.
        if (index == supportedPreviewSizes.size()){
        	index = 0;
        }
        return supportedPreviewSizes.get(index);
    }

    /**
     * Compares height/width with rate within 0.03. 1280x720 gives 0.5625, which matches 0.5625.
     * 640x480 gives 0.75, which does not match.
     */
    public boolean equalRate(Camera.Size s, float rate) {
        float r = (float) (s.height) / (float) (s.width);
        if (Math.abs(r - rate) <= 0.03) {
            return true;
        } else {
            return false;
        }
    }

    protected void initCamera(float previewRate) {
        if (mCamera != null) {
            print("initCamera");
            DisplayMetrics diaplayMetrics = LinkApplication.getContext().getResources()
                    .getDisplayMetrics();
            float rate = 0;
            // The screen ratio is computed only when previewRate is 0. The size choice below comes
            // from CamParaUtil and does not take this rate.
            if (previewRate == 0) {
                rate = 1.0f * diaplayMetrics.widthPixels / diaplayMetrics.heightPixels;
            }
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size size = CamParaUtil.getInstance().getCameraBestPreviewSize(mCamera);
            // Keeps the first pixel count. For example, 640x480 stores 307200, and later calls
            // leave it unchanged.
            if(mFrameSize <=0){
            	mFrameSize = size.width * size.height;
            }
            parameters.setPreviewSize(size.width, size.height);
            Log.e(TAG, "preview size : width:" + parameters.getPreviewSize().width + "; height:"
                    + parameters.getPreviewSize().height);
            parameters.setRecordingHint(true);
             parameters.setPreviewFrameRate(15);
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Prefers continuous-video focus, then auto focus. If neither is supported, the
            // camera's default focus mode is left in place.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            int rotate = DisplayUtil.getTerminalRotation();
            // A rotation of 0 from DisplayUtil selects the "landscape" value for the "orientation"
            // parameter. Any other rotation selects "portrait".
            if (rotate == 0) {
                parameters.set("orientation", "landscape");
            } else {
                parameters.set("orientation", "portrait");
            }
            // Every setting above takes effect in this single setParameters call. Display
            // orientation is set after it.
            mCamera.setParameters(parameters);
            mCamera.cancelAutoFocus();
            DisplayUtil.setDisplayOrientation(mCamera);// 设置PreviewDisplay的方向，效果就是将捕获的画面旋转多少度显示
        }
    }

    /**
     * Receives the result of doOpenCamera. openFailed is also called when attaching the preview
     * display throws.
     */
    public interface CamOpenOverCallback {
        public void cameraHasOpened();

        public void openFailed();
    }
}
