package com.mivaro.mobile.epa.kits.zxing.camera;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * The scanner's camera geometry: where on the screen the scanning frame lies. One instance per process.
 */
public final class CameraManager {

    private static final int MIN_FRAME_SIZE = 240;
    private static final int MAX_FRAME_SIZE = 675;

    private static CameraManager cameraManager;

    private Rect framingRect;

    private CameraManager() {
    }

    public static synchronized CameraManager get() {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
        return cameraManager;
    }

    /**
     * A square of three quarters of the screen's shorter side (kept within 240..675 px), centred on the
     * screen; null while the screen size is unknown.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            if (screenWidth <= 0 || screenHeight <= 0) {
                return null;
            }
            int size = Math.min(screenWidth, screenHeight) * 3 / 4;
            size = Math.max(MIN_FRAME_SIZE, Math.min(MAX_FRAME_SIZE, size));
            size = Math.min(size, Math.min(screenWidth, screenHeight));
            int left = (screenWidth - size) / 2;
            int top = (screenHeight - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }
}
