package com.prirara.utils;

import android.graphics.Rect;

/**
 * Camera helpers for recording.
 */
public class RecordCameraTools {

    /**
     * The focus area around a touch point in the camera's -1000..1000 coordinate space, areaSize
     * pixels wide on the view and kept inside the bounds.
     */
    public static Rect getFocusArea(int touchX, int touchY, int surfaceHeight, int surfaceWidth, int areaSize) {
        int centerX = surfaceWidth <= 0 ? 0 : touchX * 2000 / surfaceWidth - 1000;
        int centerY = surfaceHeight <= 0 ? 0 : touchY * 2000 / surfaceHeight - 1000;
        int half = surfaceWidth <= 0 ? 100 : areaSize * 1000 / surfaceWidth;
        int left = clamp(centerX - half);
        int top = clamp(centerY - half);
        int right = clamp(centerX + half);
        int bottom = clamp(centerY + half);
        return new Rect(left, top, right, bottom);
    }

    private static int clamp(int x) {
        return Math.max(-1000, Math.min(1000, x));
    }
}
