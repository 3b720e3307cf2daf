/*
 * Adapts GestureDetector callbacks to an IGestureListener, forwarding single taps as integer pixel
 * coordinates and returning the listener's answer.
 */
package com.prirara.camera;

import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private IGestureListener mListen = null;

    public GestureListener(IGestureListener listener) {
        mListen = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // True makes the detector report the down event as consumed, so the rest of the gesture
        // keeps arriving.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        final int sdk = Build.VERSION.SDK_INT;
        // Only above API 14 is the tap forwarded; otherwise, or with no listener, false reports it
        // unhandled.
        if (sdk > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            if (mListen != null) {
                return mListen.onListen(x, y);
            }
        }
        return false;
    }

}
