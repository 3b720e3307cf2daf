package com.mivaro.mobile.mp.sloader.preloadreact;

import android.content.Intent;

/**
 * Told of activity results of the mini-program screen (e.g. a picker a module opened).
 */
public interface PreLoadActivityCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
