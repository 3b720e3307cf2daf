/*
 * Exposes a camera view to React Native under the name SMPCamera. Each RNCameraView it creates
 * starts with autofocus on, gets an SBaseViewTag and is recorded against the page that is current
 * at that moment. JavaScript props are forwarded to the view's setters, with a few string props
 * first translated into integer or list settings, and the Events names are exported as direct
 * events. getCurrentCamera looks up the camera for whichever page is current when it is called.
 * The page map lives until onHostDestroy clears and drops it.
 */
package com.mivaro.mobile.mp.camera;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.google.zxing.BarcodeFormat;
import com.mivaro.mobile.mp.SMPContext;
import com.mivaro.mobile.mp.camera.google.AspectRatio;
import com.mivaro.mobile.mp.camera.google.Size;
import com.mivaro.mobile.mp.camera.reactnative.RNCameraView;
import com.mivaro.mobile.mp.snview.base.SBaseViewGroupManager;
import com.mivaro.mobile.mp.snview.base.SBaseViewTag;
import com.mivaro.mobile.mp.util.SMPLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 相机控件
 */
public class CameraViewManager extends SBaseViewGroupManager<RNCameraView> implements LifecycleEventListener {
    /**
     * Used to ask SMPContext for the current page id and to register this manager for host
     * lifecycle callbacks.
     */
    private ReactContext mReactContext;
    /**
     * Maps a page id to its camera view, one entry per page, with the most recently created view
     * winning. It is set to null in onHostDestroy.
     */
    private ArrayMap<String, RNCameraView> mPageIdsToSCameras;

    public CameraViewManager(ReactContext context) {
        super();
        mReactContext = context;
        mPageIdsToSCameras = new ArrayMap<>();
        // Registering here means onHostDestroy is delivered to this manager, and that is the only
        // place the map is emptied.
        mReactContext.addLifecycleEventListener(this);
    }

    /**
     * Each constant's string is used twice in getExportedCustomDirectEventTypeConstants, as the
     * event type and as its registrationName. Renaming a string therefore changes the name
     * JavaScript must use to listen for that event.
     */
    public enum Events {
        EVENT_CAMERA_READY("onCameraReady"),
        EVENT_ON_MOUNT_ERROR("onMountError"),
        EVENT_ON_BAR_CODE_READ("onbindscancode"),
        EVENT_BIND_STOP("onbindstop"),
        EVENT_BIND_ERROR("onbinderror"),
        EVENT_ON_FACES_DETECTED("onFacesDetected"),
        EVENT_ON_BARCODES_DETECTED("onGoogleVisionBarcodesDetected"),
        EVENT_ON_FACE_DETECTION_ERROR("onFaceDetectionError"),
        EVENT_ON_BARCODE_DETECTION_ERROR("onGoogleVisionBarcodeDetectionError"),
        EVENT_ON_TEXT_RECOGNIZED("onTextRecognized"),
        EVENT_ON_PICTURE_SAVED("onPictureSaved");

        private final String mName;

        Events(final String name) {
            mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }

    /**
     * Keyed by the page that is current at creation time. A second camera on the same page is
     * logged and replaces the first, so getCurrentCamera returns the newest one.
     */
    private void addCameraToMaps(RNCameraView view) {
        String currentPageId = SMPContext.getCurrentPageId(mReactContext);
        if (mPageIdsToSCameras.containsKey(currentPageId)) {
            SMPLog.e("one page should have only one camera !!!!");
        }

        if (SMPLog.logEnabled) {
            SMPLog.i("addCameraToMaps currentPageId:" + currentPageId);
        }
        mPageIdsToSCameras.put(currentPageId, view);
    }

    public RNCameraView getCurrentCamera() {
        String currentPageId = SMPContext.getCurrentPageId(mReactContext);

        if (SMPLog.logEnabled) {
            SMPLog.i("getCurrentCamera currentPageId:" + currentPageId);
        }

        // Yields null when no camera was created while the current page was current, for example
        // on a page that never rendered one.
        return mPageIdsToSCameras.containsKey(currentPageId) ? mPageIdsToSCameras.get(currentPageId) : null;
    }

    @Override
    @Nullable
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Starts from the base manager's constants and adds one entry per Events value. For
        // EVENT_ON_BAR_CODE_READ, the result gains the key onbindscancode mapped to
        // {registrationName: onbindscancode}.
        Map<String, Object> export = super.getExportedCustomDirectEventTypeConstants();
        for (Events event : Events.values()) {
            export.put(event.toString(), MapBuilder.of("registrationName", event.toString()));
        }
        return export;
    }

    @Override
    public RNCameraView createViewInstance(ThemedReactContext themedReactContext) {
        RNCameraView view = new RNCameraView(themedReactContext, true);
        // Autofocus is switched on before any props arrive; an autoFocus prop of false turns it
        // off later.
        view.setAutoFocus(true);
        view.setTag(new SBaseViewTag());
        // The view is filed under whichever page SMPContext reports as current at the moment of
        // creation.
        addCameraToMaps(view);
        return view;
    }

    @Override
    public String getName() {
        // JavaScript uses this name to create the component, so changing it breaks that link.
        return "SMPCamera";
    }

    @ReactProp(name = "type")
    public void setType(RNCameraView view, int type) {
        // type and devicePosition both call setFacing, so whichever of the two props React Native
        // applies last decides the facing.
        view.setFacing(type);
    }

    @ReactProp(name = "zoom")
    public void setZoom(RNCameraView view, float zoom) {
        view.setZoom(zoom);
    }

    @ReactProp(name = "ratio")
    public void setRatio(RNCameraView view, String ratio) {
        view.setAspectRatio(AspectRatio.parse(ratio));
    }

    @ReactProp(name = "pictureSize")
    public void setPictureSize(RNCameraView view, String size) {
        // The literal "None", or null, clears any chosen picture size instead of being parsed.
        view.setPictureSize(size == null || size.equals("None") ? null : Size.parse(size));
    }

    @ReactProp(name = "flashMode")
    public void setFlashMode(RNCameraView view, int torchMode) {
        view.setFlash(torchMode);
    }

    /**
     * String form of the flash setting: "auto" maps to 3, "on" to 1, and any other value,
     * including "off" and null, to 0. flashMode sets the same view value directly as an integer.
     */
    @ReactProp(name = "flash")
    public void setFlash(RNCameraView view, String torchMode) {
        if ("auto".equals(torchMode)) {
            view.setFlash(3);
        } else if ("on".equals(torchMode)) {
            view.setFlash(1);
        } else {
            view.setFlash(0);
        }
    }

    @ReactProp(name = "autoFocus")
    public void setAutoFocus(RNCameraView view, boolean autoFocus) {
        view.setAutoFocus(autoFocus);
    }

    @ReactProp(name = "focusDepth")
    public void setFocusDepth(RNCameraView view, float depth) {
        view.setFocusDepth(depth);
    }

    @ReactProp(name = "whiteBalance")
    public void setWhiteBalance(RNCameraView view, int whiteBalance) {
        view.setWhiteBalance(whiteBalance);
    }

    /**
     * Only "scanCode" has an effect: it enables barcode scanning and narrows the types to one
     * entry, the enum name "QR_CODE" from ZXing. Any other mode, or null, changes nothing, so
     * scanning that was turned on earlier stays on.
     */
    @ReactProp(name = "mode")
    public void setMode(RNCameraView view, String mode) {
        if ("scanCode".equals(mode)) {
            view.setShouldScanBarCodes(true);
            List<String> barCodeTypes = new ArrayList<>(1);
            barCodeTypes.add(BarcodeFormat.QR_CODE + "");
            view.setBarCodeTypes(barCodeTypes);
        }
    }

    /**
     * "front" selects facing 1, and anything else, including null, selects facing 0.
     */
    @ReactProp(name = "devicePosition")
    public void setDevicePosition(RNCameraView view, String devicePosition) {
        if ("front".equals(devicePosition)) {
            view.setFacing(1);
        } else {
            view.setFacing(0);
        }
    }

    @ReactProp(name = "barCodeScannerEnabled")
    public void setBarCodeScanning(RNCameraView view, boolean barCodeScannerEnabled) {
        view.setShouldScanBarCodes(barCodeScannerEnabled);
    }

    /**
     * A null array leaves the previously set types in place. Otherwise every entry is read as a
     * string and the whole list replaces the old one, so an empty array sets an empty list.
     */
    @ReactProp(name = "barCodeTypes")
    public void setBarCodeTypes(RNCameraView view, ReadableArray barCodeTypes) {
        if (barCodeTypes == null) {
            return;
        }

        List<String> result = new ArrayList<>(barCodeTypes.size());
        for (int i = 0; i < barCodeTypes.size(); i++) {
            result.add(barCodeTypes.getString(i));
        }
        view.setBarCodeTypes(result);
    }

    @ReactProp(name = "faceDetectorEnabled")
    public void setFaceDetecting(RNCameraView view, boolean faceDetectorEnabled) {
        view.setShouldDetectFaces(faceDetectorEnabled);
    }

    @ReactProp(name = "textRecognizerEnabled")
    public void setTextRecognizing(RNCameraView view, boolean textDetectorEnabled) {
        view.setShouldRecognizeText(textDetectorEnabled);
    }

    @ReactProp(name = "googleVisionBarcodeType")
    public void setGoogleVisionBarcodeType(RNCameraView view, int barcodeType) {
        view.setGoogleVisionBarcodeType(barcodeType);
    }

    @ReactProp(name = "googleVisionBarcodeDetectorEnabled")
    public void setGoogleVisionBarcodeDetecting(RNCameraView view, boolean googleBarcodeDetectorEnabled) {
        view.setShouldGoogleDetectBarcodes(googleBarcodeDetectorEnabled);
    }

    @ReactProp(name = "faceDetectionMode")
    public void setFaceDetectionMode(RNCameraView view, int mode) {
        view.setFaceDetectionMode(mode);
    }

    @ReactProp(name = "faceDetectionLandmarks")
    public void setFaceDetectionLandmarks(RNCameraView view, int landmarks) {
        view.setFaceDetectionLandmarks(landmarks);
    }

    @ReactProp(name = "faceDetectionClassifications")
    public void setFaceDetectionClassifications(RNCameraView view, int classifications) {
        view.setFaceDetectionClassifications(classifications);
    }

    @ReactProp(name = "playSoundOnCapture")
    public void setPlaySoundOnCapture(RNCameraView view, boolean playSoundOnCapture) {
        view.setPlaySoundOnCapture(playSoundOnCapture);
    }

    @ReactProp(name = "useCamera2Api")
    public void setUseCamera2Api(RNCameraView view, boolean useCamera2Api) {
        view.setUsingCamera2Api(useCamera2Api);
    }

    /**
     * Pause and resume need no handling; this manager listens for onHostDestroy.
     */
    @Override
    public void onHostResume() {
    }

    @Override
    public void onHostPause() {
    }

    /**
     * Clears every page entry and drops the map itself, so after this the manager holds no
     * references to camera views.
     */
    @Override
    public void onHostDestroy() {
        if (mPageIdsToSCameras != null) {
            mPageIdsToSCameras.clear();
            mPageIdsToSCameras = null;
        }
    }
}
