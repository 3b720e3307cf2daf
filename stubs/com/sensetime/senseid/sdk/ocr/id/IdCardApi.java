// Stand-in for the ID-card OCR SDK, whose native engine and licence are not on this machine. The engine checks its licence and model files first; there is no engine here to read a card
// once they are found, so a scan that gets past them ends with STID_E_LICENSE_INVALID.
package com.sensetime.senseid.sdk.ocr.id;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.sensetime.senseid.sdk.ocr.common.type.ResultCode;

import java.io.File;

public final class IdCardApi {

    private static OnIdCardScanListener listener;
    private static ResultCode initResult = ResultCode.STID_E_CALL_API_IN_WRONG_STATE;
    private static boolean started;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private IdCardApi() {
    }

    public static synchronized void init(String licensePath, String modelPath, String apiKey, String apiSecret,
                                         OnIdCardScanListener scanListener) {
        listener = scanListener;
        if (!new File(licensePath).isFile()) {
            initResult = ResultCode.STID_E_LICENSE_FILE_NOT_FOUND;
        } else if (!new File(modelPath).isFile()) {
            initResult = ResultCode.STID_E_MODEL_FILE_NOT_FOUND;
        } else {
            initResult = ResultCode.STID_E_LICENSE_INVALID;
        }
    }

    public static void setScanOptions(int scanMode, int scanSide, int keyRequire) {
        if (listener == null) {
            throw new IllegalStateException("init first");
        }
    }

    public static synchronized void start() {
        started = listener != null;
    }

    /**
     * One preview frame with the card frame in preview coordinates; the first frame after start
     * reports why no card can be read here.
     */
    public static synchronized void inputScanImage(Context context, byte[] image, android.util.Size previewSize,
                                                   Rect frame, int rotation) {
        if (!started) {
            return;
        }
        started = false;
        final OnIdCardScanListener l = listener;
        final ResultCode result = initResult;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                l.onError(null, result);
            }
        });
    }

    public static synchronized void stop() {
        started = false;
        MAIN.removeCallbacksAndMessages(null);
    }

    public static synchronized void release() {
        stop();
        listener = null;
        initResult = ResultCode.STID_E_CALL_API_IN_WRONG_STATE;
    }
}
