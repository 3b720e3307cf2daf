package com.telmerex.library.camera;

import android.hardware.Camera;
import android.view.Surface;

import com.telmerex.sdk.LinkApplication;

/**
 * Screen rotation and the matching camera display orientation.
 */
public class DisplayUtil {

    /**
     * The screen's rotation in degrees (0, 90, 180, 270).
     */
    public static int getTerminalRotation() {
        int rotation = LinkApplication.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Turns the preview so it is upright for the current screen rotation.
     */
    public static void setDisplayOrientation(Camera camera) {
        if (camera == null) {
            return;
        }
        camera.setDisplayOrientation((90 - getTerminalRotation() + 360) % 360);
    }
}
