// Stand-in for the liveness SDK (interactive liveness detection), whose native engine and licence
// are not on this machine. The engine checks its licence file before anything else; there is no engine here to run once
// it is found, so a session that gets past the licence ends with STID_E_LICENSE_INVALID.
package com.sensetime.senseid.sdk.liveness.interactive;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

import java.io.File;

public final class InteractiveLivenessApi {

    private static OnLivenessListener listener;
    private static ResultCode initResult = ResultCode.STID_E_CALL_API_IN_WRONG_STATE;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int detectTimeout = 10;
    private static float minFaceRate;
    private static float maxFaceRate;

    private InteractiveLivenessApi() {
    }

    public static synchronized void init(Context context, String apiKey, String apiSecret, String licensePath,
                                         String detectionModelPath, String alignmentModelPath,
                                         String qualityModelPath, String livenessModelPath,
                                         OnLivenessListener onLivenessListener) {
        listener = onLivenessListener;
        if (apiKey == null || apiKey.isEmpty() || apiSecret == null || apiSecret.isEmpty()) {
            initResult = ResultCode.STID_E_API_KEY_INVALID;
        } else if (!new File(licensePath).isFile()) {
            initResult = ResultCode.STID_E_LICENSE_FILE_NOT_FOUND;
        } else if (!new File(detectionModelPath).isFile()) {
            initResult = ResultCode.STID_E_DETECTION_MODEL_FILE_NOT_FOUND;
        } else if (!new File(alignmentModelPath).isFile()) {
            initResult = ResultCode.STID_E_ALIGNMENT_MODEL_FILE_NOT_FOUND;
        } else if (!new File(qualityModelPath).isFile()) {
            initResult = ResultCode.STID_E_FACE_QUALITY_MODEL_FILE_NOT_FOUND;
        } else if (!new File(livenessModelPath).isFile()) {
            initResult = ResultCode.STID_E_ANTI_SPOOFING_MODEL_FILE_NOT_FOUND;
        } else {
            initResult = ResultCode.STID_E_LICENSE_INVALID;
        }
    }

    public static void setDetectTimeout(int seconds) {
        detectTimeout = seconds;
    }

    public static void setFaceDistanceRate(float min, float max) {
        minFaceRate = min;
        maxFaceRate = max;
    }

    /**
     * Starts a session; the listener hears the outcome on the main thread.
     */
    public static synchronized void start(final int[] sequences, final int difficulty) {
        final OnLivenessListener l = listener;
        final ResultCode result = initResult;
        if (l == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                l.onFailure(result, -1, 0, null, null, null);
            }
        });
    }

    /**
     * A camera frame for the running session; with no engine it is dropped.
     */
    public static void inputData(byte[] data, int format, int width, int height, int orientation) {
    }

    public static synchronized void stop() {
        MAIN.removeCallbacksAndMessages(null);
    }

    public static synchronized void release() {
        stop();
        listener = null;
        initResult = ResultCode.STID_E_CALL_API_IN_WRONG_STATE;
    }
}
