package com.mivaro.mobile.epa.advancedauth.faceCheck;

import com.android.volley.RequestQueue;

/**
 * The caller of a liveness check: the request queue and environment name the check may use, and
 * the result with its data (validation id or error code).
 */
public interface ILivenessCheck {

    RequestQueue getRequestQueue();

    String getEnv();

    void update(LivenessCheckResult result, String data);
}
