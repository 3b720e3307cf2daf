package com.mivaro.mobile.mp.camera.reactnative;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.mivaro.mobile.mp.camera.CameraViewManager;
import com.mivaro.mobile.mp.camera.google.AspectRatio;
import com.mivaro.mobile.mp.camera.google.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * The mini-program's camera: a preview of the chosen camera (facing 0 back, 1 front) with the
 * settings the camera tag gives (flash 0 off, 1 on, 3 auto; zoom 0..1; autofocus; scan settings).
 * The camera opens when the view is attached and is released when it is detached; a camera that
 * cannot be opened is reported to JS as onMountError, an opened one as onCameraReady.
 */
public class RNCameraView extends FrameLayout implements SurfaceHolder.Callback {
    private final ThemedReactContext themedReactContext;
    private final boolean fallbackToOldApi;
    private final SurfaceView surfaceView;
    private Camera camera;

    private int facing;
    private int flash;
    private float zoom;
    private boolean autoFocus;
    private float focusDepth;
    private int whiteBalance;
    private AspectRatio aspectRatio;
    private Size pictureSize;
    private boolean shouldScanBarCodes;
    private List<String> barCodeTypes = new ArrayList<>();
    private boolean shouldDetectFaces;
    private boolean shouldRecognizeText;
    private int googleVisionBarcodeType;
    private boolean shouldGoogleDetectBarcodes;
    private int faceDetectionMode;
    private int faceDetectionLandmarks;
    private int faceDetectionClassifications;
    private boolean playSoundOnCapture;
    private boolean usingCamera2Api;

    public RNCameraView(ThemedReactContext themedReactContext, boolean fallbackToOldApi) {
        super(themedReactContext);
        this.themedReactContext = themedReactContext;
        this.fallbackToOldApi = fallbackToOldApi;
        surfaceView = new SurfaceView(themedReactContext);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFacing(int facing) {
        if (this.facing != facing) {
            this.facing = facing;
            if (camera != null) {
                stopCamera();
                startCamera();
            }
        }
    }

    public int getFacing() {
        return facing;
    }

    public void setFlash(int flash) {
        this.flash = flash;
        applyParameters();
    }

    public int getFlash() {
        return flash;
    }

    public void setZoom(float zoom) {
        this.zoom = Math.max(0f, Math.min(1f, zoom));
        applyParameters();
    }

    public float getZoom() {
        return zoom;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
        applyParameters();
    }

    public boolean getAutoFocus() {
        return autoFocus;
    }

    public void setFocusDepth(float focusDepth) {
        this.focusDepth = focusDepth;
    }

    public void setWhiteBalance(int whiteBalance) {
        this.whiteBalance = whiteBalance;
        applyParameters();
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public void setPictureSize(Size pictureSize) {
        this.pictureSize = pictureSize;
        applyParameters();
    }

    public Size getPictureSize() {
        return pictureSize;
    }

    public void setShouldScanBarCodes(boolean shouldScanBarCodes) {
        this.shouldScanBarCodes = shouldScanBarCodes;
    }

    public boolean isShouldScanBarCodes() {
        return shouldScanBarCodes;
    }

    public void setBarCodeTypes(List<String> barCodeTypes) {
        this.barCodeTypes = barCodeTypes;
    }

    public List<String> getBarCodeTypes() {
        return barCodeTypes;
    }

    public void setShouldDetectFaces(boolean shouldDetectFaces) {
        this.shouldDetectFaces = shouldDetectFaces;
    }

    public void setShouldRecognizeText(boolean shouldRecognizeText) {
        this.shouldRecognizeText = shouldRecognizeText;
    }

    public void setGoogleVisionBarcodeType(int googleVisionBarcodeType) {
        this.googleVisionBarcodeType = googleVisionBarcodeType;
    }

    public void setShouldGoogleDetectBarcodes(boolean shouldGoogleDetectBarcodes) {
        this.shouldGoogleDetectBarcodes = shouldGoogleDetectBarcodes;
    }

    public void setFaceDetectionMode(int faceDetectionMode) {
        this.faceDetectionMode = faceDetectionMode;
    }

    public void setFaceDetectionLandmarks(int faceDetectionLandmarks) {
        this.faceDetectionLandmarks = faceDetectionLandmarks;
    }

    public void setFaceDetectionClassifications(int faceDetectionClassifications) {
        this.faceDetectionClassifications = faceDetectionClassifications;
    }

    public void setPlaySoundOnCapture(boolean playSoundOnCapture) {
        this.playSoundOnCapture = playSoundOnCapture;
    }

    public void setUsingCamera2Api(boolean usingCamera2Api) {
        // Only the old camera API drives this preview; the choice is kept for the capture code.
        this.usingCamera2Api = usingCamera2Api && !fallbackToOldApi;
    }

    public boolean isCameraOpened() {
        return camera != null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCamera();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopCamera();
        super.onDetachedFromWindow();
    }

    private void startCamera() {
        if (camera != null) {
            return;
        }
        int wanted = facing == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == wanted) {
                    camera = Camera.open(i);
                    break;
                }
            }
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            sendEvent(CameraViewManager.Events.EVENT_ON_MOUNT_ERROR.toString(), "Camera is not available");
            return;
        }
        applyParameters();
        try {
            if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
                camera.setPreviewDisplay(surfaceView.getHolder());
                camera.startPreview();
            }
        } catch (Exception e) {
            sendEvent(CameraViewManager.Events.EVENT_ON_MOUNT_ERROR.toString(), e.getMessage());
            return;
        }
        sendEvent(CameraViewManager.Events.EVENT_CAMERA_READY.toString(), null);
    }

    private void stopCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException ignored) {
            }
            camera.release();
            camera = null;
        }
    }

    private void applyParameters() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            String flashMode = flash == 1 ? Camera.Parameters.FLASH_MODE_ON
                    : flash == 3 ? Camera.Parameters.FLASH_MODE_AUTO
                    : flash == 2 ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            if (flashModes != null && flashModes.contains(flashMode)) {
                parameters.setFlashMode(flashMode);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            String focusMode = autoFocus ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : Camera.Parameters.FOCUS_MODE_FIXED;
            if (focusModes != null && focusModes.contains(focusMode)) {
                parameters.setFocusMode(focusMode);
            }
            if (parameters.isZoomSupported()) {
                parameters.setZoom((int) (zoom * parameters.getMaxZoom()));
            }
            if (pictureSize != null && isPictureSizeListed(parameters.getSupportedPictureSizes(), pictureSize)) {
                parameters.setPictureSize(pictureSize.getWidth(), pictureSize.getHeight());
            }
            camera.setParameters(parameters);
        } catch (RuntimeException ignored) {
            // A setting the device refuses leaves the earlier ones in force.
        }
    }

    private static boolean isPictureSizeListed(List<Camera.Size> sizes, Size size) {
        if (sizes == null) {
            return true;
        }
        for (Camera.Size s : sizes) {
            if (s.width == size.getWidth() && s.height == size.getHeight()) {
                return true;
            }
        }
        return false;
    }

    private void sendEvent(String name, String message) {
        WritableMap event = Arguments.createMap();
        if (message != null) {
            event.putString("message", message);
        }
        try {
            themedReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), name, event);
        } catch (RuntimeException ignored) {
            // No script bridge: nobody to tell.
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (Exception e) {
                sendEvent(CameraViewManager.Events.EVENT_ON_MOUNT_ERROR.toString(), e.getMessage());
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException ignored) {
            }
        }
    }
}
