/*
 * Fetches the face-detect configuration for a given version and stores it in the app's private
 * preferences, where CompareInGroupRunnable later reads the minimum confidence. Nothing is written
 * when the response is null or its code is not 0, so the values stored earlier stay in force.
 */
package com.mivaro.facedetectmanager.business;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivaro.facedetectmanager.http.entity.GetFaceDetectConfigEntity;
import com.mivaro.facedetectmanager.http.executor.HttpExecutorManager;
import com.mivaro.facedetectmanager.threadpool.BusinessRunnable;

public class GetFaceDetectConfigRunnable extends BusinessRunnable {
    public Context context;
    public long configVersion;

    public GetFaceDetectConfigRunnable(Context context, long configVersion) {
        this.context = context;
        this.configVersion = configVersion;
    }

    @Override
    public void run() {
        GetFaceDetectConfigEntity getFaceDetectConfigEntity = HttpExecutorManager.getFaceDetectConfig(
                configVersion);
        if (getFaceDetectConfigEntity == null) {
            return;
        }
        if (getFaceDetectConfigEntity.getCode() == 0) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com_mivaro_facedetect_shared_perferences", Context.MODE_PRIVATE);

            // On success the parameter string and the version are always written, while the
            // numeric values below are written only when they are positive.
            String config = getFaceDetectConfigEntity.getParameter();
            sharedPreferences.edit().putString(
                    "face_detect_config", config).apply();

            int clarityScore = getFaceDetectConfigEntity.getClarityScore();
            // A score of 0 or less leaves any stored score untouched; for example, a clarityScore
            // of 0 keeps the previous value.
            if (clarityScore > 0) {
                sharedPreferences.edit().putInt("face_detect_clarity_score", clarityScore).apply();
            }
            int angleScore = getFaceDetectConfigEntity.getAngleScore();
            if (angleScore > 0) {
                sharedPreferences.edit().putInt("face_detect_angle_score", angleScore).apply();
            }
            int brightScore = getFaceDetectConfigEntity.getBrightScore();
            if (brightScore > 0) {
                sharedPreferences.edit().putInt("face_detect_bright_score", brightScore).apply();
            }
            float minConfidence = getFaceDetectConfigEntity.getMinConfidenceValue();
            // The same rule holds for the confidence. A value of 0 keeps the stored one, or the
            // 0.5 default that CompareInGroupRunnable uses when none was stored.
            if (minConfidence > 0f) {
                sharedPreferences.edit().putFloat("face_detect_bright_mini_confidence", minConfidence).apply();
            }
            long version = getFaceDetectConfigEntity.getVersion();
            // Each apply() commits its own editor asynchronously, and the version is written after
            // the other keys.
            sharedPreferences.edit().putLong("version_face_detect_config", version).apply();
        }
    }
}
