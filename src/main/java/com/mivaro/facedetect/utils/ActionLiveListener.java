/*
 * Callback contract for a liveness check: init status, success with a bitmap, error codes and
 * motion updates.
 */
package com.mivaro.facedetect.utils;

import android.graphics.Bitmap;

import com.mivaro.facedetect.entry.LiveMotion;

public interface ActionLiveListener {

    void onInitStatus(int status);
    void onSuccess(Bitmap bitmap);
    void onError(int code);
    void onActionUpdate(LiveMotion motion);
    void onStatusError(int code);

}
