/*
 * Callback contract for a magnet view being removed or clicked.
 */
package com.mivaro.easypromotion.floatview;

import android.view.MotionEvent;

public interface MagnetViewListener {
    void onRemove(FloatingMagnetView magnetView);

    void onClick(MotionEvent event);
}
