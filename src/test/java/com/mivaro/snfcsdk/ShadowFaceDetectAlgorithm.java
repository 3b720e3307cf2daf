package com.mivaro.snfcsdk;

import android.graphics.Bitmap;

import com.mivaro.facedetect.entry.FaceParam;
import com.mivaro.facedetect.entry.SnFaceEntry;
import com.mivaro.facedetect.utils.ErrorCode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

/**
 * Stand-in for the face SDK's native engine (libsnfcsdk), which is not on this machine: the
 * Robolectric host runs FaceDetectAlgorithm's native methods here. There is no licence key here,
 * so the licence check always fails, and with it every engine that needs one; the engine calls
 * answer as an engine that was never initialised.
 */
@Implements(value = FaceDetectAlgorithm.class, isInAndroidSdk = false)
public class ShadowFaceDetectAlgorithm {

    /** No native library to load. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int initLicense(String path, String appKey, String secretKey) {
        return ErrorCode.LICENSE_CHECK_LICENSE_FAILED;
    }

    @Implementation
    protected static int initFaceEngine(FaceParam param) {
        return ErrorCode.FACE_MODEL_INIT_ERROR;
    }

    @Implementation
    protected static int processFaceData(byte[] data, int width, int height, int format, ArrayList<SnFaceEntry> faceList) {
        return ErrorCode.INIT_ERROR_NO_INIT;
    }

    @Implementation
    protected static int releaseFaceEngine() {
        return 0;
    }

    @Implementation
    protected static int getStatusCode() {
        return ErrorCode.INIT_ERROR_NO_INIT;
    }

    @Implementation
    protected static int initActionLive(String path, float liveScore) {
        return ErrorCode.FACE_MODEL_INIT_ERROR;
    }

    @Implementation
    protected static int actionLiveDetect(byte[] img, int width, int height, int eyesDis, int angle) {
        return ErrorCode.INIT_ERROR_NO_INIT;
    }

    @Implementation
    protected static Bitmap actionLiveResult() {
        return null;
    }

    @Implementation
    protected static int resetLiveStatus() {
        return 0;
    }

    @Implementation
    protected static int liveErrorCode() {
        return ErrorCode.INIT_ERROR_NO_INIT;
    }

    @Implementation
    protected static int releaseActionLive() {
        return 0;
    }

    @Implementation
    protected static void controlFacePosition(boolean checkFace, float errIp, float errLp, float errRp, float winLeft,
                                              float winRight, float winTop) {
    }

    @Implementation
    protected static void setDebugTimeCount(boolean canDebugTime) {
    }
}
